/*
 * Shows the session settings and, once a reviewed playlist exists, binds to PlaybackService and
 * mirrors its session. Settings come from SessionSettings flows, and chip clicks write them in
 * coroutines; while a session runs, the handlers also pass the new value to the bound service. The
 * service connection copies the service's state flows into the local states here. sessionActive is
 * derived from the session state, and Start, End session and the shown stop interval follow it.
 * Start asks for notification permission where needed, starts the service so that it outlives the
 * binding, and then starts the session.
 */
@file:OptIn(ExperimentalLayoutApi::class)

package com.talsanor.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talsanor.app.session.PlaybackPosition
import com.talsanor.app.session.PlaybackService
import com.talsanor.app.session.SessionSettings
import com.talsanor.engine.Mode
import com.talsanor.engine.Playlist
import com.talsanor.engine.SessionState
import com.talsanor.engine.TrackStatus
import kotlinx.coroutines.launch

/**
 * The choices are in milliseconds, but the labels show whole seconds, so 2_000 appears as 2.
 */
private val STOP_MIN_CHOICES = listOf(2_000, 5_000, 10_000)
private val STOP_MAX_CHOICES = listOf(15_000, 20_000, 30_000)
private val PAUSE_CHOICES = listOf(3_000, 5_000, 10_000)

@Composable
internal fun SessionScreen(playlist: Playlist?) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val settings = remember { SessionSettings(context) }
    val boundService = remember { mutableStateOf<PlaybackService?>(null) }
    val sessionState = remember { mutableStateOf(SessionState.NONE) }
    val activeSessionMode = remember { mutableStateOf(Mode.FREEZE_DANCE) }
    val trackStatus = remember { mutableStateOf(TrackStatus()) }
    val playbackPosition = remember { mutableStateOf(PlaybackPosition()) }
    val pauseRemainingMillis = remember { mutableStateOf(0L) }
    val sessionActive = remember { mutableStateOf(false) }
    val showEndSessionConfirmation = remember { mutableStateOf(false) }
    val mode = settings.mode.collectAsState(Mode.FREEZE_DANCE)
    // During a session, the stop interval shown is that of the running session's mode, even if the
    // mode chip is changed in the meantime.
    val shownMode = if (sessionActive.value) activeSessionMode.value else mode.value
    // Remembered per mode because each call returns a new flow; collecting a new flow on every
    // recomposition would restart the collection.
    val stopMin = remember(shownMode) { settings.stopIntervalMinMillis(shownMode) }
        .collectAsState(SessionSettings.DEFAULT_STOP_MIN_MILLIS)
    val stopMax = remember(shownMode) { settings.stopIntervalMaxMillis(shownMode) }
        .collectAsState(SessionSettings.DEFAULT_STOP_MAX_MILLIS)
    val pause = settings.pauseDurationMillis.collectAsState(SessionSettings.DEFAULT_PAUSE_MILLIS)
    val shuffle = settings.shuffle.collectAsState(false)
    val loop = settings.loop.collectAsState(false)
    val service = boundService.value
    // Non-null only while a session is active, so the handlers below reach the service only then.
    val running = service?.takeIf { sessionActive.value }
    // During a session the Selected handlers get the service as well as the settings. Each stop
    // bound handler also gets the other bound's state, since the service's setStopInterval takes
    // both bounds at once. Outside a session, the plain handlers only write the settings.
    val onPause = running?.let { PauseDurationSelected(scope, it, settings) } ?: PauseDurationHandler(scope, settings)
    val onStopMin = running?.let { StopIntervalMinSelected(scope, it, settings, activeSessionMode, stopMax) }
        ?: StopIntervalMinHandler(scope, settings, mode)
    val onStopMax = running?.let { StopIntervalMaxSelected(scope, it, settings, activeSessionMode, stopMin) }
        ?: StopIntervalMaxHandler(scope, settings, mode)
    FlowRow {
        // The chips show the saved mode, which can differ from the running session's mode.
        Choice(stringResource(R.string.mode_freeze_dance), mode.value == Mode.FREEZE_DANCE) {
            scope.launch { setFreezeDanceMode(settings) }
        }
        Choice(stringResource(R.string.mode_musical_chairs), mode.value == Mode.MUSICAL_CHAIRS) {
            scope.launch { setMusicalChairsMode(settings) }
        }
    }
    Choices(R.string.stop_min, STOP_MIN_CHOICES, stopMin.value, onStopMin)
    Choices(R.string.stop_max, STOP_MAX_CHOICES, stopMax.value, onStopMax)
    Choices(R.string.pause, PAUSE_CHOICES, pause.value, onPause)
    FlowRow {
        Choice(stringResource(R.string.shuffle), shuffle.value) { scope.launch { toggleShuffle(settings, shuffle) } }
        Choice(stringResource(R.string.loop), loop.value) { scope.launch { toggleLoop(settings, loop) } }
    }
    // The settings stay usable without a playlist; binding and the session controls need one.
    if (playlist == null) return
    // Leaves composition with the binding, so that its collectors stop when it is unbound.
    val connectionScope = rememberCoroutineScope()
    val serviceConnection = remember { mutableStateOf<ServiceConnection?>(null) }
    // Binds once when a playlist first appears, and its disposable runs when this part leaves
    // composition. BIND_AUTO_CREATE creates the service if it is not already running.
    DisposableEffect(Unit) {
        val connection = SessionServiceConnection(
            connectionScope, boundService, sessionState, activeSessionMode, trackStatus, playbackPosition, pauseRemainingMillis,
        )
        serviceConnection.value = connection
        context.bindService(Intent(context, PlaybackService::class.java), connection, Context.BIND_AUTO_CREATE)
        ServiceConnectionDisposable(serviceConnection, context)
    }
    val setSessionActive = remember { SessionActiveSetter(sessionActive) }
    // ENDED and NONE both count as inactive, so the Start button returns after a session ends or
    // is closed.
    LaunchedEffect(sessionState.value) {
        setSessionActive(sessionState.value == SessionState.PLAYING || sessionState.value == SessionState.PAUSED)
    }
    val askNotificationPermission = rememberLauncherForActivityResult(RequestPermission(), notificationPermissionCallback)
    // Shown only while no session is active, so shownMode equals the saved mode, and the stop
    // bounds passed belong to the mode passed.
    if (service != null && !sessionActive.value) {
        Button({
            // The permission request does not wait for an answer: the service starts and the
            // session begins right after it is launched.
            if (Build.VERSION.SDK_INT >= 33) askNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            // Started as well as bound, so the service keeps running until it calls stopSelf.
            context.startService(Intent(context, PlaybackService::class.java))
            service.startSession(playlist, mode.value, stopMin.value, stopMax.value, pause.value, shuffle.value, loop.value)
        }) { Text(stringResource(R.string.start)) }
    }
    val state = stringResource(
        when (sessionState.value) {
            SessionState.NONE -> R.string.session_none
            SessionState.PLAYING -> R.string.session_playing
            SessionState.PAUSED -> R.string.session_paused
            SessionState.ENDED -> R.string.session_ended
        },
    )
    val activeModeName = stringResource(
        if (activeSessionMode.value == Mode.FREEZE_DANCE) R.string.mode_freeze_dance else R.string.mode_musical_chairs,
    )
    Text(if (sessionActive.value) stringResource(R.string.session_status, activeModeName, state) else state)
    trackStatus.value.name?.let { Text(stringResource(R.string.track_status, it, trackStatus.value.number, trackStatus.value.count)) }
    val position = playbackPosition.value
    // A zero duration, as before any track plays, gives 0 instead of NaN. For example, 15_000 of
    // 60_000 gives 0.25.
    val progress = if (position.durationMillis > 0) position.positionMillis.toFloat() / position.durationMillis else 0f
    LinearProgressIndicator(TrackProgressLambda(progress), Modifier.fillMaxWidth().padding(vertical = 8.dp))
    if (sessionState.value == SessionState.PAUSED) {
        // Rounds up to whole seconds: 4_001 ms shows 5, 3_000 shows 3, and 0 shows 0.
        Text(stringResource(R.string.pause_remaining, ((pauseRemainingMillis.value + 999) / 1000).toInt()))
    }
    if (service != null && sessionActive.value) {
        // Only raises the prompt; the session ends only from the prompt's confirm button.
        Button({ showEndSessionConfirmation.value = true }) { Text(stringResource(R.string.end_session)) }
    }
    if (service != null && showEndSessionConfirmation.value) {
        val confirm = SessionEndConfirmed(service, showEndSessionConfirmation)
        Prompt(R.string.end_session, R.string.keep_playing, confirm, SessionEndDismiss(showEndSessionConfirmation)) {
            Text(stringResource(R.string.end_session_question))
        }
    }
}

@Composable
private fun Choices(labelId: Int, choices: List<Int>, current: Int, onChoose: (Int) -> Unit) = FlowRow {
    choices.forEach { millis -> Choice(stringResource(labelId, millis / 1000), millis == current) { onChoose(millis) } }
}

@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(selected, onClick, { Text(label) }, Modifier.padding(end = 8.dp))
}

/** Confirming runs [onConfirm]; dismissing or a tap outside runs [onDismiss]. */
@Composable
internal fun Prompt(confirmLabel: Int, dismissLabel: Int, onConfirm: () -> Unit, onDismiss: () -> Unit, text: @Composable () -> Unit) {
    AlertDialog(
        onDismiss,
        { TextButton(onConfirm) { Text(stringResource(confirmLabel)) } },
        dismissButton = { TextButton(onDismiss) { Text(stringResource(dismissLabel)) } },
        text = text,
    )
}
