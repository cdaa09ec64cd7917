/*
 * Shows a two-column grid of videos and fetches them in pages of PAGE_SIZE. onCreate sets up the
 * grid and asks for the first page. The scroll listener asks for the next page whenever the list
 * cannot scroll further down. loadMore and handleVideoList share the loading and hasMore flags, so
 * only one request is in flight at a time and requests stop after a short page.
 */
package com.galmeto.meshow.growing;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.ActorGrowUpFindVideoReq;
import com.galmeto.meshow.struct.ActorGrowUpVideoList;

/**
 * All tutorial videos of the anchor growth page ("more" on AnchorGrowingActivity), in two columns,
 * loaded a page at a time as the list reaches its end.
 */
public class AnchorGrowingVideoListActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    private AnchorGrowingVideoAdapter videoAdapter;
    /**
     * Set by loadMore and cleared by handleVideoList. onScrolled keeps firing while the list sits
     * at its bottom, and this flag keeps those calls from sending duplicate requests.
     */
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_anchor_growing_video_list_layout);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_anchor_growing_system);
        findViewById(R.id.left_bt).setOnClickListener(this::onBackClicked);
        RecyclerView recyclerView = findViewById(R.id.body_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        videoAdapter = new AnchorGrowingVideoAdapter(this);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (!view.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        loadMore();
    }

    private void onBackClicked(View view) {
        finish();
    }

    /** The next page after the videos already shown; nothing while a page is loading or after the last. */
    private void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The offset is the number of videos already in the adapter: after two full pages it is
        // 40, so the third request asks for videos 40 to 59.
        HttpTaskManager.getInstance().addTask(new ActorGrowUpFindVideoReq(this, this::handleVideoList,
                videoAdapter.getVideoCount(), PAGE_SIZE, 0));
    }

    private void handleVideoList(ObjectValueParser parser) throws Exception {
        // Cleared before the success check, so a failed page can be asked for again on the next
        // scroll, while hasMore stays as it was.
        loading = false;
        if (parser.isSuccess()) {
            ActorGrowUpVideoList list = (ActorGrowUpVideoList) parser.getValue();
            // Only a full page suggests more: 20 videos keep paging on, while 13 or none end it.
            hasMore = list != null && list.videoList != null && list.videoList.size() >= PAGE_SIZE;
            if (list != null) {
                videoAdapter.addVideos(list.videoList);
            }
        }
    }
}
