/*
 * Loads the config entry stored under the key partyRoomMode through GetConfigInfoByKey. It parses
 * that entry into Values, a list of PartyMode entries, each with a name, icons and a room mode
 * number. The request is marked cacheable and repeatable. The parser's onParsed hook runs the
 * default handling first and only then inspects the parsed list.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetConfigInfoByKey;

import java.util.ArrayList;

public class GetPartyRoomModeConfig extends GetConfigInfoByKey<GetPartyRoomModeConfig.Values> {

    public GetPartyRoomModeConfig(Context context, IHttpCallback<ObjectValueParser<Values>> callback) {
        super(context, callback);
    }

    @Override
    public ObjectValueParser<Values> createParser() {
        return new ObjectValueParser<Values>() {
            @Override
            protected void onParsed(Values parsedObject) {
                super.onParsed(parsedObject);
                // Checks for a null object, then a null list, then an empty list, so get(0) is
                // never reached on an empty or missing list.
                if (parsedObject != null && parsedObject.value != null && parsedObject.value.size() > 0) {
                    PartyMode first = parsedObject.value.get(0);
                }
            }
        };
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public String getConfigKey() {
        return "partyRoomMode";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Keep
    public static class Values {

        public ArrayList<PartyMode> value;

    }

    @Keep
    public static class PartyMode {

        public String name;
        public String icon;
        public int roomMode;

        public String smallIcon;


    }
}
