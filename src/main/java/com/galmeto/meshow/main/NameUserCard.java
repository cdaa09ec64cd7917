package com.galmeto.meshow.main;

import android.os.Bundle;
import android.widget.ListView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.sns.httpparser.UserDynamicListParser;
import com.galmeto.meshow.room.sns.req.GetUserNewsListReq;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's name card page listing the user's posts (extra "userId"). newsCount is the number of
 * posts loaded so far, so it is also the start offset of the next page.
 */
public class NameUserCard extends BaseActivity {

    public int newsCount;

    private long userId;
    private NameUserCardNomalAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getLongExtra("userId", 0);
        ListView listView = new ListView(this);
        adapter = new NameUserCardNomalAdapter(this, userId == CommonSetting.getInstance().getUserId(), listView);
        adapter.setLoadMoreListener((start, count) -> loadNewsList(start, count, true));
        listView.setAdapter(adapter);
        setContentView(listView);
        loadNewsList(0, 10, false);
    }

    /**
     * Requests count posts from start. With more the page is appended, otherwise it replaces the
     * list.
     */
    public void loadNewsList(int start, int count, boolean more) {
        HttpTaskManager.getInstance().submit(new GetUserNewsListReq(this, userId, start, count,
                parser -> onNewsListLoaded(parser, more)));
    }

    private void onNewsListLoaded(UserDynamicListParser parser, boolean more) {
        // Null on a failed request: appendItems then shows the failed footer.
        List<DynamicItemT> items = null;
        if (parser.getResultCode() == 0 && parser.getNewsList() != null) {
            items = new ArrayList<>();
            for (UserNews news : parser.getNewsList()) {
                items.add(new DynamicItemT(news, 1));
            }
        }
        if (more) {
            adapter.appendItems(items);
            if (items != null) {
                newsCount += items.size();
            }
        } else {
            if (items == null) {
                items = new ArrayList<>();
            }
            adapter.setDataWithLimit(items, LoadMoreAdapter.NO_LIMIT, items.size() - 1);
            newsCount = items.size();
        }
    }
}
