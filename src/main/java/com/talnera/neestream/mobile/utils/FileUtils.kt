package com.talnera.neestream.mobile.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import java.io.File

object FileUtils {

    /**
     * Path of a file on disk for the uri: the file itself, the media store's path, or else a copy
     * of the content in the cache folder.
     */
    fun getRealPath(context: Context, uri: Uri): String {
        // A file uri already names its path.
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path!!
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            val column = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            // The column index is -1 when the provider lacks the DATA column. A null path falls
            // through to the copy.
            if (column >= 0 && it.moveToFirst() && it.getString(column) != null) return it.getString(column)
        }
        // The copy is named after the last path segment, so two uris that end alike write to the
        // same cache file.
        val copy = File(context.cacheDir, uri.lastPathSegment!!.substringAfterLast('/'))
        context.contentResolver.openInputStream(uri)!!.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy.path
    }
}
