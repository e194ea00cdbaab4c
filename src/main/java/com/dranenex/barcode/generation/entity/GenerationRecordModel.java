/*
 * A record of one generated code, stored through LitePal and marked Serializable so it can be
 * passed whole between components. It holds the content text, two color ints, a flag, a time
 * string and whether the text is shown. Every member is a plain getter or setter with no checks.
 */
package com.dranenex.barcode.generation.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class GenerationRecordModel extends LitePalSupport implements Serializable {
    private String content;
    private int foreground;
    private int background;
    /**
     * LitePal fills a field named id with the row's primary key when the record is saved.
     */
    private long id;
    private int flag;
    /**
     * Kept as text, so any sorting by it compares strings, not instants.
     */
    private String time;
    private boolean showText;

    public int getBackground() {
        return background;
    }

    public String getContent() {
        return content;
    }

    public int getFlag() {
        return flag;
    }

    public int getForeground() {
        return foreground;
    }

    public long getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public boolean isShowText() {
        return showText;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
