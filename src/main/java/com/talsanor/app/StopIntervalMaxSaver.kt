/*
 * Saves the chosen upper bound under the mode read when run executes, not when the saver is built.
 */
package com.talsanor.app

internal class StopIntervalMaxSaver(
    private val settings: com.talsanor.app.session.SessionSettings,
    private val millis: Int,
    private val activeSessionMode: androidx.compose.runtime.MutableState<com.talsanor.engine.Mode>,
) {
    suspend fun run() {
        settings.setStopIntervalMaxMillis(activeSessionMode.value, millis)
    }
}
