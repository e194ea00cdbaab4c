/*
 * Shows a centered custom toast, built from the toast_custom layout, with an icon and a message.
 * showSuccess and showError each build a fresh instance on the application context. Instance use
 * needs ensureToast first, because the setters and show use the toast and views it creates.
 */
package com.dranenex.barcode.generation.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranenex.barcode.generation.App;
import com.dranenex.barcode.generation.R;

public class ToastUtils {
    private Context context;
    private Toast toast = null;

    private ImageView imageView;
    private TextView textView;
    public ToastUtils(Context context){
        this.context = context;
    }

    public static void showSuccess(String message) {
        // Each call makes a new Toast, so a second call queues its own toast rather than updating
        // the first.
        ToastUtils toastUtils = new ToastUtils(App.getContext());
        toastUtils.ensureToast();
        toastUtils.setIconRes(R.drawable.ic_toast_success);
        toastUtils.setMessage(message);
        toastUtils.show();
    }

    public static void showError(String message) {
        ToastUtils toastUtils = new ToastUtils(App.getContext());
        toastUtils.ensureToast();
        toastUtils.setIconRes(R.drawable.ic_toast_error);
        toastUtils.setMessage(message);
        toastUtils.show();
    }

    /**
     * Only the first call inflates the layout; later calls keep the same toast and views. The
     * defaults are center gravity and short duration.
     */
    public void ensureToast() {
        if(toast == null){
            toast = new Toast(context);
            View toastLayout = LayoutInflater.from(context).inflate(R.layout.toast_custom, null, false);
            textView = toastLayout.findViewById(R.id.tv_msg);
            imageView = toastLayout.findViewById(R.id.iv_icon);
            toast.setView(toastLayout);
            setGravity(Gravity.CENTER);
            setDuration(Toast.LENGTH_SHORT);
        }
    }

    public void setGravity(int gravity) {
        // The x and y offsets are always zero.
        toast.setGravity(gravity, 0, 0);
    }

    public void setIconRes(int resId) {
        imageView.setImageResource(resId);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setMessage(String message) {
        textView.setText(message);
    }

    public void show() {
        toast.show();
    }
}
