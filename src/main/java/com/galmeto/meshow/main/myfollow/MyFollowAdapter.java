/*
 * Extends the FansOrFollows room-list adapter for a ListView whose behaviour depends on listType.
 * loadNextPage chooses which request to submit, or for type 4 passes the load to a
 * LoadOnLiveDataListener. getView shows a per-row more button for types 1 and 2, which opens the
 * manage or guard-car pop-up. A row tap either jumps into the room or opens the user's profile,
 * then posts an action event for the list type.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.CancelAdminReq;
import com.galmeto.meshow.http.GetUserFollowsReq;
import com.galmeto.meshow.http.GetUserGuardListReq;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.room.sns.req.GetMyManageReq;

import java.util.ArrayList;

public class MyFollowAdapter extends FansOrFollows.FansAdapter {

	private final String logTag = "MyFollowAdapter";

	/**
	 * Chooses the paging request, the more-button action and the event codes; the values 1, 2 and
	 * 4 get special handling.
	 */
	private int listType = 0;
	/**
	 * Passed into the manage and guard-list requests. The three-argument constructor leaves it
	 * null.
	 */
	private  IHttpCallback<RoomParser> httpCallback = null;
	private MyGuardCarSetPop guardCarPop = null;
	private MyManageSetPop manageSetPop = null;
	private LoadOnLiveDataListener loadListener;
	public interface LoadOnLiveDataListener {
		void onLoadMore(int itemCount);
	}
	/**
	 * Reports the parent's loadingMore flag.
	 */
	public boolean hasMore() {
		return loadingMore;
	}

	/**
	 * Follow ids read from settings, reread after each append and cleared on resume.
	 */
	private String followIds;
	private ListView listView;

	public MyFollowAdapter(ListView listView, Context context, int listType) {
		super(context);
		this.listType = listType;
		this.listView = listView;
		followIds = MeshowSetting.getInstance().getFollowIds();
		Log.logDoTaskMsgIn(logTag, "mFollowIds=" + followIds);
		this.listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
	}

	public void appendRooms(ArrayList<RoomNode> rooms) {
		addItems(rooms);
		followIds = MeshowSetting.getInstance().getFollowIds();
	}

	/**
	 * Resets both the parent's items and its itemCount, so the two stay in step.
	 */
	public void clearRooms() {
		items.clear();
		itemCount = 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup group) {
		// Rows at or beyond items.size(), such as a trailing row past the data, hide the button.
		// With 5 items, position 5 gets GONE. The click handlers repeat this bounds check.
		View convertView = super.getView(position, v, group);
		View btnMore = convertView.findViewById(R.id.btn_more);
		if (btnMore != null) {
			if (listType == 2) {
				btnMore.setVisibility(View.VISIBLE);
				btnMore.setOnClickListener(v1 -> onGuardCarClick(position, v1));
				if (position >= items.size()) {
					btnMore.setVisibility(View.GONE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
				}
			} else if (listType == 1) {
				btnMore.setVisibility(View.VISIBLE);
				btnMore.setOnClickListener(v1 -> onManageClick(position, v1));
				if (position >= items.size()) {
					btnMore.setVisibility(View.GONE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
				}
			} else {
				btnMore.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public void onActivityResumed() {
		super.onActivityResumed();
		followIds = null;
		httpCallback = null;
	}

	//重载
	@Override
	protected void loadNextPage() {
		// Paging differs by type. Type 4 hands the current item count to the listener. Types 1 and
		// the default ask for page pageIndex + 1. Type 2 asks by offset, so with 20 items loaded
		// it requests 10 rooms starting at 20.
		if (listType == 4) {
			dispatchLoadMore(items.size());
		} else if (listType == 1) {
			HttpTaskManager.getInstance().submit( new GetMyManageReq(pageIndex + 1, httpCallback));
		} else if (listType == 2) {
			HttpTaskManager.getInstance().submit(new GetUserGuardListReq(context, httpCallback, items.size(), 10));
		} else {
			HttpTaskManager.getInstance().submit(new GetUserFollowsReq(context, pageIndex + 1));
		}
	}

	private void onGuardCarClick(int index, View view) {
		// Ignores taps on the load-more row and on positions past the loaded items.
		if (isLoadMoreItem(index))
			return;
		if (index >= items.size())
			return;
		RoomNode roomNode = items.get(index);
		showGuardCarPop(roomNode);
	}

	private void onManageClick(int index, View view) {
		if (isLoadMoreItem(index))
			return;
		if (index >= items.size())
			return;
		RoomNode roomNode = items.get(index);
		showManagePop(roomNode);
	}

	/**
	 * Builds a new pop-up for this room each time. Removing an admin there calls cancelAdmin.
	 */
	public void showManagePop(RoomNode roomNode) {
		if (manageSetPop != null) {
			manageSetPop = null;
		}
		manageSetPop = new MyManageSetPop(context, roomNode.roomId);
		manageSetPop.setOnRemoveAdminListener(this::cancelAdmin);
		manageSetPop.show();
	}

	/**
	 * Submits the cancel request with no result callback, so the list is not updated here.
	 */
	private void cancelAdmin(long userId) {
		CancelAdminReq cancelAdminReq = new CancelAdminReq(context, userId);
		HttpTaskManager.getInstance().submit(cancelAdminReq);
	}


	public void showGuardCarPop(RoomNode roomNode) {
		if (guardCarPop != null) {
			guardCarPop = null;
		}
		guardCarPop = new MyGuardCarSetPop(context, roomNode);
		guardCarPop.show();
	}

	/**
	 * Records the tapped position in RoomDataCollection before entering the room. Taps on the
	 * load-more row are ignored.
	 */
	private void onItemClick(AdapterView parent, View view, int position, long id) {
		if (isLoadMoreItem(position))
			return;
		RoomNode roomNode = items.get(position);
		RoomDataCollection.ME.loadedCount = position;
		enterRoom(roomNode);
	}

	private void enterRoom(RoomNode roomNode) {
		// Tapping one's own row does nothing unless the actor tag is positive.
		if (roomNode.userId == MeshowSetting.getInstance().getUserId()
				&& MeshowSetting.getInstance().getActorTAG() <= 0) {
			return ;
		}
		// A non-zero playState or a playback actor jumps into the room with source 8. Anything
		// else opens the user's profile. Type 4 posts an event only for room jumps.
		if (roomNode.playState != 0 || roomNode.isPlaybackActor == 1) {
			Global.enterRoomUserId = roomNode.userId;
			Global.enterRoomSource = 8;

			Util.jumpToRoom(context, roomNode);

			if (listType == 4) {
				MeshowUtilActionEvent.postSimple("76", "7601");
			} else if (listType == 2) {
				MeshowUtilActionEvent.postSimple("136", "13601");
			} else if (listType == 1) {
				MeshowUtilActionEvent.postSimple("137", "13701");
			}
		} else {
			Util.openUserProfile(context, roomNode.userId, false, false, roomNode.avatar, roomNode.isActor());
			if (listType == 2) {
				MeshowUtilActionEvent.postSimple("136", "13602");
			} else if (listType == 1) {
				MeshowUtilActionEvent.postSimple("137", "13702");
			}
		}
	}

	private void dispatchLoadMore(int count) {
		if (loadListener != null) {
			loadListener.onLoadMore(count);
		}
	}

	/**
	 * Same as the three-argument constructor, but it also keeps the callback used by the manage
	 * and guard-list requests.
	 */
	public MyFollowAdapter(ListView listView, Context context, int listType, IHttpCallback<RoomParser> httpCallback) {
		this(listView, context, listType);
		this.httpCallback = httpCallback;
	}
}
