package com.galmeto.meshow.room.UI.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomChangeParser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.BuyVipDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.hori.mgr.MoneyDanmuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertConfigManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRightMenuManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseTopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.H5GameManager;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowSongManager;
import com.galmeto.meshow.room.UI.vert.mgr.RedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCommonRedPacketManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomFinishManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRankManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGiftRecordManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomGoldExchangeManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomInviteVipManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomOneMoneyGiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlantBannerManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomPlayPayManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTouchManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomVideoLevelManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomWelfareLotteryManager;
import com.galmeto.meshow.room.UI.vert.mgr.SendGiftLimitManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomGiftManager;
import com.galmeto.meshow.room.poplayout.FinishPop;
import com.galmeto.meshow.room.richlevel.RichLevelUpdateManager;
import com.galmeto.meshow.room.sns.req.SendAddRedEvelopeAmountReq;
import com.galmeto.meshow.room.struct.BaseRichUpGift;
import com.galmeto.meshow.welfare.WelfareManager;

public abstract class BaseMeshowVertFragment<T extends BaseMeshowVertConfigManager> extends BaseKKFragment<IFrag2MainAction, BaseKKRoom>
    implements BaseActivity.KeyboardListener, IHttpCallback {

    private static final String TAG9 = BaseMeshowVertFragment.class.getSimpleName();

    protected boolean inRoomMode = false;

    protected RoomFinishManager finishManager;//离开直播间
    private RoomVideoLevelManager videoLevelManager;//画质
    protected RoomInfo roomInfo;//房间信息

    protected RoomMessageListener messageListener;//聊天消息回调

    protected IChatMessage.ChatClickListener chatClickListener;

    private Dialog dialog2;

    public BaseRightMenuManager rightMenuManager;

    protected RoomPlayPayManager playPayManager;//点券
    protected RoomTouchManager touchManager;

    protected VertRoomGiftManager roomGiftManager;//礼物管理

    private H5GameManager h5GameManager;//h5游戏

    protected BuyVipDialog.Builder buyVipBuilder;

    protected SendGiftLimitManager sendGiftLimitManager;//礼物限购

    protected MoneyDanmuManager moneyDanmuManager;//飘屏礼物

    private View maskView;//换房间弹窗

    /**
     * Each of these listener checks returns checkLoginForAction as is, so they all follow the same
     * login rule.
     */
    private RoomPlantBannerManager.IRoomPlantBannerManagerListener plantBannerListener = new RoomPlantBannerManager.IRoomPlantBannerManagerListener() {
        @Override
        public boolean isEnabled() {
            return checkLoginForAction();
        }
    };

    private RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener commonRedPacketListener = new RoomCommonRedPacketManager.IRoomCommonRedPacketManagerListener() {
        @Override
        public boolean shouldShowRedPacket() {
            return checkLoginForAction();
        }
    };

    protected RedPacketManager redPacketManager;//红包
    private RoomInviteVipManager.IRoomInviteVipManagerListener inviteVipListener = this::startPlayPay;

    protected BaseTopLineManager topLineManager;

    WelfareManager.OnClickListener welfareClickListener = this::pauseTrainPet;//领福利

    RoomPlayPayManager.IRoomPlayPayManagerListener playPayListener = new RoomPlayPayManager.IRoomPlayPayManagerListener() {
        @Override
        public boolean shouldIntercept() {
            return checkLoginForAction();
        }

        @Override
        public void onPaySuccess() {}

        @Override
        public void onPayCancelled(String msg) {}

        @Override
        public void onPayFailed(String msg) {}

        // Payment is never blocked by this listener. The three pay outcome callbacks do nothing
        // here.
        @Override
        public boolean isPayBlocked() {
            return false;
        }
    };

    protected RoomOneMoneyGiftManager.IRoomOneMoneyGiftManagerListener oneMoneyGiftListener = new RoomOneMoneyGiftManager.IRoomOneMoneyGiftManagerListener() {
        @Override
        public boolean isPopBlocked() {
            return checkLoginForAction();
        }

        @Override
        public void onPayClick(String jsonString, long price, int type, String name) {
            if (playPayManager != null) {
                // Recharge page code by pay type: 4 maps to "729", 6 maps to "737", and every
                // other type falls back to "738".
                String page2 = (type == 4) ? "729" : ((type == 6) ? "737" : "738");
                RoomPlayPayManager.PlayPayStruct struct = new RoomPlayPayManager.PlayPayStruct();
                struct.setGoodId(jsonString);
                struct.setMoney(price);
                struct.setPayType(type);
                struct.setGoodName(name);
                struct.setRechargePage2(page2);

                playPayManager.showPayPop(struct);
            }
        }

        @Override
        public void onGiftInfoReady() {
        }

        @Override
        public void showChatText(String chatMsg) {
        }

        @Override
        public void onPopDismissed() {
            if (rightMenuManager != null) {
                rightMenuManager.updateMenuList(BaseMeshowVertFragment.this.createRightMenus());
            }
        }
    };

    protected FinishPop.IFinishPopListener finishPopListener = new FinishPop.IFinishPopListener() {
        @Override
        public void onLeave() {
            CommonSetting.getInstance().setFloatVideo(true);
            if (h5GameManager != null && h5GameManager.isGameShown()) {
                h5GameManager.pauseGame();
            } else {
                onRoomLeave();
                if (finishManager != null) {
                    finishManager.dismissFinishPop();
                }
            }
        }

        @Override
        public void onFinish() {
            CommonSetting.getInstance().setFloatVideo(false);
            onRoomLeave();
        }
    };

    MeshowSongManager.IMeshowSongManagerListener songListener = new MeshowSongManager.IMeshowSongManagerListener() {
        @Override
        public void onRankSelected(long userId) {
            enterRoomOfUser(userId);
        }

        @Override
        public boolean interceptVote() {
            return checkLoginForAction();
        }
    };

    RoomGoldExchangeManager.IRoomGoldExchangeManagerListener goldExchangeListener = this::stopH5Game;

    Callback1<Long> userIdCallback = this::enterRoomOfUser;


    protected RoomWelfareLotteryManager.IRoomWelfareLotteryListener welfareLotteryListener = new RoomWelfareLotteryManager.IRoomWelfareLotteryListener() {
        @Override
        public boolean canDismiss() {
            return checkLoginForAction();
        }

        // Empty or null text is dropped, so no blank line reaches onTitleChanged.
        @Override
        public void onTimeText(String text) {
            if (!TextUtils.isEmpty(text)) {
                String chatMsg = SocketMessagFormer.formChatMessageB(0, -1L, text, 0, 0);
                getRoomAction().onTitleChanged(chatMsg);
            }
        }

        @Override
        public void onUserSelected(long userId) {
            enterRoomOfUser(userId);
        }

        @Override
        public void onWinner(long count, int currentCount) {
            if (roomGiftManager != null) {
                Gift gift = GiftDataManager.getInstance().getGift(count);
                // A count with no matching gift does nothing. Otherwise the selection follows only
                // when checkMoneyEnough returns false.
                if (gift != null && !gift.checkMoneyEnough(getCommonRoom(), currentCount)) {
                    GiftRoomMember roomMember = new GiftRoomMember(getRoomId(), getRoomInfo().getNickName(), 0);
                    // The owner must be set as the single selection first, so getSelectedMembers
                    // passes only that member to onGiftSelected.
                    GiftSendManager.getInstance().setSingleSelected(roomMember);
                    roomGiftManager.onGiftSelected(gift, GiftSendManager.getInstance().getSelectedMembers(), currentCount, false);
                }
            }
        }
    };

    RoomGiftRankManager.IRoomGiftRankManagerLister giftRankListener = new RoomGiftRankManager.IRoomGiftRankManagerLister() {
        @Override
        public void onRankSelected(long userId) {
            enterRoomOfUser(userId);
        }
    };

    RoomGiftRecordManager.IRoomGiftRecordManagerLister giftRecordListener = new RoomGiftRecordManager.IRoomGiftRecordManagerLister() {
        @Override
        public void onItemSelected(long userId) {
            enterRoomOfUser(userId);
        }
    };

    RoomListener.SendGiftGuideListener sendGiftGuideListener = new RoomListener.SendGiftGuideListener() {
        @Override
        public void onGuideClick() {
            if (roomGiftManager != null) {
                roomGiftManager.resetGiftTotal();
            }
        }
    };

    RoomListener.RoomMatchGameListener matchGameListener = new RoomListener.RoomMatchGameListener() {
    };

    RoomListener.RoomHonorListener honorListener = new RoomListener.RoomHonorListener() {
        @Override
        public void onClose() {
            touchManager.releaseShow();
        }
    };

    Callback1<Integer> integerCallback = this::onBottomLineCount;


    Callback2<Integer, Long> integerLongCallback = this::onGiftNotified;

    private long pendingUserId;

    private boolean guideShown = false;

    protected RichLevelUpdateManager.RichLevelUpdateListener richLevelListener = new RichLevelUpdateManager.RichLevelUpdateListener() {
        @Override
        public boolean isInputBlocked() {
            return checkLoginForAction();
        }

        @Override
        public void setCelebrateIconVisible(boolean isLock) {
        }

        @Override
        public void onIncreaseMoney(long levelHistoryId, long increaseMoney) {
            Log.logDoTaskMsgIn(TAG9, "onIncreaseMoneyClick userLevelHistId = " + levelHistoryId + " increaseMoney = " + increaseMoney);
            HttpTaskManager.getInstance().submit(new SendAddRedEvelopeAmountReq(increaseMoney, levelHistoryId, p -> {
                Log.logDoTaskMsgIn(TAG9, "onIncreaseMoneyClick onResponse p.getRc() = " + p.getResultCode());
                if (p.isSuccess()) {
                    Util.showToastOnUiThread(Util.getStringWithArgs(R.string.increase_money_tip, increaseMoney));
                }
            }));
        }

        @Override
        public void onSendGift(BaseRichUpGift gift) {
            Log.logDoTaskMsgIn(TAG9, "onIncreaseSendGift gift = " + gift);
            sendRichUpdateGift(gift);
        }
    };

    public RoomListener.RoomVertH5WebListener h5WebListener = new RoomListener.RoomVertH5WebListener() {
        @Override
        public void onDismiss() {

        }
    };

    public RoomListener.RoomPKRankBattleSituationListener pkRankListener = new RoomListener.RoomPKRankBattleSituationListener() {
        @Override
        public void show() {

        }

        @Override
        public void onRankSelected(long userId) {
            enterRoomOfUser(userId);
        }

        @Override
        public void onRankDismiss() {
            releaseRankManagers();
        }
    };

    /**
     * Every instance binds itself to MultiWindowAdapter as it is constructed.
     */
    public BaseMeshowVertFragment() {
        MultiWindowAdapter.bindFragment(this);
    }

    private void onRoomReady() {
        // Background sync runs only when ifNotEmpty accepts the current room.
        KKNullCheck.ifNotEmpty(getCommonRoom(), this::syncRoomBackgroundD);
    }

    private void handleAppMsg(AppMsgParser parser) {
        // The parser arrives off the UI thread path, so onAppMsgReceived is run through the main
        // handler.
        runOnMainHandler(() -> onAppMsgReceived(parser));
    }

    /**
     * A logged-in user never reaches the red packet or chat steps. The tip dialog appears only
     * when stopPlayByH5 is set, and both branches return.
     */
    private void handleRoomJump(long risk, String from, boolean stopPlayByH5) {
        if (Util.isLoggedIn()) {
            if (stopPlayByH5) {
                Util.showForgotPasswordDialog(getCommonRoom(), R.string.room_jump_tip);
                return;
            }
            return;
        }

        redPacketManager.hideVerifyPopView();

        // The chat line is added 100 ms later on the posted runnable, not inline after hiding the
        // verify pop.
        postDelayed(() -> addChatMessage(from, risk), 100);
    }

    /**
     * Any showing dialog is dismissed first so at most one nickname dialog is on screen.
     * Cancelable is off, so only the two buttons close it. A null bundle or a finishing activity
     * shows nothing.
     */
    private void showNicknameChangeDialog(Bundle p) {
        if (p != null && !getCommonRoom().isFinishing()) {
            if (buyVipBuilder != null && buyVipBuilder.isDialogShowing()) {
                buyVipBuilder.dismiss();
            }

            buyVipBuilder = new BuyVipDialog.Builder(getCommonRoom());
            buyVipBuilder.setTitle(R.string.nickname_change_title);
            buyVipBuilder.setMessage(buildNicknameText(p));
            buyVipBuilder.setPositiveButton(R.string.nickname_change_ok, (dialog, which) -> saveProfileNickname(p, dialog, which));
            buyVipBuilder.setNegativeButton(R.string.nickname_change_cancel, (dialog, which) -> dismissAndSendMessage(dialog, which));
            buyVipBuilder.setCancelable(false);
            buyVipBuilder.create().show();
        }
    }

    private CharSequence buildNicknameText(Bundle param) {
        // A null bundle gives empty message text rather than a label with no names.
        if (param == null) {
            return "";
        } else {
            String str = getResString(R.string.old_nickname_label) + param.getString("oldNickname") + "\n" + getResString(R.string.new_nickname_label);
            String newNickname = param.getString("newNickname");
            SpannableStringBuilder ssb = new SpannableStringBuilder(str + newNickname);

            try {
                // The colour covers only the new nickname, from the end of the prefix to the end
                // of the text. With a 10-char prefix and "abc", the span is 10..13.
                // EXCLUSIVE_INCLUSIVE also colours text later appended at the end. If setSpan
                // throws, the text is still returned, just uncoloured.
                ssb.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.new_nickname_color)), str.length(), (str + newNickname).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ssb;
        }
    }

    /**
     * Only non-null counts other than 1 and 2 open the limit dialog, and only when the limit
     * manager exists. Negative counts are skipped, so 0 and 3 show it while -1, 1 and 2 do not.
     */
    private void updateGiftLimit(Integer count) {
        if (sendGiftLimitManager != null
                && count != null && count >= 0
                && count != 1
                && count != 2) {
            sendGiftLimitManager.showLimitDialog(true);
        }
    }

    private void onVideoLevelClick(View v) {
        videoLevelManager.showPopAsync();
    }

    private void sendChatMessage(String msg, KKDialog dialog) {
        action.onTitleChanged(msg);
    }

    /**
     * Fixed pay request: money 100, pay type 5, page "732". The good id is the room owner's user
     * id as text, and the tip ids are the three strings in order. Needs roomInfo set and is
     * skipped when there is no pay manager.
     */
    private void sendPlayPayStruct(KKDialog dlg) {
        if (playPayManager != null) {
            long rmbRate = 100;
            long roomId = roomInfo.getUserId();
            RoomPlayPayManager.PlayPayStruct playPayStruct = new RoomPlayPayManager.PlayPayStruct();
            playPayStruct.setGoodId(String.valueOf(roomId));
            playPayStruct.setMoney(rmbRate);
            playPayStruct.setPayType(5);
            playPayStruct.setGoodName(Util.getStringWithArgs(R.string.play_pay_good_name, roomInfo.getNickName()));

            playPayStruct.setRechargePage2("732");
            playPayStruct.setTipIds(new int[]{R.string.play_pay_tip_first, R.string.play_pay_tip_second, R.string.play_pay_tip_third});

            playPayManager.showPayPop(playPayStruct);
        }
    }

    /**
     * The next room is opened before the change dialog is dismissed, then the "314"/"31401" page
     * event is logged.
     */
    private void onTalentClick(ProgRoomChangeParser changeParser, View view) {
        Util.openRoom(getCommonRoom(), changeParser.upActorId, changeParser.carouselRoomId, changeParser.roomSource, changeParser.screenType, Util.getHomeChannelFrom(null, "Room.talent"));
        // dialog2 is always set here, since this runs only from the dialog built in
        // showRoomChangePop.
        dialog2.dismiss();
        MeshowUtilActionEvent.insertNormalPage(getCommonRoom(), "314", "31401");
    }

    /**
     * Nothing is shown or posted while the activity is finishing. Otherwise "73201" is posted on
     * showing, "73202" by the positive alt listener and "73203" by the neutral alt listener.
     */
    private void showConfirmDialog(String detail) {
        if (!getCommonRoom().isFinishing()) {
            (new KKDialog.Builder(getCommonRoom())).setMessage(detail).setPositiveButton(R.string.confirm_dialog_ok, dialog -> {
                sendPlayPayStruct(dialog);
            }).setPositiveAltListener(dialog -> {
                MeshowUtilActionEvent.postParamList("732", "73202");
            }).setNeutralButton(R.string.confirm_dialog_cancel, Dialog::dismiss).setNeutralAltListener(dialog -> MeshowUtilActionEvent.postParamList("732", "73203")).create2().show();
            MeshowUtilActionEvent.postParamList("732", "73201");
        }
    }

    private void showRoomChangePop(final ProgRoomChangeParser changeParser) {
        if (changeParser != null && !getCommonRoom().isFinishing()) {
            // no change dialog when the carousel room is this room itself
            if (changeParser.carouselRoomId == roomInfo.getUserId()) {
                return;
            }
            // The dialog and its content view are built once and reused on later calls. Cancel and
            // touch-outside are turned off each time, so only the two buttons close it.
            if (dialog2 == null) {
                dialog2 = new Dialog(getCommonRoom(), R.style.room_change_dialog_style);
            }

            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setCancelable(false);

            if (maskView == null) {
                maskView = LayoutInflater.from(getCommonRoom().getBaseContext()).inflate(R.layout.room_change_dialog, null);
            }

            CircleImageView userPhoto = (CircleImageView) maskView.findViewById(R.id.user_photo);
            TextView tvUserName = (TextView) maskView.findViewById(R.id.user_name);
            TextView tvRoomName = (TextView) maskView.findViewById(R.id.room_name);
            TextView tvConfirmDlgClose = (TextView) maskView.findViewById(R.id.close_btn);
            TextView tvLeave = (TextView) maskView.findViewById(R.id.enter_btn);

            String carouselRoomName = changeParser.roomName;
            if (carouselRoomName != null) {
                tvRoomName.setText(Html.fromHtml(getString(R.string.room_change_room_name, carouselRoomName)));
            }

            if (roomInfo != null) {
                int icon = ResourceUtil.getGenderIconId(roomInfo.getSex());
                userPhoto.setImageResource(icon);

                // The portrait loads against the application context, with the gender icon as a
                // placeholder until the image arrives.
                Glide.with(getContext().getApplicationContext())
                        .asBitmap()
                        .load(roomInfo.getPortrait128Url())
                        .placeholder(icon)
                        .into(userPhoto);

                tvUserName.setText(roomInfo.getNickName());
            }

            // Both click listeners are set again on every call. This lets the enter button act on
            // the latest parser, not the one from the first showing.
            tvConfirmDlgClose.setOnClickListener(this::onConfirmLeaveClick);

            tvLeave.setOnClickListener(v -> {
                onTalentClick(changeParser, v);
            });

            // The same maskView is set as content each time the dialog is shown.
            dialog2.setContentView(maskView);
            dialog2.show();
        }

    }

    private void onMemberSelected(RoomMember selected, boolean f) {
        showUserProfile(selected, f);
    }

    private void refreshRoomGift() {
        // Stock gifts are requested only after the gift manager has been created.
        BaseRoomGiftManager giftDialog = roomGiftManager;
        if (giftDialog != null) {
            giftDialog.sendStockGiftRequest();
        }
    }

    private void onMenuCloseClick(View v) {
        rightMenuListener.onMenuClose();
    }

    private void onRightMenuClick(View view) {
        rightMenuListener.onMenuClick();
    }

    private void onCopyLinkClick(View v) {
        // Every open pop is closed before the Util call for this room id runs. The other three
        // menu handlers below do the same.
        popGuard.closeAllPops();
        Util.startRegister(getCommonRoom(), getRoomId());
    }

    private void onReportClick(View v) {
        popGuard.closeAllPops();
        Util.openRoomById(getCommonRoom(), getRoomId());
    }

    private void onShareToFriendClick(View v) {
        popGuard.closeAllPops();
        Util.startLoginForRoom(getCommonRoom(), getRoomId());
    }

    private void onShareClick(View v) {
        popGuard.closeAllPops();
        Util.openPhoneLogin(getCommonRoom(), getRoomId());
    }

    private void onFinishAction() {
        if (action != null) {
            action.hideToolbar();
        }
    }

}
