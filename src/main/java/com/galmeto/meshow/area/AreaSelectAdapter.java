/*
 * Backs the area list. setAreas copies a list into the adapter's own storage and refreshes it.
 * getView binds each row's name, total count and new-actor count, reusing inflated rows through a
 * tag holder. Rows whose area id equals the one stored in MeshowSetting get a highlight background
 * and are remembered in selectedView. A row tap writes that id to MeshowSetting, marks an area as
 * selected, recolours the tapped row and the remembered one, then forwards the tap to the listener
 * given to setOnItemClickListener.
 */
package com.galmeto.meshow.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.AreaActors;

import java.util.ArrayList;
import java.util.Locale;

public class AreaSelectAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AreaActors> areas = new ArrayList<AreaActors>();
	private View.OnClickListener itemClickListener;
	/**
	 * Holds the row last highlighted during binding or last tapped; a new tap resets its
	 * background.
	 */
	private View selectedView;
	public AreaSelectAdapter(Context context) {
		super();
		this.context = context;
	}
	public void setAreas(ArrayList<AreaActors> areas) {
		// The list is cleared first so a new load replaces the old rows rather than appending to
		// them.
		this.areas.clear();
		this.areas.addAll(areas);
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItem viewItem = null;
		// A row is inflated only when no recycled view is offered. The holder is stored as the
		// view's tag, so later binds skip the findViewById lookups.
		if (convertView == null) {
			viewItem = new ViewItem();
			convertView = LayoutInflater.from(context).inflate(R.layout.kk_hall_city_select_item, parent, false);
			viewItem.cityName = convertView.findViewById(R.id.city);
			viewItem.allNum = convertView.findViewById(R.id.allnum);
			viewItem.newsNum = convertView.findViewById(R.id.newsnum);
			viewItem.increaseIcon = convertView.findViewById(R.id.ambitus_increase);
			convertView.setTag(viewItem);
		}
		else {
			viewItem = (ViewItem) convertView.getTag();
		}
		// Both branches set a colour because a recycled row may still carry the highlight from the
		// area it showed before.
		if(areas.get(position).getAreaId() == MeshowSetting.getInstance().getAreaId()) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.kk_me_table_bg));
			selectedView = convertView;
		}
		else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.kk_background_white));
		}
		viewItem.cityName.setText(areas.get(position).getAreaName());
		// Formatting with Locale.US keeps the count digits the same whatever the device locale is.
		viewItem.allNum.setText(String.format(Locale.US, ResourceUtil.getStringById(R.string.areacount), areas.get(position).getActorCount()));
		// The new-count text is set in both branches, so a count of 0 is still shown; only the
		// increase icon is hidden.
		if(areas.get(position).getNewActorCount() > 0) {
			viewItem.newsNum.setText(String.format(Locale.US, ResourceUtil.getStringById(R.string.areaadd), areas.get(position).getNewActorCount()));
			viewItem.increaseIcon.setVisibility(View.VISIBLE);
		}
		else {
			viewItem.newsNum.setText(String.format(Locale.US, ResourceUtil.getStringById(R.string.areaadd), areas.get(position).getNewActorCount()));
			viewItem.increaseIcon.setVisibility(View.GONE);
		}
		
		//添加View 的点击事件
		final View finalUnit = convertView;
		// The listener is replaced on every bind, so a recycled row always refers to its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			          @Override
			          public void onClick(View v) {
			        	  // The id is stored before itemClickListener runs, so that listener reads
			        	  // the new choice.
			        	  MeshowSetting.getInstance().setAreaId(areas.get(position).getAreaId());
			        	  MeshowSetting.getInstance().setAreaSelected(true);
			              finalUnit.setBackgroundColor(context.getResources().getColor(R.color.kk_text_disable_gray));
			              if (null != selectedView) {// 原被选中的View恢复之前的背景
			            	  selectedView.setBackgroundColor(context.getResources().getColor(R.color.kk_area_item_defutl_bg));
			              }
			              // v is the tapped row itself, the same view as finalUnit.
			              selectedView = v;
			              itemClickListener.onClick(v);
			          }
				});
		
		return convertView;
	}
	
	class ViewItem {
		TextView cityName;
		TextView allNum;
		TextView newsNum;
		ImageView increaseIcon;
	}
	public void setOnItemClickListener(View.OnClickListener itemClickListener) {
		this.itemClickListener  = itemClickListener;
		
	}

}
