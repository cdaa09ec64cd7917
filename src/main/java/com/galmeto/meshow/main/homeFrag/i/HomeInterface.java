/*
 * Declares the home screen contracts: the view receives the hot-search entries and the channel
 * list, and the model base adds nothing beyond IBaseModel.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;
import com.galmeto.meshow.struct.Channel;
import com.galmeto.meshow.struct.HotSearch;

import java.util.List;

public class HomeInterface {

    // ================================= V层接口 =================================

    public interface IView extends BaseMVPView {

        void showHotSearch(List<HotSearch> hotSearchList);

        void showChannels(List<Channel> channelList);
    }

    // ================================= M层接口 =================================

    public static abstract class IModel<V extends BaseMVPView> extends IBaseModel<V> {
    }
}
