/*
 * A started service that puts itself into the foreground as soon as it is created, but only on
 * Android 8.0 and above. It builds a notification whose tap opens the app's launch activity, and
 * it registers the "KKScreenCapture" channel the notification uses. It then calls startForeground
 * with that notification. On older versions onCreate does nothing beyond the superclass call.
 * Binding is not supported, because onBind throws.
 */
package com.galmeto.kkcommon.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.galmeto.kkcommon.util.ResourceUtil;

public class MediaService extends Service {
    private final String channelId = "KKScreenCapture";
    private final String channelName = "KKScreenCapture";
    /**
     * 启动前台服务的通知
     */
    public void startForegroundCapture() {
        //android8.0以上创建NotificationChannel并启动前台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // getLaunchIntentForPackage can return null. In that case the notification gets no
            // content intent, and tapping it opens nothing.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // FLAG_IMMUTABLE marks the pending intent as not modifiable by the receiver, which
            // Android 12 and later require apps to state explicitly.
            PendingIntent pi = intent == null ? null : PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            Notification channelNotification = new NotificationCompat.Builder(this, channelId)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), ResourceUtil.getDrawableIdByName("app_icon")))
                    .setSmallIcon(ResourceUtil.getDrawableIdByName("app_icon"))
                    .setContentTitle("Starting Service").setContentText("Starting Screen Capture service")
                    .setContentIntent(pi).build();
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The channel must exist before the notification built for channelId is posted by
            // startForeground. Creating a channel with an existing ID does not add a second
            // channel.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            int STARTFORCE_ID =1;
            // startForeground requires a non-zero notification ID; 1 is used here.
            startForeground(STARTFORCE_ID, channelNotification);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Any bindService call reaches this exception, so the service can only be started, not
        // bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per service instance, so the foreground notification is set up when the
        // service is first started.
        startForegroundCapture();
    }
}
