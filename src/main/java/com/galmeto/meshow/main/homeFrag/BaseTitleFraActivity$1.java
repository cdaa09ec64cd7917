package com.galmeto.meshow.main.homeFrag;

import com.galmeto.kkcommon.widget.KeyboardPopLayout;

/**
 * 软键盘状态改变时通知 activity 的 KeyboardListener
 */
class KeyboardStateListener implements KeyboardPopLayout.Listener {
    private boolean keyboardShowing;
    BaseTitleFraActivity activity;

    @Override
    public void onKeyboardStateChanged(boolean keyboardOpen, int keyboardHeight) {
        int i = 0;
        if (keyboardOpen) {
            keyboardShowing = true;
            for (; i < activity.keyboardListeners.size(); i++) {
                // Each listener's exception is dropped so the rest are still notified.
                try {
                    activity.keyboardListeners.get(i).onKeyboardShown(keyboardHeight);
                } catch (Exception e) {
                }
            }
        } else {
            // A hide is reported only after a shown state, so repeated hides notify once. Repeated
            // opens notify every time.
            if (!keyboardShowing) return;
            keyboardShowing = false;
            for (; i < activity.keyboardListeners.size(); i++) {
                try {
                    activity.keyboardListeners.get(i).onKeyboardHidden();
                } catch (Exception e) {
                }
            }
        }
    }
}
