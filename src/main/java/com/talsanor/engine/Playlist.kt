/*
 * Tracks by document URI and name; a playlist plays them in list order.
 */
package com.talsanor.engine

/** [missing]: a playlist-file entry with no file behind it. */
data class Track(val uriString: String, val name: String, val missing: Boolean = false)

data class Playlist(val tracks: List<Track>)
