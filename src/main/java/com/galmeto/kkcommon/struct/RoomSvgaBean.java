/*
 * Serializable SVGA animation request with animation and music URLs, a list of SvgaPlaceHolder
 * entries, a loop count and a scale type.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.room.gift.SvgaPlaceHolder;
import java.io.Serializable;
import java.util.List;

public class RoomSvgaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String animationUrl;
    public String musicUrl;
    public List<SvgaPlaceHolder> placeHolders;
    public int loops;
    public int scaleType;
    public boolean giftAnimation;
    public boolean fullScreen;

    /**
     * These getters return the flags as stored; both default to false.
     */
    public boolean isGiftAnimation() {
        return giftAnimation;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
