/*
 * Pure list edits for the review: each returns a new list, or the input unchanged when a move
 * would pass an end. For example, moveUp at index 0 returns tracks as given.
 */
package com.talsanor.app.playlist

import com.talsanor.engine.Track
import java.util.Collections

object TrackReview {
    fun moveUp(tracks: List<Track>, index: Int): List<Track> =
        if (index <= 0) tracks else tracks.toMutableList().apply { Collections.swap(this, index - 1, index) }

    fun moveDown(tracks: List<Track>, index: Int): List<Track> =
        if (index >= tracks.size - 1) tracks else tracks.toMutableList().apply { Collections.swap(this, index, index + 1) }

    fun remove(tracks: List<Track>, index: Int): List<Track> = tracks.filterIndexed { i, _ -> i != index }
}
