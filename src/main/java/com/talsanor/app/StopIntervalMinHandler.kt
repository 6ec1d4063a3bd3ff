/*
 * A callback that saves a new per-mode minimum stop interval, launched in the given scope.
 */
package com.talsanor.app

import androidx.compose.runtime.State
import com.talsanor.app.session.SessionSettings
import com.talsanor.engine.Mode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StopIntervalMinHandler(
    private val scope: CoroutineScope,
    private val settings: SessionSettings,
    private val modeState: State<Mode>,
) : (Int) -> Unit {

    override fun invoke(millis: Int) {
        // The mode is read when the coroutine runs, not when invoke is called.
        scope.launch { settings.setStopIntervalMinMillis(modeState.value, millis) }
    }
}
