/*
 * Shows a three-column grid of room backgrounds, loaded page by page, with a built-in default
 * entry (id -1) kept at index 0, and marks the currently selected one. Tapping a tile opens
 * RoomBackGroundPreviewActivity and remembers the tile in pendingBackground. Select and cancel
 * replies that arrive through the HttpMessageDump registration then move selectedBackground to
 * that tile or back to the default. Page requests carry a generation number, so a reply that
 * belongs to a list cleared by a refresh is dropped and replaced by a fresh first-page request.
 * The activity and its inner adapter share the list and selection fields, and the adapter reads
 * them on every bind.
 */
package com.galmeto.meshow.payee.iamactor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.RoomBackgroundSelector;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBackgroundListReq;
import com.galmeto.kkcommon.struct.BackgroundInfo;
import com.galmeto.kkcommon.struct.BackgroundList;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class RoomBackGroundSetActivity extends BaseActivity implements IHttpCallback<Parser> {
    private IRecyclerView recyclerView;
    private BackGroundAdapter adapter;
    private ArrayList<BackgroundInfo> backgroundList;
    /**
     * Background the grid marks with the check icon, compared by id; starts as defaultBackground.
     */
    private BackgroundInfo selectedBackground;
    /**
     * Tile last tapped; the select and cancel replies act on it.
     */
    private BackgroundInfo pendingBackground;
    private BackgroundInfo defaultBackground;
    private int defaultImageRes;
    private String dumpId;
    /**
     * True while a page request accepted by HttpTaskManager has not replied; it holds back
     * load-more and refresh-triggered requests.
     */
    private boolean loading;
    /**
     * Incremented by each reload; a reply tagged with an older value belongs to a list that has
     * since been cleared.
     */
    private int requestGeneration;

    /**
     * The parser is not read; the reply only confirms the tile the user last tapped. A tapped
     * default tile (id -1) is stored as the shared defaultBackground instance.
     */
    private void onSelectBackground(Parser p) {
        if (pendingBackground == null)
            return;
        if (pendingBackground.id == -1) {
            selectedBackground = defaultBackground;
        } else {
            selectedBackground = pendingBackground;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Any cancel reply resets the selection to the default, whichever tile was pending.
     */
    private void onCancelBackground(Parser p) {
        if (pendingBackground == null)
            return;
        selectedBackground = defaultBackground;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_back_ground_set_layout);
        // Register for dump replies only once, so onDestroy has a single id to unregister.
        if (dumpId == null) {
            dumpId = HttpMessageDump.getInstance().addCallback(this);
        }
        backgroundList = new ArrayList<>();
        defaultBackground = new BackgroundInfo();
        defaultBackground.id = -1;
        // With no user profile, room source 1 picks the default tile's image.
        defaultImageRes = RoomBackgroundSelector.getBackgroundResId(CommonSetting.getInstance().getUserProfile() == null ? 1 : CommonSetting.getInstance().getUserProfile().getRoomSource());
        selectedBackground = defaultBackground;
        // initViews must run first, because reloadBackgrounds uses recyclerView and adapter.
        initViews();
        reloadBackgrounds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dumpId != null) {
            HttpMessageDump.getInstance().unregister(dumpId);
        }
    }

    /**
     * Ignores load-more while a page is still outstanding, so the same offset is not fetched
     * twice.
     */
    private void loadMore() {
        if (loading)
            return;
        requestBackgroundList();
    }

    private void onRefresh() {
        reloadBackgrounds();
    }

    /**
     * Bumping the generation makes any reply still in flight stale, so it cannot append to the
     * list rebuilt here.
     */
    private void reloadBackgrounds() {
        requestGeneration++;
        selectedBackground = defaultBackground;
        backgroundList.clear();
        backgroundList.add(0, defaultBackground);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        adapter.setItems(backgroundList);
        // A page still pending would make the manager drop this request as a duplicate; its reply
        // requests the first page instead.
        if (!loading)
            requestBackgroundList();
    }

    /**
     * The offset skips the default entry: after one page of 20 the list holds 21 items, so the
     * next request asks for 20 items from offset 20. loading takes submit's boolean result, so a
     * rejected request leaves load-more free to try again.
     */
    private void requestBackgroundList() {
        final int generation = requestGeneration;
        GetBackgroundListReq getBackgroundList =
                new GetBackgroundListReq(
                        this,
                        20,
                        backgroundList.size() - 1,
                        parser -> onPageParsed(parser, generation));
        loading = HttpTaskManager.getInstance().submit(getBackgroundList);
    }

    /**
     * loading is cleared before the stale check, so the replacement request can go out. Example: a
     * page for generation 1 is in flight and a refresh raises the generation to 2; when the old
     * reply arrives, it is discarded and a request for offset 0 (list size 1 minus 1) is sent
     * under generation 2.
     */
    private void onPageParsed(ObjectValueParser parser, int generation) throws Exception {
        loading = false;
        if (generation != requestGeneration) {
            requestBackgroundList();
            return;
        }
        onBackgroundListParsed(parser);
    }

    /**
     * Stops the refresh spinner before the success check, so a failed or empty reply still ends
     * the pull-to-refresh animation.
     */
    private void onBackgroundListParsed(ObjectValueParser parser) throws Exception {
        recyclerView.setRefreshing(false);
        if (!parser.isSuccess())
            return;
        BackgroundList list = (BackgroundList) parser.getValue();
        if (list == null)
            return;
        int totalCount = list.count;
        ArrayList<BackgroundInfo> backgrounds = list.backgroundInfoList;
        // Every successful page overwrites the selection with the server's user setting, or the
        // default when there is none.
        BackgroundInfo userSetting = list.userBackgroundInfo;
        if (userSetting == null) {
            selectedBackground = defaultBackground;
        } else {
            selectedBackground = userSetting;
        }
        if (backgrounds == null || backgrounds.size() == 0) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(new View(this));
            return;
        }
        backgroundList.addAll(backgrounds);
        // The default entry is not counted. Example: with count 45, pages of 20, 20 and 5 give 46
        // items; 46 minus 1 reaches 45, so load-more is turned off.
        if ((backgroundList.size() - 1) >= totalCount) { // remove default background
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(new View(this));
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        }
        adapter.setItems(backgroundList);
    }

    private void initViews() {
        initTitleBar(getString(R.string.kk_room_background));
        View parent = findViewById(R.id.background_rv);
        recyclerView = (IRecyclerView) parent;
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Horizontal space left after 14dp and three 107dp columns, split into four equal gaps:
        // two outer edges and two between columns.
        int width = Global.screenWidth - Util.dpToPx2(14) - Util.dpToPx2(107) * 3;
        final int itemSpacing = width / 4;

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                // Column index 0 to 2. Column 0 gets s on the left and s/3 on the right, column 1
                // gets 2s/3 on each side, and column 2 gets s/3 and s. Adjacent offsets therefore
                // add up to s (s/3 + 2s/3), so every gap, outer edges included, is itemSpacing.
                int position = parent.getChildLayoutPosition(view) % 3;
                outRect.left = (int) ((3 - position) / 3.0F * itemSpacing);
                outRect.right = (int) (itemSpacing * (position + 1) / (float) 3);
            }
        });

        recyclerView.setOnRefreshListener(this::onRefresh);

        KKRefreshHeaderView headerView = new KKRefreshHeaderView(this);
        ViewGroup.LayoutParams headerViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx2(80));
        headerView.setLayoutParams(headerViewLayoutParams);
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);

        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        recyclerView.setOnLoadMoreListener(this::loadMore);
        adapter = new BackGroundAdapter(this);
        recyclerView.setIAdapter(adapter);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        parser.whenMatch("/setting/user/selectBackground", this::onSelectBackground)
                .whenMatch("/setting/user/cancelBackground", this::onCancelBackground);
    }

    class BackGroundAdapter extends RecyclerView.Adapter<BackGroundAdapter.ViewHolder> {
        private Context context;
        private ArrayList<BackgroundInfo> items;

        class ViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView image;
            ImageView selectIcon;
            TextView label;

            public ViewHolder(View v) {
                super(v);
                image = v.findViewById(R.id.background_iv);
                selectIcon = v.findViewById(R.id.select_iv);
                label = v.findViewById(R.id.default_tv);
            }
        }

        public BackGroundAdapter(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        public BackGroundAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.kk_back_ground_set_item,
                    parent, false);
            ViewHolder holder = new ViewHolder(itemView);
            return holder;
        }

        /**
         * Copies the entries into the adapter's own list and redraws everything. Passing null or
         * an empty list leaves the grid empty.
         */
        public void setItems(ArrayList<BackgroundInfo> newItems) {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            if (newItems != null && newItems.size() > 0) {
                items.addAll(newItems);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BackgroundInfo item = items.get(position);
            if (item == null) {
                return;
            }
            // The default entry shows a local drawable with a "default" label. Other entries load
            // smallPictureUrl at 107x189dp and show a label only when they are video backgrounds.
            if (item.id == -1) {
                holder.image.setImageResource(defaultImageRes);
                holder.label.setVisibility(View.VISIBLE);
                holder.label.setText(R.string.kk_default);
                holder.label.setBackgroundResource(R.drawable.kk_bg_73000000_corner_10);
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.kk_ffffff));
            } else {
                GlideUtil.loadImage(holder.image, item.smallPictureUrl, modifier -> modifier.setSize(Util.dpToPx2(107), Util.dpToPx2(189)));
                if (item.isVideo()) {
                    holder.label.setVisibility(View.VISIBLE);
                    holder.label.setText(R.string.kk_page_dynamic);
                    holder.label.setBackgroundResource(R.drawable.kk_button_circle_solid_30);
                    holder.label.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
                } else {
                    holder.label.setVisibility(View.GONE);
                }
            }
            // Matching is by id, so a server-supplied user setting marks the list entry with the
            // same id even when it is a different object.
            if (selectedBackground != null && selectedBackground.id == item.id) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
            holder.image.setOnClickListener(v -> onItemClick(item, v));
        }

        /**
         * pendingBackground must be set before the preview opens, because the select or cancel
         * reply that follows relies on it. is_select tells the preview whether this tile is
         * already the current one.
         */
        private void onItemClick(BackgroundInfo item, View v) {
            if (item != null) {
                pendingBackground = item;
                Intent intent = new Intent(context, RoomBackGroundPreviewActivity.class);
                intent.putExtra("select_bachground_info", item);
                intent.putExtra("is_select", selectedBackground != null && selectedBackground.id == item.id);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
