/*
 * Loads the data for the payee screen with two chained requests: user verify info first, then bank
 * card info. The first result is kept in a field so that both can be handed to the view together.
 * A failure at either step calls showLoadError, and a failed first request means the bank card
 * request is never sent.
 */
package com.galmeto.meshow.payee.payee;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.room.sns.req.GetUserBindBankCardInfo;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;
import com.galmeto.meshow.struct.UserVerifyInfo;

public class PayeePresenter extends BasePresenter<PayeeView> {

    private UserVerifyInfo verifyInfo;

    /**
     * Called by the activity on each resume. On success it chains to loadBankCardInfo instead of
     * notifying the view, so the view hears nothing until both requests finish.
     */
    void loadVerifyInfo() {
        HttpTaskManager.getInstance().submit(new GetUserVerifyInfoReq(Util.getAppContext(), new IHttpCallback<ObjectValueParser<UserVerifyInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserVerifyInfo> result) throws Exception {
                if (result.isSuccess()) {
                    // Stored because the bank card callback needs it to deliver both results in
                    // one call.
                    verifyInfo = result.getValue();
                    loadBankCardInfo();
                } else {
                    getView().showLoadError();
                }
            }
        }));
    }

    private void loadBankCardInfo() {
        HttpTaskManager.getInstance().submit(new GetUserBindBankCardInfo(Util.getAppContext(), new IHttpCallback<ObjectValueParser<UserBindBankCardInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserBindBankCardInfo> result) throws Exception {
                if (result.isSuccess()) {
                    getView().showVerifyInfo(verifyInfo, result.getValue());
                } else {
                    getView().showLoadError();
                }
            }
        }));
    }

}
