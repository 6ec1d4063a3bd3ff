package com.talsanor.engine

/** [number] counts from 1; no name when no track plays. */
data class TrackStatus(val name: String? = null, val number: Int = 0, val count: Int = 0)
