/*
 * Reads the inviter reward response into public fields for the car, VIP and coin rewards. A
 * nonzero TagCode is returned before any field is read. A missing TagCode does not stop parsing:
 * the fields are still filled, but -1 is returned. Each field is set only when its key is present
 * and otherwise keeps its earlier value.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;

import org.json.JSONObject;

/**
 * 邀请奖励接口返回的数据 {"TagCode":"00000000"，"getCar":"座驾","getCarTime":"有效期",
 * "getVip":"VIP","getVipTime":"有效期","getMoneyInviter":"被邀请人获得魔币","getMoney":"魔币" }
 */
public class RewardForInviterParser extends Parser {
	// 座驾
	public String car;
	// 座驾过期时间
	public int carTime;
	// VIP
	public String vip;
	// VIP过期时间
	public int vipTime;
	// 被邀请人获得的奖励
	public String moneyInviter;
	// 邀请人奖励
	public String money;

	@Override
	public long parseBody(String jsonStr) {
		// Stays -1 when the body has no TagCode, even though the reward fields below may still be
		// set.
		long ret = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				ret = tagCode != null ? Long.parseLong(tagCode) : -1;
				if (ret != 0) {
					return ret;
				}
			}

			if (json.has("getCar")) {
				car = getString("getCar");
			}

			if (json.has("getCarTime")) {
				carTime = getInt2("getCarTime");
			}

			if (json.has("getVip")) {
				vip = getString("getVip");
			}

			if (json.has("getVipTime")) {
				vipTime = getInt2("getVipTime");
			}

			if (json.has("getMoney")) {
				money = getString("getMoney");
			}

			if (json.has("getMoneyInviter")) {
				moneyInviter = getString("getMoneyInviter");
			}

		} catch (Exception e) {
			// Fields read before the error keep their values, and the TagCode already parsed is
			// returned.
			e.printStackTrace();
		}

		return ret;
	}
}
