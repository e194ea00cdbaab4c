package com.dranenex.barcode.generation.picker;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * One picked or pickable media file: its content uri, file path, name and kind (1 image, 2 video,
 * 3 audio). Two items are the same when their uris are. Serializable as well, since the picker
 * returns its selection as a plain list extra.
 */
public class PickerMediaItem implements Parcelable, Serializable {
    private String uri;
    private String path;
    private String name;
    private int mediaType;

    public PickerMediaItem(String uri, String path, String name, int mediaType) {
        this.uri = uri;
        this.path = path;
        this.name = name;
        this.mediaType = mediaType;
    }

    protected PickerMediaItem(Parcel in) {
        uri = in.readString();
        path = in.readString();
        name = in.readString();
        mediaType = in.readInt();
    }

    public String getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getMediaType() {
        return mediaType;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof PickerMediaItem && uri != null && uri.equals(((PickerMediaItem) obj).uri);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(mediaType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerMediaItem> CREATOR = new Creator<PickerMediaItem>() {
        @Override
        public PickerMediaItem createFromParcel(Parcel in) {
            return new PickerMediaItem(in);
        }

        @Override
        public PickerMediaItem[] newArray(int size) {
            return new PickerMediaItem[size];
        }
    };
}
