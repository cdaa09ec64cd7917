/*
 * Builds and drives a full-screen blind-box popup: the layout is inflated once, its clicks are
 * wired, and HttpTaskManager requests fetch gold coins, draw prices, the prize pool, winner
 * barrage, completed gifts and user fragments, whose callbacks fill adapters and text views. A
 * draw click submits BlindBoxDrawReq, and a successful result opens a result dialog on the shared
 * RoomPopStack. Dismissing that dialog reloads fragments, which may offer a merge dialog and then
 * a synthesis request ending in a full-screen SVGA effect. A Handler held through a weak reference
 * repeats the shine animation every six seconds and delays scroll starts. refreshAll starts each
 * showing and release stops animations and scrolls.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.GetUserGoldCoinParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserGoldCoinReq;
import com.galmeto.kkcommon.struct.CommonBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.RandomUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.LoopView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.adapter.BlindBoxFragmentAdapter;
import com.galmeto.meshow.room.poplayout.adapter.BlindBoxGetAdapter;
import com.galmeto.meshow.room.poplayout.adapter.BlindBoxPrizeAdapter;
import com.galmeto.meshow.room.sns.req.BlindBoxDrawReq;
import com.galmeto.meshow.room.sns.req.GetBarrageInfoReq;
import com.galmeto.meshow.room.sns.req.GetBlindBoxGiftListReq;
import com.galmeto.meshow.room.sns.req.GetDrawAmountInfoReq;
import com.galmeto.meshow.room.sns.req.GetIntactGiftInfoReq;
import com.galmeto.meshow.room.sns.req.GetUserFragmentReq;
import com.galmeto.meshow.room.sns.req.SynthesiseFragmentReq;
import com.galmeto.meshow.room.struct.BlindBoxDrawData;
import com.galmeto.meshow.room.struct.DrawAmountInfo;
import com.galmeto.meshow.room.struct.IntactGiftInfoData;
import com.galmeto.meshow.room.struct.UserFragmentData;
import com.galmeto.meshow.room.widget.AutoScrollRecyclerView;
import com.galmeto.meshow.welfare.dialog.IWelfareDialogManagerKt;
import com.galmeto.meshow.welfare.dialog.WelfareDialogPop;
import com.galmeto.meshow.welfare.dialog.manager.BlindBoxComposeDialogManager;
import com.galmeto.meshow.welfare.dialog.manager.BlindBoxGetAlotDialogManager;
import com.galmeto.meshow.welfare.dialog.manager.BlindBoxMoneyDialogManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomBlindBoxPop extends RoomPopableWithWindow implements View.OnClickListener, RoomPopable {
    private static final String TAG = RoomBlindBoxPop.class.getSimpleName();
    /**
     * Nine left/top margin pairs in px, one per box view box1..box9 in row order: columns at 19,
     * 110 and 202 dp, rows at -47, 46 and 142 dp. moveShineToRandomBox indexes this table with the
     * same index as boxViews, so both must hold nine entries in the same order.
     */
    private static final int[][] BOX_MARGINS = new int[][]{{Util.dpToPx2(19f), Util.dpToPx2(-47f)}, {Util.dpToPx2(110f), Util.dpToPx2(-47f)}, {Util.dpToPx2(202f), Util.dpToPx2(-47f)},
            {Util.dpToPx2(19f), Util.dpToPx2(46f)}, {Util.dpToPx2(110f), Util.dpToPx2(46f)}, {Util.dpToPx2(202f), Util.dpToPx2(46f)},
            {Util.dpToPx2(19f), Util.dpToPx2(142f)}, {Util.dpToPx2(110f), Util.dpToPx2(142f)}, {Util.dpToPx2(202f), Util.dpToPx2(142f)}};
    /**
     * Height of one prize row. onGiftListLoaded multiplies it by the gift count to get the
     * auto-scroll distance, so 5 gifts give a distance of 5 × 68 dp.
     */
    private static final int ITEM_HEIGHT = Util.dpToPx2(68f);

    /**
     * Read only while building the views: hosts get the title view, a host background and no close
     * button; others get the close button and a 552 dp container with rounded corners.
     */
    private boolean isHost;
    private View anchorView;
    private RelativeLayout rootLayout;
    private NestedScrollView scrollView;
    private LoopView winnerLoopView;
    private AutoScrollRecyclerView leftScrollList;
    private AutoScrollRecyclerView rightScrollList;
    private AutoScrollRecyclerView prizeList;
    private View prizeView;
    private View emptyView;
    private SVGAImageView bitmapEffectView;

    private TextView goldCoinText;
    private TextView onceAmountText;
    private TextView allAmountText;
    private TextView originalPriceText;
    private TextView priceLabel;
    private RecyclerView fragmentList;

    private BlindBoxGetAdapter leftAdapter;
    private BlindBoxGetAdapter rightAdapter;
    private BlindBoxPrizeAdapter prizeAdapter;
    private BlindBoxFragmentAdapter fragmentAdapter;

    /**
     * Filled from ids box1..box9 so that index i holds box(i+1); onClick treats a click on any of
     * these views as a single draw.
     */
    private View[] boxViews = new View[9];
    /**
     * Index of the box currently hidden under the shine animation. It starts at 0, so the first
     * shine move and refreshViews re-show box1 before another box is picked.
     */
    private int currentBoxIndex = 0;
    /**
     * context and isHost are assigned before ensureRootView because building the views reads both.
     */
    public RoomBlindBoxPop(Context context, RoomPopStack popStack, boolean isHost) {
        this.context = context;
        this.isHost = isHost;
        this.popStack = popStack;
        ensureRootView();
    }

    /**
     * Shared by drawBlindBox and synthesiseFragment through isDrawTooFrequent, so a draw followed
     * within one second by a synthesis, or the reverse, drops the second call.
     */
    private long lastClickTime;

    Context context;
    private RoomPopStack popStack;

    /**
     * True when the original price string differs from the single-draw amount. onDrawAmountLoaded
     * sets it, and onDrawResult reads it to decide whether prices are fetched again after a draw.
     */
    private boolean priceDiffers;
    private DrawAmountInfo drawAmountInfo;
    /**
     * Set after a draw returns at least one item. It is cleared when no mergeable fragment is
     * found, when the compose dialog reports a close, or on release. It gates both showing the
     * merge dialog and synthesising when that dialog is dismissed.
     */
    private boolean canShowFragmentDialog;

    /**
     * 防止抽盲盒过于频繁
     */
    private boolean isDrawTooFrequent() {
        // The timestamp is updated even when a call is rejected, so steady taps keep failing: taps
        // at 0, 900 and 1800 ms pass once, then are rejected twice, because each gap to the
        // previous tap is 900 ms.
        long curTime = System.currentTimeMillis();
        boolean isTooFrequent = ((curTime - lastClickTime) < 1000);
        lastClickTime = curTime;
        return isTooFrequent;
    }

    /**
     * 抽盲盒
     * @param drawType 1-单次抽，2-全部抽
     */
    private void drawBlindBox(int drawType) {
        if (isDrawTooFrequent()) {
            return;
        }
        // The lambda captures drawType so the callback can pick the matching result dialog.
        HttpTaskManager.getInstance().submit(new BlindBoxDrawReq(context, drawType, (parser -> onDrawResult(drawType, parser))));
    }

    /**
     * 抽盲盒结果回调
     * @param drawType 抽限类型1-单次抽，2-全部抽
     * @param parser parser
     */
    private void onDrawResult(int drawType, ObjectValueParser parser) throws Exception {
        // On success the payload is cast to a BlindBoxDrawData list and reported. An empty list
        // shows no dialog and leaves canShowFragmentDialog unchanged. Gold coins are refetched
        // after every success. Prices, plus the -65388 message through HttpMessageDump, are
        // refetched only when a discounted price was shown. Result code 100003 opens the money
        // dialog, and any other failure does nothing.
        if (parser.isSuccess()) {
            if (parser.getValue() != null && ((CommonBean) parser.getValue()).getData() != null) {
                ArrayList<BlindBoxDrawData> list = (ArrayList<BlindBoxDrawData>) ((CommonBean) parser.getValue()).getData();
                reportDrawAction(drawType, list);
                if (!list.isEmpty()) {
                    if (drawType == 1) {
                        showSingleResultDialog(list);
                    } else if (drawType == 2) {
                        showAllResultDialog(list);
                    }
                    // The result dialog's dismiss listener reloads fragments, and checkMergeable
                    // reads this flag in that callback to decide whether to offer a merge.
                    canShowFragmentDialog = true;
                }
            }
            requestGoldCoin();
            if (priceDiffers) {
                requestDrawAmount();
                HttpMessageDump.getInstance().sendNow(-65388);
            }
        } else if (parser.getResultCode() == 100003L) {
            showMoneyDialog();
        }
    }

    /**
     * Result dialogs are created once and reused for later draws of the same type.
     */
    private WelfareDialogPop getAlotDialogPop;
    private WelfareDialogPop allDialogPop;

    private void showSingleResultDialog(ArrayList<BlindBoxDrawData> list) {
        if (getAlotDialogPop == null) {
            getAlotDialogPop = new WelfareDialogPop(context, popStack);
        }
        popStack.setStackOptions(true, true)
                .show(getAlotDialogPop).showCurrentAtAnchor();
        // Reloading fragments on dismiss makes newly won fragments appear and runs checkMergeable
        // on the fresh list.
        popStack.setOnDismissListener(() -> requestUserFragments());
        // The SVGA asset name and effect type choose the animation played with the list of won
        // items.
        getAlotDialogPop.showContent(
                new BlindBoxGetAlotDialogManager(context, popStack, list),
                "blind_box_single.svga",
                IWelfareDialogManagerKt.getSingleEffectType()
        );
    }

    private void showAllResultDialog(ArrayList<BlindBoxDrawData> list) {
        if (allDialogPop == null) {
            allDialogPop = new WelfareDialogPop(context, popStack);
        }
        popStack.setStackOptions(true, true)
                .show(allDialogPop).showCurrentAtAnchor();;
        // Same flow as the single draw, but with the all-draw asset and effect type.
        popStack.setOnDismissListener(() -> requestUserFragments());
        allDialogPop.showContent(
                new BlindBoxGetAlotDialogManager(context, popStack, list),
                "blind_box_all.svga",
                IWelfareDialogManagerKt.getAllEffectType()
        );
    }

    private WelfareDialogPop moneyDialogPop;
    /**
     * No dismiss listener is set here. The manager gets closePop, so its close action dismisses
     * the current pop on the stack.
     */
    private void showMoneyDialog() {
        if (moneyDialogPop == null) {
            moneyDialogPop = new WelfareDialogPop(context, popStack);
        }
        popStack.setStackOptions(true, true)
                .show(moneyDialogPop).showCurrentAtAnchor();;
        moneyDialogPop.showContent(
                new BlindBoxMoneyDialogManager(context, popStack, this::closePop),
                null,
                IWelfareDialogManagerKt.getNoEffectType()
        );
    }

    /**
     * Also used by onClick for one close button, giving the same effect as the other close ids.
     */
    private void closePop(View view) {
        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }

    /**
     * 滚动到指定的碎片礼物列表
     */
    private void scrollToAnchor() {
        if (anchorView != null) {
            try {
                // Target y is the anchor's top, minus the container's height, plus the fragment
                // list's top, plus the height of its first child. When the list has no child,
                // getChildAt(0) returns null, the exception lands in the catch, and no scroll
                // happens.
                int y = anchorView.getTop() - rootLayout.findViewById(R.id.o〇〇O〇0〇O).getHeight() + fragmentList.getTop() + fragmentList.getChildAt(0).getHeight();
                scrollView.smoothScrollTo(0, y);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With manual false nothing is scheduled. Otherwise the measurement runs 500 ms later on the
     * fragment list's message queue.
     */
    public void scrollToAnchorDelayed(boolean manual) {
        if (manual) {
            fragmentList.postDelayed(this::scrollToAnchor, 500L);
        }
    }

    /**
     * 播放盲盒闪光动画
     */
    private void playShineAnimation() {
        // The asset is decoded on every call. On success boxAnimView is moved over a random box
        // and started, and message 1 is scheduled; MyHandler then moves the shine and re-posts
        // every 6000 ms until clearHandlerMessages removes it. Decode errors are ignored.
        SVGAParser parser = new SVGAParser(context);
        parser.decodeFromAssets("blind_box_shine.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                if (boxAnimView != null) {
                    moveShineToRandomBox();
                    boxAnimView.setVisibility(View.VISIBLE);
                    boxAnimView.setImageDrawable(drawable);
                    boxAnimView.startAnimation();
                    handler.sendEmptyMessageDelayed(1, 6000);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 将闪光动画移动到随机的盲盒位置
     */
    private void moveShineToRandomBox() {
        if (boxAnimView == null) {
            return;
        }
        //将上一次的盲盒显示
        boxViews[currentBoxIndex].setVisibility(View.VISIBLE);
        // The result indexes both BOX_MARGINS and boxViews, each of length nine.
        currentBoxIndex = RandomUtil.nextInt(9);
        //将当前的盲盒隐藏
        boxViews[currentBoxIndex].setVisibility(View.INVISIBLE);
        // The shine is larger than a box, 188 × 186.5 dp, placed at the chosen box's margin pair;
        // index 4 places it at (110, 46) dp.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) boxAnimView.getLayoutParams();
        params.leftMargin = BOX_MARGINS[currentBoxIndex][0];
        params.topMargin = BOX_MARGINS[currentBoxIndex][1];
        params.width = Util.dpToPx2(188f);
        params.height = Util.dpToPx2(186.5f);
        boxAnimView.setLayoutParams(params);
    }

    private SVGAImageView boxAnimView;

    /**
     * 播放指点动画
     */
    private void playFingerAnimation() {
        // Used only on the first showing (see refreshViews). The same boxAnimView is placed at a
        // fixed 193, 134 dp and sized 94 × 79.5 dp. No message 1 is scheduled, so the shine
        // rotation does not start on that showing.
        SVGAParser parser = new SVGAParser(context);
        parser.decodeFromAssets("blind_box_finger.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                if (boxAnimView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) boxAnimView.getLayoutParams();
                    params.leftMargin = Util.dpToPx2(193f);
                    params.topMargin = Util.dpToPx2(134f);
                    params.width = Util.dpToPx2(94f);
                    params.height = Util.dpToPx2(79.5f);
                    boxAnimView.setLayoutParams(params);
                    boxAnimView.setVisibility(View.VISIBLE);
                    boxAnimView.setImageDrawable(drawable);
                    boxAnimView.startAnimation();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 开始左滑动画
     */
    private void startLeftScroll() {
        // Passed to the left adapter as a callback, which attaches the list's scroll listener.
        leftScrollList.attachScrollListener();
    }

    /**
     * 开始右滑动画
     */
    private void startRightScroll() {
        // Passed to the right adapter as a callback, which attaches the list's scroll listener.
        rightScrollList.attachScrollListener();
    }

    private SVGAImageView spinEffectView;
    private SVGAImageView fingerEffectView;

    private MyHandler handler;
    /**
     * Holds the popup through a WeakReference; once the popup is collected, pending messages are
     * dropped. Message 1 moves the shine and re-posts itself, 2 starts the full-screen compose
     * effect, and 3 starts the right barrage list.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RoomBlindBoxPop> popRef;

        public MyHandler(RoomBlindBoxPop pop) {
            popRef = new WeakReference<>(pop);
        }

        @Override
        public void dispatchMessage(Message msg) {
            RoomBlindBoxPop pop = popRef.get();
            if (pop == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    pop.moveShineToRandomBox();
                    // Re-posting from inside the handler keeps the loop running; only removing the
                    // handler's messages stops it.
                    pop.handler.sendEmptyMessageDelayed(1, 6000);
                    break;
                case 2:
                    if (pop.bitmapEffectView != null) {
                        pop.bitmapEffectView.startAnimation();
                    }
                    break;
                case 3:
                    if (pop.rightScrollList != null) {
                        pop.rightScrollList.startAutoScroll(-1);
                    }
                default:
                    break;
            }
        }
    }

    private RoomBlindBoxRulePop rulePop;
    /**
     * Created once and shown centred on the stack.
     */
    private void showRulePop() {
        if (rulePop == null) {
            rulePop = new RoomBlindBoxRulePop(context, popStack);
        }
        popStack.setStackOptions(true, true)
                .show(rulePop)
                .showAtGravityOnly(Gravity.CENTER);
    }

    /**
     * 单次抽与抽全部的上报
     * @param drawType 抽限类型，1-单次抽，2-全部抽
     * @param list 开盒结果
     */
    private void reportDrawAction(int drawType, ArrayList<BlindBoxDrawData> list) {
        // Award types 3 and 4 are summed by awardNumber under keys "2" and "3". Type 1 adds
        // awardItemId, and any other type adds stockGiftId, to a comma list under key "1". For
        // [type 1 id 11, type 2 stock 22, type 3 number 5] the map is {"1":"11,22","2":5}. Single
        // draws post 739/73901 with the single amount and the map as JSON; all-draws post
        // 739/73902 with only the total amount.
        StringBuilder itemBuilder = new StringBuilder();
        int count2 = 0;
        int count3 = 0;
        for (BlindBoxDrawData data : list) {
            if (data.getAwardType() == 3) {
                count2 += data.getAwardNumber();
            } else if (data.getAwardType() == 4) {
                count3 += data.getAwardNumber();
            } else {
                if (data.getAwardType() == 1) {
                    itemBuilder.append(data.getAwardItemId());
                    itemBuilder.append(",");
                } else {
                    itemBuilder.append(data.getStockGiftId());
                    itemBuilder.append(",");
                }
            }
        }

        Map<String, Object> itemMap = new HashMap<>();
        if (!TextUtils.isEmpty(itemBuilder)) {
            // subSequence drops the trailing comma left by the loop.
            itemMap.put("1", itemBuilder.subSequence(0, itemBuilder.length() - 1));
        }
        if (count2 != 0) {
            itemMap.put("2", count2);
        }
        if (count3 != 0) {
            itemMap.put("3", count3);
        }
        if (drawType == 1) {
            MeshowUtilActionEvent.postParamList("739", "73901",
                    drawAmountInfo != null ? drawAmountInfo.getOnceOpenAmount() : "",
                    GsonUtil.toJson(itemMap));
        } else if (drawType == 2) {
            MeshowUtilActionEvent.postParamList("739", "73902",
                    drawAmountInfo != null ? String.valueOf(drawAmountInfo.getAllOpenAmount()) : "");
        }
    }

    /**
     * 请求礼物奖池信息
     */
    private void requestGiftList() {
        HttpTaskManager.getInstance().submit(new GetBlindBoxGiftListReq(context, data -> onGiftListLoaded(data)));
    }

    /**
     * 礼物奖池信息回调
     * @param parser 礼物奖池数据
     */
    private void onGiftListLoaded(ObjectValueParser parser) throws Exception {
        // The adapter gets the data even when it is null. Auto-scroll starts only for a non-empty
        // list, with a distance of the item count times ITEM_HEIGHT.
        if (parser.isSuccess() && parser.getValue() != null) {
            prizeAdapter.setGiftList((ArrayList) ((CommonBean) parser.getValue()).getData());
            if (((CommonBean) parser.getValue()).getData() != null && !((ArrayList) ((CommonBean) parser.getValue()).getData()).isEmpty()) {
                prizeList.startAutoScroll(((ArrayList) ((CommonBean) parser.getValue()).getData()).size() * ITEM_HEIGHT);
            }
        }
    }

    /**
     * 请求最新的中奖动态
     */
    public void requestBarrage() {
        HttpTaskManager.getInstance().submit(new GetBarrageInfoReq(context, data -> onBarrageLoaded(data)));
    }

    /**
     * 中奖动态回调，分配到左右两个滚动列表
     * @param parser parser
     */
    private void onBarrageLoaded(ObjectValueParser parser) throws Exception {
        // The list is split with the left side taking ceil(size/2): for size 5, half is 3, the
        // left gets items 0-2 and the right gets 3-4. A single item goes only to the left, and the
        // right list keeps its previous data. The right list starts 200 ms later through message
        // 3.
        if (parser.isSuccess() && parser.getValue() != null) {
            List list = (List) ((CommonBean) parser.getValue()).component1();
            if (list != null && !list.isEmpty()) {
                int size = list.size();
                if (size < 2) {
                    leftAdapter.setBarrageList(list);
                    leftScrollList.setItemCount(size);
                    leftScrollList.startAutoScroll(-1);
                    return;
                }

                int half = size % 2 == 0 ? size / 2 : size / 2 + 1;
                leftAdapter.setBarrageList(list.subList(0, half));
                leftScrollList.setItemCount(half);
                leftScrollList.startAutoScroll(-1);

                rightAdapter.setBarrageList(list.subList(half, size));
                rightScrollList.setItemCount(size - half);
                handler.sendEmptyMessageDelayed(3, 200);
            }
        }
    }

    /**
     * Acts only once the effect has finished, because a single loop leaves the last frame showing;
     * taps during the animation are ignored. After that it hides the full-screen view, reloads
     * fragments and posts event 741/74101.
     */
    private void onShineClicked(View view) {
        if (!bitmapEffectView.isAnimating()) {
            bitmapEffectView.stopAnimation(true);
            bitmapEffectView.setVisibility(View.GONE);
            requestUserFragments();
            MeshowUtilActionEvent.postParamList("741", "74101");
        }
    }

    /**
     * 请求用户碎片
     */
    private void requestUserFragments() {
        HttpTaskManager.getInstance().submit(new GetUserFragmentReq(context, data -> onUserFragmentsLoaded(data)));
    }

    /**
     * 用户碎片列表回调，填充数据
     * @param parser parser
     */
    private void onUserFragmentsLoaded(ObjectValueParser<CommonBean<ArrayList<UserFragmentData>>> parser) throws Exception {
        // The empty view is shown for a null or empty list, yet the adapter still receives the
        // list as it came, possibly null, before the merge check.
        if (parser.isSuccess() && parser.getValue() != null) {
            ArrayList<UserFragmentData> list = parser.getValue().component1();
            if (list != null && !list.isEmpty()) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            fragmentAdapter.setFragmentList(list);
            checkMergeable(list);
        }
    }

    /**
     * 检查是否可合成
     * @param list 碎片列表
     */
    private void checkMergeable(ArrayList<UserFragmentData> list) {
        // Shows the merge dialog for the first mergeable fragment and returns with the flag still
        // set, so the dismiss handler can synthesise it. If none is mergeable, the flag is
        // cleared. A null or empty list leaves the flag unchanged.
        if (canShowFragmentDialog && list != null && !list.isEmpty()) {
            for (UserFragmentData data : list) {
                if (data.isAbleMerge()) {
                    showMergeDialog(data);
                    return;
                }
            }
            canShowFragmentDialog = false;
        }
    }

    private WelfareDialogPop composeDialogPop;

    /**
     * 展示合成遮罩层
     */
    private void showMergeDialog(UserFragmentData data) {
        if (composeDialogPop == null) {
            composeDialogPop = new WelfareDialogPop(context, popStack);
        }
        popStack.setStackOptions(true, true)
                .show(composeDialogPop)
                .showCurrentAtAnchor();
        // The listener captures this fragment. On dismiss it synthesises only if the flag is still
        // set, so if the manager's close callback ran first and cleared the flag, dismissing does
        // nothing.
        popStack.setOnDismissListener(() -> showMergeIfReady(data));
        composeDialogPop.showContent(
                new BlindBoxComposeDialogManager(context, popStack, this::onComposeDialogClosed),
                null,
                IWelfareDialogManagerKt.getNoEffectType()
        );
    }

    private void onComposeDialogClosed(View view) {
        canShowFragmentDialog = false;
    }

    /**
     * 监听到dismiss时合成碎片
     * @param data 碎片数据
     */
    private void showMergeIfReady(UserFragmentData data) {
        if (canShowFragmentDialog) {
            synthesiseFragment(data);
        }
    }

    /**
     * 合成碎片
     * @param data 碎片数据
     */
    private void synthesiseFragment(UserFragmentData data) {
        // Throttled together with draws through lastClickTime. Event 739/73903 is posted when the
        // request is submitted, before any result arrives.
        if (isDrawTooFrequent()) {
            return;
        }
        HttpTaskManager.getInstance().submit(new SynthesiseFragmentReq(
                context,
                (int) data.getFragmentGiftId(),
                (jsonData) -> onSynthesiseResult(data, jsonData))
        );
        MeshowUtilActionEvent.postParamList("739", "73903", String.valueOf(data.getStockGiftId()));
    }

    SVGAVideoEntity composeVideo;

    /**
     * 合成礼物回调
     * @param data 碎片数据
     * @param parser parser
     */
    private void onSynthesiseResult(UserFragmentData data, ObjectValueParser<CommonBean<Boolean>> parser) throws Exception {
        // TRUE plays the full-screen effect with the fragment gift's name and image, FALSE shows a
        // toast, and a null value does nothing.
        if (parser.isSuccess() && parser.getValue() != null) {
            Boolean success = parser.getValue().component1();
            if (Boolean.TRUE.equals(success)) {
                showFullscreenEffect(data.getFragmentGiftName(), data.getFragmentGiftImgUrl());
            } else if (Boolean.FALSE.equals(success)) {
                Util.showToastById(R.string.OoOoO〇o8);
            }
        }
    }

    /**
     * 点击某个碎片
     * @param view 碎片控件
     */
    private void onFragmentClicked(View view) {
        // Views without a tag are ignored; a tag that is present is cast to UserFragmentData and
        // synthesised.
        if (view.getTag() != null) {
            synthesiseFragment((UserFragmentData) view.getTag());
        }
    }

    /**
     * 请求盲盒金额信息
     */
    private void requestDrawAmount() {
        HttpTaskManager.getInstance().submit(new GetDrawAmountInfoReq(context, data -> onDrawAmountLoaded(data)));
    }

    /**
     * 金额回调
     * @param parser parser
     */
    private void onDrawAmountLoaded(ObjectValueParser<CommonBean<DrawAmountInfo>> parser) throws Exception {
        // Nothing changes unless the payload is present. The original price and the label are
        // shown only when they differ from the single-draw amount; otherwise the label stays in
        // the layout but is invisible and the price is removed. Both amounts go through the same
        // format string.
        if (parser.isSuccess() && parser.getValue() != null && parser.getValue().component1() != null) {
            drawAmountInfo = parser.getValue().component1();
            priceDiffers = !TextUtils.equals(drawAmountInfo.getOriginalPrice(), drawAmountInfo.getOnceOpenAmount());
            if (priceDiffers) {
                priceLabel.setVisibility(View.VISIBLE);
                originalPriceText.setVisibility(View.VISIBLE);
                originalPriceText.setText(ResourceUtil.getStringFormatted(R.string.O0OoO0Oo, drawAmountInfo.getOriginalPrice()));
            } else {
                priceLabel.setVisibility(View.INVISIBLE);
                originalPriceText.setVisibility(View.GONE);
            }
            onceAmountText.setText(ResourceUtil.getStringFormatted(R.string.O0OoO0Oo, drawAmountInfo.getOnceOpenAmount()));
            allAmountText.setText(ResourceUtil.getStringFormatted(R.string.O0OoO0Oo, drawAmountInfo.getAllOpenAmount()));
        }
    }

    /**
     * 展示合成动画
     * @param name 礼物名
     * @param bitmap 礼物Bitmap
     */
    final void showComposedEffect(String name, Bitmap bitmap) {
        // Needs composeVideo to be set first. Names longer than four characters are cut, so
        // "ABCDEF" becomes "ABCD", drawn bold at 32 px into slot "position0", with the bitmap in
        // "position1". Start is deferred 50 ms through message 2 after the drawable is set.
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        TextPaint paint = new TextPaint();
        paint.setTextSize(32f);
        paint.setColor(Color.parseColor("#ea5800"));
        paint.setFakeBoldText(true);
        dynamicEntity.setDynamicText(name.length() > 4 ? name.substring(0, 4) : name, paint, "position0");
        dynamicEntity.setDynamicImage(bitmap, "position1");
        SVGADrawable drawable = new SVGADrawable(composeVideo, dynamicEntity);
        bitmapEffectView.setImageDrawable(drawable);
        handler.sendEmptyMessageDelayed(2, 50L);
    }

    /**
     * 展示合成动画的全屏控件
     * @param name 礼物名
     * @param imageUrl 礼物URL
     */
    private void showFullscreenEffect(String name, String imageUrl) {
        // The full-screen view is created lazily and raised above its siblings. The bitmap loads
        // through Glide with the application context. On first use the compose asset is decoded
        // and cached in composeVideo. Load or decode failures leave the view showing without
        // starting an effect.
        initFullscreenView();
        bitmapEffectView.bringToFront();
        bitmapEffectView.setVisibility(View.VISIBLE);
        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (composeVideo != null) {
                    showComposedEffect(name, resource);
                } else {
                    new SVGAParser(context).decodeFromAssets("blind_box_compose.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                            composeVideo = svgaVideoEntity;
                            showComposedEffect(name, resource);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

            }
        });
    }

    /**
     * 初始化全屏控件
     */
    private void initFullscreenView() {
        // Keeps a 375:812 aspect at full screen width: width 1080 gives height 876960 / 375 = 2338
        // with integer division. The top margin is half the leftover height, e.g. (2400 - 2338) /
        // 2 = 31. One loop with clearsAfterStop false keeps the last frame on screen, and
        // onShineClicked waits for that end.
        if (bitmapEffectView != null) {
            return;
        }
        bitmapEffectView = new SVGAImageView(context);
        int width = 375;
        int height = 812;
        int viewWidth = Global.screenWidth;
        int viewHeight = height * viewWidth / width;
        int ysGap = (Global.screenHeight - viewHeight) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.topMargin = ysGap;
        bitmapEffectView.setLayoutParams(params);
        bitmapEffectView.setLoops(1);
        bitmapEffectView.setClearsAfterStop(false);
        bitmapEffectView.setBackgroundColor(ResourceUtil.getColorById(R.color.o〇8oo〇O8));
        bitmapEffectView.setOnClickListener(this::onShineClicked);
        rootLayout.addView(bitmapEffectView);
    }

    /**
     * 重置全屏控件
     * @param imageView 全屏控件
     */
    private void resetEffectView(SVGAImageView imageView) {
        // Clearing composeVideo makes the next effect decode the asset again.
        imageView.stopAnimation(true);
        imageView.setImageDrawable(null);
        bitmapEffectView.setVisibility(View.GONE);
        composeVideo = null;
    }



    /**
     * 对外提供的请求所有信息的方法
     */
    public void refreshAll() {
        // refreshViews runs first to reset scrolls and start the box animation. The six requests
        // are then submitted back to back, and their callbacks update separate views in whatever
        // order they return.
        refreshViews();
        requestBarrage();
        requestUserFragments();
        requestGiftList();
        requestIntactGifts();
        requestGoldCoin();
        requestDrawAmount();
    }

    /**
     * 点击回调
     * @param view view
     */
    @Override
    public void onClick(View view) {
        // Three ids dismiss the current pop, one uses closePop with the same effect, and one opens
        // the rules. Eleven ids, including boxAnimView's, plus any box view draw once; the
        // remaining id draws all.
        int id = view.getId();
        if (id == R.id.〇oo〇O || id == R.id.oo〇o〇o || id == R.id.〇o〇080o) {
            if (popStack != null) {
                popStack.dismissCurrent();
            }
        } else if (id == R.id.o8O8OOo〇0) {
            closePop(view);
        } else if (id == R.id.〇o〇08) {
            showRulePop();
        } else if (id == R.id.o880 || id == R.id.O8OOoo || id == R.id.OO80o || id == R.id.O〇08〇oo
                || id == R.id.〇O0o8Ooo || id == R.id.oOO8oOo〇 || id == R.id.O〇8oO〇O || id == R.id.〇88〇〇00o8
                || id == R.id.oOO8o || id == R.id.o〇oo || id == R.id.OO〇 || Arrays.asList(boxViews).contains(view)) {
            drawBlindBox(1);
        } else if (id == R.id.Oo〇oo8o) {
            drawBlindBox(2);
        }
    }
    /**
     * 获取用户金币
     */
    private void requestGoldCoin() {
        HttpTaskManager.getInstance().submit(new GetUserGoldCoinReq(context, data -> onGoldCoinLoaded(data)));
    }

    /**
     * 金币数量回调，更新UI
     * @param parser parser
     */
    private void onGoldCoinLoaded(GetUserGoldCoinParser parser) throws Exception {
        // The value is stored in CommonSetting first, and the text shows the value read back from
        // it.
        if (parser.isSuccess()) {
            CommonSetting.getInstance().setGold(parser.goldCoin);
            goldCoinText.setText(String.valueOf(CommonSetting.getInstance().getGold()));
        }
    }

    /**
     * 请求已完成合成的用户名与礼物
     */
    private void requestIntactGifts() {
        HttpTaskManager.getInstance().submit(new GetIntactGiftInfoReq(context, data -> onIntactGiftLoaded(data)));
    }

    /**
     * 已完成合成的用户名与礼物回调
     * @param parser parser
     */
    private void onIntactGiftLoaded(ObjectValueParser<CommonBean<ArrayList<IntactGiftInfoData>>> parser) throws Exception {
        // A null list gives empty loop data, and null entries are skipped. Names longer than four
        // characters become their first three plus "...", so "abcdef" becomes "abc...";
        // four-character names stay as they are. A missing award name is formatted as an empty
        // string.
        if (parser.isSuccess() && parser.getValue() != null) {
            ArrayList<IntactGiftInfoData> list = parser.getValue().component1();
            if (list == null) {
                list = new ArrayList<>();
            }
            ArrayList<CharSequence> textList = new ArrayList<>();
            ArrayList<String> imageList = new ArrayList<>();
            for (IntactGiftInfoData data : list) {
                if (data != null) {
                    imageList.add(data.getAvatar());
                    String name = data.getUserName();
                    if (name != null && name.length() > 4) {
                        name = name.substring(0, 3) + "...";
                    }
                    textList.add(Html.fromHtml(ResourceUtil.getStringFormatted(R.string.oO〇o8o0, name, data.getAwardName() != null ? data.getAwardName() : "")));
                }
            }
            winnerLoopView.setData(textList, imageList);
        }
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    /**
     * Builds only on the first call; later calls return the existing layout. It wires listeners,
     * binds views and adapters, and creates the handler.
     */
    public View ensureRootView() {
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) createRootView();
            rootLayout.findViewById(R.id.〇o〇080o).setOnClickListener(this);
            rootLayout.findViewById(R.id.oo〇o〇o).setOnClickListener(this);
            rootLayout.findViewById(R.id.〇o〇08).setOnClickListener(this);
            rootLayout.findViewById(R.id.o8O8OOo〇0).setOnClickListener(this);
            rootLayout.findViewById(R.id.o880).setOnClickListener(this);
            rootLayout.findViewById(R.id.Oo〇oo8o).setOnClickListener(this);
            View closeView = rootLayout.findViewById(R.id.〇oo〇O);
            closeView.setOnClickListener(this);
            View titleView = rootLayout.findViewById(R.id.〇〇O8O〇0O);
            if (isHost) {
                titleView.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.GONE);
                closeView.setVisibility(View.VISIBLE);
            }
            scrollView = rootLayout.findViewById(R.id.o8〇80Oo8);
            winnerLoopView = rootLayout.findViewById(R.id.〇88O〇);
            goldCoinText = rootLayout.findViewById(R.id.OO800〇0);
            // The digit font for the coin count is loaded from assets each time the views are
            // built.
            goldCoinText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
            boxAnimView = rootLayout.findViewById(R.id.O8OOoo);
            // boxAnimView is also a click target, and its id is in the single-draw set in onClick,
            // so tapping the shine or finger animation draws once.
            boxAnimView.setOnClickListener(this);

            onceAmountText = rootLayout.findViewById(R.id.〇0〇0oOO0);
            originalPriceText = rootLayout.findViewById(R.id.O0O88O);
            // Strikes through the original price, which is shown only when it differs from the
            // current price.
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceLabel = rootLayout.findViewById(R.id.O8oO〇);
            allAmountText = rootLayout.findViewById(R.id.o8o8O00〇O);

            leftScrollList = rootLayout.findViewById(R.id.〇8o08);
            // Each barrage adapter gets a callback that starts its own list's scroll listener.
            leftAdapter = new BlindBoxGetAdapter(context, this::startLeftScroll);
            leftScrollList.setAdapter(leftAdapter);
            leftScrollList.setHeaderWidth(Global.screenWidth);

            rightScrollList = rootLayout.findViewById(R.id.〇08oo8);
            rightAdapter = new BlindBoxGetAdapter(context, this::startRightScroll);
            rightScrollList.setAdapter(rightAdapter);
            rightScrollList.setHeaderWidth(Global.screenWidth);

            prizeView = rootLayout.findViewById(R.id.O08O88〇);
            prizeList = rootLayout.findViewById(R.id.〇ooo〇OO〇0);
            prizeAdapter = new BlindBoxPrizeAdapter(context);
            prizeList.setAdapter(prizeAdapter);

            emptyView = rootLayout.findViewById(R.id.O0〇0);
            anchorView = rootLayout.findViewById(R.id.O〇88o);
            fragmentList = rootLayout.findViewById(R.id.o〇8〇〇O〇);
            // Nested scrolling is off so the two-column grid moves with the outer NestedScrollView
            // instead of scrolling on its own.
            fragmentList.setNestedScrollingEnabled(false);
            fragmentAdapter = new BlindBoxFragmentAdapter(context, this::onFragmentClicked);
            fragmentList.setLayoutManager(new GridLayoutManager(context, 2));
            fragmentList.setAdapter(fragmentAdapter);
            if (isHost) {
                rootLayout.findViewById(R.id.〇oo〇O).setVisibility(View.GONE);
                scrollView.setBackgroundColor(ResourceUtil.getColorById(R.color.oOO));
                rootLayout.findViewById(R.id.Oo8o80).setBackgroundResource(R.drawable.O0〇);
            } else {
                View container = rootLayout.findViewById(R.id.o〇〇O〇0〇O);
                ViewGroup.LayoutParams params = container.getLayoutParams();
                params.height = Util.dpToPx2(552f);
                container.setLayoutParams(params);

                // The 25 dp rounded outline is applied only on API 21 and above, where
                // clipToOutline rounds the scroll view's corners.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ViewOutlineProvider provider = new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(view.getLeft(), view.getTop(),
                                    view.getRight(), view.getBottom(),
                                    Util.dpToPx2(25f));
                        }
                    };
                    scrollView.setOutlineProvider(provider);
                    scrollView.setClipToOutline(true);
                }
            }

            // i runs from 1 to 9, so names box1..box9 map to indices 0..8, matching the order of
            // BOX_MARGINS.
            for (int i = 1; i < 10; i++) {
                boxViews[i - 1] = rootLayout.findViewById(ResourceUtil.getIdByName("box" + i));
                boxViews[i - 1].setOnClickListener(this);
            }

            // Created once together with the view tree; later builds are skipped by the null check
            // on rootLayout.
            if (handler == null) {
                handler = new MyHandler(this);
            }

        }
        return rootLayout;
    }

    private View createRootView() {
        return LayoutInflater.from(context).inflate(R.layout.〇OO〇, null);
    }

    /**
     * The first call only builds the views. Later calls reset scroll positions, re-show the box
     * hidden by the last shine, then play the finger animation once (the first-time flag is
     * cleared) or the shine otherwise.
     */
    private void refreshViews() {
        if (rootLayout == null) {
            ensureRootView();
            return;
        }
        scrollView.scrollTo(0, 0);
        prizeList.resetScroll();
        leftScrollList.resetScroll();
        rightScrollList.resetScroll();
        boxViews[currentBoxIndex].setVisibility(View.VISIBLE);
        if (MeshowSetting.getInstance().isBlindBoxFirst()) {
            playFingerAnimation();
            MeshowSetting.getInstance().setBlindBoxFirst(false);
        } else {
            playShineAnimation();
        }
    }

    /**
     * A null token removes every pending message and callback, including the self-repeating shine
     * message.
     */
    public void clearHandlerMessages() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void release() {
        // Stops the box and effect animations and clears their drawables, resets the full-screen
        // view and cached compose video, stops all three scrolling lists, and clears the merge
        // flag.
        super.release();
        KKNullCheck.ifNotEmpty(boxAnimView, view -> {
            view.stopAnimation();
            view.setImageDrawable(null);
        });
        KKNullCheck.ifNotEmpty(spinEffectView, view -> {
            view.stopAnimation();
            view.setImageDrawable(null);
        });
        KKNullCheck.ifNotEmpty(fingerEffectView, view -> {
            view.stopAnimation();
            view.setImageDrawable(null);
        });
        KKNullCheck.ifNotEmpty(bitmapEffectView, this::resetEffectView);
        if (prizeList != null) {
            prizeList.stopScroll();
        }
        if (leftScrollList != null) {
            leftScrollList.stopScroll();
        }
        if (rightScrollList != null) {
            rightScrollList.stopScroll();
        }
        canShowFragmentDialog = false;
    }

    /**
     * The remaining overrides make the popup fill its parent with no background drawable, report
     * itself as always showing, and use position and priority 0 with no tag.
     */
    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.O〇o8ooOo〇;
    }

    @Override
    public int getHeight() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }
}
