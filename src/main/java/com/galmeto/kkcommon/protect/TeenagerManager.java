/*
 * Static helpers that store the teenager-mode flags in ConfigMapDatabase as the strings "1" or "0"
 * and read them back as integers, with 0 as the default. The teenager-mode flag is also cached in
 * a volatile field that is loaded from the database on first use. Enabling or disabling updates
 * the cache and the database together and sends a message through HttpMessageDump.
 * isRestrictedPage uses that state to block a fixed set of page names.
 */
package com.galmeto.kkcommon.protect;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Util;

public class TeenagerManager {

    public interface TeenagerState {
    }

    // -1: not loaded yet, 1: teenager mode on, 0: off
    static volatile int cachedTeenagerState = -1;

    // Blocks the listed pages with a toast while teenager mode is on.
    public static boolean isRestrictedPage(String pageName) {
        // When teenager mode is on, the names "live", "dis", "friend", "news" and "center" show a
        // toast and return true. Any other name returns false.
        if (!isTeenagerMode()) {
            return false;
        } else {
            if ("live".equals(pageName)) {
                return showTeenagerToast();
            } else if ("dis".equals(pageName)) {
                return showTeenagerToast();
            } else if ("friend".equals(pageName)) {
                return showTeenagerToast();
            } else if ("news".equals(pageName)) {
                return showTeenagerToast();
            } else if ("center".equals(pageName)) {
                return showTeenagerToast();
            }
        }
        return false;
    }

    /**
     * Returns true so that isRestrictedPage can pass its result straight back as "restricted".
     */
    public static boolean showTeenagerToast() {
        Util.showToastById(R.string.teenager_mode_not_allowed);
        return true;
    }

    public static void setPasswordSet(boolean isSet) {
        ConfigMapDatabase.getInstance().putValue("isPasswordSet", isSet ? "1" : "0");
    }

    public static boolean isPasswordSet() {
        // A missing key reads as 0, so the flag is false until it is explicitly set.
        return ConfigMapDatabase.getInstance().getIntOrDefault("isPasswordSet", 0).intValue() == 1;
    }

    public static void setActive(boolean isActive) {
        ConfigMapDatabase.getInstance().putValue("isActive", isActive ? "1" : "0");
    }

    public static void setNightMode(boolean isOn) {
        ConfigMapDatabase.getInstance().putValue("isNightMode", isOn ? "1" : "0");
    }

    public static boolean isNightMode() {
        return ConfigMapDatabase.getInstance().getIntOrDefault("isNightMode", 0).intValue() == 1;
    }

    public static void setDailyLimit(boolean isOn) {
        ConfigMapDatabase.getInstance().putValue("isDailyLimit", isOn ? "1" : "0");
    }

    public static boolean isDailyLimit() {
        return ConfigMapDatabase.getInstance().getIntOrDefault("isDailyLimit", 0).intValue() == 1;
    }

    public static void enableTeenagerMode() {
        // The guard sends the message only when the state actually changes; calling this twice
        // stores the value and sends the message once.
        if (!isTeenagerMode()) {
            cachedTeenagerState = 1;
            ConfigMapDatabase.getInstance().putValue("isTeenager", cachedTeenagerState + "");
            HttpMessageDump.getInstance().sendNow(-65264, new Boolean[]{Boolean.TRUE});
        }
    }

    public static boolean isTeenagerMode() {
        if (cachedTeenagerState == -1) {
            cachedTeenagerState = ConfigMapDatabase.getInstance().getIntOrDefault("isTeenager", 0);
        }
        return cachedTeenagerState == 1;
    }

    public static void disableTeenagerMode() {
        // Like enable, this acts only when the mode is currently on, so a disabled state produces
        // no message.
        if (isTeenagerMode()) {
            cachedTeenagerState = 0;
            ConfigMapDatabase.getInstance().putValue("isTeenager", cachedTeenagerState+"");
            HttpMessageDump.getInstance().sendNow(-65248, new Boolean[]{Boolean.TRUE});
        }
    }

    public static void clearAllSettings() {
        // Disabling goes through disableTeenagerMode so that the cache is updated and the message
        // is sent, rather than writing the key directly.
        disableTeenagerMode();
        setPasswordSet(false);
        setActive(false);
        setNightMode(false);
        setDailyLimit(false);
    }
}
