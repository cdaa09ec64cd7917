/*
 * Reads a buff notice for a PK between two actors, filling one PKBuff for the side that starts the
 * buff and one for the side that receives it. All the work happens in the constructor, so parse
 * and release do nothing and the fields are ready as soon as the object exists. Each side's prop
 * list arrives as JSON text that is parsed again into an array. When a list is absent, empty or
 * has no elements, that side's propList is never assigned.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKProp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PKBuffOnlyHappyPKParser extends SocketBaseParser {

    //发起buff的人
    public PKBuff sourceBuff = new PKBuff();
    //接收buff的人
    public PKBuff targetBuff = new PKBuff();

    public PKBuffOnlyHappyPKParser(JSONObject json) {
        super(json);

        sourceBuff.actorId = getLong("sourceActorId");
        targetBuff.actorId = getLong("targetActorId");

        // One try covers both lists, so a JSONException in the source list also stops the target
        // list from being read. The actor ids are set before the try and are kept.
        try {
            String sourceProps = getString("sourcePropList");
            if (!TextUtils.isEmpty(sourceProps)) {
                JSONArray propsArray = new JSONArray(sourceProps);
                if (propsArray.length() > 0) {
                    ArrayList<PKProp> list = new ArrayList<>();
                    for (int i = 0; i < propsArray.length(); i++) {
                        JSONObject jProps = propsArray.getJSONObject(i);
                        if (jProps == null) {
                            continue;
                        }
                        PKProp propItem = new PKProp();
                        propItem.createTime = jProps.optLong("propId");
                        propItem.propId = jProps.optLong("leftTime");
                        list.add(propItem);
                    }
                    // The list is assigned only after every element has been read, so an exception
                    // partway through the array leaves propList untouched.
                    sourceBuff.propList = list;
                }
            }

            String targetProps = getString("targetPropList");
            if (!TextUtils.isEmpty(targetProps)) {
                JSONArray propsArray = new JSONArray(targetProps);
                if (propsArray.length() > 0) {
                    ArrayList<PKProp> list = new ArrayList<>();
                    for (int i = 0; i < propsArray.length(); i++) {
                        JSONObject jProps = propsArray.getJSONObject(i);
                        if (jProps == null) {
                            continue;
                        }
                        PKProp propItem = new PKProp();
                        propItem.createTime = jProps.optLong("propId");
                        propItem.propId = jProps.optLong("leftTime");
                        list.add(propItem);
                    }
                    // Same rule as the source side: the target list is stored only once its whole
                    // array has been read.
                    targetBuff.propList = list;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is left to do here because the constructor has already filled both buffs.
     */
    @Override
    public void parse() {

    }

    @Override
    public void release() {

    }
}
