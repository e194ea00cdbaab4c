/*
 * Queries one or more MediaStore collections on a background thread and returns them as one merged
 * list through MediaLoadCallback. The three public entry points differ only in which collections
 * they pass to load, each paired with a media-type code (1, 2 or 3) that is stored on every
 * PickerMediaItem. Each row's modification date is kept beside its item until the final sort, then
 * dropped.
 */
package com.dranenex.barcode.generation.picker

import android.app.Activity
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import kotlin.concurrent.thread

/**
 * Reads the device's images, videos and audio from MediaStore, newest first, off the main thread;
 * the result arrives on the main thread.
 */
object MediaLoader {

    interface MediaLoadCallback {
        fun onLoaded(itemList: ArrayList<PickerMediaItem>)
    }

    @JvmStatic
    fun loadImages(activity: Activity, callback: MediaLoadCallback) {
        load(activity, callback, listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI to 1))
    }

    @JvmStatic
    fun loadVideos(activity: Activity, callback: MediaLoadCallback) {
        load(activity, callback, listOf(MediaStore.Video.Media.EXTERNAL_CONTENT_URI to 2))
    }

    @JvmStatic
    fun loadAll(activity: Activity, callback: MediaLoadCallback) {
        load(
            activity, callback, listOf(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI to 1,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI to 2,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI to 3
            )
        )
    }

    /**
     * Reads every source, collects (date modified, item) pairs, sorts them, then posts the list to
     * the UI thread.
     */
    private fun load(activity: Activity, callback: MediaLoadCallback, sources: List<Pair<Uri, Int>>) {
        thread {
            val found = ArrayList<Pair<Long, PickerMediaItem>>()
            for ((contentUri, mediaType) in sources) {
                // The cursor is read by position, so this order fixes the indexes used below: 0
                // id, 1 path, 2 name, 3 date.
                val projection = arrayOf(
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.DATE_MODIFIED
                )
                // A null cursor skips that source; use closes the cursor even if reading throws.
                activity.contentResolver.query(contentUri, projection, null, null, null)?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(0)
                        // This uri becomes the item's identity, since PickerMediaItem equality
                        // compares uris only.
                        val uri = ContentUris.withAppendedId(contentUri, id).toString()
                        val item = PickerMediaItem(uri, cursor.getString(1) ?: "", cursor.getString(2) ?: "", mediaType)
                        found.add(cursor.getLong(3) to item)
                    }
                }
            }
            // Sorting after all sources are read interleaves kinds. For example, an image dated
            // 200 and a video dated 300 come out video first. The sort is stable, so equal dates
            // keep source order.
            val items = ArrayList(found.sortedByDescending { it.first }.map { it.second })
            activity.runOnUiThread { callback.onLoaded(items) }
        }
    }
}
