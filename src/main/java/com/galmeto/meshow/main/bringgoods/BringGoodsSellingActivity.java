/*
 * Shows a paged list of the goods a given user is selling, with the user id read from the
 * "key_user_id" intent extra, and opens a good's mini program link when it is tapped. onCreate
 * reads the user id, decides whether the viewer is that same user, builds the views and asks for
 * the first page. Pull-to-refresh clears the shared goodsList and asks again. Load-more asks for
 * the next page, starting at goodsList's size. Every response comes back through
 * handleGoodsResult, which updates the title count, the adapter, the load-more footer and the
 * empty view.
 */
package com.galmeto.meshow.main.bringgoods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.bringgoods.BringGoodsAdapter;
import com.galmeto.kkcommon.bringgoods.BringGoodsUtil;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsRoomListReq;
import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.galmeto.kkcommon.struct.BringGoodsList;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.R;

import java.util.ArrayList;

/**
 * 销售中的商品界面
 */
public class BringGoodsSellingActivity extends BaseActivity {

    private TextView titleText;
    private ImageView rightButton;
    private IRecyclerView goodsRecyclerView;          // 商品列表
    private BringGoodsAdapter adapter;          // 商品列表适配器
    private LinearLayout emptyLayout;           // 空布局
    private ImageView emptyImage;               // 空白图标
    private TextView emptyText;                 // 空白文字
    /**
     * Every good received so far, in order. Its size is the start index of the next request, and
     * it decides whether a response replaces or extends the adapter's items.
     */
    private ArrayList<BringGoodInfo> goodsList;

    /**
     * True when the viewed user is the signed-in user. It picks the empty-state text and icon and
     * hides the adapter's item actions, so it must be set before initViews runs.
     */
    private boolean isSelf = false;
    private long userId;

    /**
     * Load-more needs no extra state, because loadGoods already starts at the end of goodsList.
     */
    private void loadMore() {
        loadGoods();
    }

    // 初始化视图
    private void initViews() {
        titleText = findViewById(R.id.kk_title_text);
        rightButton = findViewById(R.id.right_bt);

        emptyLayout = findViewById(R.id.empty_ll);
        emptyImage = findViewById(R.id.empty_iv);
        emptyImage.setBackgroundResource(getEmptyIconRes());
        emptyText = findViewById(R.id.empty_tv);
        emptyText.setText(getEmptyTextRes());

        // 列表样式
        goodsRecyclerView = findViewById(R.id.goods_rv);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 处理刷新
        goodsRecyclerView.setRefreshEnabled(true);
        // The refresh header fills the width and is 80dp tall.
        KKRefreshHeaderView refreshHeaderView = new KKRefreshHeaderView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Util.dpToPx2(80f));
        refreshHeaderView.setLayoutParams(layoutParams);
        goodsRecyclerView.setRefreshHeaderView(refreshHeaderView);
        goodsRecyclerView.setOnRefreshListener(()-> refreshGoods());
        goodsRecyclerView.setLoadMoreEnabled(true);
        // The footer starts as the loading view. handleGoodsResult swaps it for a blank View once
        // no further page is expected.
        goodsRecyclerView.setLoadMoreFooterView(R.layout.kk_data_loadmore);
        goodsRecyclerView.setOnLoadMoreListener(() -> loadMore());
        // 创建适配器,设置点击事件
        adapter = new BringGoodsAdapter(this, (goodsInfo, position) -> {
            onGoodsClick(goodsInfo, position);
        });
        adapter.setHideActions(isSelf);
        goodsRecyclerView.setIAdapter(adapter);

        // Neither the list nor the empty layout shows until handleGoodsResult decides which one
        // applies.
        emptyLayout.setVisibility(View.GONE);
        goodsRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 请求带货商品列表
     */
    private void loadGoods() {
        // With no user id (the extra defaults to 0) no request is made, so both views stay hidden.
        if (userId > 0) {
            // 获取要查询的商品开始下标
            int start = (goodsList == null) ? 0 : goodsList.size();
            // Pages hold 10 items, and handleGoodsResult treats a shorter page as the last one.
            // For example, after 10 items are loaded the next request starts at 10.
            HttpTaskManager.getInstance().submit(new GetBringGoodsRoomListReq(this, userId, start, 10 , parser -> handleGoodsResult(parser)));
        }
    }

    /**
     * Checks run in order. Visitors are sent to the default room instead, stealth users get a
     * toast, and a null item is ignored. An item whose stockNum is 0 or less only shows an
     * out-of-stock toast. Only after all of these does the good's link open.
     */
    private void onGoodsClick(BringGoodInfo goodsInfo, int position) {
        // 游客提示登录
        if (CommonSetting.getInstance().isVisitor()) {
            Util.openRoomDefault(this);
            return;
        }
        if (CommonSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.kk_mystery_cant_date);
            return;
        }

        if (goodsInfo == null) {
            return;
        }

        // 库存不足，不予跳转直接提示
        if (goodsInfo.stockNum <= 0) {
            Util.showToastById(R.string.kk_good_in_stock);
            return;
        }
        BringGoodsUtil.openMiniProgramPath(goodsInfo.smallProgramLinkUrl);
    }

    /**
     * 接收商品列表结果
     */
    private void handleGoodsResult(ObjectValueParser result) throws Exception {
        // The refresh spinner stops whatever the outcome.
        goodsRecyclerView.setRefreshing(false);
        if (result.isSuccess()) {
            BringGoodsList value = (BringGoodsList) result.getValue();
            if (value != null) {
                if (titleText != null) {
                    titleText.setText(getString(R.string.kk_product_supplier_selling_count, Util.formatNumber2(value.totalCount)));
                }
                ArrayList<BringGoodInfo> list = value.list;
                if (list != null && list.size() > 0) {
                    // A page shorter than 10 means nothing follows, so load-more is turned off and
                    // its footer replaced by a blank View. A full page keeps it on. For example,
                    // pages of 10 and then 4 give 14 items, and paging stops after the second.
                    if (list.size() < 10) {
                        if (goodsRecyclerView != null) {
                            goodsRecyclerView.setLoadMoreEnabled(false);
                            goodsRecyclerView.setLoadMoreFooterView(new View(this));
                        }
                    } else {
                        if (goodsRecyclerView != null) {
                            goodsRecyclerView.setLoadMoreEnabled(true);
                            goodsRecyclerView.setLoadMoreFooterView(R.layout.kk_data_loadmore);
                        }
                    }
                    // 刷新或加载更多
                    if (goodsList.size() == 0) {
                        if (adapter != null) {
                            adapter.setItems(list);
                        }
                        if (goodsRecyclerView != null) {
                            goodsRecyclerView.scrollToPosition(0);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.addItems(list);
                        }
                    }
                    // 更新商品列表
                    goodsList.addAll(list);
                } else {
                    // An empty page ends paging the same way as a short one.
                    if (goodsRecyclerView != null) {
                        goodsRecyclerView.setLoadMoreEnabled(false);
                        goodsRecyclerView.setLoadMoreFooterView(new View(this));
                    }
                }
            } else {
                if (goodsRecyclerView != null) {
                    goodsRecyclerView.setLoadMoreEnabled(false);
                    goodsRecyclerView.setLoadMoreFooterView(new View(this));
                }
            }
        } else {
            // A failed request also stops paging, but already loaded goods stay in place.
            if (goodsRecyclerView != null) {
                goodsRecyclerView.setLoadMoreEnabled(false);
                goodsRecyclerView.setLoadMoreFooterView(new View(this));
            }
        }
        // 判断当前列表是否为空,空的话就显示空文本
        if (goodsList.size() > 0) {
            goodsRecyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            goodsRecyclerView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新商品列表
     */
    private void refreshGoods() {
        // Clearing first makes the request start at 0 and sends the result through the
        // replace-and-scroll branch.
        goodsList.clear();
        loadGoods();
    }

    /**
     * 获取 当前列表无商品之后展示的内容
     */
    protected int getEmptyTextRes() {
        // The wording differs between one's own list and another user's; the icon below follows
        // the same rule.
        if (isSelf) {
            return R.string.kk_goods_empty_actor;
        } else {
            return R.string.kk_goods_empty_user;
        }
    }

    protected int getEmptyIconRes() {
        if (isSelf) {
            return R.drawable.kk_room_bring_good_empty_actor_icon;
        } else {
            return R.drawable.kk_room_bring_good_empty_user_icon;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_bring_goods_selling_list);
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getLongExtra("key_user_id", 0);
        }
        // Must come before initViews, which reads isSelf for the empty state and the adapter's
        // actions.
        isSelf = CommonSetting.getInstance().getUserId() == userId;
        // Created before initViews and loadGoods because refreshGoods and handleGoodsResult use it
        // directly.
        goodsList = new ArrayList<>();
        initViews();
        loadGoods();
    }
}
