/*
 * Maps the verification error codes 1 to 18 to their string resources. Any other code is logged
 * and returned as the generic error text with the number appended, e.g. 0 gives that text followed
 * by "0". ZMCertStateActivity uses it for the errorCode intent extra.
 */
package com.galmeto.meshow.zmcert;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.R;

public class ZMErrorCode {
    public static String getErrorMessage(int errorCode) {
        // res stays 0 only on the default path, which returns early, so getStringById is never
        // called with 0.
        int res = 0;
        switch (errorCode) {
            case 1:
                res = R.string.kk_zmcert_error_verification_failed;
                break;
            case 2:
                res =  R.string.kk_zmcert_error_device_not_support;
                break;
            case 3:
                res =  R.string.kk_zmcert_error_no_permission;
                break;
            case 4:
                res =  R.string.kk_zmcert_error_no_network_permission;
                break;
            case 5:
                res =  R.string.kk_zmcert_error_no_camera_permission;
                break;
            case 6:
                res =  R.string.kk_zmcert_error_no_sensor_permission;
                break;
            case 7:
                res =  R.string.kk_zmcert_error_face_init_fail;
                break;
            case 8:
                res =  R.string.kk_zmcert_error_network_error;
                break;
            case 9:
                res =  R.string.kk_zmcert_error_invalid_biz_no;
                break;
            case 10:
                res =  R.string.kk_zmcert_error_invalid_bundle_id;
                break;
            case 11:
                res =  R.string.kk_zmcert_error_data_source_error;
                break;
            case 12:
                res =  R.string.kk_zmcert_error_internal_error;
                break;
            case 13:
                res =  R.string.kk_zmcert_error_unmatched_merchant_id;
                break;
            case 14:
                res =  R.string.kk_zmcert_error_version_too_old;
                break;
            case 15:
                res =  R.string.kk_zmcert_error_userinfo_error;
                break;
            case 16:
                res =  R.string.kk_zmcert_error_bizno_limit_exceed;
                break;
            case 17:
                res =  R.string.kk_zmcert_error_wrong_system_time;
                break;
            case 18:
                res =  R.string.kk_zmcert_error_no_write_external_storage_permission;
                break;
            default:
                // Unknown codes, including the 0 a missing extra produces, are logged under the
                // tag "ErrorCode".
                Log.logError("ErrorCode", "unknow error=>" + errorCode);
                return (ResourceUtil.getStringById(R.string.kk_error_code) + errorCode);
        }

        // Reached only from the 18 mapped cases.
        return ResourceUtil.getStringById(res);
    }
}
