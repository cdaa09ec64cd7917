/*
 * Reads a chat message from a socket JSON object: content fields, a sender and a receiver
 * RoomMember, a text replacement map and a list of custom props. parseFields, or parseMessage,
 * which only calls it, must run before any getter, since until then the getters return null or 0.
 * The sender is built only when sUserId is not -1 and sNickname is present, and the receiver
 * follows the same rule with its d-prefixed keys. The pathPrefix read first is shared by the
 * sender profile and every custom prop bean.
 */
package com.galmeto.kkcommon.sns.socket.parser;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.LevelNodeParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends SocketBaseParser {

    private final String logTag = "MessageParser";

    final String sUserMedalKey = "sUserMedal";
    final String sUserMedalListKey = "sUserMedalList";
    private String pathPrefix;
	/**
	 * 发送方
	 */
	private RoomMember senderMember;

	/**
	 * 接收方
	 */
	private RoomMember receiverMember;

	/**
	 * When this is 1 or 2, targetId is also read from the id key.
	 */
	private int svipEmotion;

	/** 聊天类型 */
	private int chatType;

	/**
	 * 替换文字
	 */
	private HashMap<String, Long> replaceMap;

	private boolean muted = false;

	/** 消息内容类型 */
	private int contentType;

	/** 消息内容 */
	private String content;

	private boolean isFansListTop;

	private int targetId;

	public boolean mysEnabled;

	public MessageParser(JSONObject json) {
		super(json);
	}

	public String getContent() {
		return content;
	}

	public void parseFields() {
		contentType = getInt("contentType");
		content = getString("content");
        Log.logDoTaskMsgIn(logTag, "sendTxt content = " + content);
        pathPrefix = getString("pathPrefix");
		chatType = getInt("chatType");
		isFansListTop = getInt("fansListRank") == 1;
		// Parsed later as a JSON array of ints that becomes the sender's badgeIds.
		String receiverTopId = getString("tops");

		int sUserId = getInt("sUserId");
		// Holds the sIdentity value, which is later stored in senderMember.identity.
		int sIsConsumed = getInt("sIdentity");
		String sNickName = getString("sNickname");
		String sPortrait = getString("sPortrait");
		int sSex = getInt("gender");
		int sStarLevel = getInt("sStarLevel");
		int sActorLevel = getInt("sActorLevel");
		String sPropList = getString("sPropList");

		svipEmotion = getInt("svipEmotion");
        int sIsRoomAdmin = getInt("sIsRoomAdmin");
		boolean sIsMys;
		// Both values 1 and 2 read id into targetId. Any other value leaves targetId as it was,
		// which is 0 on a fresh parser.
		if (svipEmotion == 1) {
			targetId = getInt("id");
		}
        if (svipEmotion == 2) {
            targetId = getInt("id");
        }
        sIsMys = getInt("sIsMys") == 1;
        // A missing sender, meaning an id of -1 or no nickname, leaves senderMember null.
        // getSenderMember and all its aliases can therefore return null.
        if (sUserId != -1 && sNickName != null) {
            senderMember = new RoomMember();
            senderMember.setUserId(sUserId);
            senderMember.setNickName(sNickName);
            senderMember.setMys(sIsMys);
            senderMember.setSuperMysType(getIntOrDefault("sXmanType", 0));
            senderMember.identity = sIsConsumed;
            senderMember.rank = sIsRoomAdmin;
            // Medals are attached only for senders not flagged by sIsMys. The sUserMedal and
            // sUserMedalList strings are each parsed by HtmlParser and merged into one list.
            if (!sIsMys) {
                ArrayList<UserMedal> userMedalList = HtmlParser.parseUserMedals(getString(sUserMedalKey));
                String sUserMedalListStr = getString(sUserMedalListKey);
                if (userMedalList == null) {
                    userMedalList = HtmlParser.parseUserMedals(sUserMedalListStr);
                } else {
                    userMedalList.addAll(HtmlParser.parseUserMedals(sUserMedalListStr));
                }

                if (userMedalList != null) {
                    senderMember.setMedalList(userMedalList);
                }
            }

            String sBLevel = getString("sBLevel");
            // sBLevel is a nested JSON string; LevelNodeParser parses it into the sender's level
            // node.
            if (!TextUtils.isEmpty(sBLevel)) {
                LevelNodeParser levelNodeParser = new LevelNodeParser();
                levelNodeParser.parseBody(sBLevel);
                senderMember.setLevelNode(levelNodeParser.getLevelNode());
            }

            if (sPortrait != null) {
                senderMember.setPortraitUrl(Global.getImageHost() + sPortrait + "!60");
            }
            senderMember.setSex(sSex);
            // RoomNodeBinder.bindProfileAlt receives the whole message json together with the
            // sender.
            RoomNodeBinder.bindProfileAlt(senderMember, json);
            senderMember.setStarLevel(sStarLevel);
            senderMember.actorLevel = sActorLevel;
            // sPropList is a JSON array string from which Util.findTargetCode derives the VIP
            // value. A parse error only skips setting VIP.
            if (!TextUtils.isEmpty(sPropList)) {
                try {
                    JSONArray propArray = new JSONArray(sPropList);
                    senderMember.setVip(Util.findTargetCode(propArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.logError(logTag, "no propList value");
            }
			// If any element of tops is malformed or not an int, the exception fires before the
			// assignment, so badgeIds is left unset rather than partly filled.
			if (!TextUtils.isEmpty(receiverTopId)) {
				try {
					JSONArray propArray = new JSONArray(receiverTopId);
					ArrayList<Integer> badgeIds = new ArrayList<>();
					for (int i = 0; i < propArray.length(); i++) {
						badgeIds.add(propArray.getInt(i));
					}
                    senderMember.badgeIds = badgeIds;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.logError(logTag, "no isNewTop value");
			}
            // pathPrefix and fanClubName are UserProfile fields, set here through the same
            // RoomMember object.
            UserProfile profile = senderMember;
            profile.pathPrefix = pathPrefix;
            profile.fanClubName = getString("sFanClubName");
			senderMember.nameplateAppURL = getString("sNameplateAppURL");
        }

        int dUserId = getInt("dUserId");
        String dNickName = getString("dNickname");
        boolean dIsMys = getInt("dIsMys") == 1;
        String dPropList = getString("dPropList");

        // The receiver gets only its id, nickname, mys flag, super-mys type and VIP; no portrait,
        // medals or levels are read for it.
        if (dUserId != -1 && dNickName != null) {
            receiverMember = new RoomMember();
            receiverMember.setUserId(dUserId);
            receiverMember.setNickName(dNickName);
            receiverMember.setMys(dIsMys);
			receiverMember.setSuperMysType(getIntOrDefault("dXmanType", 0));
			if (!TextUtils.isEmpty(dPropList)) {
				try {
					JSONArray propArray = new JSONArray(dPropList);
					receiverMember.setVip(Util.findTargetCode(propArray));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.logError(logTag, "no propList value");
			}
		}

		String replaceList = getString("replaceList");
		// replaceList is an array of two-element arrays of the form [id, text], stored as text
		// mapped to id. For example, [[5,"abc"]] maps "abc" to 5. A duplicate text keeps the later
		// id, and a bad entry stops the loop but keeps the earlier entries. replaceMap stays null
		// when replaceList is empty.
		if (!TextUtils.isEmpty(replaceList)) {
			replaceMap = new HashMap<String, Long>();
			JSONArray replaceArray;
			try {
				replaceArray = new JSONArray(replaceList);
				for (int i = 0; i < replaceArray.length(); i++) {
					JSONArray tmp = (JSONArray) replaceArray.get(i);
					replaceMap.put(tmp.getString(1), tmp.getLong(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        // 解析自定义道具
        String propListStr = getString("sUserPropList");
        if (!TextUtils.isEmpty(propListStr)) {
            // Gson converts sUserPropList into UserPropBean objects. Each bean is given the same
            // pathPrefix that was set on the sender profile.
            userPropList = (List<UserPropBean>) GsonUtil.fromJson(propListStr, new TypeToken<List<UserPropBean>>() {}.getType());
            if (userPropList != null) {
                for (int i = 0; i < userPropList.size(); i++) {
                    userPropList.get(i).setPrePath(pathPrefix);
                }
            }
        }
	}

    public int getSvipEmotion() {
        return svipEmotion;
    }

	/**
	 * Replaces the parsed content; getContent and getMessage both return the new value afterwards.
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public int getTargetId() {
		return targetId;
	}

	public RoomMember getReceiverMember() {
		return receiverMember;
	}

	/**
	 * 返回替换数据,key是替换的字符，value是对应的Id
	 */
	public HashMap<String, Long> getReplaceMap() {
		return replaceMap;
	}

	public int getChatType() {
		return chatType;
	}

	public RoomMember getSenderMember() {
		return senderMember;
	}
	/** 自定义道具集合 */
	public List<UserPropBean> userPropList;

	/**
	 * Display flags for the danmaku overlays; parsing does not set them.
	 */
	public boolean isDanmu;
	public boolean isMoneyDanmu;

	/**
	 * Alias entry point that only runs parseFields.
	 */
	public void parseMessage() {
		parseFields();
	}

	public String getMessage() {
		return content;
	}

	/**
	 * The chat type of the message.
	 */
	public int getMsgType() {
		return chatType;
	}

	/**
	 * Returns chatType, the same value as getChatType and getMsgType.
	 */
	public int getMessageType() {
		return chatType;
	}

	/**
	 * getMember, getFromUser, getUserProfile and getUser all return the sender, which may be null.
	 */
	public RoomMember getMember() {
		return senderMember;
	}

	public RoomMember getFromUser() {
		return senderMember;
	}

	public RoomMember getUserProfile() {
		return senderMember;
	}

	public RoomMember getUser() {
		return senderMember;
	}

	/**
	 * getToMember and getToUser both return the receiver, which is null when dUserId is -1 or
	 * dNickname is missing.
	 */
	public RoomMember getToMember() {
		return receiverMember;
	}

	public RoomMember getToUser() {
		return receiverMember;
	}
}
