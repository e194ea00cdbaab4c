/*
 * Binds LauncherActivity's splash container from the inflated view in the constructor.
 * findRequiredViewAsType throws if the id is missing or the view is not a FrameLayout. unbind
 * releases nothing.
 */
package com.dranenex.barcode.generation.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranenex.barcode.generation.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
  }
}
