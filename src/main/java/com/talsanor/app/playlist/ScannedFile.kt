/*
 * One folder entry with its URI, name, MIME type and directory flag, and the kinds of selection a
 * pick can make.
 */
package com.talsanor.app.playlist

data class ScannedFile(
    val uriString: String,
    val displayName: String,
    val mimeType: String?,
    val isDirectory: Boolean,
) {
    /** The file name without its extension. */
    val trackName: String get() = displayName.substringBeforeLast('.')
}

enum class SelectionKind { TRACK, FOLDER, PLAYLIST_FILE }
