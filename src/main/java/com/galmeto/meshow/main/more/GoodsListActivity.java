/*
 * Shows the user's bring-goods items as a list paged 10 at a time. onCreate builds the views and
 * requests the first page, and each load-more scroll requests the next page, starting at the
 * number of items already held. Each response updates the total-count label and appends its items
 * to goodsList and the adapter, and load-more is turned off once a page comes back short, empty or
 * failed. The recycler stays hidden and the empty layout visible until a non-empty page arrives.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkaudio.R;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.bringgoods.BringGoodsAdapter;
import com.galmeto.kkcommon.bringgoods.BringGoodsUtil;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsRoomListReq;
import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.galmeto.kkcommon.struct.BringGoodsList;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

public class GoodsListActivity extends BaseActivity {
    private IRecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private TextView totalCountText;
    /**
     * All items received so far; its size is the start index of the next request. It must be
     * created in initViews before the first response arrives, because the callback reads its size.
     */
    private ArrayList<BringGoodInfo> goodsList;
    private BringGoodsAdapter adapter;

    private void loadGoods() {
        // e.g. with 25 items on the server, requests start at 0, 10 and 20; the third page returns
        // 5, which is under 10, so load-more is switched off.
        int startIndex = goodsList == null ? 0 : goodsList.size();
        HttpTaskManager.getInstance().execute(new GetBringGoodsRoomListReq(this,
                CommonSetting.getInstance().getUserId(), startIndex, 10, parser -> {
                if (parser.isSuccess()) {
                    // This local shadows the field, so the accumulated list is reached through
                    // GoodsListActivity.this.
                    BringGoodsList goodsList = parser.getValue();
                    if (goodsList != null) {
                        if (goodsList.totalCount > 0) {
                            totalCountText.setVisibility(View.VISIBLE);
                            totalCountText.setText(getString(R.string.kk_goods_total_num, Util.formatCount((long) goodsList.totalCount)));
                        } else {
                            totalCountText.setVisibility(View.GONE);
                        }
                        ArrayList<BringGoodInfo> newList = goodsList.list;
                        if (newList != null && newList.size() > 0) {
                            if (newList.size() < 10) {
                                if (recyclerView != null)
                                    recyclerView.setLoadMoreEnabled(false);
                            } else {
                                if (recyclerView != null)
                                    recyclerView.setLoadMoreEnabled(true);
                            }
                            // The first non-empty page replaces the adapter contents, and later
                            // pages are appended to them.
                            if (GoodsListActivity.this.goodsList.size() == 0) {
                                if (adapter != null)
                                    adapter.setItems(newList);
                            } else {
                                if (adapter != null)
                                    adapter.addItems(newList);
                            }
                            GoodsListActivity.this.goodsList.addAll(newList);
                            if (recyclerView != null)
                                recyclerView.setVisibility(View.VISIBLE);
                            if (emptyLayout != null)
                                emptyLayout.setVisibility(View.GONE);
                        } else {
                            // An empty page leaves the views as they are, so with no items at all
                            // the empty layout stays shown.
                            if (recyclerView != null)
                                recyclerView.setLoadMoreEnabled(false);
                        }
                    } else {
                        if (recyclerView != null)
                            recyclerView.setLoadMoreEnabled(false);
                    }
                } else {
                    if (recyclerView != null)
                        recyclerView.setLoadMoreEnabled(false);
                }
        }));
    }

    private void initViews() {
        goodsList = new ArrayList<>();
        ((TextView) findViewById(com.galmeto.kkpush.R.id.kk_title_text)).setText(R.string.kk_goods_sell);
        findViewById(com.galmeto.bangim.R.id.left_bt).setOnClickListener(v -> finish());

        totalCountText = findViewById(R.id.goods_total_tv);
        totalCountText.setText(getString(R.string.kk_goods_total_num, "0"));
        totalCountText.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.goods_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Scrolling to the end calls loadGoods, which takes the next offset from goodsList.
        recyclerView.setOnLoadMoreListener(() -> loadGoods());
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);

        adapter = new BringGoodsAdapter(this, (goodInfo, position) -> {
            // Tapping an item opens its mini program link; a null item is ignored.
            if (goodInfo == null) return;
            BringGoodsUtil.openMiniProgram(goodInfo.smallProgramLinkUrl);
        });
        adapter.setUserMode(true);
        recyclerView.setIAdapter(adapter);
        recyclerView.setVisibility(View.GONE);

        emptyLayout = findViewById(R.id.empty_ll);
        emptyImage = findViewById(R.id.empty_iv);
        emptyText = findViewById(R.id.empty_tv);
        // The empty-state icon and text come from protected getters, so a subclass can change them
        // without touching the layout.
        emptyImage.setBackgroundResource(getEmptyIconRes());
        emptyText.setText(getEmptyTextRes());
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_goods_list);
        initViews();
        loadGoods();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        goodsList.clear();
    }

    /**
     * 空页面图标
     */
    protected int getEmptyIconRes() {
        return R.drawable.kk_room_bring_good_empty_user_icon;
    }

    /**
     * 空页面文字
     */
    protected int getEmptyTextRes() {
        return R.string.kk_goods_empty_actor;
    }
}
