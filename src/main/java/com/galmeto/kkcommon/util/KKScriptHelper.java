/*
 * Static helpers for script-style callers: delayInit caches the device model and stores it with
 * the app version code under "$"-prefixed keys in the shared infos map, and the other methods
 * return a review flag, number parity and millisecond timestamps shifted by whole days.
 */
package com.galmeto.kkcommon.util;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKSpUtil;

import java.util.HashMap;

@Keep
public class KKScriptHelper {
    static HashMap<String, String> infos = new HashMap<>();

    public static void delayInit() {
        String model = KKSpUtil.getOrPutString("ro.product.model", () -> Util.getSystemProperty("ro.product.model"));
        infos.put("$model", model);
        infos.put("$version", Util.getVersionCode() + "");
     }

    public static int getIsExamine(){
        return Global.isExamine() ? 1 : 0;
    }

    public static int getIsOdd(String number) {
        return (int)(Long.parseLong(number) & 1);
    }

    public static long getSystemTime() {
        return System.currentTimeMillis();
    }

    public static long getSystemTimeAfter(String day) {
        // The day count is parsed as an int but multiplied as long, so "2" adds 172800000 ms
        // without int overflow; a non-numeric string throws NumberFormatException.
        return System.currentTimeMillis() + Integer.parseInt(day) * 24L * 60 * 60 * 1000;
    }

    public static long getSystemTimeBefore(String day) {
        return System.currentTimeMillis() - Integer.parseInt(day) * 24L * 60 * 60 * 1000;
    }

    public static void setSourceCode(String code) {
        // Only the first code stored is kept; later calls never overwrite "$channel".
        if (infos.get("$channel") == null) {
            infos.put("$channel", code);
        }
    }

}
