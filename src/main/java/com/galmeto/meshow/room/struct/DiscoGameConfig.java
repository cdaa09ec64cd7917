/*
 * Disco game setup: dance and interaction DiscoInteraction lists plus a giftAmountLimit value.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.meshow.room.UI.vert.mgr.disco.DiscoInteraction;

import java.util.List;

public class DiscoGameConfig {
    public List<DiscoInteraction> danceConf;

    public List<DiscoInteraction> interactionConf;

    public long giftAmountLimit;
}
