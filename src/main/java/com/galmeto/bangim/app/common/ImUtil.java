/*
 * Static helpers for the IM screens: soft-input and keyboard control, clipboard copy, message-time
 * text, bang_ id conversion and a notification gate. isNotifyAllowed reads CommonSetting's notify
 * switch and its start and end times on each call and compares them with the local clock. It
 * returns false inside the configured span.
 */
package com.galmeto.bangim.app.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.Util;

import java.util.Calendar;
import java.util.TimeZone;

public class ImUtil {

    /**
     * A null activity is ignored.
     */
    public static void setSoftInputMode2(Activity activity, int mode) {
        if (activity != null) {
            Window window = activity.getWindow();
            window.setSoftInputMode(mode);
        }
    }

    public static String formatMessageTime(long messageTime) {
        if (messageTime == 0) {
            return "";
        }

        // seconds to milliseconds, shifted back by 13 seconds
        long talkTime = messageTime * 1000 - 13000;
        String time = Util.formatRelativeDate(talkTime);
        return time == null ? "" : time;
    }

    public static boolean isNotifyAllowed() {
        boolean b = CommonSetting.getInstance().getNotifyState();
        if (b) {
            if (!CommonSetting.getInstance().getNotifyTimeSwitch()) {
                return true;
            } else {
                // Uses the device's default time zone.
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int sHour = CommonSetting.getInstance().getNotifyStartH();
                int sMinute = CommonSetting.getInstance().getNotifyStartM();
                int eHour = CommonSetting.getInstance().getNotifyEndH();
                int eMinute = CommonSetting.getInstance().getNotifyEndM();
                // Equal start and end block notifications at any time of day.
                if (sHour == eHour && sMinute == eMinute) {
                    return false;
                } else if (sHour < eHour || (sHour == eHour && sMinute < eMinute)) //凌晨-24:00的情况     eg:00:00-24:00
                {
                    // For a same-day span such as 09:00-18:00, notifications are allowed only
                    // before the start or after the end: 08:30 passes, 12:00 fails, and both
                    // boundary minutes fail.
                    if (hour < sHour || (hour == sHour && minute < sMinute) || hour > eHour || (hour == eHour && minute > eMinute)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // For a span crossing midnight with equal hours, e.g. 22:30-22:10, only
                    // minutes 11 to 29 of hour 22 pass.
                    if (sHour == eHour) {
                        if (hour == sHour && minute > eMinute && minute < sMinute) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        // For a span crossing midnight such as 22:00-07:00, notifications pass
                        // from 07:01 through 21:59, so 12:00 passes and 23:00 fails.
                        if (hour == sHour && minute < sMinute) {
                            return true;
                        } else if (hour == eHour && minute > eMinute) {
                            return true;
                        } else if (hour > eHour && hour < sHour) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        } else {
            return false;
        }
    }

    public static long parseBangId(String bangIdStr) {
        // Strips every bang_ occurrence and parses the rest: bang_42 gives 42, and text that is
        // not a number gives -1. A null argument throws NullPointerException, which is not caught.
        long bangId = -1;
        try {
            bangIdStr = bangIdStr.replaceAll("bang_", "");
            bangId = Long.parseLong(bangIdStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return bangId;
    }

    /**
     * Inverse of parseBangId: 42 becomes bang_42.
     */
    public static String formatBangId(long bangId) {
        return "bang_" + bangId;
    }


    /**
     * 复制内容到剪贴板
     */
    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", content);
        clipboard.setPrimaryClip(clip);

    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context, EditText input){
        // Nothing happens when either is null; failures while hiding are printed and swallowed.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null && input!=null){
            try {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹出软键盘
     */
    public static void showKeyboard(Context context,EditText input){
        InputMethodManager imm = (InputMethodManager)  context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
    }
}
