/*
 * Wraps a folder-picker launcher as a plain callback, and each call starts one picker request.
 */
package com.talsanor.app

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class PickFolderActionAlt(
    private val pickFolder: ManagedActivityResultLauncher<Uri?, Uri?>,
) : () -> Unit {
    override fun invoke() {
        // No initial folder is given
        pickFolder.launch(null)
    }
}
