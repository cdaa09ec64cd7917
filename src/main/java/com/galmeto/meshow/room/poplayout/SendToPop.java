/*
 * Shows a recipient picker as a ListView of room members, each row with avatar, nickname and a
 * self marker, inside a pop of scaled fixed width. Tapping a row clears isMuted on every other
 * member and toggles it on the tapped one, so at most one stays set. It then refreshes the list
 * and reports the position to the SendToItemClickListener. getView builds and caches the view, and
 * release drops the list, adapter and listener so a later getView rebuilds. setSelectedIndex and
 * setItemIndex supply the slot and priority.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class SendToPop implements RoomPopable {

	private static final String TAG = "SendToPop";
	protected Context context;
	/**
	 * The constructor replaces this with the caller's list itself, so isMuted changes land on the
	 * caller's objects. It stays an empty list when null is passed.
	 */
	private ArrayList<GiftRoomMember> members = new ArrayList<GiftRoomMember>();
	private ListView listView;
	private int selectedIndex = -1;
	/**
	 * Returned by getPriority, while selectedIndex is returned by getPosition. Both start at -1.
	 */
	private int itemIndex = -1;
	private SendToAdapter adapter;
	private long currentUserId;

	public SendToPop(Context context, ArrayList<GiftRoomMember> arrayList, long currentUserId) {
		this.context = context;
		this.currentUserId = currentUserId;
		if (arrayList != null) {
			members = arrayList;
		} else {
			Log.logDoTaskMsgIn(TAG, "sendto list set is null");
		}
	}

	/**
	 * Resets isMuted on every member except position. The tapped member is toggled afterwards, so
	 * tapping an already set row leaves none set.
	 */
	private void clearOtherSelections(int position) {
		if (members != null) {
			for (int i = 0; i < members.size(); i++) {
				if (i != position) {
					members.get(i).isMuted = false;
				}
			}
		}
	}

	public int getPriority() {
		return itemIndex;
	}

	public Drawable getBackground() {
		return context.getResources().getDrawable(R.color.o〇oo);
	}

	private View rootView;

	@SuppressLint("InflateParams")
	public View getView() {
		if (rootView != null)
			return rootView;
		rootView = createView();
		rootView.setFocusable(true);
		listView = rootView.findViewById(R.id.〇O〇O08O);
		adapter = new SendToAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Nothing changes while no listener is set. Any exception, such as a position
				// outside members, is only printed.
				try {
					if (itemClickListener != null) {
						clearOtherSelections(position);
						RoomMember selectedMember = members.get(position);
						selectedMember.isMuted = !selectedMember.isMuted;
						adapter.notifyDataSetChanged();
						itemClickListener.onItemClick2(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if (members != null) {
			// With six or more members the list gets a fixed height of Util.dpToPx2(180) and
			// scrolls. With fewer it uses -2, which is WRAP_CONTENT.
			if (members.size() >= 6) {
				ViewGroup.LayoutParams lp = listView.getLayoutParams();
				lp.height = Util.dpToPx2(180);
				listView.setLayoutParams(lp);
			} else {
				ViewGroup.LayoutParams lp = listView.getLayoutParams();
				lp.height = -2;
				listView.setLayoutParams(lp);
			}
		}
		return rootView;
	}

	@Override
	public int getWidth() {
		// 174 scaled by Global.SendToPop_Scale, truncated to int.
		return (int) (Global.SendToPop_Scale * 174.0f);
	}

	@Override
	public int getHeight() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setItemIndex(int index) {
		this.itemIndex = index;
	}

	/**
	 * Must follow a getView call, since adapter is dereferenced directly. clear() sets the count
	 * to 0, which empties any list still holding the adapter.
	 */
	public void release() {

		if (listView != null) {
			listView.setAdapter(null);
		}
		listView = null;

		adapter.clear();
		itemClickListener = null;
		adapter = null;
		rootView = null;

	}

	protected View createView() {
		return LayoutInflater.from(context).inflate(R.layout.〇80O0o〇O, null);
	}

	@Override
	public int getAnimStyle() {
		return R.style.o0o8〇;
	}

	@Override
	public int getPosition() {
		return selectedIndex;
	}

	@Override
	public boolean isOutsideTouchable2() {
		return PopUtils.isAllowed(this);
	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public boolean isShowing2() {
		return true;
	}

	public interface SendToItemClickListener {
		public void onItemClick2(int position);
	}

	private SendToItemClickListener itemClickListener;

	public void setItemClickListener(SendToItemClickListener listener) {
		itemClickListener = listener;
	}

	class ViewHolder {
		TextView nameView;
		CircleImageView avatarView;
		TextView selfMarkView;
	}

	private class SendToAdapter extends BaseAdapter {

		private Context context;
		/**
		 * Snapshot of members.size() at construction, so rows added later stay out until a new
		 * adapter is built.
		 */
		private int count;

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		void clear() {
			count = 0;
		}

		SendToAdapter(Context context) {
			this.context = context;
			count = members.size();
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.oO8〇O08, parent, false);
				holder.nameView = convertView.findViewById(R.id.o88o08o);
				holder.avatarView = convertView.findViewById(R.id.o08oO008);
				holder.selfMarkView = convertView.findViewById(R.id.ooo〇0);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Guards against members shrinking below the snapshot count; such rows keep whatever
			// the recycled view last showed.
			if (position < members.size()) {
				UserProfile roomMember = members.get(position);
				if (roomMember != null) {
					holder.nameView.setText(members.get(position).getNickName());
					// Members flagged isMys get a fixed drawable chosen by isSuperMys instead of
					// their portrait. Others load their 256 portrait through GlideUtil at
					// Util.dpToPx2(24).
					if (roomMember.isMys()) {
						holder.avatarView.setImageResource(roomMember.isSuperMys() ? R.drawable.oO8O00 : R.drawable.〇8〇o8);
					} else {
						GlideUtil.loadImageSized(context, roomMember.getSex(), Util.dpToPx2(24), roomMember.getPortrait256Url(),
								holder.avatarView);
					}
					// Only the row whose user id equals currentUserId shows the self marker.
					if (currentUserId == roomMember.getUserId()) {
						holder.selfMarkView.setVisibility(View.VISIBLE);
					} else {
						holder.selfMarkView.setVisibility(View.GONE);
					}
				}
			}

			return convertView;
		}

	}

}
