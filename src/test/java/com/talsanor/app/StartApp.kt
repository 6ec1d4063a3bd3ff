/*
 * Launches MainActivity with the document provider registered, lets Compose settle, prints every
 * node that carries text, then draws the window into a PNG.
 */
package com.talsanor.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyIsDefined
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.talsanor.stubs.LocalFolderDocumentsProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's start under Robolectric (not a test): prints the first screen's text and saves a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * The rule is empty because ActivityScenario starts the activity, and the rule only finds its
     * composition to query.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun start() {
        LocalFolderDocumentsProvider.register()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitForIdle()
        // A node's Text is a list of strings, which are joined with commas onto one line.
        compose.onAllNodes(keyIsDefined(Text)).fetchSemanticsNodes().forEach { println(it.config[Text].joinToString()) }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            // The decor view must already be laid out, since createBitmap rejects a width or
            // height of zero.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the working directory and the target folder must already
            // exist. PNG is lossless, so the quality of 100 is ignored.
            File("target/screenshot.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
