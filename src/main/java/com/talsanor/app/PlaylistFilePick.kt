package com.talsanor.app

import com.talsanor.app.playlist.PlaylistSelectionState
import com.talsanor.app.playlist.ScannedFile

/** Choose one playlist file found in a folder as the selection. */
internal class PlaylistFilePick(
    private val folderChoice: PlaylistSelectionState.FolderChoice,
    private val onPickPlaylistFile: (String, ScannedFile) -> Unit,
) : (ScannedFile) -> Unit {
    override fun invoke(file: ScannedFile) {
        // Pairs the picked file with the folder URI captured at construction, not with any later
        // folder choice.
        onPickPlaylistFile(folderChoice.folderUriString, file)
    }
}
