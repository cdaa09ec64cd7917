/*
 * Submits a paged news-list request through the shared HttpTaskManager and turns the parsed result
 * into DynamicItemT entries for one registered callback. The caller gives a start row and a limit.
 * isLoadMore is not sent with the request; it is handed back unchanged so the listener can tell
 * appending from refreshing. On result code 0 the callback gets the total and the wrapped items.
 * On any other code it gets a total of 0 and a null list, and lastPage is still forwarded.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.sns.httpparser.UserNewListParser;
import com.galmeto.meshow.room.sns.req.GetFollowNewsListReq;

import java.util.ArrayList;
import java.util.List;

public class AttentionDynamicModel extends BasePageModel {
    /**
     * Kept only so each request can be built with it.
     */
    private Context context;
    private IAttentionModelCallback callback;

    public AttentionDynamicModel(Context context) {
        this.context = context;
    }

    /**
     * Each call makes its own request, and results reach the callback in whatever order the server
     * answers.
     */
    public void requestNews(int startRow, int limit, boolean isLoadMore) {
        HttpTaskManager.getInstance().submit(new GetFollowNewsListReq(context, startRow, limit, new IHttpCallback<UserNewListParser>() {
            @Override
            public void onResult(UserNewListParser result) {
                long rc = result.getResultCode();
                if (rc == 0) {
                    int total = result.getCountTotal();
                    List<UserNews> list = result.getNewsList();
                    List<DynamicItemT> dynamicItems = new ArrayList<>();

                    // The parsed order is kept, so item i of the callback list wraps news i of the
                    // response, each built with a second argument of 0.
                    for (UserNews userNews:list) {
                        dynamicItems.add(new DynamicItemT(userNews, 0));
                    }

                    // A result that arrives before setCallback is called, or after the callback is
                    // set to null, is dropped without notice.
                    if (callback != null) {
                        callback.onDataLoaded(rc, total, dynamicItems, isLoadMore, result.lastPage);
                    }
                } else {
                    if (callback != null) {
                        callback.onDataLoaded(rc, 0, null, isLoadMore, result.lastPage);
                    }
                }
            }
        }));
    }

    public void setCallback(IAttentionModelCallback callback) {
        this.callback = callback;
    }

    public interface IAttentionModelCallback {
        void onDataLoaded(long rc, int total, List<DynamicItemT> list, boolean isLoadMore, boolean lastpage);
    }
}
