/*
 * Saves the user's chosen costume list with a POST to /costume/saveUserCostume, sending the
 * costume ids together with the token and user id flags. A result code of 0 marks change-clothing
 * as set in CommonSetting. Clothing-specific error messages are added on top of the inherited
 * ones.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

import java.util.ArrayList;

public class SaveChangeClothingListReq extends HttpTaskV2ErrorToast<RcParser> {

    /**
     * Public and stored as the caller's own list, with no copy made in this class, so changes the
     * caller makes to that list are seen by this task.
     */
    @HttpParam(type = 3)
    public ArrayList<Long> costumeIds;

    public SaveChangeClothingListReq(Context context, ArrayList<Long> costumeIds, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.costumeIds = costumeIds;
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {
            @Override
            protected void onResult(long rc) {
                // The base result handling runs first, and the flag is set only when rc is 0, so
                // any other code leaves CommonSetting untouched.
                super.onResult(rc);
                if (rc == 0) {
                    CommonSetting.getInstance().setChangeClothing(true);
                }
            }
        };
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder errorBuilder) {
        // The inherited error entries are configured first, and ErrorFactoryV2 then registers the
        // clothing ones on the same builder.
        super.configureErrors(errorBuilder);
        ErrorFactoryV2.registerClothingErrors(errorBuilder);
    }

    @Override
    public int getNormalParamFlags() {
        return HttpTaskV2.NormalParam.TOKEN | HttpTaskV2.NormalParam.USER_ID;
    }

    @Override
    protected String getPath() {
        return "/costume/saveUserCostume";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
