/*
 * Callback with one method, onUiUpdate, taking no arguments and returning nothing.
 */
package com.galmeto.bangim.app.common.view;

public interface OnUICallback {
    /**
     * onUI界面变化
     */
    void onUiUpdate();
}
