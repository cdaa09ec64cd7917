/*
 * Reads a payment order reply. It logs and parses TagCode, then keeps "maxamount" for a non-zero
 * code, or "tradeNumber" and "orderId" for code 0, logging each value as it is read.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayOrderParser extends Parser {
	public String tradeNumber;
	public String orderId;
	public int maxAmount;
	
	private static final String logTag = "UnionPayOrderParser";
	
	@Override
	public long parseBody(String jsonStr) 
	{
		long ret = -1;
		
		try
		{
			json = new JSONObject(jsonStr);
			if ( json.has("TagCode") )
			{
				String tagCode = json.getString("TagCode");

				// Logging happens before parsing, so the raw value is recorded even when it is not
				// a number.
				Log.logHttpReturn(logTag, tagCode);
				
				if (tagCode != null)
				{
					ret = Long.parseLong(tagCode);
				}

				if (ret != 0) {
					maxAmount = getInt2("maxamount");
					return ret;
				}

				tradeNumber = getString("tradeNumber");
				Log.logHttpReturn(logTag, tradeNumber);

				orderId = getString("orderId");
				Log.logHttpReturn(logTag, orderId);
			}
		}
		catch (JSONException e) 
		{
			// Only JSON and number-format errors are caught here; any other exception leaves the
			// method.
			e.printStackTrace();
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return ret;
	}
}
