package com.talsanor.app

// Mirrors the service's current mode, ignoring nulls so the last known mode is kept.
internal class ActiveModeCollector(
    private val activeSessionMode: androidx.compose.runtime.MutableState<com.talsanor.engine.Mode>,
) : kotlinx.coroutines.flow.FlowCollector<com.talsanor.engine.Mode?> {
    /**
     * Until a non-null mode arrives, the state keeps its initial value.
     */
    override suspend fun emit(mode: com.talsanor.engine.Mode?) {
        mode?.let { activeSessionMode.value = it }
    }
}
