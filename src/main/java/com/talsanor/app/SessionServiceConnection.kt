/*
 * Binds to the playback service and copies each of its five flows into a Compose state holder, so
 * the UI can read them as state. On connect it publishes the service reference and launches one
 * collector per flow in the scope. On disconnect it clears only the reference.
 */
package com.talsanor.app

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.compose.runtime.MutableState
import com.talsanor.app.session.PlaybackPosition
import com.talsanor.app.session.PlaybackService
import com.talsanor.engine.Mode
import com.talsanor.engine.SessionState
import com.talsanor.engine.TrackStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Connects to the [PlaybackService] and mirrors its flows in Compose state. */
class SessionServiceConnection(
    private val scope: CoroutineScope,
    private val boundService: MutableState<PlaybackService?>,
    private val sessionState: MutableState<SessionState>,
    private val activeSessionMode: MutableState<Mode>,
    private val trackStatus: MutableState<TrackStatus>,
    private val playbackPosition: MutableState<PlaybackPosition>,
    private val pauseRemainingMillis: MutableState<Long>,
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast assumes the binder is the service's LocalBinder. A null or different binder
        // throws here.
        val playbackService = (service as PlaybackService.LocalBinder).getService()
        boundService.value = playbackService
        // Each flow gets its own coroutine because collect suspends until the flow ends, so
        // collecting them one after another would stall the rest.
        scope.launch {
            playbackService.sessionState.collect { sessionState.value = it }
        }
        scope.launch {
            // Unlike the other flows, mode updates go through ActiveModeCollector with the target
            // state rather than an inline assignment.
            playbackService.activeMode.collect(ActiveModeCollector(activeSessionMode))
        }
        scope.launch {
            playbackService.trackStatus.collect { trackStatus.value = it }
        }
        scope.launch {
            playbackService.playbackPosition.collect { playbackPosition.value = it }
        }
        scope.launch {
            playbackService.pauseRemainingMillis.collect { pauseRemainingMillis.value = it }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        boundService.value = null
    }
}
