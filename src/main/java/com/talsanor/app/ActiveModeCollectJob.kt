/*
 * Feeds the service's active mode flow into a Compose state, and run suspends for as long as
 * collection lasts.
 */
package com.talsanor.app

internal class ActiveModeCollectJob(
    private val service: com.talsanor.app.session.PlaybackService,
    private val activeSessionMode: androidx.compose.runtime.MutableState<com.talsanor.engine.Mode>,
) {
    suspend fun run() {
        service.activeMode.collect(ActiveModeCollector(activeSessionMode))
    }
}
