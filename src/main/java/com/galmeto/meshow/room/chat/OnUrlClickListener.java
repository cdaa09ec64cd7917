/*
 * Callback for URL clicks, given the URL and an integer type.
 */
package com.galmeto.meshow.room.chat;

public interface OnUrlClickListener {
    void onUrlClick(String url, int type);
}
