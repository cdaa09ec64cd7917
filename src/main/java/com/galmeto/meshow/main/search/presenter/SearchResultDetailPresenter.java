/*
 * Runs a detail search for a word and a type, then passes either the rooms, converted to
 * SearchInterestBean, with the record count, or an error message to the view. The Context is
 * handed to the request and cleared on detach. Each call also records an action event with the
 * searched word.
 */
package com.galmeto.meshow.main.search.presenter;

import android.content.Context;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.main.search.ISearchResultDetailView;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;
import com.galmeto.meshow.room.sns.req.GetSearchDetailListReq;

import java.util.ArrayList;

public class SearchResultDetailPresenter extends BasePresenter<ISearchResultDetailView> {
    /**
     * Passed to GetSearchDetailListReq; it is null after detachView, so a search started after
     * detaching passes null.
     */
    private Context context;

    /**
     * Builds one bean per room in the same order, copying each field; rooms.size() means a null
     * list throws NullPointerException.
     */
    private ArrayList<SearchInterestBean> toInterestBeans(ArrayList<RoomNode> rooms) {
        ArrayList<SearchInterestBean> cats = new ArrayList<>();
        for (int i = 0; i < rooms.size(); i++) {
            SearchInterestBean bean = new SearchInterestBean();
            RoomNode node = rooms.get(i);
            bean.nickname = node.roomName;
            bean.liveType = node.playState;
            bean.actorLevel = node.actorLevel;
            bean.richLevel = node.richLevel;
            bean.onlineCount = node.curMembers;
            bean.portrait_path_48 = node.avatar;
            bean.lastTime = node.liveendtime;
            bean.roomSource = node.roomSource;
            bean.screenType = node.streamType;
            bean.setRoomId(node.roomId);
            bean.fansCount = node.fansMembers;
            bean.userId = node.userId;
            bean.gender = node.sex;
            bean.actorTag = node.actorTag;
            bean.roomThumb_small = node.roomThumb_small;
            cats.add(bean);
        }
        return cats;
    }
    public SearchResultDetailPresenter(Context context) {
        this.context = context;
    }

    public void loadSearchDetail(String word, int type) {
        HttpTaskManager.getInstance().submit(
                new GetSearchDetailListReq(context, new IHttpCallback<RoomParser>() {
                    @Override
                    public void onResult(RoomParser result) {
                        // Both branches check the view first because the callback can arrive after
                        // detachView; on failure the result code is turned into a message by
                        // ErrorCode.
                        if (result.isSuccess()) {
                            if (isViewAttached())
                                getView().showDetailResults(toInterestBeans(result.getRoomNodes()), result.getRecordCount());
                        } else if (isViewAttached())
                            getView().showDetailMessage(ErrorCode.getErrorMessage(result.getResultCode()));
                    }
                }, word, type));
        // The event is logged as soon as the request is submitted, without waiting for its result.
        MeshowUtilActionEvent.insertKeyRemark("45", "4503", word);
    }

    @Override
    public void attachView(ISearchResultDetailView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        if(this.context != null) {
            this.context = null;
        }
    }
}
