/*
 * Stores a new maximum stop interval for the mode the state holds at call time.
 */
package com.talsanor.app

import androidx.compose.runtime.State
import com.talsanor.app.session.SessionSettings
import com.talsanor.engine.Mode

suspend fun setStopIntervalMaxMillis(settings: SessionSettings, modeState: State<Mode>, millis: Int) {
    settings.setStopIntervalMaxMillis(modeState.value, millis)
}
