/*
 * Checks whether the user has set a personal costume, using /costume/isWearCostume with user ID
 * and token. The Boolean under the data key goes through the base parser's handling and is also
 * stored in CommonSetting, so later code can read it without another request.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * 判断用户是否设置个人装扮
 */
public class IsSetChangeClothingReq extends HttpTaskV2ErrorToast<SingleValueParser<Boolean>> {

	public IsSetChangeClothingReq(Context context, IHttpCallback<SingleValueParser<Boolean>> callback){
		super(context, callback);
	}

	@Override
	public SingleValueParser<Boolean> createParser() {
		return new SingleValueParser<Boolean>(){
			@Override
			protected void onValueParsed(Boolean o) {
				// The base handling runs first, then the value is cached in the shared settings.
				super.onValueParsed(o);
				CommonSetting.getInstance().setChangeClothing(o);
			}

			@Override
			public String getDataKey() {
				return "data";
			}
		};
	}

	@Override
	protected String getPath() {
		return "/costume/isWearCostume";
	}

	@Override
	public int getNormalParamFlags() {
		return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

}
