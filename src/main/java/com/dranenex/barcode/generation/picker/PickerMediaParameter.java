/*
 * Carries picker options between components as a Parcelable. Values are written and read back in
 * the fixed order type, maxCount, minCount.
 */
package com.dranenex.barcode.generation.picker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Options of the media picker: type 1 images, 2 videos, else audio; how many items may and must
 * be picked.
 */
public class PickerMediaParameter implements Parcelable {
    /**
     * Defaults ask for exactly one image.
     */
    private int type = 1;
    private int maxCount = 1;
    private int minCount = 1;

    public PickerMediaParameter() {
    }

    /**
     * Must read in the same order as writeToParcel writes. Swapping two lines would swap maxCount
     * and minCount.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        maxCount = in.readInt();
        minCount = in.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(maxCount);
        dest.writeInt(minCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild the object from a Parcel through the protected constructor.
     */
    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
