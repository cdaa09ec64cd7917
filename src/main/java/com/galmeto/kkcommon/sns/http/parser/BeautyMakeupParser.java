/*
 * Deserialises the whole response body with Gson into a BeautyMakeupBean, and counts success as a
 * result code of 0.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmeto.kkcommon.beauty.bean.BeautyMakeupBean;

public class BeautyMakeupParser extends Parser{
	
	public BeautyMakeupBean makeup;

	@Override
	public long parseBody(String jsonStr) {
		// A null or empty body, or one that Gson rejects, returns -1 and leaves makeup unchanged.
		if (TextUtils.isEmpty(jsonStr)) {
			return -1;
		}
		try {
			Gson g = new Gson();
			makeup = g.fromJson(jsonStr, BeautyMakeupBean.class);			
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
	
	@Override
	public boolean isSuccess() {
		return (getResultCode() == 0);
	}
	
}
