/*
 * Parses bounty history: once TagCode exists, it reads the total count and, if bountyHists is
 * present, rebuilds the list of amount, type and time records, without checking whether the tag is
 * 0.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.BonusRewardDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBountyHistListParser extends Parser
{
	public ArrayList<BonusRewardDetail> bountyHists;
	public int bountyCount;

	@Override
	public long parseBody(String jsonStr) 
	{
		long tagCode = -1;
		try
		{
			json = new JSONObject(jsonStr);
			if (json.has("TagCode"))
			{
				String tag = json.getString("TagCode");
				if (null != tag)
				{
					tagCode = Long.parseLong(tag);
				}
				bountyCount=this.getInt2("count");
				if(json.has("bountyHists")){
					JSONArray volatilities=json.getJSONArray("bountyHists");
					// A new list replaces the old one whenever the key exists, so an empty array
					// yields an empty list, and a missing key keeps the previous list or null.
					bountyHists=new ArrayList<BonusRewardDetail>();
					if(volatilities!=null&&volatilities.length()>0){
						for(int i=0;i<volatilities.length();i++){
							// A non-object element throws ClassCastException, which is caught
							// below and leaves the list partly filled.
							JSONObject json=(JSONObject) volatilities.get(i);
							if(json!=null){
								BonusRewardDetail data=new BonusRewardDetail();
								data.amount=json.optInt("amount");
								data.type=json.optInt("type");
								data.addTime=json.optString("addTime");
								bountyHists.add(data);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tagCode;
	}

}
