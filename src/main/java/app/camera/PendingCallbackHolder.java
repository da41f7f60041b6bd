/*
 * Static slot for the one callback awaiting a camera-permission outcome; CameraPermissionCollector
 * reads it and clears it.
 */
package app.camera;

import app.checkout.Outcome;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class PendingCallbackHolder {
    public static Function1<? super Outcome, Unit> callback;
}
