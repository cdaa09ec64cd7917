/*
 * Serializable animation request with a URL, a playValue string and two flags; the is-getters
 * return giftAnimation and fullScreen as stored, false by default.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class RoomAlphaVideoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String animationUrl;
    public String playValue;
    public boolean giftAnimation;
    public boolean fullScreen;

    public boolean isGiftAnimation() {
        return giftAnimation;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
