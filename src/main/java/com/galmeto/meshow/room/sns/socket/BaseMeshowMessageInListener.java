/*
 * Routes incoming room socket messages, each identified by an integer tag and carrying a JSON
 * body, to typed callback hooks. onRawJsonEvent passes every message to handleMessage, whose
 * switch either builds a parser for the tag or reads fields straight from the JSON, then calls the
 * matching hook with the result. Subclasses supply behaviour by implementing the abstract hooks;
 * deprecated and optional hooks default to empty bodies so they need not be overridden. The
 * boolean result tells the caller whether the tag counted as processed: unknown tags, several
 * handled tags and any exception all yield false. The only instance state is runwayEnabled, fixed
 * at construction, which gates runway messages.
 */
package com.galmeto.meshow.room.sns.socket;

import android.text.TextUtils;

import com.galmeto.bangim.frame.model.IMUserUpdateModel;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.socket.GiftWinParser;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.ComboGiftAnimationParser;
import com.galmeto.kkcommon.sns.socket.parser.ConfirmReportParser;
import com.galmeto.kkcommon.sns.socket.parser.FlayMessageParser;
import com.galmeto.kkcommon.sns.socket.parser.ObjectSocketBaseParser;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomChangeParser;
import com.galmeto.kkcommon.sns.socket.parser.ProgramChangeFailParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMsgDeleveryParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMsgShareChestParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomOwnerParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomPluginDifferentParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomShareMsgParser;
import com.galmeto.kkcommon.sns.socket.parser.StockTietuParser;
import com.galmeto.kkcommon.struct.RoomAlphaVideoBean;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomSvgaBean;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.breakingnews.GiftBreakingNewsFilter;
import com.galmeto.meshow.room.breakingnews.news.SettingBreakingNews;
import com.galmeto.meshow.room.runway.MeshowFlyWayParser;
import com.galmeto.meshow.room.runway.NormalRunwayItem;
import com.galmeto.meshow.room.sns.socketparser.GetGuardParser;
import com.galmeto.meshow.room.sns.socketparser.GuardInfoParser;
import com.galmeto.meshow.room.sns.socketparser.InviteNickNameParser;
import com.galmeto.meshow.room.sns.socketparser.InvitePropParser;
import com.galmeto.meshow.room.sns.socketparser.LimitMsgParser;
import com.galmeto.meshow.room.sns.socketparser.PublicHistoryMessageParser;
import com.galmeto.meshow.room.sns.socketparser.RedPacketDetailsParser;
import com.galmeto.meshow.room.sns.socketparser.RedPacketGiftParser;
import com.galmeto.meshow.room.sns.socketparser.RedPacketParser;
import com.galmeto.meshow.room.sns.socketparser.RedPacketRobResultParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshActivityRankParser;
import com.galmeto.meshow.room.sns.socketparser.RefreshAttentionNumParser;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;
import com.galmeto.meshow.room.sns.socketparser.RoomParkParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankParser;
import com.galmeto.meshow.room.sns.socketparser.RoomRankRefreshParser;
import com.galmeto.meshow.room.sns.socketparser.RoomSeatParser;
import com.galmeto.meshow.room.sns.socketparser.RoomStarRankParser;
import com.galmeto.meshow.room.sns.socketparser.SongsMsgParser;
import com.galmeto.meshow.room.sns.socketparser.UserLevelParser;
import com.galmeto.meshow.room.struct.InvitedProp;
import com.galmeto.meshow.room.struct.RedPacket;
import com.galmeto.meshow.room.struct.RedPacketGift;
import com.galmeto.meshow.room.struct.RoomPark;
import com.galmeto.meshow.room.struct.RoomRank;
import com.galmeto.meshow.room.struct.RoomSeat;
import com.galmeto.meshow.room.struct.VoteInfo;
import com.galmeto.meshow.struct.BoxWinResult;
import com.galmeto.meshow.struct.ExpressionRainBean;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.H5DialogInfo;
import com.galmeto.meshow.struct.NobilityAniBean;
import com.galmeto.meshow.struct.RoomActivityBean;
import com.galmeto.meshow.struct.UserUpdateMoneyChangeBean;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Socket消息派发器
 */
public abstract class BaseMeshowMessageInListener implements RoomMessageListener {
	/**
	 * Log tag used for the per-message trace in handleMessage.
	 */
	private static final String TAG = "BaseMeshowMessageInListener";
	/**
	 * Decides whether tag 50010102 runway messages are parsed here; when false, handleMessage
	 * returns false for that tag without touching the body.
	 */
	private final boolean runwayEnabled;

	protected static final int ON_USER_LV = 10010202;

	protected static final int ON_GUARD_INFO = 10010367;

	protected static final int ON_GET_GUARD = 10010366;

	public static final int ON_ROOM_PWD_CHANGE = 10010319;

	public static final int ON_ROOM_MEMBER_LIST = 10010212;

	public static final int ON_SONGS_MSG = 10010216;

	public static final int ON_NOTICE_RECEIVED = 10010229;

	public static final int ON_NOTICE_DISMISSED = 10010219;

	public static final int ON_ANNOUNCEMENT = 10010248;

	/**
	 * Tags 5, 8, 9 and 10, together with the literal tag 11, share one path that forwards only the
	 * tag number to onRoomEvent and ignores the body.
	 */
	protected static final int ON_SHOW_STATE = 5;

	protected static final int ON_OWNER_INFO = 8;

	protected static final int ON_USER_KICKED = 9;

	protected static final int ON_USER_BLACK = 10;

	protected static final int ON_ROOM_STATE_REFRESH = 29;

	protected static final int ON_STOCK_TIETU = 10010374;

	protected static final int ON_PROGRAM_CHANGE_FAILED = 10010423;

	protected static final int ON_PLUGIN_DIFFERENT = 10010424;

	protected static final int ON_ROOM_MODE_CHANGED = 10010425;

	protected static final int ON_PARK_LIST = 50010201;

	public static final int ON_MEMBER_MUTED = 10010223;
	public static final int ON_MEMBER_UNMUTED = 10010224;

	protected static final int ON_DELIVERY_DONE = 10010821;

	protected static final int ON_SERVER_EVENT = 20020120;

	public static final int ON_ROOM_SEAT = 10010239;

	public static final int PUBLIC_HISTORY_MSG = 10010264;

	public static final int ON_ROOM_ATTENTION_NUM_REFRESH = 10010321;

	public static final int ON_ROOM_RANK_REFRESH = 10010240;

	public static final int ACTIVITY_USER_NUM_REFRESH = 10010322;

	protected static final int ON_OPEN_KEY_BOARD = 10010323;

	protected static final int ON_ROOM_ACTIVITY = 10040004;

	protected static final int ON_ROOM_RED_PACKET_ROB_RESULT = 10010275;// 红包结果

	protected static final int ON_ROOM_ENVELOPES_GIFT = 10010273;// 获得红包礼物列表

	protected static final int ON_ROOM_ENVELOPES_LIST = 10010276;// 房间红包列表

	protected static final int ON_ENVELOPES_DETAILS_LIST = 10010277;// 红包详情列表

	protected static final int ON_FLAG_CHANGE_TO_1 = 10010234;

	protected static final int ON_FLAG_CHANGE_TO_6 = 10010235;

	protected static final int ON_INVITE_PROP = 10010314;

	protected static final int ON_ROOM_LOCK_CHANGED = 10010308;// 房间锁定设置修改

    protected static final int ON_H5DIALOG = 10010826;

	public static final int IM_FLY_MSG = 10010324;


    /**
     * Lets a subclass opt in to runway handling; the value cannot change afterwards because the
     * field is final.
     */
    public BaseMeshowMessageInListener(boolean runwayEnabled) {
        this.runwayEnabled = runwayEnabled;
    }

    /**
     * Default listener with runway handling turned off.
     */
    public BaseMeshowMessageInListener() {
        this.runwayEnabled = false;
    }

	/**
	 * Single dispatch point for every tag; returns true only when the chosen case sets isProcessed
	 * and no exception escapes the switch.
	 */
	private boolean handleMessage(int key, JSONObject jo) {
		// Traces every incoming tag before dispatch, including tags that fall through to default.
		Log.logHttpReturn(TAG, "msgTag = " + key);
		// Starts false, so any case that never sets it, and the default branch, report the message
		// as unprocessed to the caller.
		boolean isProcessed = false;
		try {
			switch (key) {
				case ON_SHOW_STATE:
				case ON_OWNER_INFO:
				case ON_USER_KICKED:
				case ON_USER_BLACK:
				// Tag 11 has no named constant, but it is grouped with the room events and is
				// forwarded as its raw number.
				case 11:
					onRoomEvent(key);
					isProcessed = true;
					break;
				// Only a signal; nothing is read from the body, so a null jo is harmless here.
				case ON_ROOM_STATE_REFRESH:
					onRoomStateRefresh();
					isProcessed = true;
					break;
				// The parsed GuardInfo is taken out and handed on before releaseJson is called on
				// the parser.
				case ON_GUARD_INFO:
					GuardInfoParser guardInfoParser = new GuardInfoParser(jo);
					guardInfoParser.parseGuardInfo();
					onGuardInfo(guardInfoParser.getGuardInfo());
					guardInfoParser.releaseJson();
					isProcessed = true;
					break;

				// Unlike the guard-info case, the whole parser is handed to the hook, so the
				// subclass reads the fields it needs from it.
				case ON_GET_GUARD:
					GetGuardParser getGuardParser = new GetGuardParser(jo);
					getGuardParser.parseGuardFields();
					onGuardGot(getGuardParser);
					isProcessed = true;
					break;

				// Accepted and marked processed with no callback, so the caller treats it as
				// consumed.
				case 10010368:
					isProcessed = true;
					break;

				case ON_USER_LV:
					UserLevelParser parser = new UserLevelParser(jo);
					parser.parse();
					onUserLevel(parser.getLevel());
					isProcessed = true;
					break;
				// Tags 10010206 and ON_ROOM_MEMBER_LIST parse the body the same way but go to
				// separate hooks, onRoomMemberListAll and onRoomMemberList.
				case 10010206:
					RoomMemListParser allParser = new RoomMemListParser(jo);
					allParser.parseMembers();
					onRoomMemberListAll(allParser);
					isProcessed = true;
					break;
				case ON_ROOM_MEMBER_LIST:
					RoomMemListParser listParser = new RoomMemListParser(jo);
					listParser.parseMembers();
					onRoomMemberList(listParser);
					isProcessed = true;
					break;
				// Three tags share one parser and one hook; the hook cannot tell which of
				// 10010216, 10010217 or 10010218 arrived unless the parser records it.
				case ON_SONGS_MSG:
				case 10010217:
				case 10010218:
					SongsMsgParser songParser = new SongsMsgParser(jo);
					songParser.parse();
					onSongsMessage(songParser);
					isProcessed = true;
					break;

				case ON_NOTICE_DISMISSED:
					if (jo.has("c")) {
						try {
							jo.getString("c");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					onNoticeDismissed();
					isProcessed = true;
					break;

				// The braces scope this content variable so it does not clash with the one
				// declared in the ON_NOTICE_RECEIVED case.
				case ON_ANNOUNCEMENT: {
					// Stays null when the body has no "a" field or reading it fails, and
					// onAnnouncement is still called with that null.
					String content = null;
					if (jo.has("a")) {
						try {
							content = jo.getString("a");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					onAnnouncement(content);
					isProcessed = true;
				}
				break;

				// Mute and unmute share one parser; only the mute hook also receives the interval,
				// chosen by comparing key with ON_MEMBER_MUTED.
				case ON_MEMBER_MUTED:
				case ON_MEMBER_UNMUTED:
					LimitMsgParser mutedParser = new LimitMsgParser(jo);
					mutedParser.parseFields();
					if (key == ON_MEMBER_MUTED)
						onMemberMuted(mutedParser.getSender(), mutedParser.getReceiver(), mutedParser.getContent(), mutedParser.getInterval());
					else
						onMemberUnmuted(mutedParser.getSender(), mutedParser.getReceiver(), mutedParser.getContent());
					isProcessed = true;
					break;

				// Both fields are optional; because they are read inside one try, a failure on
				// noticeContent also leaves noticeHref null, and the hook is still called.
				case ON_NOTICE_RECEIVED:

					String content = null;
					String noticeHref = null;
					try {
						if (jo.has("noticeContent")) {
							content = jo.getString(("noticeContent"));
						}
						if (jo.has("noticeHref")) {
							noticeHref = jo.getString("noticeHref");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					onNoticeReceived(content, noticeHref);
					isProcessed = true;
					break;

				// Tag 10010233 hands the whole rank parser to onRoomRank after parsing.
				case 10010233:
					RoomRankParser roomRankParser = new RoomRankParser(jo);
					roomRankParser.parse();
					onRoomRank(roomRankParser);
					isProcessed = true;
					break;

				// Consumed with no callback, like 10010368.
				case 10010263:
					isProcessed = true;
					break;

				// Logs the full body before parsing, so large history payloads appear in the log
				// in full.
				case PUBLIC_HISTORY_MSG:
					Log.logHttpReturn(TAG, "llll ON_ROOM_PUBLIC_HISTORY_MSG jo: " + jo.toString());
					// This parser needs the application context as well as the JSON, taken from
					// the KKCommonApplication singleton.
					PublicHistoryMessageParser historyParser = new PublicHistoryMessageParser(KKCommonApplication.getInstance(), jo);
					historyParser.parseMessages();
					onPublicHistory(historyParser.getMessages());
					isProcessed = true;
					break;

				// The red packet cases follow one order: parse, pass the extracted list or object
				// to the hook, then clear the parser's JSON.
				case ON_ROOM_ENVELOPES_LIST:
					RedPacketParser redPacketParser = new RedPacketParser(jo);
					redPacketParser.fetchAndParse();
					onRedPacketList(redPacketParser.getPackets());
					redPacketParser.clearJson();
					isProcessed = true;
					break;

				case ON_ROOM_ENVELOPES_GIFT:
					RedPacketGiftParser redPacketGiftParser = new RedPacketGiftParser(jo);
					redPacketGiftParser.parseGifts();
					onRedPacketGiftList(redPacketGiftParser.getGifts());
					redPacketGiftParser.clearJson();
					isProcessed = true;
					break;
				case ON_ROOM_RED_PACKET_ROB_RESULT:
					RedPacketRobResultParser robResultParser = new RedPacketRobResultParser(jo);
					robResultParser.parseResult();
					onRedPacketRobResult(robResultParser.getRedPacket());
					robResultParser.clearJson();
					isProcessed = true;
					break;

				// Passes both the parsed packet list and the portrait path the parser extracted
				// alongside it.
				case ON_ENVELOPES_DETAILS_LIST:
					RedPacketDetailsParser detailsParser = new RedPacketDetailsParser(jo);
					detailsParser.parseFields();
					onRedPacketDetails(detailsParser.getPackets(), detailsParser.getPortraitPath());
					detailsParser.releaseJson();
					isProcessed = true;
					break;

				case ON_ROOM_RANK_REFRESH:
					RoomRankRefreshParser rankParser = new RoomRankRefreshParser(jo);
					rankParser.parseRank();
					onRoomRankRefresh(rankParser);
					isProcessed = true;
					break;

				// Goes to the deprecated updateSeats hook, which is empty unless a subclass
				// overrides it.
				case ON_ROOM_SEAT:
					final RoomSeatParser roomSeatParser = new RoomSeatParser(jo);
					roomSeatParser.parseSeats();
					updateSeats(roomSeatParser.getSeats());
					isProcessed = true;
					break;

				// Builds a RedPacket field by field from the raw body; each field is set only when
				// its key is present, so absent keys leave the object's defaults.
				case 10010274:
					Log.logDoTaskMsgIn(TAG, "RedPacket newGiftRed jo= " + jo);
					try {
						RedPacket redPacket = new RedPacket();
						if (jo.has("redPaperId")) {
							redPacket.giftUrl = jo.getString("redPaperId");
						}
						if (jo.has("sUserId")) {
							redPacket.redPacketId = jo.getLong("sUserId");
						}
						if (jo.has("sNickname")) {
							redPacket.title = jo.getString("sNickname");
						}
						// The portrait is only set when present, and is turned into a URL by
						// joining the global prefix, the path and the "!60" suffix.
						if (jo.has("sPortrait") && jo.getString("sPortrait") != null) {
							redPacket.senderIcon = Global.getPortraitUrlPrefix() + jo.getString("sPortrait") + "!60";
						}
						if (jo.has("sRichLevel")) {
							redPacket.type = jo.getInt("sRichLevel");
						}
						// A present but empty sPropList is logged as an error and leaves that
						// field unset; otherwise the string is parsed as a JSON array and passed
						// to Util.findTargetCode.
						if (jo.has("sPropList")) {
							String sPropList = jo.getString("sPropList");
							if (!TextUtils.isEmpty(sPropList)) {
								JSONArray jArray = new JSONArray(sPropList);
								redPacket.status = Util.findTargetCode(jArray);
							} else {
								Log.logError(TAG, "no propList value");
							}
						}
						if (jo.has("giveTime")) {
							redPacket.amount = jo.getLong("giveTime");
						}
						if (jo.has("moneyCount")) {
							redPacket.totalAmount = jo.getLong("moneyCount");
						}
						if (jo.has("redCount")) {
							redPacket.remainCount = jo.getInt("redCount");
						}
						// Any JSONException above, such as a non-numeric value for a long or int
						// field or an invalid sPropList array, skips this call entirely.
						onRedPacketGiftNew(redPacket);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Marked processed even when parsing failed and no callback ran.
					isProcessed = true;
					break;

				// The invited prop is handed to the hook before the parser releases its JSON.
				case ON_INVITE_PROP:
					InvitePropParser invitePropParser = new InvitePropParser(jo);
					invitePropParser.parseInvitedProp();
					onInvitePropReceived(invitePropParser.getInvitedProp());
					invitePropParser.releaseJson();
					isProcessed = true;
					break;
				case ON_ROOM_LOCK_CHANGED:
					onRoomLockChanged();
					isProcessed = true;
					break;

				// The hook receives old nickname, new nickname and user id, in that order.
				case 10010317:
					InviteNickNameParser inviteNickNameParser = new InviteNickNameParser(jo);
					inviteNickNameParser.parseFields();
					onInviteNickName(inviteNickNameParser.getOldNickname(),
							inviteNickNameParser.getNewNickname(), inviteNickNameParser.getUserId());
					isProcessed = true;
					break;

				// Both tags go to one hook with a boolean: 10010234 passes true and 10010235
				// passes false.
				case ON_FLAG_CHANGE_TO_1:
				case ON_FLAG_CHANGE_TO_6:
					// optLong returns 0 when userId is absent, so the hook may receive 0.
					long userId = jo.optLong("userId");
					onFlagChange(key == ON_FLAG_CHANGE_TO_1, userId);
					isProcessed = true;
					break;

				// This tag is dispatched to onBatchResult with the total and failed counts from
				// the body.
				case ON_ROOM_PWD_CHANGE:
					int total = jo.optInt("total");
					// "failed" is required while "total" defaults to 0: a body such as
					// {"total":5,"failed":2} gives onBatchResult(5, 2), but a body with no
					// "failed" throws, skips the hook and returns false.
					int fails = jo.getInt("failed");
					onBatchResult(total, fails);
					isProcessed = true;
					break;

				// The hook receives the parser itself after parseAttention has run.
				case ON_ROOM_ATTENTION_NUM_REFRESH:
					RefreshAttentionNumParser refreshAttentionNumParser = new RefreshAttentionNumParser(jo);
					refreshAttentionNumParser.parseAttention();
					onAttentionNumRefresh(refreshAttentionNumParser);
					isProcessed = true;
					break;

				case ACTIVITY_USER_NUM_REFRESH:
					RefreshActivityRankParser refreshActivityRankParser = new RefreshActivityRankParser(jo);
					refreshActivityRankParser.parseRank();
					refreshActivityRankParser.reset();
					isProcessed = true;
					break;

				// The hook runs only when "url" is present; the message counts as processed either
				// way.
				case ON_OPEN_KEY_BOARD:
					if (jo.has("url")) {
						try {
							onOpenUrl(jo.getString("url"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					isProcessed = true;
					break;


				// Hands sender, receiver and message text from the parser to onFlyMessage.
				case IM_FLY_MSG:
					FlayMessageParser flayMessageParser = new FlayMessageParser(jo);
					flayMessageParser.parse();
					onFlyMessage(flayMessageParser.getSender(), flayMessageParser.getReceiver(), flayMessageParser.getMessage());
					isProcessed = true;
					break;


				// Braces scope the runway locals to this case.
				case 50010102: {
					// Returning here bypasses isProcessed, so a disabled listener reports runway
					// messages as unprocessed.
					if (!runwayEnabled) {
						return false;
					}
					MeshowFlyWayParser runwayParser = new MeshowFlyWayParser(
							KKCommonApplication.getInstance(), jo);
					runwayParser.parseMessages();

					// Parsing needs the application context; the full item list is reported before
					// any per-item filtering.
					ArrayList<NormalRunwayItem> runwayItems = runwayParser
							.getRunwayItems();
					// onRunwayList gets every parsed item, while onRunwayItem below gets only
					// those that pass the breaking-news filter.
					onRunwayList(runwayItems);

					// Null entries fail the instanceof test and are skipped.
					for (int i = 0; i < runwayItems.size(); i++) {
						Object item = runwayItems.get(i);
						// GiftBreakingNewsFilter is a shared singleton, so its shouldShow answer
						// depends on state outside this listener.
						if (item instanceof NormalRunwayItem && GiftBreakingNewsFilter.getInstance().shouldShow((NormalRunwayItem) item)) {
							onRunwayItem((NormalRunwayItem) item);
						}
					}

					// Each gift-win parser found in the runway message is forwarded with isRunway
					// set to true.
					if (runwayParser.getGiftWinParsers() != null && runwayParser.getGiftWinParsers().size() > 0) {
						for (int i = 0; i < runwayParser.getGiftWinParsers().size(); i++) {
							onGiftWin(runwayParser.getGiftWinParsers().get(i), true);
						}
					}

					isProcessed = true;
				}
				break;

				// The hook runs, but isProcessed stays false, so onRawJsonEvent returns false for
				// this tag.
				case ON_ROOM_ACTIVITY:
					// The empty braces create an anonymous subclass, which keeps RoomActivityBean
					// recorded as the generic type argument of its superclass at runtime.
					ObjectSocketBaseParser<RoomActivityBean> roomActivityParser = new ObjectSocketBaseParser<RoomActivityBean>(jo) {
					};
					roomActivityParser.parseFields();
					onRoomActivity(roomActivityParser.data);
					break;

				// Forwards the parsed reason, room source and description, then calls release on
				// the parser; isProcessed stays false.
				case ON_PROGRAM_CHANGE_FAILED:
					ProgramChangeFailParser programChangeFailParser = new ProgramChangeFailParser(jo);
					programChangeFailParser.parse();
					onProgramChangeFailed(programChangeFailParser.reason, programChangeFailParser.roomSource, programChangeFailParser.desc);
					programChangeFailParser.release();
					break;
				case ON_PLUGIN_DIFFERENT:
					RoomPluginDifferentParser roomPluginParser = new RoomPluginDifferentParser(jo);
					roomPluginParser.parsePlugState();
					onPluginDifferent(roomPluginParser.currentPlug, roomPluginParser.shouldPlug);
					roomPluginParser.parse();
					break;
				// Explicitly checks for a null body and a missing roomMode; in either case no hook
				// runs. The case never sets isProcessed.
				case ON_ROOM_MODE_CHANGED:
					if (jo != null && jo.has("roomMode")) {
						onRoomModeChanged(jo.getInt("roomMode"));
					}
					break;
				// Not marked processed, so the caller receives false even though onGiftChanged
				// ran.
				case 10010437:
					onGiftChanged(jo.optInt("giftId", -1));
					break;
				// Body is ignored; the deprecated onServerEvent hook is empty by default.
				case ON_SERVER_EVENT:
					onServerEvent();
					isProcessed = true;
					break;
				// Reaches the deprecated onParkList hook, which is empty unless overridden.
				case ON_PARK_LIST:
					RoomParkParser roomParkParser = new RoomParkParser(jo);
					roomParkParser.parseParks();
					onParkList(roomParkParser.getParks());
					isProcessed = true;
					break;
				// Forwards the tag number with -1 as the second value to onIntPairC; the body is
				// not read.
				case 50010202:
					onIntPairC(key, -1);
					isProcessed = true;
					break;

				// The hook receives the parser after parseBody has run.
				case ON_STOCK_TIETU:
					StockTietuParser stockTietuParser = new StockTietuParser(jo);
					stockTietuParser.parseBody();
					onStockTietu(stockTietuParser);
					isProcessed = true;
					break;

				// Tags with any other function tag fall through without a callback and report
				// false.
				case ON_DELIVERY_DONE:
					RoomMsgDeleveryParser roomMsgDeleveryParser = new RoomMsgDeleveryParser(jo);
					roomMsgDeleveryParser.parseFuncTag();
					// only this function tag counts as a finished delivery
					if (roomMsgDeleveryParser.funcTag == 50002012) {
						onDeliveryDone();
						isProcessed = true;
					}
					break;

				// Runs onShareChest but leaves isProcessed false, unlike the neighbouring 10010820
				// share case.
				case 10010822:
					RoomMsgShareChestParser shareChestParser = new RoomMsgShareChestParser(jo);
					shareChestParser.parse();
					onShareChest(shareChestParser);
					break;

				case 10010820:
					RoomShareMsgParser roomShareMsgParser = new RoomShareMsgParser(jo);
					roomShareMsgParser.parse();
					onRoomShare(roomShareMsgParser);
					isProcessed = true;
					break;

				// Same anonymous-subclass pattern as the room activity case, typed for
				// BoxWinResult; reported as unprocessed.
				case 10010549:
					ObjectSocketBaseParser<BoxWinResult> parser0 = new ObjectSocketBaseParser<BoxWinResult>(jo) {
					};
					parser0.parseFields();
					onBoxWin(parser0.data);
					break;

				// Passes only the parser's animation set to the hook; reported as unprocessed.
				case 10010548:
					ComboGiftAnimationParser animationParser = new ComboGiftAnimationParser(jo);
					animationParser.parse();
					onComboGiftAnimation(animationParser.animationSet);
					break;

				// The builder is constructed from the raw JSON and handed over unbuilt, so
				// building happens in the subclass.
				case 10010802:
					onSettingBreakingNews(new SettingBreakingNews.SettingBreakingNewsBuilder(jo));
					break;

				// Pure signal; the body is not read.
				case 10010807:
					onRoomStatusChanged();
					isProcessed = true;
					break;

				// The hook receives the parser after parse has run.
				case 10010812:
					ProgRoomChangeParser progRoomChangeParser = new ProgRoomChangeParser(jo);
					progRoomChangeParser.parse();
					onProgRoomChange(progRoomChangeParser);
					isProcessed = true;
					break;

				// Tags 10010814 and 10010815 deliver whole star-rank lists with type 1 and 2;
				// 10010816 and 10010817 deliver a single RoomRank with the same types.
				case 10010814:
					RoomStarRankParser parser1 = new RoomStarRankParser(jo, 1);
					parser1.parse();
					onStarRank(parser1.getStarRanks(), 1);
					isProcessed = true;
					break;
				case 10010815:
					RoomStarRankParser parser2 = new RoomStarRankParser(jo, 2);
					parser2.parse();
					onStarRank(parser2.getStarRanks(), 2);
					isProcessed = true;
					break;
				case 10010816:

					RoomStarRankParser parser3 = new RoomStarRankParser(jo, 1);
					parser3.parse();
					onStarRankItem(parser3.getStarRank(), 1);
					isProcessed = true;
					break;
				case 10010817:
					RoomStarRankParser parser4 = new RoomStarRankParser(jo, 2);
					parser4.parse();
					onStarRankItem(parser4.getStarRank(), 2);
					isProcessed = true;
					break;

				case ON_H5DIALOG:
					H5DialogInfo info = new H5DialogInfo();
					info.height = jo.optInt("width");
					info.type = jo.optInt("height");
					info.url = jo.optString("url");
					info.timestamp = jo.optLong("roomId");
					onH5Dialog(info);
					isProcessed = true;
					break;

				// Parsed with the anonymous-subclass pattern for RoomSvgaBean; onSvgaPlay runs but
				// the tag reports false.
				case 10010827:
					ObjectSocketBaseParser<RoomSvgaBean> svgaParser = new ObjectSocketBaseParser<RoomSvgaBean>(jo) {
					};
					svgaParser.parseFields();
					onSvgaPlay(svgaParser.data);
					break;

				// Only the parsed userId reaches the hook; reported as unprocessed.
				case 10010828:
					ConfirmReportParser confirmReportParser = new ConfirmReportParser(jo);
					confirmReportParser.parse();
					onReportConfirmed(confirmReportParser.userId);
					break;

				// The whole body is re-serialised with toString and mapped onto ExpressionRainBean
				// through Gson.
				case 10010829:
					onExpressionRain(GsonUtil.fromJson(jo.toString(), ExpressionRainBean.class));
					isProcessed = true;
					break;

				// Only bodies whose MsgType equals 1 reach onAlphaVideo; optInt returns 0 when the
				// field is missing, so such bodies are dropped.
				case 10010838:
					if (jo.optInt("MsgType") == 1) {
						ObjectSocketBaseParser<RoomAlphaVideoBean> alphaVideoParser = new ObjectSocketBaseParser<RoomAlphaVideoBean>(jo) {
						};
						alphaVideoParser.parseFields();
						onAlphaVideo(alphaVideoParser.data);
					}
					break;

				// Tags 10010871 to 10010875 each map the whole body onto a bean through Gson and
				// call the hook, but none sets isProcessed.
				case 10010871:
					onNobilityAnimation(GsonUtil.fromJson(jo.toString(), NobilityAniBean.class));
					break;
				case 10010873:
					onShowPanelUpdate(GsonUtil.fromJson(jo.toString(), UserUpdateShowPanelBean.class));
					break;
				case 10010874:
					onMoneyChanged(GsonUtil.fromJson(jo.toString(), UserUpdateMoneyChangeBean.class));
					break;
				case 10010875:
					onImUserUpdate(GsonUtil.fromJson(jo.toString(), IMUserUpdateModel.class));
					break;

				// The whole body is mapped onto VoteInfo, the same as for 10010021003.
				case 10021000:
					onVoteStart(GsonUtil.fromJson(jo.toString(), VoteInfo.class));
					isProcessed = true;
					break;
				// Here the vote is nested as a JSON string under roomVoteDetailDTO and is parsed
				// separately.
				case 10021001:
					// optString yields an empty string when the key is absent, so
					// TextUtils.isEmpty skips the hook; the tag still counts as processed.
					String voteDetail = jo.optString("roomVoteDetailDTO");
					if (!TextUtils.isEmpty(voteDetail)) {
						onVoteDetail(GsonUtil.fromJson(voteDetail, VoteInfo.class));
					}
					isProcessed = true;
					break;
				// Missing ids arrive as 0 because optLong is used.
				case 10021002:
					onVoteStatus(jo.optLong("roomVoteId"), jo.optLong("roomId"));
					isProcessed = true;
					break;
				case 10021003:
					onVoteCreated(GsonUtil.fromJson(jo.toString(), VoteInfo.class));
					isProcessed = true;
					break;
				// All four values use opt getters, so absent fields arrive as 0 rather than
				// throwing.
				case 10021004:
					onVoteUpdate(jo.optLong("roomVoteId"), jo.optLong("userId"), jo.optLong("roomId"),
							jo.optInt("total"));
					isProcessed = true;
					break;
				// Unknown tags leave isProcessed false.
				default:
					break;
			}
		} catch (Exception e) {
			Log.logError("hsw","810==== "+e.getStackTrace().toString());
			e.printStackTrace();
			// Any exception from any case, including a NullPointerException from a null body, ends
			// here as false, even if a callback had already run before the failure.
			return false;
		}

		// False for unknown tags and for handled cases that never set the flag.
		return isProcessed;
	}

	/**
	 * Entry point from RoomMessageListener; the return value is exactly handleMessage's result.
	 */
	@Override
	public boolean onRawJsonEvent(int key, JSONObject jo) {
		return handleMessage(key, jo);
	}

    /**
     * Receives the raw tag for 5, 8, 9, 10 or 11, so implementations must branch on the number.
     */
    public abstract void onRoomEvent(int event);

    public abstract void onRoomStateRefresh();

    public abstract void onUserLevel(int level);

    /**
     * Called for ON_ROOM_MEMBER_LIST after parseMembers has run on the parser.
     */
    public abstract void onRoomMemberList(RoomMemListParser roomMemListParser);

    /**
     * Called for tag 10010206 with a parser filled by the same parseMembers call.
     */
    public abstract void onRoomMemberListAll(RoomMemListParser roomMemListParser);

    /**
     * Empty default; the song tags are still parsed and counted as processed even when this is not
     * overridden.
     */
    @Deprecated
    public void onSongsMessage(SongsMsgParser songsMsgParser) {
    }

    @Deprecated
    public void onNoticeDismissed() {
    }

    /**
     * interval comes from the parser's getInterval and is passed only for mutes.
     */
    public abstract void onMemberMuted(RoomMember sender, RoomMember receiver, String content, int interval);

    public abstract void onMemberUnmuted(RoomMember sender, RoomMember receiver, String content);

    public abstract void onRoomRank(RoomRankParser roomRankParser);

    public abstract void onRunwayList(ArrayList<NormalRunwayItem> runwayItems);

    public abstract void onRunwayItem(NormalRunwayItem item);

    public abstract void onGuardInfo(GuardInfo guardInfo);

    public abstract void onGuardGot(GetGuardParser parser);

    public abstract void onNoticeReceived(String content, String route);

    /**
     * isRunway is true for calls made from the runway case in this class.
     */
    public abstract void onGiftWin(GiftWinParser giftWinParser, boolean isRunway);

    public abstract void onFlyMessage(String flag, String from, String msg);

    /**
     * Optional hook for PUBLIC_HISTORY_MSG; empty by default.
     */
    public void onPublicHistory(ArrayList<IChatMessage> messages) {
    }

    public abstract void onRedPacketList(ArrayList<RedPacket> packets);

    @Deprecated
    public void onRedPacketGiftList(ArrayList<RedPacketGift> gifts) {
    }

    public abstract void onRedPacketRobResult(RedPacket red);

    public abstract void onRedPacketDetails(ArrayList<RedPacket> packets, String portraitPath);

    public abstract void onRoomShare(RoomShareMsgParser parser);

    public abstract void onStockTietu(StockTietuParser stockTietuParser);

    public abstract void onRoomRankRefresh(RoomRankRefreshParser refreshParser);

    public abstract void onInvitePropReceived(InvitedProp invitedProp);

    public abstract void onInviteNickName(String oldNickname, String newNickname, long userId);

    public abstract void onRoomLockChanged();

    public abstract void onBatchResult(int total, int fails);

    public abstract void onAttentionNumRefresh(RefreshAttentionNumParser refreshAttentionNumParser);

    public abstract void onOpenUrl(String url);

    public abstract void onAlphaVideo(RoomAlphaVideoBean roomAlphaVideoBean);

    public abstract void onDeliveryDone();

    protected abstract void onRoomActivity(RoomActivityBean bean);

    public abstract void onRedPacketGiftNew(RedPacket redPacket);

    public abstract void onReportConfirmed(long userId);

    @Deprecated
    public void onParkList(ArrayList<RoomPark> parkList) {
    }

    public abstract void onProgramChangeFailed(int errorCode, int streamType, String desc);

    @Deprecated
    public void onServerEvent() {
    }

    /** Tag 10010437: the room's gift changed; -1 when the message has no giftId. */
    public void onGiftChanged(int giftId) {
    }

    public abstract void onPluginDifferent(int realPlugin, int supportPlugin);

    public abstract void onRoomModeChanged(int roomMode);

    @Override
    public void onProgRoomChange(ProgRoomChangeParser parser) {
    }

    /**
     * Final and empty, so no subclass can react to room owner messages through this listener.
     */
    @Override
    public final void onRoomOwner(RoomOwnerParser parser) {
    }

    @Override
    public void onRoomJoined() {
    }

    /**
     * The builder is passed before build, leaving construction to the implementation.
     */
    public abstract void onSettingBreakingNews(SettingBreakingNews.SettingBreakingNewsBuilder builder);

    public abstract void onSvgaPlay(RoomSvgaBean roomSvgaBean);

    /**
     * type is 1 for tag 10010814 and 2 for 10010815.
     */
    public abstract void onStarRank(ArrayList<RoomRank> rankList, int type);

    /**
     * type is 1 for tag 10010816 and 2 for 10010817.
     */
    public abstract void onStarRankItem(RoomRank rank, int type);

    public abstract void onExpressionRain(ExpressionRainBean expressionRainBean);

    public void onAnnouncement(String message) {
    }

    public abstract void onShareChest(RoomMsgShareChestParser shareChestParser);

    public abstract void onRoomStatusChanged();

    /**
     * Called for tag 10010021000 with the whole body mapped onto VoteInfo.
     */
    protected abstract void onVoteStart(VoteInfo voteInfo);

    protected abstract void onVoteDetail(VoteInfo voteInfo);

    protected abstract void onVoteStatus(long voteId, long roomId);

    protected abstract void onVoteCreated(VoteInfo voteInfo);

    protected abstract void onVoteUpdate(long voteId, long userId, long roomId, int total);

    protected abstract void onBoxWin(BoxWinResult boxWinResult);

    protected abstract void onComboGiftAnimation(ComboGiftAnimationParser.ComboGiftAnimationSet animationSet);


    protected abstract void onShowPanelUpdate(UserUpdateShowPanelBean userUpdateShowPanelBean);

    protected abstract void onImUserUpdate(IMUserUpdateModel imUserUpdateModel);

    protected abstract void onNobilityAnimation(NobilityAniBean nobilityAniBean);

    protected abstract void onMoneyChanged(UserUpdateMoneyChangeBean userUpdateMoneyChangeBean);

    public abstract void onH5Dialog(H5DialogInfo info);

    /**
     * Deprecated seat hook; ON_ROOM_SEAT messages are still parsed and counted as processed when
     * this stays empty.
     */
    @Deprecated
    public void updateSeats(ArrayList<RoomSeat> roomSeats) {
    }

}
