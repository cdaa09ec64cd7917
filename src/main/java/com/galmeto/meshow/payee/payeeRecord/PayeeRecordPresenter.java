/*
 * Fetches one page of withdrawal records and passes the result to the view. loadWithdrawList
 * submits a GetWithdrawListReq through HttpTaskManager. Its callback forwards the list and the
 * total count on success, or the result code on failure. cacheFlag is passed through unchanged to
 * tell the view whether to append.
 */
package com.galmeto.meshow.payee.payeeRecord;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.http.GetWithdrawListReq;
import com.galmeto.meshow.struct.GetWithdrawList;

public class PayeeRecordPresenter extends BasePresenter<PayeeRecordViewImp> {

    /**
     * cacheFlag is final so the anonymous callback can capture it for the later showWithdrawList
     * call.
     */
    public void loadWithdrawList(int page , int pageSize , final boolean cacheFlag){
        HttpTaskManager.getInstance().submit(new GetWithdrawListReq(getContext(), new IHttpCallback<ObjectValueParser<GetWithdrawList>>(){

            @Override
            public void onResult(ObjectValueParser<GetWithdrawList> result) throws Exception {
                if (result.isSuccess()){
                    getView().showWithdrawList(result.getValue().withdrawList , result.getValue().count , cacheFlag);
                } else {
                    // The raw result code goes to the view, which turns it into a message for the
                    // retry view.
                    getView().showError(result.getResultCode());
                }
            }
        } , page , pageSize));
    }
}
