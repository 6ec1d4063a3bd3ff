/*
 * Writes each new filename string into shared state, which PlaylistReviewSave reads when it saves.
 */
package com.talsanor.app

import androidx.compose.runtime.MutableState

internal class PlaylistReviewFilenameInput(
    private val filenameInput: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        filenameInput.value = value
    }
}
