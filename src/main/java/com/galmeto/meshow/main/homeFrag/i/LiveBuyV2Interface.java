/*
 * Pairs view and model types for the second live-buy channel on ChannelInterface. The model maps
 * three of ChannelInterface.IModel's loading calls onto its own abstract methods.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.room.struct.ColumnItem;

public class LiveBuyV2Interface {

    // ================================= V层接口 =================================

    public interface ILiveBuyV2View extends ChannelInterface.IView {
    }

    // ================================= M层接口 =================================

    public static abstract class ILiveBuyV2Model<V extends BaseMVPView> extends ChannelInterface.IModel<V> {

        public abstract void requestTopBanners(int catalogueId, boolean isRefresh);

        public abstract void onUserIdChanged(int userId);

        public abstract void loadData(int cataId, boolean loadMore, int position, ColumnItem.cdnState cdnState, int sortType);

        /**
         * Columns are loaded by loadData with the arguments in the same order, reqPage becoming
         * position and sort becoming sortType.
         */
        @Override
        public void loadColumn(int columnId, boolean loadMore, int reqPage, ColumnItem.cdnState cdnState, int sort) {
            loadData(columnId, loadMore, reqPage, cdnState, sort);
        }

        /**
         * Banner loads go to requestTopBanners, with the id taken as a catalogue id.
         */
        @Override
        public void loadBanner(int catalogueId, boolean isRefresh) {
            requestTopBanners(catalogueId, isRefresh);
        }

        /**
         * Live-buy catalogues have no match-preview list.
         */
        @Override
        public void loadAdvanceList(int tagId) {
        }
    }
}
