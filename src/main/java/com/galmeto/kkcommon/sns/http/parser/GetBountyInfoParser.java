/*
 * Builds a fresh BonusRewardInfo from the bounty amounts and user counts via the inherited getters
 * whenever TagCode exists, whether or not it is 0. It returns the tag code, or -1 if TagCode was
 * missing or not numeric.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.BonusRewardInfo;

import org.json.JSONObject;

public class GetBountyInfoParser extends Parser
{
	public BonusRewardInfo bountyInfo;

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
				bountyInfo=new BonusRewardInfo();
				bountyInfo.bountyAmount=this.getLong2("bountyAmount");
				bountyInfo.totalBountyAmount=this.getLong2("totalBountyAmount");
				bountyInfo.newUserCount=this.getInt2("newUserCount");
				bountyInfo.cashUserCount=this.getInt2("cashUserCount");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return tagCode;
	}

}
