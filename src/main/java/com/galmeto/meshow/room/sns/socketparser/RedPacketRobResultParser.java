/*
 * Fills one RedPacket from a rob-result socket message. parseResult reads each top-level key
 * through the base getters and stores it in a RedPacket field, which getRedPacket returns. The
 * mapping follows the code, not the field names: for example, sUserId goes to redPacketId and
 * dNickname to roomId. It logs the whole message first, so it must run before clearJson.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.struct.RedPacket;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketRobResultParser extends SocketBaseParser {

	private final String logTag = "RedPacketParser";
	private final String redPaperIdKey = "redPaperId";
	private final String sUserIdKey = "sUserId";
	private final String sNicknameKey = "sNickname";
	private final String sPortraitKey = "sPortrait";
	private final String sRichLevelKey = "sRichLevel";
	private final String sPropListKey = "sPropList";
	private final String dUserIdKey = "dUserId";
	private final String dNicknameKey = "dNickname";
	private final String giftCountKey = "giftCount";
	private final String giftIdKey = "giftId";
	private final String giftNameKey = "giftName";
	private final String unitKey = "unit";
	private final String getRedTimeKey = "getRedTime";
	/**
	 * Created once and updated in place, so a value from an earlier parse stays when a later
	 * message gives null for that key.
	 */
	private RedPacket redPacket = new RedPacket();

	public RedPacketRobResultParser(JSONObject jsonObject) {
		super(jsonObject);

	}

	public RedPacket getRedPacket() {
		return redPacket;
	}

	public void parseResult() {
		Log.logDoTaskMsgIn(logTag, "RedPacket RobResult Parser = "
				+ jsonObject.toString());
		try {
			// String fields are assigned only when getString returns non-null; otherwise the
			// previous value is kept.
			if (getString(redPaperIdKey) != null) {

				redPacket.giftUrl = getString(redPaperIdKey);
			}
			// Numeric fields are assigned with no presence check, straight from getLong or getInt.
			redPacket.redPacketId = getLong(sUserIdKey);
			if (getString(sNicknameKey) != null) {
				redPacket.title = getString(sNicknameKey);
			}
			redPacket.expireTime = getLong(dUserIdKey);
			if (getString(dNicknameKey) != null) {
				redPacket.roomId = getString(dNicknameKey);
			}
			if (getString(sPortraitKey) != null) {
				// Prefixes the image base URL and appends "!60", so a path "a.jpg" becomes the
				// base followed by "a.jpg!60".
				redPacket.senderIcon = Global.getImageBaseUrl() + getString(sPortraitKey) + "!60";
			}
			redPacket.type = getInt(sRichLevelKey);
			if (getString(sPropListKey) != null) {
				String propList = getString(sPropListKey);
				if (!TextUtils.isEmpty(propList)) {
					// sPropList holds array text; Util.findTargetCode reduces that array to the
					// value stored in status.
					JSONArray propListArray = new JSONArray(propList);
					redPacket.status = Util.findTargetCode(propListArray);
				} else {
					Log.logError(logTag, "no propList value");
				}
			}
			redPacket.count = getInt(giftCountKey);
			redPacket.totalCount = getInt(giftIdKey);
			if (getString(giftNameKey) != null) {
				redPacket.senderName = getString(giftNameKey);
			}
			if (getString(unitKey) != null) {
				redPacket.greeting = getString(unitKey);
			}
			// getRedTime is tested as a string but then read with getLong.
			if (getString(getRedTimeKey) != null) {
				redPacket.createTime = getLong(getRedTimeKey);
			}

		} catch (Exception e) {
			// Any exception stops parsing at that key; fields set before it keep their new values.
			e.printStackTrace();
		}
	}

	public void clearJson() {
		jsonObject = null;
	}

}
