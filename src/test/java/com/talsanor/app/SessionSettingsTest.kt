/*
 * Checks that a stop-interval minimum saved for one mode is read back by a fresh SessionSettings
 * and that other modes still get the default.
 */
package com.talsanor.app

import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.talsanor.app.session.SessionSettings
import com.talsanor.engine.Mode.FREEZE_DANCE
import com.talsanor.engine.Mode.MUSICAL_CHAIRS
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionSettingsTest {
    @Test fun stopIntervalIsKeptForItsModeOnly() = runBlocking {
        // A separate instance writes, so the read below must go through stored settings rather
        // than one object's memory.
        SessionSettings(getApplicationContext()).setStopIntervalMinMillis(MUSICAL_CHAIRS, 2_000)
        val settings = SessionSettings(getApplicationContext())
        assertEquals(2_000, settings.stopIntervalMinMillis(MUSICAL_CHAIRS).first())
        assertEquals(SessionSettings.DEFAULT_STOP_MIN_MILLIS, settings.stopIntervalMinMillis(FREEZE_DANCE).first())
    }
}
