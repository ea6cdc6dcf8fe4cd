/*
 * Launches the login screen, checks the application class, the MobSDK policy flag and the first
 * fragment, then renders the window into a PNG.
 */
package com.raltazo.jewelry

import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import com.mob.MobSDK
import com.raltazo.AppTest
import com.raltazo.jewelry.config.CustomApplication
import com.raltazo.jewelry.ui.login.LoginMobileFragment
import com.raltazo.jewelry.ui.login.LoginTypeActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** The start command: the launcher shows the mobile login page, saved as target/start.png. */
class AppStartTest : AppTest() {

    @Test
    fun launcherShowsMobileLogin() {
        val activity = launch<LoginTypeActivity>()
        assertTrue(app is CustomApplication && MobSDK.policyGranted)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is LoginMobileFragment)
        val decor = activity.window.decorView
        // 1 shl 30 is MeasureSpec.EXACTLY, so the decor view gets exactly 720 by 1280;
        // drawToBitmap needs a laid-out view with a size.
        decor.measure(720 or (1 shl 30), 1280 or (1 shl 30))
        decor.layout(0, 0, 720, 1280)
        val png = File("target/start.png").absoluteFile
        png.outputStream().use { decor.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Start screen saved: $png")
    }
}
