package com.talsanor.app

import androidx.compose.runtime.State
import com.talsanor.app.session.SessionSettings

/**
 * Toggles the stored loop setting.
 */
internal suspend fun toggleLoop(session: SessionSettings, loop: State<Boolean>) {
    // The new value is the inverse of the displayed state, not the stored one.
    session.setLoop(!loop.value)
}
