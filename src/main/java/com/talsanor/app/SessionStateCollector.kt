/*
 * Writes each session state into a Compose state, and a null emission clears it instead of being
 * skipped.
 */
package com.talsanor.app

internal class SessionStateCollector(
    private val sessionState: androidx.compose.runtime.MutableState<com.talsanor.engine.SessionState?>,
) : kotlinx.coroutines.flow.FlowCollector<com.talsanor.engine.SessionState?> {
    override suspend fun emit(value: com.talsanor.engine.SessionState?) {
        sessionState.value = value
    }
}
