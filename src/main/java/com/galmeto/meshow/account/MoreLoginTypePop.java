package com.galmeto.meshow.account;

import android.view.View;

/**
 * Pop-up listing the other login types; its click handler ({@code MoreLoginTypePop$1}) forwards
 * each login-type view to the listener.
 */
class MoreLoginTypePop {

    /** Receives the login type picked in the pop-up. */
    interface OnLoginTypeClickListener {
        void onEmailClick(View view);

        void onPhoneClick(View view);

        void onAccountClick(View view);

        void onWechatClick(View view);

        void onOtherClick(View view);

        void wechatLogin(View view);

        void onQqClick(View view);
    }

    OnLoginTypeClickListener mListener;
}
