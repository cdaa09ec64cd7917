/*
 * Shows a timed red-packet popup that the user can open for a prize, built around two SVGA
 * animations. getView must run before show. show sets a deadline, loads the background and cartoon
 * animations, and starts a per-second countdown that rewrites the cartoon's "position0" text and
 * dismisses the window when time runs out. Tapping the open button cancels the countdown and
 * submits an open request: a successful response goes to showResult, which swaps the cartoon for a
 * one-shot result animation carrying the award name and icons, while a failure or missing data
 * dismisses the window. release posts an analytics event chosen by whether the packet was opened,
 * then stops the timer and both animations.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCommonRedPacketManager;
import com.galmeto.meshow.room.sns.req.OpenCommonRedPacketReq;
import com.galmeto.meshow.room.struct.CommonRedPacketResultInfo;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 通用红包 - 展开窗
 */
public class CommonRedPacketPop extends RoomPopableWithWindow {

    private View rootView;
    private Context context;

    /**
     * The view fields below are assigned only in getView; show calls closeButton directly, so
     * getView must have run before show.
     */
    private SVGAImageView backgroundView;
    private SVGAParser backgroundParser;
    private SVGAImageView cartoonView;
    private SVGAParser cartoonParser;
    private View openButton;
    private ImageView closeButton;

    /**
     * Set to true once showResult accepts a non-null result and reset to false by show. It selects
     * which analytics event release posts and enables the tap-to-dismiss branch in onOpenClick.
     */
    private boolean isOpened = false;
    /**
     * show sets this to now plus the countdown plus 60 s, and showResult resets it to the open
     * time. onOpenClick reads it only after opening, to measure a 1.5 s window.
     */
    private long deadlineMillis; //结束时间
    /**
     * Replaced on each show call and cancelled by show, openRedPacket and release.
     */
    private CountDownTimer countDownTimer;
    private Handler handler;
    private String redPacketId;
    private RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener listener;
    /**
     * Paints for SVGA dynamic text: countdownPaint fills the "position0" slot and awardPaint fills
     * the "position2" slot.
     */
    private TextPaint countdownPaint, awardPaint;

    /**
     * Prepares the two text paints up front so every countdown tick and the result reuse the same
     * size and colour: 9 dp for the countdown and 11 dp for the award name.
     */
    public CommonRedPacketPop(Context context, RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener listener){
        this.context = context;
        this.listener = listener;
        handler = new Handler();
        countdownPaint = new TextPaint();
        countdownPaint.setTextSize(Util.dpToPx(9f));
        countdownPaint.setColor(ContextCompat.getColor(context, R.color.red_packet_countdown_text));
        awardPaint = new TextPaint();
        awardPaint.setTextSize(Util.dpToPx(11f));
        awardPaint.setColor(ContextCompat.getColor(context, R.color.red_packet_award_text));
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.red_packet_pop_background);
    }

    @Override
    public int getAnimStyle() {
        return R.style.RoomPopAnimation;
    }

    @Override
    public int getWidth() {
        // The width is 375 dp, capped at the screen width on narrow screens.
        return Util.dpToPx2(375f) <= Global.screenWidth ? Util.dpToPx2(375f) : Global.screenWidth;
    }

    @Override
    public int getHeight() {
        // The height keeps a 375:526 ratio when the width was capped. For example, with a screen
        // width of 1000 px that is narrower than 375 dp, the height is (int)(1000 * 526 / 375f) =
        // 1402 px; otherwise it is 526 dp.
        return Util.dpToPx2(375f) > Global.screenWidth ? (int)(Global.screenWidth * 526 / 375f) : Util.dpToPx2(526f);
    }

    @Override
    public View getView() {
        // Inflates a new layout on every call and rebinds all view fields, so later show and
        // release calls act on the most recently built view.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_red_packet_pop,null);
        backgroundView = rootView.findViewById(R.id.red_packet_bg_svga);
        cartoonView = rootView.findViewById(R.id.roomResId359);
        // Keeping the last frame after stop lets the countdown cartoon stay visible between
        // stopAnimation and the result drawable being set.
        cartoonView.setClearsAfterStop(false);
        openButton = rootView.findViewById(R.id.red_packet_open_btn);
        openButton.setOnClickListener(this::onOpenClick);
        closeButton = rootView.findViewById(R.id.red_packet_close_btn);
        closeButton.setOnClickListener(this::onCloseClick);
        return rootView;
    }

    /**
     * Lazily created parser shared by the countdown cartoon in show and the result cartoon in
     * showResult.
     */
    private SVGAParser getCartoonParser() {
        if (cartoonParser == null) {
            cartoonParser = new SVGAParser(context);
        }
        return cartoonParser;
    }

    /**
     * second is the countdown length in seconds; redPacketId is kept for openRedPacket; an empty
     * URL skips that animation.
     */
    public void show(int second, String redPacketId, String backgroundUrl, String cartoonUrl) {
        // For example, second = 10 gives a deadline of now + 70 000 ms.
        deadlineMillis = System.currentTimeMillis() + (second + 60) * 1000;
        isOpened = false;
        closeButton.setVisibility(View.VISIBLE);
        this.redPacketId = redPacketId;
        //背景图切换
        if (backgroundView != null && !TextUtils.isEmpty(backgroundUrl)) {
            if (backgroundParser == null) {
                backgroundParser = new SVGAParser(context);
            }
            try {
                //开始加载动画
                backgroundParser.decodeFromURL(new URL(backgroundUrl), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        backgroundView.setImageDrawable(drawable);
                        backgroundView.startAnimation();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //上面红包图切换
        if(cartoonView != null && !TextUtils.isEmpty(cartoonUrl)){
            try{
                //加载地址设置图片文本
                getCartoonParser().decodeFromURL(new URL(cartoonUrl), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        //设置倒计时
                        dynamicEntity.setDynamicText(second + "S", countdownPaint, "position0");
                        cartoonView.setLoops(-1);
                        cartoonView.setImageDrawable(drawable);
                        cartoonView.startAnimation();
                    }
                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        //倒计时
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        // With second at 1 or below, no timer starts and the window is dismissed at once.
        if (second > 1) {
            countDownTimer = new CountDownTimer(second * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // For a 10 s timer, ticks arrive near 10000, 9000 ... ms, giving "9S" and so
                    // on. A tick under 1000 ms dismisses the window instead of drawing "0S".
                    int seconds = (int) (millisUntilFinished / 1000);
                    if (millisUntilFinished < 1000 ) {
                        if (getPopWindow() != null) {
                            getPopWindow().dismiss();
                        }
                        return;
                    }
                    // The text is rewritten only while the cartoon is animating an SVGADrawable
                    // that has a dynamic entity, which holds only after the cartoon decode in show
                    // has completed.
                    if(cartoonView != null && cartoonView.isAnimating()
                            && cartoonView.getDrawable() != null
                            && cartoonView.getDrawable() instanceof SVGADrawable
                            && ((SVGADrawable) cartoonView.getDrawable()).getDynamicItem() != null){
                        ((SVGADrawable) cartoonView.getDrawable()).getDynamicItem().setDynamicText(seconds + "S", countdownPaint, "position0");
                    }
                }

                @Override
                public void onFinish() {
                    if (getPopWindow() != null) {
                        getPopWindow().dismiss();
                    }
                }
            }.start();
            // This analytics event is posted once each time a countdown starts.
            MeshowUtilActionEvent.postSimple("300", "30095");
        } else {
            if (getPopWindow() != null) {
                getPopWindow().dismiss();
            }
        }
    }

    private void onOpenClick(View v) {
        // After opening, deadlineMillis holds the open time, so a tap more than 1.5 s later
        // dismisses the window. Earlier taps, and every tap before opening, fall through to the
        // throttled open path.
        if (isOpened && System.currentTimeMillis() - deadlineMillis > 1500){
            if (getPopWindow() != null) {
                getPopWindow().dismiss();
            }
        } else  if (QuickClickHelper.canClick()) {
            // A true return from the listener aborts the open without a request.
            if (listener.shouldShowRedPacket())
                return;
            openRedPacket();
        }
    }

    private void onCloseClick(View v) {
        if (getPopWindow() != null) {
            getPopWindow().dismiss();
        }
    }

    private void openRedPacket() {
        MeshowUtilActionEvent.postParamList("300", "30096",String.valueOf(CommonSetting.getInstance().getUserId()));
        // Stopping the countdown here keeps it from dismissing the window while the request is
        // pending or the result animation plays.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        HttpTaskManager.getInstance().submit(new OpenCommonRedPacketReq(context, redPacketId,
                new IHttpCallback<DataValueParser<CommonRedPacketResultInfo>>() {
            @Override
            public void onResult(DataValueParser<CommonRedPacketResultInfo> response) throws Exception {
                // Only a successful response reaches showResult; any other response dismisses the
                // window.
                if (response.isSuccess()) {
                    showResult(response.getValue());
                } else {
                    if (getPopWindow() != null) {
                        getPopWindow().dismiss();
                    }
                }
            }
        }));
    }

    /**
     * 显示开奖结果
     */
    private void showResult(CommonRedPacketResultInfo resultInfo) {
        // A successful response with no value is treated like a failure and closes the window.
        if (resultInfo == null) {
            if (getPopWindow() != null) {
                getPopWindow().dismiss();
            }
            return;
        }

        // Stamps the open time that onOpenClick measures its 1.5 s window from, and marks the
        // packet as opened for release.
        deadlineMillis = System.currentTimeMillis();
        isOpened = true;
        // The toast shows the remaining open count even when the result animation later fails to
        // load.
        Util.showToastOnUiThread(context.getString(R.string.red_packet_remaining_opens, String.valueOf(resultInfo.surplusOpenNums)));

        //红包结果展示
        if (!TextUtils.isEmpty(resultInfo.redEnvelopesCartoonUrl)) { //如果动画资源为空或动画查询结果为空,红包消失

            closeButton.setVisibility(View.GONE);//展示红包结果就不显示关闭按钮
            try{
                //开始加载动画
                getCartoonParser().decodeFromURL(new URL(resultInfo.redEnvelopesCartoonUrl), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                        //设置动画样式
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        //设置图片内容
                        String awardName = "";
                        // Type 0 uses the default name string and a bundled icon. Any other type
                        // uses the server's award name (empty text if blank); type 1 also uses a
                        // bundled icon, while other types use the server icon URL. Only non-zero
                        // types can fill the top icon at "position3".
                        if(resultInfo.awardType == 0){
                            awardName = context.getString(R.string.red_packet_default_award);
                            dynamicEntity.setDynamicImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.red_packet_award_icon_default), "position1");
                        } else {
                            if (!TextUtils.isEmpty(resultInfo.awardName)) {
                                awardName = resultInfo.awardName;
                            }
                            if (resultInfo.awardType == 1) {
                                dynamicEntity.setDynamicImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.red_packet_award_icon_type1), "position1");
                            } else if (!TextUtils.isEmpty(resultInfo.awardIcon)) {
                                dynamicEntity.setDynamicImage(resultInfo.awardIcon, "position1");
                            }
                            if(!TextUtils.isEmpty(resultInfo.redEnvelopesTopIcon)){
                                dynamicEntity.setDynamicImage(resultInfo.redEnvelopesTopIcon, "position3");
                            }

                        }
                        //设置中奖文本
                        dynamicEntity.setDynamicText(awardName, awardPaint, "position2");

                        // Stopping and clearing before setting loops to 1 makes the result
                        // animation replace the looping countdown cartoon and play once.
                        cartoonView.stopAnimation();
                        cartoonView.setImageDrawable(null);
                        cartoonView.setLoops(1);
                        cartoonView.setImageDrawable(drawable);
                        cartoonView.startAnimation();//start
                    }
                    @Override
                    public void onError() {

                    }
                });
            }catch (MalformedURLException e){
                e.printStackTrace();
            }
        } else {
            // With no result animation URL the result cannot be shown, so the window closes.
            if (getPopWindow() != null) {
                getPopWindow().dismiss();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Posts event 30098 when the packet was opened and 30097 when it was not, both tagged with
        // the current user id.
        if (isOpened) {
            MeshowUtilActionEvent.postParamList("300", "30098",String.valueOf(CommonSetting.getInstance().getUserId()));
        } else {
            MeshowUtilActionEvent.postParamList("300", "30097",String.valueOf(CommonSetting.getInstance().getUserId()));
        }
        handler.removeCallbacksAndMessages(true);
        // The timer is nulled so a later show starts from a fresh one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Both SVGA views are stopped and their drawables cleared so the decoded animations are no
        // longer held by the views.
        if (backgroundView != null) {
            backgroundView.stopAnimation();
            backgroundView.setImageDrawable(null);//释放
        }
        if(cartoonView != null){
            cartoonView.stopAnimation();
            cartoonView.setImageDrawable(null);//释放
        }
    }
}
