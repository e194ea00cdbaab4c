// Stand-in for the doris media picker's MediaPickerResult
// (com.doris.media.picker.result.MediaPickerResult): whether anything was picked, and what.
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerResult {

    private final boolean picker;
    private final List<MediaModel> data;

    public MediaPickerResult(boolean picker, List<MediaModel> data) {
        this.picker = picker;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public boolean isPicker() {
        return picker;
    }

    public List<MediaModel> getData() {
        return data;
    }

    /**
     * The path of the first picked file, "" when nothing was picked.
     */
    public String getFirstPath() {
        return data.isEmpty() ? "" : data.get(0).getPath();
    }
}
