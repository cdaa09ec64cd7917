package com.galmeto.kkcommon.room;

/**
 * Told when an H5 game layout shows its content.
 */
public interface ShowContentListener {
    void onShowContent();
}
