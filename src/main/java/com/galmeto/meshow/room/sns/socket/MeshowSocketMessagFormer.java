/*
 * Builds the room's outgoing socket messages as JSON strings, with one static factory per message
 * kind. Each method fills a fresh JSONObject with a numeric MsgTag and that message's fields, then
 * serializes it. Many of them also add platform 2 and a softVersion read from
 * ReleaseConfig.defaultPort. Calls share no state; the only outside reads are ReleaseConfig and,
 * for votes, the current user id from the CommonSetting singleton. Four methods at the end are
 * thin wrappers, three over buildPropResultMessage and one over buildPositionLayout, so those
 * methods produce exactly the same JSON.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeshowSocketMessagFormer extends SocketMessagFormer {

	/*
	 * 用于请求开关麦模板布局
	 */
	public static String buildTemplateMessage(int templateId) {
		// If a put throws, the stack trace is printed and the fields added so far are still
		// serialized, so the caller always gets a string, possibly with fields missing.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000017);
			jsonObject.put("templateId", templateId);
			jsonObject.put("platform", 2);
			// softVersion is taken from ReleaseConfig.defaultPort, the same constant every method
			// here uses for this key.
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/*
	 * 请求机位/布局信息
	 */
	public static String buildPositionLayout(ArrayList<Long> kMicPosList, ArrayList<Long> kHidePosList, long actorId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000016);
			// Each optional part is left out rather than sent empty. For example, positions [3,
			// 5], a null hide list and actorId 0 give only MsgTag, positions [3, 5], platform and
			// softVersion.
			if (kMicPosList != null)
				jsonObject.put("positions", new JSONArray(kMicPosList));

			if (kHidePosList != null)
				jsonObject.put("hide", new JSONArray(kHidePosList));

			// Zero means "no full-screen actor", so the fullScreen key is omitted.
			if (actorId != 0)
				jsonObject.put("fullScreen", actorId);

			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/*
	 * 发送投票信息
	 */
	public static String buildVoteMessage(long voteId, long actorId, long roomVoteId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10021001);
			// The user id is read from the CommonSetting singleton at call time rather than passed
			// in.
			jsonObject.put("userId", CommonSetting.getInstance().getUserId());
			jsonObject.put("roomId", voteId);
			jsonObject.put("optionId", actorId);
			// Each vote message casts exactly one vote.
			jsonObject.put("count", 1);
			jsonObject.put("roomVoteId", roomVoteId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/*
	 * 发送道具信息
	 */
	public static String buildPropInfoMessage(long userId, String nickName, int propId, String propName, String propUrl,
											  int valid, long price, long iosPrice, long own) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010314);
			jsonObject.put("userId", userId);
			jsonObject.put("iNickname", nickName);
			jsonObject.put("propName", propName);
			jsonObject.put("propId", propId);
			// Only propUrl is guarded, so it is sent only when the caller has a URL.
			if (propUrl != null) {
				jsonObject.put("propUrl", propUrl);
			}
			jsonObject.put("periodOfValidity", valid);
			jsonObject.put("price", price);
			jsonObject.put("iOSPrice", iosPrice);
			jsonObject.put("kbNum", own);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildLiveListRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000004);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * The tag is supplied by the caller, so this one builder serves several reply kinds. The
	 * wrapper methods below all pass through it.
	 */
	public static String buildPropResultMessage(int tag, int result, long own, String propName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", tag);
			jsonObject.put("result", result);
			// Only tag 10010315 carries propName and kbNum. Any other tag yields just MsgTag and
			// result.
			if (tag == 10010315) {
				jsonObject.put("propName", propName);
				jsonObject.put("kbNum", own);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildResultReport(long userId, boolean result) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000008);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
			jsonObject.put("userId", userId);

			// The boolean is sent as an integer, with true becoming 1 and false becoming 0.
			if (result == true) {
				jsonObject.put("isSuccess", 1);
			} else {
				jsonObject.put("isSuccess", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildUserRequest9(long userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000009);
			jsonObject.put("userId", userId);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildPlatformRequest15() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000015);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildUserTypeMessage(long userId, int userType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000021);
			jsonObject.put("userId", userId);
			jsonObject.put("type", userType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildLiveModeMessage(int liveStateId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000002);
			jsonObject.put("roomLiveMode", liveStateId);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildSaleStatus(long userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010448);
			// The argument goes out under the key saleId.
			jsonObject.put("saleId", userId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildSaleRequest(long saleId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010446);
			jsonObject.put("saleId", saleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildUserRequest7(long userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000007);
			jsonObject.put("userId", userId);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildStatusRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000006);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildProductListing(String commodity, long minBid, long bidRange, long shippingCost) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010443);
			jsonObject.put("productName", commodity);
			jsonObject.put("askingPrice", minBid);
			jsonObject.put("markUp", bidRange);
			jsonObject.put("postage", shippingCost);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildPriceUpdate(long uid, long money, long money2) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010449);
			// uid maps to saleId, money to nowPrice and money2 to markUp.
			jsonObject.put("saleId", uid);
			jsonObject.put("nowPrice", money);
			jsonObject.put("markUp", money2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildUserRequest14(long userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000014);
			jsonObject.put("userId", userId);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildUserRequest19(long userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000019);
			jsonObject.put("userId", userId);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildCancelRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The message consists of the tag alone, with no platform or version fields.
			jsonObject.put("MsgTag", 10010442);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildCloseRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 10010396);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	// 发送房间模式请求
	public static String buildRoomModeRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000003);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	// 媒体节点请求
	public static String buildEngineTypeRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000005);
			jsonObject.put("platform", 2);
			// useEngineType is fixed at 3 for every request; callers cannot choose it.
			jsonObject.put("useEngineType", 3);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();

	}

	public static String buildLayoutRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("MsgTag", 61000018);
			jsonObject.put("platform", 2);
			jsonObject.put("softVersion", ReleaseConfig.defaultPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/** A reply with the given tag and result code to the user's invitation or request. */
	public static String buildManagerMessage(int tag, int result, long userId, String propName) {
		// The user id travels in buildPropResultMessage's own parameter. That value and propName
		// are only sent when tag is 10010315.
		return buildPropResultMessage(tag, result, userId, propName);
	}

	public static String buildRoomOpMsg(int tag, int result, long userId, String propName) {
		// This produces the same JSON as buildManagerMessage and createInvitedPropReply for the
		// same arguments.
		return buildPropResultMessage(tag, result, userId, propName);
	}

	public static String createInvitedPropReply(int tag, int result, long inviterId, String propName) {
		// The inviter id is forwarded in the own slot of buildPropResultMessage.
		return buildPropResultMessage(tag, result, inviterId, propName);
	}

	/** The mic-position layout (61000016): the mic list, the hidden list and the full-screen id. */
	public static String formMicListMsg(ArrayList<Long> micPosList, ArrayList<Long> hidePosList, long fullScreen) {
		// A null list drops its key and a fullScreen of 0 drops fullScreen, as in
		// buildPositionLayout.
		return buildPositionLayout(micPosList, hidePosList, fullScreen);
	}
}
