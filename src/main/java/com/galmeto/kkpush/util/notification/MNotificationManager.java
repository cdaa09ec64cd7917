/*
 * Keeps one process-wide manager that shows a single ongoing status-bar notification for the most
 * recent activity and runs delayed updates on that activity's main looper. Callers get the
 * instance with getInstance(activity) and must call initWithIcon before scheduling, since the
 * handler, system service and content intent are set only there. scheduleAction and
 * scheduleCountdown post MRun tasks, which are tracked in pendingRunnables and gated by the
 * cancelled flag. cancelAll sets the flag, clears the shown notifications and removes queued
 * tasks; dismissAll also drops the singleton and its activity.
 */
package com.galmeto.kkpush.util.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class MNotificationManager {
    /**
     * Replaced on every getInstance call; it is the builder context and the class the content
     * intent reopens.
     */
    Activity activity;
    private NotificationManager systemNotifier;
    private PendingIntent contentIntent;
    private Handler handler;
    private Notification notification;
    private int iconRes;
    static MNotificationManager instance;
    /**
     * Starts true and only scheduleAction clears it; scheduleCountdown leaves it as is, so its
     * tasks show nothing until scheduleAction has run after the last cancelAll.
     */
    boolean cancelled = true;
    List<Runnable> pendingRunnables = new ArrayList<Runnable>();

    /**
     * Guards the writes to cancelled made by scheduleAction and cancelAll.
     */
    Object lock = new Object();

    /**
     * The handler uses the activity's main looper, so every posted MRun runs on the UI thread; the
     * intent reopens the activity's own class in a new task.
     */
    private MNotificationManager init(int iconRes, String tickText, String title, String content) {
        handler = new Handler(activity.getMainLooper());
        systemNotifier = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        this.iconRes = iconRes;

        Intent notificationIntent = new Intent();
        notificationIntent.setClass(instance.activity, instance.activity.getClass());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        contentIntent = PendingIntent.getActivity(activity, 0, notificationIntent, 0);
        return instance;
    }

    /**
     * Cancels before releasing, so no queued task fires after the reference is dropped; the next
     * getInstance builds a fresh object that needs initWithIcon again.
     */
    public static void dismissAll() {
        if (instance != null) {
            instance.reset();
            instance.release();
        }
    }

    public static MNotificationManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (MNotificationManager.class) {
                if (instance == null) {
                    instance = new MNotificationManager();
                }
            }
        }

        instance.activity = activity;
        if (instance.notification != null) {
            instance.notification.when = System.currentTimeMillis();
        }
        return instance;
    }

    public void reset() {
        cancelAll();
    }

    /**
     * Clears cancelled before posting, so this run and any countdown already queued will show when
     * due; delayMils is in milliseconds.
     */
    public void scheduleAction(final int delayMils, final NotificationInfo info, final NoticeAction action) {

        synchronized (lock) {
            cancelled = false;
        }
        handler.postDelayed(new MRun(info, action), delayMils);
    }

    /**
     * The flag is set first, so a run already dequeued returns without showing; queued runs are
     * then removed through the tracked list.
     */
    public void cancelAll() {
        synchronized (lock) {
            cancelled = true;
        }
        if (systemNotifier != null) {
            systemNotifier.cancelAll();
        }
        if (pendingRunnables.size() > 0) {
            for (Runnable run : pendingRunnables) {
                handler.removeCallbacks(run);
            }
            pendingRunnables.clear();
        }
    }

    public interface NoticeAction {
        void execute();
    }

    /**
     * Each run registers itself in pendingRunnables on construction, so cancelAll can remove it
     * from the handler. It leaves the list after running while not cancelled, or when cancelAll
     * clears the list.
     */
    class MRun implements Runnable {
        NotificationInfo info;
        NoticeAction action;

        public MRun(NotificationInfo info, NoticeAction action) {
            this.info = info;
            this.action = action;
            pendingRunnables.add(this);
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            instance.showNotification(info);
            pendingRunnables.remove(this);
            // The action runs after the notification is shown, so a countdown posts its next step
            // only once the current info is on screen.
            if (action != null) {
                action.execute();
            }
        }
    }

    /**
     * Example with duration 3 and interval 1000: after 1 s the info shows and updateInfo(2) runs,
     * after 2 s it shows again and updateInfo(1) runs, after 3 s it shows and onFinished is
     * called. A duration of 1 or less shows once and then finishes. updateInfo's return value is
     * ignored and the same info object is passed on, so updates must change info in place.
     */
    public void scheduleCountdown(final int duration, final int interval, final NotificationInfo info,
                                  final DelayedAction delayedAction) {
        final int remaining = duration - 1;
        NoticeAction action = new NoticeAction() {
            @Override
            public void execute() {
                if (remaining <= 0) {
                    delayedAction.onFinished();
                    return;
                }
                delayedAction.updateInfo(remaining, info);
                instance.scheduleCountdown(remaining, interval, info, delayedAction);
            }
        };
        MRun run = new MRun(info, action);
        handler.postDelayed(run, interval);
    }

    public interface DelayedAction {
        void onFinished();

        NotificationInfo updateInfo(int duration, NotificationInfo info);
    }

    /**
     * A null or empty title selects the one-line form, with tickText used as the title.
     */
    public void showNotification(NotificationInfo info) {
        String title = info.title;
        if (title == null || "".equals(title)) {
            showSimpleNotification(info.tickText);
        } else {
            showDetailedNotification(info.tickText, info.title, info.content);
        }
    }

    /**
     * Does not cancel anything by itself; dismissAll calls reset first.
     */
    public void release() {
        activity = null;
        instance = null;
    }

    /**
     * Only the first call on an instance sets it up; a later call with a different icon keeps the
     * first icon, because systemNotifier is already set.
     */
    public MNotificationManager initWithIcon(final int iconRes) {
        if (systemNotifier == null) {
            instance = init(iconRes, "", "", "");
        }
        return instance;
    }

    /**
     * Uses the fixed id 0, so each call replaces the notification already shown; FLAG_NO_CLEAR
     * keeps it from being removed by the user's clear-all.
     */
    public void showSimpleNotification(final String message) {
        if (instance == null || instance == null || contentIntent == null)
            return;

        Notification notification = new Notification.Builder(instance.activity)
                .setContentTitle(message)
                .setContentIntent(contentIntent)
                .setSmallIcon(iconRes)
                .setTicker(message)
                .setWhen(System.currentTimeMillis()).getNotification();
        notification.flags = Notification.FLAG_NO_CLEAR;
        systemNotifier.notify(0, notification);

    }

    /**
     * Shares id 0 with the simple form, so the two replace each other rather than stacking.
     */
    public void showDetailedNotification(final String tickText, final String title, final String content) {
        if (instance == null || instance == null || contentIntent == null)
            return;

        Notification notification = new Notification.Builder(instance.activity)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setSmallIcon(iconRes)
                .setTicker(tickText)
                .setWhen(System.currentTimeMillis()).getNotification();
        notification.flags = Notification.FLAG_NO_CLEAR;
        systemNotifier.notify(0, notification);

    }

}
