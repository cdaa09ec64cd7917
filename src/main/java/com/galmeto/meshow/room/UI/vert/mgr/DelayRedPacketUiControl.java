/*
 * Shows a countdown badge for a delayed red packet and manages the pops opened from it. The host
 * builds the controller, calls showWithRemaining to inflate the badge on the first call or reset
 * it on later calls, calls setCountdown to update its text, and calls destroy to tear it down;
 * every view change is posted to a Handler. Tapping the badge opens a DelayBonusPop, and choosing
 * a bonus there goes through joinBonus, which stacks one JoinBonusPop per bonus id and tracks open
 * ids in openedBonusIds. The listener callbacks tell the host when to add the badge to its layout
 * or remove it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.DelayBonusPop;
import com.galmeto.meshow.room.poplayout.JoinBonusPop;
import com.galmeto.meshow.room.redpackage.OnBonusListener;
import com.galmeto.meshow.struct.ActivityView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 延迟红包
 */
public class DelayRedPacketUiControl implements IHttpCallback<Parser> {

    /**
     * Host callbacks that receive the badge's ActivityView so the host can place or remove it.
     */
    public interface IDelayRedPacketUiControlListener {

        void onShow(ActivityView activityView);

        void onHide(ActivityView activityView);
    }

    private String httpTag;
    private Context context;
    private View rootView;
    private IDelayRedPacketUiControlListener listener;
    private ActivityView activityView;
    private TextView timeText;
    private View closeButton;
    /**
     * Text formatted by setCountdown and applied later on the handler; starts empty.
     */
    private String countdownText = "";
    /**
     * Bonus ids whose JoinBonusPop is open. An id is added in joinBonus and removed when the stack
     * reports dismissal, so a second tap on the same bonus is ignored while its pop is up.
     */
    private volatile List<String> openedBonusIds;
    private RoomPopStack popStack;
    private DelayBonusPop bonusPop;
    private List<DelayRedPacket> redPackets;
    private Callback0 closeCallback;
    /**
     * Last remaining time from showWithRemaining, passed to the bonus pop each time it opens.
     */
    private long remainMillis;
    //是否被隐藏
    private boolean hidden;
    private RoomListener.RoomRedPacketListener redPacketListener;
    /**
     * Created at field initialization, so it posts to the looper of the thread that constructs
     * this object.
     */
    private Handler handler = new Handler();

    public DelayRedPacketUiControl(Context context, View rootView, List<DelayRedPacket> redPackets, IDelayRedPacketUiControlListener listener, RoomListener.RoomRedPacketListener redPacketListener, boolean hidden) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        this.popStack = new RoomPopStack(rootView);
        this.redPackets = redPackets;
        this.openedBonusIds = new ArrayList<>();
        // Registers for HTTP message dispatch; the returned tag is the key destroy uses to
        // unregister.
        if (httpTag == null) {
            httpTag = HttpMessageDump.getInstance().addCallback(this);
        }
        this.redPacketListener = redPacketListener;
        this.hidden = hidden;
    }

    /**
     * Runs on the handler; the activityView null check keeps later calls from inflating a second
     * badge. The hidden flag only sets the initial visibility.
     */
    private void initView() {
        if (activityView == null) {
            activityView = new ActivityView(70);
            activityView.view = LayoutInflater.from(context).inflate(R.layout.delay_red_packet_layout, null);
            timeText = activityView.view.findViewById(R.id.delay_time_text);
            activityView.view.setOnClickListener(this::showBonusPop);
            closeButton = activityView.view.findViewById(R.id.delay_close_btn);
            closeButton.setOnClickListener(this::onCloseClick);
            if (!hidden) {
                activityView.view.setVisibility(View.VISIBLE);
            } else {
                activityView.view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The pop is built once and reused. A visitor is blocked before it is built, and the pop's
     * bonus callback checks visitor and stealth status again on every click, returning false to
     * refuse the grab.
     */
    private void showBonusPop(View view) {
        if (bonusPop == null) {
            if (CommonSetting.getInstance().isVisitor()) {
                redPacketListener.onVisitorBlocked();
                return;
            }
            bonusPop = new DelayBonusPop(context, new OnBonusListener() {
                @Override
                public boolean onBonusClick(String bonusId, long bonusValue) {

                    if (redPacketListener != null && CommonSetting.getInstance().isVisitor()) {
                        redPacketListener.onVisitorBlocked();
                        return false;
                    }

                    //隐身状态下不能抢红包
                    if (CommonSetting.getInstance().isStealth()) {
                        Util.showToastById(R.string.stealth_no_bonus);
                        return false;
                    }
                    //抢红包
                    joinBonus(bonusId, redPacketListener);
                    return true;
                }
            });

        }
        // Reloads the pop's data with the current remaining time on every open, not only the
        // first.
        bonusPop.fetchDelayBonus(remainMillis);
        popStack.show(bonusPop).showAtGravity(Gravity.BOTTOM);
    }

    /**
     * 未隐藏时通知显示
     */
    public void notifyShown() {
        // Skipped while hidden, so a hidden badge is not reported to the host as shown.
        if (listener != null && !hidden) {
            listener.onShow(activityView);
        }
    }

    public void onStateChanged() {

    }

    public void show() {
        notifyShown();
        onStateChanged();
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        switch (parser.getMode()) {
            case -83:
                if (popStack != null) {
                    if (openedBonusIds != null) {
                        openedBonusIds.clear();
                    }
                    popStack.dismissAll();
                }
                break;
        }

    }

    /**
     * 更新红包剩余时间
     *
     * @param remainMillis
     */
    public void setCountdown(long remainMillis) {
        // Before the badge exists there is no text view to update, so the value is dropped rather
        // than stored.
        if (this.activityView == null) {
            return;
        }
        this.countdownText = formatTime(remainMillis);
        postToHandler(this::refreshCountdown);
    }

    private void refreshCountdown() {
        this.timeText.setText(this.countdownText);
    }

    public void requestDismiss() {
        postToHandler(this::dismissStack);
    }

    public void setCloseCallback(Callback0 closeCallback) {
        this.closeCallback = closeCallback;
    }


    /**
     * Wraps the runnable in a lambda and posts it; null is ignored.
     */
    public void postToHandler(Runnable runnable) {
        if (runnable != null) {
            handler.post(() -> {
                runnable.run();
            });
        }
    }


    public void notifyHidden() {
        if (this.listener != null) {
            this.listener.onHide(this.activityView);
        }
    }

    public void dispatchPopState(int state) {
        postToHandler(() -> {
            onPopStateChanged(state);
        });
    }

    private void dismissStack() {
        clearStack();
    }


    /**
     * State 0 makes the host remove the badge; every state then reaches onStateChanged.
     */
    private void onPopStateChanged(int state) {
        if (state == 0) {
            notifyHidden();
        }

        onStateChanged();
    }

    /**
     * Runs the close callback first, then asks the host to remove the badge and dismisses the top
     * pop.
     */
    private void onCloseClick(View view) {
        KKNullCheck.ifNotEmpty(this.closeCallback, obj -> obj.invoke());
        notifyHidden();
        clearStack();
    }


    /**
     * Dismisses only the current pop, unlike the -83 branch, which dismisses all of them.
     */
    private void clearStack() {
        //清空弹框先
        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }

    /**
     * Pending messages are removed after the pop is dismissed, which drops any queued inflate,
     * countdown or state update so none of them runs after teardown.
     */
    public void destroy() {
        clearStack();
        handler.removeCallbacksAndMessages(null);
        //取消注册回调
        HttpMessageDump.getInstance().unregister(httpTag);
        if (openedBonusIds != null) {
            openedBonusIds.clear();
        }
    }

    /**
     * A repeated id returns early. autoOpen is true only when no other bonus pop is open: with the
     * list empty, the first grab opens automatically, and a second distinct id taken while the
     * first pop is shown opens with autoOpen false.
     */
    public void joinBonus(String bonusId, RoomListener.RoomRedPacketListener redPacketListener) {
        if (openedBonusIds == null || openedBonusIds.contains(bonusId)) {
            return;
        }


        //当前是否还没有打开的红包
        boolean autoOpen = openedBonusIds != null && openedBonusIds.size() < 1;
        openedBonusIds.add(bonusId);
        Log.info("openBonus", bonusId);
        JoinBonusPop pop = new JoinBonusPop(context, autoOpen);
        pop.addBonus(bonusId);
        pop.setRedPacketListener(redPacketListener);
        popStack.setStackOptions(true, true).show(pop).showAtGravity(Gravity.CENTER);
        // The dismiss listener is set on the stack after the pop is shown, and it removes the id
        // that this pop reports.
        popStack.setOnDismissListener(() -> {
            removeOpenedBonus(pop);
        });

    }

    private void removeOpenedBonus(JoinBonusPop pop) {
        openedBonusIds.remove(pop.getBonusId());
        Log.info("openBonus", "red size =" + openedBonusIds.size());
    }

    /**
     * The time is stored before anything is posted, so a tap on the badge already sees it. The
     * first call inflates the badge, and later calls post updateView instead.
     */
    public void showWithRemaining(long remainMillis) {
        this.remainMillis = remainMillis;
        if (this.activityView == null) {
            postToHandler(this::initView);
        } else {
            postToHandler(this::updateView);
        }
    }

    /**
     * Asks the host to remove the badge and dismisses the top pop; the inflated view is kept.
     */
    private void updateView() {
        notifyHidden();
        clearStack();
    }

    /**
     * Adding 100 ms before the integer division rounds values just under a whole second up: 59,950
     * ms gives 60 s and "1:00", 90,000 ms gives "1:30", and 999 ms gives "0:01". Minutes wrap at
     * 60, so 3,660,000 ms shows "1:00".
     */
    private String formatTime(long millis) {
        if (millis <= 0) {
            return "0:00";
        }
        long totalSeconds = (millis + 100) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        return minutes + ":" + String.format("%02d", seconds);
    }

}
