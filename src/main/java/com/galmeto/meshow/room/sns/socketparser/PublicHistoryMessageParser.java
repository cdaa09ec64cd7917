/*
 * Turns a history payload into chat messages for display. parseMessages reads the ui flag, then
 * decodes the l array, whose elements are each a JSON object or its string form. Elements with the
 * expected MsgTag go to parseMessage, which runs MessageParser, picks a text color, renders
 * emoticons and wraps the result in MessageChatWith. Only chat types 0 and 1 produce a message,
 * and the rest are dropped. Results collect in messages, which getMessages returns.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.socket.parser.MessageParser;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.chat.MessageChatWith;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicHistoryMessageParser extends SocketBaseParser {
	private static final String TAG = PublicHistoryMessageParser.class
			.getSimpleName();
	private Context context;
	private ArrayList<IChatMessage> messages; // RoomMessages
	/**
	 * Set from the ui value; stays false when the key is absent.
	 */
	private boolean chatUi;// 是否为聊天信息
	private boolean notChatUi;

	public PublicHistoryMessageParser(Context context, JSONObject json) {
		super(json);
		messages = new ArrayList<IChatMessage>();
		this.context = context;
	}

	/**
	 * Works out the color and emoticon values, then returns a MessageChatWith for chat types 0 and
	 * 1 and null for any other type.
	 */
	private IChatMessage parseMessage(JSONObject childJson)
			throws JSONException {
		MessageParser parser = new MessageParser(childJson);
		parser.parseMessage();
		int chatType = parser.getChatType();
		int color = Color.BLACK;
		RoomMember sender = parser.getSenderMember();
		RoomMember receiver = null;
		if (parser.getReceiverMember() != null) {
			receiver = parser.getReceiverMember();
		}
		long myUserId = MeshowSetting.getInstance().getUserId();
		// Color stays black unless the signed-in user is the sender or the receiver and the chat
		// type is not 2. For example, type 0 from the user gets defaultColor, while type 2 stays
		// black.
		if ((sender != null && sender.getUserId() == myUserId)
				|| (receiver != null && receiver.getUserId() == myUserId)) {// 对和自己有关的人发的私聊或者和自己发的不同色
			if (2 != chatType) {
				color = MessageChatWith.defaultColor;
			}
		}
		int starLevel = 0;

		String charContent = parser.getContent();

		if (!TextUtils.isEmpty(charContent)) {
			// Line breaks become spaces so each history entry renders on one line.
			charContent = charContent.replace("\n", " ");
			charContent = charContent.replace("\r", " ");
		}

		// The emoticon manager is chosen by the room emoticon animation setting. The chosen
		// manager builds the colored, emoticon-rendered text.
		CharSequence content = (CommonSetting.getInstance()
				.getRoomNewEmoAnim() ? APNGEmoManager
				.getInstance(context) : APNGEmoManager
				.getSecondaryInstance(context)).buildColoredEmo(
				charContent, color);

		starLevel = parser.getSvipEmotion();

		int svipEmotion = 0;
		// The target id is used as the emoticon only for levels 1 and 2. Any other level keeps
		// svipEmotion at 0.
		if (starLevel == 1
				|| starLevel == 2) {
			svipEmotion = parser.getTargetId();
		}
		if (0 == chatType || 1 == chatType) {
			IChatMessage msg = new MessageChatWith(context, sender, receiver,
					content, starLevel, svipEmotion, parser.getReplaceMap(), parser.userPropList);
			return msg;
		}
		return null;

	}

	public ArrayList<IChatMessage> getMessages() {
		return messages;
	}

	/**
	 * Messages are appended to the list built in the constructor, so calling this twice adds
	 * duplicates. A JSONException stops the loop but keeps messages already added.
	 */
	public void parseMessages() {
		try {
			if (json.has("ui")) {
				chatUi = "chat".equals(json.getString("ui"));
			}
			notChatUi = !chatUi;
			if (json.has("l")) {
				String childsArray = json.getString("l");
				if (!TextUtils.isEmpty(childsArray)) {
					final JSONArray jsonArrayChild = new JSONArray(
							childsArray);
					final int childSize = jsonArrayChild.length();
					for (int i = 0; i < childSize; ++i) {
						Object object = jsonArrayChild.get(i);
						Log.logVerbose(TAG, "child:" + object);
						// Concatenating with "" lets an element that is already a JSONObject, or a
						// string holding one, be re-read the same way.
						JSONObject childJson = new JSONObject(object
								+ "");
						int msgTag = 0;
						if (childJson.has("MsgTag")) {
							msgTag = childJson.getInt("MsgTag");
						}
						// Entries without MsgTag default to 0 and, like any other tag, are
						// skipped.
						if (msgTag == 10010209) {
							IChatMessage msg = parseMessage(childJson);
							if (msg != null) {
								messages.add(msg);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
