// Stand-in for the XPopup library (com.lxj.xpopup), written from the project's calls.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {

    public static class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            info.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Shadow (dim) colour behind the popup. */
        public Builder shadowBgColor(int shadowBgColor) {
            info.shadowBgColor = shadowBgColor;
            return this;
        }

        /** Whether a tap outside the popup content dismisses it. */
        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            info.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Whether the back key dismisses the popup. */
        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            info.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            info.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            // A null view is passed through and null is returned in this stub, unlike XPopup,
            // which uses the view without a null check and throws.
            if (popupView != null) {
                popupView.setPopupInfo(info);
            }
            return popupView;
        }

        public LoadingPopupView asLoading() {
            LoadingPopupView view = new LoadingPopupView(context);
            view.setPopupInfo(info);
            return view;
        }
    }
}
