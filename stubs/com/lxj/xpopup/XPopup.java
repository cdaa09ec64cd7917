// Stand-in for the XPopup library (com.lxj.xpopup), written from the project's calls.
// Some builder settings are called under renamed names; each renamed method is marked with the
// setting it stands for.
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

        /** Renamed form of hasShadowBg. */
        public Builder Oo0(boolean hasShadowBg) {
            return hasShadowBg(hasShadowBg);
        }

        /** Shadow (dim) colour behind the popup. */
        public Builder oo0〇OO〇O8(int shadowBgColor) {
            info.shadowBgColor = shadowBgColor;
            return this;
        }

        /** Whether a tap outside the popup content dismisses it. */
        public Builder 〇O(boolean dismissOnTouchOutside) {
            info.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Whether the back key dismisses the popup. */
        public Builder 〇o〇0O〇0O(boolean dismissOnBackPressed) {
            info.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            info.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            if (popupView != null) {
                popupView.setPopupInfo(info);
            }
            return popupView;
        }

        /** Renamed form of asCustom. */
        public BasePopupView 〇Ooo(BasePopupView popupView) {
            return asCustom(popupView);
        }

        public LoadingPopupView asLoading() {
            LoadingPopupView view = new LoadingPopupView(context);
            view.setPopupInfo(info);
            return view;
        }

        /** Renamed form of asLoading. */
        public LoadingPopupView 〇O8() {
            return asLoading();
        }
    }
}
