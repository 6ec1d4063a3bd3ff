package com.talsanor.app

// Unbinds the playback service when the effect leaves composition.
internal class ServiceConnectionDisposable(
    private val serviceConnection: androidx.compose.runtime.MutableState<android.content.ServiceConnection?>,
    private val context: android.content.Context,
) : androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        // Skips unbinding when no connection has been set; the state itself is not cleared.
        serviceConnection.value?.let { connection ->
            context.unbindService(connection)
        }
    }
}
