/*
 * Gson turns the whole message json into an object of the subclass's type argument, which is then
 * passed to onParsed. The type is taken from the direct generic superclass, so only a subclass
 * declared with a concrete class argument gets data. A plain instance leaves data null and skips
 * onParsed.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.util.GsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class ObjectSocketBaseParser<T> extends SocketBaseParser {

    public T data;

    public ObjectSocketBaseParser(JSONObject json) {
        super(json);
    }

    public void parseFields() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Class mCls = (Class) ((ParameterizedType) superType).getActualTypeArguments()[0];
            data = (T) GsonUtil.fromJsonAsClass(json.toString(), mCls);
            onParsed(data);
        }
    }

    public void onParsed(T t) {

    }
}
