/*
 * Groups an empty view interface and an abstract model class for this page; both only inherit,
 * from IBaseView and IBaseModel, and add nothing.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;

public class DemoInterface {

    // ================================= V层接口 =================================

    public interface IView extends IBaseView {
    }

    // ================================= M层接口 =================================

    public static abstract class IModel<V extends BaseMVPView> extends IBaseModel<V> {
    }
}
