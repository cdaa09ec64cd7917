/*
 * Opens and closes a bottom popup for goods in a room. onRoomInfoChanged keeps the owner's id,
 * name, portrait and sex; requestBringGoods builds the popup once from them and fetches whitelist
 * status over HTTP, and the reply callback fills the popup and shows it through the room's pop
 * stack. The two flags goodsFlag and goodsPending feed the popup and are combined into the value
 * reported to the listener. release2 clears both flags, while onInfoReset clears goodsFlag and
 * closes the popup on the main thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ChatWhiteParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChatWhiteList;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.BringGoodsPop;

public class BringGoodsManager extends BaseMeshowVertManager implements IMeshowVertMgr.IKKState {
	private Context context;
	private RoomPopStack  popStack;
	private BringGoodsPop pop;
	private View view;

	private long userId; //房间Id
	private int roomSource;
	private String roomTitle;
	private String nickName;
	private String portraitUrl;
	private int sex;

	private boolean goodsPending;
	private boolean goodsFlag;

	private RoomListener.IBringGoodsManagerListener listener;

	public BringGoodsManager(Context context, View relativeView, long userId, RoomPopStack popStack, RoomListener.IBringGoodsManagerListener
	                         listener) {
		this.context = context;
		this.view = relativeView;
		this.popStack = popStack;
		// Starting id, replaced when room info arrives.
		this.userId = userId;
		this.listener = listener;
	}

	@Override
	public void onRoomInfoChanged(RoomInfo roomInfo) {
		if (roomInfo != null) {
			userId = roomInfo.getUserId();
			roomSource = roomInfo.getRoomSource();
			nickName = roomInfo.getNickName();
			portraitUrl = roomInfo.getPortrait256Url();
			sex = roomInfo.getSex();
			// The popup is created only in requestBringGoods; if it already exists, its room id is
			// kept in step with the new owner.
			if (pop != null) {
				pop.setRoomId(userId);
			}
		}
	}

	@Override
	public void onFollowChanged(boolean follow, long followId) {
	}

	public void onRoomInfoCleared() {
	}

	@Override
	public void onActivityResult2(long requestCode, int resultCode, Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);
		if (pop != null) {
			// requestCode is narrowed to int for the popup, so values outside the int range lose
			// their high bits.
			pop.onActivityResult((int) requestCode, resultCode, data);
		}
	}

	public boolean isGoodsChecked() {
		return goodsPending;
	}

	/**
	 * 请求白名单状态后打开带货弹窗
	 */
	public void requestBringGoods() {
		if (pop == null) {
			// Built once from the fields known at this moment; later room info updates only its
			// room id, not its name, portrait or sex.
			pop = new BringGoodsPop(context, userId, nickName, portraitUrl, sex);
		}
		// The popup is shown only from this request's callback, and the whitelist status decides
		// whether auction is enabled.
		HttpTaskManager.getInstance().submit(new GetChatWhiteList(context, userId, 22, chatWhiteParser -> showBringGoodsPop(chatWhiteParser)));
	}

	@Override
	public void release2() {
		super.release2();
		goodsPending = false;
		goodsFlag = false;
		if(listener != null){
			// Reports false, since both flags were just cleared.
			listener.onBringGoodsChanged(isGoodsSet());
		}
	}

	/**
	 * 重置商品状态
	 */
	public void onInfoReset() {
		goodsFlag = false;
		if(listener != null){
			// Reports goodsPending alone, since goodsFlag was just cleared.
			listener.onBringGoodsChanged(isGoodsSet());
		}
		// Closing touches the pop stack, so it is posted to the main thread; after destroy it is
		// dropped.
		runOnMain(this::closeBringGoodsPop);
	}

	private boolean canCloseBringGoods(){
		if(listener != null){
			return listener.isBringGoodsEnabled();
		}
		// Without a listener the popup may always close.
		return true;
	}

    private boolean isGoodsSet() {
        // True if either flag is set; this is the value sent to onBringGoodsChanged.
        return goodsFlag || goodsPending;
    }

	/**
	 * 打开弹窗
	 */
	private void showBringGoodsPop(ChatWhiteParser chatWhiteParser) throws Exception {
		pop.setAuctionEnabled(chatWhiteParser.isWhitelisted());
		// Pushed before its fields are set; refresh applies them before the stack shows the popup
		// at the bottom.
		popStack.pushPopable(pop);

		pop.setListener(this::canCloseBringGoods);

		pop.setRoomId(userId);
		pop.setSource(roomTitle);
		pop.setBringEnabled(goodsFlag);
		pop.setShelvesEnabled(goodsPending);

		pop.refresh();
		popStack.showAtGravityOnly(Gravity.BOTTOM);
	}

	/**
	 * 关闭弹窗
	 */
	private void closeBringGoodsPop() {
		// Dismisses only when the popup on top is a BringGoodsPop, so another popup opened over it
		// stays.
		if (popStack != null && popStack.getCurrentPopable() instanceof BringGoodsPop) {
			popStack.dismissCurrent();
		}
	}

}
