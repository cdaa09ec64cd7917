/*
 * Task targets next to actual values for live time and gift amount.
 */
package com.galmeto.meshow.struct;

public class InviteLiveBean {
    public int taskLiveTime;

    public int liveTime;

    public int taskGiftAmount;

    public int giftAmount;
}
