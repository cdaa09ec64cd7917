/*
 * Declares the hot page contracts. The view adds nothing to IBaseView, and the model offers one
 * abstract page loader plus a shortcut over it.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.main.homeFrag.m.IBaseModel;

public class HotInterface {

    // ================================= V层接口 =================================

    public interface IView extends IBaseView{}

    // ================================= M层接口 =================================

    public static abstract class IModel<V extends BaseMVPView> extends IBaseModel<V> {

        /**
         * Ordinary page loads pass false for isEnterApp; a caller that needs the app-entry case
         * calls loadPageData directly.
         */
        public void loadPage(boolean needRefresh, int needLogin, int page) {
            loadPageData(needRefresh, needLogin, false, page);
        }

        public abstract void loadPageData(boolean refresh, int needLogin, boolean isEnterApp, int page);
    }
}
