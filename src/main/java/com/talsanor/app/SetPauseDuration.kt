package com.talsanor.app

import com.talsanor.app.session.SessionSettings

/**
 * A private suspend extension that forwards a pause duration in milliseconds to SessionSettings.
 */
private suspend fun SessionSettings.setPauseDuration(millis: Int) {
    setPauseDurationMillis(millis)
}
