package com.galmeto.bangim.app.common.view;

/**
 * Told when a conversation detail shown over the conversation list closes.
 */
public interface OnDetailUICallback {
    void onClose();
}
