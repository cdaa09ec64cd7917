/*
 * Generic parser that turns a successful response body into a Gson-built object of the subclass's
 * type argument. parseBody calls preParse, reads getResultCode, and only for 0 resolves V from the
 * generic superclass, converts the body and passes the result to postParse.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 结果码为 0 时，把 data 字段（没有该字段则整个 jsonStr）解析为子类声明的泛型类型。<br>
 * 泛型类型从父类声明中获取，所以需要继承来使用。<br>
 * @param <V> 填写属于自己的数据结构
 * 
 */
public class KKParser<V> extends Parser {

    V data;

    @Override
    public long getResultCode() {
        return super.getResultCode();
    }

    public V getData() {
        return data;
    }

    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;
        // Runs before the code is queried, so a subclass can read the code or other fields from
        // the raw body here.
        preParse(jsonStr);
        tagCode = getResultCode();

        if (tagCode == 0L) {
            try {
                Type superClass = getClass().getGenericSuperclass();
                // Only a direct subclass that binds V passes this check; for a raw instance or a
                // deeper subclass, data stays null, postParse gets null and the code stays 0.
                if (superClass instanceof ParameterizedType) {
                    // A generic type argument such as List<Foo> is not a Class, so this cast
                    // throws and the method returns -2.
                    Class<V> dataClazz  = (Class<V>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
                    JSONObject dataObj = new JSONObject(jsonStr);
                    if (dataObj.has("data")) {
                        jsonStr = dataObj.getString("data");
                        data = GsonUtil.fromJson(jsonStr, dataClazz);
                    }
                    data = GsonUtil.fromJson(jsonStr, dataClazz);
                }

                postParse(data);
            } catch (Exception e) {
                e.printStackTrace();
                Log.logError("hsw", "data parse error=" + e.toString());
                // -2 separates a body that failed conversion from a result code sent by the
                // server.
                tagCode = -2;// parse json error
            }
        }

        return tagCode;
    }

    //解析之前先解析jsonStr
    protected void preParse(String jsonStr) {

    }

    //解析之后,我们对data的数据做处理
    protected void postParse(V data) {

    }
}
