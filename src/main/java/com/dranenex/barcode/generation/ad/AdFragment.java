/*
 * Fragment counterpart of AdActivity's gating. It shares AdActivity.currentAdActivity, so a single
 * class name, activity or fragment, is recorded as waiting for an AdCloseEvent at a time.
 * showAdIfAllowed runs onAdClosed straight away when the feature switch allows it. Otherwise it
 * records this class and sends the user through the login or VIP gate.
 */
package com.dranenex.barcode.generation.ad;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dranenex.barcode.generation.base.BaseFragment;
import com.dranenex.barcode.generation.util.FuncSwitchUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    registerEventBus();
  }

  protected void startAdFlow() {
    FuncSwitchUtils.checkVipStatus();
    AdActivity.currentAdActivity = this.getClass().getName();
    // If mContext is null, BannerAdManager posts AdCloseEvent immediately.
    BannerAdManager.getInstance().showLoginOrVip(mContext);
  }

  protected void showAdIfAllowed(String funcKey) {
    // When the switch allows the feature, the continuation runs directly and no event is involved.
    if (FuncSwitchUtils.canUseFunc(funcKey)) {
      onAdClosed();
    } else {
      AdActivity.currentAdActivity = this.getClass().getName();
      BannerAdManager.getInstance().showLoginOrVip(mContext);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void adClose(AdCloseEvent event) {
    // Matching is by class name, so every live instance of this fragment class that is registered
    // reacts to the same event.
    if (this.getClass().getName().equals(AdActivity.currentAdActivity)) {
      AdActivity.currentAdActivity = null;
      onAdClosed();
    }
  }

  protected void onAdClosed() {
    // override in subclass
  }
}
