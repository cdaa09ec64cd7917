package com.galmeto.meshow.main.search.presenter;

import android.content.Context;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.main.search.ISearchResultView;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;

public class SearchResultPresenter extends BasePresenter<ISearchResultView> {
    private Context context;

    /**
     * Static so SearchPresenter can reuse it. Builds one bean per room, keeping their order. An
     * empty list gives an empty result, and a null list throws.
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
}
