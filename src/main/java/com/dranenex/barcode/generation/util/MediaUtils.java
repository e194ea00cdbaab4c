package com.dranenex.barcode.generation.util;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * Paths of media picked with PictureSelector.
 */
public class MediaUtils {

    /** The file path of a picked item: the real path, else the Android Q copy, else the path. */
    public static String getPath(LocalMedia media) {
        if (!TextUtils.isEmpty(media.getRealPath())) return media.getRealPath();
        if (!TextUtils.isEmpty(media.getAndroidQToPath())) return media.getAndroidQToPath();
        return media.getPath();
    }
}
