package com.talsanor.app

// The result of the notification permission request is ignored.
internal val notificationPermissionCallback: (Boolean) -> Unit = {}
