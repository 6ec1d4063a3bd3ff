package com.talsanor.app

import com.talsanor.app.playlist.PlaylistSelectionState

// Uses the chosen folder as a raw folder scan instead of a playlist file.
internal class RawFolderScanPick(
    private val folderChoice: PlaylistSelectionState.FolderChoice,
    private val onPickRawFolderScan: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Only the folder URI string is passed on; no playlist file is part of this choice.
        onPickRawFolderScan(folderChoice.folderUriString)
    }
}
