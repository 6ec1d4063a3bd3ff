package com.talsanor.engine

/** NONE: no session has started, or the last one was closed. */
enum class SessionState { NONE, PLAYING, PAUSED, ENDED }
