/*
 * Shows a bottom pop-up prize wheel with a scrolling list of recent winners, a wheel built from
 * server config, and one action button whose effect follows drawState. Showing the pop-up runs
 * resetState, which fetches the wheel config and the winners list; requestDrawConfig loads each
 * gift image with Glide and calls setupWheel once every image slot is filled. The action button
 * sends visitors to login, state 0 to recharge and state 1 to requestLottery, whose reply in
 * onLotteryResult stores lastPrize and spins the wheel toward that gift's sector. The wheel's
 * rotate listener then shows the result card with a growing animation and an SVGA effect, and
 * refreshes the gold balance. Server replies update the shared fields and views directly from
 * their callbacks.
 */
package com.galmeto.kkcommon.pop;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.listener.RotateListener;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetLotteryPrizeListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetLuckyDrawPanConfigReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserGoldCoinReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.IsChargeLotteryDrawReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.LotteryReq;
import com.galmeto.kkcommon.struct.LotteryPrizeInfo;
import com.galmeto.kkcommon.struct.LotteryPrizeList;
import com.galmeto.kkcommon.struct.LuckyDrawPanStruct;
import com.galmeto.kkcommon.util.AnimatorEndListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.VertScrollTextView;
import com.galmeto.kkcommon.widget.WheelSurfView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LuckyDrawPanPop extends RoomPopableWithWindow implements IParentReshowFresh {
    private Context context;
    private RoomPopStack popStack;
    private ILuckyDrawPanPopListener listener;
    private View rootView;
    private View outerView;
    private RelativeLayout mainLayout;
    private ImageView closeIcon;
    private VertScrollTextView scrollText;
    private WheelSurfView wheelView;
    private TextView ruleButton;
    private TextView actionButton;
    private ImageView lockIcon;
    private TextView ruleText;
    private RelativeLayout resultLayout;
    private SVGAImageView resultAnimView;
    private RelativeLayout wheelLayout;
    private TextView prizeNameText;
    private ImageView giftPreview;
    private TextView prizeTipText;
    private ImageView ruleBackIcon;
    private LinearLayout ruleLayout;
    private int drawState; // 0 not charged, 1 charged, 2 already lottered
    /**
     * giftIds, wheelColors, giftNames and giftImages are parallel arrays taken from the first
     * config entry; index i describes one sector, and giftIds maps a prize id back to that index
     * for both the spin target and the result image.
     */
    private Integer[] giftIds;
    private Integer[] wheelColors;
    private String[] giftNames;
    private String[] giftImages;
    /**
     * Gift icons in giftImages index order, assigned only once every image slot holds either a
     * loaded bitmap or the default drawable.
     */
    private ArrayList<Bitmap> wheelBitmaps;
    private WheelSurfView.Builder wheelBuilder;
    /**
     * Set by a successful lottery reply and cleared in release; onRotationUpdate returns at once
     * while it is null, so wheel events without a drawn prize show no result.
     */
    private LotteryPrizeInfo lastPrize;
    /**
     * Latest winners list from the server; here it is read only to build the scrolling lines.
     */
    private ArrayList<LotteryPrizeInfo> prizeInfoList;

    /**
     * The layout is inflated without a parent, so its root layout_ attributes are not applied
     * here; initViews runs in the constructor because every later callback writes to the views it
     * binds.
     */
    public LuckyDrawPanPop(Context context, RoomPopStack popStack, ILuckyDrawPanPopListener listener) {
        this.context = context;
        this.popStack = popStack;
        this.listener = listener;

        rootView = LayoutInflater.from(context).inflate(R.layout.pop_lucky_draw_pan,null);
        initViews();
    }

    private void initViews() {
        outerView = rootView.findViewById(R.id.outer_view);
        // Tapping the area outside the content dismisses the window in the same way as the close
        // icon.
        outerView.setOnClickListener(this::onOuterClick);
        closeIcon = rootView.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this::onCloseIconClick);
        mainLayout = rootView.findViewById(R.id.main_layout);
        mainLayout.setVisibility(View.VISIBLE);
        scrollText = rootView.findViewById(R.id.scroll_text);
        scrollText.setTextStyle(12f, ContextCompat.getColor(context, R.color.scroll_text_color));
        scrollText.setPadding(0, Util.dpToPx2(7f),0, Util.dpToPx2(7f));
        scrollText.setTextStillTime(3000);
        scrollText.setAnimTime(1000);
        wheelView = rootView.findViewById(R.id.wheel_view);
        // Only onRotationUpdate does work; the start and per-frame hooks are left empty.
        wheelView.setRotateListener(new RotateListener() {
            @Override
            public void onRotationStart(ImageView arrowImg) {

            }

            @Override
            public void onRotationUpdate(int curGiftPosition, String giftName) {
                // Guards against wheel events that arrive when no prize has been drawn, for
                // example after release cleared lastPrize.
                if (lastPrize == null) {
                    return;
                }
                // Puts the button into the same locked, drawn state that refreshDrawState sets for
                // value 2, without waiting for a server round trip.
                drawState = 2;
                actionButton.setText(R.string.lottery_drawn);
                lockIcon.setVisibility(View.VISIBLE);
                actionButton.setClickable(false);
                resultLayout.setVisibility(View.VISIBLE);
                // The result card starts at zero scale and the animator grows it: an animated
                // value of 150 out of 300 gives scale 0.5, and 300 gives full size.
                wheelLayout.setScaleY(0);
                wheelLayout.setScaleX(0);

                ValueAnimator animator = ValueAnimator.ofInt(0, 300);
                animator.setDuration(300);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int curValue = (int) animation.getAnimatedValue();
                        if (wheelLayout != null) {
                            wheelLayout.setScaleX(curValue / 300f);
                            wheelLayout.setScaleY(curValue / 300f);
                        }
                    }
                });
                animator.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Forcing scale 1 at the end fixes any rounding left by the last frame,
                        // and the SVGA effect starts only after the card has fully grown.
                        if (wheelLayout != null) {
                            wheelLayout.setScaleY(1);
                            wheelLayout.setScaleX(1);
                        }
                        playResultAnimation();
                    }
                });
                animator.start();

                // An empty prize name leaves the text from the previous result in place.
                if (!TextUtils.isEmpty(lastPrize.prizeName)) {
                    prizeNameText.setText(lastPrize.prizeName);
                }

                // Finds the sector whose id equals the prize id and loads the image at the same
                // index at 165 by 120 dp; with no match or an empty URL the preview keeps its
                // previous image.
                if (giftIds != null && giftIds.length > 0) {
                    for (int i=0; i<giftIds.length; i++) {
                        if (giftIds[i] == lastPrize.prizeId
                                && giftImages != null && i < giftImages.length && !TextUtils.isEmpty(giftImages[i])) {
                            GlideUtil.loadImage(giftPreview, giftImages[i],
                                    modifier -> modifier.setSize(Util.dpToPx2(165f), Util.dpToPx2(120f)));
                            break;
                        }
                    }
                }

                // Prize ids above 100 get the special tip text and all others the normal one.
                if (lastPrize.prizeId > 100) {
                    prizeTipText.setText(R.string.lottery_prize_tip_special);
                } else {
                    prizeTipText.setText(R.string.lottery_prize_tip_normal);
                }
                // After the result is shown, the gold balance is fetched again and stored in
                // CommonSetting.
                refreshGoldCoin();
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        ruleButton = rootView.findViewById(R.id.rule_button);
        ruleButton.setOnClickListener(this::showRules);
        actionButton = rootView.findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visitors are always asked to log in first; for logged-in users state 0 opens
                // recharge, state 1 draws, and any other state does nothing.
                if (CommonSetting.getInstance().isVisitor()) {
                    if (listener != null) {
                        listener.onLoginRequest();
                    }
                } else {
                    if (drawState == 0) {
                        if (listener != null) {
                            // The recharge page marker is stored before the listener is asked to
                            // open recharge, and the event is posted only when a listener is
                            // present.
                            CommonSetting.getInstance().setRechargePage("721");
                            listener.onRechargeRequest();
                            MeshowUtilActionEvent.postSimple("721", "72101");
                        }
                    } else if (drawState == 1) {
                        requestLottery();
                    }
                }
            }
        });
        lockIcon = rootView.findViewById(R.id.lock_icon);
        ruleText = rootView.findViewById(R.id.rule_text);
        // The rule string is rendered as HTML so its markup shows as styled text.
        ruleText.setText(Html.fromHtml(context.getString(R.string.lottery_rule_html)));

        resultLayout = rootView.findViewById(R.id.result_layout);
        // Tapping anywhere on the result overlay hides it; the SVGA view is not stopped here.
        resultLayout.setOnClickListener(this::hideResult);
        resultLayout.setVisibility(View.GONE);
        resultAnimView = rootView.findViewById(R.id.result_anim_view);
        resultAnimView.setVisibility(View.GONE);
        wheelLayout = rootView.findViewById(R.id.wheel_layout);
        // Starting at zero scale means the first result display grows the card from nothing rather
        // than popping in.
        wheelLayout.setScaleY(0);
        wheelLayout.setScaleX(0);
        prizeNameText = rootView.findViewById(R.id.prize_name_text);
        giftPreview = rootView.findViewById(R.id.gift_preview);
        prizeTipText = rootView.findViewById(R.id.prize_tip_text);
        ruleBackIcon = rootView.findViewById(R.id.rule_back_icon);
        // Rules start hidden; showRules and hideRules swap the rule layout and back icon against
        // mainLayout.
        ruleBackIcon.setVisibility(View.GONE);
        ruleBackIcon.setOnClickListener(this::hideRules);
        ruleLayout = rootView.findViewById(R.id.rule_layout);
        ruleLayout.setVisibility(View.GONE);
    }

    private void hideResult(View view) {
        resultLayout.setVisibility(View.GONE);
    }

    private void onCloseIconClick(View view) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    /**
     * Shows the rules page with its back icon and hides the main content; hideRules reverses all
     * three.
     */
    private void showRules(View view) {
        ruleBackIcon.setVisibility(View.VISIBLE);
        ruleLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    private void hideRules(View view) {
        ruleBackIcon.setVisibility(View.GONE);
        ruleLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
    }

    private void onOuterClick(View view) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    /**
     * The view is always hidden, but playback is stopped and its drawable dropped only when it is
     * still animating.
     */
    private void clearResultAnimation() {
        if (resultAnimView != null) {
            resultAnimView.setVisibility(View.GONE);
            if (resultAnimView.isAnimating()) {
                resultAnimView.stopAnimation();
                resultAnimView.setImageDrawable(null);
            }
        }
    }

    /**
     * The asset is parsed on every call; a parse error changes nothing, so the result card shows
     * without the effect.
     */
    private void playResultAnimation() {
        if (resultAnimView != null) {
            SVGAParser parser = new SVGAParser(context);
            parser.decodeFromAssets("prize_result.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    // Checked again because parsing completes later, when the view may already
                    // have been released.
                    if (resultAnimView != null) {
                        if (resultAnimView.getVisibility() != View.VISIBLE) {
                            resultAnimView.setVisibility(View.VISIBLE);
                        }
                        resultAnimView.setImageDrawable(drawable);
                        resultAnimView.startAnimation();
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Fetches recent winners and feeds them to the vertical scroller as HTML-formatted lines,
     * repeated 1000 times.
     */
    private void requestPrizeList() {
        HttpTaskManager.getInstance().submit(
                new GetLotteryPrizeListReq(context, 5, new IHttpCallback<ObjectValueParser<LotteryPrizeList>>() {
                    @Override
                    public void onResult(ObjectValueParser<LotteryPrizeList> parser) throws Exception {
                        if (parser.isSuccess()) {
                            LotteryPrizeList result = parser.getValue();
                            if (result != null) {
                                prizeInfoList = result.lotteryPrizeList;
                                if (prizeInfoList != null && prizeInfoList.size() > 0) {
                                    List<CharSequence> texts = new ArrayList<>();
                                    for (LotteryPrizeInfo info : prizeInfoList) {
                                        // Entries with a null object, empty nickname or empty
                                        // prize name are skipped rather than shown half-filled.
                                        if (info != null && !TextUtils.isEmpty(info.nickName) &&
                                                !TextUtils.isEmpty(info.prizeName)) {
                                            texts.add(Html.fromHtml(context.getString(R.string.lottery_winner_format, info.nickName, info.prizeName)));
                                        }
                                    }
                                    // When no usable line remains, the scroller is not reset and
                                    // keeps its previous text.
                                    if (texts.size() > 0) {
                                        scrollText.reset();
                                        scrollText.setTextList(texts);
                                        scrollText.setRepeatCount(1000);
                                        scrollText.startScroll();
                                    }
                                }
                            }
                        }
                    }
                })
        );
    }

    /**
     * Only the first config entry is used; an empty or failed reply leaves the current wheel as it
     * is.
     */
    private void requestDrawConfig() {
        HttpTaskManager.getInstance().submit(
                new GetLuckyDrawPanConfigReq(context, new IHttpCallback<ObjectValueParser<GetLuckyDrawPanConfigReq.Values>>() {
                    @Override
                    public void onResult(ObjectValueParser<GetLuckyDrawPanConfigReq.Values> parser) throws Exception {
                        if (parser.isSuccess()) {
                            GetLuckyDrawPanConfigReq.Values values = parser.getValue();
                            if (values != null) {
                                List<LuckyDrawPanStruct> list = values.value;
                                if (list != null && list.size() > 0) {
                                    LuckyDrawPanStruct value = list.get(0);
                                    if (value != null) {
                                        // Color.parseColor throws on a malformed string. The previous
                                        // colors then stay, and gift ids, names and images are still
                                        // applied and loaded.
                                        try {
                                            String[] colors = value.color;
                                            if (colors != null && colors.length > 0) {
                                                Integer[] parsedColors = new Integer[colors.length];
                                                try {
                                                    for (int i=0; i<colors.length; i++) {
                                                        parsedColors[i] = Color.parseColor(colors[i]);
                                                    }
                                                    wheelColors = parsedColors;
                                                } catch (IllegalArgumentException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // These are assigned even when color parsing failed,
                                            // so the wheel can pair new gifts with earlier colors.
                                            giftIds = value.giftId;
                                            giftNames = value.giftName;
                                            giftImages = value.image;
                                            if (giftImages != null && giftImages.length > 0) {
                                                // Keyed by slot index so that images finishing out
                                                // of order still land in their sector's position.
                                                SparseArray<Bitmap> bitmapArray = new SparseArray<>();
                                                for (int i=0; i<giftImages.length; i++) {
                                                    int index = i;
                                                    String url = giftImages[i];
                                                    Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                            if (bitmapArray != null) {
                                                                bitmapArray.put(index, resource);
                                                                // The wheel is built once the count of filled slots
                                                                // equals the URL count: with 6 URLs, the sixth
                                                                // completion, whether success or failure, triggers
                                                                // setupWheel.
                                                                if (giftImages != null && bitmapArray.size() == giftImages.length) {
                                                                    wheelBitmaps = toBitmapList(bitmapArray);
                                                                    setupWheel();
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                            super.onLoadFailed(errorDrawable);

                                                            if (bitmapArray != null) {
                                                                // A failed load stores the default gift drawable, so
                                                                // one bad URL still lets the count reach the total.
                                                                bitmapArray.put(index, BitmapFactory.decodeResource(context.getResources(), R.drawable.lottery_gift_default));
                                                                if (giftImages != null && bitmapArray.size() == giftImages.length) {
                                                                    wheelBitmaps = toBitmapList(bitmapArray);
                                                                    setupWheel();
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                                        }
                                                    });
                                                }
                                            }
                                        } catch (Exception e) {}
                                    }
                                }
                            }
                        }
                    }
                })
        );
    }

    /**
     * SparseArray.valueAt walks keys in ascending order, so for keys 0 to n-1 the list follows
     * sector order whatever order the loads finished in.
     */
    private ArrayList<Bitmap> toBitmapList(SparseArray<Bitmap> sparseArray) {
        ArrayList<Bitmap> resultList = new ArrayList<>();
        if (sparseArray != null && sparseArray.size() > 0) {
            for (int i=0; i<sparseArray.size(); i++) {
                resultList.add(sparseArray.valueAt(i));
            }
        }
        return resultList;
    }

    /**
     * The sector count comes from giftIds, and colors and names are whatever the fields hold at
     * that moment; with no gift ids the wheel config is left unchanged.
     */
    private void setupWheel() {
        if (giftIds != null && giftIds.length > 0) {
            wheelBuilder = new WheelSurfView.Builder()
                    .setTextColor(ContextCompat.getColor(context, R.color.wheel_text_color))
                    .setTextSize(Util.dpToPx2(10f))
                    .setColors(wheelColors)
                    .setNames(giftNames)
                    .setIcons(wheelBitmaps == null ? null : WheelSurfView.toWheelIcons(wheelBitmaps))
                    .setType(1)
                    .setSectorCount(giftIds.length)
                    .build();
            wheelView.setConfig(wheelBuilder);
        }
    }

    /**
     * On success, stores the prize, locks the button and spins the wheel; the result card itself
     * appears later from the rotate listener.
     */
    private void onLotteryResult(ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            lastPrize = (LotteryPrizeInfo) parser.getValue();
            if (lastPrize != null) {
                drawState = 2;
                lockIcon.setVisibility(View.VISIBLE);
                actionButton.setClickable(false);
                if (wheelView != null && giftIds != null && giftIds.length > 0) {
                    // 移动转盘
                    for (int i=0; i<giftIds.length; i++) {
                        if (giftIds[i] == lastPrize.prizeId) {
                            // Maps sector index i to a rotate argument: index 0 gives 1, and other
                            // indexes give length - i + 1, so with 8 sectors index 3 gives 6 and
                            // index 7 gives 2.
                            if (i == 0) {
                                wheelView.startRotate(i+1);
                            } else {
                                wheelView.startRotate(giftIds.length-i+1);
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            // Only these two failure codes show a toast; any other failure is silent and the state
            // stays drawable.
            if (parser.getResultCode() == 5101030401L) {
                Util.showToastById(R.string.lottery_error_401);
            } else if (parser.getResultCode() == 5101030402L) {
                Util.showToastById(R.string.lottery_error_402);
            }
        }
    }

    /**
     * The draw event is posted before the request, so it is counted whatever the server answers.
     */
    private void requestLottery() {
        MeshowUtilActionEvent.postSimple("721", "72102");
        HttpTaskManager.getInstance().submit(
                new LotteryReq(context, new IHttpCallback<ObjectValueParser<LotteryPrizeInfo>>() {
                    @Override
                    public void onResult(ObjectValueParser<LotteryPrizeInfo> parser) throws Exception {
                        onLotteryResult(parser);
                    }
                })
        );
    }

    /**
     * Only a successful reply updates the stored gold; a failure leaves the old value.
     */
    private void refreshGoldCoin() {
        HttpTaskManager.getInstance().submit(
                new GetUserGoldCoinReq(context, parser -> {
                    if (parser.isSuccess()) {
                        CommonSetting.getInstance().setGold(parser.goldCoin);
                    }
                })
        );
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.pop_background);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Reloads winners and the button state: visitors are set to the recharge state locally, others
     * ask the server; it always returns true.
     */
    @Override
    public boolean onRefresh() {
        requestPrizeList();
        if (CommonSetting.getInstance().isVisitor()) {
            drawState = 0;
            actionButton.setText(R.string.lottery_go_recharge);
            lockIcon.setVisibility(View.GONE);
            actionButton.setClickable(true);
        } else {
            refreshDrawState(null);
        }
        return true;
    }

    @Override
    public int getHeight() {
        return -1;
    }

    @Override
    public int getWidth() {
        return -1;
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

    @Nullable
    @Override
    public String getTag() {
        return null;
    }

    /**
     * Does the same work as onRefresh, without a return value.
     */
    public void onResume() {
        requestPrizeList();
        if (CommonSetting.getInstance().isVisitor()) {
            drawState = 0;
            actionButton.setText(R.string.lottery_go_recharge);
            lockIcon.setVisibility(View.GONE);
            actionButton.setClickable(true);
        } else {
            refreshDrawState(null);
        }
    }

    /**
     * After the base release, stops the scroller and the result effect and drops config and prize
     * data, so a later show rebuilds the wheel from a fresh config reply.
     */
    @Override
    public void release() {
        super.release();
        if (scrollText != null){
            scrollText.reset();
        }
        clearResultAnimation();
        giftIds = null;
        wheelColors = null;
        giftNames = null;
        giftImages = null;
        wheelBitmaps = null;
        lastPrize = null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.LuckyDrawPanAnim;
    }

    /**
     * Loads the draw state from the server and updates the button to match; values other than 0, 1
     * and 2 are stored but leave the button unchanged.
     */
    public void refreshDrawState(Callback1<Boolean> callback) {
        HttpTaskManager.getInstance().submit(new IsChargeLotteryDrawReq(context, new IHttpCallback<SingleValueParser<Integer>>() {
            @Override
            public void onResult(SingleValueParser<Integer> parser) throws Exception {
                if (parser.isSuccess() && parser.getValue() != null) {
                    drawState = parser.getValue();
                    if (drawState == 0) {
                        actionButton.setText(R.string.lottery_go_recharge);
                        lockIcon.setVisibility(View.GONE);
                        actionButton.setClickable(true);
                    } else if (drawState == 1) {
                        actionButton.setText(R.string.lottery_start_draw);
                        lockIcon.setVisibility(View.GONE);
                        actionButton.setClickable(true);
                    } else if (drawState == 2) {
                        actionButton.setText(R.string.lottery_drawn);
                        lockIcon.setVisibility(View.VISIBLE);
                        actionButton.setClickable(false);
                    }
                }
                // The callback runs even when the request failed, using the previous drawState;
                // true means the user has not drawn yet.
                if (callback != null) {
                    callback.invoke(drawState != 2);
                }
            }
        }));
    }

    /**
     * Returns the layout to its main page and reloads config and winners; the button state is left
     * for the caller to set.
     */
    public void resetState() {
        resultLayout.setVisibility(View.GONE);
        resultAnimView.setVisibility(View.GONE);
        ruleBackIcon.setVisibility(View.GONE);
        ruleLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        requestDrawConfig();
        requestPrizeList();
    }

    /**
     * Without a check callback the pop-up opens at once; with one, it is opened only if the user
     * has not drawn yet, and the callback receives that answer first.
     */
    public void show(Callback1<Boolean> onCheckAction) {
        MeshowUtilActionEvent.postSimple("721", "99");
        if (onCheckAction == null) {
            // Already showing means nothing is reloaded or reset.
            if (getPopWindow() != null && getPopWindow().isShowing()) {
                return;
            }
            popStack.setStackOptions(true, false).show(this).showAtGravity(Gravity.BOTTOM);

            // resetState runs after the window is shown, so the wheel and winners appear as their
            // replies arrive.
            resetState();

            if (CommonSetting.getInstance().isVisitor()) {
                drawState = 0;
                actionButton.setText(R.string.lottery_go_recharge);
                lockIcon.setVisibility(View.GONE);
                actionButton.setClickable(true);
            } else {
                refreshDrawState(null);
            }
        } else {
            // Visitors cannot have drawn, so the callback receives true without a server call and
            // the pop-up opens in the recharge state.
            if (CommonSetting.getInstance().isVisitor()) {
                onCheckAction.invoke(true);
                if (getPopWindow() != null && getPopWindow().isShowing()) {
                    return;
                }
                popStack.setStackOptions(true, false).show(this).showAtGravity(Gravity.BOTTOM);

                resetState();

                drawState = 0;
                actionButton.setText(R.string.lottery_go_recharge);
                lockIcon.setVisibility(View.GONE);
                actionButton.setClickable(true);
            } else {
                // Logged-in users wait for the server state; the decision continues in
                // onChargeChecked.
                refreshDrawState(isCharged -> {
                    onChargeChecked(onCheckAction, isCharged);
                });
            }
        }
    }

    /**
     * The callback always receives the flag first; the window opens only when the flag is true and
     * is not already showing, and drawState was already set by refreshDrawState before this runs.
     */
    private void onChargeChecked(Callback1<Boolean> callback, Boolean isNotCharge) {
        if (callback != null) {
            callback.invoke(isNotCharge);
        }
        if (isNotCharge) {
            if (getPopWindow() != null && getPopWindow().isShowing()) {
                return;
            }
            popStack.setStackOptions(true, false).show(this).showAtGravity(Gravity.BOTTOM);
            resetState();
        }
    }

    /**
     * Implemented by the host; login is requested for visitors and recharge for users in state 0.
     */
    public interface ILuckyDrawPanPopListener {
        void onLoginRequest();
        void onRechargeRequest();
    }
}
