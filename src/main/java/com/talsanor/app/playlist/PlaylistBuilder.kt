package com.talsanor.app.playlist

import com.talsanor.engine.Playlist
import com.talsanor.engine.Track

/**
 * Builds a playable [Playlist] from scanned metadata. Operates only on in-memory
 * [ScannedFile] values. Only files recognized as supported audio are included;
 * other files are skipped.
 */
object PlaylistBuilder {

    private val audioExtensions: Set<String> = setOf(
        "mp3", "m4a", "flac", "wav", "ogg", "oga", "aac", "opus"
    )

    /** Build a playlist from scanned files, dropping non-audio files. Null if none remain. */
    fun build(files: List<ScannedFile>): Playlist? {
        val tracks = files
            .filter { isAudioFile(it) }
            .map { Track(it.uriString, it.trackName) }
        // Returns null, not an empty Playlist, when nothing qualifies.
        return if (tracks.isEmpty()) null else Playlist(tracks)
    }

    /** Audio is decided by MIME type when known, otherwise by file extension. */
    fun isAudioFile(file: ScannedFile): Boolean {
        // Directories are rejected first, even when they carry a MIME type.
        if (file.isDirectory) return false
        val type = file.mimeType
        // A known MIME type overrides the extension: "song.mp3" typed "text/plain" is skipped.
        if (type != null) return type.startsWith("audio/")
        // A name without a dot yields "", which never matches.
        val ext = file.displayName.substringAfterLast('.', "").lowercase()
        return ext in audioExtensions
    }
}
