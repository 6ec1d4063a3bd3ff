package com.talsanor.app

import androidx.compose.runtime.MutableState
import com.talsanor.app.playlist.PlaylistRepository
import com.talsanor.app.playlist.PlaylistSelectionState
import com.talsanor.app.playlist.ScannedFile

/** Chooses a playlist file found in a folder as the selection. */
internal suspend fun onPickPlaylistFile(
    repository: PlaylistRepository,
    folderUriString: String,
    file: ScannedFile,
    state: MutableState<PlaylistSelectionState>,
) {
    // The state changes only after this call returns; if it throws, the previous selection stays
    // in place.
    state.value = repository.choosePlaylistFile(folderUriString, file)
}
