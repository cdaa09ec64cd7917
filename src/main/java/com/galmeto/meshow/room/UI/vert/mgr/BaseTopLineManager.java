/*
 * Base for managers that own a top-line view, built by the subclass's createView and bound once in
 * the constructor. updateTopLine reaches the view through runOnMain, while room info, show, hide
 * and refresh call the view directly on the caller's thread.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.ITopLineView;

public abstract class BaseTopLineManager<T extends ITopLineView> extends BaseMeshowVertManager {

	protected T topLineView;

	/**
	 *
	 * @param topLineClickListener 头条点击监听
	 */
	public BaseTopLineManager(View viewParent, RoomListener.OnTopLineClickListener topLineClickListener) {
		// createView runs during construction, before subclass fields are set.
		topLineView = createView();
		topLineView.bind(viewParent, topLineClickListener);
	}

	/**
	 * 设置数据之前, handler以及创建好了
	 */
	@Override
	public void onRoomInfoChanged(RoomInfo roomInfo) {
		topLineView.setRoomInfo(roomInfo);
	}

	protected abstract T createView();

	public void updateTopLine(final int count) {
		// Dropped after destroy, because runOnMain needs a live handler.
		runOnMain(() -> applyTopLineIndex(count));
	}

	private void applyTopLineIndex(int count) {
		topLineView.setCount(count);
	}

	public void showTopLine(){
		topLineView.show();
	}

	public void hideTopLine(){
		topLineView.hide();
	}

	public void refreshTopLine() {
		topLineView.showGuide();
	}
}
