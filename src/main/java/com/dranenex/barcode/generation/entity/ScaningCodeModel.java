/*
 * A saved code with its colors, display options and six label/value text pairs. It is stored
 * through LitePal and can be passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because a Parcel has no field
 * names. The nullable id is written as a presence byte followed by an optional long. Field
 * defaults apply to new instances only, since unparceling overwrites every field.
 */
package com.dranenex.barcode.generation.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class ScaningCodeModel extends LitePalSupport implements Parcelable {
    /**
     * Both default to 1, and both are written after mark, not at the start of the parcel.
     */
    public int type = 1;
    public int typescan = 1;

    public String time;
    public String timeddyy;
    public String codestr;
    public int ewmtype;
    /**
     * "#000000" parses to 0xFF000000 and "#ffffff" to 0xFFFFFFFF, because six-digit strings are
     * given full alpha.
     */
    public int ftcolor = Color.parseColor("#000000");
    public int bgcolor = Color.parseColor("#ffffff");
    public int mb;
    public int reid;
    public String path;
    /**
     * Boxed so it can be null before the row is saved; writeToParcel encodes that case with a
     * leading byte.
     */
    public Long id;
    public boolean islogo;
    public boolean isshowwz = true;
    public String mark = "";

    public String tv1 = "";
    public String tv2 = "";
    public String tv3 = "";
    public String tv4 = "";
    public String tv5 = "";
    public String tv6 = "";

    public String tvname1 = "";
    public String tvname2 = "";
    public String tvname3 = "";
    public String tvname4 = "";
    public String tvname5 = "";
    /**
     * The sixth label defaults to a preset remark label, while the other five start empty.
     */
    public String tvname6 = "备注";

    public ScaningCodeModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A 0 byte marks a null id with no long after it; otherwise a 1 byte is followed by the
        // value. For example, id 42 writes 1 then 42.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(time);
        dest.writeString(timeddyy);
        dest.writeString(codestr);
        dest.writeInt(ewmtype);
        dest.writeInt(ftcolor);
        dest.writeInt(bgcolor);
        dest.writeInt(mb);
        dest.writeInt(reid);
        dest.writeString(path);
        // Booleans travel as one byte each, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (islogo ? 1 : 0));
        dest.writeByte((byte) (isshowwz ? 1 : 0));
        dest.writeString(mark);
        // This sequence must match the Parcel constructor exactly, and a new field must be added
        // at the same position in both methods.
        dest.writeInt(type);
        dest.writeInt(typescan);
        dest.writeString(tv1);
        dest.writeString(tv2);
        dest.writeString(tv3);
        dest.writeString(tv4);
        dest.writeString(tv5);
        dest.writeString(tv6);
        dest.writeString(tvname1);
        dest.writeString(tvname2);
        dest.writeString(tvname3);
        dest.writeString(tvname4);
        dest.writeString(tvname5);
        dest.writeString(tvname6);
    }

    /**
     * Reads in the order writeToParcel wrote; a mismatch would shift every later value into the
     * wrong field.
     */
    protected ScaningCodeModel(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        time = in.readString();
        timeddyy = in.readString();
        codestr = in.readString();
        ewmtype = in.readInt();
        ftcolor = in.readInt();
        bgcolor = in.readInt();
        mb = in.readInt();
        reid = in.readInt();
        path = in.readString();
        islogo = in.readByte() != 0;
        isshowwz = in.readByte() != 0;
        mark = in.readString();
        type = in.readInt();
        typescan = in.readInt();
        tv1 = in.readString();
        tv2 = in.readString();
        tv3 = in.readString();
        tv4 = in.readString();
        tv5 = in.readString();
        tv6 = in.readString();
        tvname1 = in.readString();
        tvname2 = in.readString();
        tvname3 = in.readString();
        tvname4 = in.readString();
        tvname5 = in.readString();
        tvname6 = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<ScaningCodeModel> CREATOR = new Creator<ScaningCodeModel>() {
        @Override
        public ScaningCodeModel createFromParcel(Parcel in) {
            return new ScaningCodeModel(in);
        }

        @Override
        public ScaningCodeModel[] newArray(int size) {
            return new ScaningCodeModel[size];
        }
    };
}
