/*
 * Turns the reply of a config-by-key request into a handler message. A successful
 * GetConfigInfoByKeyParser that carries config info has its value list posted to the manager's
 * handler with what set to 6. Other parser types, failed replies or absent info post nothing.
 */
package com.galmeto.kkcommon.util;

import android.os.Message;

import com.galmeto.kkcommon.sns.http.parser.GetConfigInfoByKeyParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.DateConfigInfo;
import com.galmeto.kkcommon.struct.DateConfigValueInfo;

import java.util.ArrayList;

class ConfigValueCallback implements IHttpCallback<Parser> {
    /**
     * Read without a null check, so it must be set before a qualifying reply arrives.
     */
    DownloadAndZipManager manager;

    @Override
    public void onResult(Parser object) throws Exception {
        if (object instanceof GetConfigInfoByKeyParser) {
            if (object.isSuccess()) {
                DateConfigInfo dateConfigInfo = ((GetConfigInfoByKeyParser) object).configInfo;
                if (dateConfigInfo != null) {
                    ArrayList<DateConfigValueInfo> configValueInfos = dateConfigInfo.valueInfos;
                    Message message = new Message();
                    message.what = 6;
                    message.obj = configValueInfos;
                    manager.handler.sendMessage(message);
                }
            }
        }
    }
}
