package com.talsanor.app

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.talsanor.app.playlist.PlaylistRepository
import com.talsanor.app.playlist.PlaylistSelectionState

internal suspend fun pickTrack(
    repository: PlaylistRepository,
    uri: Uri,
    state: MutableState<PlaylistSelectionState>
) {
    // The repository's result replaces the state outright, including any earlier selection.
    state.value = repository.selectTrack(uri)
}
