/*
 * Handles picking a new upper stop interval bound by saving it in a launched coroutine while
 * updating the service at once.
 */
package com.talsanor.app

import kotlinx.coroutines.launch

// Persists the new upper bound and applies it together with the current lower bound.
internal class StopIntervalMaxSelected(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val service: com.talsanor.app.session.PlaybackService,
    private val settings: com.talsanor.app.session.SessionSettings,
    private val activeSessionMode: androidx.compose.runtime.MutableState<com.talsanor.engine.Mode>,
    private val stopIntervalMinMillis: androidx.compose.runtime.State<Int>,
) : (Int) -> Unit {
    override fun invoke(millis: Int) {
        scope.launch { StopIntervalMaxSaver(settings, millis, activeSessionMode).run() }
        // The lower bound is read at call time, so with a minimum of 2000, picking 5000 sends
        // (2000, 5000).
        service.setStopInterval(stopIntervalMinMillis.value, millis)
    }
}
