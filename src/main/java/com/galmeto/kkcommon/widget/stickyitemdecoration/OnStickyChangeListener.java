package com.galmeto.kkcommon.widget.stickyitemdecoration;

/**
 * 悬停VIEW改变事件回调
 */
public interface OnStickyChangeListener {

    //offset = 0，表示没有偏移
    void onStickyOffsetChanged(int offset);

    //悬停view重置回调
    void onStickyHidden();
}
