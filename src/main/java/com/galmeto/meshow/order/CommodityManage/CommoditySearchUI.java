/*
 * Search result page: a commodity list page with page type 1 and role type 1, whose model is a
 * CommoditySearchModel given the current key.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;

public class CommoditySearchUI extends CommodityListPage {
    private String searchKey;

    /**
     * contentView is not used.
     */
    public CommoditySearchUI(Context context, View contentView) {
        super(context);
    }

    @Override
    protected int getPageType() {
        return 1;
    }

    @Override
    protected int getRoleType() {
        return 1;
    }

    @Override
    protected long getAnchorId() {
        return CommonSetting.getInstance().getUserId();
    }

    public void setSearchKey(String key) {
        // The key is kept so createModel can apply one set before the model exists; once a model
        // exists, the key goes to it at once.
        this.searchKey = key;
        if (null != model)
            ((CommoditySearchModel) model).setSearchKey(key);
    }

    @Override
    protected CommodityListModel createModel() {
        if (model == null) {
            model = new CommoditySearchModel(context, getRoleType(), getAnchorId(), createModelCallback());
            ((CommoditySearchModel) model).setSearchKey(searchKey);
        }
        return model;
    }



}
