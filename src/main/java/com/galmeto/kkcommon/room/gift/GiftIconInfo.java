package com.galmeto.kkcommon.room.gift;

import java.io.Serializable;

/**
 * Icon of a gift category from the full gift list ("iconUrl"): the category and its Android
 * icon URL.
 */
public class GiftIconInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int icon;

    public String android;
}
