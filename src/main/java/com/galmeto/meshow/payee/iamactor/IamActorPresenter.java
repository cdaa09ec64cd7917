/*
 * Fetches four pieces of actor account data (verification info, bound bank card, posters and
 * withdrawal info) and hands each result to the attached IamActorViewImp. Each load method builds
 * its own request with a callback and submits it to the HttpTaskManager singleton, so the four
 * loads are independent and can run in any order. Every callback reads the view through getView()
 * when the response arrives. Failed verify, bank card and withdraw loads all go to showError with
 * the parser's result code and true.
 */
package com.galmeto.meshow.payee.iamactor;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.http.GetActorWithdrawInfoReq;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.room.sns.req.GetUserBindBankCardInfo;
import com.galmeto.meshow.room.sns.req.ViewPostersReq;
import com.galmeto.kkcommon.struct.Poster;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;
import com.galmeto.kkcommon.struct.UserPosters;
import com.galmeto.meshow.struct.ActorWithdrawInfo;
import com.galmeto.meshow.struct.UserVerifyInfo;

public class IamActorPresenter extends BasePresenter<IamActorViewImp> {

    public void onEnter() {

    }

    /**
     * On success the parsed UserVerifyInfo is passed to the view as is, with no null check, so the
     * view must accept a null value.
     */
    public void loadVerifyInfo() {
        GetUserVerifyInfoReq req = new GetUserVerifyInfoReq(getContext(), new IHttpCallback<ObjectValueParser<UserVerifyInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserVerifyInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().showVerifyInfo(parser.getValue());
                } else {
                    getView().showError(parser.getResultCode(), true);
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Same success/failure pattern as loadVerifyInfo, using the bound bank card request and
     * showBankCardInfo.
     */
    public void loadBankCardInfo() {
        GetUserBindBankCardInfo req = new GetUserBindBankCardInfo(getContext(), new IHttpCallback<ObjectValueParser<UserBindBankCardInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserBindBankCardInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().showBankCardInfo(parser.getValue());
                } else {
                    getView().showError(parser.getResultCode(), true);
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Reduces the poster list to one flag: true when at least one poster has state 3. For example,
     * states [1, 3] give true and [1, 2] give false. A failed response, a null value or a null
     * list produces no view call at all.
     */
    public void loadPosters() {
        ViewPostersReq req = new ViewPostersReq(getContext(), new IHttpCallback<ObjectValueParser<UserPosters>>() {
            @Override
            public void onResult(ObjectValueParser<UserPosters> parser) throws Exception {
                if (parser.isSuccess()) {
                    UserPosters posters = parser.getValue();
                    if (posters != null && posters.posterList != null) {
                        boolean hasPassedPoster = false;
                        // Stops at the first poster with state 3, since one match is enough to set
                        // the flag.
                        for (Poster poster : posters.posterList) {
                            if (poster.state == 3) {
                                hasPassedPoster = true;
                                break;
                            }
                        }
                        // When the MeshowSetting preload option is off, the view always receives
                        // false, whatever the scan found.
                        if (MeshowSetting.getInstance().isPreloadEnabled()) {
                            getView().showHasPoster(hasPassedPoster);
                        } else {
                            getView().showHasPoster(false);
                        }
                    }
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Same success/failure pattern as loadVerifyInfo, using the withdrawal request and
     * showWithdrawInfo.
     */
    public void loadWithdrawInfo() {
        GetActorWithdrawInfoReq req = new GetActorWithdrawInfoReq(getContext(), new IHttpCallback<ObjectValueParser<ActorWithdrawInfo>>() {
            @Override
            public void onResult(ObjectValueParser<ActorWithdrawInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().showWithdrawInfo(parser.getValue());
                } else {
                    getView().showError(parser.getResultCode(), true);
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }
}
