/*
 * Reacts to gift-send error codes from the server. Some codes show a toast. Others open a dialog
 * whose resend button sends the last gift again, with bag-consume and red-envelope flags derived
 * from the code. Code 4018 opens the identity verification dialog, and both of its verify buttons
 * start the same certification activity. The consume alert popup is created on first use and is
 * reloaded on each show and on each refreshLimit call. userId comes from the latest room info and
 * selects the runway flag for resent gifts. destroy closes any dialog still showing.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.SendGiftInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.VertConsumeAlertPop;

import org.json.JSONArray;

public class SendGiftLimitManager extends BaseMeshowVertManager {

    private ICommonAction commonAction;
    private Context context;
    private RoomPopStack popStack;
    private long userId;
    public SendGiftLimitManager(Context context, ICommonAction commonAction, RoomPopStack popStack) {
        super();
        this.context = context;
        this.commonAction = commonAction;
        this.popStack = popStack;
    }

    /**
     * Resends the last gift with flags derived from the error code.
     */
    private void resendLastGift(int errorCode, KKDialog dialog) {

        // The three codes with resend dialogs map to flags as follows: 4011 gives (1, 0), 4012
        // gives (0, 1) and 4015 gives (1, 1).
        int bagConsume = 0;
        if (errorCode == CODE_NO_CONSUME_PERMISSON || errorCode == CODE_ONLY_ALLOW_WEEK_BAG) {
            bagConsume = 1;
        }

        int isRedEnvelope = 0;
        if (errorCode == CODE_JUST_ALLOW_RED_ENVELOPE || errorCode == CODE_ONLY_ALLOW_WEEK_BAG) {
            isRedEnvelope = 1;
        }

        sendLastGiftMessage(bagConsume, isRedEnvelope);
    }
    private VertConsumeAlertPop consumeAlertPop;
    private KKDialog alertDialog;
    private KKDialog errorDialog;

    private static final int CODE_NO_CONSUME_PERMISSON = 4011;
    private static final int CODE_JUST_ALLOW_RED_ENVELOPE = 4012;
    private static final int CODE_ONLY_ALLOW_WEEK_BAG = 4015;

    /**
     * Rebuilds the socket message from CommonSetting's last sent gift. Free gifts use format C
     * with the receiver id; paid gifts use format B with gift count, gift id and room id. Both
     * formats carry the two flags and the runway setting.
     */
    private void sendLastGiftMessage(int consumWeekBag, int isRedEnvelope) {

        SendGiftInfo sendGiftInfo = CommonSetting.getInstance().getLastSendGiftInfo();
        // With no last gift recorded there is nothing to resend, so the method returns quietly.
        if (sendGiftInfo == null) {
            return;
        }

        // The list holds a single element, the last gift's coin amount.
        JSONArray dispTypeList = new JSONArray();
        dispTypeList.put(sendGiftInfo.coinAmount);

        String jsonMsg = null;
        // userId is 0 until onRoomInfoChanged has run, so an earlier resend reads the runway
        // setting for user 0.
        boolean isRunwayEnable = CommonSetting.getRunwayEnable(userId);
        if (sendGiftInfo.isFree) {
            jsonMsg = SocketMessagFormer.formGiftSendMessageC(sendGiftInfo.price, sendGiftInfo.coinAmount, sendGiftInfo.giftType, sendGiftInfo.isCombo, sendGiftInfo.isAnonymous,
                    sendGiftInfo.timestamp, sendGiftInfo.comboCount, sendGiftInfo.receiverId, consumWeekBag, isRedEnvelope, isRunwayEnable, dispTypeList);
        } else {
            jsonMsg = SocketMessagFormer.formGiftSendMessageB(sendGiftInfo.price, sendGiftInfo.coinAmount, sendGiftInfo.giftType, sendGiftInfo.isCombo, sendGiftInfo.isAnonymous,
                    sendGiftInfo.timestamp, sendGiftInfo.comboCount, sendGiftInfo.giftCount, sendGiftInfo.giftId, sendGiftInfo.roomId, consumWeekBag, isRedEnvelope, isRunwayEnable, dispTypeList);
        }
        // Without a commonAction the formed message is dropped.
        if (commonAction != null){
            commonAction.onTitleChanged(jsonMsg);
        }

    }
    private void openCertActivity() {
        try {
            // The activity class is looked up by name at run time; if it can't be found the stack
            // trace is printed and nothing opens. The extra Type is 4.
            Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.zmcert.ApplyPersonalActivity"));
            intent.putExtra("Type", 4);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void onVerifyPrimary(KKDialog dialog) {
        openCertActivity();
    }
    private void onVerifySecondary(KKDialog dialog) {
        openCertActivity();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo mRoomInfo) {
        userId = mRoomInfo.getUserId();
    }

    @Override
    public void destroy() {

        super.destroy();
        // Only dialogs still showing are dismissed; the consume alert popup is left as it is.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }

    }
    private boolean needVerify;

    /** The server asks for an identity verification before the next gift is sent. */
    public void setNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    /** The consume limits changed on the server: an open consume alert loads them again. */
    public void refreshLimit() {
        if (consumeAlertPop != null) {
            consumeAlertPop.loadConsumeAlert();
        }
    }

    public void showConsumeAlert() {
        // The popup is created once and reused, but its data is loaded again on every show.
        if (consumeAlertPop == null) {
            consumeAlertPop = new VertConsumeAlertPop(context, popStack);
        }
        consumeAlertPop.loadConsumeAlert();
        // Stack options are set to false, false before the popup is shown at the bottom of the
        // screen.
        popStack.setStackOptions(false, false).show(consumeAlertPop).showAtGravityOnly(Gravity.BOTTOM);
    }

    public void showLimitDialog( boolean tel) {
        // Any showing limit dialog is closed before the field is replaced, so this manager shows
        // at most one at a time.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // With tel true the dialog is cancelable, closes on outside touch and has a cancel button;
        // otherwise the neutral button is hidden, and 4018 uses this form.
        if (tel) {
            alertDialog = new KKDialog.Builder(context).setTitle(R.string.send_gift_cert_title).setMessage(R.string.send_gift_cert_message)
                    .setPositiveButton(R.string.send_gift_cert_verify, dialog -> onVerifyPrimary(dialog)).setNeutralButton(R.string.send_gift_cert_cancel).setCancelable(true).setCanceledOnTouchOutside(Boolean.TRUE).create2();
        } else {
            alertDialog = new KKDialog.Builder(context).setTitle(R.string.send_gift_cert_title).setMessage(R.string.send_gift_cert_message)
                    .setPositiveButton(R.string.send_gift_cert_verify, dialog -> onVerifySecondary(dialog)).setHideNeutralButton().create2();
        }
        alertDialog.show();

    }
    private static final int CODE_BALANCE_NOT_ENOUGH = 4013;
    private static final int CODE_BALANCE_GIFT_ERROR = 4014;
    private static final int CODE_NOT_ALLOW_RED_ENVELOPE = 4016;
    private static final int CODE_COUPLE_CANT_RED_ENVELOPE = 4017;
    private static final int CODE_REAL_CERTIFY_ERROR = 4018;

    /**
     * Each code picks a message id and whether to toast it. 4013, 4014, 4016 and 4017 toast; 4011,
     * 4012 and 4015 open a resend dialog; 4004 and unknown codes leave the id at 0 and end at the
     * check below.
     */
    public void onSendGiftError(int errorCode,  String msg) {
        int errorMsgId = 0;
        boolean showToast = true;

        switch (errorCode) {
            // The id stays 0 here, so after the server's text is toasted the method returns at the
            // zero check.
            case 4004:
                // the server's own message is shown as is
                if (!TextUtils.isEmpty(msg)) {
                    Util.showToastOnUiThread(msg);
                }
                break;
            case CODE_BALANCE_NOT_ENOUGH:
                errorMsgId = R.string.send_gift_balance_not_enough;
                break;
            case CODE_BALANCE_GIFT_ERROR:
                errorMsgId = R.string.send_gift_error;
                break;
            case CODE_NO_CONSUME_PERMISSON:
                showToast = false;
                errorMsgId = R.string.send_gift_no_consume_permission;
                break;
            case CODE_JUST_ALLOW_RED_ENVELOPE:
                errorMsgId = R.string.send_gift_only_red_envelope;
                showToast = false;
                break;
            case CODE_ONLY_ALLOW_WEEK_BAG:
                showToast = false;
                errorMsgId = R.string.send_gift_only_week_bag;
                break;
            case CODE_NOT_ALLOW_RED_ENVELOPE:
                errorMsgId = R.string.send_gift_red_envelope_not_allowed;
                break;
            case CODE_COUPLE_CANT_RED_ENVELOPE:
                errorMsgId = R.string.send_gift_couple_red_envelope;
                break;
            // Returns right away, because this code shows the verification dialog instead of a
            // message.
            case CODE_REAL_CERTIFY_ERROR:
                showLimitDialog(false);
                return;
            default:
                break;
        }


        if (errorMsgId == 0) {
            return;
        }

        if (showToast) {
            Util.showToastById(errorMsgId);
        } else {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
            // The lambda captures errorCode, so the resend uses the flags that belong to the error
            // that opened this dialog.
            errorDialog = new KKDialog.Builder(context).setMessage(errorMsgId)
                    .setPositiveButton(R.string.send_gift_resend, dialog -> resendLastGift(errorCode, dialog))
                    .setNeutralButton(R.string.send_gift_resend_cancel).create2();
            errorDialog.show();
        }
    }

}
