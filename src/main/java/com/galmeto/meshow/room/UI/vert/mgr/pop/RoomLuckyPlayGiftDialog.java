/*
 * Shows lucky-play invitations one at a time from a queue, with a countdown, and sends the user's
 * accept or decline to the server. Callers add invitations through addInvitations, which drops
 * ones already queued, appends the rest and redraws the head of the queue. The head is the
 * invitation on screen, held in currentInfo. Each button submits a HandleInvitationReq, whose
 * callback either closes the dialog (on accept, or on declining the last item) or removes the head
 * and shows the next one. When a countdown runs out it clicks decline, so an ignored invitation is
 * declined without user action.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.HandleInvitationReq;
import com.galmeto.meshow.room.struct.InvitationLuckyPlayInfo;
import com.galmeto.meshow.room.struct.LuckyPlayGiftTypeInfo;

import java.util.ArrayList;

public class RoomLuckyPlayGiftDialog extends Dialog{
    private Context context;
    private RelativeLayout backgroundLayout;
    private ImageView typeIconView;
    private TextView countDownText;
    private ImageView giftIconView;
    private TextView priceText;
    private CircleImageView senderAvatar;
    private TextView senderNameText;
    /**
     * Invitations waiting for an answer, in arrival order; index 0 is the one shown. Created in
     * the constructor and recreated by addInvitations if null.
     */
    private ArrayList<InvitationLuckyPlayInfo> pendingInfos;
    /**
     * Invitation on screen, copied from the queue head by showCurrentInfo. It is null while the
     * queue is empty, and then both buttons do nothing.
     */
    private InvitationLuckyPlayInfo currentInfo;
    /**
     * Only one timer is kept. showCurrentInfo and dismiss cancel the old one so that it cannot
     * fire a decline for an invitation no longer shown.
     */
    private CountDownTimer countDownTimer;
    private ImageView declineButton;
    private ImageView acceptButton;

    private View rootView;
    public RoomLuckyPlayGiftDialog(@NonNull Context context) {
        super(context, R.style.lucky_play_gift_dialog);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.room_lucky_play_gift_dialog, null);
        pendingInfos = new ArrayList<InvitationLuckyPlayInfo>();
        setContentView(rootView);
        // Touching outside does not close the dialog, so it ends only through an answer or a call
        // to dismiss.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        backgroundLayout = rootView.findViewById(R.id.root_layout);
        typeIconView = rootView.findViewById(R.id.type_icon);
        countDownText = rootView.findViewById(R.id.count_down_text);
        giftIconView = rootView.findViewById(R.id.gift_icon);
        priceText = rootView.findViewById(R.id.price_text);
        senderAvatar = rootView.findViewById(R.id.sender_avatar);
        senderNameText = rootView.findViewById(R.id.sender_name);
        declineButton = rootView.findViewById(R.id.decline_button);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 means decline and 1 means accept; onHandleResult branches on the same codes.
                handleInvitation(0);
            }
        });
        acceptButton = rootView.findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInvitation(1);
            }
        });
    }

    /**
     * Redraws the dialog for the queue head. It restarts the countdown from the full value even if
     * the head has not changed. With an empty queue it only sets currentInfo to null and leaves
     * the views as they were.
     */
    private void showCurrentInfo()
    {
        currentInfo = peekInvitation();
        if(currentInfo != null)
        {
            // Any challenge type other than LOW_TYPE gets the high artwork.
            if(currentInfo.challengeType == LuckyPlayGiftTypeInfo.LOW_TYPE)
            {
                backgroundLayout.setBackgroundResource(R.drawable.lucky_play_low_bg);
                typeIconView.setBackgroundResource(R.drawable.lucky_play_low_icon);
            }
            else
            {
                backgroundLayout.setBackgroundResource(R.drawable.lucky_play_high_bg);
                typeIconView.setBackgroundResource(R.drawable.lucky_play_high_icon);
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // countDown is in seconds. For example, 10 gives a 10000 ms timer ticking every 1000
            // ms, and the label counts down from about "(10s)".
            countDownTimer = new CountDownTimer(currentInfo.countDown * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countDownText != null) {
                        countDownText.setText("(" + (millisUntilFinished / 1000) + "s)");
                    }
                }

                @Override
                public void onFinish() {
                    // Decline automatically when the countdown runs out
                    if (declineButton != null) {
                        // Going through the button runs the same decline path as a user tap,
                        // including the server request and moving to the next invitation.
                        declineButton.performClick();
                    }
                }
            };
            countDownTimer.start();
            // An empty URL skips loading, so the gift image keeps whatever it showed before.
            if(!TextUtils.isEmpty(currentInfo.giftIcon))
            {
                GlideUtil.loadUrlImage(currentInfo.giftIcon, giftIconView);
            }
            priceText.setText("(" + context.getString(R.string.lucky_play_start_recharge, String.valueOf(currentInfo.gameStartRecharge)) + ")");
            if(!TextUtils.isEmpty(currentInfo.sendUserPortrait))
            {
                GlideUtil.loadImageWithFallbackRes(currentInfo.sendUserGender , currentInfo.sendUserPortrait , senderAvatar);
            }
            senderNameText.setText(context.getString(R.string.lucky_play_invite_from, TextUtils.isEmpty(currentInfo.sendUserNickname) ? "":currentInfo.sendUserNickname));
        }
    }

    /**
     * Runs for any response, because the parser is not consulted. Accept ends the whole queue.
     * Decline removes only the current invitation and closes the dialog once nothing is left.
     */
    private void onHandleResult(int handleType, SingleValueParser parser)
        throws Exception
    {
        if(handleType == 1)
        {
            clearInvitations();
            dismiss();
        }
        else if (removeCurrentInfo())
        {
            dismiss();
        } else {
            showCurrentInfo();
        }
    }

    /**
     * Returns the head without removing it; it is removed only after the server answers a decline.
     */
    private synchronized InvitationLuckyPlayInfo peekInvitation() {
        if (pendingInfos != null && pendingInfos.size() != 0) {
            return pendingInfos.get(0);
        } else {
            return null;
        }
    }


    /**
     * The request carries the gameId of the invitation shown at submit time. The callback then
     * acts on whatever currentInfo is when the answer arrives.
     */
    private void handleInvitation(int handleType) {
        if(null == currentInfo)
            return;
        HttpTaskManager.getInstance().submit(new HandleInvitationReq(context, currentInfo.gameId, handleType,
                result -> onHandleResult(handleType, result)));
    }

    /**
     * Removes the first queued entry equal to currentInfo. Returns true when the queue is now
     * empty, or when there was nothing to remove, which tells the caller to dismiss.
     */
    public synchronized boolean removeCurrentInfo()
    {
        if(null == currentInfo || null == pendingInfos || pendingInfos.size() == 0)
            return true;
        for(InvitationLuckyPlayInfo info : pendingInfos)
        {
            if(currentInfo.equals(info))
            {
                pendingInfos.remove(info);
                // Leaving the for-each loop right after the remove keeps the iterator from being
                // used on the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
        return pendingInfos.size() == 0;
    }

    @Override
    public void dismiss() {
        // Clearing the queue and cancelling the timer here stops a later onFinish from clicking
        // decline on a closed dialog.
        super.dismiss();
        clearInvitations();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public synchronized void clearInvitations()
    {
        if (pendingInfos != null) {
            pendingInfos.clear();
        }
    }

    /**
     * Ignores null or empty input. Entries equal to ones already queued are removed from the
     * caller's own list before appending, so duplicates are not queued twice. For example, pending
     * [A] plus [A, B] gives [A, B] and leaves the argument as [B].
     */
    public synchronized void addInvitations(ArrayList<InvitationLuckyPlayInfo> infos)
    {
        if(infos == null || infos.size() == 0)
            return;
        if(pendingInfos == null)
            pendingInfos = new ArrayList<InvitationLuckyPlayInfo>();
        if(pendingInfos.size() != 0)
            infos.removeAll(pendingInfos);
        pendingInfos.addAll(infos);
        // Redraws even when the head is unchanged, which restarts its countdown.
        showCurrentInfo();
    }
}
