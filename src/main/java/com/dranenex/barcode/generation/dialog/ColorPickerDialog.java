/*
 * Shows a color wheel with a saturation/value bar and an optional opacity bar, and reports the
 * chosen color when the user confirms. Callers pick the title and opacity option through a
 * constructor and chain setInitialColor and setOnEnsureListener before showing it. onCreateView
 * finds the views, loads the title and starting color, then wires listeners. Every picker change
 * overwrites the color field, and confirm hands that field to the listener before dismissing.
 */
package com.dranenex.barcode.generation.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.dranenex.barcode.generation.R;

public class ColorPickerDialog extends DialogFragment {
    /**
     * Starts as Color.BLUE unless setInitialColor runs first; afterwards it tracks each picker
     * change and is the value confirm reports.
     */
    private int color = Color.BLUE;
    private TextView titleText;
    private ColorPicker colorPicker;
    private SVBar svBar;
    private OpacityBar opacityBar;
    private QMUIAlphaImageButton confirmButton;

    private OnColorEnsureListener listener;

    private final String title;
    private final boolean showOpacity;

    /**
     * Uses the default title with the opacity bar shown.
     */
    public ColorPickerDialog() {
        this("颜色选择");
    }

    public ColorPickerDialog(String title) {
        this(title, true);
    }

    public ColorPickerDialog(boolean showOpacity) {
        this("颜色选择", showOpacity);
    }

    public ColorPickerDialog(String title, boolean showOpacity) {
        this.title = title;
        this.showOpacity = showOpacity;
    }

    /**
     * Takes effect only if called before onCreateView, because initData reads color once there;
     * returns this for chaining.
     */
    public ColorPickerDialog setInitialColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Returns this so calls can be chained. Without a listener (none set, or the fragment was
     * recreated by the system) confirm only closes the dialog.
     */
    public ColorPickerDialog setOnEnsureListener(OnColorEnsureListener listener) {
        this.listener = listener;
        return this;
    }

    // 更新当前选择的颜色
    private void updateColor(int newColor) {
        this.color = newColor;
    }

    /**
     * Requires initView to have run first, or these view fields are still null.
     */
    private void initData() {
        titleText.setText(title);
        colorPicker.addSVBar(svBar); // 饱和度/明度条
        colorPicker.addOpacityBar(opacityBar); // 透明度条

        // 设置颜色选择器的初始颜色
        colorPicker.setColor(color);
    }

    private void initEvent() {
        // 设置颜色变化监听器，当颜色改变时更新颜色值
        colorPicker.setOnColorChangedListener(this::updateColor);

        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void initView(View view) {
        titleText = view.findViewById(R.id.titleText);
        confirmButton = view.findViewById(R.id.confirmButton);
        colorPicker = view.findViewById(R.id.pickerView);
        svBar = view.findViewById(R.id.saturationBar);
        opacityBar = view.findViewById(R.id.opacityBar);

        // When opacity is off, both the bar and its surrounding container are hidden; the bar is
        // still linked to the picker in initData.
        if (!showOpacity) {
            view.findViewById(R.id.llOpacity).setVisibility(View.GONE);
            opacityBar.setVisibility(View.GONE);
        }
    }

    private void onConfirmClicked(View view) {
        // color holds the last value from the change listener, or the initial color if the picker
        // was never moved.
        if (listener != null) listener.onEnsure(color);
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views are looked up, then filled, then given listeners.
        View view = inflater.inflate(R.layout.dialog_color_picker, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    /**
     * Receives the chosen color as an Android ARGB color int when confirm is pressed.
     */
    public interface OnColorEnsureListener {
        void onEnsure(int color);
    }
}
