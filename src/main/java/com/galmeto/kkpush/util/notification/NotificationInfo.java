package com.galmeto.kkpush.util.notification;

/**
 * Texts of a notification: the ticker text, and the title and content of the expanded form (an
 * empty title shows the one-line form).
 */
public class NotificationInfo {
    public String tickText;
    public String title;
    public String content;

    public NotificationInfo() {
    }

    public NotificationInfo(String tickText, String title, String content) {
        this.tickText = tickText;
        this.title = title;
        this.content = content;
    }
}
