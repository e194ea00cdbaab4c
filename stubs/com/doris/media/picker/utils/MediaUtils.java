// Stand-in for the doris media picker's MediaUtils (com.doris.media.picker.utils.MediaUtils):
// media-scanner notification of a saved file and the MediaStore content Uri of a file path.
package com.doris.media.picker.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaUtils {

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static Uri getImageContentUri(Context context, String path) {
        return getContentUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static Uri getVideoContentUri(Context context, String path) {
        return getContentUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static Uri getAudioContentUri(Context context, String path) {
        return getContentUri(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, path);
    }

    /**
     * The row of the given collection whose file is path, or null when MediaStore has none.
     */
    private static Uri getContentUri(Context context, Uri collection, String path) {
        try (Cursor cursor = context.getContentResolver().query(collection,
                new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
