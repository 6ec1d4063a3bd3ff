/*
 * Each setting is read as a Flow and written with suspend setters, over one SharedPreferences
 * file. A write bumps the changes counter, which makes every read flow re-read its preference.
 * distinctUntilChanged then drops the values that did not change.
 */
package com.talsanor.app.session

import android.content.Context
import android.content.SharedPreferences
import com.talsanor.engine.Mode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Kept on the device; the stop interval for each mode. */
class SessionSettings(context: Context) {
    private val prefs = context.getSharedPreferences("session_settings", Context.MODE_PRIVATE)
    /**
     * Starts at 0, so a new collector gets the stored value at once.
     */
    private val changes = MutableStateFlow(0)

    val mode: Flow<Mode> = read { Mode.valueOf(prefs.getString("mode", null) ?: Mode.FREEZE_DANCE.name) }
    val pauseDurationMillis: Flow<Int> = read { prefs.getInt("pause_duration_millis", DEFAULT_PAUSE_MILLIS) }
    val shuffle: Flow<Boolean> = read { prefs.getBoolean("shuffle", false) }
    val loop: Flow<Boolean> = read { prefs.getBoolean("loop", false) }

    /**
     * The keys carry the mode name, e.g. MUSICAL_CHAIRS_stop_min, so each mode keeps its own
     * interval.
     */
    fun stopIntervalMinMillis(mode: Mode): Flow<Int> = read { prefs.getInt("${mode}_stop_min", DEFAULT_STOP_MIN_MILLIS) }

    fun stopIntervalMaxMillis(mode: Mode): Flow<Int> = read { prefs.getInt("${mode}_stop_max", DEFAULT_STOP_MAX_MILLIS) }

    suspend fun setMode(mode: Mode) = write { putString("mode", mode.name) }

    suspend fun setStopIntervalMinMillis(mode: Mode, millis: Int) = write { putInt("${mode}_stop_min", millis) }

    suspend fun setStopIntervalMaxMillis(mode: Mode, millis: Int) = write { putInt("${mode}_stop_max", millis) }

    suspend fun setPauseDurationMillis(millis: Int) = write { putInt("pause_duration_millis", millis) }

    suspend fun setShuffle(shuffle: Boolean) = write { putBoolean("shuffle", shuffle) }

    suspend fun setLoop(loop: Boolean) = write { putBoolean("loop", loop) }

    private fun <T> read(value: () -> T): Flow<T> = changes.map { value() }.distinctUntilChanged()

    private fun write(edit: SharedPreferences.Editor.() -> Unit) {
        // apply writes to disk later but updates the in-memory values at once, so the re-read
        // triggered next sees the new value.
        prefs.edit().apply(edit).apply()
        changes.value++
    }

    companion object {
        const val DEFAULT_STOP_MIN_MILLIS = 5_000
        const val DEFAULT_STOP_MAX_MILLIS = 20_000
        const val DEFAULT_PAUSE_MILLIS = 5_000
    }
}
