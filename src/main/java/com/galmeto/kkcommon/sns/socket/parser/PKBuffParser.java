/*
 * Turns a "propList" JSON string into one PKBuff per entry, each holding an owner id, a target id
 * and a single PKProp. The work is done in parse, so buffs stays null until parse runs. It also
 * stays null when the array is empty or the text cannot be parsed.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKProp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKBuffParser extends SocketBaseParser{

    /**
     * Null until parse finds at least one entry in the array.
     */
    public ArrayList<PKBuff> buffs;

    public PKBuffParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        String buffArrStr = getString("propList");
        try {
            // Text that is not a JSON array throws here, and the catch leaves buffs null.
            JSONArray propsArray = new JSONArray(buffArrStr);
            if (propsArray.length() > 0) {
                buffs = new ArrayList<>();
                for (int i = 0; i < propsArray.length(); i++) {
                    JSONObject jProps = propsArray.getJSONObject(i);
                    if (jProps == null)
                        continue;
                    PKBuff buff = new PKBuff();
                    buff.ownerId = jProps.optLong("actorId");
                    buff.targetId = jProps.optLong("userId");
                    PKProp propItem = new PKProp();
                    //道具id
                    propItem.createTime = jProps.optLong("propId");
                    // Falls back to prizeId when propId is missing or 0, so either key can
                    // identify the prop. A real id of 0 cannot be told apart from a missing one.
                    if (propItem.createTime == 0)
                        propItem.createTime = jProps.optLong("prizeId");
                    //剩余时间
                    propItem.propId = jProps.optLong("leftTime",0);
                    // Same fallback for time: leftTime is tried first, and validTime is used when
                    // leftTime is missing or 0.
                    if (propItem.propId == 0)
                        propItem.propId = jProps.optLong("validTime");
                    buff.prop = propItem;
                    buffs.add(buff);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {

    }
}
