/*
 * Builds a WeChat SDK PayReq, order id and checkout value from a JSON payment response, and
 * returns the server's TagCode. A nonzero tag stops after reading maxamount. A zero tag fills
 * every PayReq field from the keys below, so payReq, orderId and checkout are only fresh after a
 * zero result.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatInfoParser extends Parser
{ 
	private final String prepayIdKey="prepayid";
	private final String packageKey="package";
	private final String timestampKey="timestamp";
	private final String signKey="sign";
	private final String nonceStrKey="noncestr";
	private final String appIdKey="appid";
	private final String partnerIdKey="partnerid";
	private final String orderIdKey = "orderId";
	
	public PayReq payReq;
	
	public int maxAmount;
	
	public String orderId;
	
	public String checkout;
	
	@Override
	public long parseBody(String body)
	{
		// Stays -1 when the body parses but has no TagCode, and then no field is touched.
		long tag=-1;
		try {
			
			json=new JSONObject(body);
			if(json.has("TagCode"))
			{
				String tagString=json.getString("TagCode");
				if (tagString != null) {
					tag =Long.parseLong(tagString);
				}
				if (tag != 0) {
					maxAmount = getInt2("maxamount");
					return tag;
				}
				payReq = new PayReq();  
				payReq.appId		= getString(appIdKey);
				payReq.partnerId	= getString(partnerIdKey);
				payReq.prepayId		= getString(prepayIdKey);
				payReq.packageValue	= getString(packageKey); 
				payReq.timeStamp	= getString(timestampKey);
				payReq.sign			= getString(signKey);
				payReq.nonceStr		= getString(nonceStrKey);	
				orderId		= getString(orderIdKey);
				checkout	= getString("checkout");
			}
			
		} catch (JSONException e) {
			// -103 is one of the codes that ErrorFactoryV2.registerSignatureErrors maps to the
			// shared request-failed message.
			tag = -103;
			e.printStackTrace();
		}
		
		return tag;
	}
}
