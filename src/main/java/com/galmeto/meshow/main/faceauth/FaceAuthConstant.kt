/*
 * Holds face-auth constants: the sex value treated as female, and the mapping from failure tag
 * codes to localized messages.
 */
package com.galmeto.meshow.main.faceauth

import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.meshow.R

class FaceAuthConstant {
    object requestType

    object UserType {
        const val FeMale = 0
    }

    object ErrorMsg {
        fun getErrorCodes() = longArrayOf(5021991, 5021992, 5021993, 204, 208)

        /**
         * Codes 5021992 and 204 share one message. Any unlisted code gets the common message with
         * the code appended, so 0 yields the common text followed by " (0)".
         */
        fun getErrorMessage(tagCode: Long): String {
            return when (tagCode) {
                5021991L -> ResourceUtil.getStringById(R.string.kk_face_auth_error_5021991)
                5021992L -> ResourceUtil.getStringById(R.string.kk_face_auth_error_5021992)
                204L -> ResourceUtil.getStringById(R.string.kk_face_auth_error_5021992)
                208L -> ResourceUtil.getStringById(R.string.kk_face_auth_error_208)
                5021993L -> ResourceUtil.getStringById(R.string.kk_face_auth_error_5021993)
                5021995L -> ResourceUtil.getStringById(R.string.kk_face_auth_error_5021995)
                else -> ResourceUtil.getStringById(R.string.kk_face_auth_error_common) + " ($tagCode)"
            }
        }
    }
}
