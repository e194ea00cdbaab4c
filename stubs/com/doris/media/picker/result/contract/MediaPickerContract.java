// Stand-in for the doris media picker's MediaPickerContract
// (com.doris.media.picker.result.contract.MediaPickerContract): opens the system picker
// (ACTION_GET_CONTENT) for the parameter's type and turns the returned Uri(s) into MediaModels
// whose path is a real file (content Uris are copied into the app's cache first).
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    // Kept from createIntent (the application context) to copy content Uris in parseResult, which
    // gets none; static so a contract registered again after recreation still has it.
    private static Context context;
    private int max = 1;

    @Override
    public Intent createIntent(Context context, MediaPickerParameter input) {
        MediaPickerContract.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        MediaPickerParameter parameter = input == null ? new MediaPickerParameter() : input;
        this.max = Math.max(1, parameter.getMax());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(parameter.getType());
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (max > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        List<MediaModel> data = new ArrayList<>();
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return new MediaPickerResult(false, data);
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && intent.getData() != null) {
            uris.add(intent.getData());
        }
        for (Uri uri : uris) {
            if (data.size() >= max) {
                break;
            }
            MediaModel model = toModel(uri);
            if (model != null) {
                data.add(model);
            }
        }
        return new MediaPickerResult(!data.isEmpty(), data);
    }

    private MediaModel toModel(Uri uri) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            return new MediaModel(file.getName(), file.getAbsolutePath());
        }
        if (context == null) {
            return null;
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w("MediaPicker", "no display name for " + uri, e);
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "picked";
        }
        File dir = new File(context.getCacheDir(), "media_picker");
        dir.mkdirs();
        File target = new File(dir, System.currentTimeMillis() + "_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Log.w("MediaPicker", "cannot copy " + uri, e);
            return null;
        }
        return new MediaModel(name, target.getAbsolutePath());
    }
}
