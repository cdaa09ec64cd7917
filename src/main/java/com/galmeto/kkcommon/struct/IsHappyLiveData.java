/*
 * Serializable pair of happy-live flags, openHappyLive and happyLiveDisable, with two notice text
 * strings.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class IsHappyLiveData implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean openHappyLive;
    public boolean happyLiveDisable;
    public String noticeContent;
    public String roomWarNotice;
}
