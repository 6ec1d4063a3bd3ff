/*
 * Tests PlaylistRepository against a temporary folder named party, which
 * LocalFolderDocumentsProvider serves as a document tree. Each test writes files into the folder,
 * hands the repository the folder's tree URI and checks the selection state it returns. setUp must
 * register the provider and create the folder before any test reads folderUri.
 */
package com.talsanor.app

import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.talsanor.app.playlist.PlaylistRepository
import com.talsanor.app.playlist.PlaylistSelectionState.Empty
import com.talsanor.app.playlist.PlaylistSelectionState.FolderChoice
import com.talsanor.app.playlist.PlaylistSelectionState.PermissionUnavailable
import com.talsanor.app.playlist.PlaylistSelectionState.Selected
import com.talsanor.app.playlist.SelectionKind.FOLDER
import com.talsanor.stubs.LocalFolderDocumentsProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaylistRepositoryTest {
    @get:Rule val temp = TemporaryFolder()
    private val repository = PlaylistRepository(getApplicationContext())
    private lateinit var folder: File
    /**
     * A getter, so the URI is built only after setUp has assigned the folder; a plain val would
     * read the lateinit too early and throw.
     */
    private val folderUri get() = LocalFolderDocumentsProvider.treeUri(folder)

    @Before fun setUp() {
        LocalFolderDocumentsProvider.register()
        folder = temp.newFolder("party")
    }

    /**
     * The content is only there so each file exists and is not empty.
     */
    private fun files(vararg names: String) = names.forEach { File(folder, it).writeText("x") }

    @Test fun rawScanKeepsOnlyAudioFiles() = runBlocking {
        files("notes.txt")
        // A directory whose name ends in .mp3, plus a text file, still count as no tracks, so the
        // result is Empty.
        File(folder, "old.mp3").mkdir()
        assertEquals(Empty("party", FOLDER), repository.selectFolder(folderUri))
        files("b.MP3", "a.ogg")
        val selected = repository.chooseRawFolderScan(folderUri.toString()) as Selected
        // The upper-case .MP3 is accepted, extensions are dropped, and the tracks come back as a
        // then b.
        assertEquals(listOf("a", "b"), selected.playlist.tracks.map { it.name })
    }

    @Test fun playlistFileEntriesKeepTheirOrderAndMissingOnesStay() = runBlocking {
        files("a.mp3", "b.mp3")
        // The header line and the blank line give no entries, and lost.mp3 names a file that does
        // not exist.
        File(folder, "mix.M3U").writeText("#EXTM3U\nb.mp3\n\nlost.mp3\na.mp3\n")
        // A playlist file in the folder, found despite its upper-case extension, makes the
        // repository offer a FolderChoice.
        val choice = repository.selectFolder(folderUri) as FolderChoice
        val selected = repository.choosePlaylistFile(choice.folderUriString, choice.playlistFiles.single()) as Selected
        // Found entries lose their extension, while the missing one keeps its written name and is
        // flagged missing.
        assertEquals(listOf("b" to false, "lost.mp3" to true, "a" to false), selected.playlist.tracks.map { it.name to it.missing })
    }

    @Test fun lastPickWithoutItsPermissionIsUnavailable() = runBlocking {
        files("a.mp3")
        // This selection is what restoreLastPick below looks for once its persisted permission has
        // been released.
        repository.selectFolder(folderUri)
        getApplicationContext<android.content.Context>().contentResolver
            .releasePersistableUriPermission(folderUri, FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION)
        assertEquals(PermissionUnavailable(null, FOLDER), repository.restoreLastPick())
    }
}
