package com.talsanor.app.playlist

import com.talsanor.engine.Playlist

sealed interface PlaylistSelectionState {
    data class Empty(val displayName: String, val kind: SelectionKind) : PlaylistSelectionState

    /**
     * Holds candidate playlist files but no built Playlist, unlike Selected.
     */
    data class FolderChoice(
        val folderUriString: String,
        val folderName: String,
        val playlistFiles: List<ScannedFile>
    ) : PlaylistSelectionState

    object Loading : PlaylistSelectionState

    object NotSelected : PlaylistSelectionState

    /**
     * displayName is nullable here, unlike in Empty and Selected.
     */
    data class PermissionUnavailable(val displayName: String?, val kind: SelectionKind) : PlaylistSelectionState

    object PickerCancelled : PlaylistSelectionState

    data class Selected(
        val displayName: String,
        val playlist: Playlist,
        val kind: SelectionKind,
        val folderUriString: String? = null
    ) : PlaylistSelectionState
}
