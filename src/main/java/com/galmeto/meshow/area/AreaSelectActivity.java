/*
 * Shows a list of areas with their actor counts and lets the user pick one. onCreate builds the
 * title bar, progress bar and list, then loadCities checks the network and submits a province
 * request. The request's callback posts message 22 with the area list, or 23 on a non-zero result
 * code, to a handler that fills the adapter or shows an error, retry view or toast. Tapping a row
 * makes the adapter store that area id in MeshowSetting and then call confirmClickListener, which
 * sets result 10, logs the id and finishes.
 */
package com.galmeto.meshow.area;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.ProvinceNewActorsParser;
import com.galmeto.meshow.room.sns.req.GetProvinceNewActorReq;
import com.galmeto.meshow.struct.AreaActors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AreaSelectActivity extends BaseActivity {

	public final int initialCode = 9;
	
	private final String tag = AreaSelectActivity.class.getSimpleName();
	ListView cityList;
	AreaSelectAdapter adapter;
	private AnimProgressBar progressBar;
	
	private MyHandler handler = new MyHandler(this); 
    
	/**
	 * Static, and holding only a weak reference, so queued messages do not keep a finished
	 * activity alive. It is created in a field initializer, so it is bound to the main looper that
	 * constructs the activity.
	 */
	private static class MyHandler extends Handler{
    	WeakReference<AreaSelectActivity> activityRef;
    	
    	public MyHandler(AreaSelectActivity activity){
    		activityRef = new WeakReference<AreaSelectActivity>(activity);
    	}
    	
        @Override
        public void dispatchMessage(Message msg)
        {
            final AreaSelectActivity activity = activityRef.get(); 
            // Once the activity has been collected, late results are dropped.
            if( null == activity ){
            	return;
            }
			switch(msg.what){
			case 22:// 获取地区列表成功
				ArrayList<AreaActors> areas = (ArrayList<AreaActors>) msg.obj;
				if(areas.size() > 0){
					activity.adapter.setAreas(areas);
					activity.progressBar.hideAll();
					// setAreas copies the items into the adapter's own list, so clearing the
					// delivered list here leaves the shown rows intact.
					areas.clear();
				}
				else {
					// An empty area list shows a "none" message rather than an empty list.
					activity.progressBar.showErrorMessage(R.string.areaelectnone);
				}
				break;
			case 23:// 获取地区列表失败
				// The retry view is used only when nothing is shown yet; if rows from an earlier
				// load exist, they are kept and only a toast appears.
				if(activity.adapter.getCount() <= 0){
					activity.showRetryView(R.string.areaselectfail);
				}
				else {
					Util.showToastById(R.string.areaselectfail);
				}
				
				break;
			}
		}
    }
	
	private void initViews(){
		// 设置标题头
		((TextView) findViewById(R.id.kk_title_text)).setText(R.string.areaselecttitle);
		((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MeshowUtilActionEvent.postSimple("73", "98");
				finish();
			}
		});
		progressBar = findViewById(R.id.progressbar);
		adapter = new AreaSelectAdapter(this);
		adapter.setOnItemClickListener(confirmClickListener);

		cityList = findViewById(R.id.citylist);
		cityList.setAdapter(adapter);
		
	}
	
	private void loadCities() {
		progressBar.setLoadingView(R.string.kk_loading_wait);
		// Network type 0 is treated as offline: no request is sent, and the retry view replaces
		// the loading view only when the list is still empty.
		if (Util.getNetworkType2(this) == 0) {//无网络
			if (adapter.getCount() <= 0) {
				showRetryView(R.string.kk_load_failed);
			}
			Util.showToastById(R.string.kk_error_no_network);
			return;
		}
		HttpTaskManager.getInstance().submit(
				new GetProvinceNewActorReq(AreaSelectActivity.this, 0, 0, 
						new IHttpCallback<ProvinceNewActorsParser>() {
					@Override
					public void onResult(ProvinceNewActorsParser result) throws Exception {
						// Only responses with this mode are handled; any other mode sends no
						// message.
						if(result.getMode() == 10002036) {
							if(result.getResultCode() != 0) {
								Message msg = handler.obtainMessage(23);
								handler.sendMessage(msg);
							}
							else {
								// The actor list travels in msg.obj; arg1 and arg2 are unused
								// zeros.
								Message msg = handler.obtainMessage(22, 0, 0, result.getActors());
								handler.sendMessage(msg);
							}
						}
					}
					
				}));
	}

	public void showRetryView(int retryViewId) {
		// Each retry tap calls loadCities again, which resets the loading view and submits a new
		// request.
		progressBar.setRetryView(retryViewId);
		progressBar.setRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadCities();
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		MeshowUtilActionEvent.postSimple("73", "97");
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_hall_city_select);
		
		initViews();
		loadCities();
	}
	
	@Override
    public void onDestroy() {
    	// The adapter is detached from the list before the base teardown runs.
    	if (cityList != null) {
    		cityList.setAdapter(null);
    	}
		super.onDestroy();
	}
	
	public View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// By the time this runs, the adapter's row listener has already written the tapped
			// area id to MeshowSetting, so the id logged here is the new choice.
			setResult(10);
			MeshowUtilActionEvent.postParams("73",
					"7301",
					"area",
					MeshowSetting.getInstance().getAreaId() + "");
			finish();
		}
	};
	@Override
	protected void onResume() {
		// The page id is set to "73", the same category used by the events logged here, before the
		// base resume logic runs.
		BaseActivityCallback.pageId = "73";
		super.onResume();
	}

}
