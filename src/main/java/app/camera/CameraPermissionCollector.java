/*
 * Receives checkout outcomes from a flow and hands each to the callback parked in
 * PendingCallbackHolder. It then clears that callback and finishes the permission activity, so
 * only the first emitted value reaches the callback; later values only finish the activity again.
 */
package app.camera;

import app.checkout.Outcome;

import eu.quarivia.pay.sdk.ui.webview.camerapersmission.CameraPermissionActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.FlowCollector;

public final class CameraPermissionCollector implements FlowCollector {

    public final CameraPermissionActivity activity;

    public CameraPermissionCollector(CameraPermissionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation completion) {
        // The cast throws ClassCastException if the flow emits anything that is not an Outcome.
        Outcome outcome = (Outcome) value;
        Function1<? super Outcome, Unit> callback = PendingCallbackHolder.callback;
        if (callback != null) {
            callback.invoke(outcome);
        }
        // Cleared even when it was already null, so the same callback can never be invoked twice.
        PendingCallbackHolder.callback = null;
        this.activity.finish();
        return Unit.INSTANCE;
    }
}
