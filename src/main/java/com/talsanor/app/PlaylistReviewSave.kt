/*
 * Runs the first save attempt for the reviewed playlist. It hides the dialog, takes the current
 * tracks and filename, and then saves in a coroutine. Success or failure text goes to saveMessage,
 * while an existing file puts its name in pendingOverwriteFilename for the confirm step.
 */
package com.talsanor.app

import android.content.Context
import androidx.compose.runtime.MutableState
import com.talsanor.app.playlist.PlaylistRepository
import com.talsanor.app.playlist.PlaylistSaveResult
import com.talsanor.engine.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PlaylistReviewSave(
    private val scope: CoroutineScope,
    private val showSaveDialog: MutableState<Boolean>,
    private val editedTracks: MutableState<List<Track>>,
    private val filenameInput: MutableState<String>,
    private val repository: PlaylistRepository,
    private val folderUri: String,
    private val context: Context,
    private val saveMessage: MutableState<String>,
    private val pendingOverwriteFilename: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        showSaveDialog.value = false
        // Missing tracks are not written to the playlist file.
        val tracks = editedTracks.value.filterNot { it.missing }
        // Both values are read before the launch, so edits made while the save runs do not change
        // what is written.
        val filename = filenameInput.value
        scope.launch {
            // Passes false here, where the confirmed overwrite in PlaylistReviewSaveOverwrite
            // passes true.
            when (val result = repository.savePlaylistFile(folderUri, filename, tracks, false)) {
                is PlaylistSaveResult.Saved ->
                    saveMessage.value =
                        context.getString(R.string.status_save_playlist_success, result.filename)
                // An existing file is only replaced after the user confirms.
                is PlaylistSaveResult.AlreadyExists -> pendingOverwriteFilename.value = result.filename
                PlaylistSaveResult.Failed ->
                    saveMessage.value = context.getString(R.string.status_save_playlist_failed)
            }
        }
    }
}
