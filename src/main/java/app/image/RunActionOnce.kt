/*
 * Holds a callback and runs it every time invoke is called.
 */
package app.image

class RunActionOnce(private val action: () -> Unit) {
    fun invoke() {
        action()
    }
}
