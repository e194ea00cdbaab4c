/*
 * Runs each page fragment through a fixed lifecycle path. onAttach stores the context and host
 * activity. onCreate registers with EventBus only when the class declares @Subscribe methods,
 * using BaseActivity.hasSubscribers. onCreateView inflates getLayoutId, and onViewCreated calls
 * initView. Unregistering happens in onDestroy, not onDestroyView, so a fragment whose view is
 * torn down while it stays on the back stack still receives events. One field tracks the loading
 * dialog, and onDestroyView dismisses it.
 */
package com.dranenex.barcode.generation.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the tab and history pages: inflates getLayoutId(), registers EventBus subscribers and
 * calls initView() once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    public Context mContext;
    public Activity mActivity;

    private QMUITipDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // requireActivity throws when there is no host, but after super.onAttach the fragment is
        // attached, so this call succeeds.
        mActivity = requireActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when asked to register a class with no @Subscribe methods, so the check
        // comes first.
        if (BaseActivity.hasSubscribers(getClass())) {
            registerEventBus();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    protected abstract int getLayoutId();

    /** Runs once the fragment's view has been created. */
    protected void initView() {
    }

    /** Hook for pages with a top bar of their own; the base does nothing. */
    protected void initTopBar() {
    }

    protected void registerEventBus() {
        // EventBus throws on a second registration of the same object, so the guard keeps repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void showTip(View view, String message) {
        TipDialogs.showTip(requireContext(), view, message, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showLoading(String message) {
        // Dismisses any earlier dialog first, so only one loading dialog is tracked and none is
        // left showing without a reference.
        hideLoading();
        loadingDialog = TipDialogs.showLoading(requireContext(), message);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
