/*
 * Declares the contracts for the subscribed-rooms screen: the view receives load success or
 * failure callbacks, and the model's loadRooms forwards to the abstract loadSubscribeRooms with
 * isLoadMore fixed to false.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;

public class FollowInterface {

    public interface IView extends IBaseView {

        void onDataLoaded(boolean reload);

        void onLoadFailed();
    }

    public static abstract class IModel<V extends BaseMVPView> extends IBaseModel<V> {

        public abstract void loadSubscribeRooms(boolean isRefresh, int startIndex, boolean isLoadMore, int pos);

        public void loadRooms(boolean isRefresh, int startIndex, int pos) {
            loadSubscribeRooms(isRefresh, startIndex, false, pos);
        }
    }
}
