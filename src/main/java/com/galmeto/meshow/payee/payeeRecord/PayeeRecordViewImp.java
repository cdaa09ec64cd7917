/*
 * Callbacks that PayeeRecordPresenter uses to deliver a page of withdrawal records or an error
 * code to the screen.
 */
package com.galmeto.meshow.payee.payeeRecord;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.struct.GetWithdrawList;

import java.util.ArrayList;

public interface PayeeRecordViewImp extends BaseMVPView {

    /**
     * count is the total number of records; cacheFlag true means append this page.
     */
    void showWithdrawList(ArrayList<GetWithdrawList.WithdrawListBean> list , int count , boolean cacheFlag);

    void showError(long code);

}
