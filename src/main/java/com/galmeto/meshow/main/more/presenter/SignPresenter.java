/*
 * Sends the contract list, certificate creation and certificate info requests through
 * HttpTaskManager, and routes each parsed response to one of two SignView callbacks depending on
 * success. The list goes to showContracts or onSignStatusChanged with the result code. Creation
 * goes to hideLoading or showEmpty, and certificate info goes to showCertificate or showLoading.
 * The activity relies on this mapping to drive its certificate countdown.
 */
package com.galmeto.meshow.main.more.presenter;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.main.more.view.SignView;
import com.galmeto.meshow.room.sns.req.SignCertificateInfoReq;
import com.galmeto.meshow.room.sns.req.SignListReq;
import com.galmeto.meshow.room.sns.req.UpdateCertificateReq;
import com.galmeto.meshow.struct.SignCertificateBean;
import com.galmeto.meshow.struct.SignListBean;

public class SignPresenter extends BasePresenter<SignView> {
    /**
     * A successful response unwraps the contract list from the parsed SignListBean; a failed one
     * passes only its result code on.
     */
    private void handleSignList(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            getView().showContracts(((SignListBean) parser.getValue()).getContractList());
        } else {
            getView().onSignStatusChanged(parser.getResultCode());
        }
    }

    /**
     * Creation responses are read with RcParser, so the view learns only success or failure and
     * gets no value.
     */
    private void handleCreateCertificate(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            getView().hideLoading();
        } else {
            getView().showEmpty();
        }
    }

    /**
     * Only successful responses reach showCertificate, so a failed query never starts a
     * certificate creation.
     */
    private void handleCertificateInfo(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            getView().showCertificate((SignCertificateBean) parser.getValue());
        } else {
            getView().showLoading();
        }
    }

    public void createCertificate() {
        HttpTaskManager.getInstance().submit(new UpdateCertificateReq(getContext(), parser -> handleCreateCertificate(parser)));
    }

    /**
     * page and count are passed to the request unchanged; the callback runs once the response is
     * parsed.
     */
    public void requestSignList(int page, int count) {
        HttpTaskManager.getInstance().submit(new SignListReq(getContext(), page, count, parser -> {
            handleSignList(parser);
        }));
    }

    public void requestCertificateInfo() {
        HttpTaskManager.getInstance().submit(new SignCertificateInfoReq(getContext(), parser -> {
            handleCertificateInfo(parser);
        }));
    }
}
