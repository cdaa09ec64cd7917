/*
 * Parses a response into a single value of the type named by a subclass's type argument, between
 * beforeParse and afterParse hooks and gated by the inherited result code. getData is another name
 * for getValue.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class EHParser<V>  extends Parser{
    V value;

    @Override
    public long getResultCode() {
        return super.getResultCode();
    }

    public V getValue() {
        return value;
    }

    public V getData() {
        return getValue();
    }

    @Override
    public long parseBody(String jsonStr) {
        beforeParse(jsonStr);
        long resultCode = getResultCode();
        if (resultCode == 0) {
            try {
                Class<V> vClass = null;
                Type type = this.getClass().getGenericSuperclass();
                // Without a concrete type argument on the subclass, nothing is parsed and
                // afterParse gets the earlier value.
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    Type[] types = parameterizedType.getActualTypeArguments();
                    vClass = (Class<V>) types[0];
                    JSONObject jo = new JSONObject(jsonStr);
                    if(jo.has("data")) {
                        // Replacing jsonStr makes the parse below read only the data member; a
                        // body without data is parsed whole into V.
                        jsonStr = jo.getString("data");
                        value = GsonUtil.fromJson(jsonStr, vClass);
                    }
                    value = GsonUtil.fromJson(jsonStr, vClass);
                }
                afterParse(value);
            } catch (Exception e) {
                e.printStackTrace();
                Log.logError("hsw", "data parse error=" + e.toString());
                // Any JSON or Gson failure, including a type argument that isn't a plain class,
                // returns -2 without calling afterParse.
                return -2;
            }
        }
        return resultCode;
    }

    protected void beforeParse(String jsonStr) {

    }

    protected void afterParse(V data) {

    }
}
