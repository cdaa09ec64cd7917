/*
 * Handles callbacks from the push SDK and turns transmitted payloads into system notifications.
 * Every callback that reaches initServices lazily fetches the notification and audio managers; the
 * client id is saved in settings and then forwarded to the KKService when it is registered. A data
 * message is checked against the user's notification settings and parsed into the shared
 * notifyInfo field. An older notification of the same type is cancelled, and some types are
 * dropped while the app is in the foreground. The message is then shown either right away or after
 * Glide loads the sender portrait. showNotification picks its tag and id from notifyInfo, so that
 * field must hold the current message before each call.
 */
package com.galmeto.meshow.pushserver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.sns.http.parser.NotifyParser;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.TransActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class GexinReceiver extends GTIntentService {
    /**
     * Static, so the counter is shared across instances; showNotification cycles it through 0..100
     * (101 values) so that pending intents created under FLAG_UPDATE_CURRENT do not overwrite one
     * another.
     */
    private static int requestCode = 0;
    /**
     * Indexes into this array serve as notification tags throughout: 1, 2 and 7 are keyed by fixed
     * or user ids, 3 by the sender, and 0 is the fallback for unknown types.
     */
    private final String[] notifyTypes = new String[] {
            "activity", "private", "playing", "immsg", "dynamic", "topic", "signin", "star"
    };
    private NotifyInfo notifyInfo = new NotifyInfo();
    private boolean alertEnabled = true;
    /**
     * Read once when the service is created and written back unchanged when a type 2 or type 7
     * notification is posted.
     */
    private long lastClearTime = MeshowSetting.getInstance().getNotifyTime();
    private String clientIdKey = "clientid";

    private NotificationManager notificationManager;
    /**
     * The fixed id for type 1, so each new one replaces the previous one under the same tag.
     */
    private int defaultNotifyId = 2536;
    /**
     * Ids of type 3 notifications in the order they were posted; a sender's id is appended again
     * on every message, so repeated ids count toward the 1000-entry limit.
     */
    private ArrayList<Integer> notifyIds = new ArrayList<Integer>();
    private AudioManager audioManager;
    private final String manufacturer = "Xiaomi";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.logVerbose("GexinReceiver", "onReceiveServicePid -> pid = " + pid);
        initServices(context);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.logError("GexinReceiver", "onReceiveClientId -> pid = " + clientid);
        initServices(context);

        Log.logError("GexinReceiver", "client id=" + clientid);
        // The id is stored first, and the value read back from settings is what gets sent.
        CommonSetting.getInstance().saveClientId(clientid);

        KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (null != kkService) kkService.sendClientId(CommonSetting.getInstance().getClientId());
    }


    @Override
    public void
            onReceiveOnlineState(Context context, boolean online) {
        Log.logError("GexinReceiver", "onReceiveOnlineState -> online = " + online);
        initServices(context);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {
        Log.logError("GexinReceiver", "onReceiveCommandResult -> GTCmdMessage msg = " + msg.toString());
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.logError("GexinReceiver", ">>123===onReceiveMessageData -> GTTransmitMessage msg = " + msg.toString());
        initServices(context);

        // The helper returns true when showing is allowed, so false here drops the message before
        // it is parsed.
        if (!isInSilentPeriod()) {
            Log.logDoTaskMsgIn("GexinReceiver", "can't notify.");
            return;
        }

        byte[] payload = msg.getPayload();
        if (payload != null) {
            // Decodes with the platform default charset.
            String data = new String(payload);
            Log.logDoTaskMsgIn("GexinReceiver", "onReceive data:" + data);
            NotifyParser parser = new NotifyParser();
            parser.parseBody(data);

            notifyInfo = parser.getInfo();

            if (notifyInfo == null) {
                Log.logError("GexinReceiver", "can't notify..data has error");
                return;
            }

            if (TextUtils.isEmpty(notifyInfo.type)) {
                Log.logError("GexinReceiver", "message type is empty");
                return;
            }

            // Cancelling runs before the foreground checks, so a message that is then suppressed
            // still clears the older notification with the same tag and id.
            cancelNotification(notifyInfo.type);

            String type = notifyInfo.type;
            boolean appInForeground = isAppInForeground();

            if (type.equals(notifyTypes[3]) && appInForeground) {
                return;
            }

            if (type.equals("launch") && appInForeground) {
                return;
            }

            // Runs the app's deferred initialisation before any activity intent is built, in case
            // the process was started only for this push.
            if (!((MeshowApp)getApplication()).isStarted()) {
                ((MeshowApp)getApplication()).onPostInit(getApplication());
            }

            // Only payloads whose notification flag is false are shown here; all others end
            // without a notification.
            if (!notifyInfo.notification) {
                Intent intent = new Intent(context, TransActivity.class);
                intent.putExtra("mesObject", notifyInfo);
                intent.putExtra("mesStr", data);
                final String message_content;
                if (notifyTypes[3].equals(notifyInfo.type)) {
                    APNGEmoManager.getInstance(context);
                    message_content = APNGEmoManager.replaceEmoCodes(notifyInfo.imContent).toString();
                } else {
                    message_content = notifyInfo.message;
                }

                // For type 3 messages the title is the sender's nickname and the body is imContent
                // with emote codes replaced.
                final String title = notifyTypes[3].equals(notifyInfo.type) ? notifyInfo.imFromNick : notifyInfo.title;
                if(TextUtils.isEmpty(notifyInfo.portrait)) {
                    showNotification(context,intent,title,message_content,null);
                } else {
                    // The current message is captured because the field can be replaced by a later
                    // message before the image load finishes; each callback restores it before
                    // showNotification reads it.
                    final NotifyInfo info = notifyInfo;
                    // preload fetches without a target view. Both callbacks return true, marking
                    // the event as handled, so a failed load still posts the notification, just
                    // without a large icon.
                    Glide.with(context).load(notifyInfo.portrait).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            notifyInfo = info;
                            showNotification(context,intent,title,message_content,null);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            notifyInfo = info;
                            showNotification(context,intent,title,message_content, Util.drawableToBitmap(resource));
                            return true;
                        }
                    }).preload();
                }
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
    }

    /**
     * Chooses the tag and id that showNotification uses for the same type, so a repeat replaces
     * cleanly. For example, type 1 always cancels tag "private" with id 2536. Type 3 cancels
     * nothing per sender; it only trims the oldest stored id once 1000 ids are held.
     */
    private void cancelNotification(String type) {
        if (notificationManager != null && type!=null) {
            if (type.equals(notifyTypes[1])) {
                notificationManager.cancel(notifyTypes[1], defaultNotifyId);
            }
            else if (type.equals(notifyTypes[2]) && notifyInfo != null) {
                // Uses the userId of the newly parsed message, cast to int, matching the id used
                // when posting.
                notificationManager.cancel(notifyTypes[2], (int) notifyInfo.userId);
            } else if (type.equals(notifyTypes[7]) && notifyInfo != null) {
                notificationManager.cancel(notifyTypes[7], (int) notifyInfo.userId);
            } else if (type.equals(notifyTypes[0]) && notifyInfo != null) {
                notificationManager.cancel(notifyTypes[0], notifyInfo.message.hashCode());
            } else if (notifyTypes[3].equals(type)) {
                if (notifyIds.size() >= 1000) {
                    notificationManager.cancel(notifyTypes[3], notifyIds.get(0));
                    notifyIds.remove(0);
                }
            }
        }
    }

    private void initServices(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (audioManager == null) audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private boolean isAppInForeground() {
        // Foreground means either the main activity or the loading screen is up, and the global
        // foreground flag is also set.
        boolean active = MainActivity.active || Loading.isLaunched;
        return active && Global.isForeground;
    }

    // Returns true when a notification may be shown now, i.e. push is on and the
    // current time lies outside the configured quiet period.
    private boolean isInSilentPeriod() {
        if (!CommonSetting.getInstance().getNotifyState()) return false;
        else {
            if (!CommonSetting.getInstance().getNotifyTimeSwitch()) return true;
            else {
                Calendar ca = Calendar.getInstance(TimeZone.getDefault());
                int curHour = ca.get(Calendar.HOUR_OF_DAY), curMinute = ca.get(Calendar.MINUTE);

                int beginHour = CommonSetting.getInstance().getNotifyStartH(), beginMinute = CommonSetting.getInstance().getNotifyStartM();
                int endHour = CommonSetting.getInstance().getNotifyEndH(), endMinute = CommonSetting.getInstance().getNotifyEndM();
                // Equal start and end times block every notification.
                if (beginHour == endHour && beginMinute == endMinute)
                    return false;
                else if (beginHour > endHour || (beginHour == endHour && beginMinute > endMinute)) {
                    // quiet period runs over midnight
                    if (beginHour == endHour) {
                        // Example: start 10:50 and end 10:10 allow showing only from 10:11 to
                        // 10:49; every other hour falls through to false.
                        return curHour == beginHour && curMinute > endMinute && curMinute < beginMinute;
                    } else {
                        // Example: start 23:30 and end 07:15 allow 23:00–23:29, 07:16–07:59 and
                        // hours 8 to 22; other times, such as 02:00 or 23:45, reach the final
                        // false.
                        if (curHour == beginHour && curMinute < beginMinute) return true;
                        else if (curHour == endHour && curMinute > endMinute) return true;
                        else if (curHour > endHour && curHour < beginHour) return true;
                    }
                } else {
                    // Example: start 08:00 and end 22:00 allow anything before 08:00 or from 22:01
                    // on; exactly 22:00 is blocked.
                    return curHour < beginHour || (curHour == beginHour && curMinute < beginMinute) || curHour > endHour || (curHour == endHour && curMinute > endMinute);
                }
            }

            return false;
        }
    }

    private void applyAlerts(Notification notification, boolean silentMode) {
        if (CommonSetting.getInstance().getNotifyVibrateState()) {
            // The pattern is a delay of 100 ms, a 250 ms buzz, a 100 ms pause and a 500 ms buzz.
            if (alertEnabled) notification.vibrate = new long[] { 100, 250, 100, 500};
            else notification.vibrate = null;
        }

        // The default sound is applied only when the caller reports a normal ringer mode, so
        // silent and vibrate modes stay quiet.
        if (CommonSetting.getInstance().getNotifyVoiceState() && silentMode) {
            if (alertEnabled) notification.defaults = Notification.DEFAULT_SOUND;
            else notification.sound = null;
        }
    }

    protected void showNotification(Context context, Intent intent,String title,String message_content,Bitmap bitmap) {
        if (requestCode > 100)
            requestCode = 0;

        // An empty title, or one equal to the fixed literal, is replaced with the app name.
        String contentTitle = TextUtils.isEmpty(title) ? context.getString(R.string.kk_app_name) : title.equals(("KK唱响")) ? context.getString(R.string.kk_app_name) : title;

        // Post-increment gives this call the current code and advances the counter; after code 100
        // is used, the next call resets it to 0.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode++ , intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(contentTitle)
                .setContentText(message_content)
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(contentIntent);
        if (bitmap!=null)
            builder.setLargeIcon(bitmap);

        // From Android O a channel is required; creating a channel with an existing id does not
        // make a duplicate, so calling this on every notification is harmless.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("KKGeXin","KKGeXin",NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("KKGeXin");
        }
        final Notification mNotify = builder.build();

        alertEnabled = true;
        applyAlerts(mNotify, audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
        // Assignment replaces any flags set by build with auto-cancel alone, so tapping removes
        // the notification.
        mNotify.flags = Notification.FLAG_AUTO_CANCEL;

        if (notifyInfo.type.equals(notifyTypes[1])) {
            notificationManager.notify(notifyTypes[1], defaultNotifyId, mNotify);
        }
        else if (notifyInfo.type.equals(notifyTypes[2])) {
            // The delete intent targets this service with the clear_all_notify action, request
            // code 0 and no flags, so type 2 and type 7 notifications share one PendingIntent.
            Intent clearIntent = new Intent(context, GexinReceiver.class);
            clearIntent.setAction("clear_all_notify");
            clearIntent.putExtra("action", -101);

            mNotify.deleteIntent = PendingIntent.getService(context, 0, clearIntent, 0);

            MeshowSetting.getInstance().setNotifyTime(lastClearTime);

            // Keyed by user id, so a given user has at most one notification of this type.
            notificationManager.notify(notifyTypes[2], (int) notifyInfo.userId, mNotify);
        } else if (notifyInfo.type.equals(notifyTypes[7])) {
            Intent clearIntent = new Intent(context, GexinReceiver.class);
            clearIntent.setAction("clear_all_notify");
            clearIntent.putExtra("action", -101);

            mNotify.deleteIntent = PendingIntent.getService(context, 0, clearIntent, 0);

            MeshowSetting.getInstance().setNotifyTime(lastClearTime);

            notificationManager.notify(notifyTypes[7], (int) notifyInfo.userId, mNotify);
        } else if (notifyTypes[3].equals(notifyInfo.type)) {
            String idstr = String.valueOf(notifyInfo.imFrom);
            Log.logDoTaskMsgIn("GexinReceiver", "idstr = " + idstr);
            // Keyed by the sender id's string hash; for example, imFrom 42 gives "42".hashCode() =
            // 52*31+50 = 1662, so later messages from that sender replace the earlier one.
            int id = idstr.hashCode();
            Log.logDoTaskMsgIn("GexinReceiver", "id = " + id);
            notificationManager.notify(notifyTypes[3], id, mNotify);
            notifyIds.add(id);
        } else if (notifyTypes[4].equals(notifyInfo.type)) {
            notificationManager.notify(notifyTypes[4], (int) notifyInfo.dynamicId, mNotify);
        } else if (notifyTypes[5].equals(notifyInfo.type)) {
            notificationManager.notify(notifyTypes[5], (int) notifyInfo.topicId, mNotify);
        } else if (notifyTypes[6].equals(notifyInfo.type)) {
            // Sign-in notifications are keyed by the body text's hash, so identical text replaces
            // the earlier one.
            notificationManager.notify(notifyTypes[6], message_content.hashCode(), mNotify);
        } else {
            // Any other type, including "activity", is posted under the type 0 tag, keyed by the
            // body hash.
            notificationManager.notify(notifyTypes[0], message_content.hashCode(), mNotify);
        }
    }

}
