package com.galmeto.kkcommon.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Scans a bar or QR code through the installed scanner app and reads its result.
 */
public class ScanUtil {

    private static final String TAG = "ScanUtil";

    public static final int REQUEST_CODE_SCAN = 0x0000c0de;

    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final String EXTRA_RESULT = "SCAN_RESULT";

    /**
     * The result comes back to the activity's onActivityResult under REQUEST_CODE_SCAN.
     */
    public static void startScan(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_SCAN);
        } catch (ActivityNotFoundException e) {
            Log.logError(TAG, "no scanner app: " + e);
        }
    }

    /**
     * The scanned text, or null when the result is not a successful scan.
     */
    public static String parseScanResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SCAN || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getStringExtra(EXTRA_RESULT);
    }

    public static String getScanResult(int requestCode, int resultCode, Intent data) {
        return parseScanResult(requestCode, resultCode, data);
    }

    /**
     * Logs a scan result that reaches an activity without a handler of its own.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = parseScanResult(requestCode, resultCode, data);
        if (result != null) {
            Log.logVerbose(TAG, "scan result = " + result);
        }
    }
}
