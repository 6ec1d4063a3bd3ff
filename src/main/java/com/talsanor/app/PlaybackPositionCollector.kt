/*
 * Copies each position from a non-null flow into a nullable Compose state, so this collector never
 * writes null.
 */
package com.talsanor.app

internal class PlaybackPositionCollector(
    private val playbackPosition: androidx.compose.runtime.MutableState<com.talsanor.app.session.PlaybackPosition?>,
) : kotlinx.coroutines.flow.FlowCollector<com.talsanor.app.session.PlaybackPosition> {
    override suspend fun emit(value: com.talsanor.app.session.PlaybackPosition) {
        playbackPosition.value = value
    }
}
