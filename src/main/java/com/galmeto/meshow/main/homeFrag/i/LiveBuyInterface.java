/*
 * Pairs a view type with a model type for the live-buy channel, both built on ChannelInterface.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;

public class LiveBuyInterface {

    // ================================= V层接口 =================================

    public interface ILiveBuyView extends ChannelInterface.IView {
    }

    // ================================= M层接口 =================================

    public static abstract class ILiveBuyModel<V extends BaseMVPView> extends ChannelInterface.IModel<V> {

        public abstract void loadBanners(int channelId, boolean loadMore);

        /**
         * Forwards the channel page's loadBanner request to loadBanners with the same arguments.
         */
        @Override
        public void loadBanner(int channelId, boolean loadMore) {
            loadBanners(channelId, loadMore);
        }
    }
}
