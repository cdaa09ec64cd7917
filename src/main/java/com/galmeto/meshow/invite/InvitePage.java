/*
 * Shows a paged list of invited users for one tab and refetches it each time the page is shown.
 * refresh resets the offset, raises generation and requests the first 20 rows, and load-more
 * requests the next 20 from loadedCount. requestActors posts each answer to the root view and
 * keeps it only if both the generation and the offset still match, so a late or repeated answer is
 * dropped. onActorsLoaded then updates the tab title count and replaces or appends rows. It turns
 * load-more on only after a full page.
 */
package com.galmeto.meshow.invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.R;
import com.galmeto.meshow.invite.adapter.InviteRewardAdapter;
import com.galmeto.meshow.room.sns.req.InviteActorReq;
import com.galmeto.meshow.struct.InviteActorBean;

public class InvitePage {
    private View rootView;
    private Context context;
    private IRecyclerView recyclerView;
    private InviteRewardAdapter adapter;
    private CustomProgressDialog progressDialog;
    /**
     * Serves both as the offset of the next request and as the number of rows shown; only refresh
     * resets it.
     */
    private int loadedCount = 0;
    /** Raised on every refresh; answers to requests sent before it are dropped. */
    private int generation = 0;
    /**
     * A value of 1 selects the left indicator title and the adapter's true flag; any other value
     * uses the right title.
     */
    private int tabType;
    private CommonBarIndicator indicator;

    public InvitePage(Context context, int tabType, CommonBarIndicator indicator){
        this.context = context;
        this.tabType = tabType;
        this.indicator = indicator;
        initViews();
    }

    private void loadNextPage() {
        requestActors(loadedCount);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_layout_invite_page, null);
        recyclerView = rootView.findViewById(R.id.recycler_View);
        rootView.findViewById(R.id.title_view).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new InviteRewardAdapter(context, tabType == 1);
        progressDialog = new CustomProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        recyclerView.setIAdapter(adapter);
        // Load-more starts disabled; onActorsLoaded enables it after a full page arrives.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void onActorsLoaded(ObjectValueParser<InviteActorBean> parser) {
        recyclerView.setRefreshing(false);
        InviteActorBean actorBean = parser.getValue();
        // Returning here leaves the titles, the rows and loadedCount unchanged.
        if (actorBean == null) return; // a failed answer carries no actors
        // An empty list stands in for a missing one so the size checks below cannot fail.
        if (actorBean.list == null) actorBean.list = new java.util.ArrayList<>();
        if (indicator != null) {
            // The titles are set before the success check, so an unsuccessful answer that still
            // carries a value updates the count.
            if (tabType == 1)
                indicator.setLeftTitle(context.getResources().getString(R.string.invite_reward_title, String.valueOf(actorBean.count)));
            else
                indicator.setRightTitle(context.getResources().getString(R.string.invite_reward_new_title, String.valueOf(actorBean.count)));
        }
        int emptyId = R.layout.kk_empty_invite_list;
        // Counts of 500 or more switch the end footer to the orange layout.
        if(actorBean.count >= 500) {
            emptyId = R.layout.kk_empty_invite_list_orange;
        }

        if(parser.isSuccess()){
            // A nonzero loadedCount means this answer is a later page, so its rows are appended.
            if (loadedCount > 0) {
                adapter.appendData(actorBean.list);
            } else {
                adapter.replaceData(actorBean.list);
                recyclerView.setVisibility(View.VISIBLE);
            }
            // After a first page of 20 rows, loadedCount is 20 and the next load-more asks from
            // offset 20.
            loadedCount += actorBean.list.size();
            // An empty page ends paging, and the end footer is shown only if some rows already
            // exist.
            if(actorBean.list.size() <= 0){
                recyclerView.setLoadMoreEnabled(false);
                if(loadedCount > 0){
                    recyclerView.setLoadMoreFooterView(emptyId);
                }
            }else if(actorBean.list.size() < 20){
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(emptyId);
            }else {
                // Exactly 20 rows may mean more remain, so the loading footer stays and load-more
                // is enabled.
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setLoadMoreFooterView(R.layout.kk_list_loading);
            }
        }
    }

    /** The answer comes on the request's thread and fills the list on the UI thread. */
    private void requestActors(int page) {
        long userId = CommonSetting.getInstance().getUserId();
        final int gen = generation;
        // The page argument carries the row offset loadedCount, not a page index, and 20 matches
        // the full-page size checked at 319.
        HttpTaskManager.getInstance().addTask(new InviteActorReq(context, userId, tabType, 20, page, p -> rootView.post(() -> {
            // If a refresh ran meanwhile, generation differs. If an identical offset was already
            // answered, loadedCount has moved on. Either way the answer is ignored.
            if (gen == generation && page == loadedCount) onActorsLoaded(p);
        })));
    }


    public void refresh() {
        // Resetting and raising generation before sending makes every answer still pending from
        // earlier requests fail the check in requestActors.
        loadedCount = 0;
        generation++;
        requestActors(0);
    }

    public View getRootView() {
        return rootView;
    }

    public void setPageVisible(boolean visible, boolean force) {
        rootView.setVisibility(visible?View.VISIBLE:View.GONE);
        // Becoming visible always restarts the list from the first page.
        if (visible) {
            refresh();
        }
    }
}
