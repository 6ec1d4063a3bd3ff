package com.talsanor.app.playlist

sealed interface PlaylistSaveResult {
    /**
     * Holds the clashing filename; Saved holds the written one.
     */
    data class AlreadyExists(val filename: String) : PlaylistSaveResult

    /**
     * Carries no detail about the cause.
     */
    object Failed : PlaylistSaveResult

    data class Saved(val filename: String) : PlaylistSaveResult
}
