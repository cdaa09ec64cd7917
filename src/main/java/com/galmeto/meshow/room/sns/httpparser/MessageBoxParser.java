/*
 * Parses a message-box response into one of three lists, chosen by the type passed to the
 * constructor: 6 fills newsList, 4 fills systemList, and 3 and 9 fill dynamicList. parseBody
 * checks TagCode, then reads the optional header values total, pathPrefix, lastReadTime and
 * startTime. Finally it walks messageList, copying each key present in an item into a new message
 * object. The dynamic branch prefixes portrait paths with pathPrefix, so the header has to be read
 * before the array. Any other type reads the header only.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.MessageDynamic;
import com.galmeto.meshow.room.struct.MessageNews;
import com.galmeto.meshow.room.struct.MessageSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MessageBox response message parser
 */
public class MessageBoxParser extends Parser {

    /**
     * Each of these is set only when its key is present, so a missing key keeps the value from an
     * earlier parse.
     */
    public int total;
    public String pathPrefix;  // used for dynamic message
    public long lastReadTime;
    public long startTime;

    /**
     * Each list stays null until a response of its type has a non-empty messageList, and the next
     * such response replaces it rather than appending to it.
     */
    public ArrayList<MessageSystem> systemList;
    public ArrayList<MessageNews> newsList;
    public ArrayList<MessageDynamic> dynamicList;

    /**
     * Always overwritten by the constructor; it picks the branch of the switch in parseBody.
     */
    private int messageType = -1;

    private final String logTag = "MessageBoxParser";

    private final String totalKey = "total";
    private final String pathPrefixKey = "pathPrefix";
    private final String messageListKey = "messageList";
    
    /**
     * Read from items of every message type.
     */
    private final String idKey = "id";
    private final String msgTimeKey = "msgtime";
    private final String isNewKey = "isnew";
    
    /**
     * Mostly keys for dynamic items; nickname is also read for type 4 and message for type 6.
     */
    private final String nicknameKey = "nickname";
    private final String genderKey = "gender";
    private final String portraitPathKey = "portrait_path";
    private final String portraitPath128Key = "portrait_path_128";
    private final String userIdKey = "userId";
    private final String targetKey = "target";
    private final String messageKey = "message";
    private final String commentContentKey = "commentContent";
    private final String newsIdKey = "newsId";
    
    /**
     * title and img serve both news and system items; describe is read for system items only, and
     * the last three for news items only.
     */
    private final String titleKey = "title";
    private final String describeKey = "describe";
    private final String imgKey = "img";
    private final String activityUrlKey = "activityURL";
    private final String topMobileUrlKey = "topMobileURL";
    private final String etKey = "et";

    private final String commentIdKey = "commentId";

    /**
     * The first and last are header keys; type and url are read only from system items.
     */
    private final String lastReadTimeKey = "lastReadTime";
    private final String typeKey = "type";
    private final String urlKey = "url";
    private final String startTimeKey = "startTime";

    public MessageBoxParser(int dataType) {
        messageType = dataType;
    }

	@Override
	public long parseBody(String jsonStr) {
		// The whole raw body is logged before parsing.
		Log.logDoTaskMsgIn(logTag, "jsonStr->" + jsonStr);
		try {
			JSONObject json = new JSONObject(jsonStr);
			this.json = json;
			long tag = -1;

			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");

				if (tagCode != null) {
					tag = Long.parseLong(tagCode);
				}

				// Non-zero codes return before any field changes.
				if (tag != 0) {
					return tag;
				}
				
				// parse total
				if (json.has(totalKey)) {
					// optInt yields 0 if the value isn't numeric.
					total = json.optInt(totalKey);
				}

				// parse pathPrefix
				if (json.has(pathPrefixKey)) {
					pathPrefix = json.optString(pathPrefixKey);
				}

				// parse lastReadTime
				if (json.has(lastReadTimeKey)) {
					lastReadTime = json.optLong(lastReadTimeKey);
				}

				// parse startTime
				if (json.has(startTimeKey)) {
					startTime = json.optLong(startTimeKey);
				}

				// parse array
				if (json.has(messageListKey)) {
					JSONArray messageArray = json.optJSONArray(messageListKey);
					// A messageList that is absent, not an array or empty leaves all three lists
					// as they were.
					if (messageArray != null && messageArray.length() > 0) {
						JSONObject jsonObject = null;
						
						switch (messageType) {
						case 6:
							newsList = new ArrayList<MessageNews>();
							for (int i = 0; i < messageArray.length(); i++) {
								// getJSONObject throws if an item isn't an object; the catch below
								// then returns -1 with the list partly filled.
								jsonObject = messageArray.getJSONObject(i);
								if (jsonObject != null) {
									MessageNews news = new MessageNews();
									if (jsonObject.has(idKey)) {
										news.publishTime = jsonObject.optLong(idKey);
									}
									if (jsonObject.has(msgTimeKey)) {
										news.newsId = jsonObject.optLong(msgTimeKey);
									}
									if (jsonObject.has(isNewKey)) {
										news.category = jsonObject.optInt(isNewKey);
									}
									if (jsonObject.has(titleKey)) {
										news.summary = jsonObject.optString(titleKey);
									}
									if (jsonObject.has(messageKey)) {
										news.title = jsonObject.optString(messageKey);
									}
									if (jsonObject.has(activityUrlKey)) {
										news.author = jsonObject.optString(activityUrlKey);
									}
									if (jsonObject.has(topMobileUrlKey)) {
										news.imageUrl = jsonObject.optString(topMobileUrlKey);
									}
									if (jsonObject.has(imgKey)) {
										news.linkUrl = jsonObject.optString(imgKey);
									}
									if (jsonObject.has(etKey)) {
										news.viewCount = jsonObject.optLong(etKey);
									}
									
									newsList.add(news);
								}
							}
							break;

						case 4:
							systemList = new ArrayList<MessageSystem>();
							for (int i = 0; i < messageArray.length(); i++) {
								jsonObject = messageArray.getJSONObject(i);
								if (jsonObject != null) {
									MessageSystem message = new MessageSystem();
									if (jsonObject.has(idKey)) {
										message.sendTime = jsonObject.optLong(idKey);
									}
									if (jsonObject.has(msgTimeKey)) {
										message.messageId = jsonObject.optLong(msgTimeKey);
									}
									if (jsonObject.has(isNewKey)) {
										message.level = jsonObject.optInt(isNewKey);
									}
									if (jsonObject.has(titleKey)) {
										message.content = jsonObject.optString(titleKey);
									}
									if (jsonObject.has(describeKey)) {
										message.title = jsonObject.optString(describeKey);
									}
									if (jsonObject.has(nicknameKey)) {
										message.sender = jsonObject.optString(nicknameKey);
									}
									if (jsonObject.has(imgKey)) {
										message.linkUrl = jsonObject.optString(imgKey);
									}
									if (jsonObject.has(typeKey)) {
										message.msgType = jsonObject.optInt(typeKey);
									}
                                    // This key has no presence check, so optString stores an empty
                                    // string when url is missing.
                                    message.extra = jsonObject.optString(urlKey);

                                    systemList.add(message);
								}
							}
							break;

						case 3:
						case 9:
							dynamicList = new ArrayList<MessageDynamic>();
							for (int i = 0; i < messageArray.length(); i++) {
								jsonObject = messageArray.getJSONObject(i);
								if (jsonObject != null) {
									MessageDynamic message = new MessageDynamic();
									if (jsonObject.has(idKey)) {
										message.updateTime = jsonObject.optLong(idKey);
									}
									if (jsonObject.has(msgTimeKey)) {
										message.dynamicId = jsonObject.optLong(msgTimeKey);
									}
									if (jsonObject.has(isNewKey)) {
										message.readFlag = jsonObject.optInt(isNewKey);
									}
									if (jsonObject.has(nicknameKey)) {
										message.nickName = jsonObject.optString(nicknameKey);
									}
									if (jsonObject.has(genderKey)) {
										message.dynamicType = jsonObject.optInt(genderKey);
									}
									if (jsonObject.has(portraitPathKey)) {
										// pathPrefix comes from this body's header if it has one,
										// otherwise from an earlier parse; if it was never set,
										// string concatenation writes "null" in front.
										message.title = pathPrefix + jsonObject.optString(portraitPathKey);
									}
									if (jsonObject.has(portraitPath128Key)) {
										message.portrait = pathPrefix + jsonObject.optString(portraitPath128Key);
									}
									if (jsonObject.has(userIdKey)) {
										message.userId = jsonObject.optLong(userIdKey);
									}
									if (jsonObject.has(targetKey)) {
										message.targetId = jsonObject.optLong(targetKey);
									}
									if (jsonObject.has(messageKey)) {
										message.imageUrl = jsonObject.optString(messageKey);
									}
                                    // commentId is only read for type 9
                                    if (messageType == 9 && jsonObject.has(commentIdKey)) {
                                        message.roomId = jsonObject.optLong(commentIdKey);
                                    }
                                    if (jsonObject.has(commentContentKey)) {
										message.content = jsonObject.optString(commentContentKey);
									}
									if (jsonObject.has(newsIdKey)) {
										message.createTime = jsonObject.optLong(newsIdKey);
									}

                                    dynamicList.add(message);
								}
							}
							break;

						// Other types leave every list untouched, but the header values read above
						// are kept.
						default:
							break;
						}
						
						
						
					}
				}

				// Reached only with tag 0.
				return tag;
			} else {
				// A body without TagCode returns -1, the same value as a parse failure below.
				return -1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

}
