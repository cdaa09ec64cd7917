/*
 * Callbacks the presenter uses to push results to the screen: the category list, the submit-button
 * state, the commit outcome, and the latest unpassed application or its error code.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.struct.SettledCampListBean;
import com.galmeto.meshow.struct.UserLatestUnPassApplyBean;

public interface SettledView extends BaseMVPView {

    void setCampList(SettledCampListBean campListBean);

    void setSubmitEnabled(boolean enabled);

    /**
     * errorCode is the parser's result code from a failed latest-application lookup.
     */
    void showApplyError(long errorCode);

    void onCommitSuccess();

    void onCommitFailed();

    void showUnPassApply(UserLatestUnPassApplyBean unPassApplyBean);
}
