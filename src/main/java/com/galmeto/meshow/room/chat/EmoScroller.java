/*
 * Fills an emoji ViewPager with up to three sections: built-in emoji from a cached setting or an
 * asset folder, room custom emoji, and activity emoji. Each section is recorded in emoCountList by
 * its cumulative end page. setupPager must run first, because it creates the adapter, loads the
 * data and installs a page listener. That listener maps the absolute page to a section, redraws
 * the index dots for that section and selects its tab. Until setupPager runs, and again after
 * release, the setters and refreshEmo do nothing. UsedEmo supplies often-used emoji to place at
 * the front.
 */
package com.galmeto.meshow.room.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.MucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.struct.MucEmoInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays") public class EmoScroller extends RelativeLayout {
	private static final String TAG = EmoScroller.class.getSimpleName();

	private List<MucEmoInfo> mucEmoList = new ArrayList<MucEmoInfo>();

	private ArrayList<EmoCountInfo> emoCountList =  new ArrayList<EmoCountInfo>();
	private EmoCountInfo currentCountInfo = new EmoCountInfo();
	
	private Context context;
	private LinearLayout indexLayout;

	private String []emoNames;

	private  MucEmoPagerAdapter pagerAdapter;

	private ProgressBar progressBar;
	private boolean showRoomEmo;
	
	public EmoScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void loadEmoData(){
		if (pagerAdapter == null){
			return;
		}
		emoCountList.clear();
		int allPages = 0;
		emoNames = MeshowSetting.getInstance().getItemList();
		// The asset folder is read only when no list is cached, and the result is stored back at
		// the end, so later loads reuse it.
		if(emoNames == null){
			try {
				AssetManager assets = context.getResources().getAssets();  
				String files[] = assets.list("kktv/new_emo_large");
				List<String> emoList = new ArrayList<String>();

				for (int i = 0; i < files.length; i++) {
					if (!TextUtils.isEmpty(files[i]))
						emoList.add(files[i]);
				}
				// Frequent emoji are inserted at the front unless they match one of the first six
				// names. Walking from last to first while inserting at index 0 keeps their order.
				// Any exception, such as one from a list shorter than six, is swallowed, and the
				// names gathered so far are kept.
				try {
					List<String> frequentEmos = UsedEmo.getInstance().getFrequentEmos();
					for (int i = frequentEmos.size() - 1; i >= 0; i--) {
						boolean exists = false;
						for (int k = 0; k < 6; k++) {
							if (emoList.get(k).equals(frequentEmos.get(i)))
								exists = true;
						}
						if (!exists)
							emoList.add(0, frequentEmos.get(i));
					}
				} catch (Exception e) {
					
				}
				
				emoNames = (String[]) emoList.toArray(new String[emoList.size()]);
				Log.logDoTaskMsgIn(TAG, "count="+emoNames.length);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			MeshowSetting.getInstance().setItemList(emoNames);
		}
		
		if(emoNames!=null){
			currentCountInfo = new EmoCountInfo();
			currentCountInfo.setPosition(0);
			// Pages hold 20 emoji and are rounded up, so 45 names need 3 pages.
			currentCountInfo.setCount(emoNames.length%20==0?emoNames.length/20:emoNames.length/20+1);
			currentCountInfo.setVipOnly(false);
			allPages += currentCountInfo.getCount();
			emoCountList.add(currentCountInfo);
			pagerAdapter.setEmoNames(emoNames);
		}
		
		roomEmoList = (ArrayList<RoomEmoInfo>) CommonSetting.getInstance().getRoomEmoList();
		// Room and activity sections appear only when showRoomEmo was passed to setupPager.
		if(roomEmoList != null && roomEmoList.size() > 0 && showRoomEmo){//房间自定义表情
			currentCountInfo = new EmoCountInfo();
			currentCountInfo.setPosition(1);
			currentCountInfo.setVipOnly(CommonSetting.getInstance().getVip() != 100004);
			// Page counts are cumulative, so each section's count is its exclusive end page. For
			// example, 3 built-in pages plus 10 room emoji at 8 per page give a room count of 5.
			allPages += roomEmoList.size()%8==0?roomEmoList.size()/8:roomEmoList.size()/8+1;
			currentCountInfo.setCount(allPages);
			emoCountList.add(currentCountInfo);
		}

		if (activityEmoList != null && activityEmoList.size() > 0 && showRoomEmo) {//活动表情
			currentCountInfo = new EmoCountInfo();
			currentCountInfo.setPosition(2);
			allPages += activityEmoList.size() % 8 == 0 ? activityEmoList.size() / 8 : activityEmoList.size() / 8 + 1;
			currentCountInfo.setCount(allPages);
			emoCountList.add(currentCountInfo);
		}
		// The adapter gets both the section list and the total number of pages.
		pagerAdapter.setEmoCountList(emoCountList);
		pagerAdapter.setPageCount(allPages);
	}

	private ImageView getIdxLayoutDot() {
		ImageView dot = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 7dp of margin on each side of every dot.
		lp.setMargins((int) (7 * Global.density), 0, (int) (7 * Global.density), 0);
		dot.setLayoutParams(lp);
		return dot;
	}

	public ArrayList<EmoCountInfo> getEmoCountList(){
		return emoCountList;
	}


	public void setActivityEmoAuthed(boolean authed) {
		if (pagerAdapter != null) {
			pagerAdapter.setAllowClick(authed);
		}
	}

	private List<RoomEmoInfo> activityEmoList;

	public void setActivityEmoList(List<RoomEmoInfo> activityEmoList) {
		this.activityEmoList = activityEmoList;
		if (pagerAdapter != null) {
			pagerAdapter.setRoomEmoList(activityEmoList);
		}
	}

	public void setEmoClickListener(RoomListener.EmoClickListener emoClickListener) {
		if (pagerAdapter != null) {
			pagerAdapter.setEmoClickListener(emoClickListener);
		}
	}

	public void setEmoScrollerHeight(int roomHeight) {
		if (pagerAdapter != null) {
			// Passes the given height, less 17dp, to the adapter as the grid width.
			pagerAdapter.setGridWidth((int) (roomHeight - Global.density * 17));
		}
	}
	
	private ArrayList<RoomEmoInfo> roomEmoList = new ArrayList<>();

	public void setupPager(final MucEmoManager mucEmoManager, Context context, ViewPager pager,
												LinearLayout indexLayout, ProgressBar progressBar,
												boolean showRoomEmo) {
		this.context = context;
		this.indexLayout = indexLayout;
		this.progressBar = progressBar;
		this.showRoomEmo = showRoomEmo;
		pagerAdapter = new MucEmoPagerAdapter(context);
		
		loadEmoData();

		pager.setAdapter(pagerAdapter);
		this.progressBar.setVisibility(INVISIBLE);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Log.logDoTaskMsgIn(TAG, "onPageSelected==" + arg0);
				for (int position = 0; position < emoCountList.size(); position++) {
					// Takes the first section whose end page lies past the selected page. The dots
					// show that section's own page count, with the offset inside it selected. With
					// counts 3 and 5, page 4 gives 2 dots with dot 1 selected.
					if (emoCountList.get(position).getCount() > arg0) {
						if (position == 0) {
							updateIndexDots(emoCountList.get(0).getCount(),
									arg0);
						} else {
							updateIndexDots(
									emoCountList.get(position).getCount()
											- emoCountList.get(position - 1).getCount(),
									arg0 - emoCountList.get(position - 1).getCount());
						}
						// Entering the activity section asks the manager to check access first.
						if (emoCountList.get(position).getPosition() == 2) {
							mucEmoManager.checkActivityAuth();
						}
						mucEmoManager.selectTab(position);
						break;
					}
				}

			}
		});
	}

	/**
	 * Rebuilds the sections from current settings and redraws the pages.
	 */
	public void refreshEmo() {
		loadEmoData();
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	

	/**
	 * Drops the adapter. Setters and refreshEmo then return without effect until setupPager runs
	 * again.
	 */
	public void release() {
		emoNames = null;
		mucEmoList.clear();
		emoCountList.clear();
		currentCountInfo = null;
		if (pagerAdapter != null) { 
			pagerAdapter.releaseResources();
			pagerAdapter = null;
		}
	}
	
	public class EmoCountInfo {
		private  int  count;
		private  int position;
		private  boolean  vipOnly;
	 
		public  int getCount(){
			return count;
		}
		
		public  void setCount(int count){
			this.count = count;
		}
		
		public  int getPosition() {
			return position;
		}
		
		public  void setPosition(int position) {
			this.position = position;
		}
		
		public  void setVipOnly(boolean vipOnly) {
			this.vipOnly = vipOnly;
		}

	}


	
	public void updateIndexDots(int count, int selected) {
		Log.logDoTaskMsgIn(TAG, "set index count=" + count + "position="+selected);
		// Bad arguments leave the existing dots untouched. A single page clears the dots without
		// drawing any.
		if (count <= 0 || selected < 0)
			return;
		this.indexLayout.removeAllViews();
		if (count == 1)
			return;
		for (int i = 0; i < count; i++) {
			ImageView dot = getIdxLayoutDot();
			this.indexLayout.addView(dot);
			if (selected == i)
				dot.setImageResource(R.drawable.emo_index_dot_selected);
			else
				dot.setImageResource(R.drawable.emo_index_dot_normal);
		}
	}
	
	/**
	 * Lazy singleton built through the nested holder class. Its static db is set in the
	 * constructor, so getInstance must run before db is used.
	 */
	public static class UsedEmo {
		static class Builder {
			static UsedEmo INSTANCE = new UsedEmo();
		}
		
		private UsedEmo() {
			db = new UsedEmoDB();
		}
		
		public static UsedEmo getInstance() {
			return Builder.INSTANCE;
		}
		
		static UsedEmoDB db;
		
		public void recordUse(String emoName) {
			db.recordAction(emoName);
		}
		
		/**
		 * Looks at no more than the first six keys, in the order the statistics map gives them,
		 * and keeps those used more than three times, so the result has at most six names.
		 */
		public List<String> getFrequentEmos() {
			List<String> result = new ArrayList<String>();
			Map<String, Integer> stat = db.getStatistics();
			if (stat != null) {
				Iterator<String> it = stat.keySet().iterator();
				for (int i = 0; i < 6; i++) {
					if (!it.hasNext()) {
						break;
					}
					String key = it.next();
					int times = stat.get(key);
					//使用3次以上。
					if (times > 3) 
						result.add(key);
				}
			}
			return result;
		}
	}

}
