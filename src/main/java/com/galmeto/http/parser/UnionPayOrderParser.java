package com.galmeto.http.parser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云闪付订单解析
 */
public class UnionPayOrderParser extends Parser {

	private final static String TAG = UnionPayOrderParser.class.getSimpleName();
	// 订单号
	public String orderId;
	// 交易号
	public String tradeNumber;
	public int maxAmount;

	@Override
	public long parseBody(String body) {
		// Stays -1 when the body is not valid JSON, has no TagCode or has a TagCode that is not a number.
		long code = -1;
		try {
			json = new JSONObject(body);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				Log.logHttpReturn(TAG, tagCode);
				code = tagCode != null ? Long.parseLong(tagCode) : -1;
				// On a nonzero code only maxamount is read. orderId and tradeNumber are left
				// unset.
				if (code != 0) {
					maxAmount = getInt2("maxamount");
					return code;
				}

				tradeNumber = getString("tradeNumber");
				Log.logHttpReturn(TAG, tradeNumber);

				orderId = getString("orderId");
				Log.logHttpReturn(TAG, orderId);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return code;

	}

}
