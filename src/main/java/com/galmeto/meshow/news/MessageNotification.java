/*
 * Shows one scrolling list of messages whose kind comes from the "msgType" intent extra: 3 and 9
 * use MessageDynamicAdapter, 4 uses MessageSystemAdapter and 6 uses MessageNewsAdapter. Loading
 * runs as a chain. loadLastReadTime finds the last read time, from the CommonSetting cache or from
 * the server, then loadLatestMessages fetches page 1 and replaces the adapter data, and the
 * adapter's load-more callback drives loadPage to append later pages. The activity also registers
 * with HttpMessageDump, so broadcast results reach onResult, which removes deleted items or
 * reloads the list. Pull-to-refresh and the retry view both restart the chain at loadLastReadTime.
 */
package com.galmeto.meshow.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.MsgSheet;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.main.more.NotifySettingActivity;
import com.galmeto.meshow.room.sns.httpparser.MessageBoxParser;
import com.galmeto.meshow.room.sns.httpparser.UserLastReadTimeParser;
import com.galmeto.meshow.room.sns.req.GetUserLastReadTimeReq;
import com.galmeto.meshow.room.sns.req.MessageBoxReq;
import com.galmeto.meshow.room.struct.MessageDynamic;
import com.galmeto.meshow.room.struct.MessageNews;
import com.galmeto.meshow.room.struct.MessageSystem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 动态、系统消息通知、热点咨询列表
 */
public class MessageNotification extends BaseActivity implements IHttpCallback {
    /**
     * Stays null until initViews runs, so onResult uses a null check on it to tell whether this
     * screen was set up for a supported message type.
     */
    private ListView listView;
    private PullToRefresh pullToRefresh;

    /**
     * Shows the loading state during a first load and the retry view after a failed one; its retry
     * click calls loadLastReadTime again.
     */
    private AnimProgressBar progressBar;
    /**
     * Rebuilt with the "HH:mm" pattern each time a refresh finishes, and used only to format
     * lastUpdateTime.
     */
    private SimpleDateFormat dateFormat;
    private String lastUpdateTime;
    /**
     * Hidden at the start of every response and shown only when the first page comes back without
     * items.
     */
    private View emptyView;

    //分页需要
    private long lastMsgId = 0L;
    /**
     * Set in onCreate from msgType and left null for unsupported types; initViews and all loading
     * code depend on it being set.
     */
    private LoadMoreAdapter adapter;
    /**
     * Zero means no known value yet, which makes loadLastReadTime ask the server; the value is
     * sent with every MessageBoxReq.
     */
    private long lastReadTime = 0; //该类型消息的最后阅读时间
    /**
     * Stays -1 when the intent has no "msgType" extra; only positive values lead to any request,
     * and only 3, 4, 6 and 9 get an adapter.
     */
    private int msgType = -1;
    /**
     * Token from HttpMessageDump.addCallback, kept so that onDestroy can unregister this activity.
     */
    private String dumpToken;

    /**
     * Starts each load. A positive last read time cached in CommonSetting for this type is used
     * directly; otherwise it is fetched from the server. Either way it ends in loadLatestMessages,
     * except when the fetch fails.
     */
    private void loadLastReadTime() {
        lastReadTime = CommonSetting.getInstance().getLastReadTime(msgType);
        // A cached value skips the network round trip, so the server value is asked for only while
        // the cache holds zero or less.
        if (lastReadTime > 0) {
            loadLatestMessages();

        } else {
            //获取最后一次读取某类型消息的时间
            HttpTaskManager.getInstance().submit(new GetUserLastReadTimeReq(this, msgType, new IHttpCallback<UserLastReadTimeParser>() {
                @Override
                public void onResult(UserLastReadTimeParser result) {
                    // A result code of 0 is treated as success in every callback of this activity.
                    if (result.getResultCode() == 0) {
                        lastReadTime = result.lastReadTime;
                        // Only positive values are cached, so a zero from the server makes the
                        // next load ask the server again.
                        if (lastReadTime > 0) {
                            CommonSetting.getInstance().setLastReadTime(result.lastReadTime, msgType);
                        }
                        // The first page is requested even when the server reported no read time,
                        // in which case it is sent as zero.
                        loadLatestMessages();
                    } else {
                        // On failure the pull-to-refresh header still has to be closed, with the
                        // current time, or it would stay in its refreshing state.
                        dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        lastUpdateTime = dateFormat.format(System.currentTimeMillis());
                        pullToRefresh.finishRefresh(getString(R.string.last_update, lastUpdateTime));
                        listView.setVisibility(View.GONE);
                        // The retry view's click listener from initViews restarts at
                        // loadLastReadTime.
                        progressBar.setRetryView(R.string.kk_load_failed);
                    }
                }
            }));
        }
    }

    /**
     * Appends one later page to the adapter. The request carries lastMsgId as the paging cursor,
     * set from the startTime of the latest page-1 response, together with the current
     * lastReadTime.
     */
    private void loadPage(int pageIndex, int pageSize) {
        // Guards against being called for an activity with no valid type.
        if (msgType > 0) {
            HttpTaskManager.getInstance().submit(new MessageBoxReq(this, pageSize, pageIndex, msgType,
                    lastMsgId, lastReadTime, new IHttpCallback<MessageBoxParser>() {
                @Override
                public void onResult(MessageBoxParser result) {
                    // A failed page is ignored apart from hiding the empty view, so the list
                    // already on screen is kept as it is.
                    emptyView.setVisibility(View.GONE);
                    if (result.getResultCode() == 0) {
                        listView.setVisibility(View.VISIBLE);
                        progressBar.hideAll();
                        // Each kind of message reads its own list from the parser: dynamicList for
                        // 3 and 9, newsList for 6 and systemList for 4. Every entry is wrapped as
                        // a MessageItemT with 0 as the second argument.
                        switch (msgType) {
                            case 3:
                            case 9:
                                ArrayList<MessageDynamic> dyList = result.dynamicList;
                                if (dyList != null && dyList.size() > 0) {
                                    ArrayList<MessageItemT> items = new ArrayList<MessageItemT>();
                                    for (MessageDynamic o : dyList) {
                                        MessageItemT item = new MessageItemT(o, 0);

                                        items.add(item);
                                    }
                                    adapter.appendItems(items);
                                } else {
                                    // An empty or missing page still calls appendItems, with null,
                                    // rather than skipping the call.
                                    adapter.appendItems(null);
                                }
                                break;
                            case 6:
                                ArrayList<MessageNews> newsList = result.newsList;
                                if (newsList != null && newsList.size() > 0) {
                                    ArrayList<MessageItemT> items = new ArrayList<MessageItemT>();
                                    for (MessageNews o : newsList) {
                                        MessageItemT item = new MessageItemT(o, 0);

                                        items.add(item);
                                    }
                                    adapter.appendItems(items);
                                } else {
                                    adapter.appendItems(null);
                                }
                                break;
                            case 4:
                                ArrayList<MessageSystem> mList = result.systemList;
                                if (mList != null && mList.size() > 0) {
                                    ArrayList<MessageItemT> items = new ArrayList<MessageItemT>();
                                    for (MessageSystem o : mList) {
                                        MessageItemT item = new MessageItemT(o, 0);

                                        items.add(item);
                                    }
                                    adapter.appendItems(items);
                                } else {
                                    adapter.appendItems(null);
                                }

                                break;
                        }
                    }
                }
            }));
        }
    }

    /**
     * title bar初始化
     */
    private void initTitleBar7() {
        // Sets up the title bar for the current msgType, so msgType must already be read from the
        // intent before initViews calls this.
        TextView titleTextView = findViewById(R.id.kk_title_text);
        ImageView leftText = findViewById(R.id.left_bt);
        // The back button sets the callback's backPressed flag before running the normal back
        // handling and then finishing the activity.
        leftText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((BaseActivityCallback) callback).backPressed.set(true);
                onBackPressed();
                finish();
            }
        });

        // The right button gets a 15dp right margin whatever the type, but only types 3 and 9 give
        // it an image and a click action below.
        ImageView rightBt = findViewById(R.id.right_bt);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightBt.getLayoutParams();
        layoutParams.rightMargin = Util.dpToPx(this, 15.0F);
        rightBt.setLayoutParams(layoutParams);

        // Types 3 and 9 open NotifySettingActivity from the right button and each logs its own
        // page and action codes; types 4 and 6 only set the title text.
        switch (msgType) {
            //动态列表
            case 3:
                titleTextView.setText(R.string.kk_message_dynamic_comment);
                rightBt.setImageResource(R.drawable.kk_message_set);
                rightBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //消息通知设置
                        openNotifySettings();
                        // Logs the click under this screen's codes after the settings screen has
                        // been started.
                        MeshowUtilActionEvent.insertNormalPage(MessageNotification.this, "80", "14103");
                    }
                });
                break;
            case 4:
                //系统消息
                titleTextView.setText(R.string.kk_news_sysmsg);
                break;
            case 6:
                //热点消息
                titleTextView.setText(R.string.kk_news_bulletin);
                break;
            case 9:
                //粉丝推荐列表
                titleTextView.setText(R.string.kk_message_commend);
                rightBt.setImageResource(R.drawable.kk_message_set);
                rightBt.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //消息通知设置
                                openNotifySettings();
                                MeshowUtilActionEvent.insertNormalPage(MessageNotification.this, "142", "14203");
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Wires up views and listeners. It has to run after onCreate has assigned the adapter, because
     * setAdapter and setLoadMoreListener are called on it here.
     */
    private void initViews() {
        initTitleBar7();
        pullToRefresh = findViewById(R.id.pullToRefresh);
        // Only the release of a pull does anything; it reloads from loadLastReadTime so that a
        // changed read time is picked up.
        pullToRefresh.setUpdateHandle(new PullToRefresh.UpdateHandle() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRelease() {

                loadLastReadTime();
            }

            @Override
            public void onRefresh() {
            }
        });
        listView = findViewById(R.id.list);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Reports visible items only once scrolling stops, rather than on every scroll
                // step.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (absListView != null) {
                        int last = absListView.getLastVisiblePosition();
                        String ids = getVisibleIds(last);
                        if (!TextUtils.isEmpty(ids)) {
                            // Only the news (6) and system (4) lists report visible items;
                            // getVisibleIds returns an empty string for the other types, so
                            // nothing is posted for them.
                            if (msgType == 6)
                                MeshowUtilActionEvent.postParamList("140", "14026", ids);
                            else if (msgType == 4)
                                MeshowUtilActionEvent.postParamList("140", "14027", ids);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });

        // Kept hidden until loadLatestMessages succeeds; loadLatestMessages relies on this
        // visibility to decide whether to show the loading spinner.
        listView.setVisibility(View.GONE);
        if (msgType == 4) {
            listView.setBackgroundColor(ResourceUtil.getColorById(R.color.kk_white));
        }

        progressBar = findViewById(R.id.progressBar);
        // Retrying restarts the whole chain, including the read-time lookup.
        progressBar.setRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadLastReadTime();
            }
        });

        emptyView = findViewById(R.id.none);
        listView.setAdapter(adapter);
        adapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
            @Override
            public void onLoadMore(int position, int pageSize) {
                // Converts the adapter's position into a 1-based page number. For example,
                // position 10 with pageSize 10 gives 10 / 10 + 1 = page 2, and position 15 gives
                // page 2 as well, since the division is integer division.
                int pageIndex = position / pageSize + 1;
                loadPage(pageIndex, pageSize);
            }
        });
    }

    /**
     * Builds a comma-separated list of time values for items 0 through last: publishTime for news
     * and sendTime for system messages. For example, with last = 2 and publish times 100, 200 and
     * 300, it returns "100,200,300".
     */
    private String getVisibleIds(int last) {
        // Returns null when last is -1 (no visible row), when there are no items, or when last
        // lies past the end of the list.
        if (last > -1 && adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0 && last < adapter.getItems().size()) {
            String ids = "";
            for (int i = 0; i < adapter.getItems().size(); i++) {
                MessageItemT item = (MessageItemT) adapter.getItems().get(i);
                // Items after last are skipped, and null items add nothing.
                if (item != null && i <= last) {
                    if (msgType == 6) {
                        MessageNews news = (MessageNews) item.data;

                        if (news != null) {
                            ids += news.publishTime + (i == last ? "" : ",");
                        }
                    } else if (msgType == 4) {
                        MessageSystem system = (MessageSystem) item.data;
                        if (system != null) {
                            ids += system.sendTime + (i == last ? "" : ",");
                        }
                    }

                    // Returns as soon as the item at last has been processed; if that item is null
                    // the loop runs on without a match and the method falls through to null.
                    if (i == last)
                        return ids;
                }
            }
        }

        // A null return and an empty string both make the callers skip posting the event.
        return null;
    }

    /**
     * 打开消息通知设置
     */
    private void openNotifySettings() {
        Intent intent = new Intent(MessageNotification.this, NotifySettingActivity.class);
        startActivity(intent);
    }

    /**
     * Reloads page 1 with 10 items and replaces the adapter data. It also caches a positive server
     * read time, takes startTime as the paging cursor for loadPage, dispatches the newest item
     * through HttpMessageDump, and for news and system lists reports the rows that are visible.
     */
    private void loadLatestMessages() {
        if (msgType > 0) {
            // Resets the cursor before the request is built, so page 1 is always requested with a
            // cursor of zero.
            lastMsgId = 0;
            // The spinner appears only when no list is visible yet, which covers a first load or a
            // reload after a failure; during a pull-to-refresh the current list stays on screen.
            if (listView.getVisibility() != View.VISIBLE) {
                progressBar.showLoading();
                listView.setVisibility(View.GONE);

            }
            HttpTaskManager.getInstance().submit(new MessageBoxReq(this, 10, 1, msgType,
                    lastMsgId, lastReadTime, new IHttpCallback<MessageBoxParser>() {
                @Override
                public void onResult(final MessageBoxParser result) {
                    emptyView.setVisibility(View.GONE);

                    // The refresh header is closed with the current time whether or not the
                    // request succeeded.
                    dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    lastUpdateTime = dateFormat.format(System.currentTimeMillis());
                    pullToRefresh.finishRefresh(getString(R.string.last_update, lastUpdateTime));
                    if (result.getResultCode() == 0) {
                        listView.setVisibility(View.VISIBLE);
                        progressBar.hideAll();
                        switch (msgType) {
                            case 3:
                            case 9:
                                // The read time is cached only when it is positive, which matches
                                // the check in loadLastReadTime.
                                if (result.lastReadTime > 0) {
                                    CommonSetting.getInstance().setLastReadTime(result.lastReadTime, msgType);
                                }
                                // A non-positive startTime leaves lastMsgId at zero, so later
                                // pages are then requested with a zero cursor.
                                if (result.startTime > 0) {
                                    lastMsgId = result.startTime;
                                }

                                ArrayList<MessageDynamic> dyList = result.dynamicList;
                                if (dyList != null && dyList.size() > 0) {
                                    //将第一条消息通过HttpMessageDump分发
                                    if (dyList.get(0) != null) {
                                        MessageDynamic dynamic = dyList.get(0);
                                        // Copies fields of the newest dynamic into a MsgSheet
                                        // owned by the current user, for other HttpMessageDump
                                        // listeners.
                                        MsgSheet msgSheet = new MsgSheet();
                                        msgSheet.mMsgId = dynamic.updateTime;
                                        msgSheet.mTime = dynamic.dynamicId;
                                        msgSheet.mType = msgType;
                                        msgSheet.mAccountUserId = CommonSetting.getInstance().getUserId();
                                        msgSheet.sheetId = dynamic.userId;
                                        msgSheet.mContent = dynamic.nickName + dynamic.imageUrl;
                                        msgSheet.mReadflag = dynamic.readFlag;
                                        msgSheet.mThumb = dynamic.title;
                                        // Type 9 is sent under mode 12006 instead of 2006; the
                                        // Object array with 16 and the sheet is passed as is.
                                        int mode = 2006;
                                        if (msgType == 9)
                                            mode = 12006;
                                        HttpMessageDump.getInstance().sendNow(mode, new Object[]{16, msgSheet});
                                    }


                                    ArrayList<MessageItemT> items = new ArrayList<MessageItemT>();
                                    for (MessageDynamic o : dyList) {
                                        MessageItemT item = new MessageItemT(o, 0);

                                        items.add(item);
                                    }
                                    // setData replaces the earlier items with NO_LIMIT, whereas
                                    // loadPage appends to them.
                                    adapter.setData(items, LoadMoreAdapter.NO_LIMIT);
                                } else {
                                    // An empty first page swaps the list for the empty view.
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 6:
                                if (result.lastReadTime > 0) {
                                    CommonSetting.getInstance().setLastReadTime(result.lastReadTime, msgType);
                                }

                                if (result.startTime > 0) {
                                    lastMsgId = result.startTime;
                                }
                                ArrayList<MessageNews> mList1 = result.newsList;

                                if (mList1 != null && mList1.size() > 0) {
                                    //将第一条消息通过HttpMessageDump分发
                                    if (mList1.get(0) != null) {
                                        MessageNews news = mList1.get(0);
                                        // The same dispatch for news uses mode 2123 and a fixed
                                        // type of 6, with summary and title as the sheet's title
                                        // and content.
                                        MsgSheet msgSheet = new MsgSheet();
                                        msgSheet.mMsgId = news.publishTime;
                                        msgSheet.mTime = news.newsId;
                                        msgSheet.mType = 6;
                                        msgSheet.mAccountUserId = CommonSetting.getInstance().getUserId();
                                        msgSheet.mTitle = news.summary;
                                        msgSheet.mContent = news.title;
                                        msgSheet.mReadflag = news.category;
                                        HttpMessageDump.getInstance().sendNow(2123, new Object[]{16, msgSheet});
                                    }

                                    ArrayList<MessageItemT> items1 = new ArrayList<MessageItemT>();
                                    for (MessageNews o : mList1) {
                                        MessageItemT item = new MessageItemT(o, 0);

                                        items1.add(item);
                                    }
                                    adapter.setData(items1, LoadMoreAdapter.NO_LIMIT);
                                    if (listView != null) {
                                        // Posting delays the visible-row check until the list has
                                        // laid out the new items; otherwise getLastVisiblePosition
                                        // could still describe the old content.
                                        listView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listView != null) {
                                                    int last = listView.getLastVisiblePosition();
                                                    String ids = getVisibleIds(last);
                                                    if (!TextUtils.isEmpty(ids)) {
                                                        MeshowUtilActionEvent.postParamList("140", "14026", ids);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 4:
                                if (result.lastReadTime > 0) {
                                    CommonSetting.getInstance().setLastReadTime(result.lastReadTime, msgType);
                                }

                                if (result.startTime > 0) {
                                    lastMsgId = result.startTime;
                                }
                                ArrayList<MessageSystem> mList = result.systemList;

                                if (mList != null && mList.size() > 0) {
                                    //将第一条消息通过HttpMessageDump分发
                                    if (mList.get(0) != null) {
                                        MessageSystem system = mList.get(0);
                                        // The same dispatch for system messages uses mode 2003 and
                                        // a fixed type of 4.
                                        MsgSheet msgSheet = new MsgSheet();
                                        msgSheet.mMsgId = system.sendTime;
                                        msgSheet.mTime = system.messageId;
                                        msgSheet.mType = 4;
                                        msgSheet.mAccountUserId = CommonSetting.getInstance().getUserId();
                                        msgSheet.mTitle = system.content;
                                        msgSheet.mContent = system.title;
                                        msgSheet.mReadflag = system.level;
                                        HttpMessageDump.getInstance().sendNow(2003, new Object[]{16, msgSheet});
                                    }
                                    ArrayList<MessageItemT> items = new ArrayList<MessageItemT>();
                                    for (MessageSystem o : mList) {
                                        MessageItemT item = new MessageItemT(o, 0);

                                        items.add(item);
                                    }
                                    adapter.setData(items, LoadMoreAdapter.NO_LIMIT);
                                    if (listView != null) {
                                        listView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listView != null) {
                                                    int last = listView.getLastVisiblePosition();
                                                    String ids = getVisibleIds(last);
                                                    if (!TextUtils.isEmpty(ids)) {
                                                        MeshowUtilActionEvent.postParamList("140", "14027", ids);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // On failure the list is hidden and the retry view shown, so the next load
                        // shows the loading spinner again.
                        listView.setVisibility(View.GONE);
                        progressBar.setRetryView(R.string.kk_load_failed);
                    }
                }

            }));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_messages);
        // Registers before msgType is checked, so the token exists even for unsupported types and
        // onDestroy always has something to unregister.
        dumpToken = HttpMessageDump.getInstance().addCallback(this);
        Intent intent = getIntent();

        msgType = intent.getIntExtra("msgType", -1);

        if (msgType > 0) {
            switch (msgType) {
                case 3:
                case 9:
                    adapter = new MessageDynamicAdapter(this, msgType);
                    break;
                case 4:
                    adapter = new MessageSystemAdapter(this);
                    break;
                case 6:
                    adapter = new MessageNewsAdapter(this);
                    break;
                default:
                    // An unknown positive type leaves the activity with no views wired and no load
                    // started.
                    return;
            }
            // initViews must come first, because the loading callbacks touch views that it looks
            // up.
            initViews();
            loadLastReadTime();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the token after unregistering keeps a second call from unregistering it again.
        if (dumpToken != null) {
            HttpMessageDump.getInstance().unregister(dumpToken);
            dumpToken = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //统计消息页面
        if (msgType > 0) {
            switch (msgType) {
                case 3:
                    // Sets the shared page id used for statistics on each resume; any other type
                    // leaves the previous value in place.
                    BaseActivityCallback.pageId = "141";
                    break;
                case 4:
                    //系统消息
                    BaseActivityCallback.pageId = "146";
                    break;
                case 6:
                    //热点消息
                    BaseActivityCallback.pageId = "143";
                    break;
                case 9:
                    //粉丝推荐列表
                    BaseActivityCallback.pageId = "142";
                    break;
            }
        }
    }

    @Override
    public void onResult(Parser parser) {
        // A successful mode 20006003 result removes from the dynamic list the item whose id is
        // stored as the "newsId" extra.
        if (parser.getMode() == 20006003) {
            if (parser.getResultCode() == 0) {
                long extra = (Long) parser.getExtra("newsId");
                if (msgType == 3 || msgType == 9) {
                    // Only the dynamic adapter supports these removals, so the news and system
                    // lists ignore these results.
                    if (adapter != null && adapter instanceof MessageDynamicAdapter) {
                        MessageDynamicAdapter dyAdapter = ((MessageDynamicAdapter) adapter);
                        dyAdapter.deleteDynamicById(extra);
                    }
                }
            }
        } else if (parser.getMode() == 20006006) {
            if (parser.getResultCode() == 0) {
                // A successful mode 20006006 result carries a NewsComment, and the list item
                // tagged with its commentId is removed.
                Object ncObj = parser.getExtra("NewsComment");
                if (ncObj != null && ncObj instanceof NewsComment) {
                    NewsComment newsComment = (NewsComment) ncObj;
                    if (msgType == 3 || msgType == 9) {
                        if (adapter != null && adapter instanceof MessageDynamicAdapter) {
                            MessageDynamicAdapter dyAdapter = ((MessageDynamicAdapter) adapter);
                            dyAdapter.deleteDynamicByTag(newsComment.commentId);
                        }
                    }
                }
            }
        } else if (parser.getMode() == -65501) {
            // A -65501 broadcast reloads page 1, but only when initViews has run; for unsupported
            // types listView is still null.
            if (listView != null) {
                loadLatestMessages();
            }
        }
    }
}
