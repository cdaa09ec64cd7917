/*
 * Turns one page of a single message box category into typed message objects. Before calling
 * parseBody, the caller sets messageType and accountUserId. parseBody then rebuilds messages and
 * reads TagCode as the return code. Only when that code is 0 and both fields are positive does it
 * read total, lastReadTime and pathPrefix and build one message per messageList entry, with the
 * message class chosen by messageType. Exceptions are printed, and the code already read is
 * returned, so a failure part way through the list can still return 0 with the entries built so
 * far.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.AbstractMsg;
import com.galmeto.kkcommon.struct.BulletinMsg;
import com.galmeto.kkcommon.struct.DynamicMsg;
import com.galmeto.kkcommon.struct.EventNoteMsg;
import com.galmeto.kkcommon.struct.LeaveMsg;
import com.galmeto.kkcommon.struct.SecretaryMsg;
import com.galmeto.kkcommon.struct.SystemMsg;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMessageBoxDetailedParser extends Parser{

	/**
	 * Created anew at the start of every parseBody call, so it is non-null after any call and
	 * never mixes results from an earlier response.
	 */
	public List<AbstractMsg> messages;

	/**
	 * 当前类型 1为留言消息，2为秘书消息，4为系统消息，5为活动消息，6为官方公告，3和9为动态
	 */
	public int messageType;

	/** 请求的用户Id值 */
	public long accountUserId;

	/** 动态的目标Id值 */
	public long targetId;

	/**
	 * Set from the total key only when the code is 0 and both messageType and accountUserId are
	 * positive; otherwise it keeps its previous value.
	 */
	public int total;

	public Long lastReadTime;
	
	/**
	 * Prepended with no separator to portrait_path_48 for types 1, 2, 3 and 9; the img values of
	 * types 4, 5 and 6 are used as given.
	 */
	public String pathPrefix;

	@Override
	public long parseBody( String jsonStr)
	{
		// Stays -1 when TagCode is absent or the text is not valid JSON.
		long retCode = -1;
		try
		{
			messages = new ArrayList<AbstractMsg>();

			json = new JSONObject(jsonStr);
			
			if (json.has("TagCode"))
			{
				String code = json.getString("TagCode");
				if (code != null)
				{
					retCode = Long.parseLong(code);
				}
	
				if (retCode == 0) 
				{
					// If either value is zero or negative, a 0 code is returned with an empty list
					// and total, lastReadTime and pathPrefix unchanged.
					if (messageType > 0 && accountUserId > 0) 
					{
						total = getInt2("total");
						lastReadTime = getLong2("lastReadTime");
						pathPrefix = getString("pathPrefix"); 

						if (json.has("messageList")) 
						{
							JSONArray jsonArray = json.getJSONArray("messageList");
							for (int i = 0; i < jsonArray.length(); i++) 
							{
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								AbstractMsg msg = null;
								
								// Every branch stores accountUserId and inverts isnew into the
								// read flag: isnew 0 gives mReadflag 1, and any other value gives
								// 0.
								switch(messageType) {
								case 1:
									msg = new LeaveMsg();
									((LeaveMsg) msg).mAccountUserId = accountUserId;
									((LeaveMsg) msg).userId = getLongFrom(jsonObject, "userId");
									((LeaveMsg) msg).mTitle = getStringFrom(jsonObject, "nickname");
									// Without portrait_path_48 the thumbnail stays unset rather
									// than being set to the bare prefix.
									if (jsonObject.has("portrait_path_48")) {
										String portrait = pathPrefix + getStringFrom(jsonObject, "portrait_path_48");
										((LeaveMsg) msg).mThumb = portrait;
									}
									
									((LeaveMsg) msg).mContent = getStringFrom(jsonObject, "message");
									((LeaveMsg) msg).mTime = getLongFrom(jsonObject, "msgtime");
									((LeaveMsg) msg).mReadflag = getIntFrom(jsonObject, "isnew") == 0 ? 1 : 0;
									((LeaveMsg) msg).mMsgId = getLongFrom(jsonObject, "id");
									break;
								case 2:
									msg = new SecretaryMsg();
									((SecretaryMsg) msg).mAccountUserId = accountUserId;
									((SecretaryMsg) msg).msgType = getIntFrom(jsonObject, "gender");
									((SecretaryMsg) msg).sendTime = getLongFrom(jsonObject, "userId");
									((SecretaryMsg) msg).mTitle = getStringFrom(jsonObject, "nickname");
									if (jsonObject.has("portrait_path_48")) {
										String portrait = pathPrefix + getStringFrom(jsonObject, "portrait_path_48");
										((SecretaryMsg) msg).mThumb = portrait;
									}
									((SecretaryMsg) msg).mContent = getStringFrom(jsonObject, "message");
									((SecretaryMsg) msg).mTime = getLongFrom(jsonObject, "msgtime");
									((SecretaryMsg) msg).mReadflag = getIntFrom(jsonObject, "isnew") == 0 ? 1 : 0;
									((SecretaryMsg) msg).mMsgId = getLongFrom(jsonObject, "id");
									break;
								case 4:
									msg = new SystemMsg();
									((SystemMsg) msg).mAccountUserId = accountUserId;
									((SystemMsg) msg).mTitle = getStringFrom(jsonObject, "title");
									if (jsonObject.has("img"))
									{
									    ((SystemMsg) msg).mThumb = getStringFrom(jsonObject, "img");
									}
									// img goes to the thumbnail and img_large to the separate
									// content field, while the text kept in mContent comes from
									// describe.
									if (jsonObject.has("img_large"))
									{
                                        ((SystemMsg) msg).content = getStringFrom(jsonObject, "img_large");
									}
									((SystemMsg) msg).mContent = getStringFrom(jsonObject, "describe");
									((SystemMsg) msg).mTime = getLongFrom(jsonObject, "msgtime");
									((SystemMsg) msg).mReadflag = getIntFrom(jsonObject, "isnew") == 0 ? 1 : 0;
									((SystemMsg) msg).mMsgId = getLongFrom(jsonObject, "id");
									break;
								case 5:
									msg = new EventNoteMsg();
									((EventNoteMsg) msg).mAccountUserId = accountUserId;
									((EventNoteMsg) msg).mTitle = getStringFrom(jsonObject, "title");
									if (jsonObject.has("img")) {
										String portrait = getStringFrom(jsonObject, "img");
										((EventNoteMsg) msg).mThumb = portrait;
									}
									((EventNoteMsg) msg).mContent = getStringFrom(jsonObject, "message");
									((EventNoteMsg) msg).mTime = getLongFrom(jsonObject, "msgtime");
									((EventNoteMsg) msg).mReadflag = getIntFrom(jsonObject, "isnew") == 0 ? 1 : 0;
									((EventNoteMsg) msg).mMsgId = getLongFrom(jsonObject, "id");
									((EventNoteMsg) msg).noteContent = getStringFrom(jsonObject, "activityURL");
									break;
								case 6:
									msg = new BulletinMsg();
									((BulletinMsg) msg).mAccountUserId = accountUserId;
									((BulletinMsg) msg).mTitle = getStringFrom(jsonObject, "title");
									if (jsonObject.has("img")) {
										String portrait = getStringFrom(jsonObject, "img");
										((BulletinMsg) msg).mThumb = portrait;
									}
									((BulletinMsg) msg).mContent = getStringFrom(jsonObject, "message");
									((BulletinMsg) msg).mTime = getLongFrom(jsonObject, "msgtime");
									((BulletinMsg) msg).mReadflag = getIntFrom(jsonObject, "isnew") == 0 ? 1 : 0;
									((BulletinMsg) msg).mMsgId = getLongFrom(jsonObject, "id");
									((BulletinMsg) msg).noteContent = getStringFrom(jsonObject, "activityURL");
									break;
								case 3:
								case 9:
									msg = new DynamicMsg();
									((DynamicMsg) msg).dynamicType = getIntFrom(jsonObject, "gender");
									((DynamicMsg) msg).mAccountUserId = accountUserId;
									((DynamicMsg) msg).createTime = getLongFrom(jsonObject, "userId");
									((DynamicMsg) msg).dynamicId = getLongFrom(jsonObject, "newsid");
									((DynamicMsg) msg).mTitle = getStringFrom(jsonObject, "nickname");
									if (jsonObject.has("portrait_path_48")) {
										String portrait = pathPrefix + getStringFrom(jsonObject, "portrait_path_48");
										((DynamicMsg) msg).mThumb = portrait;
									}
									// targetId is a parser field, so after the loop it holds the
									// target of the last type 3 or 9 entry.
									targetId = getLongFrom(jsonObject, "target");
									((DynamicMsg) msg).commentCount = targetId;
									String words = getStringFrom(jsonObject, "message");
									// When the entry targets the id from
									// getShareCurrentSelectTietuId and has text, the first match
									// of the stored nickname is replaced by the default title;
									// otherwise the message is kept as sent.
									if(targetId == MeshowSetting.getInstance().getShareCurrentSelectTietuId() && !TextUtils.isEmpty(words)) {
										((DynamicMsg) msg).mContent = Util.replaceFirstMatch(words, MeshowSetting.getInstance().getNickName(), MeshowSetting.getInstance().getDefaultTitle());
									} else {
										((DynamicMsg) msg).mContent = getStringFrom(jsonObject, "message");
									}
									((DynamicMsg) msg).mTime = getLongFrom(jsonObject, "msgtime");
									((DynamicMsg) msg).mReadflag = getIntFrom(jsonObject, "isnew") == 0 ? 1 : 0;
									((DynamicMsg) msg).mMsgId = getLongFrom(jsonObject, "id");
									break;
								default:
									break;
								}
								
								// msg is null only for types other than 1 to 6 and 9, so such
								// entries are dropped.
								if (msg != null)
								{
									messages.add(msg);
								}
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
		
		return retCode;
	}
	
}
