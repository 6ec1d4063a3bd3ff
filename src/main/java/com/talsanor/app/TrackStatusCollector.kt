/*
 * Stores every track status from a non-null flow into a nullable Compose state, replacing the
 * previous value.
 */
package com.talsanor.app

internal class TrackStatusCollector(
    private val trackStatus: androidx.compose.runtime.MutableState<com.talsanor.engine.TrackStatus?>,
) : kotlinx.coroutines.flow.FlowCollector<com.talsanor.engine.TrackStatus> {
    override suspend fun emit(value: com.talsanor.engine.TrackStatus) {
        trackStatus.value = value
    }
}
