/*
 * Forwards a level-update red-envelope model to HttpMessageDump. execute takes the
 * redEnvelopeUpdate field from a CustomMessage and returns early when there is none. It then skips
 * the update if its history id equals the last id stored in CommonSetting, and otherwise records
 * the new id before sending the model.
 */
package com.galmeto.bangim.filter;

import android.content.Context;

import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkim.common.Message;
import com.galmeto.kkim.filter.CommonUiFilter;

public class UserLevelUpdateRedEvelopeUiFilter extends CommonUiFilter {

    private static final String TAG = UserLevelUpdateRedEvelopeUiFilter.class.getSimpleName();

    @Override
    public void execute(Context context) {

        Log.info(TAG, "UserLevelUpdateRedEvelopeUiFilter showUI topContext = " + context);
        final IMUserLevelUpdateRedEvelopeModel userUpdate = message instanceof CustomMessage ? ((CustomMessage) message).redEnvelopeUpdate : null;
        if (userUpdate == null) {
            return;
        }
        Log.info(TAG, "UserLevelUpdateRedEvelopeUiFilter  userUpdate = " + userUpdate.toString());

        // Comparing with the stored id stops a repeated delivery of the same update from being
        // sent twice.
        if (userUpdate.getUserLevelHistId() == CommonSetting.getInstance().getLastResultHistId()) {
            return;
        }
        CommonSetting.getInstance().setLastResultHistId(userUpdate.getUserLevelHistId());

        HttpMessageDump.getInstance().sendNow(-65417, userUpdate);
    }

    @Override
    public void onDestroy() {
    }


}
