/*
 * Declares the contracts of a channel page: the view adds nothing to IBaseView, and the model base
 * adds three loaders that concrete models implement, each reporting its result through its view.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;
import com.galmeto.meshow.room.struct.ColumnItem;

public class ChannelInterface {

    // ================================= V层接口 =================================

    public interface IView extends IBaseView{}

    // ================================= M层接口 =================================

    public static abstract class IModel<V extends BaseMVPView> extends IBaseModel<V>{
        /**
         * reqPage and sort are passed through to implementations; the models shown request 20
         * rooms per page.
         */
        public abstract void loadColumn(int columnId, boolean refresh, int reqPage, ColumnItem.cdnState cdnState, int sort);
        public abstract void loadAdvanceList(int tagId);
        public abstract void loadBanner(int beanerType, boolean needLogin);
    }
}
