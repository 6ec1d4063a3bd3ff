/*
 * Confirming the end of the session first lowers the confirmation flag and then asks the active
 * PlaybackService to close the session.
 */
package com.talsanor.app

import androidx.compose.runtime.MutableState
import com.talsanor.app.session.PlaybackService

internal class SessionEndConfirmed(
    private val activeService: PlaybackService,
    private val showEndSessionConfirmation: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showEndSessionConfirmation.value = false
        activeService.closeSession()
    }
}
