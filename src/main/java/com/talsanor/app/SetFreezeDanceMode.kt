/*
 * Suspends while the session settings switch the mode to freeze dance.
 */
package com.talsanor.app

import com.talsanor.app.session.SessionSettings
import com.talsanor.engine.Mode

suspend fun setFreezeDanceMode(settings: SessionSettings) {
    settings.setMode(Mode.FREEZE_DANCE)
}
