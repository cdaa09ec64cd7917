package com.galmeto.meshow.main.me;

import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.struct.FamilySpecificInfo;

    /**
     * Family info callback. fragment must be set before an error result arrives, since the error
     * path uses it to show a toast. A success result only reads values.
     */
    class MeFragment$2 implements IHttpCallback<ObjectValueParser<FamilySpecificInfo>> {

        MeFragment fragment;
        int index;

        @Override
        public void onResult(ObjectValueParser<FamilySpecificInfo> parser) throws Exception {
            long resultCode = parser.getResultCode();
            if (resultCode == 0L) {
                int position = index;
                MeshowSetting.getInstance().getFamilyId();
            } else {
                Log.logError(MeFragment.TAG, "get family info error->" + resultCode);
                Util.showLegacyToast(fragment.getActivity(),
                        ErrorCode.getErrorMessage(resultCode));
            }
        }
    }
