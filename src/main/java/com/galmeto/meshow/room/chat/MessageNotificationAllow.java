/*
 * Attaches a tap handler to a chat item that offers to turn on push notifications for a followed
 * user. A tap opens a confirm dialog only when that user is among the follows. Confirming submits
 * a follow-push request and, if notifications are disabled for the app, opens a second dialog
 * leading to the notification settings. The context is cast to Activity in both the request
 * callback and the settings call, so it must be an Activity.
 */
package com.galmeto.meshow.room.chat;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.chat.AuctionHolder;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.EditFollowPushReq;

public class MessageNotificationAllow extends BaseChatMessage<AuctionHolder> {
    private Context context;

    private long userId;

    public MessageNotificationAllow(Context context, long userId) {
        this.context = context;
        this.userId = userId;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void destroy() {
        FixAndroidBugUtil.clearTextLineCache();
    }

    @Override
    public void setData(AuctionHolder holder) {
        if (holder == null) {
            return;
        }

        // setData binds only the click handler; it sets no text or image.
        holder.rootView.setOnClickListener(this::showAllowDialog);
    }

    private void showAllowDialog(View v) {
        // Taps for users not in the follows are ignored and show no dialog.
        boolean hasInFollows = MeshowSetting.getInstance().hasInFollows(userId);
        if (!hasInFollows) {
            return;
        }

        KKDialog dialog = new KKDialog.Builder(context)
                .setMessage(R.string.allow_push_dialog_message)
                .setPositiveButton(R.string.allow_push_dialog_confirm, this::onAllowConfirmed)
                .setNeutralButton(R.string.push_dialog_neutral_text)
                .create2();
        dialog.show();
    }

    private void onAllowConfirmed(KKDialog dialog) {
        // Type 1 is sent before the notification check, so the request goes out even when
        // notifications are off.
        sendFollowPush(context, 1, userId);
        if (!Util.areNotificationsEnabled2(context)) {
            KKDialog openPushDialog = new KKDialog.Builder(context)
                    .setMessage(R.string.open_push_dialog_message)
                    .setPositiveButton(R.string.open_push_dialog_confirm, this::openSystemSettings)
                    .setNeutralButton(R.string.push_dialog_neutral_text)
                    .create2();
            openPushDialog.show();
        }
    }

    private void sendFollowPush(final Context context, int type, long userId) {
        HttpTaskManager.getInstance().submit(new EditFollowPushReq(context, 0, type, userId,
             new IHttpCallback<RcParser>() {
                 @Override
                 public void onResult(RcParser data) {
                     // The result is dropped if the hosting Activity is finishing, so no toast
                     // appears while the screen is closing.
                     Activity host = (Activity) context;
                     if (host.isFinishing()) {
                         return;
                     }
                     // Only this result code shows the error toast; other codes give no feedback.
                     if (data.getResultCode() == 5101100803L) {
                         Util.showToastById(R.string.follow_push_error_toast);
                     }
                 }
             }));
    }

    private void openSystemSettings(KKDialog dialog) {
        Util.openNotificationSettings((Activity) context);
    }
}
