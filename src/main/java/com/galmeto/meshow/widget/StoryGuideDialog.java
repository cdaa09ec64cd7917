/*
 * Shows a non-cancelable guide dialog for one story's bound streamer, with a poster and a single
 * action button that either enters the live room or follows the streamer. Callers pass the data to
 * setBindInfo before calling show, because show starts a ten-second countdown whose ticks read
 * that data and rewrite the button label. When the countdown reaches zero, or when the button is
 * pressed, confirmGuideAction runs the action. Any dismissal stops pending ticks and drops the
 * data.
 */
package com.galmeto.meshow.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.StoryBindInfo;

public class StoryGuideDialog extends Dialog {

    private Context context;
    private StoryBindInfo bindInfo;
    /**
     * 执行关注或进入
     */
    private Button okButton;
    /**
     * 倒计时秒数，结束时自动执行
     **/
    private int countdown;
    private Runnable countdownRunnable;
    /**
     * Used both to post countdown ticks and to cancel them; it may be null until startCountdown
     * runs, and it is null again after dismissal.
     */
    private Handler handler;
    /**
     * 海报图
     **/
    private ImageView posterView;

    public StoryGuideDialog(@NonNull Context context) {
        super(context, R.style.Theme_KKDialog);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.kk_story_guide_pop, null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // A freshly inflated view that is not yet attached has no handler, so this is usually null
        // and startCountdown creates one.
        handler = view.getHandler();

        bindViews(view);
    }

    /**
     * @param doAutomatically true: 自动 false: 手动
     */
    private void confirmGuideAction(boolean doAutomatically) {
        if (handler != null) {
            // Cancels the pending tick so that a manual press does not also fire the automatic
            // action later.
            handler.removeCallbacksAndMessages(null);
        }
        // An isLive value of 1 selects entering the room; any other value selects following.
        if (bindInfo.isLive == 1) {
            // The second event code depends only on whether the countdown or a button press
            // triggered the action.
            MeshowUtilActionEvent.insertRoomCateRemark(context, "42"
                    , doAutomatically ? "4225" : "4222", bindInfo.actorId, "", "");
            Util.openRoom(context, bindInfo.actorId, bindInfo.actorId, (int) bindInfo.roomSource, bindInfo.screenType, Util.getHomeChannelFrom(null, "kktv.story"));
            dismiss();
        } else {
            MeshowUtilActionEvent.postParams("42"
                    , doAutomatically ? "4226" : "4223", "roomId", bindInfo.actorId + "");
            HttpTaskManager.getInstance().submit(new FollowReq(context, bindInfo.actorId, 0, new IHttpCallback<FollowParser>() {
                @Override
                public void onResult(FollowParser followParser) throws Exception {
                    if (followParser.isSuccess()) {
                        Util.showToastById(R.string.kk_follow_success);
                    }
                    // Dismisses whether or not the follow succeeded; only the toast depends on the
                    // result.
                    dismiss();
                }
            }));
        }
    }

    private void startCountdown() {
        countdown = 10;
        // The runnable is created once and reposted for every tick, and
        // removeCallbacksAndMessages(null) cancels it by clearing all of the handler's messages.
        if (countdownRunnable == null) {
            countdownRunnable = () -> tickCountdown();
        }
        if (handler == null) {
            handler = new Handler();
        }
        // Example: countdown starts at 10 and the label shows 10; after one second the first tick
        // drops it to 9, and the tick that drops it to 0 runs the action, about ten seconds after
        // show.
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void onOkClicked(View view) {
        confirmGuideAction(false);
    }

    private void onCloseClicked(View view) {
        MeshowUtilActionEvent.insertNormalPage(context, "42", "4224");
        dismiss();
    }

    private void bindViews(View view) {
        view.findViewById(R.id.btn_close).setOnClickListener(view1 -> onCloseClicked(view1));
        setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));

        posterView = view.findViewById(R.id.img_view);

        okButton = view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(view1 -> onOkClicked(view1));
    }

    private void onDismissed(DialogInterface dialogInterface) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Nulling the handler makes startCountdown create a fresh Handler if the dialog is
            // shown again.
            handler = null;
        }
        // After dismissal bindInfo is null, so setBindInfo must be called again before another
        // show.
        bindInfo = null;
    }

    private void tickCountdown() {
        // Because of the pre-decrement, the label shows the remaining seconds from 9 down to 1,
        // and the final tick runs the action without updating the label.
        if (--countdown <= 0) {
            confirmGuideAction(true);
        } else {
            okButton.setText(Util.getStringWithArgs((bindInfo.isLive == 1) ? R.string.kk_story_guide_in : R.string.kk_story_guide_follow, countdown));
            // The handler may have been nulled by a dismissal between posting this tick and
            // running it.
            if (handler != null) {
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    }

    public StoryGuideDialog setBindInfo(StoryBindInfo data) {
        bindInfo = data;
        // Null data leaves the poster and label unchanged, but a later show still needs non-null
        // data because every tick reads bindInfo.
        if (bindInfo == null) {
            return this;
        }
        // The poster is loaded at 288 by 445 dp, converted to pixels.
        GlideUtil.loadImageSimple(context, Util.dpToPx2(288), Util.dpToPx2(445), bindInfo.poster, posterView);
        // The initial label shows 10, matching the starting value set in startCountdown.
        okButton.setText(Util.getStringWithArgs((bindInfo.isLive == 1) ? R.string.kk_story_guide_in : R.string.kk_story_guide_follow, 10));

        return this;
    }

    @Override
    public void show() {
        super.show();
        // Each show restarts the countdown at 10.
        startCountdown();
    }
}
