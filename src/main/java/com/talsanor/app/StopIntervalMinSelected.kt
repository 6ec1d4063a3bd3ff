/*
 * Handles picking a new lower stop interval bound by saving it in a launched coroutine while
 * updating the service at once.
 */
package com.talsanor.app

import kotlinx.coroutines.launch

// Persists the new lower bound and applies it together with the current upper bound.
internal class StopIntervalMinSelected(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val service: com.talsanor.app.session.PlaybackService,
    private val settings: com.talsanor.app.session.SessionSettings,
    private val activeSessionMode: androidx.compose.runtime.MutableState<com.talsanor.engine.Mode>,
    private val stopIntervalMaxMillis: androidx.compose.runtime.State<Int>,
) : (Int) -> Unit {
    override fun invoke(millis: Int) {
        scope.launch { StopIntervalMinSaver(settings, millis, activeSessionMode).run() }
        // The upper bound is read at call time, so with a maximum of 8000, picking 3000 sends
        // (3000, 8000).
        service.setStopInterval(millis, stopIntervalMaxMillis.value)
    }
}
