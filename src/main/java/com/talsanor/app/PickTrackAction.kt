/*
 * Adapts a launcher that takes MIME types into a plain callback.
 */
package com.talsanor.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickTrackAction(
    private val pickTrack: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : () -> Unit {
    override fun invoke() {
        pickTrack.launch(arrayOf("audio/*"))
    }
}
