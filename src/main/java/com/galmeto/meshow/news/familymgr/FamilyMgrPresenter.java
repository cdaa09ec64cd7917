/*
 * Drives the family-management screen by loading a family's pending actor applications and sending
 * audit decisions, then reporting back to a FamilyMgrViewImp view. Each public method submits one
 * request to HttpTaskManager with an anonymous callback. In every callback only a successful
 * parser reaches the view, so a failed request changes nothing on screen. A single progress
 * dialog, held in a field, covers list loading only and is dismissed when that request's callback
 * runs.
 */
package com.galmeto.meshow.news.familymgr;

import com.galmeto.kkcommon.sns.http.parser.FamilyApplyActorListParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AuditFamilyApplyActorReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FamilyApplyActorListReq;
import com.galmeto.kkcommon.struct.FamilyApplyActorInfo;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class FamilyMgrPresenter extends BasePresenter<FamilyMgrViewImp> {

    /**
     * Created on first use and then reused, so it keeps the message passed the first time. It
     * stays null while no context is available, which turns show and dismiss into no-ops.
     */
    private CustomProgressDialog progressDialog;

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void createProgressDialog(String title) {
        if (progressDialog == null && getContext() != null) {
            progressDialog = new CustomProgressDialog(getContext());
            progressDialog.setMessage(title);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void showProgressDialog(String title) {
        createProgressDialog(title);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Sends the decision `result` for one applicant. No dialog is shown, and the view hears only
     * about success.
     */
    public void auditFamilyApplyActor(long familyId, long userId, int result) {
        HttpTaskManager.getInstance().submit(
                new AuditFamilyApplyActorReq(context, new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            getView().onAuditSucceeded();
                        }
                    }
                }, familyId, userId, result)
        );
    }

    public void loadFamilyApplyActors(long familyId, long actorId, long userId, boolean isRefresh) {
        // Shown before submitting and dismissed first thing in the callback, whether or not the
        // request succeeded.
        showProgressDialog(getContext().getString(R.string.kk_loading));
        HttpTaskManager.getInstance()
                .submit(new FamilyApplyActorListReq(context, new IHttpCallback<FamilyApplyActorListParser>() {
                    @Override
                    public void onResult(FamilyApplyActorListParser parser) throws Exception {
                        dismissProgressDialog();
                        if(parser.isSuccess()) {
                            // A refresh always redraws the list, even when it is empty, so old
                            // rows can be replaced, while a non-refresh load with no actors shows
                            // the empty state instead. Example: isRefresh false with 0 actors
                            // calls showEmptyList, and isRefresh true with 0 actors calls
                            // showFamilyMgrList with an empty list.
                            if (isRefresh || (parser.actors != null && parser.actors.size() != 0)) {
                                ArrayList<FamilyMgrListT> list = new ArrayList<>();
                                // A null actors list is iterated as empty and null entries are
                                // skipped, so the list passed on can be shorter than parser.count.
                                for (FamilyApplyActorInfo actor : parser.actors != null
                                        ? parser.actors : new ArrayList<FamilyApplyActorInfo>()) {
                                    if (actor != null) {
                                        list.add(new FamilyMgrListT(actor, 1));
                                    }
                                }
                                getView().showFamilyMgrList(list, parser.count, isRefresh);
                            } else {
                                getView().showEmptyList();
                            }
                        }

                    }
                }, familyId, actorId, userId));
    }


    /**
     * Same flow as auditFamilyApplyActor, with the reason string also handed to the request.
     */
    public void auditFamilyApplyActorWithReason(long familyId, long userId, int result, String reason) {
        HttpTaskManager.getInstance().submit(
                new AuditFamilyApplyActorReq(context, new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            getView().onAuditSucceeded();
                        }
                    }
                }, familyId, userId, result, reason)
        );
    }

}
