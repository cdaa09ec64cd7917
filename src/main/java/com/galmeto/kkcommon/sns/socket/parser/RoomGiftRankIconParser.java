/*
 * Replaces GiftDataManager's gift configuration list with the one carried as a JSON string in the
 * message, refreshes gift icons and triggers an immediate HttpMessageDump send.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.GiftConfigInfo;
import com.galmeto.kkcommon.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomGiftRankIconParser extends SocketBaseParser {

	public ArrayList<GiftConfigInfo> giftConfigList;

	public RoomGiftRankIconParser(JSONObject json) {
		super(json);
	}

	public void parse() {

		try {
			String confGiftExtendDTOList = getString("confGiftExtendDTOList");

			// Any failure here, including malformed JSON, is swallowed silently and skips all
			// later steps.
			giftConfigList = GsonUtil.fromJson(confGiftExtendDTOList, new TypeToken<ArrayList<GiftConfigInfo>>(){}.getType());

			GiftDataManager.getInstance().setConfigList(giftConfigList);

			GiftDataManager.getInstance().refreshGiftIcons(4);
			HttpMessageDump.getInstance().sendNow(-90);
		} catch (Exception e) {
		}
	}
}
