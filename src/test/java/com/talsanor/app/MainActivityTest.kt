/*
 * Drives MainActivity under Robolectric through its Compose semantics tree. The picker buttons are
 * clicked, and each launched picker intent is answered directly on the shadow activity. The real
 * pick handling then runs against files in a temporary folder named party. Session tests bind the
 * screen to a PlaybackService created by Robolectric and give its tracks shadow media info. They
 * advance the main looper by hand, so stops and pauses happen in virtual time.
 */
package com.talsanor.app

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract.buildDocumentUriUsingTree
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.talsanor.app.session.PlaybackService
import com.talsanor.stubs.LocalFolderDocumentsProvider.Companion.register
import com.talsanor.stubs.LocalFolderDocumentsProvider.Companion.treeUri
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val temp = TemporaryFolder()
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private lateinit var folder: File

    /**
     * Waits for the start-up restore to finish with nothing selected before any test clicks.
     */
    @Before fun setUp() {
        register()
        folder = temp.newFolder("party")
        waitFor("Nothing selected")
    }

    /**
     * Looks at all matching nodes, so text shown twice, as in the end session prompt, does not
     * fail it.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shows(text) }

    private fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    /**
     * The click launches the picker. Its intent is answered with result code -1, which is
     * Activity.RESULT_OK, and the given URI as data; a null URI leads to "Picker cancelled".
     */
    private fun pick(button: String, uri: Uri?) {
        click(button)
        val activity = shadowOf(compose.activity)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, -1, Intent().setData(uri))
    }

    /**
     * A document URI inside the folder's tree, whose document ID is the file's path.
     */
    private fun trackUri(name: String) = buildDocumentUriUsingTree(treeUri(folder), File(folder, name).path)

    private fun pickFolder(vararg names: String) {
        names.forEach { File(folder, it).writeText("x") }
        pick("Pick folder", treeUri(folder))
    }

    /** Picks a folder of one-minute tracks and hands the service's binder to bindService. */
    private fun bindService(vararg names: String) {
        val app = compose.activity.application
        val service = Robolectric.buildService(PlaybackService::class.java).create().get()
        // Robolectric answers bindService for this component with the created service's binder, so
        // the screen talks to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackService::class.java), service.onBind(null))
        names.forEach {
            // Registered under the same document URIs the tracks will carry, with no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, trackUri(it)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        }
        pickFolder(*names)
        waitFor("party, tracks: ${names.size}")
    }

    private fun startSession() {
        bindService("a.mp3")
        click("Use this list")
        click("Start")
    }

    private fun advanceUntil(text: String, maxMillis: Int) {
        // Checks every 250 ms of virtual time up to maxMillis, e.g. 81 checks for 20_000, and
        // fails naming the text it did not find.
        for (waited in 0..maxMillis step 250) {
            if (shows(text)) return
            ShadowLooper.idleMainLooper(250, MILLISECONDS)
            compose.waitForIdle()
        }
        throw AssertionError(text)
    }

    @Test fun pickTrack() {
        File(folder, "song.mp3").writeText("x")
        pick("Pick track", trackUri("song.mp3"))
        waitFor("song.mp3, tracks: 1")
    }

    @Test fun cancelledPickerIsShown() {
        pick("Pick folder", null)
        waitFor("Picker cancelled")
    }

    @Test fun folderWithPlaylistFilesOffersThem() {
        pickFolder("a.mp3", "mix.m3u")
        waitFor("Playlist files in party")
        compose.onNodeWithText("mix.m3u").assertExists()
    }

    @Test fun choosePlaylistFile() {
        File(folder, "mix.m3u").writeText("b.mp3\nlost.mp3\n")
        pickFolder("b.mp3")
        waitFor("mix.m3u")
        click("mix.m3u")
        waitFor("mix.m3u, tracks: 2")
        compose.onNodeWithText("lost.mp3 (missing)").assertExists()
    }

    @Test fun scanFolderInstead() {
        pickFolder("a.mp3", "mix.m3u")
        waitFor("Scan the folder instead")
        click("Scan the folder instead")
        waitFor("party, tracks: 1")
    }

    @Test fun lastPickIsRestoredAtStart() {
        pickFolder("a.mp3")
        waitFor("party, tracks: 1")
        compose.activityRule.scenario.recreate()
        waitFor("party, tracks: 1")
    }

    /**
     * With a, b, c: Up on the first row changes nothing, Down on it gives b, a, c, and Remove on
     * the third row leaves b, a. So track 1 of 2 is b.
     */
    @Test fun reviewedListIsWhatPlays() {
        bindService("a.mp3", "b.mp3", "c.mp3")
        compose.onAllNodesWithText("Up")[0].performClick()
        compose.onAllNodesWithText("Down")[0].performClick()
        compose.onAllNodesWithText("Remove")[2].performClick()
        click("Use this list")
        click("Start")
        waitFor("Track 1 of 2: b")
    }

    /**
     * The second save, after removing a, reuses the name, so the overwrite prompt must appear.
     * Overwriting leaves only b in the file, under the #EXTM3U header.
     */
    @Test fun saveReviewedListAsPlaylistFile() {
        pickFolder("a.mp3", "b.mp3")
        waitFor("party, tracks: 2")
        fun save(message: String) {
            click("Save as playlist")
            compose.onNodeWithText("File name").performTextReplacement("mix")
            click("Save")
            waitFor(message)
        }
        save("Saved mix.m3u")
        compose.onAllNodesWithText("Remove")[0].performClick()
        save("mix.m3u exists. Overwrite it?")
        click("Overwrite")
        compose.waitUntil(10_000) { File(folder, "mix.m3u").readText() == "#EXTM3U\nb.mp3\n" }
    }

    /**
     * Every choice differs from the defaults, so its being selected after recreation shows that it
     * was stored.
     */
    @Test fun settingsAreKeptAcrossRestart() {
        val choices = listOf("Musical chairs", "min 2 s", "max 30 s", "pause 3 s", "Shuffle", "Loop")
        choices.forEach { click(it) }
        compose.activityRule.scenario.recreate()
        choices.forEach { compose.onNodeWithText(it).assertIsSelected() }
    }

    /**
     * With the default interval of 5 to 20 s, the stop comes within 20 s. The full default pause
     * of 5 s shows at that moment, and play resumes within 5 s more.
     */
    @Test fun sessionStopsTheMusicAndPlaysOn() {
        startSession()
        waitFor("Track 1 of 1: a")
        advanceUntil("Freeze dance: Paused", 20_000)
        compose.onNodeWithText("Music again in 5 s").assertExists()
        advanceUntil("Freeze dance: Playing", 5_000)
    }

    /**
     * The pause chip, clicked during the session, reaches the running service, so the very next
     * pause lasts 3 s.
     */
    @Test fun pauseChosenDuringSessionAppliesAtOnce() {
        startSession()
        click("pause 3 s")
        advanceUntil("Freeze dance: Paused", 20_000)
        compose.onNodeWithText("Music again in 3 s").assertExists()
    }

    @Test fun endSessionAsksFirst() {
        startSession()
        click("End session")
        click("Keep playing")
        waitFor("Freeze dance: Playing")
        click("End session")
        // The button and the prompt's confirm both read "End session"; onLast picks the prompt's.
        compose.onAllNodesWithText("End session").onLast().performClick()
        waitFor("No session")
    }
}
