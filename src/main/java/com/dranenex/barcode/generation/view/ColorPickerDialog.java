/*
 * A dialog fragment where the user picks a color on a wheel with saturation/value and opacity
 * bars, then confirms it. setColor sets the starting color and must be called before the view is
 * created, because onCreateView passes it to the picker. Each picker change overwrites the color
 * field. The confirm button hands the last value to the listener and dismisses the dialog.
 */
package com.dranenex.barcode.generation.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.dranenex.barcode.generation.R;

public class ColorPickerDialog extends DialogFragment {
    private OnColorListener listener;
    private final String title;
    /**
     * Starting color when setColor is never called.
     */
    private int color = Color.BLUE;

    private TextView tvTitle;
    private QMUIAlphaImageButton ibSure;
    private ColorPicker colorPicker;
    private SVBar svBar;
    private OpacityBar opacityBar;

    /**
     * Uses a default title. The fragment framework recreates the dialog through this constructor,
     * so a title passed to the other constructor is not restored after recreation.
     */
    public ColorPickerDialog(){
        this("颜色选择");
    }

    public ColorPickerDialog setColor(int color) {
        this.color = color;
        return this;
    }

    private void updateColor(int color) {
        this.color = color;
    }

    public ColorPickerDialog setOnColorListener(OnColorListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPickerDialog(String title) {
        this.title = title;
    }

    /**
     * Connects the two bars to the picker, then shows the title and the starting color.
     */
    private void initData() {
        colorPicker.addSVBar(svBar);
        colorPicker.addOpacityBar(opacityBar);
        tvTitle.setText(title);
        colorPicker.setColor(color);
    }

    private void initEvent() {
        // Keeping the color field current on every change means confirm reports the value on
        // screen. Closing the dialog any other way never calls the listener.
        colorPicker.setOnColorChangedListener(this::updateColor);
        ibSure.setOnClickListener(this::onSureClicked);
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        ibSure = view.findViewById(R.id.ib_sure);
        colorPicker = view.findViewById(R.id.color_picker_view);
        svBar = view.findViewById(R.id.svbar);
        opacityBar = view.findViewById(R.id.opacitybar);
    }

    /**
     * Without a listener registered through setOnColorListener (none set, or the fragment was
     * recreated by the system) confirm only closes the dialog.
     */
    private void onSureClicked(View view) {
        if (listener != null) listener.onEnsure(color);
        dismiss();
    }

    public interface OnColorListener {
        void onEnsure(int color);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the dialog's default window title because the layout provides its own tv_title.
        // The window feature has to be requested before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_color_select, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }
}
