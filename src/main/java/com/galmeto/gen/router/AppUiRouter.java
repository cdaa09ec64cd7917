/*
 * Registers the main app's page paths under the host "app". initMap ties each path string to the
 * activity class that shows it in routeMapper. For pages that take arguments, it also stores a map
 * of parameter names to integer codes in paramsMapper, keyed by that same activity class. Both
 * tables are filled in a single pass after the base class setup, so no entry exists until initMap
 * has run.
 */
package com.galmeto.gen.router;

import com.galmeto.complib.router.ui.BaseCompRouter;
import com.galmeto.meshow.friend.bind.BindRecommenderActivity;
import com.galmeto.meshow.friend.center.FriendCenterActivity;
import com.galmeto.meshow.friend.freecard.FreeCardMembersActivity;
import com.galmeto.meshow.friend.invite.FriendInviteActivity;
import com.galmeto.meshow.friend.mycards.MyOpenedCardsActivity;
import com.galmeto.meshow.friend.myconsume.MyConsumeRecordActivity;
import com.galmeto.meshow.friend.setting.ChargeSettingActivity;
import com.galmeto.meshow.growing.AnchorGrowingActivity;
import com.galmeto.meshow.main.BindAccountActivity;
import com.galmeto.meshow.main.KKHelpActivity;
import com.galmeto.meshow.main.TestActivity;
import com.galmeto.meshow.main.VideoGuideActivity;
import com.galmeto.meshow.main.bringgoods.BringGoodsSalesRecordActivity;
import com.galmeto.meshow.main.bringgoods.GoodsSellActivity;
import com.galmeto.meshow.main.faceauth.FaceAuthDescActivity;
import com.galmeto.meshow.main.faceauth.FaceAuthResultActivity;
import com.galmeto.meshow.main.homeFrag.HallRoomListActivity;
import com.galmeto.meshow.main.makefriends.friendtask.FriendsTaskActivity;
import com.galmeto.meshow.main.makefriends.note.replay.NoteReplayActivity;
import com.galmeto.meshow.main.makefriends.note.setting.NoteSettingActivity;
import com.galmeto.meshow.main.makefriends.sendNotes.SendNotesNewActivity;
import com.galmeto.meshow.main.me.ManagerRoomActivity;
import com.galmeto.meshow.main.me.ViewHistoryActivity;
import com.galmeto.meshow.main.more.AboutActivity;
import com.galmeto.meshow.main.more.BindActivity;
import com.galmeto.meshow.main.more.MobileJiFenGoodsActivity;
import com.galmeto.meshow.main.more.MyMoneyActivity;
import com.galmeto.meshow.main.mynamecard.DynamicActivity;
import com.galmeto.meshow.main.mynamecard.EHEditMyDesc;
import com.galmeto.meshow.main.mynamecard.EHEditMyName;
import com.galmeto.meshow.main.mynamecard.MyNameCardEdit;
import com.galmeto.meshow.main.mynamecard.ProfileActivity;
import com.galmeto.meshow.main.rank.AudioRankActivity;
import com.galmeto.meshow.main.rank.PartyRankActivity;
import com.galmeto.meshow.main.registeredit.RegisterEditInfoActivity;
import com.galmeto.meshow.main.search.SearchActivity;
import com.galmeto.meshow.payee.verifyIdCard.VerifyIdCardActivity;

import com.galmeto.meshow.invite.MyInviteActivity;
import com.galmeto.meshow.main.myfollow.EHFollowActivity;
import com.galmeto.meshow.main.personalityprop.PersonalityPropActivity;
import com.galmeto.meshow.payee.EHActorCashActivity;
import com.galmeto.meshow.payee.payeeRecord.EHIncomeRecordActivity;

import java.util.HashMap;

/**
 * "@desc": 自动生成 ，请勿修改
 */
public class AppUiRouter extends BaseCompRouter {
	@Override
	public void initMap() {
		// Runs the base class setup before any of this host's entries are added.
		super.initMap();
		// Pages with no paramsMapper entry, like this one, are registered by path alone.
		routeMapper.put("/myConsumeRecord", MyConsumeRecordActivity.class);
		routeMapper.put("/freeCardMembers", FreeCardMembersActivity.class);
		routeMapper.put("/friendCenter", FriendCenterActivity.class);
		routeMapper.put("/friendInvite", FriendInviteActivity.class);
		routeMapper.put("/myOpenedCards", MyOpenedCardsActivity.class);
		routeMapper.put("/BindRecomender", BindRecommenderActivity.class);
		routeMapper.put("/anchorGrowing", AnchorGrowingActivity.class);
		routeMapper.put("/mobileCredit", MobileJiFenGoodsActivity.class);
		routeMapper.put("/myMoney", MyMoneyActivity.class);
		routeMapper.put("/SettingSafe", BindActivity.class);
		routeMapper.put("/about", AboutActivity.class);
		routeMapper.put("/bindAccountActivity", BindAccountActivity.class);
		routeMapper.put("/videoGuide", VideoGuideActivity.class);
		routeMapper.put("/viewHistory", ViewHistoryActivity.class);
		routeMapper.put("/managerRoom", ManagerRoomActivity.class);
		routeMapper.put("/profile", ProfileActivity.class);
		// Parameter maps are keyed by activity class, not by path. Each one is an anonymous
		// HashMap subclass filled in its instance initializer, pairing every name with an integer
		// code: here "bisRoomIn" gets 0 and "userId" gets 4.
		paramsMapper.put(ProfileActivity.class, new HashMap<String, Integer>() {
			{
				put("bisRoomIn", 0);
				put("userId", 4);
			}
		});
		routeMapper.put("/editMyName", EHEditMyName.class);
		routeMapper.put("/dynamic", DynamicActivity.class);
		// "userId" carries code 4 for both ProfileActivity and DynamicActivity. Nothing ties the
		// two together, because each class has its own separate map.
		paramsMapper.put(DynamicActivity.class, new HashMap<String, Integer>() {
			{
				put("userId", 4);
			}
		});
		routeMapper.put("/myNameCard", MyNameCardEdit.class);
		routeMapper.put("/editMyDesc", EHEditMyDesc.class);
		routeMapper.put("/audiorank", AudioRankActivity.class);
		routeMapper.put("/partyrank", PartyRankActivity.class);
		routeMapper.put("/searchActivity", SearchActivity.class);
		routeMapper.put("/goodsSell", GoodsSellActivity.class);
		// Both names here get code 0, the same code that "bisRoomIn" and "isActor" use.
		paramsMapper.put(GoodsSellActivity.class, new HashMap<String, Integer>() {
			{
				put("isWhiteActor", 0);
				put("isSell", 0);
			}
		});
		routeMapper.put("/salesRecord", BringGoodsSalesRecordActivity.class);
		// The path does not follow the class name: "/switch" is the string that selects
		// KKHelpActivity.
		routeMapper.put("/switch", KKHelpActivity.class);
		routeMapper.put("/testT", TestActivity.class);
		paramsMapper.put(TestActivity.class, new HashMap<String, Integer>() {
			{
				put("info", 8);
			}
		});
		routeMapper.put("/verifyIdCardActivity", VerifyIdCardActivity.class);
		paramsMapper.put(VerifyIdCardActivity.class, new HashMap<String, Integer>() {
			{
				put("certName", 8);
			}
		});
		routeMapper.put("/ChargeSettingActivity", ChargeSettingActivity.class);
		routeMapper.put("/hallRoomListActivity", HallRoomListActivity.class);
		paramsMapper.put(HallRoomListActivity.class, new HashMap<String, Integer>() {
			{
				put("cid", 8);
			}
		});
		// The six paths from here through "/FaceAuthDescActivity" register no parameters. Most
		// repeat the class name, except "/SendNotesActivity", which opens SendNotesNewActivity.
		routeMapper.put("/RegisterEditInfoActivity", RegisterEditInfoActivity.class);
		routeMapper.put("/NoteReplayActivity", NoteReplayActivity.class);
		routeMapper.put("/NoteSettingActivity", NoteSettingActivity.class);
		routeMapper.put("/FriendsTaskActivity", FriendsTaskActivity.class);
		routeMapper.put("/SendNotesActivity", SendNotesNewActivity.class);
		routeMapper.put("/FaceAuthDescActivity", FaceAuthDescActivity.class);
		routeMapper.put("/FaceAuthResultActivity", FaceAuthResultActivity.class);
		// FaceAuthResultActivity takes three parameters with three different codes (3, 4 and 8).
		// FaceAuthDescActivity above takes none, so the two related pages are configured
		// separately.
		paramsMapper.put(FaceAuthResultActivity.class, new HashMap<String, Integer>() {
			{
				put("REAL_CERCIFICATE", 3);
				put("TagCode", 4);
				put("certifyId", 8);
			}
		});
		// Routes that their activities declare with @Route and that the program opens on this host.
		routeMapper.put("/prop", PersonalityPropActivity.class);
		// EHFollowActivity and EHIncomeRecordActivity both use a parameter named "type" with code
		// 3. Since paramsMapper is keyed by class, changing one map does not change the other.
		routeMapper.put("/follow", EHFollowActivity.class);
		paramsMapper.put(EHFollowActivity.class, new HashMap<String, Integer>() {
			{
				put("type", 3);
			}
		});
		routeMapper.put("/actorCashActivity", EHActorCashActivity.class);
		routeMapper.put("/IncomeRecord", EHIncomeRecordActivity.class);
		paramsMapper.put(EHIncomeRecordActivity.class, new HashMap<String, Integer>() {
			{
				put("type", 3);
			}
		});
		routeMapper.put("/myInvite", MyInviteActivity.class);
		paramsMapper.put(MyInviteActivity.class, new HashMap<String, Integer>() {
			{
				put("isActor", 0);
			}
		});
	}

	@Override
	public String getHost() {
		// Host name that groups every path registered in initMap above; the other routers return
		// "ai" and "meshow" for their own sets.
		return "app";
	}
}
