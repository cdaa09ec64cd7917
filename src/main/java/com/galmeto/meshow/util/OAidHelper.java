package com.galmeto.meshow.util;

import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;

/**
 * Holds the device's OAID (the anonymous advertising id of the MSA identifier library).
 * init() loads the library when the app is created; start() runs once the user agreed to
 * reporting and takes the id known so far; getOaid() hands it to KKService.getOAID().
 */
public class OAidHelper {

    /** Key under which DeviceInfo saves the id. */
    private static final String KEY_OAID = "KEY_OAAID";

    private static volatile String oaid = "";
    private static volatile boolean started;

    private OAidHelper() {
    }

    /** Loads the identifier library for the application. */
    public static void init() {
        JLibrary.InitEntry(KKCommonApplication.getInstance());
    }

    /** Takes the saved id, once reporting is allowed; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        String saved = KKSpUtil.getSp().getString(KEY_OAID, "");
        if (!TextUtils.isEmpty(saved)) {
            oaid = saved;
        }
    }

    /** The id known so far, "" before start() or when the device has none. */
    public static String getOaid() {
        return oaid == null ? "" : oaid;
    }
}
