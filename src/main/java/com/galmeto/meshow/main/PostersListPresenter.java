/*
 * Sends the posters screen's network requests: list, set-poster and delete. Each request's own
 * callback turns the server reply into one PostersListViewImp call, either the matching success
 * method or onRequestError with the result code. The presenter also registers itself with
 * HttpMessageDump in onCreate and unregisters in onDestroy; its onResult for those messages does
 * nothing.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.room.sns.req.DeleteUserPoster;
import com.galmeto.meshow.room.sns.req.SetPosterReq;
import com.galmeto.meshow.room.sns.req.ViewPostersReq;
import com.galmeto.kkcommon.struct.UserPosters;

public class PostersListPresenter extends BasePresenter<PostersListViewImp> implements IHttpCallback{
    /**
     * Registration key from onCreate, used to unregister in onDestroy.
     */
    private String listenerKey;

    @Override
    public void onResult(Parser parser) throws Exception {

    }

    /**
     * On success the view receives the server's posterList as is, with no copy and no null check
     * here.
     */
    public void loadPosters() {
        HttpTaskManager.getInstance().submit(new ViewPostersReq(getContext(),(new IHttpCallback<ObjectValueParser<UserPosters>>() {
            @Override
            public void onResult(ObjectValueParser<UserPosters> parser) throws Exception {
                if(parser.isSuccess()){
                    UserPosters userPosters = parser.getValue();
                    getView().onPostersLoaded(userPosters.posterList);
                }else{
                    getView().onRequestError(parser.getResultCode());
                }
            }
        })));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listenerKey = HttpMessageDump.getInstance().addCallback(this);
    }

    public void setPoster(long resId){
        HttpTaskManager.getInstance().submit(new SetPosterReq(getContext(), resId, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                if (parser.isSuccess()){
                    getView().onSetPosterSuccess();
                }else {
                    getView().onRequestError(parser.getResultCode());
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpMessageDump.getInstance().unregister(listenerKey);
    }

    /**
     * The same request serves plain deletes and the delete step of a re-upload; the view tells
     * them apart.
     */
    public void deletePoster(long resId) {
        HttpTaskManager.getInstance().submit(new DeleteUserPoster(getContext(), resId, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                if (parser.isSuccess()){
                    getView().onDeleteSuccess();
                }else {
                    getView().onRequestError(parser.getResultCode());
                }
            }
        }));
    }
}
