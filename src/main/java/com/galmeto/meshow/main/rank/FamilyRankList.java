/*
 * Shows one family's ranking as an activity, with two rank types (star, type 0, and rich, type 1)
 * and four time tabs. A title popup switches the type, and a tab tap slides an indicator; the end
 * of that slide triggers loadRankData. loadRankData sends a GetFamilyRankReq tagged with the type
 * and time current at send time. handleRankResult drops any response whose tags no longer match
 * curRankType and that type's time field. Display changes go through a static Handler with message
 * codes 1 (loading), 2 (plain message) and 3 (error with retry link), and onDestroy nulls the
 * views, adapter and handler so that late responses are ignored.
 */
package com.galmeto.meshow.main.rank;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.RankListPop;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetFamilyRankReq;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;

public class FamilyRankList extends BaseActivity{
	private final String tag = FamilyRankList.class.getSimpleName();
	
	private ListView rankListView;
	private ProgressBar progressBar;
	private TextView errorInfoTextView;
	/**
	 * Read from the intent in onCreate and sent with every rank request.
	 */
	private int familyId;
	private View contentLayout;
	private View tabIndicatorView;
	/**
	 * Created in initHandler and set to null in onDestroy.
	 */
	private static Handler messageHandler;
	
	private RoomPoper roomPoper;
	private RelativeLayout rankParentLayout;
	/**
	 * Value of curRankType for the rich list; 0 is the star list, and loadRankData sends a request
	 * only for 0 and 1.
	 */
	private final int richRankType = 1;
	private final int rankTypeTwo = 2;
	private final int rankTypeThree = 3;
	/**
	 * 0 for star, 1 for rich; the page opens on the star list.
	 */
	private int curRankType = 0;
	/**
	 * Tab indices 0 today, 1 week, 2 month, 3 all, kept separately for each type; resetRankTimes
	 * sets both to 0 when the type changes.
	 */
	private int richRankTime = 0;
	private int starRankTime = 0;
	private TextView todayTextView;
	private TextView weekTextView;
	private TextView monthTextView;
	private TextView allTextView;
	private View clickTextArea;
	/**
	 * Left margin that centers a 45dp indicator within a quarter-width tab; for example, width
	 * 1080px and density 3 give (270 - 135)/2 = 67px.
	 */
	final int tabIndicatorOffset = (int)((Global.screenWidth/4 - 45*Global.density)/2);
	private FamilyRankAdapter rankAdapter;
	private RelativeLayout.LayoutParams tabIndicatorParams;
	/**
	 * Only element 0 is used: the tab the indicator last slid to, read as the start of the next
	 * slide.
	 */
	private int[] lastTabIndex = new int[2];
	/** mask view */
	private ImageView maskView;
	private View titleClickView;
	/**
	 * Set when the rank type changes, so that selectTab reloads even if the tab index is
	 * unchanged; loadRankData clears it.
	 */
	private boolean forceReload = false;

	/**
	 * Applies a rank response only if its type and time still match the current selection;
	 * otherwise it is logged and dropped. A null parser, or one after onDestroy, is ignored. A
	 * nonzero result code shows that code's error text with a retry link (message 3).
	 */
	private void handleRankResult(RoomParser parser, int rankType, int rankTime) {
		if(parser == null || rankAdapter == null){
			return;
		}
		
		long parseResponseCode = parser.getResultCode();
		if (parseResponseCode == 0) {
			if(rankType == -1 || rankTime == -1){
				String info = ErrorCode.getErrorMessage(-1L);
				if (messageHandler != null) {
					Message msg = messageHandler.obtainMessage(3);
					msg.obj = info;
					messageHandler.sendMessage(msg);
				}
				return;
			}
			if(rankType != curRankType){
				Log.logError(tag, "not this mCurRankType->"+curRankType+" and ignore");
				return;
			}
			
			
			// The response's time is checked against the field for the current type; for example,
			// a star response for week (1) is dropped once the user has tapped month (starRankTime
			// 2).
			if(richRankType == curRankType){
				if(rankTime != richRankTime){
					Log.logError(tag, "not this rankTime->"+rankTime+" and ignore");
					return;
				}
			}else{
				if(rankTime != starRankTime){
					Log.logError(tag, "not this rankTime->"+rankTime+" and ignore");
					return;
				}
			}
			
			
			ArrayList<RoomNode> tempArray = parser.getRoomNodes();
			if (tempArray == null || tempArray.size() == 0) {
				if (messageHandler != null) {
					Message msg = messageHandler.obtainMessage(2);
					msg.arg1 = R.string.kk_no_data;
					messageHandler.sendMessage(msg);
				}
				return;
			}

			// The title changes only when the parser supplies a non-empty prefix; otherwise the
			// adapter keeps its previous title.
			if(!TextUtils.isEmpty(parser.getPathPrefix())){
				rankAdapter.setTitle(parser.getPathPrefix());
			}
			rankAdapter.updateData(tempArray, rankType, rankTime);
			tempArray.clear();
			rankListView.setVisibility(View.VISIBLE);
			// Scrolls to the top so a new list doesn't open at the old list's scroll offset.
			rankListView.setSelection(0);
			progressBar.setVisibility(View.INVISIBLE);
			errorInfoTextView.setVisibility(View.GONE);

		}else {
			String info = ErrorCode.getErrorMessage(parseResponseCode);
			if (messageHandler != null) {
				Message msg = messageHandler.obtainMessage(3);
				msg.obj = info;
				messageHandler.sendMessage(msg);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler(){
		messageHandler = new Handler(){

			// Each code sets the list, progress bar and text together as one display state; codes
			// 1 and 2 carry a string resource id in arg1, and code 3 carries text in obj.
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				// Loading state: the progress bar shows next to the status text.
				case 1:
					rankListView.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					errorInfoTextView.setVisibility(View.VISIBLE);
					errorInfoTextView.setText(msg.arg1);
					break;
				// Static message such as no data or no network, with the progress bar hidden.
				case 2:{
					progressBar.setVisibility(View.INVISIBLE);
					rankListView.setVisibility(View.GONE);
					errorInfoTextView.setVisibility(View.VISIBLE);
					errorInfoTextView.setText(msg.arg1);
					break;
				}
				case 3:{
					rankListView.setVisibility(View.GONE);
					progressBar.setVisibility(View.INVISIBLE);
					errorInfoTextView.setVisibility(View.VISIBLE);
					String retryString = getString(R.string.kk_please_retry);
					// The retry text is appended to the error text; the clickable span runs from
					// the offset MeshowUtil.getLocaleOffset returns to the end, and a tap reruns
					// loadRankData.
					SpannableString spannableString = new SpannableString(msg.obj+retryString);
					int len = spannableString.length();
					Log.logDoTaskMsgIn(tag, "length="+len);
		        	spannableString.setSpan(new ClickableSpan() {
		        		@Override
		        		public void onClick(View widget) {
		        			Log.logDoTaskMsgIn(tag, "txt onClick");
		        			loadRankData();
		        		}
		        	}, MeshowUtil.getLocaleOffset(FamilyRankList.this, spannableString.length()), spannableString.length(), 33);
		        	errorInfoTextView.setText(spannableString);
		        	// A ClickableSpan only receives taps when the TextView has LinkMovementMethod.
		        	errorInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
					break;
				}
					
				default:
					Log.logError(tag, "undefine msg type");
					break;
				}
			}
		};
	}

	@SuppressLint({"CutPasteId", "NewApi"})
	private void initViews(View view) {
		roomPoper = new RoomPoper(view);
		rankParentLayout = findViewById(R.id.kk_rank_parent_listview);
		maskView = new ImageView(this);
		maskView.setBackgroundColor(getResources().getColor(R.color.kk_black_40));
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		maskView.setLayoutParams(layoutParams);
		
		TextView clickTextView = findViewById(R.id.kk_click_text);
		
		ImageView backImageView = findViewById(R.id.left_bt);
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Calls BaseActivity's onBackPressed directly, which skips this class's override
				// and its "97" event; this path logs "98" instead.
				FamilyRankList.super.onBackPressed();
				FamilyRankList.this.finish();
				
				// insert action event here
				MeshowUtilActionEvent.insertNormalPage(FamilyRankList.this, "126", "98");
			}
		});
	
		clickTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rankListView.setSelection(10);
				rankListView.smoothScrollToPosition(0);
			}
		});
		clickTextView.setText(R.string.tab_title_family_startop);
		clickTextArea = findViewById(R.id.kk_click_text);
		titleClickView = findViewById(R.id.title_click_item);
		
		contentLayout = findViewById(R.id.r_layout);
		tabIndicatorView = findViewById(R.id.tab1_idxview);
		
		rankListView = view.findViewById(R.id.rank_list);
		rankListView.setVisibility(View.GONE);
		tabIndicatorView.setVisibility(View.VISIBLE);
		rankAdapter = new FamilyRankAdapter(this, true);
		rankListView.setAdapter(rankAdapter);
		// Stops touches from being split across list rows, so two rows can't be pressed at once;
		// the method exists from API 11.
		if(android.os.Build.VERSION.SDK_INT >= 11){
			rankListView.setMotionEventSplittingEnabled(false);
		}
		resetIndicatorMargin();
		// Opening the type popup starts the arrow rotation, which adds the dim mask when it ends;
		// the title item behaves the same way.
		clickTextArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rotateArrow(0, -180, true);
				showRankTypePopup(clickTextView, v);
			}
		});
		titleClickView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				rotateArrow(0, -180, true);
				showRankTypePopup(clickTextView, v);
			}
		});
		
		progressBar = view.findViewById(R.id.progress);
		errorInfoTextView = view.findViewById(R.id.error_info);

		todayTextView = view.findViewById(R.id.today_text);
		todayTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
				
				// insert action event here
				MeshowUtilActionEvent.insertNormalPage(FamilyRankList.this, "126", "12602");
				
			}
		});
		weekTextView = view.findViewById(R.id.week_text);
		weekTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
				
				// insert action event here
				MeshowUtilActionEvent.insertNormalPage(FamilyRankList.this, "126", "12603");
			}
		});
		monthTextView = view.findViewById(R.id.month_text);
		monthTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(2);
				
				// insert action event here
				MeshowUtilActionEvent.insertNormalPage(FamilyRankList.this, "126", "12604");
			}
		});
		allTextView = view.findViewById(R.id.all_text);
		allTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(3);
				// insert action event here
				MeshowUtilActionEvent.insertNormalPage(FamilyRankList.this, "126", "12605");
			}
		});

		contentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A curRankType of 0 uses starRankTime, and any other value uses richRankTime. Tapping the
	 * same tab returns early unless forceReload is set. Data isn't fetched here: the end of the
	 * indicator slide calls loadRankData.
	 */
	private void selectTab(int index) {
		if(curRankType == 0){
			if(starRankTime == index && !forceReload){
				return;
			}
			starRankTime = index;
		}else{
			if(richRankTime == index && !forceReload){
				return;
			}
			richRankTime = index;
		}
		// animateTabIndicator reads lastTabIndex[0] as its start point, so lastTabIndex[0] must be
		// updated only after that call.
		if(curRankType == 0){
			animateTabIndicator(starRankTime);
			lastTabIndex[0] = starRankTime;
		}else{
			animateTabIndicator(richRankTime);
			lastTabIndex[0] = richRankTime;
		}
		
		// All four tabs are reset to gray, and then the chosen one turns pink; an index outside
		// 0-3 leaves every tab gray.
		todayTextView.setBackgroundDrawable(null);
		weekTextView.setBackgroundDrawable(null);
		monthTextView.setBackgroundDrawable(null);
		allTextView.setBackgroundDrawable(null);
		todayTextView.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		weekTextView.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		monthTextView.setTextColor(getResources().getColor(R.color.kk_room_text_gray));
		allTextView.setTextColor(getResources().getColor(R.color.kk_room_text_gray));

		switch (index) {
		case 0:
			todayTextView.setTextColor(getResources().getColor(R.color.kk_standard_pink));
			break;
		case 1:
			weekTextView.setTextColor(getResources().getColor(R.color.kk_standard_pink));
			break;
		case 2:
			monthTextView.setTextColor(getResources().getColor(R.color.kk_standard_pink));
			break;
		case 3:
			allTextView.setTextColor(getResources().getColor(R.color.kk_standard_pink));
			break;
		default:
			break;
		}
	}

	private void animateTabIndicator(int index) {
		// A slide that is still running is cancelled before the new one starts.
		if(tabIndicatorView.getAnimation() != null && !tabIndicatorView.getAnimation().hasEnded()){
			tabIndicatorView.getAnimation().cancel();
		}
		// Offsets are whole quarter screen widths; for example, at 1080px, moving from tab 0 to
		// tab 2 slides from 0 to 540.
		int fromXDelta = lastTabIndex[0] * Global.screenWidth/4;
		int toXDelta = index * Global.screenWidth/4;
		TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		translateAnimation.setDuration(250);
		// A TranslateAnimation moves only the drawing, so fillAfter keeps the indicator at the new
		// tab while the layout margin stays at tabIndicatorOffset.
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Loading starts only after the 250ms slide finishes.
				loadRankData();
			}
		});
		tabIndicatorView.startAnimation(translateAnimation);
	}

	private void resetIndicatorMargin() {
		tabIndicatorParams = (RelativeLayout.LayoutParams)tabIndicatorView.getLayoutParams();
		tabIndicatorParams.leftMargin = tabIndicatorOffset;
		tabIndicatorView.setLayoutParams(tabIndicatorParams);
	}
	
	private void switchToStarRank(View view){
		// If the star list is already showing, nothing happens. Without a network, the no-network
		// message is shown and forceReload stays true, so a later selectTab still reloads.
		// Otherwise the loading state is shown and selectTab starts the slide that fetches the
		// data.
		if (curRankType == 0) {
			return;
		}
		forceReload = true;

		curRankType = 0;
		contentLayout.setVisibility(View.VISIBLE);
		tabIndicatorView.setVisibility(View.VISIBLE);

		if (Util.getNetworkType2(FamilyRankList.this) == 0) {
			if (messageHandler != null) {
				Message msg = messageHandler.obtainMessage(2);
				msg.arg1 = R.string.kk_error_no_network;
				messageHandler.sendMessage(msg);
			}
			return;
		}
		if (messageHandler != null) {
			Message msg = messageHandler.obtainMessage(1);
			msg.arg1 = R.string.kk_loading;
			messageHandler.sendMessage(msg);
			selectTab(starRankTime);
		}
	}
	
	private void showRankTypePopup(final TextView clickTextView, final View anchor) {
		// A new popup is built on each open; the current title text is passed in so the popup
		// marks the matching item.
		final RankListPop rankListPop2 = new RankListPop(this, true);
		rankListPop2.setStyle(1);
		
		if (rankListPop2.getPosition()<0||rankListPop2.getPriority()<0){
			// These defaults apply when the popup reports no position. setPosition gets half the
			// width left beside 152dp (1080px at density 3: (1080 - 456)/2 = 312), and setXOffset
			// gets the status bar height plus 39dp.
			int xOffset = (int) (Global.screenWidth - 152*Global.density);
			xOffset = (int) (xOffset /2);
			int pos = (int)(Global.statusBarHeight+39*Global.density);
			rankListPop2.setPosition(xOffset);
			rankListPop2.setXOffset(pos);
		}
		
		
		rankListPop2.setSelectedItem(clickTextView.getText().toString());
		rankListPop2.setRankClickListener(new RankListPop.RankClickListener() {
			@Override
			public void onRankClick(int rankClickId) {
				switch (rankClickId) {
				case 0:
					clickTextView.setText(R.string.tab_title_family_startop);
					// Both time fields are reset, so the chosen type opens on tab 0 (today).
					resetRankTimes();
					switchToStarRank(anchor);
					rankListPop2.setSelectedItem(getString(R.string.tab_title_family_startop));
					
					// insert action event here
					MeshowUtilActionEvent.insertNormalPage(FamilyRankList.this, "126", "12606");
					break;
				case 1:
					clickTextView.setText(R.string.tab_title_family_richtop);
					resetRankTimes();
					switchToRichRank(anchor);
					rankListPop2.setSelectedItem(getString(R.string.tab_title_family_richtop));
					MeshowUtilActionEvent.insertNormalPage(FamilyRankList.this, "126", "12607");
					break;
				default:
					break;
				}
				roomPoper.dismissWindow();
			}
		});
		// On dismissal, the arrow rotates back and the dim mask added by rotateArrow is removed.
		roomPoper.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				rotateArrow(-180, 0, false);
				if(rankParentLayout.indexOfChild(maskView) > 0){
					rankParentLayout.removeView(maskView);
				}
			}
		});
		roomPoper.attach(rankListPop2);
		roomPoper.show();
	}
	
	/**
	 * Same flow as switchToStarRank, but for type 1 and richRankTime.
	 */
	private void switchToRichRank(View view){
		if (curRankType == 1) {
			return;
		}
		forceReload = true;
		curRankType = 1;
		contentLayout.setVisibility(View.VISIBLE);
		tabIndicatorView.setVisibility(View.VISIBLE);

		if (Util.getNetworkType2(FamilyRankList.this) == 0) {
			if (messageHandler != null) {
				Message msg = messageHandler.obtainMessage(2);
				msg.arg1 = R.string.kk_error_no_network;
				messageHandler.sendMessage(msg);
			}
			return;
		}
		if (messageHandler != null) {
			Message msg = messageHandler.obtainMessage(1);
			msg.arg1 = R.string.kk_loading;
			messageHandler.sendMessage(msg);
			selectTab(richRankTime);
		}
	}
	
	private void resetRankTimes() {
		richRankTime = 0;
		starRankTime = 0;
	}
	
	/**
	 * Rotates titleClickView about its center for 300ms and holds the end angle; when showMask is
	 * true, the mask is attached after the rotation unless it is already present.
	 */
	private void rotateArrow(float fromDegrees, float toDegrees, final boolean showMask) {
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(300);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(showMask && rankParentLayout.indexOfChild(maskView) < 0){
					rankParentLayout.addView(maskView);
				}
			}
		});
		titleClickView.startAnimation(rotateAnimation);
	}
	
	
	/**
	 * Shows the loading state before checking the network; when offline, it shows message 3 with a
	 * retry link. Each branch copies the type and time into final locals, so handleRankResult can
	 * tell whether the response still matches the selection. A curRankType other than 0 or 1
	 * leaves the loading state in place with no request sent.
	 */
	private void loadRankData(){
		forceReload = false;
		rankListView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		errorInfoTextView.setVisibility(View.VISIBLE);
		errorInfoTextView.setText(R.string.kk_loading);
		if (Util.getNetworkType2(FamilyRankList.this) == 0) {
			Message msg = messageHandler.obtainMessage(3);
			msg.obj = getString(R.string.kk_connect_close);
			if (messageHandler != null) {
				messageHandler.sendMessage(msg);
			}
			return;
		}
		if(curRankType == richRankType){
			contentLayout.setVisibility(View.VISIBLE);
			final int requestType = curRankType;
			final int requestTime = richRankTime;
			HttpTaskManager.getInstance().submit(new GetFamilyRankReq(this, familyId, curRankType, richRankTime, new IHttpCallback<RoomParser>() {

				@Override
				public void onResult(RoomParser t) throws Exception {
					// The type and time are those captured when the request was sent.
					handleRankResult(t, requestType, requestTime);
				}
			}));
			Log.logDoTaskMsgIn(tag, "getData>>>>> 财富 mCurRankType="+curRankType+",mCurRichRankTime="+richRankTime);
		}else if(curRankType == 0){
			contentLayout.setVisibility(View.VISIBLE);
			final int requestType = curRankType;
			final int requestTime = starRankTime;
			HttpTaskManager.getInstance().submit(new GetFamilyRankReq(this, familyId, curRankType, starRankTime, new IHttpCallback<RoomParser>() {

				@Override
				public void onResult(RoomParser t) throws Exception {
					handleRankResult(t, requestType, requestTime);
				}
			}));
			Log.logDoTaskMsgIn(tag, "getData>>>>> 明星 mCurRankType="+curRankType+",mCurStarRankTime="+starRankTime);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// insert action event here
		MeshowUtilActionEvent.insertNormalPage(FamilyRankList.this, "126", "97");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_rank_family_list);

		// A missing extra gives -1; negative ids call finish, but onCreate still goes on to build
		// the views.
		familyId = getIntent().getIntExtra("com.galmeto.meshow.main.rank.FamilyRankList.familyId", -1);
		if(familyId < 0){
			finish();
		}
		Log.logVerbose(tag, "miFamilyId->"+familyId);
		View view = findViewById(R.id.rank_family_list_root);
		
		initViews(view);

		// The handler is created after initViews; the listeners set up there send messages only on
		// later taps.
		initHandler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After these fields are nulled, handleRankResult returns early for responses that arrive
		// late, and sends that check the handler for null are skipped.
		progressBar = null;
		errorInfoTextView = null;
		tabIndicatorView = null;
		if(rankListView != null){
			rankListView.setAdapter(null);
			rankListView = null;
		}
		if(rankAdapter != null){
			rankAdapter.onActivityDestroyed();
			rankAdapter = null;
		}
		messageHandler = null;
	}
	@Override
	public void onResume() {
		super.onResume();

		// When offline, the no-network message is shown and the method returns before the page
		// event is logged.
		if (Util.getNetworkType2(FamilyRankList.this) == 0) {// no net
			Message msg = messageHandler.obtainMessage(2);
			msg.arg1 = R.string.kk_error_no_network;
			if (messageHandler != null) {
				messageHandler.sendMessage(msg);
			}
			return;
		}else{
			// Fetches on first display, or when an earlier attempt left the list hidden; a list
			// that is already visible keeps its data.
			if(rankListView.getVisibility() != View.VISIBLE){
				Message msg = messageHandler.obtainMessage(1);
				msg.what = 1;
				msg.arg1 = R.string.kk_loading;
				if (messageHandler != null) {
					messageHandler.sendMessage(msg);
				}
				loadRankData();
			}
		}

		// insert action event here
		MeshowUtilActionEvent.insertNormalPage(FamilyRankList.this, "126", "99");
	}
	
	
}
