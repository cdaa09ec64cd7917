/*
 * Turns room error codes, force-exit socket events, network exceptions and tip events into error
 * dialogs, toasts or a logout. handleError maps an error code to an ErrorMsg holding a display
 * type and string resource, then dispatches on the type. Code 201 takes a separate path that
 * depends on forceTag, forceMsg, blackDesc and extras, which onForceExit recorded earlier.
 * onForceExit records only the first event while forceTag is 0. setRoomInfo, cancelForceExit and
 * showForceExitDialog reset forceTag to 0. The enabled flag gates handleError, and the dialog
 * field holds the one error dialog currently shown.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.compservice.meshowfragment.model.IRoomErrorManager;
import com.galmeto.compservice.meshowfragment.model.RoomErrorListener;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ijkplayer.IjkVideoManager;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.parser.ForceExitParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomTipsParser;
import com.galmeto.kkcommon.struct.LoginBlackDesc;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class RoomErrorManager extends BaseMeshowVertManager implements IRoomErrorManager {
    public static final String TAG = RoomErrorManager.class.getSimpleName();
    /**
     * 0 means no force exit is pending. It is set from the first ForceExitParser, or to 100 on a
     * socket timeout.
     */
    int forceTag;
    CharSequence forceMsg;
    /**
     * The most recent error dialog; it is dismissed before a new one replaces it.
     */
    private Dialog dialog;
    /**
     * Chooses between a toast and a dialog for the not-enough-money error.
     */
    private boolean pageVisible = false;
    private long userId;
    private final Context context;

    private boolean enabled;
    RoomErrorListener errorListener;
    Bundle extras;
    protected LoginBlackDesc blackDesc;

    public RoomErrorManager(BaseKKFragment fragment, RoomErrorListener errorListener) {
        this.context = fragment.getContext();
        this.errorListener = errorListener;
        // Only the lowest bit of the masked room flags matters: flags 5 enable error handling,
        // flags 4 disable it.
        this.enabled = (fragment.getMaskedRoomFlags(fragment.getRoomType()) & 1) == 1;
    }

    public RoomErrorManager(Context context, RoomErrorListener errorListener, boolean enabled) {
        this.context = context;
        this.errorListener = errorListener;
        this.enabled = enabled;
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        // A new room clears any pending force-exit state so the next ForceExitParser is recorded.
        forceTag = 0;
        userId = roomInfo.getUserId();
    }

    public void onMemberUpdate(RoomMember member, RoomMember newMember, String nickname, int totalCount) {
        // ignore
    }

    public void handleError(int functionId, int errorCode) {
        Log.logError(TAG, "onError->" + errorCode + ",functionId=" + functionId);
        // The error is still logged when disabled, but nothing is shown.
        if (!enabled) {
            return;
        }
        ErrorMsg errorMsg = null;

        // Each code picks a display type and a string. Codes 20020109 and 20020110 leave errorMsg
        // null and show nothing, and 20020104 reuses the text of code 2.
        switch (errorCode) {
            case 2:
                errorMsg = new ErrorMsg(ErrorType.SHOW_ERROR, R.string.kk_room_error_2);
                break;
            case 1:
                errorMsg = new ErrorMsg(ErrorType.SHOW_ERROR, R.string.kk_room_error_1);
                break;
            case 20020101:
                errorMsg = new ErrorMsg(ErrorType.SHOW_TOAST, R.string.kk_room_error_20020101);
                break;
            case 20020102:
                errorMsg = new ErrorMsg(ErrorType.SHOW_TOAST, R.string.kk_room_error_20020102);
                break;
            case 20020103:
                errorMsg = new ErrorMsg(ErrorType.SHOW_ERROR, R.string.kk_room_error_20020103);
                break;
            case 20020104:
                errorMsg = new ErrorMsg(ErrorType.SHOW_ERROR, R.string.kk_room_error_2);
                break;
            case 20020105:
                errorMsg = new ErrorMsg(ErrorType.SHOW_TOAST, R.string.kk_room_error_20020105);
                break;
            case 20020106:
                errorMsg = new ErrorMsg(ErrorType.SHOW_ERROR, R.string.kk_room_error_20020106);
                break;
            case 20020107:
                errorMsg = new ErrorMsg(ErrorType.LOGIN_OTHER, 0);
                break;
            case 20020109:
            case 20020110:
                break;
            case 20020111:
            case 50010202:
                errorMsg = new ErrorMsg(ErrorType.SHOW_MONEY_NOT_ENOUGH, 0);
                break;
            case 20020133:
                errorMsg = new ErrorMsg(ErrorType.SHOW_ERROR, R.string.kk_room_error_20020133);
                break;
            case 20020114:
                errorMsg = new ErrorMsg(ErrorType.SHOW_TOAST, R.string.kk_room_error_20020114);
                break;
            case 20020115:
                errorMsg = new ErrorMsg(ErrorType.SHOW_TOAST, R.string.kk_room_error_20020115);
                break;
            case 20020118:
                errorMsg = new ErrorMsg(ErrorType.SHOW_TOAST, R.string.kk_room_error_20020118);
                break;
            case 20020130:
                errorMsg = new ErrorMsg(ErrorType.SHOW_ERROR, R.string.kk_room_error_20020130);
                // Playback is released right away on the calling thread, before any dialog is
                // posted.
                IjkVideoManager.getInstance().releasePlayback();
                break;
            case 20020131:
                errorMsg = new ErrorMsg(ErrorType.SHOW_ERROR, R.string.kk_room_error_20020131);
                break;
            case 201:
                errorMsg = new ErrorMsg(ErrorType.SHOW_ERROR, R.string.kk_room_error_201);
                break;
            case 49:
                errorMsg = new ErrorMsg(ErrorType.SHOW_TOAST, R.string.kk_room_error_49);
                break;
            case 101:
                // Code 101 is dropped only for function 10010299; any other function falls through
                // to the default error.
                if (10010299 == functionId) {
                    return;
                }
            default:
                errorMsg = new ErrorMsg(ErrorType.SHOW_ERROR, R.string.kk_room_error_default);
                break;

        }

        // 被踢下线，强制退出的特殊界面
        if (errorCode == 201) {
            // With no recorded force-exit event, a 201 error shows nothing even though errorMsg
            // was set.
            if (forceTag == 0) {
                return;
            }

            // Tag 17 logs the user out before the listener is dismissed and any dialog is shown.
            if (forceTag == 17) {
                Util.logoutUser();
            }
            errorListener.onDismiss();
            // 保存数据
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putCharSequence("forceMsg", forceMsg);
            extras.putInt("forceTag", forceTag);
            // With tag 17 and a black reason, the login-black dialog is shown instead of the
            // force-exit dialog.
            if (forceTag == 17 && blackDesc != null) {
                runOnMain(this::cancelForceExit);
                return;
            }
            runOnMain(this::showForceExitDialog);
            return;
        }

        if (errorMsg == null) {
            return;
        }

        // Type decides the path: a dialog, a logout after a delay, a toast, or the money message.
        if (errorMsg.type.equals(ErrorType.SHOW_ERROR))
            showError(errorMsg);
        else if (errorMsg.type.equals(ErrorType.LOGIN_OTHER)) {
            logoutDelayed(errorMsg);
        } else if (errorMsg.type.equals(ErrorType.SHOW_TOAST)) {
            postToast(errorMsg);
        } else if (errorMsg.type.equals(ErrorType.SHOW_MONEY_NOT_ENOUGH)) {
            if (pageVisible) {
                runOnMain(this::showMoneyToast);
            } else {
                showLoginDialog(errorMsg);
            }
        }

        // A pending tag of 17 also logs out after an ordinary error. This is reachable when
        // forceTag is 17 but the code is not 201.
        if (forceTag == 17) {
            Util.logoutUser();
        }
    }

    public void onForceExit(Object roomEvent) {
        if (roomEvent instanceof ForceExitParser) {
            ForceExitParser parser = (ForceExitParser) roomEvent;
            if (extras == null) {
                extras = new Bundle();
            }
            // Later events are ignored until forceTag is reset, so the first event's texts and
            // jump URLs stay in extras.
            if (forceTag == 0) {
                forceTag = parser.getErrCode();
                forceMsg = parser.getDesc();
                blackDesc = parser.getReason();
                extras.putInt("forceTag", forceTag);
                extras.putCharSequence("forceTitle", parser.getTitle());
                extras.putCharSequence("forceMsg", parser.getDesc());
                extras.putCharSequence("forcePositiveStr", parser.getConfirmText());
                extras.putCharSequence("forcePositiveUrl", parser.getConfirmJumpUrl());
                extras.putCharSequence("forceCancelStr", parser.getCancelText());
                extras.putCharSequence("forceCancelUrl", parser.getCancelJumpUrl());

                if (forceTag == 17 && blackDesc != null) {
                    // Marks a login-black dialog as pending, so that showErrorDialog and
                    // showForceExitDialog skip their own dialogs while it shows.
                    Util.setLoginBlackPending(true);
                }
            }
        }
    }

    public void onNetworkError(Exception e) {
        Log.logHttpReturn(TAG, "onerror exception ex = " + e.toString());
        if (e instanceof SocketTimeoutException) {
            // A timeout shows no dialog, but it makes forceTag non-zero, so a later onForceExit is
            // not recorded until a reset.
            forceTag = 100;
        } else if (e instanceof UnknownHostException) {
        } else {
            // resId 0 makes showErrorDialog fall back to the default error text.
            showError(new ErrorMsg(ErrorType.SHOW_ERROR, 0));
        }
    }

    protected void showError(final ErrorMsg errorMsg) {
        Log.logHttpReturn(TAG, "onerror showError finalMsg errormsg = " + errorMsg.resId);
        handlerCheck.post(() -> showErrorDialog(errorMsg));
    }

    protected void reportError(boolean logout) {
        // Sends the room owner's userId recorded in setRoomInfo.
        HttpMessageDump.getInstance().sendNow(-11, new Long[]{userId});
    }

    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        // From here on, enabled follows the foreground state and replaces the value set in the
        // constructor.
        this.enabled = foreground;
    }

    public void setPageVisible(boolean pageVisible) {
        this.pageVisible = pageVisible;
    }

    public void showTips(RoomTipsParser roomTipsParser) {
        if (!isForeground()) return;
        runOnMain(() -> showTipsDialog(roomTipsParser));
    }

    public boolean canShowError() {
        if (userId == MeshowSetting.getInstance().getUserId()) {
        }
        return false;
    }

    private void postToast(final ErrorMsg errorMsg) {
        handlerCheck.post(() -> showErrorToast(errorMsg));
    }

    private void showForceDialog() {
        if (canShowError())
            return;

        if (dialog != null) {
            dialog.dismiss();
        }

        dialog = new KKDialog.Builder(context)
                .setMessage(R.string.kk_room_money_not_enough)
                .setPositiveButton(R.string.kk_room_money_not_enough_confirm, dialog -> onForceConfirmed(dialog))
                .create2();
        dialog.show();
        MeshowUtilActionEvent.insertNormalPage(context, "300", "205");
    }

    private void showMoneyToast() {
        Util.showToast2(context.getString(R.string.kk_room_money_not_enough_toast));
    }

    private void logoutDelayed(ErrorMsg errorMsg) {
        // Waits 800 ms before clearing the token and showing the login-invalid dialog.
        handlerCheck.postDelayed(this::logoutUser, 800);
    }

    private void onForceConfirmed(KKDialog kkDialog) {
        reportError(false);
        MeshowUtilActionEvent.insertNormalPage(context, "300", "206");
    }

    private void showErrorDialog(ErrorMsg errorMsg) {
        Log.logHttpReturn(TAG, errorMsg.toString());
        // No error dialog is stacked over a login-black dialog.
        if (Util.isLoginBlackShowing()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }

        // A resId of 0 uses the default text, a positive resId is shown as given, and a negative
        // value closes the room through the listener instead.
        if (errorMsg.resId == 0) {
            dialog = Util.showDialogById(context, R.string.kk_room_error_default);
        } else if (errorMsg.resId > 0) {
            dialog = Util.showDialogById(context, errorMsg.resId);
        } else {
            errorListener.onClose();
        }
    }

    private void logoutUser() {
        // The token is cleared before the login-invalid dialog is shown.
        CommonSetting.getInstance().setToken(null);
        if (dialog != null) {
            dialog.dismiss();
        }

        Util.showLoginInvalidDialog(ResourceUtil.getAppName(), ResourceUtil.getStringById(R.string.kk_room_error_20020106), true);
    }

    private void cancelForceExit() {
        Util.showLoginBlackDialog(blackDesc, true);
        forceTag = 0;
    }

    private void showForceExitDialog() {
        // The exit dialog is built only when no login-black dialog is showing, but forceTag is
        // reset either way.
        if (!Util.isLoginBlackShowing()) {
            dialog = MeshowUtil.createForceExitDialog(context, userId, extras);
        }
        forceTag = 0;
    }

    private void showErrorToast(ErrorMsg errorMsg) {
        // This toast also asks the listener to retry before it is shown.
        if (errorMsg.resId > 0 && errorMsg.resId == R.string.kk_room_error_20020102) {
            errorListener.onRetry();
        }
        Util.showToastById(errorMsg.resId);
    }

    private void showLoginDialog(ErrorMsg errorMsg) {
        runOnMain(this::showForceDialog);
    }

    private void showTipsDialog(RoomTipsParser roomTipsParser) {
        KKDialog tipsDialog = new KKDialog.Builder(context).setTitle(roomTipsParser.getTitle()).setMessage(roomTipsParser.getDesc()).setPositiveButton(roomTipsParser.getConfirm())
                .setPositiveAltListener(dialog -> {
                    // Opens the confirm jump through UrlChecker only when KKNullCheck finds it
                    // non-empty.
                    KKNullCheck.ifNotEmpty(roomTipsParser.getConfirmJump(), UrlChecker.INSTANCE::open);
                }).setHideNeutralButton().create2();

        tipsDialog.show();
    }

    /**
     * Pairs a display type with a string resource id. The not-enough-money and logout types pass 0
     * and do not use the id.
     */
    public static class ErrorMsg {
        public ErrorMsg(ErrorType type, int i) {
            this.type = type;
            resId = i;
        }

        ErrorType type;
        int resId;
    }

    enum ErrorType {
        LOGIN_OTHER,
        SHOW_ERROR, SHOW_TOAST, SHOW_MONEY_NOT_ENOUGH,
    }

    interface ErrorAction {

    }
}
