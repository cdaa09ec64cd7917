/*
 * Shows a paged list of report records. onCreate builds the views with the list hidden behind a
 * progress bar, then loadRecords asks for records after those already held, ten at a time. Each
 * successful page is appended, the list is revealed, and a page shorter than ten marks the end.
 * While more may exist the adapter adds a footer row whose binding starts the next request, and
 * the loading flag stops repeated binds from sending duplicates.
 */
package com.galmeto.meshow.userreport;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetCommitRecordListReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 维权结果 activity
 * 
 */
public class UserReportResult extends BaseActivity {
	
	private static final String TAG = UserReportResult.class.getSimpleName();
	private ListView listView;
	private AnimProgressBar progressBar;
	private List<UserReportResultInfoList.RecordListBean> records = new ArrayList<>();
	private ReportResultAdapter adapter;
	/**
	 * Set once a page returns fewer than ten records; it removes the footer row from getCount and
	 * stops further loads.
	 */
	private boolean noMoreData = false;	
	/**
	 * Raised by the footer before a request and lowered when a successful response arrives, so
	 * footer binds during a request show the spinner instead of loading again.
	 */
	private boolean loading = false;
	
	private void loadRecords(){
		GetCommitRecordListReq getCommitRecordListReq=new GetCommitRecordListReq(this,new IHttpCallback<ObjectValueParser<UserReportResultInfoList>>(){

			@Override
			public void onResult(ObjectValueParser<UserReportResultInfoList> object) throws Exception {
				if(object.isSuccess()){
					loading = false;
					if(object.getValue() == null){
						showRetryView();
						return;
					}
					listView.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
					// Appending keeps earlier pages, and the grown size is the start passed in the
					// next request: after two full pages it is 20.
					records.addAll(object.getValue().recordList);
					if(object.getValue().recordList.size() < 10)
						noMoreData = true;
					adapter.notifyDataSetChanged();								
				}else{
					showRetryView();
				}
			}				
		}, records.size(), 10);
		HttpTaskManager.getInstance().submit(getCommitRecordListReq);
	}
	
	private void initViews(){
		
		((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_user_report_result);
		TextView rightTxtView = findViewById(R.id.right_bt_text);
		rightTxtView.setText(R.string.kk_user_report_rule);
		rightTxtView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserReportResult.this, UserReportRule.class));
			}
		});
		findViewById(R.id.right_bt).setVisibility(View.GONE);
		ImageView leftBtn = findViewById(R.id.left_bt);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = findViewById(R.id.result_list);	
		adapter = new ReportResultAdapter();	
		listView.setAdapter(adapter);
		progressBar=findViewById(R.id.result_progressbar);
		listView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);				
	}
	
	/**
	 * Turns the progress bar into a retry prompt; tapping it calls loadRecords with the same
	 * starting count, since a failed page adds nothing.
	 */
	private void showRetryView(){
		progressBar.setRetryView(R.string.kk_load_failed);
		progressBar.setRetryClickListener( new OnClickListener(){
			@Override
			public void onClick(View v) {
				loadRecords();							
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kk_user_report_result);
		initViews();
		loadRecords();
	}  
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(records!=null){
			records.clear();
			records=null;
		}
		if(adapter!=null){
			adapter=null;
		}
	}
	
	private class ReportResultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Row 0 is a header, rows 1 to n are records, and the footer at n + 1 counts only
			// while more may exist: 10 records give 12 rows, or 11 at the end; no records gives no
			// rows at all.
			if(records.size() > 0 ){
				if(noMoreData)
					return records.size() + 1;
				else
					return records.size() + 2;
			}
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			if(position == 0)
				return 0;
			else if(position == records.size() + 1)
				return 2;
			else
				return 1;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Item item;

			final int viewType = getItemViewType(position);
			// Each type inflates its own layout and fills only its own Item fields; with three
			// view types the list recycles a view only into a row of the same type.
			if(convertView==null){
				item=new Item();

				switch (viewType) {
				case 0:
					convertView=LayoutInflater.from(UserReportResult.this).inflate(R.layout.kk_user_report_result_item_top, parent, false);
					break;
				case 1:
					convertView=LayoutInflater.from(UserReportResult.this).inflate(R.layout.kk_user_report_result_item_normal, parent, false);
					item.nameView = convertView.findViewById(R.id.name_id);
					item.resultView = convertView.findViewById(R.id.result);
					item.startView = convertView.findViewById(R.id.start);
					item.endView = convertView.findViewById(R.id.end);
					break;
				case 2:
					convertView=LayoutInflater.from(UserReportResult.this).inflate(R.layout.kk_room_list_loadmore, parent, false);
					item.loadingInfoView = convertView.findViewById(R.id.loading_more_info);
					item.loadingProgress = convertView.findViewById(R.id.loading_more_progress);
					item.loadMoreView = convertView;
					break;
				}	
				convertView.setTag(item);
			}else{
				item=(Item) convertView.getTag();
			}
			
			switch (viewType) {
			case 1:
				// Records are shifted by one for the header, so position p shows records.get(p -
				// 1).
				if(records.size() > 0 && position < records.size() + 1 && position > 0){
					UserReportResultInfoList.RecordListBean reportInfo = records.get(position-1);
					String name = reportInfo.nickname;
					// Reads as the nickname followed by the user id in parentheses, e.g. nickname
					// nick with id 42 gives nick(42).
					String nameID = name + "(" + reportInfo.userId + ")";
					item.nameView.setText(nameID);
					// Empty values hide their view with GONE, so the other branch must set VISIBLE
					// again for a view recycled from a row that hid it.
					if(TextUtils.isEmpty(reportInfo.processDesc))
						item.resultView.setVisibility(View.GONE);
					else{
						item.resultView.setVisibility(View.VISIBLE);
						item.resultView.setText(reportInfo.processDesc);
					}						
					if(TextUtils.isEmpty(reportInfo.recordstr))
						item.startView.setVisibility(View.GONE);
					else{
						item.startView.setVisibility(View.VISIBLE);
						item.startView.setText(reportInfo.recordstr);
					}
				}										
				break;
			case 2:
				Log.logDoTaskMsgIn(TAG, "position = " + position);
				// Binding the footer triggers the next page: with no request in flight and more
				// data expected it marks loading and starts one; otherwise it keeps the loading
				// text and spinner.
				if(loading == false){
					if(noMoreData)				 
						item.loadMoreView.setVisibility(View.GONE);			
					else{
						loading = true;
						loadRecords();					
						item.loadingInfoView.setText(R.string.kk_load_more);
						item.loadingProgress.setVisibility(View.VISIBLE);	
					}							
				}else{
					item.loadingInfoView.setText(R.string.kk_load_more);
					item.loadingProgress.setVisibility(View.VISIBLE);
				}				
				break;				
			}

			return convertView;
		}

	}

	/**
	 * View holder for all three row types; fields belonging to another layout stay null.
	 */
	private class Item {
		TextView loadingInfoView;
		ProgressBar loadingProgress;
		View loadMoreView;
		TextView nameView;
		TextView resultView;
		TextView startView;
		TextView endView;
	}
}
