/*
 * Turns the whole body into a V with GsonUtil and exposes it under several getter names. V is
 * taken from the type argument of the subclass declaration. onBeforeParse runs first and onParsed
 * after a successful conversion.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ObjectValueParser<V> extends Parser {
	V value;

	public V getValue() {
		return value;
	}

	public V getObject() {
		return value;
	}

	public V getData() {
		return value;
	}

	public V getObjectValue() {
		return value;
	}

	protected void onParsed(V value) {

	}

	protected void onBeforeParse(String jsonString) {

	}

	@Override
	public long getResultCode() {
		return super.getResultCode();
	}

	@Override
	public long parseBody(String jsonString) {
		onBeforeParse(jsonString);
		// This is the code parse stored; parse passes -1 through to here, so a body without a code
		// key returns -1 unconverted.
		long resultCode = getResultCode();
		if (resultCode != 0)
			return resultCode;
		try {
			// This is a ParameterizedType only when a subclass fixes V, such as an anonymous new
			// ObjectValueParser<Foo>(){}; otherwise valueType stays null.
			Type type = getClass().getGenericSuperclass();
			Type valueType = null;
			if (type instanceof ParameterizedType) {
				ParameterizedType pt = (ParameterizedType) type;
				valueType = pt.getActualTypeArguments()[0];
			}
            value = GsonUtil.fromJson(jsonString, valueType);
			onParsed(value);
		} catch (Exception e) {
			e.printStackTrace();
			Log.logError("hsw", "data parse error=" + e.toString());
			// -2 marks a conversion failure, apart from -1 and server codes.
			resultCode = -2;
		}
		return resultCode;

	}

}
