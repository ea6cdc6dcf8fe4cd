/*
 * MediaScanner client that reaches its connection through a lambda. Once connected, it asks the
 * scanner to scan one JPEG. When the scan completes, it disconnects, emits the scanned path and
 * completes the Observable.
 */
package com.raltazo.common.util

import android.media.MediaScannerConnection
import android.net.Uri
import io.reactivex.rxjava3.core.ObservableEmitter
import java.io.File

/** Scans the saved file into the gallery, then emits its path and completes. */
class SavePictureScanListener(private val emitter: ObservableEmitter<String>,
                              private val scanner: () -> MediaScannerConnection?,
                              private val file: File) : MediaScannerConnection.MediaScannerConnectionClient {

    override fun onMediaScannerConnected() {
        scanner()?.scanFile(file.absolutePath, "image/jpeg")
    }

    override fun onScanCompleted(path: String, uri: Uri?) {
        scanner()?.disconnect()
        emitter.onNext(path)
        emitter.onComplete()
    }
}
