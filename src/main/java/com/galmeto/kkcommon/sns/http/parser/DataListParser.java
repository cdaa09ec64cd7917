/*
 * Runs a list parse between two hooks: beforeParse sees the raw body, then the inherited result
 * code decides whether to continue, and afterParse receives the list that Gson built. It returns
 * -2 when the list step fails, and otherwise the result code as read after beforeParse.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析 "data" 字段为数组的 json，元素类型取自子类的泛型参数
 */
public class DataListParser<V> extends Parser {
    List<V> list;

    @Override
    public long getResultCode() {
        return super.getResultCode();
    }

    public List<V> getList() {
        return list;
    }

    @Override
    public long parseBody(String jsonStr) {
        beforeParse(jsonStr);
        // Read after beforeParse runs. Any non-zero code skips the list step, is returned
        // unchanged, and leaves list as it was.
        long resultCode = getResultCode();
        if (resultCode == 0) {
            try {
                JSONObject dataJSON = new JSONObject(jsonStr);
                JSONArray arry = dataJSON.optJSONArray("data");
                Class<V> vClass = null;
                // Only a subclass declared with a concrete argument, such as class X extends
                // DataListParser<Foo>, is parameterized here; otherwise vClass stays null. An
                // argument that is itself generic fails the cast and returns -2.
                Type type = this.getClass().getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) type;
                    Type[] types = parameterizedType.getActualTypeArguments();
                    vClass = (Class<V>) types[0];
                }
                // A missing data member leaves arry null, so this call throws and the catch
                // returns -2 without calling afterParse.
                this.list = GsonUtil.getGson().fromJson(arry.toString(), TypeToken.getParameterized(ArrayList.class, vClass).getType());
                afterParse(list);
            } catch (Exception e) {
                e.printStackTrace();
                Log.logError("hsw", "data parse error=" + e.toString());
                return -2;
            }
        }
        return resultCode;
    }

    protected void beforeParse(String jsonStr) {

    }

    protected void afterParse(List<V> data) {

    }
}
