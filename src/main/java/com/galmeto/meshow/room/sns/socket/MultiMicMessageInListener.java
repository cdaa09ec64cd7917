/*
 * Routes incoming multi-mic room messages to abstract callbacks. After the parent filter declines
 * a message, the tag selects how it is read. Member entries go through RoomMicMemberParser, audio
 * state goes through DateAutdioStateParser, and simple fields are read with opt getters that fall
 * back to defaults. Each recognised tag returns true; any other tag returns false.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.RoomMicMemberParser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.sns.socketparser.DateAutdioStateParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MultiMicMessageInListener extends FilterRoomMsgListener implements
		IMeshowVertMgr.IMicState {

	public MultiMicMessageInListener(RoomMessageListener listener) {
		super(listener);
	}

	@Override
	public boolean onRawJsonEvent(int tag, JSONObject message) {
		// Later cases run only for tags the parent did not claim.
		boolean isEventHandled = super.onRawJsonEvent(tag, message);
		if (isEventHandled) {
			return isEventHandled;
		}

		switch (tag) {
			/**
			 * 更新Mic成员信息
			 */
			case 61000004: {
				JSONArray list = message.optJSONArray("liveList");
				// A missing liveList skips the loop. Each entry has its own try, so one bad member
				// is reported and the rest are still delivered.
				for (int i = 0; list != null && i < list.length(); i++) {
					try {
						JSONObject liveUser = list.optJSONObject(i);
						RoomMicMemberParser parser = new RoomMicMemberParser(liveUser);
						parser.parseRoomMicMember();
						RoomMember member = parser.getMember();
						onMicMemberUpdated(member);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isEventHandled = true;
				break;
			}
			/**
			 * 通知用户进入房间
			 */
			case 61000010: {
				JSONObject json = message.optJSONObject("liveUser");
				RoomMicMemberParser parser = new RoomMicMemberParser(json);
				parser.parseRoomMicMember();
				RoomMember member = parser.getMember();
				// A joining member fires onMicMemberJoined first and then onMicMemberUpdated, so
				// subclasses see the join before the state update.
				onMicMemberJoined(member);
				onMicMemberUpdated(member);
				isEventHandled = true;
				break;
			}
			/**
			 * 更新联麦人的状态
			 */
			case 61000012: {
				JSONObject json = message.optJSONObject("liveUser");
				RoomMicMemberParser parser = new RoomMicMemberParser(json);
				parser.parseRoomMicMember();
				RoomMember member = parser.getMember();
				onMicMemberUpdated(member);
				isEventHandled = true;
				break;
			}

			/**
			 * 踢出Mic成员
			 */
			case 61000013: {
				// Missing fields arrive as 0 because optLong and optInt default to zero.
				onUserRemoved(message.optLong("userId"), message.optInt("reason"));
				isEventHandled = true;
				break;
			}

			/**
			 * 设置用户类型
			 */
			case 61000021: {
				onUserTypeChanged(message.optLong("userId"), message.optInt("type"));
				isEventHandled = true;
				break;
			}

			/**
			 * 设置用户状态
			 */
			case 61000023: {
				onUserFlagChanged(message.optLong("userId"), message.optInt("state"));
				isEventHandled = true;
				break;
			}

			/**
			 * 禁麦同步
			 */
			case 61100012: {
				DateAutdioStateParser parser = new DateAutdioStateParser(message);
				parser.parseState();
				onUserStateChanged(parser.getUserId(), parser.getAudioState());
				isEventHandled = true;
				break;
			}
			/**
			 * 房间模式
			 */
			case 61000003: {
				// Only roomLiveMode 2 reports true. A missing field defaults to 0 and therefore
				// reports false.
				onLiveModeChanged(message.optInt("roomLiveMode", 0) == 2 ? true : false);
				isEventHandled = true;
				break;
			}

			/**
			 * 模板变更
			 */
			case 61000015: {
				onTemplateChanged(message.optInt("templateId", 0));
				isEventHandled = true;
				break;
			}

			/**
			 * 机位布局
			 */
			case 61000018: {
				JSONArray data = message.optJSONArray("positions");
				JSONArray hideData = message.optJSONArray("hide");
				// A missing fullScreen gives 0, and missing arrays give empty lists rather than
				// null.
				long fullScreen = message.optLong("fullScreen", 0);
				ArrayList<Long> positionSet = new ArrayList<Long>();
				ArrayList<Long> hide = new ArrayList<Long>();
				if (data != null) {
					try {
						for (int i = 0; i < data.length(); i++) {
							// If an entry fails to read as a long, the loop stops silently. The
							// list keeps the entries before it, so [4, "x", 6] yields [4].
							positionSet.add(data.getLong(i));
						}
					} catch (Exception e) {
					}
				}

				if (hideData != null) {
					try {
						for (int i = 0; i < hideData.length(); i++) {
							hide.add(hideData.getLong(i));
						}
					} catch (Exception e) {
					}
				}
				onPositionLayout(fullScreen, positionSet, hide);
				isEventHandled = true;
				break;
			}

			case 20020102: {
				onMicReset();
				isEventHandled = true;
				break;
			}

			case 35: {
				onSocketReset();
				isEventHandled = true;
				break;
			}

			/**
			 * 频道变更
			 */
			case 38: {
				// optString yields an empty string when channelId is missing.
				onChannelChanged(message.optString("channelId"));
				isEventHandled = true;
				break;
			}

			case 61000000: {
				onMicStateRequested();
				isEventHandled = true;
				break;
			}

			case 61000005: {
				onErrorCode(message.optInt("code"));
				isEventHandled = true;
				break;
			}

			case 61000011: {
				onExitReason(message.optInt("reason"));
				// After the subclass is told the exit reason, the application is switched to
				// background via KKCommonApplication.
				KKCommonApplication.getInstance().setBackground();
				isEventHandled = true;
				break;
			}

			case 61000007: {
				onChannelIdChanged(message.optString("channelId"));
				isEventHandled = true;
				break;
			}

			default:
				break;
		}

		return isEventHandled;
	}

	/**
	 * 更新（增加、减少、状态）Mic成员
	 */
	public abstract void onMicMemberUpdated(RoomMember roomMember);

	/**
	 * Mic成员加入
	 */
	public abstract void onMicMemberJoined(RoomMember roomMember);

	protected abstract void onMicReset();

	public abstract void onErrorCode(int code);

	public abstract void onUserStateChanged(long userId, int audioState);

	protected abstract void onUserRemoved(long userId, int reason);

	protected abstract void onUserTypeChanged(long userId, int type);

	protected abstract void onUserFlagChanged(long userId, int state);

	protected abstract void onLiveModeChanged(boolean isAudioMode);

	protected abstract void onTemplateChanged(int templateId);

	protected abstract void onPositionLayout(long fullScreen, ArrayList<Long> positions, ArrayList<Long> hide);

	protected abstract void onSocketReset();

	protected abstract void onChannelChanged(String channelId);

	protected abstract void onMicStateRequested();

	protected abstract void onExitReason(int reason);

	protected abstract void onChannelIdChanged(String channelId);
}
