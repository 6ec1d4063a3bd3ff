// Stand-in for the device's document storage and its pickers, which Robolectric doesn't have:
// a DocumentsProvider that serves local folders as document trees. A document's id is its
// absolute path. The start and the tests register it under Robolectric with [register].
package com.talsanor.stubs

import android.Manifest
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.DocumentsProvider
import android.webkit.MimeTypeMap
import java.io.File
import org.robolectric.Robolectric

class LocalFolderDocumentsProvider : DocumentsProvider() {
    override fun onCreate() = true

    /**
     * This gives a cursor with no rows, so the stub lists no roots at all, unlike device storage
     * providers, which report their roots.
     */
    override fun queryRoots(projection: Array<out String>?): Cursor = MatrixCursor(projection)

    override fun queryDocument(documentId: String, projection: Array<out String>?): Cursor =
        rows(projection, listOf(File(documentId)))

    override fun queryChildDocuments(parentId: String, projection: Array<out String>?, sortOrder: String?): Cursor =
        rows(projection, File(parentId).listFiles().orEmpty().sortedBy { it.name })

    override fun isChildDocument(parentId: String, documentId: String) = documentId.startsWith("$parentId/")

    override fun openDocument(documentId: String, mode: String, signal: CancellationSignal?): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(documentId), ParcelFileDescriptor.parseMode(mode))

    /**
     * The MIME type is ignored, so a request for Document.MIME_TYPE_DIR gets an empty file here
     * instead of the folder the contract asks for.
     */
    override fun createDocument(parentId: String, mimeType: String, displayName: String): String =
        File(parentId, displayName).apply { createNewFile() }.path

    private fun rows(projection: Array<out String>?, files: List<File>) =
        MatrixCursor(projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID)).apply {
            files.forEach { file ->
                val mimeType = if (file.isDirectory) Document.MIME_TYPE_DIR
                else MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
                newRow().add(Document.COLUMN_DOCUMENT_ID, file.path)
                    .add(Document.COLUMN_DISPLAY_NAME, file.name)
                    .add(Document.COLUMN_MIME_TYPE, mimeType)
            }
        }

    companion object {
        const val AUTHORITY = "com.talsanor.stubs.documents"

        fun register() {
            val info = ProviderInfo().apply {
                authority = AUTHORITY
                exported = true
                grantUriPermissions = true
                readPermission = Manifest.permission.MANAGE_DOCUMENTS
                writePermission = Manifest.permission.MANAGE_DOCUMENTS
            }
            Robolectric.buildContentProvider(LocalFolderDocumentsProvider::class.java).create(info)
        }

        fun treeUri(folder: File): Uri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, folder.path)
    }
}
