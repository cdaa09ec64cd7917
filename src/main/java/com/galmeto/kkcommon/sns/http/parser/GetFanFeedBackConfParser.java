/*
 * Reads the fan-feedback limits and amount from a TagCode-0 response, and returns any other tag at
 * once.
 */
package com.galmeto.kkcommon.sns.http.parser;

import org.json.JSONObject;

public class GetFanFeedBackConfParser extends Parser
{
	public int fanFeedbackMax;
	public int fanFeedbackMin;
	public int fanFeedbackDayLimit;
	public int fanFeedbackAmount;
	
	@Override
	public long parseBody(String jsonStr)
	{
		long tag = -1;
		try
		{
			json = new JSONObject(jsonStr);
			if (json.has("TagCode"))
			{
				String tagCode = json.getString("TagCode");
				if (null != tagCode)
				{
					tag = Long.parseLong(tagCode);
				}
				if(tag != 0){
					return tag;
				}
				// Each field is read only when its key is present, so an absent key keeps the
				// previous value, which is 0 on a fresh instance.
				if(json.has("fanFeedbackMax")){
					fanFeedbackMax=this.getInt2("fanFeedbackMax");
				}
				if(json.has("fanFeedbackMin")){
					fanFeedbackMin=this.getInt2("fanFeedbackMin");
				}
				if(json.has("fanFeedbackDayLimit")){
					fanFeedbackDayLimit=this.getInt2("fanFeedbackDayLimit");
				}
				if(json.has("fanFeedbackAmount")){
					fanFeedbackAmount=this.getInt2("fanFeedbackAmount");
				}
				tag=0;
			}
		}
		catch (Exception e)
		{
			// A non-numeric TagCode lands here, and the call returns -1.
			e.printStackTrace();
		}
		return tag;
	}
}
