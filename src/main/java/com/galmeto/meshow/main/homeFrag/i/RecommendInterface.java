/*
 * Pairs view and model types for the recommend channel on ChannelInterface. The model routes three
 * of ChannelInterface.IModel's loading calls to its own abstract methods, which subclasses
 * implement.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.room.struct.ColumnItem;

public class RecommendInterface {

    // ================================= V层接口 =================================

    public interface IView extends ChannelInterface.IView {
    }

    // ================================= M层接口 =================================

    public static abstract class IModel<V extends BaseMVPView> extends ChannelInterface.IModel<V> {

        public abstract void loadRecommendList(int channelId, boolean append, int pageIndex,
                                               ColumnItem.cdnState state, int pageSource);

        public abstract void loadMatchPreview(int channelId);

        public abstract void reloadBanners(int channelId, boolean reload);

        /**
         * Column loads go to loadRecommendList, with every argument passed through in order.
         */
        @Override
        public void loadColumn(int channelId, boolean append, int pageIndex, ColumnItem.cdnState state, int pageSource) {
            loadRecommendList(channelId, append, pageIndex, state, pageSource);
        }

        /**
         * The advance list is served by loadMatchPreview.
         */
        @Override
        public void loadAdvanceList(int channelId) {
            loadMatchPreview(channelId);
        }

        /**
         * Banner loads go to reloadBanners, with the flag passed on as reload.
         */
        @Override
        public void loadBanner(int channelId, boolean reload) {
            reloadBanners(channelId, reload);
        }
    }
}
