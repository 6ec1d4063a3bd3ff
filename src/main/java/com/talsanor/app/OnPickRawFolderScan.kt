package com.talsanor.app

import androidx.compose.runtime.MutableState
import com.talsanor.app.playlist.PlaylistRepository
import com.talsanor.app.playlist.PlaylistSelectionState

/**
 * Uses a picked folder as a raw folder scan and stores the resulting selection.
 */
internal suspend fun onPickRawFolderScan(
    repository: PlaylistRepository,
    folderUriString: String,
    state: MutableState<PlaylistSelectionState>,
) {
    // The selection is stored only once the suspend call completes; an exception leaves the old
    // one.
    state.value = repository.chooseRawFolderScan(folderUriString)
}
