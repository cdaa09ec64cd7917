/*
 * Base for parsers whose payload is a list at data.<key>. The subclass gives the key, and the
 * element type through its generic argument. beforeParse runs first, then the base result code
 * decides whether Gson decodes the list into items, after which onItemsParsed receives it.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.util.GsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SingleDataListParser<V> extends Parser {

    public abstract String getDataKey();
    List<V> items;

    @Override
    public long getResultCode() {
        return super.getResultCode();
    }

    public List<V> getItems() {
        return items;
    }

    @Override
    public long parseBody(String jsonStr) {
        beforeParse(jsonStr);
        long tag = getResultCode();
        try {
            // Items are parsed only when the result code is 0.
            if (tag == 0) {
                String key = getDataKey();
                if (!TextUtils.isEmpty(key)){
                    JSONObject json = new JSONObject(jsonStr);
                    // "data" is read as a string and re-parsed; if it is missing, items keeps its
                    // previous value.
                    String dataJsonString = json.optString("data");
                    if (!TextUtils.isEmpty(dataJsonString)){
                        JSONArray jsonArray = new JSONObject(dataJsonString).optJSONArray(key);
                        // element type comes from the subclass's generic argument
                        Class<V> persistentClass = null;
                        // This works only when the concrete class directly extends a parameterized
                        // form, e.g. RoomListParser extends SingleDataListParser<Room> yields
                        // Room.class; otherwise persistentClass stays null.
                        Type t = getClass().getGenericSuperclass();
                        if(t instanceof ParameterizedType){
                            Type[] p = ((ParameterizedType)t).getActualTypeArguments();
                            persistentClass = (Class<V>)p[0];
                        }
                        Type type = TypeToken.getParameterized(ArrayList.class, persistentClass).getType();
                        // If the key is absent, jsonArray is null and the call throws; the catch
                        // below leaves items unchanged.
                        items = GsonUtil.getGson().fromJson(jsonArray.toString(), type);
                        onItemsParsed(items);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result code is returned even when decoding the items failed.
        return tag;
    }

    protected void onItemsParsed(List<V> items){
    };

    protected void beforeParse(String jsonStr){

    }
}
