package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;

public class ChannelWithCatalogueInterface {

    // ================================= V层接口 =================================

    public interface IView extends ChannelInterface.IView {
    }

    // ================================= M层接口 =================================

    public static abstract class IModel<V extends BaseMVPView> extends ChannelInterface.IModel<V> {

        public abstract void loadBanners(int channelId, boolean loadMore);

        /**
         * The channel page asks for its banners through loadBanner; catalogue channels load them
         * with their own banner request.
         */
        @Override
        public void loadBanner(int channelId, boolean loadMore) {
            loadBanners(channelId, loadMore);
        }
    }
}
