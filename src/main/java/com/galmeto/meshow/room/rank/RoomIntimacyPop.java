/*
 * Shows a pop window for the current room that combines the viewer's intimacy level with the actor
 * and a fan-club join control. Each showPopAt call does three things. It sends an intimacy request
 * that drives the level icons, the progress bar and the remaining-points text. It sends a fan-info
 * request that sets isMember and, for non-members, starts a free-join check. It also refreshes the
 * title from the last room info. Membership and free-join replies both lead into refreshJoinState,
 * and the join click uses the same free-join rule. A paid join passes through a confirmation
 * dialog and a local balance check before the join request is sent.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;
import com.galmeto.meshow.room.sns.req.CheckFreeJoinFanClubReq;
import com.galmeto.meshow.room.sns.req.GetIntimacyInfo;
import com.galmeto.meshow.room.sns.req.GetUserFanInfoReq;
import com.galmeto.meshow.room.sns.req.JoinFanClubReq;
import com.galmeto.meshow.room.struct.FansClubData;
import com.galmeto.meshow.room.struct.FansFreeJoinInfo;

public class RoomIntimacyPop extends BaseFullPopWindow implements View.OnClickListener {
    private Context context;
    private TextView joinButton;
    private TextView joinStatusText;
    private ImageView levelIcon;
    private ImageView nextLevelIcon;
    private View progressFill;
    private TextView intimacyLeftText;
    /**
     * Set from the fan-info reply or after a successful join; it decides the button state and
     * whether a free-join check is requested.
     */
    private boolean isMember;
    /**
     * Stays null until a free-join reply arrives, and is reset to null when that reply holds no
     * value; null means no free join and the default price.
     */
    private FansFreeJoinInfo freeJoinInfo;
    /**
     * Built the first time the balance falls short and reused for every later shortage.
     */
    private KKDialog noMoneyDialog;
    private View rootView;

    public RoomIntimacyPop(Context context) {
        this(context, LayoutInflater.from(context).inflate(R.layout.room_intimacy_pop, null));
    }

    public RoomIntimacyPop(Context context, View contentView) {
        super(contentView);
        this.context = context;
        rootView = contentView;
        TextView titleView = contentView.findViewById(R.id.intimacy_title_text);
        titleView.setText(R.string.intimacy_title);
        contentView.findViewById(R.id.intimacy_close_btn).setOnClickListener(this::onCloseClick);

        // Each decorative image is loaded with a fixed size set through the modifier lambda.
        GlideUtil.setBackgroundRes(contentView.findViewById(R.id.intimacy_bg), R.drawable.intimacy_pop_bg, (l) -> l.setSize(354, 357));
        GlideUtil.loadImageResWithModifier(contentView.findViewById(R.id.intimacy_top_image), R.drawable.intimacy_top_image, (l) -> l.setSize(350, 215));
        GlideUtil.loadImageResWithModifier(contentView.findViewById(R.id.intimacy_bottom_image), R.drawable.intimacy_bottom_image, (l) -> l.setSize(350, 132));

        levelIcon = contentView.findViewById(R.id.intimacy_level_icon);
        nextLevelIcon = contentView.findViewById(R.id.intimacy_next_level_icon);
        progressFill = contentView.findViewById(R.id.intimacy_progress_fill);
        intimacyLeftText = contentView.findViewById(R.id.intimacy_left_text);
        joinButton = contentView.findViewById(R.id.intimacy_join_btn);
        joinButton.setOnClickListener(this);
        joinStatusText = contentView.findViewById(R.id.intimacy_join_status_text);
    }

    private void onCloseClick(final View v) {
        dismiss();
    }

    /**
     * Falls back to 1000 when no free-join info has arrived, so the price text and the balance
     * check in confirmJoin both use 1000 until a reply supplies another price.
     */
    private long getJoinPrice() {
        return freeJoinInfo == null ? 1000L : freeJoinInfo.price;
    }

    /**
     * Reads the last room info stored on the application; if none is stored, the default actor
     * name string is used.
     */
    private String actorNickName() {
        UserProfile roomInfo = (RoomInfo) KKCommonApplication.getInstance().getExtra(KKType.AppParamType.lastRoomInfo);
        return roomInfo == null ? ResourceUtil.getStringById(R.string.intimacy_default_actor_name) : roomInfo.getNickName();
    }

    /**
     * Does not check success: a reply with no value clears freeJoinInfo, which puts the button
     * back in the paid state at the default price.
     */
    private void onFreeJoinInfoParsed(ObjectValueParser<CheckFreeJoinFanClubReq.FansFreeJoinData> parser) throws Exception {
        freeJoinInfo = parser.getValue() == null ? null : parser.getValue().data;
        refreshJoinState();
    }

    private void showNotEnoughMoneyDialog() {
        if (noMoneyDialog == null) {
            noMoneyDialog = new KKDialog.Builder(context)
                    .setMessage(R.string.intimacy_money_not_enough)
                    .setNeutralButton(R.string.intimacy_dialog_cancel)
                    .setPositiveButton(R.string.intimacy_recharge, this::onRechargeClick)
                    .create2();
        }
        noMoneyDialog.show();
    }

    /**
     * The flag is passed into the join request, and the reply is handled in onJoinResult.
     */
    public void requestJoinFanClub(boolean useFreePrice) {
        JoinFanClubReq req = new JoinFanClubReq(context, Global.roomId, useFreePrice, this::onJoinResult);
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Only a successful reply changes state; on failure nothing is shown and the button keeps its
     * previous state.
     */
    private void onJoinResult(SingleValueParser<Boolean> parser) throws Exception {
        if (parser.isSuccess()) {
            String successMessage = ResourceUtil.getStringFormatted(R.string.intimacy_join_fan_club_success, actorNickName());
            Util.showToastOnUiThread(successMessage);
            isMember = true;
            refreshJoinState();
        }
    }

    /**
     * Three button states: a member gets no price text, the joined background and a disabled
     * button. A non-member with a free join gets no price text and the free background. Anyone
     * else gets the formatted price on the normal background, for example 1000 when no free-join
     * info has arrived. The guard returns early when no join button is bound.
     */
    private void refreshJoinState() {
        if (joinButton == null) {
            return;
        }
        boolean canFreeJoin = !isMember && freeJoinInfo != null && freeJoinInfo.canFree;
        String priceText = (isMember || canFreeJoin) ? "" : ResourceUtil.getStringFormatted(R.string.intimacy_join_price, getJoinPrice());
        joinButton.setText(priceText);
        joinButton.setBackgroundResource(isMember ? R.drawable.intimacy_joined_btn_bg : (canFreeJoin ? R.drawable.intimacy_free_join_btn_bg : R.drawable.intimacy_join_btn_bg));
        joinButton.setEnabled(!isMember);
        joinStatusText.setText(isMember ? R.string.intimacy_fan_club_joined : R.string.intimacy_fan_club_not_joined);
    }

    /**
     * A free join is sent at once; a paid join first needs confirmation in showPayDialog.
     */
    private void handleJoinClick(final boolean useFreePrice) {
        if (useFreePrice) {
            requestJoinFanClub(true);
        } else {
            showPayDialog();
        }
    }

    /**
     * The message carries the price and the actor name; a new dialog is built on each call, unlike
     * the cached shortage dialog.
     */
    private void showPayDialog() {
        new KKDialog.Builder(context)
                .setMessage(ResourceUtil.getStringFormatted(R.string.intimacy_join_confirm, getJoinPrice(), actorNickName()))
                .setNeutralButton(R.string.intimacy_dialog_cancel)
                .setPositiveButton(R.string.intimacy_join, this::confirmJoin)
                .create2()
                .show();
    }

    /**
     * The balance is checked locally before any request. With a balance of 800 and the default
     * price of 1000, the shortage dialog opens instead of a join request.
     */
    private void confirmJoin(final KKDialog dialog) {
        if (CommonSetting.getInstance().getMoney() < getJoinPrice()) {
            showNotEnoughMoneyDialog();
        } else {
            requestJoinFanClub(false);
        }
    }

    /**
     * Hands the current room id to the payment flow; the balance is not checked again here.
     */
    private void onRechargeClick(final KKDialog dialog) {
        Util.startPaymentMethods(context, Global.roomId);
    }

    private void requestIntimacyInfo() {
        GetIntimacyInfo req = new GetIntimacyInfo(context, Global.roomId, this::onIntimacyInfoParsed);
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * On failure the intimacy views keep what they showed before; max is passed as the next-level
     * threshold and min as the current-level one.
     */
    private void onIntimacyInfoParsed(ObjectValueParser<GetIntimacyInfo.IntimacyInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            GetIntimacyInfo.IntimacyInfo info = parser.getValue();
            updateIntimacyView(info.level, info.max, info.min, info.intimacy);
        }
    }

    /**
     * A user counts as a member when the reply carries fan data with a positive actorId. Only
     * non-members start the free-join check. refreshJoinState runs at once with the current
     * freeJoinInfo, and runs again when that check replies.
     */
    private void onFanInfoParsed(ObjectValueParser<FansClubData> parser) throws Exception {
        if (parser.isSuccess()) {
            boolean isMemberNow = parser.getValue() != null && parser.getValue().data != null && parser.getValue().data.actorId > 0L;
            isMember = isMemberNow;
            if (!isMemberNow) {
                requestFreeJoinInfo();
            }
            refreshJoinState();
        }
    }

    /**
     * The room id fills both id arguments of the request.
     */
    public void requestFanInfo() {
        GetUserFanInfoReq req = new GetUserFanInfoReq(context, Global.roomId, Global.roomId, this::onFanInfoParsed);
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * A name from the room info is cut to 6 characters with an ellipsis; the default name is used
     * as it is.
     */
    private void updateTitle() {
        UserProfile roomInfo = (RoomInfo) KKCommonApplication.getInstance().getExtra(KKType.AppParamType.lastRoomInfo);
        TextView titleView = rootView.findViewById(R.id.intimacy_fan_club_title);
        if (roomInfo == null) {
            String nickName = ResourceUtil.getStringById(R.string.intimacy_default_actor_name);
            titleView.setText(ResourceUtil.getStringFormatted(R.string.intimacy_fan_club_title_format, nickName));
        } else {
            String nickName = Util.truncateWithEllipsis(roomInfo.getNickName(), 6);
            titleView.setText(ResourceUtil.getStringFormatted(R.string.intimacy_fan_club_title_format, nickName));
        }
    }

    public void requestFreeJoinInfo() {
        CheckFreeJoinFanClubReq req = new CheckFreeJoinFanClubReq(context, Global.roomId, this::onFreeJoinInfoParsed);
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Progress is the share of the current level already earned. With currentLevelIntimacy 100,
     * nextLevelIntimacy 300 and intimacy 250, progress is 150*100/200 = 75, and the fill view gets
     * weight 100 - 75 = 25. The remaining text shows 300 - 250 = 50, clamped at 0 once intimacy
     * passes the threshold.
     */
    public void updateIntimacyView(int level, long nextLevelIntimacy, long currentLevelIntimacy, long intimacy) {
        levelIcon.setImageResource(ResourceUtil.getIntimacyIconId(level));
        nextLevelIcon.setImageResource(ResourceUtil.getIntimacyIconId(level + 1));

        int progress = (int) ((intimacy - currentLevelIntimacy) * 100 / (nextLevelIntimacy - currentLevelIntimacy));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressFill.getLayoutParams();
        params.weight = 100 - progress;
        progressFill.setLayoutParams(params);

        intimacyLeftText.setText(ResourceUtil.getStringFormatted(R.string.intimacy_to_next_level, Util.formatNumber2(Math.max(nextLevelIntimacy - intimacy, 0))));
    }

    /**
     * Both data requests and the title refresh run before the window is shown, so every opening
     * reloads intimacy and membership.
     */
    @Override
    public void showPopAt(View anchorView) {
        requestIntimacyInfo();
        requestFanInfo();
        updateTitle();
        super.showPopAt(anchorView);
    }

    @Override
    public Integer getPaddingTop() {
        return 0;
    }

    /**
     * canFreeJoin is recomputed with the same rule as in refreshJoinState, so the click path
     * matches the button's look.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.intimacy_join_btn) {
            boolean canFreeJoin = !isMember && freeJoinInfo != null && freeJoinInfo.canFree;
            handleJoinClick(canFreeJoin);
        }
    }
}
