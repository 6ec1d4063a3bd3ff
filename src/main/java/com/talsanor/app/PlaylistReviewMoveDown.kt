/*
 * Replaces the edited track list with TrackReview.moveDown's result for the index captured at
 * construction, reassigning the state so readers see the update.
 */
package com.talsanor.app

import androidx.compose.runtime.MutableState
import com.talsanor.app.playlist.TrackReview
import com.talsanor.engine.Track

internal class PlaylistReviewMoveDown(
    private val index: Int,
    private val editedTracks: MutableState<List<Track>>,
) : () -> Unit {
    override fun invoke() {
        editedTracks.value = TrackReview.moveDown(editedTracks.value, index)
    }
}
