/*
 * Runs the example app under Robolectric, the host here: starts ExampleActivity and lets its main
 * looper run until the SDK state lists the gateways or 30 seconds pass.
 */
package eu.quarivia.pay.example

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class ExampleRun {

    @Test
    fun run() {
        val out = System.out
        val seen = ByteArrayOutputStream()
        System.setOut(PrintStream(object : java.io.OutputStream() {
            override fun write(b: Int) { out.write(b); seen.write(b) }
        }, true))
        try {
            Robolectric.buildActivity(ExampleActivity::class.java).setup()
            val end = System.currentTimeMillis() + 30_000
            while (System.currentTimeMillis() < end && !seen.toString().contains("APGatewaysList")) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
        } finally {
            System.setOut(out)
        }
    }
}
