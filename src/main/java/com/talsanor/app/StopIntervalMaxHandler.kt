/*
 * The click handler for the maximum stop interval chips when no session runs. Each chosen value
 * goes to setStopIntervalMaxMillis together with the settings and the mode state.
 */
package com.talsanor.app

import androidx.compose.runtime.State
import com.talsanor.app.session.SessionSettings
import com.talsanor.engine.Mode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Forwards a changed session value to the settings in a new coroutine.
 */
internal class StopIntervalMaxHandler(
    private val scope: CoroutineScope,
    private val sessionSettings: SessionSettings,
    private val modeState: State<Mode>,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // Returns at once; the update runs later in its own coroutine on scope, one coroutine per
        // call.
        scope.launch { setStopIntervalMaxMillis(sessionSettings, modeState, value) }
    }
}
