/*
 * Reads a catalogue of PK props from "pkPropList", along with a "propResource" string, and builds
 * one PKProp per entry. Everything runs in the constructor, so parse and release are empty. The
 * prop list is JSON text that is parsed again into an array. props stays null when the text is
 * empty or the array has no elements.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.PKProp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKPropsListParser extends SocketBaseParser {

    public ArrayList<PKProp> props;
    public String propResource;

    public PKPropsListParser(JSONObject json) {
        super(json);

        try {
            // Read before the list, so it is kept even when the list fails to parse.
            propResource = getString("propResource");
            String pkPropList = getString("pkPropList");
            if (!TextUtils.isEmpty(pkPropList)) {
                JSONArray propsArray = new JSONArray(pkPropList);
                if (propsArray.length() > 0) {
                    // Created only once the array is known to be non-empty. A JSONException
                    // partway through keeps the entries that were already added.
                    props = new ArrayList<>();
                    for (int i = 0; i < propsArray.length(); i++) {
                        JSONObject jProps = propsArray.getJSONObject(i);
                        if (jProps == null)
                            continue;
                        // Each wire key below is copied into one PKProp field. A key missing from
                        // an entry reads as 0 or as an empty string.
                        PKProp prop = new PKProp();

                        //道具id
                        prop.createTime = jProps.optLong("propId");

                        //道具icon
                        prop.name = jProps.optString("icon");

                        //道具类型
                        prop.propType = jProps.optInt("type");

                        //道具效果
                        prop.count = jProps.optInt("effect");

                        //持续时间
                        prop.expireTime = jProps.optLong("duration");

                        prop.price = jProps.optInt("count");

                        //道具名称
                        prop.icon = jProps.optString("name");

                        //道具描述
                        prop.url = jProps.optString("production");

                        props.add(prop);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parse() {

    }

    @Override
    public void release() {

    }
}
