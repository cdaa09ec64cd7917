/*
 * Grid adapter for one page of up to eight room or activity emoji. The emoji come from the given
 * list, or from the room emoji setting when that list is null. The page index fixes the slice, so
 * cell position p maps to list index page*8+p. Each cell loads the emoji's static image with Glide
 * and sets its name text to the animation URL. getEmoAt applies the same mapping for callers that
 * need the tapped emoji.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class GifEmoAdapter extends BaseAdapter {
	private final String TAG = GifEmoAdapter.class.getSimpleName();
	
	private Context context;
	
	private final int pageSize = 8;
	
	private List<RoomEmoInfo> emoList = new ArrayList<>();

	private int count;
	
	private int page;

	private int itemHeight;

	GifEmoAdapter(Context context, int page, int itemHeight,List<RoomEmoInfo> emoInfoList) {
		this.context = context;
		this.page = page;
		this.itemHeight = itemHeight;
		if (emoInfoList == null) {
			emoInfoList = CommonSetting.getInstance().getRoomEmoList();
		}
		emoList = emoInfoList;
		if(emoList==null||emoList.size()==0){
			count=0;
		}else{
			// Gives the cell count for this page. With 19 emoji, page 2 holds 19-16=3 cells, and
			// page 3 would be negative and so holds 0.
			if(emoList.size() - page*pageSize >= pageSize){
				count = pageSize;
			}else if(emoList.size()-page*pageSize>0){
				count = emoList.size()-page*pageSize;
			}else{
				count = 0;
			}
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GifEmoItem item;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.gif_emo_item, parent, false);
			item = new GifEmoItem();

			item.image = view.findViewById(R.id.gif_emo_image);
			item.name = view.findViewById(R.id.gif_emo_name);

			// A height of zero or less keeps the inflated layout height. Below 78dp, the image
			// shrinks to a square 18dp smaller than the cell.
			if (itemHeight > 0) {
				ViewGroup.LayoutParams params = view.getLayoutParams();
				params.height = itemHeight;
				view.setLayoutParams(params);
				if (itemHeight < 78 * Global.density) {
					RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)item.image.getLayoutParams();
					int width = (int) (itemHeight - 18 * Global.density);
					params1.height = params1.width = width;
					item.image.setLayoutParams(params1);
				}
			}

			// The tag keeps the looked-up child views so that recycled cells skip findViewById.
			view.setTag(item);
		} else {
			item = (GifEmoItem) view.getTag();
		}

		// A recycled cell may have had its views hidden, so both are shown again.
		item.image.setVisibility(View.VISIBLE);
		item.name.setVisibility(View.VISIBLE);

		// A position past the end of the list leaves the cell's previous image and text unchanged.
		if (emoList != null && emoList.size() > 0 && page * pageSize + position < emoList.size()) {
			RoomEmoInfo emoInfo = emoList.get(position + page*pageSize);
			if (emoInfo != null) {
				Glide.with(KKCommonApplication.getInstance()).asBitmap().load(emoInfo.getStaticUrl()).into(item.image);
				item.name.setText(emoInfo.getAnimUrl());
			}
		}

		return view;
	}
	
	/**
	 * Returns null for a position outside this page's slice or for an empty list.
	 */
	public RoomEmoInfo getEmoAt(int position) {
		if (emoList != null && emoList.size() > 0 && page * pageSize + position < emoList.size()) {
			return emoList.get(position + page*pageSize);
		}
		return null;
	}


	private class GifEmoItem {
		ImageView image;
		TextView name;
	}


}
