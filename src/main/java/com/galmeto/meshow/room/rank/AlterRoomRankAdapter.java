/*
 * A list adapter for a room ranking that binds each RoomRank entry to a row of the item_room_rank
 * layout. Callers fill it through setRankList, updateRank and clear, which keep the count field
 * that getCount reports and then refresh the list. The setters for mode, current user and activity
 * info only change the flags that getView reads on the next redraw. Row clicks are passed to the
 * RoomRankListener with the entry's userId, and onActivityDestroyed empties the list and releases
 * the context.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.struct.RoomActInfo;
import com.galmeto.meshow.room.struct.RoomRank;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.List;

public class AlterRoomRankAdapter extends BaseAdapter implements OnActivityStateListener {
	/**
	 * Holds the child views of one row so that a recycled row is rebound without repeating
	 * findViewById.
	 */
	public class RankItem {
		View container;
		WearAvatarView icon;
		TextView nickName;
		ImageView vLevelImg;
		ImageView userFlag;
		View carBg;
		ImageView carImg;
		TextView userNum;
		TextView rankImg;
		TextView rankNum;
	}

	private final String tag = AlterRoomRankAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Row count reported by getCount. It is set by setRankList, updateRank and clear rather than
	 * read from rankList.size().
	 */
	private int count;
	private ArrayList<RoomRank> rankList;
	private long currentUserId;
	private int rankType;
	private RoomListener.RoomRankListener rankListener;
	private Drawable transparentDrawable;
	private boolean alternateMode = false;
	private List<RoomActInfo> actInfoList;
	private boolean showAllValues;

	public AlterRoomRankAdapter(Context context, long currentUserId, int rankType) {
		this.context = context;
		rankList = new ArrayList<>();
		this.currentUserId = currentUserId;
		this.rankType = rankType;
		transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
	}

	public void setAlternateMode(boolean alternateMode) {
		this.alternateMode = alternateMode;
	}

	/**
	 * 设置排行标记的图片
	 *
	 * @param rank 用户信息
	 * @param imageView 图片
	 */
	private void loadRankImage(RoomRank rank, ImageView imageView) {
		// Hides the image first so a recycled row does not show the previous entry's icon. Either
		// callback, URL or drawable, makes it visible again.
		imageView.setVisibility(View.GONE);
		OpenPlatformMagic.loadNobilityIcon(rank.age, url -> {
			Glide.with(KKCommonApplication.getInstance()).load(url).into(imageView);
			imageView.setVisibility(View.VISIBLE);
		}, drawable -> {
			imageView.setImageDrawable(drawable);
			imageView.setVisibility(View.VISIBLE);
		});
	}

	/**
	 * The count is reset together with the list so getCount never reports rows that getView can no
	 * longer fetch.
	 */
	public void clear() {
		if (rankList != null) {
			count = 0;
			rankList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the contents instead of keeping the caller's list, so later changes to that list do
	 * not reach the adapter. A null argument leaves an empty adapter.
	 */
	public void setRankList(List<RoomRank> combineList) {
		rankList.clear();
		if (combineList != null) {
			Log.i(tag, "addList.size=" + combineList.size());
			rankList.addAll(combineList);
		}
		count = rankList.size();
		notifyDataSetChanged();

	}

	public void setActInfoList(List<RoomActInfo> actInfoList) {
		this.actInfoList = actInfoList;
		notifyDataSetChanged();
	}

	public void setShowAllValues(boolean showAllValues) {
		this.showAllValues = showAllValues;
		notifyDataSetChanged();
	}

	public void setCurrentUserId(long currentUserId) {
		// Refreshes only when the id actually changes, which avoids needless redraws.
		if (this.currentUserId != currentUserId) {
			this.currentUserId = currentUserId;

			notifyDataSetChanged();
		}
	}

	public void setRoomRankListener(RoomListener.RoomRankListener listener) {
		this.rankListener = listener;
	}

	public void updateRank(RoomRank updaterank) {
		// Null entries and entries with money 0 are ignored and cause no refresh.
		if (updaterank == null || updaterank.money == 0) {
			return;
		} else {
			Log.i(tag, "updateList=" + updaterank.money);
			if (!rankList.isEmpty()) {
				// Finds the first row whose money equals the update's money and copies richLevel
				// and userId into it. The list still refreshes when no row matches.
				for (RoomRank rr : rankList) {
					if (rr.money == updaterank.money) {
						rr.richLevel = updaterank.richLevel;
						rr.userId = updaterank.userId;
						break;
					} else {
						continue;
					}
				}
			}
			count = rankList.size();
			notifyDataSetChanged();
		}
	}

	public boolean containsCurrentUser() {
		if (actInfoList != null && actInfoList.size() > 0) {
			for (RoomActInfo act : actInfoList) {
				// Compares against the signed-in user from CommonSetting, not the currentUserId
				// field. It is read only in alternate mode.
				if (act.getUserId() == CommonSetting.getInstance().getUserId()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * function to get the item view
	 */
	@Override
	public View getView(final int position, View view, ViewGroup group) {
		RankItem item;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_room_rank, group, false);
			item = new RankItem();
			item.icon = view.findViewById(R.id.wear_avatar);
			item.nickName = view.findViewById(R.id.nick_name);
			item.vLevelImg = view.findViewById(R.id.v_level_img);
			item.container = view.findViewById(R.id.rank_item_layout);
			item.carBg = view.findViewById(R.id.use_flag);
			item.carImg = view.findViewById(R.id.rank_level_bg);
			item.userNum = view.findViewById(R.id.consume_text);
			item.rankImg = view.findViewById(R.id.contrib_text);
			item.rankNum = view.findViewById(R.id.rank_num_text);
			item.userFlag = view.findViewById(R.id.nobility_img);
			// The listener is attached once when the row is inflated. It reads the position from
			// the view tag set on each bind, so a recycled row reports its current position.
			item.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// the item's position is stored as a tag on the clicked view
					int position = (Integer) v.getTag(R.string.kk_tag_position);
					// Guards against a tag that is out of range because the list shrank after this
					// row was bound.
					if (position < 0 || position >= rankList.size()) {
						return;
					}
					RoomRank rank = rankList.get(position);
					if (null == rank) {
						return;
					}
					Log.d(tag, "onClcik");
					if (rankListener != null) {
						rankListener.onRankUserClick(rank.userId);
					}
				}
			});
			view.setTag(item);
		} else {
			item = (RankItem) view.getTag();
		}
		// Must be set on every bind, including for recycled rows, because the click handler reads
		// this tag.
		item.container.setTag(R.string.kk_tag_position, Integer.valueOf(position));
		RoomRank rank = rankList.get(position);
		if (null == rank) {
			return view;
		}
		loadRankImage(rank, item.userFlag);
		int faceRes = ResourceUtil.getGenderIconId(rank.gender);
		item.icon.getAvatarView().setImageResource(faceRes);
		// Shows the gender icon as a placeholder while the image from rank.nickname loads, sized
		// to 40dp using Global.density.
		Glide.with(context.getApplicationContext()).asBitmap().load(rank.nickname).placeholder(faceRes)
				.override((int) (40f * Global.density), (int) (40f * Global.density)).into(item.icon.getAvatarView());

		boolean hasProps = false;
		// Shows only the first lit prop of type 8 that has a large URL. If none is found,
		// clearWear removes any wear left from the row's previous use.
		for (UserPropBean bean : rank.getProps()) {
			if (bean.getType() == 8 && bean.getIsLight() == 1 && !TextUtils.isEmpty(bean.getLargeUrl())) {
				item.icon.showWearByType(bean.getImgType(), bean.getLargeUrl());
				hasProps = true;
				break;
			}
		}

		if (!hasProps) {
			item.icon.clearWear();
		}
		item.nickName.setText(rank.avatar);

		// Level
		if (rankType == 1) {
			// When rankType is 1, Util.getScaledDimen supplies the image resource, and a result of
			// -1 hides the level image.
			int levelId = Util.getScaledDimen(rank.rank);
			if (levelId != -1) {
				item.vLevelImg.setVisibility(View.VISIBLE);
				item.vLevelImg.setImageResource(levelId);
			} else
				item.vLevelImg.setVisibility(View.GONE);
		} else {
			ResourceUtil.setVLevelIconSimple(rank.rank, rank.money, item.vLevelImg);
		}

		// Rank Number or Rank Icon
		int levelDrawable = MeshowUtil.getLevelDrawable(position);
		// A rank number is shown only when MeshowUtil.getLevelDrawable returns a drawable for the
		// position. The first three positions get their own text colours, and the text is
		// position+1, so position 0 shows "1".
		if (levelDrawable != -1) {
			switch (position) {
			case 0:
				item.rankNum.setTextColor(Color.parseColor("#FFD630"));
				break;
			case 1:
				item.rankNum.setTextColor(Color.parseColor("#EAE7E7"));
				break;
			case 2:
				item.rankNum.setTextColor(Color.parseColor("#AC8976"));
				break;
			default:
				item.rankNum.setTextColor(Color.parseColor("#CFCFCF"));
				break;
			}
			item.carImg.setVisibility(View.GONE);
			item.rankNum.setVisibility(View.VISIBLE);
			item.rankNum.setText(String.valueOf(position + 1));
		} else {
			item.carImg.setVisibility(View.GONE);
			item.rankNum.setVisibility(View.GONE);
		}

		// Flag
		if (currentUserId == rank.money)
			item.carBg.setVisibility(View.VISIBLE);
		else
			item.carBg.setVisibility(View.GONE);
		// A richLevel of 0 or below sets the text "0" but leaves the visibility as it was before.
		if (rank.richLevel > 0) {
			item.userNum.setText(Util.formatNumber(rank.richLevel));
			item.userNum.setVisibility(View.VISIBLE);
		} else
			item.userNum.setText("0");

		// Hidden by default, and shown only when the current mode's condition holds. The text
		// splits richLevel into two parts: for richLevel 1500 and userId 300 it shows the
		// formatted 1200, "+", then the formatted 300.
		item.rankImg.setVisibility(View.GONE);
		// In alternate mode the values are shown when the signed-in user is in actInfoList.
		// Otherwise showAllValues decides, and in both modes the room owner or the main page also
		// makes them visible.
		if (alternateMode) {
			if (containsCurrentUser() || Global.roomOwnerId == CommonSetting.getInstance().getUserId()
					|| KKCommonApplication.getInstance().isInMainPage()) {
				item.rankImg.setVisibility(View.VISIBLE);
				item.rankImg.setText(Util.formatNumber(rank.richLevel - rank.userId) + "+"
						+ Util.formatNumber(rank.userId));
			}
		} else {
			if (showAllValues || Global.roomOwnerId == CommonSetting.getInstance().getUserId()
					|| KKCommonApplication.getInstance().isInMainPage()) {
				item.rankImg.setVisibility(View.VISIBLE);
				item.rankImg.setText(Util.formatNumber(rank.richLevel - rank.userId) + "+"
						+ Util.formatNumber(rank.userId));
			}
		}

		// Outside the main page, a transparent background is applied when the current fragment's
		// room flags have flag two.
		if (!KKCommonApplication.getInstance().isInMainPage() &&
				KKType.FragmentType.hasFlagTwo(FragmentManager.getInstance().getCurrentFragment().getRoomFlags())) {
			item.container.setBackgroundDrawable(transparentDrawable);
		}

		return view;
	}

	@Override
	public void onActivityResumed() {
	}

	@Override
	public void onActivityPaused() {
	}

	/**
	 * Empties the list and drops the context so the adapter no longer holds the activity.
	 */
	@Override
	public void onActivityDestroyed() {
		clear();
		context = null;
	}
}
