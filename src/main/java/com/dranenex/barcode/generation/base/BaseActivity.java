package com.dranenex.barcode.generation.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import butterknife.Unbinder;

/**
 * Base of every screen: sets the layout, binds ButterKnife views, registers EventBus subscribers
 * and offers the tip, loading and toast helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Context mContext;
    public Activity mActivity;

    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mContext = this;
        mActivity = this;
        onBeforeCreate();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = bindViews(this, getWindow().getDecorView());
        if (hasSubscribers(getClass())) {
            registerEventBus();
        }
        init();
    }

    /** Runs before super.onCreate and setContentView. */
    protected void onBeforeCreate() {
    }

    protected abstract int getLayoutId();

    /** Runs after the layout is set, the views are bound and EventBus is registered. */
    protected void init() {
    }

    /** A hook a subclass's init() may call first; the base has nothing to prepare. */
    protected void preInit() {
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /** The back key lands here; the default leaves the screen as the system would. */
    protected void handleBack() {
        super.onBackPressed();
    }

    /** The top bar back button of screens that step back inside the page first. */
    protected void goBackOrExit() {
        finish();
    }

    public void goBack() {
        finish();
    }

    /** Hook for screens that reload their content; the base does nothing. */
    protected void refresh() {
    }

    /** Hook for screens that show a result dialog; the base does nothing. */
    protected void showResultDialog() {
    }

    public void showTip(View view, String message) {
        TipDialogs.showTip(this, view, message, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showNormalTip(View view, String message) {
        TipDialogs.showTip(this, view, message, QMUITipDialog.Builder.ICON_TYPE_NOTHING);
    }

    public void showErrorTip(View view, String message) {
        TipDialogs.showTip(this, view, message, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showSuccessTip(View view, String message) {
        TipDialogs.showTip(this, view, message, QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    }

    public void showWarningTip(View view, String message) {
        TipDialogs.showTip(this, view, message, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showLoading(String message) {
        hideLoading();
        loadingDialog = TipDialogs.showLoading(this, message);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * True when the class or one of its own superclasses declares an @Subscribe method; EventBus
     * refuses to register anything else.
     */
    static boolean hasSubscribers(Class<?> cls) {
        for (Class<?> c = cls; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Binds the @BindView fields through the generated <Class>_ViewBinding of the nearest class
     * that has one, as ButterKnife.bind does; classes without bindings get Unbinder.EMPTY.
     */
    static Unbinder bindViews(Object target, View source) {
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            Class<?> bindingClass;
            try {
                bindingClass = Class.forName(c.getName() + "_ViewBinding", true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Constructor<?> constructor = bindingClass.getConstructor(c, View.class);
                return (Unbinder) constructor.newInstance(target, source);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to bind views for " + c.getName(), e);
            }
        }
        return Unbinder.EMPTY;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("kotlin.");
    }
}
