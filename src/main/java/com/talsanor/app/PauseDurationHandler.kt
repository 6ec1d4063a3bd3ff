/*
 * Wraps a suspend pause-duration write as a plain (Int) -> Unit callback by launching it in the
 * given scope.
 */
package com.talsanor.app

import com.talsanor.app.session.SessionSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PauseDurationHandler(
    private val scope: CoroutineScope,
    private val settings: SessionSettings,
) : (Int) -> Unit {

    override fun invoke(millis: Int) {
        // Each call starts its own coroutine and returns before the write completes.
        scope.launch { settings.setPauseDurationMillis(millis) }
    }
}
