/*
 * Sends a request with no parameters to the URL from HtmlRequestFormer.getSessionCheckUrl. When
 * the reply code is 0, it flips the stealth flag kept in CommonSetting. The flag is inverted
 * rather than set from the reply, so each successful reply toggles it once and two successes bring
 * it back.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;

public class SetStealthReq extends HttpTaskWithErrorToast<RcParser> {
    public SetStealthReq(Context context) {
        super(context);
    }

    @Override
    public RcParser createParser() {
        return new RcParser() {
            @Override
            public long parseBody(String response) {
                // The code is read first, so the local flag changes only after the base parse has
                // produced 0. The same code is returned so that callers see the reply unchanged.
                long rc = super.parseBody(response);
                // on success toggle the locally stored stealth state
                if(rc == 0L){
                    boolean isStealth = CommonSetting.getInstance().isStealth();
                    CommonSetting.getInstance().setStealth(!isStealth);
                }
                return rc;
            }
        };
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getSessionCheckUrl();
    }

    @Override
    public int getRequestType() {
        return 10005057;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
