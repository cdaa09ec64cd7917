/*
 * Serializable holder of a user's id, portrait URL and an int portrait fallback; the getters
 * return the public fields unchanged, and callers may also set those fields directly.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class TopBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String portraitUrl;
    public int portraitFallback;
    public long userId;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getPortraitFallback() {
        return portraitFallback;
    }

    public long getUserId() {
        return userId;
    }
}
