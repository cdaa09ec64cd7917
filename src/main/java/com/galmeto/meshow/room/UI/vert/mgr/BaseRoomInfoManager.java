/*
 * Base for managers that show the room's basic info. The constructor builds the subclass's view
 * through createView and hands it the parent view and click listener. Room info, follow changes
 * and user id changes then arrive as calls; room info is stored, and each view update is moved to
 * the main thread with runOnMain, so updates made after destroy are dropped.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.IRoomInfoView;

/**
 * 房间基本信息层
 */
public abstract class BaseRoomInfoManager<T extends IRoomInfoView> extends BaseMeshowVertManager implements IMeshowVertMgr.IKKState {
	protected Context context;
	protected RoomInfo roomInfo;
	T view;
	RoomListener.RoomInfoClick roomInfoClick;

	public int roomSource;

	/** Users online in the room, from the last member list (10032000). */
	public int onlineCount;

	/** Value (money) of the room's current top contributor; 0 after a reconnect. */
	protected long rankValue;

	public void setRankValue(long rankValue) {
		this.rankValue = rankValue;
	}

	public long getRankValue() {
		return rankValue;
	}
	
	/**
	 *
	 * @param roomInfoClick 房间基本信息点击监听
	 */
	public BaseRoomInfoManager(View viewParent, RoomListener.RoomInfoClick roomInfoClick, Context context) {
		// createView is called from this constructor, before subclass fields are initialized, so
		// an implementation must not rely on them.
		this.context = context;
		this.roomInfoClick = roomInfoClick;
		this.view = createView();
		view.initView(viewParent, roomInfoClick);
	}

	@Override
	public int getPriority() {
		// Returns 10 instead of the base 0.
		return 10;
	}

	/**
	 * 设置数据之前, handler以及创建好了
	 */
	@Override
	public void onRoomInfoChanged(RoomInfo roomInfo) {
		// Stored before the async view update, so setFansCount and onFollowChanged work against
		// the latest info.
		this.roomInfo = roomInfo;
		updateRoomInfoAsync(roomInfo);
	}

	protected abstract T createView();

	/**
	 * 更新房间基本信息
	 */
	public void updateRoomInfoAsync(final RoomInfo roomInfo) {
		runOnMain(() -> updateRoomInfo(roomInfo));
	}

	private void updateRoomInfo(RoomInfo roomInfo) {
		view.bindRoomInfo(roomInfo);
	}

	/**
	 * 更新关注数量
	 */
	public void updateFansCount(final int fansCount) {
		runOnMain(() -> setFansCount(fansCount));
	}

	private void setFansCount(int fansCount) {
		if (null != roomInfo) {
			// Only the stored RoomInfo changes; the view is not rebound here, so the new count
			// appears on the next bindRoomInfo.
			roomInfo.setFansCount(fansCount);
		}
	}

	@Override
	public void onFollowChanged(boolean has, long followId) {
		// Ignores follow events for anyone but the room owner, and does nothing before the first
		// room info arrives.
		if (roomInfo != null && roomInfo.getUserId() == followId) {
			if (has) {
				showFollowState();
			} else {
				hideFollowState();
			}
		}
	}

	public void onInfoReset() {}

	public void showFollowState() {
		runOnMain(this::showFollowOnView);
	}

	private void showFollowOnView() {
		 view.resetView();
	}

	@Override
	public void destroy() {
		// Base cleanup runs first and releases the handler, so view updates queued through
		// runOnMain cannot reach the view after onDestroy.
		super.destroy();
		KKNullCheck.ifNotEmpty(view, T::onDestroy);
	}

	public void onRoomInfoCleared() {
	}

	public void onUserIdChanged(long userId) {
		runOnMain(() -> applyUserId(userId));
	}

	private void applyUserId(long userId) {
		view.updateCountdown(userId);
	}

	/**
	 * 关注取消
	 */
	public void hideFollowState() {
		runOnMain(this::dismissView);
	}

	private void dismissView() {
		view.refreshView();
	}
}
