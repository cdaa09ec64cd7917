/*
 * Shows or hides the weekly gift start view for the room. Before room info has arrived, or after
 * pause, a show or hide request is stored as pendingAction, and each newer request replaces the
 * older one. Once room info arrives, the pending request runs on the main thread. While the
 * manager is disabled, room info updates the data but never binds the room, so requests stay
 * deferred. The view is hidden while the keyboard is shown and comes back afterwards only if the
 * last request was show.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.rank.RoomStarRankLayout;
import com.galmeto.meshow.room.widget.WeeklyGiftStartView;

public class StartRankManager extends BaseMeshowVertManager {

	private View rootView;
	private Context context;

	/**
	 * Holds at most one deferred show or hide and is cleared right after it runs.
	 */
	After pendingAction;
	RoomPoper poper;
	WeeklyGiftStartView weeklyGiftView;
	/**
	 * Records whether the last request was show. onKeyboardHidden reads it, and room info or pause
	 * resets it to true.
	 */
	boolean wantVisible = true;
	RoomListener.RoomStarRankListener listener;
	private RoomStarRankLayout starRankLayout;
	private boolean enabled = true;
	private boolean startHidden = false;
	/**
	 * Becomes true only when room info arrives while the manager is enabled; pause sets it back to
	 * false.
	 */
	private boolean roomBound = false;

	public StartRankManager(View rootView, Context context, RoomListener.RoomStarRankListener listener) {
		this(rootView, context, listener, true);
	}

	public StartRankManager(View rootView, Context context, RoomListener.RoomStarRankListener listener, boolean enabled) {
		this.rootView = rootView;
		this.context = context;
		this.listener = listener;
		this.startHidden = !enabled;
		weeklyGiftView = rootView.findViewById(R.id.weekly_gift_start_view);
		setEnabled(enabled);
	}

	@Override
	public void onRoomInfoChanged(RoomInfo mRoomInfo) {
		roomInfo = mRoomInfo;
		wantVisible = true;
		// A disabled manager still keeps the room info and wantVisible, but it returns before
		// binding, so pendingAction stays queued.
		if (!enabled) {
			return;
		}
		roomBound = true;
		if (weeklyGiftView != null) {
			weeklyGiftView.setGiftList(mRoomInfo.getNickName(), mRoomInfo.gifts);
		}
		// The deferred action touches views, so it is posted to the main thread rather than run
		// inline.
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The queued action, if any, is the last show or hide request.
				if (pendingAction != null) {
					pendingAction.execute();
					pendingAction = null;
				}
			}
		});
	}

	class CloseListener implements RoomListener.RoomStarRankListener {
		@Override
		public void onClose() {
			poper.dismissWindow();
		}
	}

	public void dismissPop() {
		if (poper != null){
			poper.dismissWindow();
		}
	}

	private RoomInfo roomInfo;

	@Override
	public void destroy() {
		super.destroy();
		if (weeklyGiftView != null) {
			weeklyGiftView.clearGifts();
		}
		if (starRankLayout != null) {
			starRankLayout.onPause();
			starRankLayout = null;
		}
	}

	@Override
	public void onKeyboardHidden() {
		super.onKeyboardHidden();
		// The view comes back only if it reports a visible state and no hide was requested; after
		// hideRank it stays gone.
		if (weeklyGiftView != null && weeklyGiftView.isVisibleState() && wantVisible) {
			weeklyGiftView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onKeyboardShown(int keyboardHeight) {
		super.onKeyboardShown(keyboardHeight);
		if (weeklyGiftView != null) {
			weeklyGiftView.setVisibility(View.GONE);
		}
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	class DismissForwarder implements PopupWindow.OnDismissListener {
		public void onDismiss() {
			if (listener != null) {
				listener.onClose();
			}
		}
	};

	public void showRank() {
		wantVisible = true;
		// Before room info arrives the change is deferred. A later call replaces any earlier pending
		// show or hide.
		if (!roomBound) {
			pendingAction = new After() {
				@Override
				public void execute() {
					if (weeklyGiftView != null && weeklyGiftView.isVisibleState()) {
						weeklyGiftView.setVisibility(View.VISIBLE);
					}
				}
			};
		} else {
			if (weeklyGiftView != null && weeklyGiftView.isVisibleState()) {
				weeklyGiftView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void pause() {
		super.pause();
		// Unbinding makes later show or hide calls wait for the next room info. The star rank
		// layout is released here but kept, whereas destroy pauses it and clears it.
		roomBound = false;
		wantVisible = true;
		if (weeklyGiftView != null) {
			weeklyGiftView.clearGifts();
		}
		if (starRankLayout != null) {
			starRankLayout.release();
		}
	}
	public void hideRank() {
		// Clearing wantVisible also keeps the view hidden when the keyboard closes.
		wantVisible = false;
		if (!roomBound) {
			pendingAction = new After() {
				@Override
				public void execute() {
					if (weeklyGiftView != null) {
						weeklyGiftView.setVisibility(View.GONE);
					}
				}
			};
		} else {
			if (weeklyGiftView != null) {
				weeklyGiftView.setVisibility(View.GONE);
			}
		}
	}

}
