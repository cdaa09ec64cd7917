package com.galmeto.meshow.order.view;

import com.galmeto.kkcommon.ui.BaseMVPView;

/**
 * View side of the lottery editor: the submit button follows the form check, and the submit
 * progress and outcome are shown here.
 */
public interface LotteryEditView extends BaseMVPView {
    void enableSubmit();

    void disableSubmit();

    void showLoading();

    void onSubmitSuccess();

    void onSubmitFailed();

    void onError();
}
