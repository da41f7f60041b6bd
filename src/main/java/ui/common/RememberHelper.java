/*
 * Records key as the composer's remembered value, then queues block to run against the current
 * node with value as its argument.
 */
package ui.common;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public abstract class RememberHelper {
    public static void rememberAndApply(
            int key,
            Composer composer,
            int value,
            Function2 block) {
        composer.updateRememberedValue(key);
        composer.apply(value, block);
    }
}
