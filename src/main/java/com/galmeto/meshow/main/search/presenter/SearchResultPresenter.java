/*
 * Supplies the static conversion from RoomNode to SearchInterestBean that SearchPresenter also
 * uses to show results. It also defines a callback that pushes a room search response into
 * ISearchResultView, or an error message on failure.
 */
package com.galmeto.meshow.main.search.presenter;

import android.content.Context;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.main.search.ISearchResultView;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;

public class SearchResultPresenter extends BasePresenter<ISearchResultView> {
    private Context context;

    /**
     * Static, so SearchPresenter calls it without an instance; it yields one bean per room in list
     * order, with field-by-field copies such as roomName into nickname and curMembers into
     * onlineCount.
     */
    public static ArrayList<SearchInterestBean> toInterestBeans(ArrayList<RoomNode> rooms) {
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

    @Override
    public void detachView() {
        super.detachView();
        if(this.context != null)
            this.context = null;
    }

    @Override
    public void attachView(ISearchResultView view) {
        super.attachView(view);
    }

    /**
     * Static, so it holds no implicit outer reference; the presenter field must be set before
     * onResult runs, or the first dereference throws NullPointerException.
     */
    static class RoomSearchCallback implements IHttpCallback<RoomParser> {
        SearchResultPresenter presenter;

        @Override
        public void onResult(RoomParser result) {
            if (result.isSuccess()) {
                // Results are shown only while a view is attached, since the response can arrive
                // after detachView.
                if (presenter.isViewAttached()) {
                    ((ISearchResultView) presenter.getView()).showResults(SearchResultPresenter.toInterestBeans(result.getRoomNodes()));
                }
            } else if (presenter.isViewAttached()) {
                // A failed response is shown as the message ErrorCode maps from its result code.
                presenter.getView().showMessage(ErrorCode.getErrorMessage(result.getResultCode()));
            }
        }
    }
}
