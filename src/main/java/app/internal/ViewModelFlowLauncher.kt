/*
 * Runs a suspend block on the ViewModel's scope and publishes InProgress, then Success or Error,
 * to a state flow. On failure it also logs and calls an optional error handler; a cancellation
 * is no failure and is passed on untouched.
 */
package app.internal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import util.AppLogger

/** 
 * Runs [block] on viewModelScope, emitting InProgress -> Success/Error on [observer].
 */
internal fun <T> ViewModel.launchWithState(
    observer: MutableStateFlow<Operation<T>>,
    onError: ((Throwable) -> Unit)?,
    block: suspend () -> T
) {
    viewModelScope.launch {
        // The last known value is carried into InProgress, so the UI keeps showing earlier data
        // while loading.
        observer.value = Operation.InProgress(observer.value.getValueOrNull())
        try {
            val result = block()
            observer.value = Operation.Success(result)
        } catch (e: CancellationException) {
            // A cancelled scope (the view model cleared) is no failure: nothing is reported.
            throw e
        } catch (e: Throwable) {
            // Inside launch, this is the coroutine scope, so the tag names the scope's class, not
            // the ViewModel's.
            val tag = this::class.java.simpleName
            if (AppLogger.enabled.get()) {
                AppLogger.logErrorWithException(
                    tag,
                    e.message ?: "",
                    e
                )
            }
            // Error also keeps the previous value, so a failed refresh does not clear shown data.
            observer.value = Operation.Error(e, observer.value.getValueOrNull())
            onError?.invoke(e)
        }
    }
}
