/*
 * Wraps the track-picker launcher as a no-argument callback.
 */
package com.talsanor.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickTrackActionAlt(
    private val pickTrack: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // The one filter accepts every audio MIME subtype.
        pickTrack.launch(arrayOf("audio/*"))
    }
}
