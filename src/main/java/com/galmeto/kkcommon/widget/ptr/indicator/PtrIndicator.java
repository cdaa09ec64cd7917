package com.galmeto.kkcommon.widget.ptr.indicator;

/**
 * Position of the content of a pull-to-refresh layout, relative to its header.
 */
public class PtrIndicator {

    private int currentPosY;
    private int headerHeight;

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setCurrentPos(int posY) {
        currentPosY = posY;
    }

    /** Whether the content is pulled at least a header height down. */
    public boolean isOverOffsetToRefresh() {
        return headerHeight > 0 && currentPosY >= headerHeight;
    }

    public boolean isInStartPosition() {
        return currentPosY == 0;
    }
}
