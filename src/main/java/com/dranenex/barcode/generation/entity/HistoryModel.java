/*
 * A history entry stored through LitePal, holding a name, content, image path, time, two int
 * categories and a selection flag. The static constants give the values callers use for those
 * categories. getName substitutes a default label when no name was set. Every other member is a
 * plain getter or setter.
 */
package com.dranenex.barcode.generation.entity;

import android.text.TextUtils;

import org.litepal.crud.LitePalSupport;

public class HistoryModel extends LitePalSupport {
    /**
     * Both constant pairs reuse 0 and 1, so a stored value alone does not say which pair it came
     * from.
     */
    public static int TYPE_CREATE_CODE = 1;
    public static int TYPE_SCAN_CODE = 0;

    public static int QR_CODE = 0; // 二维码
    public static int BAR_CODE = 1; // 条形码

    private long id;
    /**
     * Boxed, so it stays null until set, unlike the primitive id.
     */
    private Long time;
    private String name;
    private int type;
    private int dataFromType;

    private String content;
    private String imgPath;
    private boolean isSelect;

    public String getContent() {
        return content;
    }

    public int getDataFromType() {
        return dataFromType;
    }

    public long getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getName() {
        // Falls back to the default text label when name is null or empty, so callers get a
        // non-empty string.
        return TextUtils.isEmpty(name) ? "文本" : name;
    }

    public Long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataFromType(int dataFromType) {
        this.dataFromType = dataFromType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
