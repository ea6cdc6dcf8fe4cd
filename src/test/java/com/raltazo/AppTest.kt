/*
 * Base for the Robolectric tests. Its helpers launch screens and then wait through idleUntil,
 * which advances the main looper clock while background requests finish in real time. toastSoon,
 * nextStarted and smsCode read results on top of it. login() takes a token straight from the API
 * so that tests can skip the login screens.
 */
package com.raltazo

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import com.raltazo.common.extension.*
import com.raltazo.common.network.*
import com.raltazo.stub.Backend
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import razerdp.basepopup.BasePopupInitializer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.URI
import java.time.Duration

/** Starts the backend stand-in and BasePopup (whose provider the host creates); one sandbox for all. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() {
        // Backend.start returns at once when a server already runs, so the first test's server,
        // with its users, tokens and orders, serves every later test in this JVM.
        Backend.start(URI(System.getProperty("api.url")).port)
        Robolectric.setupContentProvider(BasePopupInitializer::class.java)
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs()
    }

    /** Runs the main looper, 50 ms of clock at a time, until condition holds. */
    fun idleUntil(condition: () -> Boolean) {
        // 300 rounds of 50 ms of clock plus 20 ms of real sleep give 15 s of looper time and at
        // least 6 s of wall time before failing. The sleep lets worker threads deliver their
        // replies.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    fun toastSoon(): String {
        idleUntil { ShadowToast.getLatestToast() != null }
        // Resetting makes the next call wait for a new toast instead of returning this one again.
        return ShadowToast.getTextOfLatestToast().also { ShadowToast.reset() }
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** Waits for the next screen that the app starts. */
    fun nextStarted(): Intent {
        lateinit var intent: Intent
        // nextStartedActivity removes the intent it returns, so successive calls give successive
        // intents.
        idleUntil { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent
    }

    /** Runs action and reads the code that the backend stand-in "sends" by SMS. */
    private val code = Regex("SMS to \\d+: (\\d{6})")

    fun smsCode(action: () -> Unit): String {
        val out = System.out
        // Backend prints the code with println in this same JVM, so swapping System.out captures
        // it. The finally block restores the stream even when idleUntil fails.
        val sms = ByteArrayOutputStream().also { System.setOut(PrintStream(it, true)) }
        try {
            action()
            idleUntil { code.find(sms.toString()) != null }
        } finally {
            System.setOut(out)
        }
        return code.find(sms.toString())!!.groupValues[1]
    }

    fun login() {
        app.token = api.accountLogin("13800000000", "123456").blockingFirst().data!!["token"]
    }

    /** A private property of the screen, such as a popup made by lazy. */
    @Suppress("UNCHECKED_CAST")
    fun <T> Any.field(name: String): T = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        .let { (it as? Lazy<*>)?.value ?: it } as T
}
