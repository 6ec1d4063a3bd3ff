package com.talsanor.app

import androidx.compose.runtime.MutableState

// Records whether a session is active.
internal class SessionActiveSetter(
    private val sessionActiveState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(active: Boolean) {
        // Writing the Compose state makes composables that read it recompose.
        sessionActiveState.value = active
    }
}
