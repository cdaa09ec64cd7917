/*
 * Lists headline titles in a ListView and fetches them PAGE_SIZE at a time with
 * GetHeadlineListReq. onCreate requests the first page, and the scroll listener requests the next
 * whenever the last row comes into view. loadPage and onPageLoaded share the loading and noMore
 * flags. headLines and the adapter's titles grow together, so a row's position indexes the
 * headline it shows. A tap hands that headline to openHeadline, which starts
 * HeadlineDetailWebView.
 */
package com.galmeto.meshow.headline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.ActionWebview;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetHeadlineListReq;
import com.galmeto.meshow.struct.HeadLine;

import java.util.ArrayList;
import java.util.List;

/**
 * All headlines, newest first, loaded page by page while the list is scrolled to its end; a tap
 * opens the headline's page.
 */
public class HeadlineListActivity extends BaseActivity {

    private static final int PAGE_SIZE = 20;

    /**
     * Kept in step with the adapter's strings, one entry per row, so item clicks can look up the
     * full headline.
     */
    private final List<HeadLine> headLines = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private boolean loading;
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position < headLines.size()) {
                openHeadline(headLines.get(position));
            }
        });
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The totalItemCount > 0 check keeps an empty list from asking again while the
                // first page from onCreate is pending. Once the last row is visible, loadPage
                // decides whether to send.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage();
                }
            }
        });
        setContentView(listView);
        loadPage();
    }

    private void loadPage() {
        if (loading || noMore) {
            return;
        }
        loading = true;
        // The offset is the count already held, so the page after 40 headlines starts at 40.
        HttpTaskManager.getInstance().submit(new GetHeadlineListReq(this, headLines.size(), PAGE_SIZE, this::onPageLoaded));
    }

    private void onPageLoaded(ObjectValueParser<GetHeadlineListReq.HeadLineList> parser) {
        // Cleared even on failure, so scrolling to the end retries the same offset.
        loading = false;
        if (!parser.isSuccess()) {
            return;
        }
        GetHeadlineListReq.HeadLineList page = parser.getValue();
        List<HeadLine> list = page == null ? null : page.headList;
        // A short or missing page ends paging: 20 headlines keep it going and 7 stop it. After an
        // exact last page of 20, one more request comes back short and sets noMore.
        if (list == null || list.size() < PAGE_SIZE) {
            noMore = true;
        }
        if (list == null) {
            return;
        }
        for (HeadLine headLine : list) {
            headLines.add(headLine);
            // A null title becomes an empty row rather than being skipped, so the two lists stay
            // the same length.
            adapter.add(headLine.title == null ? "" : headLine.title);
        }
    }

    private void openHeadline(HeadLine headLine) {
        // Without a url there is nothing to open, and no event is posted.
        if (headLine == null || TextUtils.isEmpty(headLine.url)) {
            return;
        }
        Intent intent = new Intent(this, HeadlineDetailWebView.class);
        intent.putExtra(ActionWebview.WEB_URL, headLine.url);
        intent.putExtra(ActionWebview.WEB_FROM, 2);
        intent.putExtra(ActionWebview.WEB_TITLE, getString(R.string.kk_headline_detail_t));
        intent.putExtra(ActionWebview.WEB_SHARE_CONTNET, headLine.title);
        intent.putExtra(ActionWebview.WEB_SHARE_URL, headLine.url);
        intent.putExtra(ActionWebview.WEB_SHARE_IMAGE, headLine.shareimgurl);
        intent.putExtra(ActionWebview.STRING_PARAM, headLine.msgid + "");
        startActivity(intent);
        // An action event carrying the headline id is posted after the page is started.
        MeshowUtilActionEvent.postParamList("7116", "1605", headLine.msgid + "");
    }
}
