/*
 * Hides the end-session confirmation by setting its flag to false, without calling closeSession.
 */
package com.talsanor.app

import androidx.compose.runtime.MutableState

internal class SessionEndDismiss(
    private val showEndSessionConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showEndSessionConfirmation.value = false
    }
}
