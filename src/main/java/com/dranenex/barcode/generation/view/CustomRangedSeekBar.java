package com.dranenex.barcode.generation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The barcode font-size slider: a SeekBar whose position stands for a size from MIN_VALUE to
 * MAX_VALUE in steps of 0.1, starting at DEFAULT_VALUE.
 */
public class CustomRangedSeekBar extends SeekBar {

    public static final float MIN_VALUE = 8f;
    public static final float MAX_VALUE = 30f;
    public static final float DEFAULT_VALUE = 14f;
    private static final int STEPS_PER_UNIT = 10;

    public CustomRangedSeekBar(Context context) {
        this(context, null);
    }

    public CustomRangedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(Math.round((MAX_VALUE - MIN_VALUE) * STEPS_PER_UNIT));
        setCurrentValue(DEFAULT_VALUE);
    }

    public float getCurrentValue() {
        return MIN_VALUE + (float) getProgress() / STEPS_PER_UNIT;
    }

    public void setCurrentValue(float value) {
        setProgress(Math.round((value - MIN_VALUE) * STEPS_PER_UNIT));
    }
}
