/*
 * Reads a payment order reply. With TagCode 0 it stores "orderId" and "callback"; with a non-zero
 * code it stores "maxamount" and then returns that code.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

public class UnicomInfoParser extends Parser {
	public String orderId;
	public String callback;
	public int maxAmount;
	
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

				if (tagCode != null)
				{
					ret = Long.parseLong(tagCode);
				}

				if (ret != 0) {
					// maxAmount is written only on this error path, so after a successful parse it
					// still holds its earlier value.
					maxAmount = getInt2("maxamount");
					return ret;
				}
				
				orderId = getString("orderId");
				callback = getString("callback");
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}
}
