/*
 * Reads a prop configuration body made of a type, a path prefix and a propList array of PropValue
 * entries, then passes all three to the onPropsParsed hook. Subclasses see the raw body first
 * through onBeforeParse. The body is parsed only when getResultCode returns 0 right after that
 * hook, and any exception during parsing changes the returned code to -2.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.PropValue;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropsValueParser extends Parser{

    int propType;
    String pathPrefix;
    /**
     * Replaced only when propList has entries. An empty array leaves the earlier value in place
     * (null on first use), and that value is what onPropsParsed receives.
     */
    ArrayList<PropValue> propList;

    @Override
    public long getResultCode(){
        return super.getResultCode();
    }

    @Override
    public long parseBody(String jsonStr) {
        onBeforeParse(jsonStr);
        long resultCode = getResultCode();
        if(resultCode == 0){
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);

                propType = jsonObject.optInt("propType",0);
                pathPrefix = jsonObject.optString("pathPrefix","");
                // optString yields "" when propList is absent, and new JSONArray("") throws. A
                // body without propList therefore ends with -2 rather than an empty list.
                String propListStr = jsonObject.optString("propList");
                JSONArray propListObj = new JSONArray(propListStr);

                if(propListObj.length() > 0){
                    propList = new ArrayList<>();
                    for(int i =0;i<propListObj.length();i++){
                        JSONObject propValue = propListObj.getJSONObject(i);
                        if(propValue == null){
                            continue;
                        }
                        PropValue value = new PropValue();
                        value.propName = propValue.optString("propName");
                        value.id = propValue.optLong("id");
                        value.propType = propValue.optInt("propType");
                        value.extendFieldMap = propValue.optString("extendFieldMap");
                        propList.add(value);
                    }

                }

                onPropsParsed(propType, pathPrefix, propList);
            } catch (Exception e) {
                e.printStackTrace();
                Log.logError("hsw","data parse error="+e.toString());
                // Callers get -2 for a body that failed to parse, as distinct from the non-zero
                // code returned when parsing is never attempted.
                resultCode = -2;
            }
        }
        return resultCode;
    }

    protected void onBeforeParse(String jsonStr){}

    protected void onPropsParsed(int propType, String pathPrefix, ArrayList<PropValue> propList){}
}
