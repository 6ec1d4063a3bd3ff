/*
 * Saves the reviewed playlist again after the user confirms the overwrite. It first clears the
 * pending name. It then saves the tracks that are not missing and passes true where the first
 * attempt passes false. Any result other than Saved, AlreadyExists included, shows the failure
 * message.
 */
package com.talsanor.app

import android.content.Context
import androidx.compose.runtime.MutableState
import com.talsanor.app.playlist.PlaylistRepository
import com.talsanor.app.playlist.PlaylistSaveResult
import com.talsanor.engine.Track
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PlaylistReviewSaveOverwrite(
    private val scope: CoroutineScope,
    private val pendingOverwriteFilename: MutableState<String?>,
    private val editedTracks: MutableState<List<Track>>,
    private val repository: PlaylistRepository,
    private val folderUri: String,
    private val overwriteFilename: String,
    private val context: Context,
    private val saveMessage: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        pendingOverwriteFilename.value = null
        // Missing tracks are not written to the playlist file.
        val tracks = editedTracks.value.filterNot { it.missing }
        scope.launch {
            val result = repository.savePlaylistFile(folderUri, overwriteFilename, tracks, true)
            saveMessage.value =
                if (result is PlaylistSaveResult.Saved) {
                    context.getString(R.string.status_save_playlist_success, result.filename)
                } else {
                    context.getString(R.string.status_save_playlist_failed)
                }
        }
    }
}
