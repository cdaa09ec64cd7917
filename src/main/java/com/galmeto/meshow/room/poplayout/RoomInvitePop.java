/*
 * Builds a popup that tracks two tasks: live streaming time and gift amount received. Each task
 * shows a target, the current count, a progress bar and a done/undone badge. `getView` inflates
 * the layout once and caches the child views in fields. `loadData` sends an `InviteLiveReq` for
 * the current user, and its callback hands the parser to `bindData`, which fills those fields.
 * `bindData` writes to views that only `getView` creates, so `getView` must run before the
 * response arrives. The remaining popup methods fix the layout: full screen width, wrap-content
 * height, no background, and position and priority of 0.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkbasiclib.pop.PopUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.InviteLiveReq;
import com.galmeto.meshow.struct.InviteLiveBean;

/**
 * 直播任务
 */
public class RoomInvitePop implements RoomPopable {

    private Context context;
    private View rootView;

    private TextView liveHoursText;
    private ProgressBar liveProgress;
    private TextView liveTimeText;
    private TextView liveTimeTotalText;
    private TextView liveStatusView;

    private TextView giftTargetText;
    private ProgressBar giftProgress;
    private TextView giftAmountText;
    private TextView giftTotalText;
    private TextView giftStatusView;

    public RoomInvitePop(Context context){
        this.context = context;
    }

    /**
     * A finished task gets the done background, text colour and label; an unfinished one gets the
     * undone set.
     */
    private void setButtonState(boolean done, TextView invite){
        if (done) {
            invite.setBackgroundResource(R.drawable.task_done_bg);
            invite.setTextColor(ResourceUtil.getColorById(R.color.task_done_text));
            invite.setText(R.string.task_done);
        } else {
            invite.setBackgroundResource(R.drawable.task_undone_bg);
            invite.setTextColor(ResourceUtil.getColorById(R.color.task_undone_text));
            invite.setText(R.string.task_undone);
        }
    }

    /**
     * Uses integer division, so values truncate: 9999 gives "9999", 25000 gives "2万", and
     * 350000000 gives "3亿".
     */
    public static String formatAmount(long amount) {
        String string = "";

        if (amount >= 0 && amount < 10000) {
            string = String.valueOf(amount);
        } else if (amount >= 10000 && amount < 100000000) {
            string = amount / 10000 + "万";
        } else {
            string = amount / 100000000 + "亿";
        }
        return string;
    }

    /**
     * On a failed response nothing is written, and the views keep whatever they showed before.
     */
    private void bindData(ObjectValueParser<InviteLiveBean> parser) throws Exception {
        if (parser.isSuccess()) {
            // The times are divided by 3600 for hours and by 60 for minutes. For example, a
            // taskLiveTime of 7200 gives 2 hours and a "/120" total.
            liveHoursText.setText(ResourceUtil.getStringFormatted(R.string.invite_live_hours, parser.getValue().taskLiveTime / 3600));

            // The shown count is capped at the target: a liveTime of 9000 against a target of 7200
            // shows "120".
            liveTimeText.setText(String.valueOf(Math.min(parser.getValue().liveTime, parser.getValue().taskLiveTime) / 60));
            liveTimeTotalText.setText("/" + parser.getValue().taskLiveTime / 60 + ResourceUtil.getStringById(R.string.minute_unit));
            setButtonState(parser.getValue().liveTime >= parser.getValue().taskLiveTime, liveStatusView);

            // The bar works in raw seconds, not minutes. A ProgressBar clamps progress to its max,
            // so a full bar means the target was reached.
            liveProgress.setMax(parser.getValue().taskLiveTime);
            liveProgress.setProgress(parser.getValue().liveTime);

            // The headline target uses the short 万/亿 form, while the counts below use
            // `Util.formatNumber`.
            giftTargetText.setText(ResourceUtil.getStringFormatted(R.string.invite_gift_target, formatAmount(parser.getValue().taskGiftAmount)));


            giftAmountText.setText(Util.formatNumber(Math.min(parser.getValue().giftAmount, parser.getValue().taskGiftAmount)));
            giftTotalText.setText("/" + Util.formatNumber(parser.getValue().taskGiftAmount) + ResourceUtil.getStringById(R.string.gift_amount_unit));
            setButtonState(parser.getValue().giftAmount >= parser.getValue().taskGiftAmount, giftStatusView);

            giftProgress.setMax(parser.getValue().taskGiftAmount);
            giftProgress.setProgress(parser.getValue().giftAmount);
        }
    }

    public void loadData(){
        // The request is queued on the shared `HttpTaskManager`, and the views are filled from its
        // callback.
        HttpTaskManager.getInstance().addTask(new InviteLiveReq(context, CommonSetting.getInstance().getUserId(), parser -> {
            bindData(parser);
        }));
    }

    @Override
    public int getAnimStyle() {
        return R.style.room_invite_pop_anim;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public View getView() {
        // The cached view is returned, so data loaded later updates the same view that is already
        // shown.
        if (rootView != null) {
            return rootView;
        }

        rootView = LayoutInflater.from(context).inflate(R.layout.room_invite_pop, null);
        liveHoursText = rootView.findViewById(R.id.live_hours_text);
        liveProgress = rootView.findViewById(R.id.live_progress);
        liveTimeText = rootView.findViewById(R.id.live_time_text);
        liveTimeTotalText = rootView.findViewById(R.id.live_time_total_text);
        liveStatusView = rootView.findViewById(R.id.live_status);

        giftTargetText = rootView.findViewById(R.id.gift_target_text);
        giftProgress = rootView.findViewById(R.id.gift_progress);
        giftAmountText = rootView.findViewById(R.id.gift_amount_text);
        giftTotalText = rootView.findViewById(R.id.gift_total_text);
        giftStatusView = rootView.findViewById(R.id.gift_status);

        return rootView;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getWidth() {
        // Spans the full screen width; the height wraps the content.
        return Global.screenWidth;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public int getHeight() {
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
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
    public boolean isOutsideTouchable2() {
        // Whether touches outside close the popup is left to `PopUtils.isAllowed` for this
        // instance.
        return PopUtils.isAllowed(this);
    }
}
