/*
 * Shows a draw panel for a notice, fills it with the notice's prizes and runs a timed three-step
 * animation on a main-thread handler. The steps are toggleAll 3000 ms after showing, startMoveOut
 * 600 ms later and playBackAnimation 500 ms after that. Every delayed step shares one handler, so
 * hide and each new show cancel whatever step is still pending. onDrawResult then updates the
 * panel and tip text from a draw result. It relies on show having run first, because it uses the
 * views and the notice that show sets.
 */
package com.galmeto.meshow.room.game.answer;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.DrawNotice;
import com.galmeto.meshow.room.struct.DrawResult;
import com.galmeto.meshow.room.widget.DrawLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理抽奖动画和部件，以及动画进行状态等
 */
public class DrawManager {

    /**
     * Null until the first show, and so it marks whether the stub has been inflated and the views
     * below have been looked up.
     */
    private ViewStub stubView;
    private LinearLayout drawContainer;
    private ImageView closeButton;
    private DrawLayout drawLayout;
    private TextView tipText;
    /**
     * Notice from the latest show; onDrawResult reads its consume list, so it must be set before a
     * result arrives.
     */
    private DrawNotice notice;
    private DrawLayout.OnConnectInfoListener connectInfoListener;

    private View rootView;

    /**
     * Main-looper handler that carries every delayed animation step; removing callbacks with a
     * null token drops all of them at once.
     */
    private Handler handler;
    public DrawManager(View root, DrawLayout.OnConnectInfoListener listener) {
        handler = new Handler(Looper.getMainLooper());

        rootView = root;
        connectInfoListener = listener;
    }

    private void scheduleDrawAnimation() {
        // Drops any pending step first, so a second show restarts the 3000 ms countdown instead of
        // running two sequences side by side.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(()->runDrawAnimation(),3000);
    }

    /**
     * 播放动画
     */
    private void playDrawAnimation() {
        drawLayout.playBackAnimation();
    }

    /**
     * 显示原定的奖品
     */
    private void showPrizes(){
        List<Gift> gifts = new ArrayList<>();
        // Maps each prize id, in notice order, to its Gift, giving one entry per prize.
        for(int i = 0; i < notice.getPrizeDTOList().size(); i++){
            gifts.add(GiftDataManager.getInstance().getGift(notice.getPrizeDTOList().get(i).getPrizeId()));
        }

        drawLayout.setGiftList(gifts, notice.getQuizHistId());
        scheduleDrawAnimation();
    }

    /**
     * 第一阶段动画，600ms 后进入第二阶段
     */
    private void runDrawAnimation() {
        // Step one of three; with the delays here the final playback starts 4100 ms after show
        // (3000 + 600 + 500).
        drawLayout.toggleAll();
        handler.postDelayed(()-> revealPrizeStep(),600);
    }

    private void onCloseClicked(View v) {
        MeshowUtilActionEvent.postSimple("659",
                "65901");
        hide();
    }

    /**
     * 第二阶段：移出奖品，500ms 后播放动画
     */
    private void revealPrizeStep() {
        drawLayout.startMoveOut();
        handler.postDelayed(()->playDrawAnimation(), 500);
    }

    public void hide() {
        // Before the first show the views are still null, so this does nothing. Otherwise pending
        // steps are dropped before the layout is reset, so none of them fires on the reset layout.
        if (drawContainer != null) {
            handler.removeCallbacksAndMessages(null);
            drawLayout.resetAll();
            drawContainer.setVisibility(View.GONE);
        }
    }

    public void show(DrawNotice notice) {
        if (notice == null) {
            return;
        }
        this.notice = notice;

        // The stub is inflated only once; later calls reuse the views found here.
        if (stubView == null) {
            stubView = rootView.findViewById(R.id.draw_stub);
            stubView.inflate();
            drawContainer = rootView.findViewById(R.id.draw_container);
            closeButton = rootView.findViewById(R.id.draw_close);
            tipText = rootView.findViewById(R.id.draw_tip);
            drawLayout = rootView.findViewById(R.id.draw_layout);
            drawLayout.setListener(connectInfoListener);
            closeButton.setOnClickListener(this::onCloseClicked);
            // The empty listener makes the container clickable, so taps on the panel are consumed
            // instead of reaching views behind it.
            drawContainer.setOnClickListener(view->{});
        }

        drawContainer.setVisibility(View.VISIBLE);
        SpannableString spannableString = new SpannableString(ResourceUtil.getStringById(R.string.draw_notice_tip));
        // Colors characters 10 and 11 of the tip (the end index 12 is exclusive); setSpan throws
        // if the string is shorter than 12 characters.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.draw_highlight)),10,12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(spannableString);

        showPrizes();
    }

    public void onDrawResult(DrawResult result) {
        Log.logDoTaskMsgIn("DrawManager","times = " + result.getTimes());
        // Code 0 is success: the won gift goes into the slot numbered by times.
        if(result.getCode() == 0) {
            drawLayout.showGift(result.getTimes(), GiftDataManager.getInstance().getGift(result.getGiftId()));
            // Draws 1 and 2 show the cost of the next draw, draw 3 gets a fixed closing tip, and
            // any other value leaves the tip unchanged.
            switch (result.getTimes()) {
                case 2:
                case 1:
                    // consumeList is indexed by times, so after draw 1 it reads index 1; the list
                    // needs at least times + 1 entries.
                    String str = Util.formatLongWithCommas(notice.getConsumeList().get(result.getTimes()));
                    SpannableString spannableString = new SpannableString(ResourceUtil.getStringFormatted(R.string.draw_next_cost_tip,str));
                    // The color starts at character 7 and covers the formatted number, e.g.
                    // "1,000" gives the span 7 to 12.
                    spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.draw_highlight)),7,7+str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Log.logDoTaskMsgIn("DrawManager","string = " + spannableString);

                    tipText.setText(spannableString);
                    break;
                case 3:
                    tipText.setText(R.string.draw_last_tip);
                    break;
            }
        } else {drawLayout.clearTag(result.getTimes());
            switch (result.getCode()){
                case 1015:
                    tipText.setText(R.string.draw_code_1015_tip);
                    break;
                case 1018:
                    Util.showToastById(R.string.draw_code_1018_toast);
                    break;
                case 1019:
                    Util.showToastById(R.string.draw_code_1019_toast);
                    break;
            }
        }
    }


}
