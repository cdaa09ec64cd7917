/*
 * Parses the JSON reply of a certification-result request into public fields and returns the
 * reply's TagCode. Fields are read only when TagCode is "0" or absent, and the raw JSON is logged
 * only after every read succeeds.
 */
package com.galmeto.meshow.zmcert.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONObject;

/**
 * 芝麻认证验证结果接口返回
 */
public class ZmVerifyAuthResultParser extends Parser {

	final private static String TAG = ZmVerifyAuthResultParser.class.getSimpleName();

	public String errorMessage;
	public int status;
	/**
	 * false：认证失败
	 * true：认证成功
	 */
	public boolean verifyResult;
	public String familyName;

	/**
	 * Keeps -1 when the reply has no userVerifyType key, unlike status, which defaults to 0.
	 */
	public int userVerifyType = -1;


	@Override
	public long parseBody(String json) {
		long result = -1;
		try {
			this.json = new JSONObject(json);
			long code = -1;
			if (this.json.has("TagCode")) {
				String errCode = this.json.getString("TagCode");
				if (errCode != null)
					code = Integer.parseInt(errCode);
				if (code != 0) {
					result = code;
					return result;
				}
			}

			if (this.json.has("errorMessage")) {
				errorMessage = this.json.getString("errorMessage");
			}

			if (this.json.has("verifyResult")) {
				verifyResult = getBoolean("verifyResult");
			}

			if (this.json.has("status")){
				status = getInt2("status");
			}

			if (this.json.has("familyName")){
				familyName = getStringValue("familyName");
			}

			if (this.json.has("userVerifyType")){
				userVerifyType = this.json.getInt("userVerifyType");
			}

			// Reached only when no read above threw, so a failed parse is never logged here.
			Log.logHttpReturn(TAG, this.json.toString());
			result = code;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


}
