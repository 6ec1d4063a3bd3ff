package com.talsanor.app.playlist

/**
 * Formats generated `.m3u` playlist text and normalizes output filenames.
 */
object PlaylistFileWriter {

    /** Ensure a trimmed filename ends with `.m3u` (case-insensitive). Leaves other extensions intact. */
    fun normalizeFilename(filename: String): String {
        val trimmed = filename.trim()
        val ext = trimmed.substringAfterLast('.', "")
        // "mix.M3U" stays as is, "mix.txt" becomes "mix.txt.m3u", and a blank name becomes ".m3u".
        return if (ext.equals("m3u", ignoreCase = true)) trimmed else "$trimmed.m3u"
    }

    /**
     * Render an `.m3u` body with an `#EXTM3U` header followed by one `\n`-terminated line
     * per entry of [filenames], preserving the given order.
     */
    fun format(filenames: List<String>): String = buildString {
        append("#EXTM3U\n")
        // An empty list still yields the header line alone.
        filenames.forEach { name ->
            append(name)
            append('\n')
        }
    }
}
