package com.talsanor.app

import kotlinx.coroutines.launch

// Persists the chosen pause duration and applies it to the running service.
internal class PauseDurationSelected(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val service: com.talsanor.app.session.PlaybackService,
    private val settings: com.talsanor.app.session.SessionSettings,
) : (Int) -> Unit {
    /**
     * Saving runs in the background, and the service gets the new value at once without waiting
     * for it.
     */
    override fun invoke(millis: Int) {
        scope.launch { settings.setPauseDurationMillis(millis) }
        service.setPauseDurationMillis(millis)
    }
}
