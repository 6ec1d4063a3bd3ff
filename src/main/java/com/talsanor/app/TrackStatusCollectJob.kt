/*
 * Pipes the service's track status flow into a Compose state, and run suspends while collection
 * continues.
 */
package com.talsanor.app

internal class TrackStatusCollectJob(
    private val service: com.talsanor.app.session.PlaybackService,
    private val trackStatus: androidx.compose.runtime.MutableState<com.talsanor.engine.TrackStatus?>,
) {
    suspend fun run() {
        service.trackStatus.collect(TrackStatusCollector(trackStatus))
    }
}
