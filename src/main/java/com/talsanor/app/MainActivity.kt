/*
 * Hosts the whole screen. The user picks a track or a folder with the system document pickers, and
 * a folder may offer its playlist files or a scan of the folder. The resulting track list is
 * reviewed before it goes to the session controls. Every pick result lands in the shared selection
 * state: Loading is set first, then the repository's coroutine writes the final state. The
 * reviewed playlist is kept apart and cleared whenever the selection changes, so SessionScreen
 * only receives a list the user confirmed for the current pick.
 */
package com.talsanor.app

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts.OpenDocument
import androidx.activity.result.contract.ActivityResultContracts.OpenDocumentTree
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talsanor.app.playlist.PlaylistRepository
import com.talsanor.app.playlist.PlaylistSelectionState
import com.talsanor.app.playlist.PlaylistSelectionState.*
import com.talsanor.engine.Playlist
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Only sets the Compose content; all screen state lives in the remembered values below and is
 * rebuilt when the activity is recreated.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MaterialTheme { MainScreen() } }
    }
}

@Composable
private fun MainScreen() {
    val context = LocalContext.current
    // Dispatchers.Main: the repository's work returns to the main thread.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // Remembered so that one repository serves every pick for as long as MainScreen stays
    // composed.
    val repository = remember { PlaylistRepository(context) }
    val selection = remember { mutableStateOf<PlaylistSelectionState>(NotSelected) }
    // Keyed on the selection, so any new state, even Loading, drops the reviewed list, and the
    // session controls get null until the list is confirmed again.
    val reviewed = remember(selection.value) { mutableStateOf<Playlist?>(null) }
    // Runs each time this screen enters composition, so after the activity is recreated the last
    // pick is read back; Loading shows until it returns.
    LaunchedEffect(Unit) {
        selection.value = Loading
        selection.value = withContext(Dispatchers.Main) { repository.restoreLastPick() }
    }
    // Turns a suspend pick function into a picker callback. A null URI means the picker returned
    // nothing; otherwise Loading is shown at once, and the pick function writes the final state
    // into selection from its coroutine.
    fun onPicked(pick: suspend (PlaylistRepository, Uri, MutableState<PlaylistSelectionState>) -> Unit): (Uri?) -> Unit = { uri ->
        if (uri == null) {
            selection.value = PickerCancelled
        } else {
            selection.value = Loading
            scope.launch { pick(repository, uri, selection) }
        }
    }
    val trackPicker = rememberLauncherForActivityResult(OpenDocument(), onPicked(::pickTrack))
    val folderPicker = rememberLauncherForActivityResult(OpenDocumentTree(), onPicked(::pickFolder))
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(describe(selection.value), style = MaterialTheme.typography.titleMedium)
        Row {
            Button(PickTrackAction(trackPicker), Modifier.padding(end = 8.dp)) { Text(stringResource(R.string.pick_track)) }
            Button(PickFolderAction(folderPicker)) { Text(stringResource(R.string.pick_folder)) }
        }
        // A folder with playlist files gets one button per file plus a scan of the whole folder,
        // and a selected list is shown for review until it is confirmed; other states add nothing
        // here.
        when (val state = selection.value) {
            is FolderChoice -> {
                val pickFile = PlaylistFilePick(state) { folder, file ->
                    scope.launch { onPickPlaylistFile(repository, folder, file, selection) }
                }
                state.playlistFiles.forEach { TextButton(PlaylistFileChoiceOnPick(pickFile, it)) { Text(it.displayName) } }
                TextButton(RawFolderScanPick(state) { scope.launch { onPickRawFolderScan(repository, it, selection) } }) {
                    Text(stringResource(R.string.scan_folder))
                }
            }
            is Selected -> if (reviewed.value == null) PlaylistReview(state, repository, reviewed)
            else -> {}
        }
        // Always composed, so the session settings show even before any list is confirmed.
        SessionScreen(reviewed.value)
    }
}

@Composable
private fun describe(state: PlaylistSelectionState): String = when (state) {
    NotSelected -> stringResource(R.string.state_not_selected)
    Loading -> stringResource(R.string.state_loading)
    PickerCancelled -> stringResource(R.string.state_picker_cancelled)
    is PermissionUnavailable -> stringResource(R.string.state_permission_unavailable)
    is Empty -> stringResource(R.string.state_empty, state.displayName)
    is FolderChoice -> stringResource(R.string.state_folder_choice, state.folderName)
    is Selected -> stringResource(R.string.state_selected, state.displayName, state.playlist.tracks.size)
}

@Composable
private fun PlaylistReview(selected: Selected, repository: PlaylistRepository, reviewed: MutableState<Playlist?>) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // Keyed on the selection, so a new list starts from its unedited tracks.
    val editedTracks = remember(selected) { mutableStateOf(selected.playlist.tracks) }
    val showSaveDialog = remember { mutableStateOf(false) }
    val filenameInput = remember { mutableStateOf("") }
    val saveMessage = remember { mutableStateOf("") }
    val pendingOverwriteFilename = remember { mutableStateOf<String?>(null) }
    editedTracks.value.forEachIndexed { index, track ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Entries with no file behind them stay in the list under the missing label, e.g.
            // "lost.mp3 (missing)".
            Text(if (track.missing) stringResource(R.string.track_missing, track.name) else track.name, Modifier.weight(1f))
            TextButton(PlaylistReviewMoveUp(index, editedTracks)) { Text(stringResource(R.string.move_up)) }
            TextButton(PlaylistReviewMoveDown(index, editedTracks)) { Text(stringResource(R.string.move_down)) }
            TextButton(PlaylistReviewRemove(index, editedTracks)) { Text(stringResource(R.string.remove)) }
        }
    }
    if (saveMessage.value.isNotEmpty()) Text(saveMessage.value)
    // Only a selection that carries a folder URI can be saved back as a playlist file.
    val folder = selected.folderUriString
    Row {
        if (folder != null) {
            Button({ showSaveDialog.value = true }, Modifier.padding(end = 8.dp)) { Text(stringResource(R.string.save_as_playlist)) }
        }
        // Passes the edited order to ReviewedTracksHandler; once reviewed is set, MainScreen stops
        // composing this review.
        Button({ ReviewedTracksHandler(selected, reviewed)(editedTracks.value) }) { Text(stringResource(R.string.use_list)) }
    }
    // Also makes folder non-null for the save handlers below.
    if (folder == null) return
    if (showSaveDialog.value) {
        val save = PlaylistReviewSave(
            scope, showSaveDialog, editedTracks, filenameInput, repository, folder, context, saveMessage,
            pendingOverwriteFilename,
        )
        Prompt(R.string.save, R.string.cancel, save, PlaylistReviewCloseSaveDialog(showSaveDialog)) {
            TextField(
                filenameInput.value, PlaylistReviewFilenameInput(filenameInput),
                label = { Text(stringResource(R.string.filename)) },
            )
        }
    }
    // Shown while pendingOverwriteFilename holds a name; the save, overwrite and dismiss handlers
    // all get that state.
    pendingOverwriteFilename.value?.let { name ->
        val overwrite = PlaylistReviewSaveOverwrite(
            scope, pendingOverwriteFilename, editedTracks, repository, folder, name, context, saveMessage,
        )
        Prompt(R.string.overwrite, R.string.cancel, overwrite, PlaylistReviewDismissOverwrite(pendingOverwriteFilename)) {
            Text(stringResource(R.string.overwrite_prompt, name))
        }
    }
}
