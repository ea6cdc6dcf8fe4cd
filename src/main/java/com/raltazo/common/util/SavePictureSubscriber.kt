/*
 * Downloads an image with Glide, writes it as a JPEG into the public DCIM folder, and connects the
 * media scanner to index it. subscribe blocks while Glide loads the bitmap, so it needs a
 * background scheduler. The emitter and the file go to SavePictureScanListener, which leaves the
 * rest of the stream to the scan callback.
 */
package com.raltazo.common.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import com.bumptech.glide.Glide
import com.raltazo.coast.R
import com.raltazo.common.network.NetWorkError
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream

internal class SavePictureSubscriber<T>(private val context: Context,
                                        private val url: String) : ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        val bitmap = Glide.with(context)
                .asBitmap()
                .load(url)
                .submit()
                .get()
        val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val fileName = "${context.getString(R.string.app_name)}_${System.currentTimeMillis()}.jpg"
        val imageFile = File(storageDir, fileName)
        // createNewFile returns false when a file with that name already exists. That case stops
        // the save with NetWorkError.
        if (!imageFile.createNewFile()) throw NetWorkError(0, "无法访问文件")
        FileOutputStream(imageFile).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            it.flush()
        }
        var scanner: MediaScannerConnection? = null
        // The listener must exist before the connection is built. It therefore reads the
        // connection through this closure, which sees the value assigned on the next line.
        val scanListener = SavePictureScanListener(emitter, { scanner }, imageFile)
        scanner = MediaScannerConnection(context, scanListener)
        scanner.connect()
    }

}
