/*
 * The position and length of the playing track in milliseconds; both are zero when idle.
 */
package com.talsanor.app.session

data class PlaybackPosition(val positionMillis: Int = 0, val durationMillis: Int = 0)
