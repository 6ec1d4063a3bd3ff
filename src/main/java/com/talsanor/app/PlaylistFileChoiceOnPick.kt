/*
 * Binds one scanned file to the pick callback, giving a no-argument handler for that file.
 */
package com.talsanor.app

import com.talsanor.app.playlist.ScannedFile

internal class PlaylistFileChoiceOnPick(
    private val onPickPlaylistFile: (ScannedFile) -> Unit,
    private val file: ScannedFile,
) : () -> Unit {
    override fun invoke() = onPickPlaylistFile(file)
}
