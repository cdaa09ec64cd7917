/*
 * Turns the template JSON body into a TempBean with Gson and keeps the result in the public
 * template field for the callback to read.
 */
package com.galmeto.meshow.room.onmic.req;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.List;

public class MicTemplateParser extends Parser {
    public TempBean template;

    @Override
    public long parseBody(String body) {
        Log.debug("dev", "template json =" + body);
        if (TextUtils.isEmpty(body)) {
            return -1;
        }

        try {
            Gson gson = new Gson();
            template = gson.fromJson(body, TempBean.class);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public boolean isSuccess() {
        return this.getResultCode() == 0;
    }

    @Keep
    public static class TempBean {
        public List<MicTemplateManager.Template> templates;
    }
}
