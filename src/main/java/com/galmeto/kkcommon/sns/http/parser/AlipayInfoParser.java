/*
 * Parses a payment response into public fields through the base class helpers: result code,
 * signature data, maximum amount, order id and checkout value.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONObject;

public class AlipayInfoParser extends Parser{

	public String signData;
	public int maxAmount;
	public String orderId;
	public String checkout;
	
	@Override
	public long parseBody(String jsonStr) {
		long code = -1;
		try {
			json = new JSONObject(jsonStr);
			// Nested so that a missing or non-numeric TagCode leaves code at -1 without stopping
			// the remaining fields from being read.
			try {
				code = Long.parseLong(getString("TagCode"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			signData = getString("signData");
			// Any non-empty signData forces the result to 0, overriding a TagCode such as 40001.
			if(!TextUtils.isEmpty(signData)){
				code = 0l;
			}
			maxAmount = getInt2("maxamount");
			orderId = getString("orderId");
			checkout = getString("checkout");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

}
