/*
 * Maps auction and draw socket tags onto abstract hooks. Tag 10040010 is consumed before anything
 * else, then the parent filter listener gets the message, and only unhandled tags reach the
 * switch. Payloads are either read field by field with opt getters, which default to 0, or
 * deserialized whole with GsonUtil into AuctionInfo or AuctionResult.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.sns.bean.AuctionInfo;
import com.galmeto.meshow.room.sns.bean.AuctionResult;

import org.json.JSONObject;

public abstract class LiveBuyMessageInListener extends FilterRoomMsgListener{
	public LiveBuyMessageInListener(RoomMessageListener target) {
		super(target);
	}
	
	@Override
	public boolean onRawJsonEvent(int iMsgTag, JSONObject jsonMsg) {
		// Returning here means neither the parent listener nor this switch ever sees tag 10040010.
		if (iMsgTag == 10040010) {
			return true;
		}
		boolean r = super.onRawJsonEvent(iMsgTag, jsonMsg);
		
		if (r)
			return true;
		
		switch (iMsgTag) {
			case 10010443: {
				int code = jsonMsg.optInt("code");
				onAuctionCode(code);
				return true;
			}
			case 10010444: {
				String auctionInfo = jsonMsg.toString();
				onAuctionStarted(GsonUtil.fromJson(auctionInfo, AuctionInfo.class));
				return true;
			}

			// Tags 10010445, 10010449 and 10010872 all deserialize into AuctionResult, but they
			// reach different hooks: finished, settled and record.
			case 10010445: {
				String auctionResult = jsonMsg.toString();
				onAuctionFinished(GsonUtil.fromJson(auctionResult, AuctionResult.class));
				return true;
			}

			case 10010447: {
				long saleId = jsonMsg.optLong("saleId");
				int state = jsonMsg.optInt("state");
				int leftTime = jsonMsg.optInt("leftTime");
				// A missing saleId, state or leftTime reaches the hook as 0.
				onAuctionStatus(saleId, state, leftTime);
				return true;
			}

			case 10010442: {
				int bargainAmount = jsonMsg.optInt("bargainAmount");
				onBargainAmount(bargainAmount);
				return true;
			}

			case 10010449: {
				String orderAlert = jsonMsg.toString();
				onAuctionSettled(GsonUtil.fromJson(orderAlert, AuctionResult.class));
				return true;
			}

			case 10010872: {
				String auctionRecord = jsonMsg.toString();
				AuctionResult bean = GsonUtil.fromJson(auctionRecord, AuctionResult.class);
				onAuctionRecord(bean);
				return true;
			}
			case 10040005: {
				long drawId = jsonMsg.optLong("drawId");
				onDrawClosed(drawId);
				return true;
			}
		}
		// Tags not matched above return false and stay unhandled by this listener.
		return false;
	}

	protected abstract void onAuctionStarted(AuctionInfo auctionInfo);

	protected abstract void onAuctionFinished(AuctionResult result);

	protected abstract void onAuctionStatus(long saleId, int state, int leftTime);

	public abstract void onAuctionCode(int code);

	public abstract void onDrawClosed(long drawId);

	public abstract void onBargainAmount(int amount);

	protected abstract void onAuctionSettled(AuctionResult result);

	protected abstract void onAuctionRecord(AuctionResult result);
}
