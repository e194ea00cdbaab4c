/*
 * Shows a fragment-based screen under a top bar whose back button calls goBack(). init() sets up
 * the bar and places a new OnlineServerFragment into the R.id.fl container. That container must
 * exist in the layout returned by getLayoutId().
 */
package com.dranenex.barcode.generation.tinet.ui;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.base.BaseActivity;

@SuppressLint("NonConstantResourceId")
public class OnlineServerActivity extends BaseActivity {
    /**
     * init() dereferences this field, so it must already be bound when init() runs.
     */
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    private void onNavClick(View v) {
        goBack();
    }

    @Override
    protected void init() {
        topBar.setTitle("在线客服");
        topBar.addLeftBackImageButton().setOnClickListener(v -> onNavClick(v));

        // replace() swaps out any fragment already in R.id.fl rather than stacking another one.
        // commitAllowingStateLoss() does not throw if state was already saved, though the change
        // can then be lost on restore.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl, new OnlineServerFragment());
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_online_server;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
