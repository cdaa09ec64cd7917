/*
 * Turns incoming IM messages into system notifications. The constructor registers for login and
 * message events; login success adds the message listener again, and login failure or forced
 * logout removes it. onNewMessage runs notifyNewMessage, which filters the message, builds a
 * Message and asks asynchronously for the sender's info. onUserInfoLoaded then calls
 * sendNotification, which loads the avatar with Glide and posts through showNotification whether
 * or not the load succeeds. Subclasses can narrow delivery through isNotifyEnabled and
 * isUserAllowed, and notifyConfig must be assigned before any notification is shown.
 */
package com.galmeto.bangim.app.common.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.MessageFactory;
import com.galmeto.kkim.common.KV2TIMAdvancedMsgListener;
import com.galmeto.kkim.common.KV2TIMLoginListener;
import com.galmeto.kkim.common.KV2TIMLoginManager;
import com.galmeto.kkim.common.KV2TIMMessageEvent;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.kkim.common.KV2TIMUserInfoCache;
import com.galmeto.kkim.common.Message;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseIMPushManager implements KV2TIMAdvancedMsgListener, KV2TIMLoginListener {

    /**
     * Supplies the small icon resource that every posted notification needs.
     */
    public static abstract class NotifyConfig {
        public abstract int getIconResId();
    }

    /**
     * Not set here; showNotification dereferences it, so it must be assigned before the first
     * message arrives.
     */
    public NotifyConfig notifyConfig;

    private HashMap<Long, Long> lastNotifyTimes = new HashMap<>();
    private final AudioManager audioManager;
    private final Vibrator vibrator;
    /**
     * Android reads the array as alternating off and on times in ms: no delay, buzz 200, pause
     * 200, buzz 200.
     */
    private final long[] vibratePattern = new long[]{0, 200, 200, 200};

    /**
     * Set to true at most once, after a sender fails ImGlobal.isValidPercent, and cleared only by
     * resetNotifyFlag.
     */
    private boolean hasPendingNotify = false;

    protected BaseIMPushManager() {
        KV2TIMLoginManager.Companion.getLazyInstance().addListener(this);
        KV2TIMMessageEvent.Companion.getLazyInstance().addListener(this);
        audioManager = (AudioManager) KKCommonApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) KKCommonApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onLoginSuccess() {
        KV2TIMMessageEvent.Companion.getLazyInstance().addListener(this);
    }

    @Override
    public void onLoginFailed() {
        KV2TIMMessageEvent.Companion.getLazyInstance().removeListener(this);
    }

    /**
     * Logging out leaves the message listener registered.
     */
    @Override
    public void onLogout() {
    }

    @Override
    public void onForcedLogout() {
        KV2TIMMessageEvent.Companion.getLazyInstance().removeListener(this);
    }

    @Override
    public void onSelfInfoUpdated(@NonNull V2TIMUserFullInfo v2TIMUserFullInfo) {
    }

    /**
     * Hook for subclasses; the default lets every sender through.
     */
    protected boolean isUserAllowed(KV2TIMUserInfo userInfo) {
        return true;
    }

    protected void notifyNewMessage(V2TIMMessage message) {
        if (TeenagerManager.isTeenagerMode()) {
            return;
        }
        if (!isNotifyEnabled(message)) return;
        // Needs a group id or a message id, and skips messages the current user sent.
        if (message != null && (message.getGroupID() != null || message.getMsgID() != null) && !message.isSelf()) {
            Message m = MessageFactory.createMessage(message);
            if (m == null) return;
            // Audio and video call messages never produce a notification.
            if(m instanceof CustomMessage && ((CustomMessage) m).isAudioVideo()) return;
            // The sender lookup is asynchronous, so the notification may be posted later, from the
            // cache's callback.
            KV2TIMUserInfoCache.getInstance().requestUserInfo(m.getSender(), (userInfo, userInfoList) -> onUserInfoLoaded(m, userInfo, userInfoList));
        }
    }

    private void onUserInfoLoaded(Message message, KV2TIMUserInfo userInfo, ArrayList userInfoList) {
        // Without user info, nothing is shown and the flag is left unchanged.
        if (userInfo == null) return;
        if (isUserAllowed(userInfo)) {
            sendNotification(message, userInfo);
        }
        // Evaluated even when isUserAllowed rejected the sender.
        if (!hasPendingNotify) {
            if (!ImGlobal.isValidPercent(userInfo.getUserId())) {
                hasPendingNotify = true;
            }
        }
    }

    public void resetNotifyFlag() {
        hasPendingNotify = false;
    }

    /**
     * The default ignores the message and uses only the global ImUtil setting; subclasses can
     * decide per message.
     */
    protected boolean isNotifyEnabled(V2TIMMessage message) {
        return ImUtil.isNotifyAllowed();
    }

    @Override
    public void onNewMessage(@NonNull V2TIMMessage v2TIMMessage) {
        notifyNewMessage(v2TIMMessage);
    }

    public void sendNotification(Message message, KV2TIMUserInfo user) {
        try {
            final String senderName = user.getName();
            // The display text is computed before the avatar loads, so it reflects the message's
            // state at arrival.
            final String textMessage = message.getDisplayText().toString();
            final NotificationManager systemService = (NotificationManager) KKCommonApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            Intent launchIntent;
            try {
                // The activity is looked up by name at runtime; when it is absent, an empty Intent
                // with task flags and no sender extras is used.
                Class<?> fitSplashActivityCls = Class.forName("com.galmeto.meshow.main.TransActivity");
                launchIntent = new Intent(KKCommonApplication.getInstance(), fitSplashActivityCls);
                NotifyInfo info = new NotifyInfo();
                info.type = "meshow_im_notify";
                info.fromId = user.getUserId();
                launchIntent.putExtra("mesObject", info);
            } catch (ClassNotFoundException e) {
                launchIntent = new Intent();
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            final Intent finalLaunchIntent = launchIntent;
            // Only preloads, and both listener callbacks return true, so the image goes to no
            // target; a notification is posted with the avatar or, on failure, without a large
            // icon.
            Glide.with(KKCommonApplication.getInstance())
                    .load(user.getAvatar256())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            showNotification(user, senderName, textMessage, KKCommonApplication.getInstance(), systemService, finalLaunchIntent, null);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            Bitmap bitmap = Util.drawableToBitmap(resource);
                            showNotification(user, senderName, textMessage, KKCommonApplication.getInstance(), systemService, finalLaunchIntent, bitmap);
                            return true;
                        }
                    })
                    .preload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(KV2TIMUserInfo userInfo,
                                  String senderName, String textMessage, Context context, NotificationManager systemService,
                                  Intent finalLaunchIntent, Bitmap bitmap) {
        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent whose extras are replaced by the latest sender's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, finalLaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Emoji codes are replaced in the content text but not in the ticker text.
        Notification.Builder notificationBuilder = new Notification.Builder(context).setContentTitle(senderName)
                .setContentText(APNGEmoManager.replaceEmoCodes(textMessage))
                .setContentIntent(pendingIntent)
                .setSmallIcon(notifyConfig.getIconResId());
        if (bitmap != null)
            notificationBuilder.setLargeIcon(bitmap);
        notificationBuilder.setTicker(senderName + ":" + textMessage)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // From Android O, vibration belongs to a channel whose id is the package name; earlier
        // versions set vibration and the default sound on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), "KKIM", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setVibrationPattern(vibratePattern);
            systemService.createNotificationChannel(channel);
            notificationBuilder.setChannelId(context.getPackageName());
        } else {
            notificationBuilder.setVibrate(vibratePattern);
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        Notification notification = notificationBuilder.getNotification();
        // The id is kept within int range per sender, e.g. user 2147483650 becomes 3, so a
        // sender's new notification replaces its previous one under the tag "activity".
        int activity = (int) (userInfo.getUserId() % Integer.MAX_VALUE);
        systemService.notify("activity", activity, notification);
    }
}
