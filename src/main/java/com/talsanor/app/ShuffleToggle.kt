/*
 * Flips shuffle by writing the inverse of the current state value to the session.
 */
package com.talsanor.app

import androidx.compose.runtime.State
import com.talsanor.app.session.SessionSettings

/**
 * Toggles the stored shuffle setting.
 */
internal suspend fun toggleShuffle(session: SessionSettings, shuffle: State<Boolean>) {
    session.setShuffle(!shuffle.value)
}
