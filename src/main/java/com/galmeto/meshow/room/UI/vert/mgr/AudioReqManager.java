/*
 * Drives the mic-request button shown in the room. The constructor inflates the button and starts
 * in the apply state, which asks functionListener to remove the view. setReqState is the one path
 * that changes reqState; it redraws through updateState and then reports to micListener. A click
 * in the hang-up state runs requestMic, which checks login and stealth, then on the main thread
 * asks for the audio permission group and, once it is granted and recording works, sends an
 * engine-type request through commonAction. A click in the accept state sends a close request and
 * returns to hang-up.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.OnPermission;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.socket.MeshowSocketMessagFormer;

import java.util.List;

public class AudioReqManager extends BaseMeshowVertManager implements View.OnClickListener {

    /**
     * Codes accepted by setReqState, which ignores values outside 0 to 3. Hang-up and accept put
     * the button on screen with the apply and cancel labels; refuse and apply take it off.
     */
    public final static class AudioMicState {
        public final static int MIC_HANGUP = 0;
        public final static int MIC_ACCEPT = 1;
        public final static int MIC_REFUSE = 2;
        public final static int MIC_APPLY = 3;
    }

    private ICommonAction commonAction;

    private View reqView;
    private TextView statusText;
    private View clickView;

    private RoomActivityFunctionManager.IActivityFunctionListener functionListener;
    /**
     * Starts at MIC_APPLY, so the button is off screen and clicks do nothing until the state
     * changes. Change it only through setReqState so the view and micListener stay in step.
     */
    private int reqState = AudioMicState.MIC_APPLY;
    /**
     * Used for string resources and, when it is an Activity, for the permission request; with any
     * other Context requestMicPermission does nothing.
     */
    private Context appContext2;


    private AudioMicManager.AudioMicListener micListener;

    private static final String logTag = AudioReqManager.class.getSimpleName();
    private final View rootView;

    public AudioReqManager(Context context,
                           View roomRootView,
                           ICommonAction commonAction,
                           AudioMicManager.AudioMicListener micListener,
                           RoomActivityFunctionManager.IActivityFunctionListener listener) {

        Log.info(logTag, "AudioReqManager create");

        appContext2 = context;

        functionListener = listener;

        this.commonAction = commonAction;

        this.rootView = roomRootView;

        this.micListener = micListener;

        // Inflated with no parent; it is attached and detached only through functionListener in
        // updateState.
        reqView = LayoutInflater.from(context).inflate(R.layout.audio_req_view, null);

        clickView = reqView.findViewById(R.id.audio_req_btn);
        clickView.setOnClickListener(this);
        statusText = clickView.findViewById(R.id.audio_req_text);

        updateState(reqState);
    }


    public void onVolumeChanged(int level) {

    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }


    /**
     * Acts only from the hang-up state with an action attached; isAutoReq is used only as a log
     * value further down. Visitors and users without a token are stopped with a call to
     * commonAction.onPageShown, and stealth users get a toast. Everyone else continues on the main
     * thread.
     */
    public void requestMic(boolean isAutoReq) {
        if (commonAction != null && reqState == AudioMicState.MIC_HANGUP) {
            if (checkReqAllowed(true)) return;

            if (CommonSetting.getInstance().isStealth()) {
                Util.showToastById(R.string.stealth_apply_mic_tip);
                return;
            }

            runOnMain(new Runnable() {
                @Override
                public void run() {
                    requestMicIfAllowed(isAutoReq);
                }
            });

        }
    }

    // true when the request has to stop here
    private boolean checkReqAllowed(boolean severalSecond) {
        // Only a logged-in non-visitor with a token passes. Anyone else stops here, and with
        // severalSecond true commonAction.onPageShown is called before returning true.
        if (!MeshowSetting.getInstance().isVisitor() && MeshowSetting.getInstance().getToken() != null)
            return false;
        if (severalSecond && commonAction != null)
            commonAction.onPageShown();
        return true;
    }

    private void requestMicIfAllowed(boolean isAutoReq) {
        // Checks stealth mode again, now on the main thread, and shows its own tip before
        // stopping.
        if (CommonSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.stealth_req_mic_tip);
            return;
        }
        requestMicPermission(isAutoReq);
    }

    private void requestMicPermission(boolean isReqMic) {

        Log.info(logTag, "getPermissionsAndSendReqMic isAutoRequest = " + isReqMic);

        // The permission helper needs an Activity; with any other Context no request is made and
        // no callback runs.
        if ( null != appContext2 && appContext2 instanceof Activity) {
            KKPermissions.with(((Activity) appContext2))
                    .setOptions(true, false)
                    .addPermissions(Permission.Group.audio)
                    .request(new OnPermission()
                    {
                        @Override
                        public void onGranted(List<String> list, boolean allGranted)
                        {
                            // A partial grant and a denial both end silently. A full grant still
                            // needs a working recorder, otherwise the denied dialog is shown
                            // instead of sending.
                            if (allGranted) {
                                if (!Util.isAudioRecordAvailable()) {
                                    Util.showPermissionDeniedDialog(Permission.Group.audio, false);
                                    return;
                                }

                                if (commonAction != null)
                                    commonAction.onTitleChanged(MeshowSocketMessagFormer.buildEngineTypeRequest());
                            }
                        }

                        @Override
                        public void onDenied(List<String> list)
                        {

                        }
                    });
        }

    }

    /**
     * After this, requestMic and cancelMicRequest return without acting, and the grant callback
     * sends nothing.
     */
    public void detachAction() {
        if (commonAction != null)
            commonAction = null;
    }

    /**
     * Sends the close request, then moves to hang-up so the button reads apply again and
     * micListener is told. The toast is posted to the main thread.
     */
    public void cancelMicRequest() {
        if (commonAction == null)
            return;
        commonAction.onTitleChanged(MeshowSocketMessagFormer.buildCloseRequest());
        setReqState(AudioMicState.MIC_HANGUP);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Util.showToastById(R.string.audio_req_canceled);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only hang-up and accept react; in refuse or apply the view has been removed.
        if (v.getId() == R.id.audio_req_btn) {
            if (reqState == AudioMicState.MIC_HANGUP) {
                requestMic(false);
            } else if (reqState == AudioMicState.MIC_ACCEPT) {
                cancelMicRequest();
            }
        }
    }

    public void setReqState(int reqState) {//0申请 1取消,房间里
        // Out-of-range codes are dropped with no view update or listener call, so 4 or -1 leave
        // reqState as it was.
        if (reqState < 0 || reqState > 3) {
            return;
        }
        this.reqState = reqState;

        updateState(reqState);

        // micListener is called after the view update, even when the new state equals the old one.
        if (null != micListener) {
            micListener.onMicStateChanged(this.reqState);
        }
    }

    private void updateState(int reqState) {
        switch (reqState) {
            // Hang-up shows the apply label. onViewAdded runs on every call, including repeats of
            // the same state.
            case AudioMicState.MIC_HANGUP:
                if (null != functionListener) {
                    functionListener.onViewAdded(reqView);
                }
                statusText.setText(appContext2.getResources().getString(R.string.audio_req_apply));
                break;
            case AudioMicState.MIC_ACCEPT:
                if (null != functionListener) {
                    functionListener.onViewAdded(reqView);
                }
                statusText.setText(appContext2.getResources().getString(R.string.audio_req_cancel));
                break;
            // Refuse and apply only remove the view and leave the label as it was.
            case AudioMicState.MIC_REFUSE:
                if (null != functionListener) {
                    functionListener.onViewRemoved(reqView);
                }
                break;
            case AudioMicState.MIC_APPLY:
                if (null != functionListener) {
                    functionListener.onViewRemoved(reqView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the mic-on toast on the calling thread, then moves to accept, so the button reads
     * cancel and a click sends a close request.
     */
    public void markMicOn() {
        Util.showToastById(R.string.audio_mic_on);
        this.setReqState(AudioMicState.MIC_ACCEPT);
    }

    public int getReqState() {
        return reqState;
    }
}
