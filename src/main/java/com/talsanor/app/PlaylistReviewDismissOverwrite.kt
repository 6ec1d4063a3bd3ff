/*
 * Clears the pending overwrite filename that a save sets when it finds an existing file, so
 * nothing is written.
 */
package com.talsanor.app

import androidx.compose.runtime.MutableState

internal class PlaylistReviewDismissOverwrite(
    private val pendingOverwriteFilename: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        pendingOverwriteFilename.value = null
    }
}
