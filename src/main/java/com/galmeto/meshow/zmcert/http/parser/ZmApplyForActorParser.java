/*
 * Parses the JSON reply to a certification apply request into four public string fields and
 * returns the reply's TagCode. A non-zero TagCode ends parsing before any field is read.
 */
package com.galmeto.meshow.zmcert.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class ZmApplyForActorParser extends Parser {


	public String errorMessage;
	public String bizNo;
	public String verifyUrl;
	public String merchantId;

	@Override
	public long parseBody(String json) {
		// Stays -1 when the body is not valid JSON or any read throws, because the catch block
		// only prints the stack trace.
		long result = -1;
		try {
			this.json = new JSONObject(json);
			// Without a TagCode key the code stays -1, yet the optional fields are still read and
			// -1 is returned; only TagCode "0" yields 0.
			long code = -1;
			if (this.json.has("TagCode")) {
				String errCode = this.json.getString("TagCode");
				if (errCode != null)
					code = Long.parseLong(errCode);
				if (code != 0) {
					result = code;
					return result;
				}
			}

			if (this.json.has("errorMessage")) {
				errorMessage = this.json.getString("errorMessage");
			}

			if (this.json.has("bizNo")){
				bizNo = this.json.getString("bizNo");
			}

			if (this.json.has("verifyUrl")){
				verifyUrl = this.json.getString("verifyUrl");
			}

			if (this.json.has("merchantId")){
				merchantId = this.json.getString("merchantId");
			}

			result = code;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


}
