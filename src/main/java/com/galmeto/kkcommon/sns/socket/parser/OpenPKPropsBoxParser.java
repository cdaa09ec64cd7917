/*
 * Parses the propIdList JSON string into PKProp objects directly in the constructor, so props is
 * ready as soon as the object exists. props stays null when the list is missing, empty or
 * unparseable. A JSON error partway through keeps props holding the items added before it.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.PKProp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽道具
 */
public class OpenPKPropsBoxParser extends SocketBaseParser {
    public ArrayList<PKProp> props;
    public OpenPKPropsBoxParser(JSONObject json) {
        super(json);

        try {
            String propList = getString("propIdList");
            if (!TextUtils.isEmpty(propList)) {
                JSONArray propListArray = new JSONArray(propList);
                if (propListArray.length() > 0) {
                    props = new ArrayList<>();
                    for (int i = 0; i < propListArray.length(); i++) {
                        JSONObject tmp = propListArray.getJSONObject(i);
                        if (tmp != null) {
                            PKProp prop = new PKProp();
                            prop.createTime = tmp.optLong("propId");
                            prop.icon = tmp.optString("name");
                            prop.desc = tmp.optString("unit");
                            prop.price = tmp.optInt("count");
                            prop.name = tmp.optString("icon");
                            props.add(prop);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook; the constructor does all the parsing and calls neither this nor onFieldsParsed.
     */
    public void onParsed() {
        
    }

    public void onFieldsParsed() {
        
    }
}
