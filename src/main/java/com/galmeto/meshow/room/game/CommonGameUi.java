/*
 * Drives a game panel inside a room view: it binds its views from the supplied root view, shows a
 * description and a list of multiples that can be bought with cash or gold, and reports the chosen
 * multiple through ICallback. showGameInfo stores the list and resets the index, and
 * showNextMultiple then shows the entry at that index and advances it. One countdown timer and one
 * start animation manager are kept; each is replaced when restarted, and release cancels both. The
 * callback is read only when needed, so it must be set before a confirm click for the click to do
 * anything.
 */
package com.galmeto.meshow.room.game;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.GameMultiple;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.PushStartLiveAnimManager;

import java.util.List;

/**
 * 游戏界面
 */
public class CommonGameUi {

    private Context context;
    private View rootView;
    // game Ui
    private View panelView;
    private TextView hintText;
    private View containerView;
    private ImageView leftIcon, rightIcon;
    private RelativeLayout animLayout;
    private TextView descriptionText;

    private View footerView;

    private TextView prevText; // 倍数
    private TextView amountText; // 金额
    private TextView actionText;
    private TextView priceText; // 消耗金额／金币
    private View confirmButton; // 确认按钮

    private TextView statusText; // 状态

    /**
     * Top margin applied to the container by both applyFixedLayout and applyDefaultLayout.
     */
    private int topMargin;

    // game model

    private PushStartLiveAnimManager animManager;
    private ICallback callback;
    private List<GameMultiple> multipleList; // 倍数列表

    /**
     * Entry now on display; null before the first entry is shown or once the list runs out, and
     * confirm clicks are ignored while it is null.
     */
    private GameMultiple currentMultiple;

    private CountDownTimer countDownTimer;

    /**
     * The fields are assigned before initViews because initViews ends in applyDefaultLayout, which
     * reads topMargin; rootView must already hold every game view id.
     */
    public CommonGameUi(Context context, View rootView, int topMargin) {
        this.rootView = rootView;
        this.context = context;
        this.topMargin = topMargin;
        initViews();
    }

    /**
     * 初始化视图信息
     */
    private void initViews() {
        panelView = findView(R.id.game_panel);
        hintText = (TextView) findView(R.id.game_hint);
        // The hint stays hidden until showHint receives non-empty text.
        hintText.setVisibility(View.GONE);
        containerView = findView(R.id.game_container);
        descriptionText = (TextView) findView(R.id.game_description);
        footerView = findView(R.id.game_footer);
        prevText = (TextView) findView(R.id.game_prev_multiple);
        amountText = (TextView) findView(R.id.game_amount);
        actionText = (TextView) findView(R.id.game_action);
        priceText = (TextView) findView(R.id.game_price);
        priceText.setVisibility(View.GONE);
        confirmButton = findView(R.id.game_confirm);
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
        statusText = (TextView) findView(R.id.game_status);
        leftIcon = (ImageView) findView(R.id.game_left_icon);
        rightIcon = (ImageView) findView(R.id.game_right_icon);
        animLayout = (RelativeLayout) findView(R.id.push_anim_layout);
        // Sets the initial container height from the screen width.
        applyDefaultLayout();
    }

    private int getCallbackStatus() {
        // Yields -1 when no callback is set, so the countdown's status check in onFinish fails and
        // the hint is left showing.
        return callback != null ? callback.getStatus() : -1;
    }

    private void showNextMultiple() {
        if (multipleList == null || multipleList.isEmpty()) {
            return;
        }

        // multipleIndex counts the entries already taken, so it equals the next index to show.
        if (multipleIndex < multipleList.size()) {
            currentMultiple = multipleList.get(multipleIndex);
            multipleIndex++;
        } else {
            // Past the end, the purchase footer is hidden and currentMultiple is cleared, which
            // disables confirm handling.
            footerView.setVisibility(View.GONE);
            currentMultiple = null;
        }

        if (currentMultiple == null) {
            return;
        }

        if (multipleIndex == 1) { // 第一次显示前状态倍数为“1”
            prevText.setText("1");
        } else {
            // After the increment, multipleIndex - 2 is the index before the one just taken; for
            // example, the second entry shows the first entry's multiple.
            prevText.setText(multipleList.get(multipleIndex - 2).times + ""); // 前一个倍数
        }

        amountText.setText(Util.formatString(R.string.game_amount_format, currentMultiple.score)); // 金额
        actionText.setText(R.string.game_action_select);
        statusText.setText(R.string.game_status_select);

        // 消耗现金或者金币
        if (currentMultiple.isTypeOne()) {
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(Util.formatString(R.string.game_cash_price_format, Util.formatMoney(currentMultiple.price))); // 消耗现金
            // 判断余额是否可以选择
            if (MeshowSetting.getInstance().getMoney() < currentMultiple.price) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        } else if (currentMultiple.isTypeTwo()) {
            // 判断余额是否可以选择
            if (CommonSetting.getInstance().getGold() < currentMultiple.price) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(Util.formatString(R.string.game_gold_price_format, Util.formatMoney(currentMultiple.price))); // 消耗金币
        }
    }

    private void onConfirmClick(View v) {
        // Both a shown entry and a callback are required; only then is the selection reported and
        // the action event posted.
        if (currentMultiple != null && callback != null) {
            callback.onMultipleSelected(currentMultiple.times);
            MeshowUtilActionEvent.postSimple("656", "65601");
        }
    }

    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * 释放资源
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (animManager != null) {
            animManager.release();
        }
    }

    /*-----------------------------------------public api-------------------------------------------*/

    /**************************************
     * 图标选择
     *************************************/
    public void setIconState(boolean isLeft, boolean isRight) {
        // isLeft is checked first, so it wins when both flags are true.
        if (isLeft) {
            leftIcon.setImageResource(R.drawable.game_icon_shared);
            rightIcon.setImageResource(R.drawable.game_icon_shared);
        } else if (isRight) {
            leftIcon.setImageResource(R.drawable.game_icon_primary);
            rightIcon.setImageResource(R.drawable.game_icon_secondary);
        } else { // 默认状态
            leftIcon.setImageResource(R.drawable.game_icon_secondary);
            rightIcon.setImageResource(R.drawable.game_icon_primary);
        }
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
    }

    // 隐藏左右图标
    public void hideIcons() {
        leftIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
    }

    /**
     * 游戏状态复原
     */
    public void resetState() {
        // Disables confirmation and switches the texts to the reset state; the amount keeps the
        // current entry's score while the previous-multiple text shows the first entry's multiple.
        confirmButton.setEnabled(false);
        statusText.setText(R.string.game_status_reset);
        priceText.setVisibility(View.GONE);
        actionText.setText(R.string.game_action_reset);
        if (currentMultiple != null) {
            amountText.setText(Util.formatString(R.string.game_amount_format, currentMultiple.score)); // 金额
            prevText.setText(multipleList.get(0).times + ""); // 第一个倍数
        }
    }

    // -----------------------------------回调及接口
    public interface ICallback {
        void onMultipleSelected(int multiple);

        int getStatus();
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    /**
     * Position in multipleList; after the entry at index i is taken it holds i + 1.
     */
    private int multipleIndex; // 倍数指针

    /**
     * 显示游戏介绍和倍数列表
     */
    public void showGameInfo(String gameDescription, List<GameMultiple> multipleList, boolean isSearchStage, int countDownSecond) {

        // 是否显示游戏介绍
        if (!TextUtils.isEmpty(gameDescription)) {
            // The description is rendered as HTML; an empty or null description keeps whatever
            // text was there before.
            descriptionText.setText(Html.fromHtml(gameDescription));
        }

        this.multipleList = multipleList;
        // 显示面板
        panelView.setVisibility(View.VISIBLE);

        // Countdown type 0 is used here, so the whole panel hides when it finishes.
        if (countDownSecond > 0) {
            startCountDown(0, countDownSecond);
        }

        // 游戏倍数区域显示和隐藏
        if (isSearchStage) {
            // Resetting the index makes the purchase area start again from the first entry.
            multipleIndex = 0;
            footerView.setVisibility(View.VISIBLE);
            if (multipleList != null) {
                showNextMultiple(); //购买区域显示
            } else {
                // With no list there is nothing to buy, so the footer is hidden again.
                footerView.setVisibility(View.GONE);
            }
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏游戏面板
     */
    public void hidePanel() {
        panelView.setVisibility(View.GONE);
    }

    /**
     * 显示提示
     */
    public void showHint(String info) {
        if (!TextUtils.isEmpty(info)) {
            hintText.setText(info);
            hintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏提示
     */
    public void hideHint() {
        hintText.setVisibility(View.GONE);
    }

    /**
     * 应用固定布局大小
     */
    public void applyFixedLayout() {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        mlp.topMargin = topMargin;
        // Fixed height of 325dp plus 68dp, independent of screen size.
        mlp.height = Util.dp2px(325) + Util.dp2px(68);
        containerView.setLayoutParams(mlp);
    }

    /**
     * 应用默认布局大小
     */
    public void applyDefaultLayout() {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        mlp.topMargin = topMargin;
        // Height is three quarters of the screen width plus 68dp; for a width of 1080 pixels that
        // is 810 pixels plus 68dp.
        mlp.height = (int) (Global.screenWidth * 3f / 4) + Util.dp2px(68);
        containerView.setLayoutParams(mlp);
    }

    /**
     * 启动游戏倒计时
     *
     * @param type   倒计时类型 0 或 1，为 0 时结束后隐藏面板
     * @param second 倒计时秒数
     */
    public void startCountDown(final int type, int second) {
        // A non-positive duration does nothing and leaves any running timer in place.
        if (second > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // Ticks every second for second * 1000 milliseconds; a new timer replaces the old one,
            // which is cancelled first.
            countDownTimer = new CountDownTimer(second * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 9,999 ms remaining shows as 9.
                    int remainderSecond = (int) (millisUntilFinished / 1000);
                    // Only types 0 and 1 have a hint format; other types tick without showing
                    // anything.
                    if (type == 0) {
                        String message = Util.formatString(R.string.game_countdown_format_0, remainderSecond);
                        showHint(message);
                    } else if (type == 1) {
                        String message = Util.formatString(R.string.game_countdown_format_1, remainderSecond);
                        showHint(message);
                    }
                }

                @Override
                public void onFinish() {
                    // The hint is hidden only when the callback reports a status above 2;
                    // otherwise the last countdown text stays on screen.
                    if (getCallbackStatus() > 2) {
                        hideHint();
                    }
                    // Only type 0 hides the panel when it ends; type 1 leaves it visible.
                    if (type == 0) {
                        hidePanel();
                    }
                }
            }.start();
        }
    }

    /**
     * 启动游戏开始动画
     */
    public void startAnim(int gameType) {
        // The previous manager is released first, so only one start animation runs at a time.
        if (animManager != null) {
            animManager.release();
            animManager = null;
        }
        // The manager gets animListener, whose onStart hides the animation layout again.
        animManager = new PushStartLiveAnimManager(context, rootView.findViewById(R.id.push_anim_view),
                (ImageView) rootView.findViewById(R.id.push_anim_image), animListener, gameType);
        animLayout.setVisibility(View.VISIBLE);
        animManager.startCountdown();
    }

    /**
     * 清除动画
     */
    public void clearAnim() {
        if (animManager != null) {
            animManager.release();
            animManager = null;
        }

        // The null check lets clearAnim be called without a bound layout.
        if(animLayout != null) {
            animLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 取消游戏界面倒计时
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 动画开始监听
     */
    PushStartLiveAnimManager.PushAnimStartListener animListener = new PushStartLiveAnimManager.PushAnimStartListener() {
        @Override
        public void onStart() {
            if(animLayout != null) {
                animLayout.setVisibility(View.GONE);
            }
        }
    };
}
