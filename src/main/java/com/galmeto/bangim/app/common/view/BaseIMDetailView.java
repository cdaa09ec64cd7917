/*
 * Builds a one-to-one chat screen: it inflates the layout a subclass names, wires the header,
 * input bar, message list and gift panel, and shows messages that ChatPresenter delivers through
 * the ChatView callbacks. History pages arrive in showMessages and are prepended, while live
 * messages arrive in showReceivedMessage and are appended. Text, image, custom and gift messages
 * all end in chatPresenter.sendMessage, most of them through sendMessage, which also changes the
 * friend state first. The constructor subscribes to HttpMessageDump and asks KV2TIMUserInfoCache
 * for the peer, whose answer refreshes the nickname and live tip. Delayed UI work is posted on
 * mainHandler, and destroy drains that queue, clears the conversation and unregisters the dump
 * key. Subclasses supply the layout, the list adapter, panel and keyboard visibility, and
 * sendMessageContent, and several of these are called from the constructor.
 */
package com.galmeto.bangim.app.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.R;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.OperateSensitiveFilter;
import com.galmeto.bangim.app.common.control.ConversationTabConfig;
import com.galmeto.bangim.app.common.error.KKIMErrorFilter;
import com.galmeto.bangim.app.common.gift.IMGift;
import com.galmeto.bangim.app.common.gift.IMGiftItemViewHolder;
import com.galmeto.bangim.app.common.gift.IMGiftManager;
import com.galmeto.bangim.app.common.gift.IMGiftRecyclerAdapter;
import com.galmeto.bangim.app.common.gift.IMGiftSendParser;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.bangim.frame.model.ImageMessage;
import com.galmeto.bangim.frame.model.OperateSensitiveMessage;
import com.galmeto.bangim.frame.model.SensitiveWordTipMessage;
import com.galmeto.bangim.frame.model.ShieldMessage;
import com.galmeto.bangim.frame.model.SystemErrorMessage;
import com.galmeto.bangim.frame.model.TextMessage;
import com.galmeto.bangim.frame.presentation.presenter.ChatPresenter;
import com.galmeto.bangim.frame.presentation.viewfeatures.ChatView;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallbackWrap;
import com.galmeto.kkcommon.activity.impl.ICallbackSupport;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.UserLiveParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserLiveStateReq;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.YImagePickUtil;
import com.galmeto.kkcommon.widget.PullToRefreshForList;
import com.galmeto.kkim.MessageFactory;
import com.galmeto.kkim.V2IMKit;
import com.galmeto.kkim.common.KV2TIMFriendShipManager;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.kkim.common.KV2TIMUserInfoCache;
import com.galmeto.kkim.common.Message;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.kkim.util.KKImKit;
import com.galmeto.meshow.im.ImListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callback roles at once: ChatView for the presenter, the user-info cache
 * callback (onResult with user infos), and IHttpCallback<Parser> for HttpMessageDump modes
 * (onResult with Parser).
 */
public abstract class BaseIMDetailView implements ChatView, KV2TIMUserInfoCache.UserInfoCallBack, IHttpCallback<Parser> {

    private final String TAG = BaseIMDetailView.class.getSimpleName();
    /**
     * Type codes passed to the abstract sendMessageContent: 1 goes with a text content argument
     * and 2 goes with a file path.
     */
    private final int textMessageType = 1;
    private final int imageMessageType = 2;

    protected Context context;
    protected boolean fullScreen;
    protected RoomPopStack popStack;
    /**
     * Only replaced by setPanelState when the given height is positive, so a zero or negative
     * height keeps the previous value.
     */
    protected int panelHeight;
    protected String peerId;
    /**
     * Compared against IMDetailUtilKt.getRoomChatType() and passed to IMDetailUtil.isPageMode to
     * choose between in-room behaviour and full-page behaviour (recharge target, back handling,
     * keyboard mode).
     */
    protected int chatType;
    /**
     * Bound to the main looper so callbacks that arrive on other threads can post UI work here;
     * destroy removes every pending task and message from it.
     */
    protected Handler mainHandler;
    protected ImListener imListener;
    protected BaseImDetailListAdapter messageAdapter;

    protected View rootView;
    private ChatPresenter chatPresenter;
    protected EditText inputEditText;
    protected InputMethodManager inputMethodManager;


    protected View headerView;
    protected TextView headerTitleView;
    private TextView nicknameView;

    /**
     * Starts as whatever the cache returns synchronously and is replaced by the asynchronous
     * onResult; the nickname, follow and user-home actions read it.
     */
    public KV2TIMUserInfo userInfo;


    protected PullToRefreshForList refreshView;
    protected ListView messageListView;
    /**
     * Running count shown in the unread badge; onAutoScrollTick increments it, and
     * updateUnreadCount resets it to 0 for any count below 1.
     */
    private int unreadCount = 0;

    /**
     * Written by setAutoScroll, which also switches click handling on the adapter.
     */
    private boolean autoScroll = true;
    protected LinearLayout newMessageTipLayout;
    private TextView unreadCountView;

    /**
     * Posted 100 ms after each message received from the peer; it does not move the list and only
     * bumps the unread badge when the list is not at the bottom.
     */
    private Runnable scrollToBottomTask = () -> onAutoScrollTick();
    /**
     * Shows or hides the live tip layout, tolerating a call before initView has assigned it.
     */
    private void setTipVisible(boolean isVis) {
        if(newMessageTipLayout != null) {
            newMessageTipLayout.setVisibility(isVis ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 直播状态
     */
    private int liveStatus = -1;

    /**
     * 底部面板
     */
    protected ImageView expandButton;
    protected View panelView;
    protected View giftButton;
    protected View sendButton;
    protected View sendGiftView;
    protected TextView giftCountView;
    protected View liveButton;
    protected View callButton;
    protected View emojiButton;
    /**
     * Number of the selected gift to send; selecting a different gift resets it to 1.
     */
    protected int giftCount = 1;
    /**
     * Null until the user taps a gift item; sending with gift mode on and no selection only shows
     * a choose-gift toast.
     */
    private IMGift selectedGift;

    protected ImageView followButton;
    protected TextView balanceView;
    protected LinearLayout giftPanelLayout;
    private RecyclerView giftRecyclerView;

    private IMGiftRecyclerAdapter giftAdapter;
    private TextView moneyView;
    private TextView rechargeView;
    /**
     * These three fields are filled from the live-state response only when the live tip is shown.
     */
    private int liveSessionId;
    private int liveRoomType;
    private long liveId;


    private ShowSettingCallback settingCallback;
    /**
     * Package-private; reportUser does nothing while it is null, and fillReportAndSubmit invokes
     * it with the completed report.
     */
    Callback1<CommitReportV2> reportCallback;

    /**
     * Enables the send button whenever the input holds at least one character; updateSendButton
     * also writes this state when the gift panel toggles.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public synchronized void afterTextChanged(Editable editable) {
            sendButton.setEnabled(editable.length() > 0);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Runs in a fixed order: the handler and presenter are created first, then initView, then
     * initUserInfo, because refreshViews and refreshLiveState use the views that initView assigns.
     * The abstract getLayoutId, createAdapter and setKeyboardVisible run during this constructor,
     * before a subclass's own field initializers have run.
     */
    public BaseIMDetailView(Context context, RoomPopStack popStack, String targetUser, ImListener imListener) {
        this.context = context;
        this.popStack = popStack;
        peerId = targetUser;
        mainHandler = new Handler(context.getMainLooper());
        this.imListener = imListener;
        chatPresenter = new ChatPresenter(this, targetUser, 1);
        initView();
        initUserInfo();
        chatPresenter.release();
        // The returned key is the only handle destroy can use to unregister, so it must be kept
        // until then.
        httpDumpKey = HttpMessageDump.getInstance().addCallback(this);
    }

    public interface ShowSettingCallback {
        void onSettingClick();
    }

    /**
     * headerView exists only after initView, which the constructor runs, so this is usable right
     * after construction.
     */
    public void hideCloseButton() {
        headerView.findViewById(R.id.header_close_button).setVisibility(View.GONE);
    }

    public void setShowSettingCallback(ShowSettingCallback callback) {
        settingCallback = callback;
    }

    /**
     * fullScreen records the panelVisible flag; a height of 0 or less leaves panelHeight
     * unchanged, so callers can update visibility alone.
     */
    public void setPanelState(boolean panelVisible, int height) {
        fullScreen = panelVisible;
        if (height > 0) {
            panelHeight = height;
        }
    }

    protected abstract void setPanelVisible(boolean visible);

    protected void restoreInputBar() {
        setKeyboardVisible(true);
    }

    /**
     * Inflates without a parent and then looks up every view by id; each later method assumes
     * these fields are set, so any layout from getLayoutId must contain all of these ids.
     */
    protected void initView() {
        rootView = LayoutInflater.from(context)
                .inflate(getLayoutId(), null);

        LinearLayout footer = rootView.findViewById(R.id.ll_input_container);
        panelView = rootView.findViewById(R.id.ll_more_area);
        giftPanelLayout = rootView.findViewById(R.id.gift_panel);
        // When ImGlobal.isValidPercent is true for the parsed peer id, the more-area and input
        // footer are hidden and the report button gets no listener. The follow and report buttons
        // start hidden in both cases.
        long userId = ImUtil.parseBangId(peerId);
        boolean isServiceAccount = ImGlobal.isValidPercent(userId);
        View reportButton = rootView.findViewById(R.id.iv_report);
        followButton = rootView.findViewById(R.id.iv_follow);
        followButton.setVisibility(View.GONE);
        reportButton.setVisibility(View.GONE);
        if (isServiceAccount) {
            panelView.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
        } else {
            reportButton.setOnClickListener(this::onReportClick);
        }

        headerView = getRootView().findViewById(R.id.im_header);
        headerView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        headerView.findViewById(R.id.header_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        nicknameView = headerView.findViewById(R.id.tv_nickname);


        // The settings callback and the page event fire only when a ShowSettingCallback has been
        // set; otherwise the tap does nothing.
        headerView.findViewById(R.id.header_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingCallback != null) {
                    settingCallback.onSettingClick();
                    MeshowUtilActionEvent.insertNormalPage(context, "190", "19002");
                }
            }
        });
        // headerTitleView is the same view as the back button found above, so text set through it
        // appears on the back control.
        headerTitleView = headerView.findViewById(R.id.header_back_button);

        // initGiftPanel finds these two views again and replaces their click listeners, so the
        // listeners attached to them further down are not the ones that run.
        sendGiftView = rootView.findViewById(R.id.send_gift);
        giftCountView = rootView.findViewById(R.id.tv_gift_count);


        sendButton = rootView.findViewById(R.id.btn_send);
        sendButton.setEnabled(false);
        // This runs before inputEditText is assigned on the next line, so a subclass's
        // setKeyboardVisible sees inputEditText as null during this first call.
        setKeyboardVisible(true);
        inputEditText = rootView.findViewById(R.id.et_input);


        final Context appContext = context.getApplicationContext();
        // Uses the application context to get the input method service, so the manager does not
        // depend on the activity context.
        inputMethodManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputEditText.setOnFocusChangeListener((view, hasFocus) -> {
            onInputFocusChange(view, hasFocus);
        });

        // Returning false from onInputTouch lets the EditText still handle the touch itself
        // (cursor placement and focus).
        inputEditText.setOnTouchListener((view, motionEvent) -> {
            return onInputTouch(view, motionEvent);
        });

        inputEditText.addTextChangedListener(inputWatcher);

        refreshView = rootView.findViewById(R.id.pull_refresh_list);
        // Pulling down on the list triggers loadMoreMessages, which asks the presenter for history
        // older than the current top message.
        refreshView.setUpdateHandle(new PullToRefreshForList.UpdateHandle() {
            @Override
            public void onEnd() {
                Log.d(TAG, "llll refreshview onEnd");
            }

            @Override
            public void onStart() {
                Log.d(TAG, "llll refreshview onStart");
            }

            @Override
            public void onRefresh() {
                loadMoreMessages();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            // Hides the follow button after any parsed result; the success toast and the follow
            // event happen only when the parser reports success.
            private void onFollowResult(FollowParser data) throws Exception {
                if (data.isSuccess()) {
                    Util.showToast(R.string.kk_follow_success);
                    MeshowUtilActionEvent.postParams("190", "19017", "userId", String.valueOf(userInfo.getUserId()));
                }

                followButton.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    return;
                }
                // Sends a follow request for the peer, with the peer's user id passed in both id
                // arguments; a tap before user info arrives is ignored.
                HttpTaskManager.getInstance().addTask(
                        new FollowReq(getContext(), userInfo.getUserId(), userInfo.getUserId(),
                                this::onFollowResult));
            }
        });

        newMessageTipLayout = rootView.findViewById(R.id.ll_new_comment_tip);
        // Tapping the live tip opens the peer's user home page through onUserInfoClick.
        newMessageTipLayout.setOnClickListener(view -> onUserInfoClick(view));
        balanceView = rootView.findViewById(R.id.tv_new_commment_tip);


        messageListView = rootView.findViewById(R.id.lv_chat_messages);
        // In normal transcript mode, the ListView scrolls to new items on data changes only when
        // the last item is already visible.
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // Keeps pull-to-refresh enabled only while the first visible item is index 0, so history
        // loads only from the top. When scrolling stops away from the top with the last row
        // visible, the unread badge is cleared.
        messageListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e(TAG, "llll listView onScrollStateChanged " + scrollState);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (firstVisibleItem != 0) {
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            updateUnreadCount(0);
                        }
                        refreshView.disableRefresh();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e(TAG, "llll listView onScroll " + firstVisibleItem);
                this.firstVisibleItem = firstVisibleItem;
                if (firstVisibleItem != 0) {
                    refreshView.disableRefresh();
                } else {
                    if (!refreshView.isRefreshEnabled()) {
                        refreshView.enableRefresh();
                    }
                }
            }
        });

        // ACTION_UP on the list collapses panels and the keyboard through onTouchOutside, which
        // returns false, so the list still scrolls.
        messageListView.setOnTouchListener((view, motionEvent) -> {
            return onListTouch(view, motionEvent);
        });


        messageAdapter = createAdapter();
        messageAdapter.setOnDismissKeyboardListener(() -> closeInput());
        messageListView.setAdapter(messageAdapter);
        // A failed-send tap opens the resend dialog; the family and order listeners open
        // activities by class name.
        messageAdapter.setOnSendFailedListener((msg) -> showDeleteDialog(msg));

        messageAdapter.setOnFamilyMgrListener((familyId) -> openFamilyManager(familyId));
        messageAdapter.setOrderListener((sellerPage, customMessage) -> openOrderDetail(sellerPage, customMessage));


        sendButton.setOnClickListener(view -> onSendClick(view));
        sendGiftView.setOnClickListener(view -> onSendSelectedGift(view));
        giftCountView.setOnClickListener(view -> onStickerToggle(view));

        callButton = rootView.findViewById(R.id.btn_call);
        liveButton = rootView.findViewById(R.id.btn_photo);
        giftButton = rootView.findViewById(R.id.btn_gift);
        emojiButton = rootView.findViewById(R.id.btn_emotion);
        expandButton = rootView.findViewById(R.id.btn_more);
        expandButton.setOnClickListener(view -> togglePanel(view));

        callButton.setOnClickListener(view -> onVideoClick(view));
        liveButton.setOnClickListener(view -> onPhotoClick(view));
        giftButton.setOnClickListener(view -> onGiftPanelClick(view));

        // The badge starts hidden; tapping it sorts the messages, scrolls to the bottom and clears
        // the count.
        unreadCountView = rootView.findViewById(R.id.tv_im_unread_count);
        unreadCountView.setVisibility(View.GONE);
        unreadCountView.setOnClickListener(this::onUnreadClick);

        // Runs last because it needs rootView and replaces the send-gift and gift-count listeners
        // set above.
        initGiftPanel();
    }

    /**
     * Adds a local ShieldMessage to the list carrying the friend flag. It is called with true
     * after adding a friend and after a history load while the peer is a friend, and with false
     * after removeFriend deletes one.
     */
    public void showSystemTip(boolean isFriend) {
        Log.e(TAG, "onShowSystemTipMsg target user:" + peerId);
        ShieldMessage sm = new ShieldMessage(peerId, isFriend);
        messageAdapter.addMessage(sm);
    }

    private void initGiftPanel() {
        giftRecyclerView = rootView.findViewById(R.id.sticker_recyclerView);
        // Gifts are laid out four per row, and the item view cache is set to 0 so off-screen items
        // are rebound rather than reused from the cache.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        giftRecyclerView.setLayoutManager(layoutManager);
        giftRecyclerView.setItemViewCacheSize(0);
        // giftClickListener is a field initializer, and Java runs field initializers before the
        // constructor body, so it is already non-null when the constructor reaches this line.
        giftAdapter = new IMGiftRecyclerAdapter(context, giftClickListener);


        giftRecyclerView.setAdapter(giftAdapter);

        moneyView = rootView.findViewById(R.id.tv_balance_amount);
        rechargeView = rootView.findViewById(R.id.tv_recharge);
        // Replaces the listeners from initView: send-gift now goes to onSendGiftClick and the
        // count view to toggleSelection.
        sendGiftView = rootView.findViewById(R.id.send_gift);
        sendGiftView.setOnClickListener(view -> onSendGiftClick(view));

        giftCountView = rootView.findViewById(R.id.tv_gift_count);
        giftCountView.setOnClickListener(view -> toggleSelection(view));

        moneyView.setMovementMethod(LinkMovementMethod.getInstance());
        moneyView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        // The balance text comes from CommonSetting; dump mode -122 and a successful gift send
        // refresh it.
        moneyView.setText(Util.formatMoney(CommonSetting.getInstance().getMoney()));
        rechargeView.setOnClickListener(view -> onRechargeClick(view));
        // The gift list loads asynchronously; a null or empty result leaves the adapter's current
        // gifts in place.
        IMGiftManager.getInstance().fetchGiftList(context, giftList -> onGiftListLoaded(giftList));
    }

    /**
     * Tags the recharge page before launching. In page mode it opens recharge directly; otherwise
     * it posts dump message -11 with the peer id and 1, so a listener elsewhere handles it.
     */
    private void onRechargeClick(View view) {
        CommonSetting.getInstance().setRechargePage("309");
        if (IMDetailUtil.isPageMode(chatType)) {
            Util.openRecharge(context, ImUtil.parseBangId(peerId));
        } else {
            HttpMessageDump.getInstance().sendNow(-11, new Number[]{ImUtil.parseBangId(peerId), 1});
        }
        if (ReleaseConfig.appId == 10) {
            MeshowUtilActionEvent.insertNormalPage(context, "190", "19008");
        }
    }

    private void onGiftListLoaded(ArrayList<IMGift> gifts) {
        if (gifts != null && !gifts.isEmpty()) {
            updateGiftList(gifts);
        }
    }

    /**
     * SHOW_FORCED keeps the soft keyboard open until it is hidden explicitly, which hideKeyboard
     * does through ImUtil.
     */
    protected void showSoftInput(InputMethodManager inputMethodManager) {
        inputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Collapses the gift panel and more-area (false asks hideGiftPanel to collapse), leaves text
     * input mode, drops focus and restores the bar, then hides the keyboard 200 ms later.
     * Returning false leaves the touch unconsumed.
     */
    protected boolean onTouchOutside(View view, MotionEvent motionEvent) {
        hideGiftPanel(false);
        setInputMode(false);
        inputEditText.clearFocus();
        setKeyboardVisible(true);
        if (mainHandler != null) {
            mainHandler.postDelayed(this::hideKeyboard, 200);
        }
        return false;
    }

    private void onInputFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            showKeyboard();
        } else {
            restoreInputBar();
        }
    }

    /**
     * A tap on an EditText that already has focus fires no focus change, so ACTION_UP re-opens the
     * keyboard here.
     */
    private boolean onInputTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (view.hasFocus()) {
                showKeyboard();
            }
        }
        return false;
    }

    /**
     * For a guest in app 10, it shows the login prompt and drops focus. Otherwise it clears the
     * unread badge, scrolls to the bottom after 300 ms, switches input mode and hides the gift
     * panel according to page mode, opens the soft input, and passes false to setKeyboardVisible,
     * the opposite of restoreInputBar.
     */
    protected void showKeyboard() {
        if (Util.isGuest() && ReleaseConfig.appId == 10) {
            showLoginPrompt();
            inputEditText.clearFocus();
        } else {
            updateUnreadCount(0);
            scheduleScrollToBottom();
            setInputMode(IMDetailUtil.isPageMode(chatType));
            hideGiftPanel(IMDetailUtil.isPageMode(chatType));
            showSoftInput(inputMethodManager);
            setKeyboardVisible(false);
        }

    }

    protected abstract void showLoginPrompt();

    protected abstract boolean setInputMode(boolean useTextMode);

    /**
     * Returns true only when the gift panel was showing and has been hidden. The more-area
     * collapses as well unless showKeyboard is true, so opening the keyboard in page mode keeps
     * it.
     */
    protected boolean hideGiftPanel(boolean showKeyboard) {
        if (giftPanelLayout != null && giftPanelLayout.isShown()) {
            giftPanelLayout.setVisibility(View.GONE);
            giftButton.setSelected(false);
            if (!showKeyboard) {
                collapseMoreArea();
            }
            return true;
        }
        return false;
    }

    protected abstract void collapseMoreArea();

    protected abstract void setKeyboardVisible(boolean isVisible);

    private void closeInput() {
        hideKeyboard();
    }

    public void hideKeyboard() {
        ImUtil.hideKeyboard(context, inputEditText);
    }

    protected void onInputOpened() {

    }

    /**
     * The trimmed text is used only for the empty check and the command comparisons; the normal
     * branch sends the untrimmed input. An exact match of a command sends a canned custom payload
     * or, for "-error", only adds a local error row through showError. These branches do not clear
     * the input, whereas sendTextMessage and sendJsonMessage do.
     */
    public void sendInputText() {
        String text = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Util.showToast(R.string.kk_im_input_empty);
            inputEditText.setText("");
            return;
        }

        // 以下为调试指令
        if (text.equals("-IMTest")) {
            // Sends the clipboard text as a custom message only when it is not empty.
            KKNullCheck.ifNotEmpty(Util.getClipboardText(), content -> sendDebugMessage(content));
        } else if (text.equals("-test")) {
            byte[] data = "{\"content\":\"弹框测试私信显示的数据\",\"pushMsgType\":\"CustomMsg\",\"type\":6,\"dialogType\":1,\"chargePrizeUrl\":\"https://poster.example/poster/20171114/17/113841742_5526584.png\"}".getBytes();
            V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data);
            chatPresenter.sendMessage(message);
        } else if (text.equals("-gift")) {
            byte[] data = "{\"sendUserId\":7505995,\"receiverUserId\":1191285,\"giftId\":1,\"giftName\":\"玫瑰花\",\"giftImg\":\"http:\\/\\/rescdn.example\\/icon\\/web\\/gift\\/png\\/10000065.png\",\"giftCount\":200,\"consumeMoney\":300,\"time\":1475919388753,\"appId\":10,\"pushMsgType\":\"sendGift\"}".getBytes();
            V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(data);
            chatPresenter.sendMessage(message);
        } else if (text.equals("-copy")) {
            String desc = "{\"pushMsgType\":\"CustomMsg\",\"content\":\"你的猪猪饲料被人踹走啦，快回来看看！点击复制ID\",\"params\":\"点击复制ID\",\"appParamActions\":\"KKCopy://$user.userId\",\"webParamActions\":\"\",\"type\":\"3\",\"iosParamActions\":\"KKCopy://$user.userId\"}";
            sendCustomJson(desc);
        } else if (text.equals("-error")) {
            JSONObject json = new JSONObject();
            try {
                json.put("content", "秀币余额不足，消息已停止发送，您可以 充值 或选择 开通畅聊卡 ，与她无限畅聊");
                json.put("params", "充值,开通畅聊卡");
                json.put("appParamActions", "https://pay.example/Pay/Index,KKJump://ChatFreelyCardOpen");
                json.put("type", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            showError(120003, json.toString());
        } else if (text.equals("-yuelao")) {
            String data = "{\"playType\":\"1\",\"pushMsgType\":\"CustomMsg\",\"type\":4,\"content\":\"\uD83D\uDC48\uD83D\uDC48\uD83D\uDC48月老发现你和他很有缘\uD83D\uDC96，为你们牵线成功，赶紧发个消息，别错过缘分哟~\",\"matchId\":\"32fe8d3fb5b044628725745329fa1138\"}";
            sendCustomJson(data);
        } else if (text.equals("-av-guide-")) {
            JSONObject json = new JSONObject();
            try {
                json.put("content", "音视频引导");
                json.put("inviteContent", "为了拉近彼此距离，可以试试直接发起通话，近距离聊天哦～");
                json.put("isWarnMsg", false);
                json.put("pushMsgType", "friendChat");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendCustomJson(json.toString());
        } else {
            sendMessageContent(inputEditText.getText().toString(), null, textMessageType);
        }
    }

    /**
     * Goes straight to the presenter, so it skips what sendMessage adds (friend-check enabling,
     * friend removal and the scroll to the bottom).
     */
    void sendCustomJson(String desc) {
        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(desc.getBytes());
        chatPresenter.sendMessage(message);
    }

    /**
     * Tapping a different gift, or the first gift, resets the count to 1; tapping the selected
     * gift again keeps the count. The adapter highlights the gift and scrolls to its position.
     */
    private final IMGiftItemViewHolder.GiftItemClickListener giftClickListener = new IMGiftItemViewHolder.GiftItemClickListener() {
        @Override
        public void onGiftItemClick(@NonNull IMGift imGift, int position) {
            // 礼物切换
            if (selectedGift == null || imGift.getGiftId() != selectedGift.getGiftId()) {
                giftCount = 1;
                giftCountView.setText(String.valueOf(giftCount));
            }

            selectedGift = imGift;
            giftAdapter.selectGift(imGift);
            giftRecyclerView.scrollToPosition(position);
        }

        @Override
        public void onGiftForbidden(@NonNull IMGift imGift) {
            if (imGift.getError() != null) {
                Util.showToastOnUiThread(imGift.getError().getMessage());
            }
        }
    };

    /**
     * Reads userInfo.getUserId() without a null check, so it depends on the cache having returned
     * the peer.
     */
    private void onUserInfoClick(View view) {
        Util.openUserHome(context, userInfo.getUserId(), null, null);
        MeshowUtilActionEvent.postParamList("190", "19012", "1");
    }

    /**
     * Posted 300 ms later on mainHandler, so the request is dropped if destroy clears the handler
     * first.
     */
    protected void scheduleScrollToBottom() {
        if (mainHandler != null) {
            mainHandler.postDelayed(() -> scrollToBottom(), 300);
        }
    }

    /**
     * Selects the last adapter position.
     */
    private void scrollToBottom() {
        messageListView.setSelection(messageAdapter.getCount() - 1);
    }


    /**
     * requestUserInfo returns the current cached entry and also reports later through onResult, so
     * the views refresh both now and again when the lookup completes.
     */
    protected void initUserInfo() {
        userInfo = KV2TIMUserInfoCache.getInstance().requestUserInfo(peerId, this);
        refreshViews();
    }


    /**
     * Called after every history load and every received message, as well as from destroy.
     */
    public void release() {
        chatPresenter.clearConversation();
    }

    /**
     * Stops the presenter's listening for login and message events, as destroy does; the view
     * stays usable otherwise.
     */
    public void releasePresenter() {
        chatPresenter.registerListeners();
    }

    private String httpDumpKey;

    /**
     * Pending posts are removed first so delayed scrolls, tips and keyboard hiding cannot run on a
     * torn-down view. The dump callback is unregistered last with the key saved in the
     * constructor.
     */
    public void destroy() {
        Log.e(TAG, "destroy");
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        release();
        chatPresenter.registerListeners();
        hideKeyboard();
        HttpMessageDump.getInstance().unregister(httpDumpKey);
    }

    @Override
    public void onResult(@Nullable KV2TIMUserInfo userInfo, @Nullable ArrayList<KV2TIMUserInfo> userInfos) {
        if (userInfo != null) {
            this.userInfo = userInfo;
            mainHandler.post(() -> refreshUserInfoView());
        }
    }

    private void refreshUserInfoView() {
        refreshViews();
    }

    /**
     * For a peer where isValidPercent is true, the live tip is hidden and no request is made.
     * Because && binds tighter than ||, the condition reads (room chat and the peer matches
     * neither configured id) or not room chat. For example, in room chat with a peer equal to
     * getProfileUserId, the tip is hidden without a query.
     */
    private void refreshLiveState() {
        long userId = ImUtil.parseBangId(peerId);
        boolean isServiceAccount = ImGlobal.isValidPercent(userId);
        if (isServiceAccount) {
            hideTip();
            return;
        }

        // 官方账号在房间内的私聊中不查询直播状态
        if (chatType == IMDetailUtilKt.getRoomChatType() && ConversationTabConfig.getInstance().getProfileUserId() != userId
                && ConversationTabConfig.getInstance().getUserId2() != userId || chatType != IMDetailUtilKt.getRoomChatType()) {
            HttpTaskManager.getInstance().addTask(new GetUserLiveStateReq(context, userId, userLive -> onLiveStateParsed(userLive)));
        } else {
            setTipVisible(false);
        }
    }

    /**
     * The tip is shown only when liveType is positive and the room source passes
     * isBasicOrTypeEight; only then are the screen type, room source and room id stored for later
     * use.
     */
    private void onLiveStateParsed(UserLiveParser userLive) throws Exception {
        liveStatus = userLive.liveType;
        if (liveStatus > 0 && KKType.RoomSourceType.isBasicOrTypeEight(userLive.roomSource)) {
            setTipVisible(true);
            liveSessionId = userLive.screenType;
            liveRoomType = userLive.roomSource;
            liveId = userLive.currentRoomId;
        } else {
            setTipVisible(false);
        }
    }


    /**
     * The RoomInfo argument is not read; the status is reset to -1 and live state is queried again
     * for the same peer.
     */
    public void onRoomChanged(RoomInfo roomInfo) {
        liveStatus = -1;
        refreshLiveState();
    }

    private void hideTip() {
        if (newMessageTipLayout != null) {
            newMessageTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the input before sending, and posts dump message -65403 with the peer id so a
     * listener elsewhere sees the send.
     */
    protected void sendTextMessage(String text) {
        Message message = new TextMessage(text);

        inputEditText.setText("");
        HttpMessageDump.getInstance().sendNow(-65403, new Long[]{KKImKit.parseBangId(peerId)});
        sendMessage(message.getV2Message());
    }

    /**
     * An empty cover path sends nothing. The data string is attached as cloud custom data on the
     * image message.
     */
    protected void sendImageWithData(String cover, String data) {
        if (TextUtils.isEmpty(cover)) return;
        Message msg = new ImageMessage(cover);
        msg.getV2Message().setCloudCustomData(data);
        sendMessage(msg.getV2Message());
    }

    protected void sendImageMessage(String cover) {
        if (TextUtils.isEmpty(cover)) return;
        V2TIMMessage message = new ImageMessage(cover).getV2Message();
        sendMessage(message);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Parses the message's cloud custom data; a missing or malformed value is caught and treated
     * as no data. When pushMsgType is "errorMsg", the message goes to resendErrorMessage.
     * Otherwise a fresh message of the same element type is built, the original is deleted from
     * local storage and the copy is sent. Element types other than text, face, image and custom
     * send nothing and keep the original.
     */
    protected void resendMessage(Message message) {
        V2TIMMessage v2TimMessage = message.getV2Message();
        int elemType = v2TimMessage.getElemType();
        String json = v2TimMessage.getCloudCustomData();
        JSONObject paramObject = null;
        try {
            paramObject = new JSONObject(json);
            Log.logDoTaskMsgIn(TAG, "resend cloudCustomData " + paramObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paramObject != null && TextUtils.equals(paramObject.optString("pushMsgType"), "errorMsg")) {
            resendErrorMessage(message);
        } else {
            V2TIMMessage resendMessage = null;
            switch (elemType) {
                case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                    V2TIMTextElem v2TIMTextElem = v2TimMessage.getTextElem();
                    resendMessage = V2TIMManager.getMessageManager().createTextMessage(v2TIMTextElem.getText());
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                    V2TIMImageElem v2TIMImageElem = v2TimMessage.getImageElem();
                    resendMessage = V2TIMManager.getMessageManager().createImageMessage(v2TIMImageElem.getPath());
                    break;
                case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                    V2TIMCustomElem v2TIMCustomElem = v2TimMessage.getCustomElem();
                    resendMessage = V2TIMManager.getMessageManager().createCustomMessage(v2TIMCustomElem.getData());
                    break;
            }
            if (resendMessage != null) {
                V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2TimMessage, null);
                chatPresenter.sendMessage(resendMessage);
            }
        }
    }

    private boolean onListTouch(View view, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            return onTouchOutside(view, ev);
        }
        return false;
    }

    private void addSensitiveTip() {
        Message sensitiveTip = new SensitiveWordTipMessage();
        messageAdapter.addMessage(sensitiveTip);
    }

    /**
     * Calls the onInputOpened hook only when the view switches from unselected to selected, then
     * flips the selection.
     */
    private void toggleSelection(View btn) {
        if (!btn.isSelected()) onInputOpened();
        btn.setSelected(!btn.isSelected());
    }

    /**
     * Fills the report with the peer's id and name, then hands it to reportCallback. reportUser
     * checked the callback before the asynchronous lookup, so it must not be cleared in between.
     * When requested, it adds the peer as a friend afterwards.
     */
    private void fillReportAndSubmit(CommitReportV2 report, boolean isAddFriend, KV2TIMUserInfo user) {
        report.liveId = user.getUserId();
        report.description = user.getName();
        reportCallback.invoke(report);
        if (isAddFriend) {
            addFriendIfNeeded();
        }
    }

    /**
     * Guests in app 10 get the login prompt. Otherwise it hides the keyboard and picks one image,
     * requesting permission through YImagePickUtil.
     */
    private void onPhotoClick(View view) {
        if (Util.isGuest() && ReleaseConfig.appId == 10) {
            showLoginPrompt();
        } else {
            hideKeyboard();
            pickImage();
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19006");
            }
        }

    }

    /**
     * 选择图片
     */
    private void pickImage() {
        // The callbacks are wrapped before picking so the activity's result path is hooked; the
        // chosen paths come back through imagePickCallback.
        wrapCallbacks();
        YImagePickUtil.pickImagesWithPermission(((Activity) context), true, imagePickCallback);
    }

    /**
     * 选择图片
     */
    private void pickImages() {
        // With no login token it shows a login toast, and with network type 0 it shows a network
        // toast. Otherwise it picks up to 9 images.
        if (CommonSetting.getInstance().getToken() == null) {
            Util.showToast(R.string.kk_please_login);
        } else if (Util.getNetworkType(context) == 0) {
            Util.showToast(R.string.kk_network_unavailable);
        } else {
            wrapCallbacks();
            YImagePickUtil.pickImages(((Activity) context), true, 9, imagePickCallback);
        }
    }

    /**
     * The call button's handler (see initView), which opens the multi-image picker after the same
     * guest check as onPhotoClick.
     */
    private void onVideoClick(View view) {
        if (Util.isGuest() && ReleaseConfig.appId == 10) {
            showLoginPrompt();
        } else {
            hideKeyboard();
            pickImages();
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19005");
            }
        }
    }

    /**
     * Sends each picked path as its own image through sendMessageContent with type 2, in list
     * order; a null or empty list only shows a toast.
     */
    private void onImagesPicked(List<String> paths) {
        if (paths != null && paths.size() != 0) {
            for (int i = 0; i < paths.size(); i++) {
                String filePath = paths.get(i);
                sendMessageContent(null, filePath, imageMessageType);
            }
        } else {
            Util.showToast(R.string.kk_im_no_image_selected);
        }
    }

    private void onOperateConfirm() {
        reportUser(true);
    }

    /**
     * When the peer is not yet a friend, it adds them with add type 2 and shows the friend tip on
     * success; errors are ignored. When the peer is already a friend, it toasts on the main thread
     * and still shows the tip.
     */
    private void addFriendIfNeeded() {
        if (!KV2TIMFriendShipManager.Companion.getInstance().isFriend(peerId)) {

            KV2TIMFriendShipManager.Companion.getInstance().addFriend(peerId, 2, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                @Override
                public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                    showSystemTip(true);
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        } else {
            if (null != mainHandler) {
                mainHandler.post(
                        () -> Util.showToast(R.string.kk_im_already_friend)
                );
            }

            showSystemTip(true);
        }
    }

    /**
     * 删除消息
     */
    private void deleteMessage(final Message message, KKDialog dialog) {
        // Removes the failed message from the adapter, then resendMessage deletes it from local
        // storage and sends a new copy.
        messageAdapter.remove(message);
        messageAdapter.notifyDataSetChanged();
        resendMessage(message);
    }

    private void sendDebugMessage(String content) {
        sendCustomJson(content);
    }


    private void onReportClick(View view) {
        reportUser(false);
    }


    /**
     * Wraps the activity callbacks at most once per view, guarded by callbackWrapped, and only
     * when the context supports ICallbackSupport.
     */
    private void wrapCallbacks() {
        if (context instanceof ICallbackSupport && !callbackWrapped) {
            callbackWrapped = true;
            ((ICallbackSupport) context)
                    .wrapCallback(iActivityCallback -> wrapActivityCallback(iActivityCallback));
        }
    }


    private IActivityCallback wrapActivityCallback(IActivityCallback iActivityCallback) {
        // The wrapper only delegates onActivityResult to its superclass.
        return new BaseActivityCallbackWrap(iActivityCallback) {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        };
    }

    public void onActivityResultHandled(long id, int requestCode, Intent data) {
    }

    /**
     * Hook that showReceivedMessage calls for custom messages where hasMsgType(2) is true; empty
     * here.
     */
    public void onCustomMessage(CustomMessage message) {

    }

    public void setReportCallback(Callback1<CommitReportV2> callback1) {
        reportCallback = callback1;
    }

    /**
     * A seller-page tap in room chat is ignored. Otherwise the order activity is loaded by class
     * name and opened with type 2 for the seller page or 1 otherwise, and any exception (missing
     * class, missing bill) is swallowed.
     */
    private void openOrderDetail(boolean sellerPage, CustomMessage customMessage) {
        if (sellerPage && chatType == IMDetailUtilKt.getRoomChatType()) {
            return;
        }
        try {
            Class c = Class.forName("com.galmeto.meshow.order.OrderDetailActivity");
            Intent intent = new Intent(context, c);
            intent.putExtra("type", sellerPage ? 2 : 1);
            intent.putExtra("orderNo", customMessage.bill.getOrderNo());
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    Callback1<List<String>> imagePickCallback = list -> onImagesPicked(list);

    /**
     * In page mode the hosting activity handles back; otherwise the ImListener is called with
     * onConnected.
     */
    protected void onBackClick() {
        hideKeyboard();
        if (IMDetailUtil.isPageMode(chatType)) {
            if (context instanceof Activity) ((Activity) context).onBackPressed();
        } else {
            if (imListener != null) imListener.onConnected();
        }
    }

    /**
     * Opens the family manager by class name; a missing class is only printed, so the tap then
     * does nothing.
     */
    private void openFamilyManager(long id) {
        try {
            Class c = Class.forName("com.galmeto.meshow.news.familymgr.FamilyManagerActivity");
            Intent intent = new Intent(context, c);
            intent.putExtra("familyId", id);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pager adapter whose page objects are the page views themselves, so isViewFromObject compares
     * identity and destroyItem removes the view at the same position.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        private List<View> pageViews;

    }

    /**
     * Turns on friend checking, deletes the peer from the friend list if present (adding a
     * not-friend tip), sends through the presenter, then schedules the scroll to the bottom. Text,
     * image and gift sends share this path.
     */
    protected void sendMessage(V2TIMMessage message) {
        KV2TIMFriendShipManager.Companion.getInstance().setFriendCheckEnabled(true);//开启好友关系检测
        removeFriend();
        chatPresenter.sendMessage(message);
        scheduleScrollToBottom();
    }

    /**
     * data must be non-null. A JSON object whose pushMsgType is "errorMsg" becomes a text message
     * with the JSON as cloud custom data, the marker that resendMessage checks to route retries to
     * resendErrorMessage. Any other JSON is sent as custom message bytes, and the input is cleared
     * afterwards.
     */
    protected void sendJsonMessage(String content, JsonElement data) {
        V2TIMMessage message = null;
        if (data.isJsonObject()) {
            JsonObject jsonObject = data.getAsJsonObject();
            JsonElement pushMsgType = jsonObject.get("pushMsgType");
            if (TextUtils.equals(pushMsgType.getAsString(), "errorMsg")) {
                message = V2TIMManager.getMessageManager().createTextMessage(content);
                message.setCloudCustomData(data.toString());
            } else {
                message = V2TIMManager.getMessageManager().createCustomMessage(data.toString().getBytes());
            }
        } else {
            message = V2TIMManager.getMessageManager().createCustomMessage(data.toString().getBytes());
        }
        sendMessage(message);
        inputEditText.setText("");
    }

    /**
     * 清屏
     */
    @Override
    public void onMessagesCleared() {
        messageAdapter.clear();
    }

    /**
     * 把服务器返回的list添加到消息列表中
     *
     * @param messages
     */
    @Override
    public void showMessages(List<V2TIMMessage> messages, boolean hasMore, int loadType) {
        // Each new message is inserted at index 0 of msgList, which reverses the incoming order.
        // Messages already in the adapter, judged by contains, are skipped and not counted. For
        // input [A, B, C] where B matches a keyword, msgList goes [A], then [B, tip, A], then [C,
        // B, tip, A], so the tip stays directly after its message. The keyword tip is skipped for
        // the last input element, and a sensitive match posts the operate tip instead.
        refreshView.setEmptyView(null);
        List<Message> msgList = new ArrayList<>();
        List<Message> beforMsg = messageAdapter.getMessages();
        int loadCount = 0;
        for (int i = 0; i < messages.size(); i++) {
            Message message = MessageFactory.createMessage(messages.get(i));
            if (message != null && !beforMsg.contains(message)) {
                loadCount++;
                msgList.add(0, message);
                if (!ImGlobal.isValidPercent(ImUtil.parseBangId(message.getSender())) && !message.getV2Message().isRead()) {
                    if (isSensitiveMessage(message)) {
                        showOperateTipDelayed();
                    } else if (containsKeyword(message) && i != messages.size() - 1) {
                        msgList.add(1, new SensitiveWordTipMessage());
                    }
                }
            }
        }
        messageAdapter.prependMessages(msgList);
        // loadCount counts only newly added messages, so the selection lands on the previous top
        // message when no keyword tips were inserted; each tip shifts that by one row.
        messageListView.setSelection(loadCount);

        if (loadType == 1 && KV2TIMFriendShipManager.Companion.getInstance().isFriend(peerId)) {
            showSystemTip(true);
        }
        release();
    }

    /**
     * 把新消息里添加到list里
     *
     * @param message
     */
    @Override
    public synchronized void showReceivedMessage(V2TIMMessage message) {
        Log.e(TAG, "llll onMessage ");
        refreshView.setEmptyView(null);
        release();
        if (message != null) {
            Message msg = MessageFactory.createMessage(message);
            if (msg != null) {
                boolean allSysMessage = messageAdapter.isAllSystemMessages();
                messageAdapter.addMessage(msg);
                boolean isSystemMsg = ImGlobal.isValidPercent(ImUtil.parseBangId(message.getSender()));
                if (msg instanceof TextMessage && !isSystemMsg && !message.isSelf()) {
                    if (isSensitiveMessage(msg)) {
                        showOperateTipDelayed();
                    } else if (containsKeyword(msg) && !allSysMessage) {//如果包含关键字
                        showSensitiveTipDelayed();
                    }
                }

                if (!message.isSelf()) {
                    mainHandler.postDelayed(scrollToBottomTask, 100);
                }
                if (msg instanceof CustomMessage && ((CustomMessage) msg).hasMsgType(2)) {
                    onCustomMessage((CustomMessage) msg);
                }
            }
        }
        messageAdapter.sortMessages();
    }

    /**
     * Pre-increments the counter: with unreadCount at 0 and the list not at the bottom, the badge
     * shows 1.
     */
    private void onAutoScrollTick() {
        if (!isAtBottom()) {
            updateUnreadCount(++unreadCount);
        }
    }

    /**
     * A count below 1 hides the badge and resets the counter. A positive count is only displayed
     * and not stored, so callers that track it (onAutoScrollTick) update unreadCount themselves.
     */
    protected void updateUnreadCount(int count) {
        if (count < 1) {
            unreadCountView.setVisibility(View.GONE);
            unreadCount = 0;
        } else {
            unreadCountView.setVisibility(View.VISIBLE);
            unreadCountView.setText(String.format(getContext().getString(R.string.kk_im_new_message_count), count + ""));
        }
    }

    private void onUnreadClick(View view) {
        messageAdapter.sortMessages();
        scheduleScrollToBottom();
        updateUnreadCount(0);
    }

    /**
     * An empty or missing adapter counts as at the bottom. With 10 rows, lastIndex is 9, and any
     * last visible position of 9 or more returns true.
     */
    private boolean isAtBottom() {
        if (messageAdapter == null || messageAdapter.isEmpty()) return true;
        int count = messageAdapter.getCount();
        int lastIndex = count - 1;
        return messageListView.getLastVisiblePosition() >= lastIndex;
    }

    @Override
    public void onResult(Parser data) throws Exception {
        if (data == null) {
            return;
        }
        switch (data.getMode()) {
            case -210: {
                if (giftButton != null) {
                    giftButton.performClick();
                }
            }
            break;

            case -205: {
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            }
            break;

            case -202:
                onSessionExpired();
                break;

            case -122:
                if (moneyView != null) {
                    moneyView.setText(Util.formatMoney(CommonSetting.getInstance().getMoney()));
                }
                break;
        }
    }

    protected void onSessionExpired() {

    }

    /**
     * 显示报错信息
     *
     * @param errorCode
     */
    @Override
    public void showError(int errorCode, String desc) {
        Log.e(TAG, "onSendMessageFail " + errorCode + " , " + desc);
        if (errorCode == 120002) {
            addSystemError(desc);
        } else if (errorCode == 120003) {
            Message message = KKIMErrorFilter.createErrorMessage(desc, ImUtil.parseBangId(peerId), (option) -> onHideKeyboard(option));
            if (message != null) {
                messageAdapter.addMessage(message);
            }
        } else if (errorCode == 80001) {
            addSystemError(ResourceUtil.getStringById(R.string.kk_im_send_failed));
        }
        messageAdapter.notifyDataSetChanged();
    }

    private void onHideKeyboard(Object obj) {
        hideKeyboard();
    }

    private void addSystemError(String errorMessage) {
        SystemErrorMessage message = new SystemErrorMessage(errorMessage);
        messageAdapter.addMessage(message);
    }

    /**
     * Guards wrapCallbacks so the activity callback chain is wrapped once.
     */
    boolean callbackWrapped = false;

    public boolean isSensitiveMessage(Message message) {
        if (message == null)
            return false;
        return OperateSensitiveFilter.getInstance().isSensitive(message.getDisplayText().toString());
    }

    /**
     * Returns true on the first resource string that occurs as a substring of the display text; an
     * empty keyword array returns false.
     */
    public boolean containsKeyword(Message message) {
        if (message == null)
            return false;
        String content = message.getDisplayText().toString();
        String[] keywords = V2IMKit.getResourceStrings();
        for (String key : keywords) {
            if (content.contains(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Both tip posts wait 150 ms on mainHandler, later than the 100 ms unread tick queued for the
     * same received message.
     */
    public void showSensitiveTipDelayed() {
        mainHandler.postDelayed(() -> addSensitiveTip(), 150);
    }

    public void showOperateTipDelayed() {
        mainHandler.postDelayed(() -> addOperateSensitiveTip(), 150);
    }

    /**
     * Confirming the operate tip calls reportUser(true), which submits a report and then adds the
     * peer as a friend.
     */
    private void addOperateSensitiveTip() {
        Message operateTip = new OperateSensitiveMessage();
        ((OperateSensitiveMessage) operateTip).setCallback(() -> onOperateConfirm());

        messageAdapter.addMessage(operateTip);
    }


    /**
     * Works only while the gift button is selected; with no gift chosen it shows a toast. It is
     * attached in initView, but initGiftPanel replaces it with onSendGiftClick.
     */
    private void onSendSelectedGift(View view) {
        if (!QuickClickHelper.isQuickClick()) {
            return;
        }
        if (giftButton.isSelected() && selectedGift != null) {
            sendSelectedGift(ImUtil.parseBangId(peerId), selectedGift.getGiftId(), giftCount);
            if (ReleaseConfig.appId == 10) {
                MeshowUtilActionEvent.insertNormalPage(context, "190", "19003");
            }
            MeshowUtilActionEvent.postParamList("190", "19022", String.valueOf(ImUtil.parseBangId(peerId)),
                    String.valueOf(selectedGift.getGiftId()), String.valueOf(giftCount));
        } else if (selectedGift == null && giftButton.isSelected()) {
            Util.showToast(R.string.kk_im_choose_gift);
        }
    }

    /**
     * Checks the balance locally before any request: with price 10, count 3 and a balance of 25,
     * 30 > 25 opens the recharge dialog and nothing is sent.
     */
    private void sendSelectedGift(long uid, int gid, int count) {
        if (selectedGift != null) {
            if (selectedGift.getPrice() * count > CommonSetting.getInstance().getMoney()) {
                showRechargeDialog();
            } else {
                IMGiftManager.getInstance().sendGift(uid, gid, count, imGiftSendParser -> {
                    onGiftSent(uid, count, imGiftSendParser);
                });
            }
        }
    }

    /**
     * On result code 0, it stores the remaining balance, looks up the gift to post a gift chat
     * message, and redraws the balance. Code 20002002 opens the recharge dialog, 50004004 shows
     * the forbidden toast, and any other code shows the ErrorCode message on the UI thread.
     */
    private void onGiftSent(long uid, int count, IMGiftSendParser imGiftSendParser) throws Exception {
        if (imGiftSendParser.getResultCode() == 0) {
            IMGiftSendParser.GiftSendResult result = imGiftSendParser.getGiftSendResult();
            CommonSetting.getInstance().setMoney(result.leftShowMoney);
            GiftDataManager.getInstance().getGift(result.giftId, gift -> sendGiftResult(uid, count, gift));
            moneyView.setText(Util.formatMoney(CommonSetting.getInstance().getMoney()));

        } else if (imGiftSendParser.getResultCode() == 20002002) {
            showRechargeDialog();
        } else if (imGiftSendParser.getResultCode() == 50004004) {
            Util.showToast(R.string.kk_im_gift_send_forbidden);
        } else {
            Util.showToastOnUiThread(ErrorCode.getErrorMessage(imGiftSendParser.getResultCode()));
        }
    }

    /**
     * Goes through sendMessage, so a gift also triggers the friend-check path and the scroll.
     */
    private void sendGiftResult(long uid, int count, Gift gift) {
        sendMessage(IMGiftManager.getInstance().createGiftMessage(gift, uid, count));
    }

    private void updateGiftList(List<IMGift> gifts) {
        if (gifts == null) return;

        giftAdapter.replaceGifts(gifts);
    }

    protected void showRechargeDialog() {
        new KKDialog.Builder(context)
                .setMessage(R.string.kk_im_money_not_enough)
                .setPositiveButton(R.string.kk_recharge_now, dialog -> onRechargeConfirm(dialog))
                .create().show();
    }

    /**
     * The recharge page tag is "309" while recharge is launched and is set to "190" afterwards.
     * Room chat posts dump message -11 with the peer id alone, while other chat types open
     * recharge directly.
     */
    private void onRechargeConfirm(KKDialog kkDialog) {
        CommonSetting.getInstance().setRechargePage("309");
        if (IMDetailUtilKt.getRoomChatType() == chatType) {
            HttpMessageDump.getInstance().sendNow(-11, new Long[]{ImUtil.parseBangId(peerId)});
        } else {
            Util.openRecharge(context, ImUtil.parseBangId(peerId));
        }
        MeshowUtilActionEvent.postParamList("190", "19023");
        CommonSetting.getInstance().setRechargePage("190");
    }

    /**
     * Shows or hides the panel through the subclass based on the gift panel's current visibility;
     * INVISIBLE matches neither branch. It then restores the input bar, re-evaluates the send
     * button, and logs 1 or 2 depending on the gift button's selected state.
     */
    private void onGiftPanelClick(View view) {
        if (giftPanelLayout.getVisibility() == View.GONE) {
            setPanelVisible(true);
        } else if (giftPanelLayout.getVisibility() == View.VISIBLE) {
            setPanelVisible(false);
        }
        restoreInputBar();
        updateSendButton();

        if (!giftButton.isSelected()) {
            MeshowUtilActionEvent.postParamList("190", "19021", "1");
        } else {
            MeshowUtilActionEvent.postParamList("190", "19021", "2");
        }

        if (ReleaseConfig.appId == 10) {
            MeshowUtilActionEvent.insertNormalPage(context, "190", "19007");
        }
    }

    private void updateSendButton() {
        // && binds tighter than ||, so sending is enabled when a gift is chosen with gift mode on,
        // or when the input has any text.
        boolean enabled = selectedGift != null && giftButton.isSelected() || inputEditText.getText().length() > 0;
        sendButton.setEnabled(enabled);
    }

    /**
     * The send-gift handler that remains in effect after initGiftPanel; unlike onSendSelectedGift,
     * it logs no events.
     */
    private void onSendGiftClick(View view) {
        if (!QuickClickHelper.isQuickClick()) {
            return;
        }
        if (giftButton.isSelected() && selectedGift != null) {
            sendSelectedGift(ImUtil.parseBangId(peerId), selectedGift.getGiftId(), giftCount);
        } else if (selectedGift == null && giftButton.isSelected()) {
            Util.showToast(R.string.kk_im_choose_gift);
        }
    }

    private void onStickerToggle(View view) {
        if (!view.isSelected()) {
            onInputOpened();
        }
        view.setSelected(!view.isSelected());
    }

    /**
     * Guarded by QuickClickHelper.isQuickClick: the method returns early when it is false, before
     * sending.
     */
    private void onSendClick(View view) {
        if (!QuickClickHelper.isQuickClick()) {
            return;
        }
        sendInputText();
        if (ReleaseConfig.appId == 10) {
            MeshowUtilActionEvent.insertNormalPage(context, "190", "19003");
        }
    }

    private void togglePanel(View view) {
        expandButton.setSelected(!expandButton.isSelected());
        if (expandButton.isSelected()) {
            panelView.setVisibility(View.VISIBLE);
        } else {
            panelView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the report with the current user's id and nickname, then fills in the peer's fields
     * after an asynchronous user lookup; nothing happens without a reportCallback.
     */
    private void reportUser(boolean isAddFriend) {
        if (reportCallback != null) {
            CommitReportV2 report = new CommitReportV2();
            report.reportType = 4;
            report.reportIdValue = CommonSetting.getInstance().getUserId();
            report.targetNameText = CommonSetting.getInstance().getNickName();
            KV2TIMUserInfoCache.getInstance().getUserInfoAsync(peerId,
                    user -> fillReportAndSubmit(report, isAddFriend, user));
        }
    }

    /**
     * Uses the adapter's first message as the anchor for older history, or null when the list is
     * empty.
     */
    private void loadMoreMessages() {
        List<Message> messages = messageAdapter.getMessages();

        V2TIMMessage message = messages.size() > 0 ? messages.get(0).getV2Message() : null;
        chatPresenter.loadMessages(message);
    }

    protected abstract void sendMessageContent(@Nullable String content, @Nullable String path, int type);

    /**
     * Deletes the peer from both sides of the friend list and adds a not-friend tip; sendMessage
     * calls this before every send.
     */
    public void removeFriend() {
        if (KV2TIMFriendShipManager.Companion.getInstance().isFriend(peerId)) {
            KV2TIMFriendShipManager.Companion.getInstance().deleteFromFriendList(peerId, com.tencent.imsdk.v2.V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH, null);
            showSystemTip(false);
        }
    }

    /**
     * Redraws the list and re-queries live state; the nickname line calls userInfo.getName()
     * whenever nicknameView exists.
     */
    public void refreshViews() {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        refreshLiveState();
        if (nicknameView != null) {
            nicknameView.setText(userInfo.getName());
        }
    }

    protected abstract BaseImDetailListAdapter createAdapter();

    public abstract int getLayoutId();

    public void setAutoScroll(boolean flag) {
        autoScroll = flag;
        if (messageAdapter != null) {
            messageAdapter.setClickEnabled(flag);
        }
    }

    /**
     * Sends again through the subclass's sendMessageContent: text and face resend their text,
     * image resends its path, and custom resends its "content" field when that field is non-empty.
     * The original is deleted from local storage in every case, including when nothing was resent.
     */
    private void resendErrorMessage(Message message) {
        V2TIMMessage v2TIMMessage = message.getV2Message();
        int elemType = v2TIMMessage.getElemType();
        switch (elemType) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                V2TIMTextElem v2TIMTextElem = v2TIMMessage.getTextElem();
                sendMessageContent(v2TIMTextElem.getText(), null, textMessageType);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                V2TIMImageElem v2TIMImageElem = v2TIMMessage.getImageElem();
                sendMessageContent(null, v2TIMImageElem.getPath(), imageMessageType);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: {
                if (message.toJson() != null) {
                    String text = message.toJson().optString("content");
                    if (!TextUtils.isEmpty(text)) {
                        sendMessageContent(text, null, textMessageType);
                    }
                }
            }
            break;
        }
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2TIMMessage, null);
    }

    /**
     * Confirming the dialog removes the failed message and resends it through deleteMessage;
     * dismissing it leaves the message as it is.
     */
    private void showDeleteDialog(final Message message) {
        KKDialog kkDialog2 = new KKDialog.Builder(context)
                .setMessage(R.string.kk_im_resend_message_tip)
                .setPositiveButton(R.string.kk_im_resend, dialog -> deleteMessage(message, dialog))
                .create();
        kkDialog2.show();
    }
}
