/*
 * Pipes the service's session state flow into a Compose state, and run suspends while collection
 * continues.
 */
package com.talsanor.app

internal class SessionStateCollectJob(
    private val service: com.talsanor.app.session.PlaybackService,
    private val sessionState: androidx.compose.runtime.MutableState<com.talsanor.engine.SessionState?>,
) {
    suspend fun run() {
        service.sessionState.collect(SessionStateCollector(sessionState))
    }
}
