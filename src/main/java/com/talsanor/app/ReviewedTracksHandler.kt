/*
 * Turns the reviewed track list into the playlist state, keeping every other field of the selected
 * playlist.
 */
package com.talsanor.app

import androidx.compose.runtime.MutableState
import com.talsanor.app.playlist.PlaylistSelectionState
import com.talsanor.engine.Playlist
import com.talsanor.engine.Track

// Drops the tracks marked missing before storing the reviewed playlist.
internal class ReviewedTracksHandler(
    private val selected: PlaylistSelectionState.Selected,
    private val reviewedPlaylistState: MutableState<Playlist?>,
) : (List<Track>) -> Unit {
    override fun invoke(edited: List<Track>) {
        // Three edited tracks with one missing store two, and the kept tracks stay in their order.
        reviewedPlaylistState.value = selected.playlist.copy(tracks = edited.filterNot { it.missing })
    }
}
