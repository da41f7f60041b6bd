package eu.quarivia.pay.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "eu.quarivia.pay.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "core";
  public static final String VERSION_CODE = "4.0";
}
