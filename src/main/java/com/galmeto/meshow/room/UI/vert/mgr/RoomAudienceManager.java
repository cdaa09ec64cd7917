/*
 * Keeps an ordered list of noble members and a total count in step with socket events, and shows
 * them in a top-line view inflated from a stub. Member lists, position updates and user-out events
 * change the list while holding its own lock. Each change then posts one runnable, which copies
 * the list and passes the copy to the view. Until the view is set up, socket messages are cached
 * and an early member list is held as a single pending callback, which runs once the view is
 * ready. Member events also go to the date audience pop, when it exists, and to the
 * MetaDateAudienceManager singleton.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.socket.SocketMessageCache;
import com.galmeto.kkcommon.sns.socket.parser.GuestInOutParser;
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateAudienceManager;
import com.galmeto.meshow.room.UI.vert.mgr.view.NobleTopLineView;
import com.galmeto.meshow.room.poplayout.RoomDateAudiencePop;
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser;

import java.util.ArrayList;

public class RoomAudienceManager extends BaseMeshowVertManager implements
		IMeshowVertMgr.IActivityLifeCycle, IMeshowVertMgr.IRoomState {

	protected RoomListener.RoomAudienceListener audienceListener;
	private RoomPopStack popStack;
	protected RoomListener.RoomRankListener rankListener;
	Context context;
	RoomInfo roomInfo;
	/**
	 * Every access in this class synchronizes on this list, and its order is the display order.
	 */
	private ArrayList<RoomMember> nobleMembers;
	private Runnable refreshRunnable;
	/**
	 * May exceed the list size, since it counts members not yet sent; after each insert or removal
	 * it is raised to at least the list size.
	 */
	private int nobleMemTotal;

	private int roomSource;

	View rootView;

	NobleTopLineView nobleView;
	/**
	 * While false, sort indexes from the parser are treated as 1-based.
	 */
	private boolean indexFromZero;

	private RoomDateAudiencePop datePop;

	public RoomAudienceManager(final Context context, View rootView,
			RoomPopStack popStack,
			RoomListener.RoomAudienceListener audienceListener,
			RoomListener.RoomRankListener rankListener) {
		this.context = context;
		this.rootView = rootView;
		this.audienceListener = audienceListener;
		this.popStack = popStack;
		this.rankListener = rankListener;
		nobleMembers = new ArrayList<RoomMember>();
		// Copies the list under the lock and calls the view outside it; an empty list is passed on
		// as null.
		refreshRunnable = new Runnable() {
			@Override
			public void run() {
				ArrayList<RoomMember> list = null;
				synchronized (nobleMembers) {
					if (nobleMembers != null && !nobleMembers.isEmpty()) {
						list = new ArrayList<>();
						list.addAll(nobleMembers);
					}
				}
				if (nobleView != null) {
					nobleView.setMembers(list, nobleMemTotal);
				}
			}
		};

		if (KKCommonApplication.getInstance().isInMainPage()) {
			initView(rootView, audienceListener);
		} else {
			// cache socket messages until the view is set up
			SocketMessageCache.startCache(getClass().getSimpleName());
		}
	}

	/**
	 * Called through runOnMain; initView returns at once if the view is already set up.
	 */
	private void applyNewRoom(final RoomInfo roomInfo) {
		initView(rootView, audienceListener);
		this.roomInfo = roomInfo;
		if (nobleView != null) {
			nobleView.setRoomSource(roomSource);
		}
	}

	/**
	 * Declared volatile, so a write on one thread is seen by socket callbacks on other threads.
	 */
	private volatile boolean viewReady = false;

	private void initView(View v,
			final RoomListener.RoomAudienceListener audienceListener) {
		if (viewReady) return;
		try {
			// After its first inflate a ViewStub leaves the hierarchy, so the lookup gives null
			// and inflate throws; the catch then finds the view that was already inflated.
			ViewStub stub = v.findViewById(R.id.noble_top_line_stub);
			View inflatedView = stub.inflate();
			nobleView = inflatedView.findViewById(R.id.noble_top_line_view);
		} catch (Exception e) {
			// stub already inflated
			nobleView = v.findViewById(R.id.noble_top_line_view);
		}
		if (nobleView != null) {
			nobleView.initList(audienceListener);
		}
		// The pending member list is applied before the socket cache for this class is ended.
		markViewReady();
		SocketMessageCache.endCache(getClass().getSimpleName());
	}

	private void clearNobleMembers() {
		synchronized (nobleMembers) {
			nobleMembers.clear();
			nobleMemTotal = 0;
		}
		if (nobleView != null) {
			nobleView.release();
		}
	}

	private void postRefresh() {
		if (nobleView == null || handlerCheck == null) {
			return;
		}
		// Removing first merges several updates in a row into one refresh.
		handlerCheck.removeCallbacks(refreshRunnable);
		handlerCheck.post(refreshRunnable);
	}

	private void addNobleMembers(RoomMemListParser memListParser) {
		if (nobleView == null || memListParser == null) {
			return;
		}

		ArrayList<RoomMember> newMembers = memListParser.getMembers();
		int memCount = memListParser.getCount();
		synchronized (nobleMembers) {
			if (newMembers != null && newMembers.size() != 0) {
				Log.logHttpReturn("RoomAudienceManager", ">>>addNobleMembers:" + newMembers.size()
						+ "  " + memCount);
				Log.logDoTaskMsgIn("RoomAudienceManager", "begin add noble member:"
						+ (nobleMembers == null ? 0 : nobleMembers.size()));
				this.nobleMemTotal = memCount;
				// The loop iterates over this copy because it removes items from nobleMembers as
				// it goes. Example: list [A(1),B(2)] with new members [B'(2),C(3)] gives [A,B',C].
				RoomMember[] list = nobleMembers.toArray(new RoomMember[0]);
				RoomMember[] list2= new RoomMember[list.length];
				System.arraycopy(list,0, list2, 0, list.length);
				// replace existing entries of the same user
				for (RoomMember member : newMembers) {
					for (RoomMember m2 : list2) {
						if (member.getUserId() == m2.getUserId()) {
							nobleMembers.remove(m2);
							break;
						}
					}
					this.nobleMembers.add(member);
				}
			} else {
				Log.logHttpReturn("RoomAudienceManager", "nima,no noble mems data");
				// With no members, only the count can change, and the refresh is skipped when it
				// is unchanged.
				if (nobleMemTotal == memCount) {
					return;
				}
				this.nobleMemTotal = memCount;
			}
		}
		postRefresh();

	}

	private void runAddNobleMembers(RoomMemListParser memListParser) {
		addNobleMembers(memListParser);
	}

	public void onRoomMemList(final RoomMemListParser memListParser) {
		if (viewReady) {
			addNobleMembers(memListParser);
		} else {
			// run once the view is ready
			pendingCallback = () -> {
				runAddNobleMembers(memListParser);
			};
		}
	}

	public void onUserClick(long userId) {
		if (userId != 0 && audienceListener != null) {
			audienceListener.onAudienceClick(userId, -1);
		}
	}

	/** The room info the managers are given: a room other than the one shown is a new room. */
	@Override
	public void onRoomInfoChanged(RoomInfo info) {
		// A room counts as new when its userId differs from the room currently shown.
		if (info != null && (roomInfo == null || roomInfo.getUserId() != info.getUserId())) {
			onNewRoom(info);
		}
	}

	public void onNewRoom(RoomInfo roomInfo) {
		Log.logDoTaskMsgIn("RoomAudienceManager", ">>>onNewRoom-> " + "roomSource = "
				+ roomInfo.getRoomSource() + " roomMode = "
				+ roomInfo.getRoomMode());
		// Stored now and given to the view later on the main thread in applyNewRoom.
		roomSource = roomInfo.getRoomSource();
		clearNobleMembers();
		runOnMain(() -> {
			applyNewRoom(roomInfo);
		});

	}

	public void onGuestIn(GuestInOutParser memberInParser) {

	}

	public void onGuestOut(GuestInOutParser memberOutParser) {

	}

	public void onUserOutNoble(RoomMemberParser memberOutParser) {
		if (nobleView == null) {
			return;
		}
		RoomMember member = memberOutParser.getMember();
		// Guests are left out of the noble count.
		int memberUserCount = memberOutParser.getUserCount()
				- memberOutParser.getGuestCount();
		if (member == null)
			return;
		synchronized (nobleMembers) {
			Log.logHttpReturn("RoomAudienceManager", ">>>onUserOutNoble:" + member.getNickName()
					+ " " + memberUserCount);
			if (nobleMembers.contains(member)) {
				// The total comes from the event and is raised to the list size if needed.
				// Example: 5 members left against a count of 3 gives a total of 5.
				this.nobleMemTotal = memberUserCount;
				nobleMembers.remove(member);
				int gettedSize = nobleMembers.size();
				if (gettedSize > nobleMemTotal) {
					Log.logHttpReturn("RoomAudienceManager",
							"!!!onUserOutNoble, gettedMemberCount=" + gettedSize + " > mNobleMemTotal=" + nobleMemTotal);
					nobleMemTotal = gettedSize;
				}
			} else {
				Log.logHttpReturn("RoomAudienceManager",
						"onUserOutNoble the user out is out of list->"
								+ member.getNickName());
				if (nobleMemTotal == memberUserCount) {
					return;
				}
				this.nobleMemTotal = memberUserCount;
			}
		}
		postRefresh();
	}

	/**
	 * Only toggles the visible flag.
	 */
	public void onStart2() {
		visible = true;
	}

	public void onStop2() {
		visible = false;
	}

	@Override
	public void destroy() {
		super.destroy();
		clearNobleMembers();
		SocketMessageCache.endDestroy();
	}

	public void onStateChanged(int playState) {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	/** A member's role changed (e.g. made admin): the member is fetched again and shown anew. */
	public void refreshMember(long userId) {
		// The query is asynchronous; the fetched member goes only to the date audience singleton.
		com.galmeto.kkcommon.room.SocketGetRoomInfoManager.getRoomMember(
				new com.galmeto.kkcommon.room.SocketGetRoomInfoManager.QueryUser(userId),
				member -> MetaDateAudienceManager.Companion.getInstance().refreshMember(member));
	}

	public void onRoomMemberUpdate(RoomMemberParser parser) {
		updateNobleMember(parser);
		// The pop is updated only while the stack is showing it.
		if (datePop != null && popStack.isShowingAny(datePop)) {
			datePop.updateMember(parser.getSortIndex(), parser.getMember());
		}
		MetaDateAudienceManager.Companion.getInstance().refreshMember(parser.getMember());
	}

	boolean visible = false;

	protected void markViewReady() {
		viewReady = true;
		if (pendingCallback != null) {
			pendingCallback.invoke();
			pendingCallback = null;
		}
	}

	Callback0 pendingCallback;

	/**
	 * The noble list is not touched here; the pop gets the list even when hidden.
	 */
	public void onMemListChanged(RoomMemListParser memListParser) {
		if (datePop != null) {
			datePop.postAudienceList(memListParser.getMembers(), memListParser.getUserCount(), memListParser.getGuestCount());
		}

		MetaDateAudienceManager.Companion.getInstance().loadMembers(memListParser);
	}

	public void updateNobleMember(RoomMemberParser parser) {
		if (nobleView == null) {
			return;
		}
		RoomMember member = parser.getMember();
		int newPos;
		// With 1-based indexes, index 3 becomes position 2.
		int index = parser.getFrontSortIndex();
		if (indexFromZero) {
			newPos = index;
		} else {
			newPos = index - 1;
		}

		int memCount = parser.getUserCount() - parser.getGuestCount();
		if (member == null)
			return;
		synchronized (nobleMembers) {
			int tmplistSize = nobleMembers.size();
			// An index outside 0..size only updates the count. Example: size 4 and index 6 give
			// newPos 5, so only the count changes.
			if (newPos < (indexFromZero ? 1 : 0) || newPos > tmplistSize) {
				if (nobleMemTotal == memCount) {
					return;
				}
				this.nobleMemTotal = memCount;
			} else {
				this.nobleMemTotal = memCount;
				nobleMembers.remove(member);
				// Removing the member can shrink the list below newPos. Example: size 4 and index
				// 5 give newPos 4, the list drops to 3, add throws, and the member is appended.
				try {
					nobleMembers.add(newPos, member);
				} catch (IndexOutOfBoundsException e) {
					nobleMembers.add(member);
				}
			}

			int gettedSize = nobleMembers.size();
			if (gettedSize > nobleMemTotal) {
				nobleMemTotal = gettedSize;
			}
		}
		postRefresh();
	}

	public void onNobleMemberMoved(RoomMemberParser parser) {
		updateNobleMember(parser);
	}

	@Override
	public void release2() {
		super.release2();
		// Queued callbacks, the refresh included, are dropped before the list is cleared.
		if (handlerCheck != null) {
			handlerCheck.removeCallbacksAndMessages(null);
		}
		clearNobleMembers();
	}

	@Override
	public void pause() {
		super.pause();
		if (handlerCheck != null) {
			handlerCheck.removeCallbacksAndMessages(null);
		}
		clearNobleMembers();
	}

	public void onUserOut(RoomMemberParser parser) {
		onUserOutNoble(parser);
		if (datePop != null && popStack.isShowingAny(datePop)) {
			datePop.addMember(parser.getMember());
		}
		MetaDateAudienceManager.Companion.getInstance().removeMember(parser.getMember());
	}

	public void showDatePop() {
		// Built once and reused; it is bound to the current room every time it is shown.
		if (datePop == null) {
			datePop = createDatePop();
		}
		datePop.bindRoomAndSeat(roomInfo, null);
		popStack.show(datePop)
				.showAtGravityOnly(Gravity.BOTTOM);
	}

	public RoomDateAudiencePop createDatePop() {
		return new RoomDateAudiencePop(context, audienceListener, rankListener);
	}
}
