package com.talsanor.app

import android.net.Uri
import androidx.compose.runtime.MutableState
import com.talsanor.app.playlist.PlaylistRepository
import com.talsanor.app.playlist.PlaylistSelectionState

internal suspend fun pickFolder(
    repository: PlaylistRepository,
    uri: Uri,
    state: MutableState<PlaylistSelectionState>
) {
    // The repository's result replaces the whole selection state, whatever it held before.
    state.value = repository.selectFolder(uri)
}
