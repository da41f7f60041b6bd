/*
 * Process-wide static state: an insertion-ordered entries map and a cache directory.
 */
package app.internal;

import java.io.File;
import java.util.LinkedHashMap;

public abstract class AppCache {
    public static final LinkedHashMap entries = new LinkedHashMap();
    public static File cacheDir;
}
