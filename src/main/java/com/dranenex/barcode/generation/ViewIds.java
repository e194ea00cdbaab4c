package com.dranenex.barcode.generation;

/**
 * View ids of the media picker screen under the names PickerMediaActivity looks them up by.
 */
public class ViewIds {
    public static final int topBar = R.id.topBar;
    public static final int recycler_picker_media = R.id.recycler_picker_media;
    public static final int emptyView = R.id.emptyView;
}
