/*
 * Observable source that snapshots a View into a new JPEG file under DCIM. It then hands the file
 * to SavePictureScanListener, which later emits the scanned path and completes the stream.
 */
package com.raltazo.common.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import androidx.core.view.drawToBitmap
import com.raltazo.coast.R
import com.raltazo.common.network.NetWorkError
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream

/**
 * Saves a snapshot of the view as a JPEG in the public DCIM folder. The result is emitted through
 * the scan listener once the media scan runs.
 */
internal class SaveViewPictureSubscriber<T>(private val context: Context,
                                            private val view: View) : ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // The app name plus the current time in milliseconds keeps each saved file distinct.
        val fileName = "${context.getString(R.string.app_name)}_${System.currentTimeMillis()}.jpg"
        val imageFile = File(storageDir, fileName)
        // createNewFile returns false when the file exists. A name clash within the same
        // millisecond fails instead of overwriting.
        if (!imageFile.createNewFile()) throw NetWorkError(0, "无法访问文件")
        FileOutputStream(imageFile).use {
            // drawToBitmap needs a laid-out view and throws otherwise; Observable.create routes
            // that exception to onError, as it does with the file error above.
            val bitmap = view.drawToBitmap()
            // Quality 100 is the highest JPEG setting; use closes the stream even when compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            it.flush()
        }
        // The listener reads scanner through a lambda because the connection needs the listener
        // when it is built.
        var scanner: MediaScannerConnection? = null
        val scanListener = SavePictureScanListener(emitter, { scanner }, imageFile)
        scanner = MediaScannerConnection(context, scanListener)
        // connect returns at once. The emitter is finished later from onScanCompleted, so
        // subscribe returns without emitting anything itself.
        scanner.connect()
    }

}
