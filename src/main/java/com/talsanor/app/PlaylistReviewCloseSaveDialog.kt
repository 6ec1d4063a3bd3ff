/*
 * A no-argument handler that hides the save dialog by setting its shared flag to false.
 */
package com.talsanor.app

import androidx.compose.runtime.MutableState

internal class PlaylistReviewCloseSaveDialog(
    private val showSaveDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSaveDialog.value = false
    }
}
