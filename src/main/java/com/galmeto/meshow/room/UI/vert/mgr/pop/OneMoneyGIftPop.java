/*
 * Shows a room popup for a paid gift offer with three lists: a grid of prize packages, a rate
 * table, and a collapsible list of draw records. It also drives the payment flow from order
 * creation to result checking. setGiftInfo must be called first with a user id and a
 * CheckMoneyGiftInfo; it clears old rows, resets the pay button and sends the config and record
 * requests, whose callbacks fill the adapters. A pay tap asks the listener whether to intercept;
 * if not, it requests an order id and hands it to listener.onOrderCreated. The public
 * scheduleRechargeResult waits 1.5 s, queries the result and either passes the prizes to
 * onRechargeSuccess or offers retry dialogs. release cancels delayed work and resets state.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.IParentReshowFresh;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.DataListParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.ObservableScrollView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOneMoneyGiftConfigReq;
import com.galmeto.meshow.room.sns.req.GetOneMoneyGiftLotteryListReq;
import com.galmeto.meshow.room.sns.req.GetOneMoneyGiftOrderIdReq;
import com.galmeto.meshow.room.sns.req.GetOneMoneyGiftRechargeResultReq;
import com.galmeto.meshow.room.struct.CheckMoneyGiftInfo;
import com.galmeto.meshow.room.struct.OneGiftInfo;
import com.galmeto.meshow.room.struct.OneMoneyGiftLotteryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides being a RoomPopableWithWindow, it reports through canAutoDismiss whether an order is
 * awaiting its result. It answers false to onRefresh and isShowing2.
 */
public class OneMoneyGIftPop extends RoomPopableWithWindow implements IParentReshowFresh, IPopAutoDissmissParent {

    private Context context;
    private View contentView;
    private long userId;
    private CheckMoneyGiftInfo moneyGiftInfo;
    /**
     * Set only when the order request succeeds, and cleared in release.
     */
    private String orderId;//充值时创建的订单号
    /**
     * Set by scheduleRechargeResult and cleared only in release, so canAutoDismiss stays true
     * across retries and after a result arrives.
     */
    private String pendingOrderId;//等待查询充值结果的订单号
    private RecyclerView giftGrid, giftListView, lotteryList;
    private TextView payButton, hintText, amountText, lotteryTimeText, lotteryPrizeText;//支付按钮
    private RelativeLayout loadingLayer, titleBar, lotteryPanel, rankContainer;
    private ImageView closeButton, dialogTopImage, backButton, expandArrow, lotteryIcon;
    private LinearLayout lotteryEntry;

    private ObservableScrollView scrollView;

    /**
     * The scroll distance in pixels over which the title bar fades in and the top image fades out.
     */
    final private int scrollThreshold = Util.dpToPx2(45);

    private GiftAdapter giftAdapter;

    private GiftListAdapter giftListAdapter;

    private LotteryAdapter lotteryAdapter;

    /**
     * May be null; every use checks it first.
     */
    private IOneMoneyGIftPopListener listener;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the popup. It only carries the delayed result query, which release removes.
     */
    private Handler handler;

    /**
     * interceptPay returning true stops the order request. onOrderCreated receives each new order
     * id. onRechargeSuccess is called only with a non-empty prize list.
     */
    public interface IOneMoneyGIftPopListener {
        void onOrderCreated(final String orderId, final CheckMoneyGiftInfo moneyGiftInfo);

        void onRechargeSuccess(CheckMoneyGiftInfo moneyGiftInfo, String orderId, ArrayList<OneGiftInfo> prizeItems);

        boolean interceptPay();
    }

    /**
     * Views are built here, so every view field and adapter is set before setGiftInfo or any other
     * call.
     */
    public OneMoneyGIftPop(Context context, IOneMoneyGIftPopListener listener) {
        this.context = context;
        handler = new Handler();
        this.listener = listener;
        initViews();
    }

    /**
     * The title bar and record panel start hidden. Scrolling reveals the bar, and the entry row
     * reveals the panel once records exist.
     */
    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.one_money_gift_pop, null);
        titleBar = (RelativeLayout) contentView.findViewById(R.id.title_bar);
        titleBar.setVisibility(View.GONE);
        amountText = contentView.findViewById(R.id.amount_text);
        closeButton = contentView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(v -> onCloseClick(v));
        dialogTopImage = (ImageView) contentView.findViewById(R.id.top_image);
        scrollView = contentView.findViewById(R.id.scroll_view);
        scrollView.setOnObservableScrollViewListener((l, t, oldl, oldt) -> onScrollChanged(l, t, oldl, oldt));
        backButton = contentView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(v -> onBackClick(v));
        expandArrow = contentView.findViewById(R.id.expand_arrow);
        lotteryEntry = contentView.findViewById(R.id.lottery_entry);
        lotteryTimeText = contentView.findViewById(R.id.lottery_time);
        lotteryIcon = contentView.findViewById(R.id.lottery_icon);
        lotteryPrizeText = contentView.findViewById(R.id.lottery_prize);
        giftGrid = contentView.findViewById(R.id.gift_grid);
        // Three prize cells per row.
        giftGrid.setLayoutManager(new GridLayoutManager(context, 3));
        giftGrid.setItemAnimator(new DefaultItemAnimator());
        // Adds 8 dp below every grid cell.
        giftGrid.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.bottom = Util.dpToPx2(8);
            }
        });
        giftAdapter = new GiftAdapter(context);
        giftGrid.setAdapter(giftAdapter);
        payButton = contentView.findViewById(R.id.pay_btn);
        payButton.setEnabled(true);
        payButton.setOnClickListener(v -> onPayClick(v));
        hintText = contentView.findViewById(R.id.hint_text);
        giftListView = contentView.findViewById(R.id.gift_list);
        giftListView.setLayoutManager(new LinearLayoutManager(context));
        giftListView.setItemAnimator(new DefaultItemAnimator());
        giftListAdapter = new GiftListAdapter(context);
        giftListView.setAdapter(giftListAdapter);
        lotteryPanel = contentView.findViewById(R.id.lottery_panel);
        lotteryPanel.setVisibility(View.GONE);
        // A tap on the expanded panel's own area collapses it again.
        lotteryPanel.setOnClickListener(v -> collapseLotteryList(v));
        rankContainer = contentView.findViewById(R.id.rank_container);
        lotteryList = contentView.findViewById(R.id.lottery_list);
        lotteryList.setLayoutManager(new LinearLayoutManager(context));
        lotteryList.setItemAnimator(new DefaultItemAnimator());
        lotteryList.setVerticalScrollBarEnabled(false);
        // Only the first record row gets an 8 dp top gap; every other row gets none.
        lotteryList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.top = (Util.dpToPx2(8));
                } else
                    outRect.top = (Util.dpToPx2(0));
            }
        });
        lotteryAdapter = new LotteryAdapter(context);
        lotteryList.setAdapter(lotteryAdapter);
        loadingLayer = contentView.findViewById(R.id.loading_layer);
        // The empty listener makes the loading layer clickable, so it takes taps meant for views
        // under it, such as the pay button, while it is shown.
        loadingLayer.setOnClickListener(v -> {
        });

    }

    /**
     * Passing null makes each adapter empty its own list and notify. setGiftInfo and release both
     * use this so rows from an earlier show are not left on screen.
     */
    private void clearAdapters() {
        if (giftAdapter != null) {
            giftAdapter.setGiftItems(null);
        }
        if (giftListAdapter != null) {
            giftListAdapter.setGiftListItems(null);
        }
        if (lotteryAdapter != null) {
            lotteryAdapter.setLotteryItems(null);
        }
    }

    /**
     * Behaves the same as the close button.
     */
    private void onBackClick(View view) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    /**
     * t is the vertical scroll offset. At 0 the bar is hidden. Above 0 it shows, with alpha
     * t/threshold up to the threshold. For example, if the threshold came to 90 px, t = 45 gives
     * the bar alpha 0.5 and the top image 0.5. Past the threshold the bar is opaque and the image
     * invisible.
     */
    private void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (t > 0) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        if (t <= scrollThreshold) {
            float alpha = t * 1.0f / scrollThreshold;
            titleBar.setAlpha(alpha);
            dialogTopImage.setAlpha(1 - alpha);
        } else {
            titleBar.setAlpha(1.0f);
            dialogTopImage.setAlpha(0.0f);
        }
    }

    /**
     * 奖表
     */
    private void loadGiftConfig() {
        // Without gift info there is no rechargeType to send, so nothing is requested.
        if (moneyGiftInfo == null) {
            return;
        }
        // The request carries the current userId and rechargeType, and the response goes to
        // onGiftConfigLoaded.
        HttpTaskManager.getInstance().submit(new GetOneMoneyGiftConfigReq(context, userId, moneyGiftInfo.rechargeType, parser -> onGiftConfigLoaded(parser)));
    }

    /**
     * 奖表加载成功
     */
    private void onGiftConfigLoaded(DataListParser parser) throws Exception {
        // On failure or an empty list, the hint and both adapters keep whatever they held, which
        // after setGiftInfo is nothing.
        if (parser.isSuccess()) {
            List<OneGiftInfo> list = parser.getList();
            if (list == null || list.size() <= 0) {
                return;
            }
            String desc = "";
            // Builds the hint from packages with a rate below 100 and a non-empty name, joined by
            // "、". For example, A at 30, B at 100 and C at 70 gives "A、C".
            for (int j = 0; j < list.size(); j++) {
                OneGiftInfo oneGiftInfo = list.get(j);
                if (oneGiftInfo.rate >= 100) {
                    continue;
                }
                if (TextUtils.isEmpty(oneGiftInfo.packageName)) {
                    continue;
                }
                if (!TextUtils.isEmpty(desc)) {
                    desc = desc + "、";
                }
                desc = desc + oneGiftInfo.packageName;
            }
            if (hintText != null) {
                hintText.setText(context.getString(R.string.one_money_gift_hint, desc));
            }
            if (giftAdapter != null) {
                // The same list feeds both adapters. Each copies the items into its own list.
                giftAdapter.setGiftItems((ArrayList<OneGiftInfo>) list);
            }
            if (giftListAdapter != null) {
                giftListAdapter.setGiftListItems((ArrayList<OneGiftInfo>) list);
            }


        }
    }

    /**
     * 加载开奖记录，无数据时入口不可点击
     */
    private void loadLotteryList() {
        if (moneyGiftInfo == null) {
            return;
        }
        // The response carries draw records for this user and rechargeType. On success it sets up
        // the entry row and the expandable list.
        HttpTaskManager.getInstance().submit(new GetOneMoneyGiftLotteryListReq(context, userId, 50, moneyGiftInfo.rechargeType, new IHttpCallback<DataListParser<OneMoneyGiftLotteryInfo>>() {
            @Override
            public void onResult(DataListParser<OneMoneyGiftLotteryInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    ArrayList<OneMoneyGiftLotteryInfo> list = (ArrayList<OneMoneyGiftLotteryInfo>) parser.getList();
                    if (list != null && list.size() > 0) {
                        //有记录时才可展开
                        lotteryEntry.setOnClickListener(v -> toggleLotteryList(v));
                        if (lotteryAdapter != null) {
                            lotteryAdapter.setLotteryItems(list);
                        }
                        // The first returned record fills the summary line on the entry row, in
                        // the same format the list rows use.
                        OneMoneyGiftLotteryInfo record = list.get(0);
                        if (record != null) {
                            // The text is the time formatted against now, then a space, then the
                            // user name shortened by Util.truncateWithEllipsis with 7 when one is
                            // present.
                            String dateTime = Util.formatSameDayTime(record.date, System.currentTimeMillis()) + " ";
                            if (!TextUtils.isEmpty(record.userName)) {
                                String userName = Util.truncateWithEllipsis(record.userName, 7);
                                dateTime += userName;
                            }
                            lotteryTimeText.setText(context.getString(R.string.one_money_gift_lottery_record, dateTime));
                            if (!TextUtils.isEmpty(record.icon)) {
                                GlideUtil.loadImage(lotteryIcon, record.icon, imgModifier -> imgModifier.setSize(27, 20));
                            }
                            if (!TextUtils.isEmpty(record.packageName)) {
                                // Prize text is name, "X", then count. For example, name "Pack"
                                // with count 3 gives "PackX3".
                                lotteryPrizeText.setText(record.packageName + "X" + record.count);
                            }
                        }
                    } else {
                        lotteryEntry.setOnClickListener(null);
                    }

                }
            }
        }));

    }

    /**
     * Flips the panel and arrow. The scrollbar is enabled only while the list is open. Each
     * expand, not collapse, posts a click event whose ids depend on rechargeType: 4 and 6 have
     * their own pairs, and every other type shares a third.
     */
    private void toggleLotteryList(View view) {
        if (lotteryPanel.getVisibility() == View.VISIBLE) {
            lotteryList.setVerticalScrollBarEnabled(false);
            lotteryPanel.setVisibility(View.GONE);
            expandArrow.setBackgroundResource(R.drawable.one_money_gift_arrow_down);
        } else {
            lotteryPanel.setVisibility(View.VISIBLE);
            lotteryList.setVerticalScrollBarEnabled(true);
            expandArrow.setBackgroundResource(R.drawable.one_money_gift_arrow_up);
            if (moneyGiftInfo != null) {
                if (moneyGiftInfo.rechargeType == 4) {
                    MeshowUtilActionEvent.postSimple("729", "72902");
                } else if (moneyGiftInfo.rechargeType == 6) {
                    MeshowUtilActionEvent.postSimple("737", "73702");
                } else {
                    MeshowUtilActionEvent.postSimple("738", "73802");
                }
            }
        }
    }

    /**
     * Same steps as the collapse branch of toggleLotteryList, and it posts no event.
     */
    private void collapseLotteryList(View view) {
        lotteryList.setVerticalScrollBarEnabled(false);
        lotteryPanel.setVisibility(View.GONE);
        expandArrow.setBackgroundResource(R.drawable.one_money_gift_arrow_down);
    }

    /**
     * If the listener claims the tap, no order is requested. Otherwise each tap sends a new order
     * request.
     */
    private void onPayClick(View view) {
        if (listener != null && listener.interceptPay()) {
            return;
        }
        requestOrderId();
    }

    /**
     * Counts the retry dialogs in the current result-check chain. It is reset to 0 on success, on
     * cancel, on final failure and in release.
     */
    private int retryCount = 0;

    private void requestOrderId() {
        // The order request sends only userId. On failure nothing happens and orderId keeps its
        // last value. On success the listener is told only when gift info is set. The recharge
        // page id is then stored in CommonSetting and an event posted, split by rechargeType in
        // the same three ways as the panel event.
        HttpTaskManager.getInstance().submit(new GetOneMoneyGiftOrderIdReq(context, userId, new IHttpCallback<SingleValueParser<String>>() {
            @Override
            public void onResult(SingleValueParser<String> parser) throws Exception {
                if (parser.isSuccess()) {
                    orderId = parser.getValue();
                    if (listener != null && moneyGiftInfo != null) {
                        listener.onOrderCreated(orderId, moneyGiftInfo);
                        if (moneyGiftInfo != null) {
                            if (moneyGiftInfo.rechargeType == 4) {
                                CommonSetting.getInstance().setRechargePage("729");
                                MeshowUtilActionEvent.postSimple("729", "72901");
                            } else if (moneyGiftInfo.rechargeType == 6) {
                                CommonSetting.getInstance().setRechargePage("737");
                                MeshowUtilActionEvent.postSimple("737", "73701");
                            } else {
                                CommonSetting.getInstance().setRechargePage("738");
                                MeshowUtilActionEvent.postSimple("738", "73801");
                            }
                        }
                    }
                }
            }
        }));
    }

    /**
     * Closing only dismisses the window. State is reset by release.
     */
    private void onCloseClick(View view) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    /**
     * Ignored when the order id is empty or the info is null. Otherwise it marks the order as
     * pending and queries after 1500 ms using the arguments, not the fields. Retries come back
     * through here, so each retry waits 1.5 s as well.
     */
    public void scheduleRechargeResult(final CheckMoneyGiftInfo moneyGiftInfo, final String orderId) {
        if (TextUtils.isEmpty(orderId) || moneyGiftInfo == null) {
            return;
        }
        if (handler == null) {
            return;
        }
        pendingOrderId = orderId;
        handler.postDelayed(() -> {
            requestRechargeResult(orderId, moneyGiftInfo);
        }, 1500);
    }

    /**
     * Shows the loading layer before sending. handleRechargeResult hides it as its first step,
     * whatever the outcome.
     */
    private void requestRechargeResult(final String orderId, final CheckMoneyGiftInfo moneyGiftInfo) {
        showLoading();
        HttpTaskManager.getInstance().submit(new GetOneMoneyGiftRechargeResultReq(context, userId, orderId, moneyGiftInfo.rechargeType, parser -> handleRechargeResult(moneyGiftInfo, orderId, parser)));
    }

    /**
     * A success with a non-empty prize list ends the chain and notifies the listener. Anything
     * else shows a dialog. Trace: the first miss moves retryCount from 0 to 1 and offers a retry,
     * and the second miss moves it to 2 and offers another. The third miss finds 2, resets it and
     * shows the final failure dialog, so one chain makes at most three queries.
     */
    private void handleRechargeResult(final CheckMoneyGiftInfo moneyGiftInfo, final String orderId, DataListParser parser) throws Exception {
        hideLoading();
        boolean found = false;
        if (parser.isSuccess()) {
            ArrayList<OneGiftInfo> list = (ArrayList<OneGiftInfo>) parser.getList();
            if (list != null && list.size() > 0) {
                retryCount = 0;
                found = true;
                if (listener != null)
                    listener.onRechargeSuccess(moneyGiftInfo, orderId, list);
                return;
            }
        }
        if (!found) {
            //最多重试两次
            if (retryCount < 2) {
                retryCount++;
                // Retry re-queries the same order through onRechargeRetry. The neutral button
                // resets the counter and closes both the dialog and the popup.
                new KKDialog.Builder(context).setMessage(R.string.one_money_gift_result_retry_msg)
                        .setPositiveButton(R.string.one_money_gift_retry, dialog -> onRechargeRetry(moneyGiftInfo, orderId, dialog))
                        .setNeutralButton(R.string.one_money_gift_cancel, new KKDialog.OnClickListener() {

                            @Override
                            public void onClick(KKDialog dialog) {
                                retryCount = 0;
                                dialog.dismiss();
                                if (getPopWindow() != null) {
                                    getPopWindow().dismiss();
                                }
                            }
                        }).create2().show();

            } else {
                retryCount = 0;
                // Final failure offers only one button, which closes the dialog and the popup.
                new KKDialog.Builder(context).setMessage(R.string.one_money_gift_result_failed_msg)
                        .setPositiveButton(R.string.one_money_gift_cancel, new KKDialog.OnClickListener() {
                            @Override
                            public void onClick(KKDialog dialog) {
                                dialog.dismiss();
                                if (getPopWindow() != null) {
                                    getPopWindow().dismiss();
                                }
                            }
                        }).create2().show();
            }

        }
    }

    /**
     * Besides the touch-blocking layer, the pay button is disabled and restyled so it looks
     * inactive.
     */
    private void showLoading() {
        loadingLayer.setVisibility(View.VISIBLE);
        payButton.setEnabled(false);
        payButton.setTextColor(ContextCompat.getColor(context, R.color.one_money_gift_pay_disabled_text));
        payButton.setBackgroundResource(R.drawable.one_money_gift_pay_disabled_bg);
    }

    /**
     * Restores the pay button's enabled state and normal colours. setGiftInfo also calls this, so
     * a loading state left from an earlier show is cleared.
     */
    private void hideLoading() {
        loadingLayer.setVisibility(View.GONE);
        payButton.setEnabled(true);
        payButton.setTextColor(ContextCompat.getColor(context, R.color.one_money_gift_light));
        payButton.setBackgroundResource(R.drawable.one_money_gift_pay_bg);
    }

    /**
     * Reuses the original order id and info, so the retry checks the same order.
     */
    private void onRechargeRetry(final CheckMoneyGiftInfo moneyGiftInfo, final String orderId, KKDialog dialog) {
        scheduleRechargeResult(moneyGiftInfo, orderId);
    }

    /**
     * userId is set first because both requests read it. Adapters are cleared before the new info
     * arrives, so old rows do not show while the requests are in flight.
     */
    public void setGiftInfo(long uid, CheckMoneyGiftInfo moneyGiftInfo) {
        this.userId = uid;
        clearAdapters();
        this.moneyGiftInfo = moneyGiftInfo;
        hideLoading();
        loadGiftConfig();
        loadLotteryList();
        // Amount text and the pay label are set only when amount is non-null, using its
        // toString(). The top image loads only when an icon URL is given, sized 345 by 57 dp.
        if (this.moneyGiftInfo != null) {
            if (this.moneyGiftInfo.amount != null) {
                if (amountText != null)
                    amountText.setText(context.getString(R.string.one_money_gift_amount, this.moneyGiftInfo.amount.toString()));
                if (payButton != null) {
                    payButton.setText(context.getString(R.string.one_money_gift_pay, this.moneyGiftInfo.amount.toString()));

                }
            }
            if (dialogTopImage != null && !TextUtils.isEmpty(this.moneyGiftInfo.dialogTopIcon)) {
                GlideUtil.loadImageSimple(context, Util.dpToPx2(345), Util.dpToPx2(57), this.moneyGiftInfo.dialogTopIcon, dialogTopImage);
            }
        }

    }

    /**
     * The window shows the inflated content on a transparent background.
     */
    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    /**
     * Full width, with a fixed height of 521 dp.
     */
    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(521);
    }

    @Override
    public int getAnimStyle() {
        return R.style.one_money_gift_pop_anim;
    }

    /**
     * Priority 0 and a null tag are what the popup manager receives for this popup.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    /**
     * Removes every pending handler post, so a scheduled result query cannot run after release. It
     * also returns the record panel to collapsed and drops the order ids and info. With
     * moneyGiftInfo null, both load methods return early until setGiftInfo is called again.
     */
    @Override
    public void release() {
        super.release();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        clearAdapters();

        if (lotteryPanel != null) {
            lotteryPanel.setVisibility(View.GONE);
        }
        if (lotteryList != null) {
            lotteryList.setVerticalScrollBarEnabled(false);
        }
        if (expandArrow != null) {
            expandArrow.setBackgroundResource(R.drawable.one_money_gift_arrow_down);
        }
        retryCount = 0;
        orderId = null;
        pendingOrderId = null;
        moneyGiftInfo = null;
        retryCount = 0;
    }

    @Override
    public boolean onRefresh() {
        return false;
    }

    /**
     * True only after scheduleRechargeResult has accepted an order, and until release.
     */
    @Override
    public boolean canAutoDismiss() {
        return !TextUtils.isEmpty(pendingOrderId);
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    /**
     * Binds prize packages into the three-column grid.
     */
    class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {


        private Context context;

        private ArrayList<OneGiftInfo> items;

        public GiftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.one_money_gift_item, viewGroup, false);
            return new ViewHolder(view);
        }

        /**
         * Keeps its own list and copies into it. A null or empty argument leaves the adapter
         * empty.
         */
        public void setGiftItems(ArrayList<OneGiftInfo> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // Recycled holders are fully reset below: icon, colours, name and description are each
            // set on every bind.
            OneGiftInfo oneGiftInfo = items.get(i);
            if (!TextUtils.isEmpty(oneGiftInfo.iconBig)) {
                GlideUtil.loadImage(viewHolder.iconView, oneGiftInfo.iconBig, imgModifier -> imgModifier.setSize(68, 51));
            } else {
                viewHolder.iconView.setImageDrawable(null);
            }
            // Only a rate of exactly 100 gets the highlighted style. Any other value, including
            // above 100, uses the normal one.
            if (oneGiftInfo.rate == 100) {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.one_money_gift_item_full_bg);
                viewHolder.countText.setBackgroundResource(R.drawable.one_money_gift_count_full_bg);
                viewHolder.countText.setTextColor(ContextCompat.getColor(context, R.color.one_money_gift_full_rate_count));
                viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.one_money_gift_full_rate_text));
                viewHolder.descText.setTextColor(ContextCompat.getColor(context, R.color.one_money_gift_full_rate_text));
            } else {
                viewHolder.itemLayout.setBackgroundResource(R.drawable.one_money_gift_item_bg);
                viewHolder.countText.setBackgroundResource(R.drawable.one_money_gift_count_bg);
                viewHolder.countText.setTextColor(ContextCompat.getColor(context, R.color.one_money_gift_normal_text));
                viewHolder.nameText.setTextColor(ContextCompat.getColor(context, R.color.one_money_gift_normal_text));
                viewHolder.descText.setTextColor(ContextCompat.getColor(context, R.color.one_money_gift_normal_text));
            }
            if (!TextUtils.isEmpty(oneGiftInfo.packageName)) {
                viewHolder.nameText.setText(oneGiftInfo.packageName);
            } else {
                viewHolder.nameText.setText("");
            }
            // The rate goes through Util.formatDecimal2 with "%" appended. The count is passed as
            // a string.
            viewHolder.countText.setText(context.getString(R.string.one_money_gift_rate_count, Util.formatDecimal2(oneGiftInfo.rate) + "%", String.valueOf(oneGiftInfo.count)));

            // Cleared first so a recycled holder does not keep an earlier item's description.
            viewHolder.descText.setText("");
            if (!TextUtils.isEmpty(oneGiftInfo.desc)) {
                // desc holds two parts separated by "&". For example, "a&b" shows as "a/b" with
                // "a" at 14sp. With no "&", or with either part empty, descText is left empty. Parts
                // after the second are dropped.
                String[] parts = oneGiftInfo.desc.split("&");
                if (parts != null && parts.length > 1) {
                    String part1 = parts[0];
                    String part2 = parts[1];
                    if (!TextUtils.isEmpty(part1) && !TextUtils.isEmpty(part2)) {
                        SpannableString part1Span = new SpannableString(part1 + "/" + part2);
                        part1Span.setSpan(new AbsoluteSizeSpan(14, true), 0, part1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.descText.setText(part1Span);
                    }
                }
            }

        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout itemLayout;

            private ImageView iconView;

            private TextView nameText;

            private TextView countText;

            private TextView descText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.gift_item_layout);
                iconView = itemView.findViewById(R.id.gift_icon);
                nameText = itemView.findViewById(R.id.gift_name);
                descText = itemView.findViewById(R.id.gift_desc);
                countText = itemView.findViewById(R.id.gift_count);
            }
        }

    }

    /**
     * Binds the rate table, one row per package, with alternating row colours.
     */
    class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.ViewHolder> {

        private Context context;

        private ArrayList<OneGiftInfo> items;

        public GiftListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.one_money_gift_list_item, viewGroup, false);
            return new ViewHolder(view);
        }

        public void setGiftListItems(ArrayList<OneGiftInfo> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            // Even rows use the light colour and odd rows the odd-row colour. The last row instead
            // gets a drawable matching its parity. For example, with three items, row 0 is light,
            // row 1 is the odd colour, and row 2 uses the last-even drawable.
            if (position % 2 == 0) {
                if (position == getItemCount() - 1) {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.one_money_gift_list_last_even_bg);
                } else {
                    viewHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.one_money_gift_light));
                }
            } else {
                if (position == getItemCount() - 1) {
                    viewHolder.itemLayout.setBackgroundResource(R.drawable.one_money_gift_list_last_odd_bg);
                } else {
                    viewHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.one_money_gift_row_odd));
                }
            }
            OneGiftInfo oneGiftInfo = items.get(position);
            if (!TextUtils.isEmpty(oneGiftInfo.icon)) {
                GlideUtil.loadImage(viewHolder.iconView, oneGiftInfo.icon, imgModifier -> imgModifier.setSize(34, 25));
            } else {
                viewHolder.iconView.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(oneGiftInfo.packageName)) {
                viewHolder.nameText.setText(oneGiftInfo.packageName);
            } else {
                viewHolder.nameText.setText("");
            }
            // The raw rate value is shown with "%", without the formatting the grid uses.
            viewHolder.rateText.setText(oneGiftInfo.rate + "%");
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout itemLayout;

            private ImageView iconView;

            private TextView nameText, rateText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                itemLayout = itemView.findViewById(R.id.item_layout);
                iconView = itemView.findViewById(R.id.gift_icon);
                nameText = itemView.findViewById(R.id.gift_name);
                rateText = itemView.findViewById(R.id.gift_rate);
            }
        }

    }

    /**
     * Binds every draw record, in the same text format as the entry row's summary.
     */
    class LotteryAdapter extends RecyclerView.Adapter<LotteryAdapter.ViewHolder> {


        private Context context;

        private ArrayList<OneMoneyGiftLotteryInfo> items;

        public LotteryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @NonNull
        @Override
        public LotteryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.one_money_gift_lottery_item, viewGroup, false);
            return new ViewHolder(view);
        }

        public void setLotteryItems(ArrayList<OneMoneyGiftLotteryInfo> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            if (items != null && items.size() > 0)
                this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull LotteryAdapter.ViewHolder viewHolder, int i) {
            OneMoneyGiftLotteryInfo record = items.get(i);
            // Time formatted against now, then a space, then the shortened user name when present.
            String dateTime = Util.formatSameDayTime(record.date, System.currentTimeMillis()) + " ";
            if (!TextUtils.isEmpty(record.userName)) {
                String userName = Util.truncateWithEllipsis(record.userName, 7);
                dateTime += userName;
            }
            viewHolder.timeText.setText(context.getString(R.string.one_money_gift_lottery_record, dateTime));
            if (!TextUtils.isEmpty(record.icon)) {
                GlideUtil.loadImage(viewHolder.iconView, record.icon, imgModifier -> imgModifier.setSize(27, 20));
            } else {
                // Cleared so a recycled row does not show the previous record's icon.
                viewHolder.iconView.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(record.packageName)) {
                viewHolder.prizeText.setText(record.packageName + "X" + record.count);
            } else {
                viewHolder.prizeText.setText("");
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView timeText, prizeText;

            ImageView iconView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                timeText = itemView.findViewById(R.id.lottery_time);
                iconView = itemView.findViewById(R.id.lottery_icon);
                prizeText = itemView.findViewById(R.id.lottery_prize);
            }
        }
    }
}
