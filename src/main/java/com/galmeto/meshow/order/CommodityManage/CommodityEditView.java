/*
 * Callbacks the edit presenter drives: upload progress display, submit button state, and the save
 * or update result.
 */
package com.galmeto.meshow.order.CommodityManage;

import com.galmeto.kkcommon.ui.BaseMVPView;

public interface CommodityEditView extends BaseMVPView {
    public void showUploading();

    public void hideUploading();

    public void disableSubmit();

    public void enableSubmit();

    public void onSaveSuccess();

    public void onSaveFailed();

}
