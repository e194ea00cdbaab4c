// Stand-in for the doris media picker's MediaPickerParameter
// (com.doris.media.picker.model.MediaPickerParameter): the chainable options of one pick. The
// system picker used by the stand-in only honours the media type and the maximum count; the
// colours are kept as given.
package com.doris.media.picker.model;

public class MediaPickerParameter {

    private boolean statusThemeDark;
    private int sureTextColorRes;
    private int pageColor;
    private String type = "image/*";
    private int min = 1;
    private int max = 1;

    public MediaPickerParameter statusThemeDark() {
        statusThemeDark = true;
        return this;
    }

    public MediaPickerParameter sureTextColorRes(int colorRes) {
        sureTextColorRes = colorRes;
        return this;
    }

    public MediaPickerParameter pageColor(int color) {
        pageColor = color;
        return this;
    }

    public MediaPickerParameter image() {
        type = "image/*";
        return this;
    }

    public MediaPickerParameter min(int min) {
        this.min = min;
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public boolean isStatusThemeDark() {
        return statusThemeDark;
    }

    public int getSureTextColorRes() {
        return sureTextColorRes;
    }

    public int getPageColor() {
        return pageColor;
    }

    public String getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
