/*
 * Chooses the home page fragment for a channel and builds it with the channel id and with the
 * channel's sortOrder as its channel type. createFromChannel unpacks a Channel and delegates to
 * createFragment. createFragment tests the two FlexibleLiveItem codes first, then the fixed ids,
 * then the bitrate field.
 */
package com.galmeto.meshow.main.homeFrag;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.main.homeFrag.v.ChannelCityFragment;
import com.galmeto.meshow.main.homeFrag.v.ChannelFragment;
import com.galmeto.meshow.main.homeFrag.v.ChannelWithCatalogueFragment;
import com.galmeto.meshow.main.homeFrag.v.HotFragment;
import com.galmeto.meshow.main.homeFrag.v.LiveBuyCatalogueFragment;
import com.galmeto.meshow.main.homeFrag.v.LiveBuyV2CatalogueFragment;
import com.galmeto.meshow.main.homeFrag.v.RecommendV2Fragment;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.room.struct.FlexibleLiveItem;
import com.galmeto.meshow.struct.Channel;

public class HomeFragmentFactory {

    public static Fragment createFromChannel(Channel channel) {
        int channelId = channel.channelId;
        ColumnItem.cdnState cdnState = channel.cdnState;
        int bitrate = channel.bitrate;
        // sortOrder is what the fragments receive as their channel type.
        int channelType = channel.sortOrder;
        return createFragment(channelId, cdnState, bitrate, channelType);
    }

    public static Fragment createFragment(int channelId, ColumnItem.cdnState cdnState, int bitrate, int channelType) {
        Log.logDoTaskMsgIn("dmc", "channel = " + channelId);
        // These two codes are compared before the switch, so if either equals -1, 42 or 16 it
        // takes priority over that case.
        if (channelId == FlexibleLiveItem.getReleaseCode()) {
            return LiveBuyCatalogueFragment.newInstance6(channelId, channelType);
        }
        else if (channelId == FlexibleLiveItem.getDefaultCode()) {
            return LiveBuyV2CatalogueFragment.newInstance7(channelId, channelType);
        } else {
            switch (channelId) {
                case -1:
                    return HotFragment.newInstance5(channelId, channelType);
                case 42:
                    return ChannelCityFragment.newInstance2(channelId, channelType);

                case 16:
                    return RecommendV2Fragment.newInstance8(channelId, channelType);


                default:
                    // Any other id gets the catalogue fragment when bitrate equals one of the two
                    // Channel limits, with the last argument true only for MAX_CHANNEL_COUNT. For
                    // example, id 7 with bitrate equal to MAX_ROOM_COUNT gives
                    // ChannelWithCatalogueFragment with false, while any other bitrate gives a
                    // plain ChannelFragment.
                    if (bitrate == Channel.MAX_CHANNEL_COUNT || bitrate == Channel.MAX_ROOM_COUNT) {
                        return ChannelWithCatalogueFragment.newInstance4(channelId, cdnState, channelType, bitrate == Channel.MAX_CHANNEL_COUNT);
                    } else {
                        return ChannelFragment.newInstance3(channelId, cdnState, channelType);
                    }
            }
        }

    }
}
