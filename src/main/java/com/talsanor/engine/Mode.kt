/*
 * The two game modes; each keeps its own stop interval settings.
 */
package com.talsanor.engine

enum class Mode { FREEZE_DANCE, MUSICAL_CHAIRS }
