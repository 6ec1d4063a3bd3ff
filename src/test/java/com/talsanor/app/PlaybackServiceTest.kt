/*
 * Calls PlaybackService directly, with shadow media of known lengths and the main looper advanced
 * by hand, so stop, pause and track changes are checked at exact virtual times.
 */
package com.talsanor.app

import com.talsanor.app.session.PlaybackService
import com.talsanor.engine.Mode.MUSICAL_CHAIRS
import com.talsanor.engine.Playlist
import com.talsanor.engine.SessionState.ENDED
import com.talsanor.engine.SessionState.PAUSED
import com.talsanor.engine.SessionState.PLAYING
import com.talsanor.engine.Track
import com.talsanor.engine.TrackStatus
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    private val service = Robolectric.buildService(PlaybackService::class.java).create().get()

    private fun tracks(vararg durations: Int) = Playlist(
        durations.mapIndexed { i, millis ->
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:/t$i.mp3"), MediaInfo(millis, 0))
            Track("file:/t$i.mp3", "t$i")
        },
    )

    private fun idle(millis: Long) = ShadowLooper.idleMainLooper(millis, MILLISECONDS)

    @Test fun musicStopsWithinTheIntervalAndPlaysOnAfterThePause() {
        // The stop falls between 4_000 and 6_000 ms, so play is still on at 3_999 and paused by
        // 6_000. The 3 s pause ends by 9_000, which is the total idled.
        service.startSession(tracks(60_000), MUSICAL_CHAIRS, 4_000, 6_000, 3_000, false, false)
        idle(3_999)
        assertEquals(PLAYING, service.sessionState.value)
        idle(2_001)
        assertEquals(PAUSED, service.sessionState.value)
        val position = service.playbackPosition.value
        idle(900)
        assertEquals(position, service.playbackPosition.value)
        idle(2_100)
        assertEquals(PLAYING, service.sessionState.value)
    }

    @Test fun lastTrackEndsTheSessionUnlessLoopIsOn() {
        // A stop interval of 60 s keeps pauses out of the way. With loop on, at 2.5 s play has
        // wrapped back to track 1. With loop off, the second track plays at 1.5 s and the session
        // has ended by 2.5 s.
        service.startSession(tracks(1_000, 1_000), MUSICAL_CHAIRS, 60_000, 60_000, 1_000, false, true)
        idle(2_500)
        assertEquals(TrackStatus("t0", 1, 2), service.trackStatus.value)
        service.startSession(tracks(1_000, 1_000), MUSICAL_CHAIRS, 60_000, 60_000, 1_000, false, false)
        idle(1_500)
        assertEquals(TrackStatus("t1", 2, 2), service.trackStatus.value)
        idle(1_000)
        assertEquals(ENDED, service.sessionState.value)
    }
}
