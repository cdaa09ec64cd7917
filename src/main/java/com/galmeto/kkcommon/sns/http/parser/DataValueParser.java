/*
 * Runs a single-object parse between two hooks: beforeParse sees the raw body, the inherited
 * result code decides whether to continue, then Gson turns the data object into the subclass's
 * type argument and afterParse receives it. A non-zero code is returned unchanged, and any failure
 * in the parse step returns -2.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 *<pre>
 * 主要针对JsonStr为{"data": {"TagCode": "0",
												 "progress": 50,
												 "from": "1993481600000",
												 "id": "pkprog",
												 "to": "1995830400000"}}
 * 格式的json的解析
 * 
 *</pre>
 */
public class DataValueParser<V>  extends Parser{
    V value;

    @Override
    public long getResultCode() {
        return super.getResultCode();
    }

    public V getValue() {
        return value;
    }

    @Override
    public long parseBody(String jsonStr) {
        beforeParse(jsonStr);
        long resultCode = getResultCode();
        if (resultCode == 0) {
            try {
                Class<V> vClass = null;
                Type type = this.getClass().getGenericSuperclass();
                // The class comes from the subclass's declared argument, as in class X extends
                // DataValueParser<Foo>; otherwise vClass stays null.
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    Type[] types = parameterizedType.getActualTypeArguments();
                    vClass = (Class<V>) types[0];
                }
                JSONObject dataJSON = new JSONObject(jsonStr);
                // When data is missing or isn't an object, value keeps its earlier content, and
                // afterParse is still called with it.
                dataJSON = dataJSON.optJSONObject("data");
                if (dataJSON != null) {
                    value = GsonUtil.fromJson(dataJSON.toString(), vClass);
                }
                afterParse(value);
            } catch (Exception e) {
                e.printStackTrace();
                Log.logError("hsw", "data parse error=" + e.toString());
                // A JSON or Gson failure, or an argument that isn't a plain class, ends here
                // without calling afterParse.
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
