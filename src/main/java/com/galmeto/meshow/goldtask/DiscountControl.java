/*
 * Drives a sign-in and discount-box panel inside an already inflated view: the constructor binds
 * the widgets, then requests sign info, and each successful reply redraws the title, sign
 * progress, both box states and a shared countdown row. A per-second Handler counts the shown box
 * down, and reaching zero requests the sign info again. Box clicks open DiscountDialog. Its
 * dismissal broadcasts message -121, which onResult receives and answers with another reload.
 * Subclasses supply the two button actions, and release() stops the timer and unregisters the
 * callback.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetSignInfoReq;
import com.galmeto.meshow.struct.SignBean;

/**
 * Abstract so the owner supplies onFirstAction and onSecondAction. It implements IHttpCallback to
 * receive the broadcast messages it registers for in the constructor.
 */
public abstract class DiscountControl implements IHttpCallback {
    private View rootView;
    private Context context;
    /**
     * Read only in the constructor, where it selects the last parameter of the posted action
     * event.
     */
    private boolean enabledFlag;
    /**
     * Tag returned by addCallback; release() passes it back to unregister this instance.
     */
    private String requestTag;

    // 签到信息 UI 组件
    private TextView titleText;          // 顶部标题
    private ImageView primaryBoxIcon;     // 初级礼包图标
    private ImageView seniorBoxIcon;      // 高级礼包图标
    private TextView primaryStatusText;   // 初级礼包状态文字
    private TextView seniorStatusText;    // 高级礼包状态文字
    private LinearLayout countdownLayout; // 倒计时行
    private ImageView countdownIcon;      // 倒计时图标
    private TextView countdownLabel;      // 倒计时标签
    private TextView countdownTime;       // 倒计时数字
    private TextView actionButton;        // 操作按钮
    private TextView ruleText;            // 规则文字
    private ProgressBar signProgress;     // 签到进度条
    private TextView signCountText;       // 签到次数文字

    // 倒计时
    private long remainingTime;
    /**
     * Created with the no-argument Handler constructor, so it ticks on the Looper of the thread
     * that builds this object.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each 0x11 message is one second. It decrements, redraws or reloads, and schedules
            // the next tick only while time remains.
            if(msg.what == 0x11) {
                remainingTime--;
                updateCountdown();
                // At zero no further tick is posted; updateCountdown has already asked for fresh
                // sign info, which restarts the timer if a box still runs.
                if (remainingTime > 0) {
                    countdownHandler.sendEmptyMessageDelayed(0x11, 1000);
                }
            }
        }
    };

    /**
     * Order matters: views must be bound before loadSignInfo, because its reply writes straight
     * into them.
     */
    public DiscountControl(View rootView, Context context, boolean enabledFlag) {
        this.rootView = rootView;
        this.context = context;
        this.requestTag = HttpMessageDump.getInstance().addCallback(this);
        this.enabledFlag = enabledFlag;

        if(enabledFlag){
            // The event's last value is "0" when enabled and "1" otherwise.
            MeshowUtilActionEvent.postParamList("630", "63007", "0");
        } else {
            MeshowUtilActionEvent.postParamList("630", "63007", "1");
        }
        findViews();
        bindClickListeners();

        loadSignInfo();
    }

    private void findViews() {
        // 顶部区域
        titleText = rootView.findViewById(R.id.discount_title);
        // 宝箱图标
        primaryBoxIcon = rootView.findViewById(R.id.primary_box_icon);
        seniorBoxIcon = rootView.findViewById(R.id.senior_box_icon);
        // 状态文字
        primaryStatusText = rootView.findViewById(R.id.primary_status_text);
        seniorStatusText = rootView.findViewById(R.id.senior_status_text);

        // 倒计时行
        countdownLayout = rootView.findViewById(R.id.countdown_layout);
        countdownIcon = rootView.findViewById(R.id.countdown_icon);
        countdownLabel = rootView.findViewById(R.id.countdown_label);
        countdownTime = rootView.findViewById(R.id.countdown_time);

        // 操作按钮
        actionButton = rootView.findViewById(R.id.action_button);
        // 规则
        ruleText = rootView.findViewById(R.id.rule_text);
        // The rule text is a string resource rendered as HTML.
        ruleText.setText(Html.fromHtml(Util.getStringRes(R.string.discount_rule_html)));
        // 签到进度条
        signProgress = rootView.findViewById(R.id.sign_progress);
        // With a maximum of 25, signTimes maps straight onto the bar; for example, 10 sign-ins
        // fill 10/25, or 40%.
        signProgress.setMax(25);
        signCountText = rootView.findViewById(R.id.sign_count_text);
    }

    private void bindClickListeners() {
        // Both fixed buttons delegate to the subclass hooks. The separate actionButton gets its
        // listener later, per box state, in applySignInfo.
        rootView.findViewById(R.id.first_button).setOnClickListener(v -> onFirstButtonClick(v));
        rootView.findViewById(R.id.second_button).setOnClickListener(v -> onSecondButtonClick(v));
    }

    private void onFirstButtonClick(View v) {
        onFirstAction();
    }

    private void onSecondButtonClick(View v) {
        onSecondAction();
    }

    public void loadSignInfo() {
        // Asynchronous; the parsed reply comes back through onSignInfoParsed. The same call serves
        // the constructor, countdown expiry and the -121 broadcast.
        HttpTaskManager.getInstance().submit(new GetSignInfoReq(context, this::onSignInfoParsed));
    }

    private void onSignInfoParsed(ObjectValueParser value) throws Exception {
        // A failed reply leaves the panel exactly as it was drawn before.
        if(value.isSuccess()) {
            SignBean bean = (SignBean) value.getValue();
            applySignInfo(bean);
        }
    }

    /**
     * Positions the primary box icon and its status text relative to the progress bar. For
     * example, with a 500px bar, a 90px icon width and a 60px senior icon, the icon margin is 200
     * + 30 - 60 = 170 and the text margin is 230. Before layout, getWidth() returns 0, so those
     * terms vanish.
     */
    private void adjustLayoutMargins(){
        int progressWidth = signProgress.getWidth();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) primaryBoxIcon.getLayoutParams();
        params.rightMargin = progressWidth * 2 / 5 + params.width / 3 - seniorBoxIcon.getWidth();
        primaryBoxIcon.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) primaryStatusText.getLayoutParams();
        params2.rightMargin = progressWidth * 2 / 5 + params.width / 3;
        primaryStatusText.setLayoutParams(params2);
    }

    private void applySignInfo(SignBean info) {
        adjustLayoutMargins();
        // Hidden first; only a box branch that starts a countdown makes the row visible again.
        countdownLayout.setVisibility(View.GONE);
        // 顶部标题
        titleText.setText(info.sign ? R.string.discount_title_signed : R.string.discount_title_unsigned);

        // 签到进度
        signProgress.setProgress(info.signTimes);
        // At zero sign-ins the count text is not touched and keeps whatever it showed before.
        if (info.signTimes > 0) {
            signCountText.setText(Util.getStringWithArgs(R.string.discount_sign_count, info.signTimes));
        }

        // 默认状态
        primaryBoxIcon.setImageResource(R.drawable.primary_box_normal);
        seniorBoxIcon.setImageResource(R.drawable.senior_box_normal);
        primaryStatusText.setText(R.string.primary_box_status);
        primaryStatusText.setTextColor(Util.getColor(R.color.box_status_normal));
        seniorStatusText.setText(R.string.senior_box_status);
        seniorStatusText.setTextColor(Util.getColor(R.color.box_status_normal));

        // 初级礼包
        if (info.primaryBox != null) {
            // A lit box shows the highlight state, starts the countdown and routes actionButton to
            // open its dialog.
            if(info.isPrimaryLight){
                primaryBoxIcon.setImageResource(R.drawable.primary_box_light);
                primaryStatusText.setText(R.string.box_status_light);
                primaryStatusText.setTextColor(Util.getColor(R.color.box_status_highlight));
                countdownLayout.setVisibility(View.VISIBLE);
                countdownIcon.setImageResource(R.drawable.primary_countdown_icon);
                countdownLabel.setText(R.string.primary_countdown_label);
                // Drops any pending tick so only one timer runs, even after repeated reloads.
                countdownHandler.removeCallbacksAndMessages(null);
                // Milliseconds to whole seconds, truncated; for example, 90500 becomes 90.
                remainingTime = (info.primaryBox.overTime / 1000);
                updateCountdown();
                countdownHandler.sendEmptyMessageDelayed(0x11, 1000);
                actionButton.setOnClickListener(v -> onPrimaryBoxClick(info, v));
            } else {
                primaryBoxIcon.setImageResource(R.drawable.primary_box_normal);
                primaryStatusText.setTextColor(Util.getColor(R.color.box_status_normal));
                // The "bought" and "expired" texts appear only for the current round; a box from
                // another round shows its default status text.
                if (info.primaryBox.buy) {
                    if (info.primaryBox.round == info.nowRound) {
                        primaryStatusText.setText(R.string.box_status_bought);
                    } else {
                        primaryStatusText.setText(R.string.primary_box_status);
                    }
                } else if (info.primaryBox.overTime <= 0) {
                    if(info.primaryBox.round == info.nowRound) {
                        primaryStatusText.setText(R.string.box_status_expired);
                    } else {
                        primaryStatusText.setText(R.string.primary_box_status);
                    }
                } else {
                    if(info.primaryBox.overTime > 0 ){
                        countdownLayout.setVisibility(View.VISIBLE);
                        countdownIcon.setImageResource(R.drawable.primary_countdown_icon);
                        countdownLabel.setText(R.string.primary_countdown_label);
                        countdownHandler.removeCallbacksAndMessages(null);
                        remainingTime = (info.primaryBox.overTime / 1000);
                        // Writes the text directly rather than through updateCountdown, so a zero
                        // here would not trigger a reload.
                        countdownTime.setText(formatCountdown(remainingTime));
                        countdownHandler.sendEmptyMessageDelayed(0x11, 1000);
                        actionButton.setOnClickListener(v -> onPrimaryBoxAction(info, v));
                    } else {
                        countdownLayout.setVisibility(View.GONE);
                    }
                }
            }

        }

        // 高级礼包
        if (info.seniorBox != null) {
            if(info.isSeniorLight){
                seniorBoxIcon.setImageResource(R.drawable.senior_box_light);
                seniorStatusText.setText(R.string.box_status_light);
                seniorStatusText.setTextColor(Util.getColor(R.color.box_status_highlight));
                countdownLayout.setVisibility(View.VISIBLE);
                countdownIcon.setImageResource(R.drawable.senior_countdown_icon);
                countdownLabel.setText(R.string.senior_countdown_label);
                countdownHandler.removeCallbacksAndMessages(null);
                remainingTime = (info.seniorBox.overTime / 1000);
                updateCountdown();
                countdownHandler.sendEmptyMessageDelayed(0x11, 1000);
                actionButton.setOnClickListener(v -> onSeniorBoxClick(info, v));
            } else {
                seniorBoxIcon.setImageResource(R.drawable.senior_box_normal);
                seniorStatusText.setTextColor(Util.getColor(R.color.box_status_normal));
                if (info.seniorBox.buy) {
                    if (info.seniorBox.round == info.nowRound) {
                        seniorStatusText.setText(R.string.box_status_bought);
                    } else {
                        seniorStatusText.setText(R.string.senior_box_status);
                    }
                } else {
                    if(info.seniorBox.overTime > 0){
                        countdownLayout.setVisibility(View.VISIBLE);
                        countdownIcon.setImageResource(R.drawable.senior_countdown_icon);
                        countdownLabel.setText(R.string.senior_countdown_label);
                        countdownHandler.removeCallbacksAndMessages(null);
                        remainingTime = (info.seniorBox.overTime / 1000);
                        updateCountdown();
                        countdownHandler.sendEmptyMessageDelayed(0x11, 1000);
                        actionButton.setOnClickListener(v -> onSeniorBoxAction(info, v));
                    } else if (info.primaryBox == null || !(info.isPrimaryLight
                            || (!info.primaryBox.buy && info.primaryBox.overTime > 0))) {
                        countdownLayout.setVisibility(View.GONE);
                    }
                }
            }
        }


    }

    private void onPrimaryBoxClick(SignBean info, View v) {
        SignBean.BoxListBean box = info.primaryBox;
        showDiscountDialog(box.boxId, box.round);
    }

    private void onPrimaryBoxAction(SignBean info, View v) {
        SignBean.BoxListBean box = info.primaryBox;
        showDiscountDialog(box.boxId, box.round);
    }

    private void onSeniorBoxClick(SignBean info, View v) {
        SignBean.BoxListBean box = info.seniorBox;
        showDiscountDialog(box.boxId, box.round);
    }

    private void onSeniorBoxAction(SignBean info, View v) {
        SignBean.BoxListBean box = info.seniorBox;
        showDiscountDialog(box.boxId, box.round);
    }

    /**
     * Opens a new dialog for the chosen box and round and logs the box id as the action event's
     * value.
     */
    private void showDiscountDialog(int boxId, int round) {
        DiscountDialog dialog = new DiscountDialog(context, boxId, round);
        dialog.show();
        MeshowUtilActionEvent.postParamList("630", "63008", String.valueOf(boxId));
    }

    /**
     * Zero or less means the box time ran out, so the panel refetches instead of drawing 0.
     */
    private void updateCountdown() {
        if (remainingTime <= 0) {
            loadSignInfo();
        } else {
            countdownTime.setText(formatCountdown(remainingTime));
        }
    }

    /**
     * 将秒数格式化为天、时、分、秒
     */
    public static String formatCountdown(long seconds) {
        // Negative input clamps to zero. For example, 90061 seconds gives 1 day, 1 hour, 1 minute
        // and 1 second.
        if (seconds < 0) seconds = 0;
        long s = seconds % 60;
        long m = seconds / 60 % 60;
        long h = seconds / 3600 % 24;
        long d = seconds / 3600 / 24;
        return Util.getStringWithArgs(R.string.discount_countdown_format, d, h, m, s);
    }

    @Override
    public void onResult(Parser baseParser) throws Exception {
        // DiscountDialog.cleanup sends mode -121 on every dismissal; this reload shows the box
        // state after a purchase or close.
        if (baseParser instanceof AppMsgParser && baseParser.getMode() == -121) {
            Log.logDoTaskMsgIn("DiscountControl", "refresh discount");
            loadSignInfo();
        }
    }

    /**
     * Hooks for the first_button and second_button clicks.
     */
    public abstract void onFirstAction();
    public abstract void onSecondAction();

    /**
     * Undoes the constructor: stops any pending countdown tick and removes the callback added with
     * requestTag.
     */
    public void release() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        HttpMessageDump.getInstance().unregister(requestTag);
    }
}
