/*
 * Shows a bottom popup that lists a user's fan clubs, 10 per page, and passes the picked entry to
 * the callback through the adapter. setUserId starts paging: it sets the counter to 1 and requests
 * page 1. onFanListResponse advances the shared page counter on each success and hands the data to
 * updateList, which replaces the list for page 1 and appends for later pages. A first page that
 * arrives before getView has built the views is kept in pendingFirstPage and replayed when the
 * view is built. After that, the recycler's load-more listener requests whatever page the counter
 * holds.
 */
package com.galmeto.meshow.fansgroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetUserFanInfoListReq;
import com.galmeto.meshow.room.struct.FansClubInfo;
import com.galmeto.meshow.room.struct.FansClubList;
import com.galmeto.meshow.room.struct.FansClubListData;

public class FansNameplateSelectPop extends RoomPopableWithWindow {
    private Context context;
    private RoomPopStack popStack;
    private View rootView;
    private IRecyclerView recyclerView;
    private NameplateSelectRankAdapter adapter;
    private Callback1<FansClubInfo> callback;

    private int page = 1;
    private long userId = 0;
    private FansClubList pendingFirstPage;

    public FansNameplateSelectPop(Context context, RoomPopStack popStack, Callback1<FansClubInfo> callback) {
        this.context = context;
        this.popStack = popStack;
        this.callback = callback;
    }

    /**
     * Each request carries its own page number back to onFanListResponse, so page 1 replaces the
     * list and later pages append, whatever the counter reads when the response arrives.
     */
    private void loadPage(int page) {
        HttpTaskManager.getInstance().submit(
                new GetUserFanInfoListReq(context, true, 10, page, parser -> onFanListResponse(page, parser))
        );
    }

    /**
     * Page 1 (append false) resets the selected id and the image path prefix before replacing the
     * items; later pages only add items.
     */
    private void updateList(boolean append, FansClubList value) {
        // The adapter and recyclerView exist only after getView has run. Until then, a first page
        // is kept and shown when the view is built.
        if (rootView == null) {
            // An appended page that arrives before the view exists is not kept.
            if (!append) pendingFirstPage = value;
            return;
        }
        if (!append) {
            adapter.setSelectedActorId(userId);
            adapter.setPathPrefix(value == null ? null : value.pathPrefix);
        }
        adapter.addItems(value == null ? null : value.userFanInfoList, append);
        // fewer than a full page of 10 means there is nothing more to load
        boolean isEnd = (value == null || value.userFanInfoList == null || value.userFanInfoList.size() < 10);
        recyclerView.setLoadMoreEnabled(!isEnd);
        if (isEnd) {
            recyclerView.setLoadMoreFooterView(new View(context));
        } else {
            recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
        }
    }

    private void onCloseClick(View v) {
        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }

    /**
     * After page 1 succeeds the counter reads 2, so the next load-more asks for page 2. A failed
     * or null response leaves the counter unchanged, so the same page is requested again.
     */
    private void onFanListResponse(int p, ObjectValueParser<FansClubListData> parser) throws Exception {
        // The page advances only on a successful response.
        if (parser == null || !parser.isSuccess()) return;
        ++page;
        updateList(p != 1, parser.getValue() == null ? null : parser.getValue().data);
    }

    private void loadNextPage() {
        loadPage(page);
    }

    /**
     * The adapter, if it exists, gets the id at once. Otherwise updateList applies the id when
     * page 1 is shown in getView. The response to page 1 replaces whatever list was shown before.
     */
    public void setUserId(long userId) {
        this.userId = userId;
        if (this.adapter != null) {
            this.adapter.setSelectedActorId(userId);
        }
        this.page = 1;
        this.loadPage(1);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Fixed height of 321 dp converted to pixels, while the width fills the parent.
        return Util.dpToPx2(321.0F);
    }

    /**
     * The view is built once and cached, so later calls return the same view without building a
     * new adapter or listeners.
     */
    @Override
    public View getView() {
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_fans_nameplate_select, null);

        rootView.findViewById(R.id.close_btn).setOnClickListener(this::onCloseClick);
        adapter = new NameplateSelectRankAdapter(context, callback);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.load_more_footer);
        // Load-more requests the page the counter holds, and onFanListResponse advances it.
        recyclerView.setOnLoadMoreListener(this::loadNextPage);
        recyclerView.setIAdapter(adapter);
        // Shows a first page that arrived earlier, if any. Null counts as the end, so this clears
        // the list and turns off the load more enabled above until a full page arrives.
        updateList(false, pendingFirstPage);

        return rootView;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_bottom_anim;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }
}
