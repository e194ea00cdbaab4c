/*
 * Builds Android share intents for files and text and opens the system chooser. File paths become
 * content URIs through the app's FileProvider on API 24 and later, or file URIs before that. For
 * multi-file shares of media types, the MediaStore lookup in MediaUtils is tried first, with the
 * FileProvider route as the fallback. One file goes through ACTION_SEND and several through
 * ACTION_SEND_MULTIPLE; when nothing can be shared, a toast naming the title appears instead of a
 * chooser.
 */
package com.dranenex.barcode.generation.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.doris.media.picker.utils.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.dranenex.barcode.generation.R;

public class ShareUtils {

    /**
     * Returns null when the file does not exist. getUriForFile throws IllegalArgumentException if
     * no provider has this authority or the file lies outside that provider's configured paths.
     */
    private static Uri getShareUri(Context context, String filePath){
        Uri uri = null;
        final File file = new File(filePath);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (file.exists()) {
                uri = Uri.fromFile(file);
            }
        } else {
            if (file.exists()) {
                uri = FileProvider.getUriForFile(context, "com.dranenex.barcode.generation.fileprovider",file);
            }
        }
        return uri;
    }


    private static ArrayList<Uri> buildShareUris(Context context, List<String> filePaths, String type) {
        ArrayList<Uri> uris = new ArrayList<>();
        // Types containing "application" go straight to FileProvider URIs. Other types choose the
        // image, video or, failing both, audio MediaStore lookup, and fall back to getShareUri
        // when that lookup finds nothing. Unresolvable paths are dropped, so the list can be
        // shorter than filePaths or empty.
        if (type.contains("application")) {
            for (String item : filePaths) {
                Uri uri = getShareUri(context, item);
                if (uri != null) {
                    uris.add(uri);
                }
            }
        } else {
            for (String item : filePaths) {
                Uri uri = null;
                if (type.contains("image")) {
                    uri = MediaUtils.getImageContentUri(context, item);
                } else if (type.contains("video")) {
                    uri = MediaUtils.getVideoContentUri(context, item);
                } else {
                    uri = MediaUtils.getAudioContentUri(context, item);
                }
                if (uri != null) {
                    uris.add(uri);
                } else {
                    uri = getShareUri(context, item);
                    if (uri != null) {
                        uris.add(uri);
                    }
                }

            }
        }
        return uris;
    }

    public static void shareFile(Context context, String filePath, String type, String title) {
        File file = new File(filePath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri uri = FileProvider.getUriForFile(context, "com.dranenex.barcode.generation.fileprovider",
                        file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            intent.setType(type);
            // setFlags replaces the read grant added earlier, which is why the grant is added
            // again right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, title));
        } else {
            Toast.makeText(context, title + "不存在", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareFiles(Context context, List<String> filePaths, String type, String title) {
        ArrayList<Uri> uris = buildShareUris(context, filePaths, type);
        // An empty result, including one from an empty filePaths, shows the toast instead of the
        // chooser.
        if (uris.isEmpty()) {
            Toast.makeText(context, title + "不存在", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setType(type);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置发送多个文件的intent的Action常量
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);//发送多个文件，这里必须是集合ArrayList
            context.startActivity(Intent.createChooser(intent, title));
        }
    }

    public static void shareDocument(Context context, String filePath) {
        shareFileWithTitle(context, filePath, "分享文件");
    }

    public static void shareFileWithTitle(Context context, String filePath, String title) {
        shareFile(context, filePath, "application/*", title);
    }

    public static void shareImages(Context context, List<String> filePaths) {
        // Exactly one path uses shareFile's single-item send; any other count, zero included, goes
        // to shareFiles.
        if (filePaths.size() == 1) {
            shareFile(context, filePaths.get(0), "image/*", "分享图片");
        } else {
            shareFiles(context, filePaths, "image/*", "分享图片");
        }
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser is titled with the app name.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
    }
}
