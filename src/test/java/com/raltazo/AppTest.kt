package com.raltazo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.raltazo.stub.Backend
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import razerdp.basepopup.BasePopupInitializer
import java.net.URI

/** Starts the backend stand-in and BasePopup (whose provider the host creates) for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() {
        Backend.start(URI(System.getProperty("api.url")).port)
        Robolectric.setupContentProvider(BasePopupInitializer::class.java)
    }

    /** Runs the main looper until the backend's answer has arrived and condition holds. */
    fun idleUntil(condition: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    fun toastSoon(): String {
        idleUntil { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    fun nextStarted(): Intent = shadowOf(app).nextStartedActivity
}
