/*
 * Shows three swipeable lists of live rooms: managed rooms on page 0, guarded rooms on page 1 and
 * viewed history on page 2, under a tab row with a sliding cursor. onCreate builds the tabs, pager
 * and per-page view holders, registers this activity for global HTTP results, then shows guest
 * prompts for a visitor, a retry view when there is no network, or submits all three room
 * requests. Room results arrive in roomListCallback, which routes them by mode to
 * onRoomListLoaded. Page state changes are posted as Messages to a main-thread Handler whose arg2
 * is the page index, so pageUIs must be built before any message or result is handled.
 */
package com.galmeto.meshow.main.myfollow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RoomParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.ReportContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetUserGuardListReq;
import com.galmeto.meshow.room.sns.req.GetMyManageReq;
import com.galmeto.meshow.room.sns.req.GetUserViewedRoomsReq;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyLoveActivity extends BaseActivity implements IHttpCallback<Parser> {

	private final String TAG = MyLoveActivity.class.getSimpleName();

    /**
     * Handler message codes, dispatched in initHandler: 1 puts page arg2 into its loading state, 2
     * reveals the list of page arg2, 3 shows a retry view with text arg1 on page arg2, 4 shows
     * guest views on pages 0 and 1, and 5 clears the stored viewed history.
     */
    private final int MSG_LOAD_START = 1;
    private final int MSG_LOAD_MANAGER = 4;
    private final int MSG_LOAD_GUARD = 3;
    private final int MSG_NOT_LOGIN = 2;
    private final int MSG_LOGOUT = 5;

	private PageEnabledViewPager viewPager;
	private TextView manageTab, guardTab, followTab;
	private ImageView cursorImage;
	private View historyClearImage;
    /**
     * Page selected once the views are built, read from the "goTab" intent extra; 0 is managed
     * rooms, 1 guarded rooms, 2 history.
     */
    private int initialTab = 0;
	private Handler handler;

	/**
	 * 页面切换动画偏移量
	 */
	private float cursorOffset = 0.f;
	/**
	 * 游标移动距离
	 */
	private float cursorStep = 0.f;

    /**
     * 游标从第一页到第三页的移动距离
     */
	private float cursorPageDistance = 0.f;

	/**
	 * Index of the selected page, kept by onPageSelected; it picks the start point of the cursor
	 * animation and decides whether a history load shows the clear icon at once.
	 */
	private int currentPage = 0;

	private int selectedColor, grayColor;

	/**
	 * One holder per pager page, indexed the same way as the pages and as handler arg2;
	 * releasePages sets it to null in onDestroy.
	 */
	List<MyLovePageUI> pageUIs = new ArrayList<>();
	private List<View> pageViews;
	
	private String userId;
	/**
	 * Stored history string read from MeshowSetting and passed unchanged to GetUserViewedRoomsReq.
	 */
	private String viewedUserId;
	/**
	 * Token returned by HttpMessageDump.registerCallback, kept so onDestroy can unregister this
	 * activity.
	 */
	private String messageDumpTag;
    /**
     * Set once page 2 has loaded at least one room; onPageSelected uses it to decide whether the
     * clear-history icon appears on tab 2.
     */
    private boolean hasViewedHistory = false;

    /**
     * The same layout is inflated three times so each page owns separate views; initPages later
     * reads them from pageViews by index, so this must run first.
     */
    @SuppressLint("InflateParams")
	private void initViewPager()
	{
		viewPager = findViewById(R.id.viewPager);
		pageViews = new ArrayList<>();
		
		LayoutInflater inflater = getLayoutInflater();
		pageViews.add(inflater.inflate(R.layout.kk_my_follow, null));
		pageViews.add(inflater.inflate(R.layout.kk_my_follow, null));
		pageViews.add(inflater.inflate(R.layout.kk_my_follow, null));

		AttentionPagerAdapter adapter = new AttentionPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new AttentionChangeListener());
	}

    /**
     * Steps run in order: cursor geometry, pager, page holders, clear icon, then the initial tab.
     * Selecting a tab other than 0 fires onPageSelected, which uses the tab views, the colors and
     * historyClearImage, so the initial tab has to be set last.
     */
    private void initViews()
    {
        TextView title = findViewById(R.id.kk_title_text);
        title.setText(R.string.kk_me_manager_guard_room);
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivityCallback) callback).backPressed.set(true);
                onBackPressed();
            }
        });

        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);


        followTab = (TextView) findViewById(R.id.follow_attention);
        manageTab = findViewById(R.id.manage_attention);
        guardTab = (TextView) findViewById(R.id.guard_attention);


        // Tab clicks only move the pager; text styling, the cursor and the clear icon are all
        // updated in onPageSelected.
        manageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        });

        guardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }

            }
        });

        followTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(2);
                }
            }
        });


        // Text colors for the selected tab and the unselected tabs, applied in onPageSelected.
        selectedColor = getResources().getColor(R.color.kk_ff9a00);
        grayColor = getResources().getColor(R.color.kk_333333);

        initCursor();
        initViewPager();
        initPages();
        historyClearImage = findViewById(R.id.kk_history_clear_image);
        historyClearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu has a single item, which opens the confirmation dialog and then
                // dismisses the menu.
                final ReportContextMenu menu = new ReportContextMenu(MyLoveActivity.this);
                menu.addItem(R.string.kk_clear_viewed_history, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showClearHistoryDialog(MyLoveActivity.this,
                                R.string.kk_viewed_clear, R.string.kk_clear_viewed_history,
                                R.string.kk_cancel);
                        menu.dismiss();
                    }
                });
                menu.show();
            }
        });

        // At this point currentPage is still 0, so initialTab 0 changes nothing, while 1 or 2
        // animates the cursor from the first tab.
        viewPager.setCurrentItem(initialTab);

    }

    /**
     * Created in onCreate on the main thread, so every case below runs UI code on it;
     * dispatchMessage is overridden directly. It is built after initViews and before any request
     * is made.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOAD_START:
                        hideLoading(msg);
                        break;
                    case MSG_NOT_LOGIN:
                        showListLoading(msg);
                        break;
                    case MSG_LOAD_GUARD:
                        showRetryView(msg);
                        break;
                    case MSG_LOAD_MANAGER:
                    	showGuestViews();
                        break;
                    case MSG_LOGOUT:
                        resetHistoryAndHide();
                        break;
                    default:
                        Log.logError(TAG, "undefine msg type");

                }
            }
        };
    }

    /**
     * Runs for MSG_LOGOUT: clears the stored history in MeshowSetting, then puts page 2 into its
     * empty state and hides the clear icon.
     */
    private void resetHistoryAndHide()
    {
        MeshowSetting.getInstance().clearUserRoomHistory();

        resetHistoryPage();
        hasViewedHistory = false;
        historyClearImage.setVisibility(View.GONE);

    }

    /**
     * Posts the guest-view message for mode -65516; arg1 is filled in, but showGuestViews does not
     * read it.
     */
    private void showNotLoggedIn()
    {
    	Message msg = handler.obtainMessage(MSG_LOAD_MANAGER);
		msg.arg1 = R.string.kk_me_no_login;
		if(handler != null)
		{
			handler.sendMessage(msg);
		}

    }

	/**
	 * View holder for one page. pageType is 1, 2 or 3 for pages 0, 1 and 2 and is passed to
	 * MyFollowAdapter, which is also given roomListCallback.
	 */
	static class MyLovePageUI{
		ListView listView;
		View noneView;
		ImageView emptyImage;
		TextView emptyText;
		View guestView;
		AnimProgressBar progressBar;
		int pageType;
		MyFollowAdapter adapter;
	}

    /**
     * Detaches each adapter from its list and drops the references. Afterwards pageUIs is null,
     * which onRoomListLoaded checks before it touches a page.
     */
    private void releasePages()
    {
        for(int i = 0; i < pageUIs.size(); i++)
        {
            MyLovePageUI ui = pageUIs.get(i);
            ui.listView.setAdapter(null);
            ui.listView = null;
            if(ui.adapter != null) {
                ui.adapter.onActivityResumed();
                ui.adapter = null;
            }

        }

        pageUIs.clear();
        pageUIs = null;
    }

	/**
	 * History is requested only when a stored history string exists and the save-see setting is
	 * on; page 2 shows its loading state first (arg2 = 2). Otherwise page 2 is reset to its empty
	 * state on the UI thread.
	 */
	private void requestViewedRooms()
	{
        viewedUserId = MeshowSetting.getInstance().getUserRoomHistory();
        if(!TextUtils.isEmpty(viewedUserId) && CommonSetting.getInstance().isSaveSee())
        {
            if(handler != null) {
                Message msg = handler.obtainMessage(MSG_LOAD_START);
                msg.arg1 = R.string.kk_loading;
                msg.arg2 = 2;
                handler.sendMessage(msg);
            }
            HttpTaskManager.getInstance().submitNewHttpTask(new GetUserViewedRoomsReq(this,
                    viewedUserId, roomListCallback));
        }else
        {
            runOnUiThread(MyLoveActivity.this::resetHistoryView);
        }
	}

    private void resetHistoryView()
    {
        resetHistoryPage();

        hasViewedHistory = false;
        historyClearImage.setVisibility(View.GONE);
    }

    /**
     * Uses page 2's views: hides the list, refreshes the adapter, shows the history-empty image
     * and text, and hides the guest view and progress bar. pageUIs must hold three holders.
     */
    private void resetHistoryPage()
    {
        MyLovePageUI pageUI = pageUIs.get(2);
        pageUI.listView.setVisibility(View.GONE);
        pageUI.adapter.notifyDataSetChanged();
        pageUI.noneView.setVisibility(View.VISIBLE);
        pageUI.emptyImage.setImageResource(R.drawable.kk_kbao_empty_img);
        pageUI.emptyText.setText(R.string.kk_me_history_empty);
        pageUI.guestView.setVisibility(View.GONE);
        pageUI.progressBar.hideAll();
    }

    /**
     * Puts page 0 into its loading state (arg2 = 0) and then submits GetMyManageReq, whose result
     * returns through roomListCallback.
     */
    private void requestManagerList() {
		if(handler != null) {
			Message msg = handler.obtainMessage(MSG_LOAD_START);
			msg.arg1 = R.string.kk_loading;
			msg.arg2 = 0;
			handler.sendMessage(msg);
		}
		HttpTaskManager.getInstance().submitNewHttpTask(new GetMyManageReq(1,
				roomListCallback));

	}

	/**
	 * Puts page 1 into its loading state (arg2 = 1) and then submits the guard request. Its last
	 * argument, 10, is the same divisor onRoomListLoaded uses to turn the guard count into a page
	 * count.
	 */
	private void requestGuardList() {
		if(handler != null) {
			Message msg = handler.obtainMessage(MSG_LOAD_START);
			msg.arg1 = R.string.kk_loading;
			msg.arg2 = 1;
			handler.sendMessage(msg);
		}
		HttpTaskManager.getInstance().submitNewHttpTask(new GetUserGuardListReq(this,
				roomListCallback, 0, 10));

	}

    /**
     * Used after a successful login result; history is not reloaded there.
     */
    private void requestManagerAndGuard()
    {
        requestManagerList();
        requestGuardList();
    }

    private void requestAllLists()
    {
        requestManagerList();
        requestGuardList();
        requestViewedRooms();
    }

	/**
	 * Maps each result mode to a page index and passes it to onRoomListLoaded; any other mode is
	 * ignored.
	 */
	private IHttpCallback<RoomParser> roomListCallback = new IHttpCallback<RoomParser>() {

        @Override
        public void onResult(RoomParser res) throws Exception {

            int mode = res.getMode();
            switch (mode) {
                // guarded rooms
                case 20031010:
                    onRoomListLoaded(res, 1);

                    break;

                // managed rooms
                case 10003012:
                    onRoomListLoaded(res, 0);

                    break;

                // viewed rooms
                case 10002033:
                    onRoomListLoaded(res, 2);

                    break;
            }

        }

    };

	/**
	 * Indexes outside 0–2, or pages already released, are ignored. On success the page gets its
	 * empty view, page count and rooms, then code 2 is posted so the list is shown. On failure a
	 * page that already reports more data is handed null, otherwise a retry view is posted.
	 */
	private void onRoomListLoaded(RoomParser parser, int pageIndex)
	{
        if(pageUIs == null || pageIndex < 0 || pageIndex >= pageUIs.size())
        {
            return;
        }
        MyLovePageUI pageUI = pageUIs.get(pageIndex);
        if(pageUI == null)
        {
            return;
        }

		if (parser.isSuccess())
		{
			ArrayList<RoomNode> rooms = parser.getRoomNodes();
			Log.logDoTaskMsgIn(TAG, "get room list size = "+rooms.size());
			// The empty view is set here; showListLoading later only reveals the list and hides
			// the progress bar.
			if (rooms.size() == 0)
			{
				pageUI.noneView.setVisibility(View.VISIBLE);
			} else
			{
				pageUI.noneView.setVisibility(View.GONE);
			}
			// Pages 0 and 2 use the parser's page total; page 1 replaces it with a count-based
			// value below.
			int totalPage = parser.getPageTotal();
            if(pageIndex == 2)
            {
                if(rooms.size() > 0)
                {
                    hasViewedHistory = true;
                    // The icon appears now only if the history tab is open; otherwise
                    // onPageSelected shows it later through hasViewedHistory.
                    if(currentPage == 2)
                    {
                        historyClearImage.setVisibility(View.VISIBLE);
                    }
                }
                // Rooms are tagged with the list they came from before they reach the adapter;
                // page 2 is tagged even when it is empty.
                setEnterFrom(rooms, EnterFromManager.FromItem.My_History.buildName());
            }else if(pageIndex == 1)
            {
                setEnterFrom(rooms, EnterFromManager.FromItem.My_Guard.buildName());
                int count = parser.getCount();
                // Rounds the count up to pages of 10: count 23 gives 2 + 1 = 3 pages, count 20
                // gives 2, and count 0 gives 0.
                totalPage = count / 10 + (count % 10 > 0 ? 1 : 0);
            }else if(pageIndex == 0)
            {
                setEnterFrom(rooms, EnterFromManager.FromItem.My_Manager.buildName());
            }
			pageUI.adapter.setMaxPage(totalPage);

			pageUI.adapter.appendRooms(rooms);
			
			// arg2 carries the page index, so showListLoading reveals the list of the page that
			// just loaded.
			Message msg = handler.obtainMessage(MSG_NOT_LOGIN);
			msg.what = MSG_NOT_LOGIN;
			msg.arg2 = pageIndex;
			handler.sendMessage(msg);
			rooms.clear();
		} else
		{
			Log.logError(TAG, "load room list error->" + parser.getResultCode());
            // When the adapter reports more data, the failure goes to the adapter as null and the
            // page is not switched to a retry view.
            if(pageUI.adapter.hasMore())
            {
                pageUI.adapter.appendRooms(null);
            }else
            {
                sendRetryMessage(R.string.kk_load_failed, pageIndex);
            }
		}
	}

    /**
     * Stamps each room in place with the source label and returns the same list. A null or empty
     * list, or an empty label, leaves it untouched.
     */
    private ArrayList<RoomNode> setEnterFrom(ArrayList<RoomNode> rooms, String enterFrom)
    {
        if(null != rooms && rooms.size() != 0 && !TextUtils.isEmpty(enterFrom))
        {
            int count = rooms.size();
            for(int i = 0; i < count; i++)
            {
                rooms.get(i).enterFrom = enterFrom;
            }
        }

        return rooms;
    }

    /**
     * The negative button, labelled with the `left` string, runs onClearHistoryCancel. The neutral
     * button, labelled with the `right` string, gets no handler here.
     */
    private void showClearHistoryDialog(Context context, int titleId, int left, int right)
    {
        KKDialog dialog = new KKDialog.Builder(context).setMessage(titleId)
                .setNegativeButton(left, dialog1 -> onClearHistoryCancel(dialog1))
                .setNeutralButton(right).create2();

        dialog.show();
    }

    /**
     * Runs from the dialog's negative button, which carries the clear-history label, and posts
     * MSG_LOGOUT; the handler then clears the stored history through resetHistoryAndHide.
     */
    private void onClearHistoryCancel(KKDialog dialog)
    {
        if(handler != null)
        {
            handler.sendEmptyMessage(MSG_LOGOUT);
        }
    }

    /**
     * Cursor width: 16 density-independent units converted to pixels.
     */
    float cursorWidth = 16 * Global.density;

    /**
     * Each tab is a third of the screen wide, and the cursor is centered in the first third.
     * Example with screenWidth 1080 and density 3: cursorWidth is 48, cursorOffset (360 - 48) / 2
     * = 156, cursorStep 360 and cursorPageDistance 720.
     */
    private void initCursor()
    {
		cursorImage = findViewById(R.id.cursor);
		cursorOffset = (Global.screenWidth / 3 - cursorWidth) / 2;
		Log.logDoTaskMsgIn(TAG, "miXAnimationOffset==" + cursorOffset);

		cursorStep = Global.screenWidth / 3;

        cursorPageDistance = 2 * cursorStep;

		cursorImage.setTranslationX(cursorOffset);
	}

	/**
	 * Serves the three fixed page views. instantiateItem returns the view itself, so
	 * isViewFromObject can compare by identity.
	 */
	public class AttentionPagerAdapter extends PagerAdapter
	{

		public List<View> views;

		public AttentionPagerAdapter(List<View> views)
		{
			this.views = views;
		}

		@Override
		public int getCount()
		{
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		/**
		 * Removes the same view that instantiateItem added, so the view can be added again when
		 * the page is rebuilt.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager)container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager)container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		/**
		 * Returning null means the pager has no adapter state to save or restore.
		 */
		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0)
		{
		}
	}

	public class MyOnClickListener implements View.OnClickListener
	{

		private int position;
		MyLoveActivity activity;

		@Override
		public void onClick(View v)
		{
			activity.viewPager.setCurrentItem(position);
		}
	}

	public class AttentionChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		/**
		 * Restyles the tabs with the selected one at 16sp and the others at 14sp, animates the
		 * cursor and logs a page event. Animation X values are deltas over the base translation of
		 * cursorOffset: 0, cursorStep and cursorPageDistance for pages 0, 1 and 2. On a 1080-wide
		 * screen, going from page 2 to 0 slides the cursor from 720 to 0.
		 */
		@Override
		public void onPageSelected(int position)
		{

			// Selecting the page already shown does nothing, including the initial
			// setCurrentItem(0).
			if (position == currentPage)
			{
				return;

			}
            Animation animation = null;

			if (position == 0)
			{
				if (currentPage == 1)
				{
                    animation = new TranslateAnimation(cursorStep, 0,0,0);
				} else if(currentPage == 2)
                {
                    animation = new TranslateAnimation(cursorPageDistance, 0,0,0);

                }
                manageTab.setTextColor(selectedColor);
                manageTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                guardTab.setTextColor(grayColor);
                guardTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                followTab.setTextColor(grayColor);
                followTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // The clear-history icon belongs only to the history tab.
                historyClearImage.setVisibility(View.GONE);

			} else if(position == 1)
            {
                if(currentPage == 0)
                {
                    animation = new TranslateAnimation(0, cursorStep,0,0);

                }else if(currentPage == 2)
                {
                    animation = new TranslateAnimation(cursorPageDistance, cursorStep,0,0);

                }
                manageTab.setTextColor(grayColor);
                manageTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                guardTab.setTextColor(selectedColor);
                guardTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                followTab.setTextColor(grayColor);
                followTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                historyClearImage.setVisibility(View.GONE);
            } else if(position == 2)
            {
                if(currentPage == 1)
                {
                    animation = new TranslateAnimation(cursorStep, cursorPageDistance,0,0);

                }else if(currentPage == 0)
                {
                    animation = new TranslateAnimation(0, cursorPageDistance,0,0);

                }
                manageTab.setTextColor(grayColor);
                manageTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                guardTab.setTextColor(grayColor);
                guardTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                followTab.setTextColor(selectedColor);
                followTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // The icon shows only after history has loaded at least one room.
                if(hasViewedHistory)
                {
                    historyClearImage.setVisibility(View.VISIBLE);
                }else
                {
                    historyClearImage.setVisibility(View.GONE);
                }
            }
            // Stored before the animation starts so that the next selection measures its start
            // point from this page.
            currentPage = position;
            // fillAfter keeps the cursor at the animation's end position, since its real
            // translationX stays at cursorOffset.
            animation.setFillAfter(true);
            animation.setDuration(300);
			cursorImage.startAnimation(animation);

            // Records a page-view event, with a separate code for each tab.
            if(position == 0)
            {
                MeshowUtilActionEvent.insertNormalPage(MyLoveActivity.this,
                        "218",
                        "21801");
            }else if(position == 1)
            {
                MeshowUtilActionEvent.insertNormalPage(MyLoveActivity.this,
                        "218",
                        "21802");
            }else if(position == 2)
            {
                MeshowUtilActionEvent.insertNormalPage(MyLoveActivity.this,
                        "218",
                        "21803");
            }

		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Unregisters from HttpMessageDump and releases the pages, then drops queued messages so none
	 * of them runs against the released pages.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
        HttpMessageDump.getInstance().unregisterCallback(messageDumpTag);
        messageDumpTag = null;

        releasePages();

        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}


    /**
     * initViews must come before initHandler and the requests, because results and messages index
     * into pageUIs. A visitor sees guest views on pages 0 and 1 while history still loads. Without
     * a network, page 0 shows a retry view and nothing is requested. Otherwise all three lists
     * load.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_attention);

        if(getIntent() != null)
        {
            initialTab = getIntent().getIntExtra("goTab", 0);

        }

        initViews();
		messageDumpTag = HttpMessageDump.getInstance().registerCallback(this);
		initHandler();

        // obtainMessage leaves arg2 at 0, and showGuestViews covers pages 0 and 1 regardless.
        if(MeshowSetting.getInstance().isVisitor())
        {
			Message msg = handler.obtainMessage(MSG_LOAD_MANAGER);
			msg.arg1 = R.string.kk_me_no_login;
			if(handler != null)
			{
				handler.sendMessage(msg);
			}
            requestViewedRooms();
		}else if (Util.getNetworkType(this) == 0)
        {
            Message msg = handler.obtainMessage(MSG_LOAD_GUARD);
            msg.arg1 = R.string.kk_error_no_network;
            msg.arg2 = 0;
            if (handler != null)
            {
                handler.sendMessage(msg);
            }
			return;
		}else
        {
            userId = String.valueOf(MeshowSetting.getInstance().getUserId());

            requestAllLists();
        }
    }

    /**
     * Tells each page adapter the activity has paused before the base class stops it.
     */
    @Override
	public void onStop()
	{
		Log.logDoTaskMsgIn(TAG, "==>onStop");
        for(int i = 0; i < pageUIs.size(); i++)
        {
            if(pageUIs.get(i).adapter != null)
            {
                pageUIs.get(i).adapter.onActivityPaused();
            }
        }
		super.onStop();
	}

    /**
     * Receives every result routed through HttpMessageDump. For the login-related modes, result
     * 402101 opens the safe-login screen with the parser's data while the activity is alive, 0
     * reloads the managed and guarded lists, and any other code puts the login prompt into a retry
     * view on page 0, since arg2 stays 0.
     */
    @Override
    public void onResult(Parser ap) throws Exception {

        switch (ap.getMode()) {
            // login and registration results
            case 40000002:
            case 40000021:
            case 40000022:
            case 40001003:
            case 40001011:
                AppMsgParser tmpParser = (AppMsgParser) ap;
	        	if (ap.getResultCode() == 402101 && Util.isActivityAlive(this))
				{
					MeshowUtil.openSafeLogin(this, (abnormalLoginParam) tmpParser.getData());
				} else if (ap.getResultCode() == 0) {
					requestManagerAndGuard();
				}else {
					Log.logError(TAG, "login failed->" + ap.getResultCode());
					Message msg = handler.obtainMessage(MSG_LOAD_GUARD);
					msg.arg1 = R.string.kk_login_not_yet;
					if(handler != null)
					{
						handler.sendMessage(msg);
					}

				}
                break;
            // Handled by handleManagerEmpty, which clears page 0 and reloads it when the result
            // succeeds.
            case 10003020:
                handleManagerEmpty(ap);
                break;
            case -65516:
                showNotLoggedIn();
                break;
            default:
                break;

        }
    }

	/**
	 * Puts page arg2 into its loading state: list, empty view and guest view are hidden while the
	 * progress bar shows loading. Only the upper bound of the index is checked.
	 */
	private void hideLoading(Message msg) {
        if(msg.arg2 >= pageUIs.size())
        {
            return;
        }
        int index = msg.arg2;
        MyLovePageUI pageUI = pageUIs.get(index);
		pageUI.listView.setVisibility(View.GONE);
		pageUI.noneView.setVisibility(View.GONE);
		pageUI.progressBar.showLoading();
        pageUI.guestView.setVisibility(View.GONE);
	}

	/**
	 * Reveals the list and hides the progress bar; the empty view keeps the state onRoomListLoaded
	 * set.
	 */
	private void showListLoading(Message msg) {
        if(msg.arg2 >= pageUIs.size())
        {
            return;
        }
        int index = msg.arg2;
        MyLovePageUI pageUI = pageUIs.get(index);
        pageUI.listView.setVisibility(View.VISIBLE);
        pageUI.progressBar.hideAll();
	}
	/**
	 * Posts code 3 so the page at pageType, which is a page index here, shows a retry view with
	 * the given text.
	 */
	private void sendRetryMessage(int resourceId, int pageType) {

		Message msg = handler.obtainMessage(MSG_LOAD_GUARD);
		msg.arg1 = resourceId;
		msg.arg2 = pageType;
		handler.sendMessage(msg);

	}

	/**
	 * Pages 0 and 1 show the login prompt. Page 2 is skipped because history can still be loaded
	 * without an account.
	 */
	private void showGuestViews()
    {
        for(int i = 0; i < pageUIs.size(); i++)
        {
            if(i == 2)
            {
                continue;
            }
            MyLovePageUI pageUI = pageUIs.get(i);
            pageUI.listView.setVisibility(View.GONE);
            pageUI.noneView.setVisibility(View.GONE);
            pageUI.progressBar.hideAll();
            pageUI.guestView.setVisibility(View.VISIBLE);
        }
	}
	/**
	 * Clears the page and shows retry text arg1. A tap re-requests the page's list by index when
	 * it has an adapter, and always switches the progress bar to loading.
	 */
	private void showRetryView(Message msg) {

        if(msg.arg2 >= pageUIs.size())
        {
            return;
        }
        int type = msg.arg2;
        MyLovePageUI pageUI = pageUIs.get(type);
        pageUI.guestView.setVisibility(View.GONE);
        pageUI.listView.setVisibility(View.GONE);
        pageUI.noneView.setVisibility(View.GONE);
        pageUI.progressBar.setRetryView(msg.arg1);
        pageUI.progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(pageUI.adapter != null) {
                	// reload by page index
                	switch (type) {
						case 0: {
							requestManagerList();
						} break;
						case 1: {
							requestGuardList();
						} break;
						case 2: {
							requestViewedRooms();
						} break;
					}
                }
                pageUI.progressBar.showLoading();
            }
        });

	}

    /**
     * On success, empties page 0's adapter, shows its empty view and then requests the managed
     * list again.
     */
    private void handleManagerEmpty(Parser parser)
    {
        if(parser.isSuccess())
        {
            MyLovePageUI pageUI = pageUIs.get(0);
            pageUI.listView.setVisibility(View.GONE);
            pageUI.noneView.setVisibility(View.VISIBLE);
            pageUI.adapter.clearRooms();
            requestManagerList();
        }

    }



	/**
	 * Builds exactly three holders from pageViews in order, so pageUIs index, page index and
	 * handler arg2 agree. Each page gets its own empty text and a pageType of index + 1, and the
	 * login button on every page opens the login screen.
	 */
	private void initPages()
    {
        for(int i = 0; i < 3; i++)
        {
            MyLovePageUI pageUI = new MyLovePageUI();
            View pageView = pageViews.get(i);
            pageUI.listView = pageView.findViewById(R.id.list);
            pageUI.listView.setVisibility(View.GONE);
            pageUI.progressBar = pageView.findViewById(R.id.progress);
            pageUI.noneView = pageView.findViewById(R.id.none_view);
            pageUI.emptyImage = pageView.findViewById(R.id.none_img_view);
            pageUI.emptyText = pageView.findViewById(R.id.none_txt_view);
            pageUI.guestView = pageView.findViewById(R.id.guest_view);
            if(i == 0)
            {
                pageUI.emptyImage.setImageResource(R.drawable.kk_kbao_empty_img);
                pageUI.emptyText.setText(R.string.kk_me_manage_empty);
                pageUI.pageType = 1;
                pageUI.adapter = new MyFollowAdapter(pageUI.listView, this, pageUI.pageType, roomListCallback);
            }else if(i == 1)
            {
                pageUI.emptyImage.setImageResource(R.drawable.kk_kbao_empty_img);
                pageUI.emptyText.setText(R.string.kk_me_guard_empty);
                pageUI.pageType = 2;
                pageUI.adapter = new MyFollowAdapter(pageUI.listView, this, pageUI.pageType, roomListCallback);
            }else if(i == 2)
            {
                pageUI.emptyImage.setImageResource(R.drawable.kk_kbao_empty_img);
                pageUI.emptyText.setText(R.string.kk_me_history_empty);
                // Page 2 starts with no guest prompt and no progress; requestViewedRooms or
                // resetHistoryView then sets its state.
                pageUI.guestView.setVisibility(View.GONE);
                pageUI.progressBar.hideAll();
                pageUI.pageType = 3;
                pageUI.adapter = new MyFollowAdapter(pageUI.listView, this, pageUI.pageType, roomListCallback);
            }
            pageUI.listView.setAdapter(pageUI.adapter);
            pageView.findViewById(R.id.me_tv_login_register).setOnClickListener(loginClickListener);

            pageUIs.add(pageUI);
        }

    }

    /**
     * Shared by the login button on all three pages.
     */
    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Util.goToLogin(MyLoveActivity.this);

        }
    };

}
