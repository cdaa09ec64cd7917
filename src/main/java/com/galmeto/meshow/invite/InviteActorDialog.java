/*
 * Dialog version of the live and gift target card for one actor taken from a list item. The
 * constructor inflates the layout, binds the views, fills the header from the item and immediately
 * queues a live-info request for the item's userId. onLiveInfoLoaded then fills both target rows.
 * Unlike the activity screen, it has no actor list and no overall completion text.
 */
package com.galmeto.meshow.invite;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.InviteLiveReq;
import com.galmeto.meshow.struct.InviteActorBean;
import com.galmeto.meshow.struct.InviteLiveBean;

public class InviteActorDialog extends Dialog {

    private Context context;

    private View contentView;

    private ImageView closeButton;

    private CircleImageView avatar;
    private TextView nameView;
    private TextView taskHoursText;
    private ProgressBar liveProgress;
    private TextView liveMinutesText;
    private TextView liveTotalText;
    private TextView liveStatusView;
    private TextView giftTargetText;
    private ProgressBar giftProgress;
    private TextView giftAmountText;
    private TextView giftTotalText;
    private TextView giftStatusView;

    /**
     * Same rules as InviteActorActivity.formatCount: 9999 stays 9999, 12345 becomes 1万, and
     * 300000000 becomes 3亿.
     */
    public static String formatCount(long num) {
        if (num >= 0 && num < 10000) {
            return String.valueOf(num);
        } else if (num >= 10000 && num < 100000000) {
            return (num / 10000) + "万";
        } else {
            return (num / 100000000) + "亿";
        }
    }

    public InviteActorDialog(@NonNull Context cxt, InviteActorBean.ListBean actorBean) {
        super(cxt, com.galmeto.kkbasiclib.R.style.CommonDialog);
        this.context = cxt;
        // Inflated with a null parent, so the inflater applies no layout params from a parent to
        // the root view.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_invite_actor, null);
        setContentView(contentView);

        // Dialog.findViewById searches the content view set just above, so these lookups must
        // follow setContentView.
        avatar = findViewById(R.id.avatar);
        nameView = findViewById(R.id.name);
        taskHoursText = findViewById(R.id.task_hours);
        liveProgress = findViewById(R.id.live_progress);
        liveMinutesText = findViewById(R.id.live_minutes);
        liveTotalText = findViewById(R.id.live_total);
        liveStatusView = findViewById(R.id.live_status);
        giftTargetText = findViewById(R.id.gift_target);
        giftProgress = findViewById(R.id.gift_progress);
        giftAmountText = findViewById(R.id.gift_amount);
        giftTotalText = findViewById(R.id.gift_total);
        giftStatusView = findViewById(R.id.gift_status);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this::onCloseClick);

        // Uses the item's sendGender, portrait and nickName; an empty nickName leaves the layout's
        // text.
        GlideUtil.loadImageSized(this.context, actorBean.sendGender, Util.dp2px(50.0f), actorBean.portrait, avatar);
        if (!TextUtils.isEmpty(actorBean.nickName)) {
            nameView.setText(actorBean.nickName);
        }
        // The request starts as soon as the dialog is built, whether or not it has been shown yet.
        loadLiveInfo(actorBean.userId);
    }

    private void loadLiveInfo(long senderId) {
        HttpTaskManager.getInstance().addTask(new InviteLiveReq(context, senderId, this::onLiveInfoLoaded));
    }

    /**
     * Sets the background, color and text together for each state, so no part of the other state's
     * style remains.
     */
    private void applyStatusStyle(boolean completed, TextView textView) {
        if (completed) {
            textView.setBackgroundResource(R.drawable.invite_status_completed_bg);
            textView.setTextColor(ResourceUtil.getColorById(R.color.v2_webview_color));
            textView.setText(R.string.invite_completed);
        } else {
            textView.setBackgroundResource(R.drawable.invite_status_incomplete_bg);
            textView.setTextColor(ResourceUtil.getColorById(R.color.dark_324a96_50));
            textView.setText(R.string.invite_incomplete);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * On failure nothing is changed. Values go through min, so the displayed counts stop at the
     * target. giftAmount 1500 against taskGiftAmount 1000 shows 1000 of /1000 and completed, while
     * the bar receives 1500 and is clamped at its max.
     */
    private void onLiveInfoLoaded(ObjectValueParser<InviteLiveBean> parser) throws Exception {
        if (parser.isSuccess()) {
            // taskLiveTime is divided by 3600 for the task text and by 60 for the counts; for
            // example, 3600 shows 1 in the task and /60 as the total.
            taskHoursText.setText(ResourceUtil.getStringFormatted(R.string.invite_live_hours_task, parser.getValue().taskLiveTime / 3600));
            liveMinutesText.setText(String.valueOf(Math.min(parser.getValue().liveTime, parser.getValue().taskLiveTime) / 60));
            liveTotalText.setText("/" + parser.getValue().taskLiveTime / 60 + ResourceUtil.getStringById(R.string.real_datalink_layer));
            applyStatusStyle(parser.getValue().liveTime >= parser.getValue().taskLiveTime, liveStatusView);
            liveProgress.setMax(parser.getValue().taskLiveTime);
            liveProgress.setProgress(parser.getValue().liveTime);
            giftTargetText.setText(ResourceUtil.getStringFormatted(R.string.invite_gift_value_task, formatCount(parser.getValue().taskGiftAmount)));
            giftAmountText.setText(Util.formatNumber(Math.min(parser.getValue().giftAmount, parser.getValue().taskGiftAmount)));
            giftTotalText.setText("/" + Util.formatNumber(parser.getValue().taskGiftAmount) + ResourceUtil.getStringById(R.string.kk_coin));
            applyStatusStyle(parser.getValue().giftAmount >= parser.getValue().taskGiftAmount, giftStatusView);
            giftProgress.setMax(parser.getValue().taskGiftAmount);
            giftProgress.setProgress(parser.getValue().giftAmount);
        }
    }

}
