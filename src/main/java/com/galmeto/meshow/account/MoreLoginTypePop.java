/*
 * Routes clicks on the pop-up's login-type views to whatever OnLoginTypeClickListener is stored in
 * mListener. LoginTypeClickListener keeps a reference to its MoreLoginTypePop and, on each click,
 * matches the view id against fixed ids to pick one listener method. The listener is read at click
 * time, so setting or replacing mListener after the handler is built takes effect on the next
 * click.
 */
package com.galmeto.meshow.account;

import android.view.View;

/**
 * Pop-up listing the other login types; its click handler ({@code LoginTypeClickListener})
 * forwards each login-type view to the listener.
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

    /**
     * Null means clicks are dropped. It is not copied into the handler, so its value at click time
     * decides the call.
     */
    OnLoginTypeClickListener mListener;

    static class LoginTypeClickListener implements View.OnClickListener
    {
        /**
         * The pop whose current mListener each click is forwarded to.
         */
        MoreLoginTypePop popLogin;

        LoginTypeClickListener(final MoreLoginTypePop popLogin) {
            super();
            this.popLogin = popLogin;
        }

        @Override
        public void onClick(final View view) {
            // Each matching id calls exactly one listener method. An id with no case, or a null
            // listener, makes no call. Both breaks in a case end the switch, so the null check
            // only guards the call.
            switch (view.getId()) {
                case 2131298700: {
                    if (this.popLogin.mListener != null) {
                        this.popLogin.mListener.onEmailClick(view);
                        break;
                    }
                    break;
                }
                case 2131298701: {
                    if (this.popLogin.mListener != null) {
                        this.popLogin.mListener.onPhoneClick(view);
                        break;
                    }
                    break;
                }
                case 2131298702: {
                    if (this.popLogin.mListener != null) {
                        this.popLogin.mListener.onAccountClick(view);
                        break;
                    }
                    break;
                }
                case 2131298703: {
                    if (this.popLogin.mListener != null) {
                        this.popLogin.mListener.onWechatClick(view);
                        break;
                    }
                    break;
                }
                case 2131298704: {
                    if (this.popLogin.mListener != null) {
                        this.popLogin.mListener.onOtherClick(view);
                        break;
                    }
                    break;
                }
                // This id reaches wechatLogin, while a different id reaches onWechatClick, so one
                // click never calls both.
                case 2131298706: {
                    if (this.popLogin.mListener != null) {
                        this.popLogin.mListener.wechatLogin(view);
                        break;
                    }
                    break;
                }
                case 2131298707: {
                    if (this.popLogin.mListener != null) {
                        this.popLogin.mListener.onQqClick(view);
                        break;
                    }
                    break;
                }
            }
        }
    }
}
