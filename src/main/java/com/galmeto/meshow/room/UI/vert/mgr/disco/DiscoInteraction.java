package com.galmeto.meshow.room.UI.vert.mgr.disco;

/**
 * One paid item of the disco room config: an interaction (with its effect length in seconds)
 * or a dance time option (with its dance duration). A price of 0 means free.
 */
public class DiscoInteraction {
    public int interactionId;

    public String interactionName;

    public long price;

    public int duration;

    public Integer durationSec;
}
