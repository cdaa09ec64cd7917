/*
 * Extracts the free gift id from a config response whose value field holds JSON array text, when
 * TagCode is 0.
 */
package com.galmeto.kkcommon.sns.http.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFreeGiftConfigParser extends Parser
{
	public int freeGiftId;
	
	private String keyField="key";
	private String valueField="value";
	private String describeField="describe";
	private String versionField="version";
	private String giftIdKey="giftId";

	@Override
	public long parseBody(String s)
	{
		long tag = -1;
		try
		{
			json = new JSONObject(s);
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
				// An empty or missing value leaves freeGiftId unchanged.
				String value=getString(valueField);
				if(!TextUtils.isEmpty(value)){
					JSONArray jsonArray=new JSONArray(value);
					// Every element overwrites freeGiftId, so the last one wins:
					// [{"giftId":5},{"giftId":9}] leaves 9, and an element without giftId sets 0.
					for(int i = 0;  i < jsonArray.length(); i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);
						if(jsonObject!=null){
							freeGiftId=jsonObject.optInt(giftIdKey);
						}
					}
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return tag;
	}
}
