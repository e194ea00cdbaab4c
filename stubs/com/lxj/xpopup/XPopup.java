/*
 * Stand-in for XPopup 2.x com.lxj.xpopup.XPopup: XPopup.Builder(context).asCustom(popup).show().
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Hands the popup back as given. XPopup's builder also passes its popup settings to the
         * view here.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }
    }
}
