/*
 * Turns raw PK socket events for a room into typed callbacks. onRawJsonEvent first offers each
 * event to the parent FilterRoomMsgListener and handles it here only when the parent returns
 * false. It then branches on the integer flag, usually builds the matching parser around the
 * JSONObject, parses it, passes the parsed fields to one abstract method and releases the parser.
 * Concrete subclasses implement those callbacks, and this class declares no fields of its own. A
 * flag with no case returns false so the caller can treat the event as unhandled.
 */
package com.galmeto.meshow.room.sns.socket;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.parser.AcceptInvitePKParser;
import com.galmeto.kkcommon.sns.socket.parser.CancelPKMatchParser;
import com.galmeto.kkcommon.sns.socket.parser.ChoosePKPunishmentParser;
import com.galmeto.kkcommon.sns.socket.parser.CommonPKEndParser;
import com.galmeto.kkcommon.sns.socket.parser.CommonPKInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.InvitePKParser;
import com.galmeto.kkcommon.sns.socket.parser.OpenPKMatchParser;
import com.galmeto.kkcommon.sns.socket.parser.OpenPKPropsBoxParser;
import com.galmeto.kkcommon.sns.socket.parser.PKBuffOnlyHappyPKParser;
import com.galmeto.kkcommon.sns.socket.parser.PKBuffParser;
import com.galmeto.kkcommon.sns.socket.parser.PKCleanParser;
import com.galmeto.kkcommon.sns.socket.parser.PKEndParser;
import com.galmeto.kkcommon.sns.socket.parser.PKInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.PKMatchSuccessParser;
import com.galmeto.kkcommon.sns.socket.parser.PKPropsListParser;
import com.galmeto.kkcommon.sns.socket.parser.PKPunishmentContentParser;
import com.galmeto.kkcommon.sns.socket.parser.PKPunishmentListParser;
import com.galmeto.kkcommon.sns.socket.parser.PKScoreParser;
import com.galmeto.kkcommon.sns.socket.parser.RequestCommonPKMatchParser;
import com.galmeto.kkcommon.sns.socket.parser.TeamPKInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.TeamPKStepParser;
import com.galmeto.kkcommon.sns.socket.parser.TeamPKUpdateValueParser;
import com.galmeto.kkcommon.sns.socket.parser.ThreeInvitePKCancelParser;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.UpdatePKUserInfoParser;
import com.galmeto.kkcommon.sns.socket.parser.UsePKPropsParser;
import com.galmeto.kkcommon.sns.socket.parser.UserChoosePKPunishmentParser;
import com.galmeto.kkcommon.struct.CommonPKInfo;
import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.PKPunishment;
import com.galmeto.kkcommon.struct.PKScoreInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.TeamPKInfo;
import com.galmeto.kkcommon.struct.TeamPKStep;
import com.galmeto.kkcommon.struct.TeamPKValue;
import com.galmeto.kkcommon.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Dispatcher base class: it only routes events, and every business reaction lives in the abstract
 * callbacks declared below the switch.
 */
public abstract class BasePKMessageInListener extends FilterRoomMsgListener {

	/**
	 * The wrapped RoomMessageListener is handed straight to the parent, which owns it. This class
	 * keeps no reference of its own.
	 */
	public BasePKMessageInListener(RoomMessageListener mListener) {
		super(mListener);
	}
	
	/**
	 * Returns true once a flag is consumed, either by the parent or by a case here. Most cases
	 * follow parse, then callback, then release, so release runs only after the subclass callback
	 * has returned.
	 */
	@Override
	public boolean onRawJsonEvent(int flag, JSONObject json) {
		// The parent is asked first, so it has priority: a flag it claims never reaches the switch
		// below, even if a case here matches it.
		if(super.onRawJsonEvent(flag, json)) {
			return true;
		}
		switch(flag) {
		// PK信息
		case 10010399:  {
			PKInfoParser parser = new PKInfoParser(json);
			parser.parse();
			onPKInfo(parser.pkInfo);
			parser.release();
			return true;
		}
		// PK连击数刷新
		case 10010519: {
			PKScoreParser parser = new PKScoreParser(json);
			parser.parse();
			onPKScore(parser.score);
			parser.release();
			return true;
		}
		//Pk主播数据更新
		case 10010400: {
			UpdatePKUserInfoParser parser = new UpdatePKUserInfoParser(json);
			// This parser is driven by parsePkUpdate rather than parse. Swapping in parse would
			// not fill the same fields.
			parser.parsePkUpdate();
			// The parser itself is passed, not extracted fields. Because release follows right
			// after, nothing here promises the parser stays usable once the callback returns.
			onPKUserInfoUpdated(parser);
			parser.release();			
			return true;
		}
		// PK信息更新
		case 10010405: {
			UpdatePKInfoParser parser = new UpdatePKInfoParser(json);
			parser.parse();
			onPKInfoUpdated(parser);
			parser.release();
			return true;
		}
		// PK结束
		case 10010401: {
			PKEndParser parser = new PKEndParser(json);
			parser.parse();
			onPKEnd(parser.pkId, parser.teams);
			parser.release();
			return true;
		}
		// 道具PK清空计分板
		case 10010406: {
			PKCleanParser parser = new PKCleanParser(json);
			parser.parse();
			onPKClean(parser.pkId, parser.targetId);
			parser.release();
			return true;
		}
		// PK邀请
		case 10010411: {
			InvitePKParser parser = new InvitePKParser(json);
			parser.parse();
			// One flag covers three outcomes, tested in order. A positive inviteeId means a real
			// invite. Otherwise a positive pkIdById means a join by PK id. Anything else is a
			// cancellation by the inviter. For example, inviteeId 0 and pkIdById 7 call
			// onPKInviteById(7).
			if(parser.inviteeId > 0) {
			onPKInvite(parser.inviterId, parser.inviteeId,
					parser.inviterName, parser.inviteContent, parser.pkType);
			} else {
			    if (parser.pkIdById > 0) {
                    onPKInviteById(parser.pkIdById);
                } else {
                    onPKInviteCancelled(parser.inviterId);
                }
			}
			
			parser.release();
			return true;
		}
		case 10010412: {// 邀请成功
			// The three flags that follow all reuse AcceptInvitePKParser. They differ only in
			// which callback runs and whether the parsed state is forwarded.
			AcceptInvitePKParser parser = new AcceptInvitePKParser(json);
			parser.parse();
			onPKInviteAccepted(parser.inviteId);
			parser.release();
			return true;
		}
		case 10010413: {
		    AcceptInvitePKParser parser = new AcceptInvitePKParser(json);
            parser.parse();
            onPKInviteAcceptedWithState(parser.inviteId, parser.state);
            parser.release();
            return true;
		}
		case 10010414: {
			AcceptInvitePKParser parser = new AcceptInvitePKParser(json);
			parser.parse();
			onPKInviteRejected(parser.inviteId, parser.state);
			parser.release();
			return true;
		}
		case 10010415: { // 开启匹配
			OpenPKMatchParser parser = new OpenPKMatchParser(json);
			parser.parse();
			onPKMatchOpened(parser.pkId, parser.matchType);
			parser.release();
			return true;
		}
		case 10010416: { // 取消匹配
			CancelPKMatchParser parser = new CancelPKMatchParser(json);
			parser.parse();
			onPKMatchCancelled(parser.pkId);
			parser.release();
			return true;
		}
		// 匹配成功
		case 10010417: {
			PKMatchSuccessParser parser = new PKMatchSuccessParser(json);
			parser.parse();
			onPKMatchSuccess(parser.pkId);
			parser.release();
			return true;
		}
		case 10010427 : {
			// This event carries nothing to parse, so the callback is invoked directly and no
			// parser is created.
			onPKMatchStarted();
			return true;
		}
		case 10010428 : {
			OpenPKPropsBoxParser parser = new OpenPKPropsBoxParser(json);
			// This parser uses onParsed and onFieldsParsed instead of parse and release. props is
			// read between the two calls, so the order must stay.
			parser.onParsed();
			onPropsBoxOpened(parser.props);
			parser.onFieldsParsed();
			return true;
		}
		case 10010429 : {
			PKPropsListParser parser = new PKPropsListParser(json);
			parser.parse();
			onPKPropsList(parser.props);
			parser.release();
			return true;
		}
		case 10010431 : {
			UsePKPropsParser parser = new UsePKPropsParser(json);
			parser.parse();
			onPKPropsUsed(parser.userId, parser.name, parser.propId, parser.count);
			parser.release();
			return true;
		}
		case 10010432: {
			ChoosePKPunishmentParser parser = new ChoosePKPunishmentParser(json);
			parser.parse();
			onPKPunishmentChosen(parser.punishmentId, parser.content);
			parser.release();
			return true;
		}
		case 10010433: {
			PKPunishmentListParser parser = new PKPunishmentListParser(json);
			parser.parse();
			onPKPunishmentList(parser.punishments);
			parser.release();
			return true;
		}
		case 10010434 : {
			UserChoosePKPunishmentParser parser = new UserChoosePKPunishmentParser(json);
			parser.parse();
			onUserChoosePKPunishment(parser.userId, parser.punishmentName, parser.punishmentContent);
			parser.release();
			return true;
		}
		case 10010435 : {
            PKPunishmentContentParser parser = new PKPunishmentContentParser(json);
            parser.parse();
            onPKPunishmentContent(parser.punishmentId, parser.punishmentName, parser.punishmentContent);
            parser.release();
            return true;
        }
		case 10010436: {
		    PKBuffOnlyHappyPKParser parser = new PKBuffOnlyHappyPKParser(json);
		    parser.parse();
		    onPKBuffOnlyHappy(parser.sourceBuff, parser.targetBuff);
		    parser.release();
		    return true;
		}
		case 10010505:
		    // This case has no braces, so the local gets its own name to avoid clashing with the
		    // other cases in the switch scope. Only matchType is forwarded.
		    RequestCommonPKMatchParser pkMatchRequestParser = new RequestCommonPKMatchParser(json);
            pkMatchRequestParser.parse();
		    onCommonPKMatchRequested(pkMatchRequestParser.matchType);
			return true;
		case 10010506:
			onCommonPKMatchCancelled();
			return true;
		case 10010507:
			onPKMatchRequested();
			return true;
		case 10010509 : {
			CommonPKInfoParser parser = new CommonPKInfoParser(json);
			parser.parse();
			onCommonPKInfo(parser.getPKInfo());
			return true;
		}
		case 10010510 : {
			CommonPKEndParser parser = new CommonPKEndParser(json);
			parser.parse();
			onCommonPKEnd(parser.pkId, parser.result, parser.endType);
			return true;
		}
		case 10010511: {
			// The id is read straight from the JSON. It becomes 0 when json is null or has no pkId
			// key, so onPKRemoved must accept 0. For example, {"pkId":5} gives 5 and {} gives 0.
			onPKRemoved(json != null && json.has("pkId") ? json.optInt("pkId") : 0);
			return true;
		}
		case 10010547: { // buff
			PKBuffParser parser = new PKBuffParser(json);
			parser.parse();
			onPKBuffs(parser.buffs);
			parser.release();
			return true;
		}
		case 10010531: {
			// The next two flags share ThreeInvitePKCancelParser and forward the same inviterId
			// and inviteeId. Only the callback differs.
			ThreeInvitePKCancelParser parser = new ThreeInvitePKCancelParser(json);
			parser.parse();
			onThreePKInviteRejected(parser.inviterId, parser.inviteeId);
			parser.release();
			return true;
		}
		case 10010536: {
			ThreeInvitePKCancelParser parser = new ThreeInvitePKCancelParser(json);
			parser.parse();
			onThreePKInviteAccepted(parser.inviterId, parser.inviteeId);
			parser.release();
			return true;
		}
		case 10010538: {
			// No parser is used here. optLong and optInt return 0 for a missing key, so an absent
			// pkId or state arrives as 0.
			onPKStateChanged(json.optLong("pkId"), json.optInt("state"));
			return true;
		}
		case 10010532: {
			// inviteId is read directly, and a missing key yields 0.
			onPKInviteRevoked(json.optLong("inviteId"));
			return true;
		}
		case 10010530: {
			InvitePKParser parser = new InvitePKParser(json);
			parser.parse();
			// The URL is assembled here, not by the parser: the global prefix, then inviteContent,
			// then the fixed suffix "!60". For example, prefix "P" and content "c" give "Pc!60".
			onPKInviteUrl(parser.inviterId, parser.inviteeId,
					parser.inviterName, Global.getUrlPrefix() + parser.inviteContent + "!60");
			parser.release();
			return true;
		}
		case 10010534: {
			//邀请链接
			InvitePKParser parser = new InvitePKParser(json);
			parser.parse();
			// This case builds the same URL as the previous one, but forwards inviteeId as the
			// anchor id and drops inviterId.
			onPKInviteLink(parser.inviteeId, parser.inviterName, Global.getUrlPrefix() + parser.inviteContent + "!60");
			parser.release();
			return true;
		}
		case 10022024: {// 团PK信息
			TeamPKInfoParser parser = new TeamPKInfoParser(json);
			parser.parse();
			onTeamPKInfo(parser.teamInfo);
			parser.release();
			return true;
		}
		case 10022025: {// 阶段开始
			// The next three flags share TeamPKStepParser and differ only in which step callback
			// fires. 10022024 and 10022029 likewise share TeamPKInfoParser.
			TeamPKStepParser parser = new TeamPKStepParser(json);
			parser.parse();
			onTeamPKStepBegin(parser.step);
			parser.release();
			return true;
		}
		case 10022026: {// 阶段切换
			TeamPKStepParser parser = new TeamPKStepParser(json);
			parser.parse();
			onTeamPKStepNext(parser.step);
			parser.release();
			return true;
		}
		case 10022027: {// 阶段结束
			TeamPKStepParser parser = new TeamPKStepParser(json);
			parser.parse();
			onTeamPKStepEnd(parser.step);
			parser.release();
			return true;
		}
		case 10022028: {// PK值更新
			TeamPKUpdateValueParser parser = new TeamPKUpdateValueParser(json);
			parser.parse();
			onTeamPKValueUpdated(parser.value);
			parser.release();
			return true;
		}
		case 10022029: {// 所有pk阶段信息
			TeamPKInfoParser parser = new TeamPKInfoParser(json);
			parser.parse();
			onTeamPKInfoChanged(parser.teamInfo);
			parser.release();
			return true;
		}
		case 10022030: {// 刷新pk信息
			onTeamPKReset();
			return true;
		}
		case 10022018: {
			// contentList is read as a JSON string and deserialised by GsonUtil. The anonymous
			// TypeToken subclass preserves the generic ArrayList<String> type at runtime, and the
			// result is cast to that type before dispatch.
			String options = json.optString("contentList");
			onPKContentList((ArrayList<String>)GsonUtil.fromJson(options, new TypeToken<ArrayList<String>>() {}.getType()));
			return true;
		}
		case 10022014: {
			// This case reuses the same parser as 10010429, but also forwards propResource, which
			// onPKPropsListForUser receives as its userId.
			PKPropsListParser parser = new PKPropsListParser(json);
			parser.parse();
			onPKPropsListForUser(parser.propResource, parser.props);
			parser.release();
			return true;
		}
		case 10022015: {
			// This case is the same as 10010431 except that the parsed type is forwarded first.
			UsePKPropsParser parser = new UsePKPropsParser(json);
			parser.parse();
			onPKPropsUsedWithType(parser.type, parser.userId, parser.name, parser.propId, parser.count);
			parser.release();
			return true;
		}
		default:
			break;
		}
		// Reached for default and for any flag without a case. false signals to the caller that
		// this listener did not consume the event.
		return false;
	}
	
	public abstract void onPKInfo(PKInfo pkInfo);
	
	/**
	 * Receives the parser object rather than values. The parser is released as soon as this call
	 * returns.
	 */
	public abstract void onPKUserInfoUpdated(UpdatePKUserInfoParser parser);
	
	public abstract void onPKInfoUpdated(UpdatePKInfoParser parser);
	
	/**
	 * The id arrives as an int from InvitePKParser.pkIdById and is always positive when this is
	 * called.
	 */
	public abstract void onPKInviteById(int pkId);
	
	public abstract void onPKMatchSuccess(long pkId);
	
	public abstract void onPKScore(PKScoreInfo score);
	
	public abstract void onPKMatchStarted();

	public abstract void onCommonPKMatchCancelled();
	
	public abstract void onPKMatchRequested();

	public abstract void onCommonPKInfo(CommonPKInfo commonPKInfo);

	public abstract void onPKInviteRejected(long inviteId, int state);

	public abstract void onCommonPKEnd(int pkId, int result, int endType);

	public abstract void onCommonPKMatchRequested(int matchType);

	public abstract void onPKInviteAccepted(long inviteId);
	
	public abstract void onPKInviteAcceptedWithState(long inviteId, int state);

	/**
	 * Called only when the parsed inviteeId is positive.
	 */
	public abstract void onPKInvite(long inviterId, long inviteeId, String inviterName, String inviteContent, int pkType);
	
	public abstract void onPKEnd(long pkId, ArrayList<PKTeamInfo> teams);

	public abstract void onPKClean(long pkId, long targetId);

	public abstract void onPKMatchOpened(long pkId, int matchType);

	/**
	 * Called when both inviteeId and pkIdById are 0 or negative.
	 */
	public abstract void onPKInviteCancelled(long inviterId);
	
	public abstract void onPKMatchCancelled(long pkId);

	public abstract void onPKInviteRevoked(long inviteId);
	
	public abstract void onPKInviteUrl(long inviterId, long inviteeId,
                                          String inviterName, String url);
	
	/**
	 * anchorId receives the invite's inviteeId, and anchorName receives inviterName. inviteLink is
	 * the prefixed URL with the "!60" suffix.
	 */
	public abstract void onPKInviteLink(long anchorId, String anchorName,
                                           String inviteLink);
	
	/**
	 * Called between the parser's onParsed and onFieldsParsed calls.
	 */
	public abstract void onPropsBoxOpened(ArrayList<PKProp> pkProps);
	
	public abstract void onPKPropsList(ArrayList<PKProp> pkProps);

	public abstract void onPKPropsUsed(long userId, String name, long propId, long count);

	public abstract void onPKPunishmentChosen(long punishmentId, String content);

	public abstract void onPKPunishmentList(ArrayList<PKPunishment> punishments);

	public abstract void onUserChoosePKPunishment(long userId, String punishmentName, String punishmentContent);

    public abstract void onPKPunishmentContent(long punishmentId, String punishmentName, String punishmentContent);

    public abstract void onPKBuffOnlyHappy(PKBuff sourceBuff, PKBuff targetBuff);

	public abstract void onPKBuffs(ArrayList<PKBuff> buffs);
	
	/**
	 * 删除PK
	 * @param pkId
	 */
	public abstract void onPKRemoved(int pkId);
	/**
	 * 结束一方
	 * @param firstId
	 * @param secondId
	 */
	public abstract void onThreePKInviteRejected(long firstId, long secondId);
	
	/**
	 * 状态刷新
	 * @param pkId
	 * @param newState
	 */
	public abstract void onPKStateChanged(long pkId, int newState);
	
	/**
	 * 结束三方PK
	 * @param firstId
	 * @param secondId
	 */
	public abstract void onThreePKInviteAccepted(long firstId,
			long secondId);
	
	/**
	 * 团PK:阶段开始
	 * 
	 * @param step
	 *            阶段信息
	 */
	public abstract void onTeamPKStepBegin(TeamPKStep step);

	/**
	 * 团PK:阶段切换
	 * 
	 * @param step
	 *            阶段信息
	 */
	public abstract void onTeamPKStepNext(TeamPKStep step);

	/**
	 * 团PK:阶段结束
	 * 
	 * @param step
	 *            阶段信息
	 */
	public abstract void onTeamPKStepEnd(TeamPKStep step);

	/**
	 * 团PK:PK值更新
	 * 
	 * @param v
	 */
	public abstract void onTeamPKValueUpdated(TeamPKValue v);

	/**
	 * 团PK:所有pk阶段信息
	 * 
	 * @param teamInfo
	 */
	public abstract void onTeamPKInfoChanged(TeamPKInfo teamInfo);

	/**
	 * 团PK:刷新pk信息业务
	 */
	public abstract void onTeamPKReset();
	
	/**
	 * 团PK信息
	 * 
	 * @param teamInfo
	 */
	public abstract void onTeamPKInfo(TeamPKInfo teamInfo);

	/**
	 * The list is whatever GsonUtil builds from the contentList string.
	 */
	public abstract void onPKContentList(ArrayList<String> contents);
	
	/**
	 * userId is filled from the parser's propResource field, not from a user id field.
	 */
	public abstract void onPKPropsListForUser(String userId, ArrayList<PKProp> pkProps);
	
	/**
	 * type comes from UsePKPropsParser.type. The other arguments match those of onPKPropsUsed.
	 */
	public abstract void onPKPropsUsedWithType(int type, long userId, String name, long propId, long count);

}
