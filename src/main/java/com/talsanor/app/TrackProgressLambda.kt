package com.talsanor.app

/**
 * Captures one progress value; every call returns that same snapshot.
 */
internal class TrackProgressLambda(private val progress: Float) : () -> Float {
    override fun invoke(): Float = progress
}
