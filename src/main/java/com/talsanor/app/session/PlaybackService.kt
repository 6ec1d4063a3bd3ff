/*
 * All timing runs on one main-looper Handler. A stop runnable pauses the player after a random
 * delay drawn from the stop interval. A countdown runnable publishes the remaining pause and
 * resumes play at its end. A progress runnable republishes the position. The UI reads the public
 * MutableStateFlows. Every end or restart goes through reset, which cancels all posted runnables,
 * releases the player and clears those flows. startSession resets first, so calling it again
 * replaces a running session.
 */
package com.talsanor.app.session

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.*
import com.talsanor.app.R
import com.talsanor.engine.*
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Plays a session's playlist in the foreground and, while the music plays, stops it after a random
 * time within the stop interval, pauses for the pause duration, then plays on.
 */
class PlaybackService : Service() {
    /**
     * Local binding: clients get the service object itself and call it directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): PlaybackService = this@PlaybackService
    }

    private val binder = LocalBinder()
    private val handler = Handler(Looper.getMainLooper())
    val sessionState = MutableStateFlow(SessionState.NONE)
    val activeMode = MutableStateFlow<Mode?>(null)
    val trackStatus = MutableStateFlow(TrackStatus())
    val playbackPosition = MutableStateFlow(PlaybackPosition())
    val pauseRemainingMillis = MutableStateFlow(0L)

    private var player: MediaPlayer? = null
    private var tracks: List<Track> = emptyList()
    private var index = 0
    /**
     * Failed starts in a row since the last track that played.
     */
    private var skipped = 0
    private var loop = false
    /**
     * Inclusive bounds; each stop draws its delay from this range anew.
     */
    private var stopInterval = 0..0
    private var pauseDurationMillis = 0
    /**
     * Measured in SystemClock.uptimeMillis, the clock the Handler's delays use.
     */
    private var pauseEndsAt = 0L
    /**
     * Fixed instances that are posted again and again; reset removes them all.
     */
    private val stop = Runnable { stopMusic() }
    private val countdown = Runnable { countDown() }
    private val progress = Runnable { updateProgress() }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        reset(SessionState.NONE)
    }

    fun startSession(
        playlist: Playlist,
        mode: Mode,
        stopMinMillis: Int,
        stopMaxMillis: Int,
        pauseDurationMillis: Int,
        shuffle: Boolean,
        loop: Boolean,
    ) {
        reset(SessionState.PLAYING)
        tracks = if (shuffle) playlist.tracks.shuffled() else playlist.tracks
        this.loop = loop
        setStopInterval(stopMinMillis, stopMaxMillis)
        setPauseDurationMillis(pauseDurationMillis)
        activeMode.value = mode
        startForeground(NOTIFICATION_ID, notification())
        play(0)
        // play leaves player null when the session has already ended, e.g. an empty list without
        // loop, so no timers start then.
        if (player != null) {
            scheduleStop()
            updateProgress()
        }
    }

    /** Applies from the next stop on. */
    fun setStopInterval(minMillis: Int, maxMillis: Int) {
        stopInterval = minMillis..maxMillis
    }

    /** Applies from the next pause on. */
    fun setPauseDurationMillis(millis: Int) {
        pauseDurationMillis = millis
    }

    fun closeSession() {
        reset(SessionState.NONE)
        stopSelf()
    }

    private fun play(next: Int) {
        player?.release()
        player = null
        if (next >= tracks.size && !loop) return end()
        // Past the end with loop on, play wraps to the first track: with 2 tracks, next 2 gives
        // index 0.
        index = if (next >= tracks.size) 0 else next
        val track = tracks[index]
        val mediaPlayer = MediaPlayer().also { player = it }
        // For example, with 3 tracks of which none plays, skipped reaches 1, 2 and then 3, and the
        // session ends.
        try {
            mediaPlayer.setDataSource(this, Uri.parse(track.uriString))
            mediaPlayer.setOnCompletionListener { play(index + 1) }
            mediaPlayer.prepare()
            mediaPlayer.start()
            skipped = 0
            trackStatus.value = TrackStatus(track.name, index + 1, tracks.size)
        } catch (e: Exception) {
            // A track that won't play is skipped; when none will, the session ends.
            if (++skipped < tracks.size) play(index + 1) else end()
        }
    }

    private fun scheduleStop() {
        handler.postDelayed(stop, stopInterval.random().toLong())
    }

    private fun stopMusic() {
        player?.pause()
        sessionState.value = SessionState.PAUSED
        // The pause is measured from the moment the music stops, and a pause duration changed
        // during the session takes effect here.
        pauseEndsAt = SystemClock.uptimeMillis() + pauseDurationMillis
        countDown()
    }

    private fun countDown() {
        val remaining = pauseEndsAt - SystemClock.uptimeMillis()
        pauseRemainingMillis.value = maxOf(remaining, 0L)
        if (remaining > 0) {
            // Ticks at most one second apart, and the last tick is shortened so that play resumes
            // at pauseEndsAt. With 2_500 left, it waits 1_000, then 1_000, then 500.
            handler.postDelayed(countdown, minOf(remaining, TICK_MILLIS))
        } else {
            player?.start()
            sessionState.value = SessionState.PLAYING
            // Each resume draws a new stop delay from the current interval.
            scheduleStop()
        }
    }

    private fun updateProgress() {
        player?.let { playbackPosition.value = PlaybackPosition(it.currentPosition, it.duration) }
        // Reposts itself every 500 ms until reset removes it; while the music is paused, the
        // position stays the same.
        handler.postDelayed(progress, TICK_MILLIS / 2)
    }

    private fun end() {
        reset(SessionState.ENDED)
        stopSelf()
    }

    private fun reset(state: SessionState) {
        // The null token removes every runnable and message posted on this handler.
        handler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        sessionState.value = state
        activeMode.value = null
        trackStatus.value = TrackStatus()
        playbackPosition.value = PlaybackPosition()
        pauseRemainingMillis.value = 0L
    }

    private fun notification(): Notification {
        // Creating a channel whose ID already exists adds no second channel, so this can run on
        // every session start.
        val channel = NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        return Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(getString(R.string.app_name))
            .build()
    }

    private companion object {
        const val CHANNEL_ID = "session"
        const val NOTIFICATION_ID = 1
        const val TICK_MILLIS = 1_000L
    }
}
