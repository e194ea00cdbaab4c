/*
 * Sets the activity's topBar from the R.id.topBar view under source. Utils.findRequiredViewAsType
 * throws if that view is missing or is not a QMUITopBarLayout.
 */
package com.dranenex.barcode.generation.tinet.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.dranenex.barcode.generation.R;

public class OnlineServerActivity_ViewBinding implements Unbinder {
  public OnlineServerActivity_ViewBinding(OnlineServerActivity target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
  }

  /**
   * Clears nothing, so target keeps its topBar reference.
   */
  @Override
  public void unbind() {
  }
}
