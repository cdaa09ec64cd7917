/*
 * Runs a one-to-one IM chat screen on top of BaseIMDetailView, adding an emoji panel, quick
 * replies, gift counts, a follow banner, a chat-card renewal pop and audio/video entry. Outgoing
 * text and images first go to the server through SendChatFriendPrivateLetterReq, and only that
 * reply decides whether the IM message is sent plain or with server data. setDetailType switches
 * layout, backgrounds and badge handling by chatType, and it touches views that initView and
 * initUserInfo assign, so both must have run first. Several pops share popStack, and the emoji and
 * gift panels share emoLayout, which collapseMoreArea hides only when neither button is selected.
 * Server replies come back through onResult and request callbacks, which update avEntryInfo,
 * holdCard and the follow banner.
 */
package com.galmeto.meshow.im;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.view.BaseIMDetailView;
import com.galmeto.bangim.app.common.view.BaseImDetailListAdapter;
import com.galmeto.bangim.app.common.widget.ArrowDrawable;
import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.bangim.frame.model.CustomMessage;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.chat.APNGEmoManager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.struct.CommonBean;
import com.galmeto.kkcommon.struct.RoomEmoInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.avchat.AVChatManager;
import com.galmeto.meshow.avchat.model.AVEntryInfo;
import com.galmeto.meshow.avchat.request.GetAVEntryInfoRequest;
import com.galmeto.meshow.chatfreely.IMChatFreelyCardPop;
import com.galmeto.meshow.chatfreely.model.ChatFriendPrivateLetterInfo;
import com.galmeto.meshow.chatfreely.model.UserChatFreelyCardInfo;
import com.galmeto.meshow.chatfreely.req.GetUserChatFreelyCardInfoReq;
import com.galmeto.meshow.chatfreely.req.SendChatFriendPrivateLetterReq;
import com.galmeto.meshow.im.pop.gift.IMEditSendGiftNumberPop;
import com.galmeto.meshow.im.pop.quickreplay.IMQuickReplayPop;
import com.galmeto.meshow.im.pop.quickreplay.QuickReplayItem;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.MucEmoManager;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.databinding.EhImFloatFollowBinding;
import com.galmeto.meshow.room.poplayout.SendGiftNumPop;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Locale;

/**
 * Listens to the shared IMMessageCounter so the header badge follows message counts. It is
 * registered in initView and removed in destroy.
 */
public class MeshowIMDetailView extends BaseIMDetailView implements IMMessageCounter.CounterChangeListener {

    /**
     * Built lazily in showGiftNumberPop and reused after that.
     */
    private IMEditSendGiftNumberPop sendGiftNumberPop;
    /**
     * Created on the first onSessionExpired with that moment's user id and name, then reused.
     */
    private IMChatFreelyCardPop chatFreelyCardPop;

    /**
     * Assigned only in initFollowView, so it stays null until initUserInfo runs.
     */
    private View followLayout;
    private ImageView avatarView;
    private TextView freelyCardView;

    private IMQuickReplayPop quickReplayPop;

    private View pasteLayout;
    private View actionButton;
    /**
     * Shared container for the emoji panel and the gift panel area. Its height follows the
     * measured panel height in setPanelState.
     */
    private RelativeLayout emoLayout;
    private View emoButton;
    private MucEmoManager emoManager;
    private View moreLayout;
    private View bodyView;
    /**
     * Built lazily in onInputOpened and reused after that.
     */
    private SendGiftNumPop sendGiftNumPop;

    /**
     * Non-null only after setDetailType has run with a non-special type. Until then,
     * onCustomMessage skips gift playback.
     */
    IMGiftPlayManager giftPlayManager;
    /**
     * Set from the last successful card load. It decides which event code onSessionExpired posts.
     */
    private boolean holdCard = false;


    private AVChatManager avChatManager;

    /**
     * Body height that setDetailType applies for the typeOne layout.
     */
    public static final int panelHeight2 = Util.dpToPx2(310);


    @Override
    public int getLayoutId() {
        return R.layout.im_detail_view;
    }

    /**
     * The AV manager exists from construction, before any view setup. It gets the peer's id as
     * parsed by ImUtil.parseBangId.
     */
    public MeshowIMDetailView(Context context, RoomPopStack popStack, String peerId, ImListener listener) {
        super(context, popStack, peerId, listener);
        avChatManager = new AVChatManager(context, popStack);
        avChatManager.setUserId(ImUtil.parseBangId(peerId));
    }

    /**
     * A count of 0 hides the badge, 1 to 99 shows the number, and 100 or more shows "99+". A
     * negative count also shows "99+". For example, 7 shows "7" and 250 shows "99+".
     */
    public void updateBadge(final int num) {
        if (num == 0) {
            headerTitleView.setVisibility(View.GONE);
        } else {
            headerTitleView.setVisibility(View.VISIBLE);
            String str = String.format(Locale.US, "");
            if (num >= 100) {
                str += "99+";
            } else if (num > 0) {
                str += num;
            } else {
                str = "99+";
            }
            headerTitleView.setText(str);
        }
    }

    @Override
    public void showSentMessage(final V2TIMMessage message) {
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCustomMessage(CustomMessage message) {
        // A missing giftId reads as 0, so only messages carrying a positive id start an animation.
        long giftId = message.toJson().optLong("giftId", 0);
        if (giftId > 0 && giftPlayManager != null) {
            giftPlayManager.playGiftById(giftId);
        }
    }

    @Override
    protected boolean setInputMode(boolean showSoftInput) {
        if (emoManager != null && emoManager.isEmoPanelShown()) {
            emoManager.hideEmoPanel();
            emoButton.setSelected(false);
            if (!showSoftInput) {
                collapseMoreArea();
            }
            return true;
        } else {
            return false;
        }
    }

    protected boolean isEmoLayoutShown() {
        return emoLayout != null && emoLayout.isShown();
    }

    protected void showEmoLayout() {
        if (emoLayout != null) {
            emoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {

        super.initView();
        bodyView = getRootView().findViewById(R.id.detail_body);
        pasteLayout = getRootView().findViewById(R.id.paste_layout);
        actionButton = getRootView().findViewById(R.id.action_button);
        actionButton.setOnClickListener(this::onPasteTipClick);
        freelyCardView = getRootView().findViewById(R.id.freely_card);
        freelyCardView.setOnClickListener(this::onChatFreelyClick);


        emoLayout = getRootView().findViewById(R.id.emo_layout);
        emoButton = getRootView().findViewById(R.id.emo_button);
        emoButton.setOnClickListener(this::onEmoClick);

        // 初始化表情界面
        emoManager = new MucEmoManager(context, emoLayout, false);
        // Routes emoji picks to onEmoSelected; the plain click callback does nothing.
        emoManager.setEmoClickListener(new RoomListener.EmoClickListener() {

            @Override
            public void onEmoSelected(int type, String emoName, RoomEmoInfo emoInfo) {
                MeshowIMDetailView.this.onEmoSelected(type, emoName, emoInfo);
            }

            @Override
            public void onEmoClick() {

            }
        });

        // Starts at 235dp. setPanelState replaces this with the real panel height once it is
        // known.
        emoManager.setEmoHeight(Util.dpToPx2(235));
        emoManager.reset();
        emoManager.hideEmoPanel();
        moreLayout = getRootView().findViewById(R.id.more_layout);


        // Restyles the base header title as a padded badge pulled 10dp to the left, which
        // updateBadge then fills.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerTitleView.getLayoutParams();
        layoutParams.leftMargin = -Util.dpToPx2(10);
        headerTitleView.setLayoutParams(layoutParams);
        headerTitleView.setPadding(Util.dpToPx2(7), Util.dpToPx2(2), Util.dpToPx2(7), Util.dpToPx2(2));
        headerTitleView.setBackgroundResource(R.drawable.badge_background);
        headerTitleView.setTextSize(13);


        // destroy removes this listener again.
        IMMessageCounter.getOrCreateInstance().addChangeListener(this);

        // Gift button visibility is read from the app config once, at setup.
        if (MeshowSetting.getInstance().getAppConfig().isImGiftEnable()) {
            giftButton.setVisibility(View.VISIBLE);
        } else {
            giftButton.setVisibility(View.GONE);
        }

        // The IME Send key sends the input; see onEditorAction.
        inputEditText.setOnEditorActionListener(this::onEditorAction);

        // The base class's emojiButton is rebound here to open the quick-reply pop, while
        // emoButton toggles the emoji panel.
        emojiButton.setOnClickListener(this::onQuickReplyClick);

        // First card load. refreshViews and onResult mode -203 load it again.
        loadChatFreelyCard();


    }

    @Override
    protected void initUserInfo() {
        super.initUserInfo();
        // initFollowView reads userInfo and assigns followLayout, which setDetailType and onResult
        // rely on.
        fetchAvEntryInfo();
        initFollowView();
    }

    @Override
    protected BaseImDetailListAdapter createAdapter() {
        return new MeshowImDetailListAdapter(getContext(), peerId);
    }


    @Override
    protected void sendMessageContent(@Nullable String text, @Nullable String extra, int msgType) {
        // The IM send happens only in onPrivateLetterSent, after the server's reply arrives.
        HttpTaskManager.getInstance().submit(
                new SendChatFriendPrivateLetterReq(context, ImUtil.parseBangId(peerId), text, extra, msgType,
                        parser -> onPrivateLetterSent(msgType, text, extra, parser)));
    }

    @Override
    public void setPanelState(boolean panelShown, int panelHeight) {
        super.setPanelState(panelShown, panelHeight);
        if (panelShown) {
            // A non-positive height keeps the previous sizes. A positive one resizes both the
            // container and the emoji grid to match.
            if (panelHeight > 0) {
                if (emoLayout != null) {
                    ViewGroup.LayoutParams params = emoLayout.getLayoutParams();
                    params.height = panelHeight;
                    emoLayout.setLayoutParams(params);
                }
                emoManager.setEmoHeight(panelHeight);
                emoManager.reset();
            }

            // Posted to the main handler rather than run directly, and only for non-special chat
            // types.
            if (mainHandler != null && IMDetailUtil.isNotSpecialType(chatType)) {
                mainHandler.post(this::showEmoLayout);
            }
            scheduleScrollToBottom();
        } else {

            // collapseMoreArea leaves the layout visible if the emoji or gift button is still
            // selected.
            collapseMoreArea();
        }
    }


    @Override
    protected void setPanelVisible(boolean show) {

        // The gift button's selected state tells collapseMoreArea that the gift panel still uses
        // the shared layout.
        giftButton.setSelected(show);
        if (show) {
            // Closes the emoji panel and the keyboard first, so only the gift panel occupies the
            // bottom area.
            setInputMode(false);
            hideKeyboard();
            giftPanelLayout.setVisibility(View.VISIBLE);
            showEmoLayout();
            scheduleScrollToBottom();
        } else {
            giftPanelLayout.setVisibility(View.GONE);
            collapseMoreArea();
        }

    }

    @Override
    protected void setKeyboardVisible(boolean visible) {
        // Copies mainHandler to a local before the null check. The button swap in setFollowVisible
        // runs 300 ms later.
        Handler handler = mainHandler;
        if (handler != null) {
            handler.postDelayed(() -> setFollowVisible(visible), 300);
        }
    }

    @Override
    protected void onInputOpened() {

        super.onInputOpened();

        // The number picker is built once and reused; picks go to onGiftNumberPicked.
        if (this.sendGiftNumPop == null) {
            this.sendGiftNumPop = new SendGiftNumPop(context, true);
            this.sendGiftNumPop.setNumClickListener(this::onGiftNumberPicked);
        }

        int[] location = new int[2];
        giftCountView.getLocationOnScreen(location);
        final int x = location[0];

        // Centres the picker over giftCountView and shifts it 5dp right. For example, screen x
        // 300, picker width 200 and view width 40 give 300 - 100 + 20 = 220, plus 5dp.
        sendGiftNumPop.setSelectedNum(x - sendGiftNumPop.getWidth() / 2 + giftCountView.getWidth() / 2 + Util.dpToPx2(5));
        sendGiftNumPop.setDefaultNum(Util.dpToPx(context, 24));

        popStack.setStackOptions(true, true)
                .show(this.sendGiftNumPop);

        // Shown at bottom-start. The current giftCount is preselected after showing, and dismissal
        // clears the count view's selection.
        popStack.showAtGravity(Gravity.START | Gravity.BOTTOM);

        sendGiftNumPop.selectValue(giftCount);
        popStack.setOnDismissListener(() -> deselectGiftButton());

    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Base handling runs first; a null parser stops here.
        super.onResult(parser);
        if (parser == null) {
            return;
        }

        switch (parser.getMode()) {
            case -208: {
                // This path needs avEntryInfo from fetchAvEntryInfo. Until that loads, the message
                // is ignored, and an allowType of 0 only shows a toast.
                if (parser instanceof AppMsgParser) {
                    if (avEntryInfo == null) {
                        return;
                    }
                    if (avEntryInfo.getAllowType() == 0) {
                        // Not Allow AV Chat
                        Util.showToastById(R.string.av_chat_disabled);
                        return;
                    }
                    // Type -1 re-fetches entry info and then opens the action sheet through
                    // stopAvChat. Type 1 calls beforeVoice and type 2 calls beforeVideo, each
                    // posting its own event. Any other type does nothing.
                    final int mode = ((AppMsgParser) parser).getType();
                    if (avChatManager != null) {
                        if (mode == -1) {
                            requestAvEntryInfo(this::stopAvChat);
                        } else if (mode == 1) {
                            avChatManager.beforeVoice(false);
                            MeshowUtilActionEvent.postParamList("190", "19036", String.valueOf(userInfo.getUserId()));
                        } else if (mode == 2) {
                            avChatManager.beforeVideo(false);
                            MeshowUtilActionEvent.postParamList("190", "19037", String.valueOf(userInfo.getUserId()));
                        }
                    }
                }
                break;
            }
            // Reloads the chat card state.
            case -203: {
                loadChatFreelyCard();
                break;
            }

            // A successful follow hides the banner, and a successful unfollow in the next case
            // shows it again. Both read followLayout, so initFollowView must have run.
            case 10003001:
                if (parser.isSuccess() && parser instanceof FollowParser) {
                    followLayout.setVisibility(View.GONE);
                }
                break;
            case 10003002:
                if (parser.isSuccess() && parser instanceof CancelFollowParser) {
                    followLayout.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    private void deselectGiftButton() {
        giftCountView.setSelected(false);
    }


    @Override
    protected void showSoftInput(final InputMethodManager imm) {
        // For the default type, the keyboard is forced open after 500 ms on a new main-looper
        // handler. Other types use the base behaviour.
        if (chatType == IMDetailUtilKt.getDefaultType()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
                }
            }, 500);
        } else {
            super.showSoftInput(imm);
        }
    }

    /**
     * Showing closes the gift panel and keyboard, opens the shared layout and emoji grid, and
     * scrolls down. Hiding collapses the layout, refocuses the input and reopens the keyboard.
     * Both paths end with setKeyboardVisible(false), which 300 ms later hides the expand button
     * and panel view and shows send.
     */
    protected void toggleEmoPanel(boolean show) {
        emoButton.setSelected(show);
        if (show) {
            hideGiftPanel(false);
            hideKeyboard();
            showEmoLayout();
            if (emoManager != null) {
                emoManager.showEmoPanel();
            }
            scheduleScrollToBottom();
        } else {
            collapseMoreArea();
            if (emoManager != null) {
                emoManager.hideEmoPanel();
            }
            inputEditText.requestFocus();
            showSoftInput(inputMethodManager);
        }
        setKeyboardVisible(false);
    }

    @Override
    protected void showLoginPrompt() {
        // Casts context to Activity, so this view must be built with an Activity context.
        Util.showGuestAlert((Activity) context, R.string.login_prompt);
    }

    /**
     * Closes the gift and emoji panels first. The pop is created once with the chat type of that
     * moment and then reused.
     */
    protected void showQuickReplyPop() {
        hideGiftPanel(false);
        setInputMode(false);

        if (this.quickReplayPop == null) {
            this.quickReplayPop = new IMQuickReplayPop(context, popStack, chatType, this::sendQuickReply);
        }
        popStack.setStackOptions(true, false)
                .show(this.quickReplayPop);
        // The pop needs no keyboard, and the window must not resize under it.
        popStack.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popStack.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        popStack.showAtGravity(Gravity.BOTTOM);

        // Content is refreshed after showing, then an event is posted with the peer id.
        this.quickReplayPop.refresh();
        MeshowUtilActionEvent.postParamList("190", "19045", String.valueOf(userInfo.getUserId()));
    }



    @Override
    public void onCountChanged(int count) {
        if (chatType == IMDetailUtilKt.getTypeTwo()) {
            updateBadge(count);
        } else if (chatType == IMDetailUtilKt.getTypeFour() || chatType == IMDetailUtilKt.getTypeThree() || chatType == IMDetailUtilKt.getTypeFive()) {
            headerTitleView.setVisibility(View.GONE);
        } else {
            updateBadge(IMMessageCounter.getOrCreateInstance().getConversationCount());
        }
    }

    @Override
    protected boolean onTouchOutside(View v, MotionEvent event) {
        // Any touch outside also hides the paste tip.
        pasteLayout.setVisibility(View.GONE);
        return super.onTouchOutside(v, event);
    }

    public void onEmoSelected(int type, String emoName, RoomEmoInfo emoInfo) {
        // Only types 0 or below are handled. The delete entry sends a DEL key event. Any other
        // entry inserts its code at the selection start, rebuilds the styled text and moves the
        // caret to the end; for example, "ab" with the caret at 1 becomes "a" + code + "b", with
        // the caret after "b".
        if (type <= 0) {
            try {
                if (TextUtils.equals("emo_delete", emoName)) {
                    //删除的keyevent
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    inputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                } else {
                    String str = inputEditText.getText().toString();
                    int index = inputEditText.getSelectionStart();
                    String before = str.substring(0, index);
                    String after = str.substring(index);
                    APNGEmoManager apngEmoManager = APNGEmoManager.getSecondaryInstance(context);
                    emoName = apngEmoManager.toEmoCode(emoName);
                    // The check counts the whole existing text plus the code, and an insert that
                    // would pass 256 characters is dropped entirely.
                    if (emoName.length() + str.length() > 256) {
                        return;
                    }
                    str = before + emoName + after;
                    inputEditText.setText(apngEmoManager.buildEditText(inputEditText.getHeight(), str));
                    inputEditText.setSelection(inputEditText.getText().toString().length());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void collapseMoreArea() {
        // Hides the shared layout only when neither the emoji button nor the gift button is
        // selected, so closing one panel never hides the other.
        if (!emoButton.isSelected() && !giftButton.isSelected()) {
            if (emoLayout != null) {
                emoLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setDetailType(int type) {
        // chatType is set first because onCountChanged and the later checks read it. This method
        // needs actionButton, bodyView and pasteLayout from initView, and for the default and
        // typeOne types it also needs followLayout from initFollowView.
        this.chatType = type;
        if (avChatManager != null) {
            avChatManager.setMode(type);
        }

        if (messageAdapter != null) {
            messageAdapter.setDisplayMode(type);
        }
        // Non-special types get their own header and body colours, hide the badge and action
        // button, and create the gift animation manager.
        if (IMDetailUtil.isNotSpecialType(type)) {
            headerTitleView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);

            headerView.setBackgroundResource(R.color.detail_header_bg);
            bodyView.setBackgroundColor(Util.getResColor(R.color.detail_body_bg));
            rootView.setBackgroundResource(R.color.detail_body_bg);


            RelativeLayout giftAnimationLayout = getRootView().findViewById(R.id.gift_anim_layout);

            giftPlayManager = new IMGiftPlayManager(context, giftAnimationLayout);
        } else {
            // Other types choose a body height of 305dp or 345dp by comparing screen height plus
            // 40dp against 1908.
            if (Global.screenHeight + Util.dpToPx2(40) <= 1908) {
                bodyView.getLayoutParams().height = Util.dpToPx2(305);
            } else {
                bodyView.getLayoutParams().height = Util.dpToPx2(345);
            }
        }




        // The default type shows the action button, draws the paste-tip arrow, and makes a long
        // press on the input offer a clipboard paste.
        if (type == IMDetailUtilKt.getDefaultType()) {
            rootView.setBackgroundResource(R.color.detail_root_bg_default);

            actionButton.setVisibility(View.VISIBLE);
            ImageView imagePointer = pasteLayout.findViewById(R.id.paste_arrow);
            ArrowDrawable arrowDrawable = new ArrowDrawable(context.getResources().getColor(R.color.paste_arrow_color), Gravity.BOTTOM);
            imagePointer.setImageDrawable(arrowDrawable);
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            inputEditText.setOnLongClickListener(v -> onPasteLongClick(clipboard, v));
            followLayout.setVisibility(View.GONE);

        }

        // typeOne fixes the body at panelHeight2, overriding any height chosen above.
        if (type == IMDetailUtilKt.getTypeOne()) {
            ViewGroup.LayoutParams layoutParams = bodyView.getLayoutParams();
            layoutParams.height = panelHeight2;
            bodyView.setLayoutParams(layoutParams);
            followLayout.setVisibility(View.GONE);
        }

        // Refreshes the badge for the new type.
        onCountChanged(IMMessageCounter.getOrCreateInstance().getTotalCount());
    }

    @Override
    public void refreshViews() {
        // Reloads the card, and reloads the banner avatar once the follow banner exists.
        super.refreshViews();
        loadChatFreelyCard();
        if (avatarView != null) {
            GlideUtil.loadImageSized(context, userInfo.getGender(), Util.dpToPx2(40), userInfo.getAvatar256(), avatarView);
        }
    }

    @Override
    public void destroy() {
        // Base teardown runs first. Then the keyboard is hidden, the counter listener is removed,
        // and any gift animation is stopped.
        super.destroy();
        hideKeyboard();
        if (IMMessageCounter.getOrCreateInstance() != null) {
            IMMessageCounter.getOrCreateInstance().removeChangeListener(this);
        }

        if (giftPlayManager != null) {
            giftPlayManager.stop();
        }
    }


    private void setFollowVisible(boolean visible) {
        // true shows the expand button in place of send. false deselects and hides the expand
        // button, hides the panel view, and shows send again.
        if (visible) {
            expandButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            expandButton.setSelected(false);
            expandButton.setVisibility(View.GONE);
            panelView.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }


    private void initFollowView() {
        followLayout = getRootView().findViewById(R.id.follow_layout);
        // The banner starts hidden when the peer is already in the follow list. The binding wires
        // the follow and close actions and keeps avatarView for refreshViews.
        if (MeshowSetting.getInstance().hasInFollows(userInfo.getUserId())) {
            followLayout.setVisibility(View.GONE);
        } else {
            followLayout.setVisibility(View.VISIBLE);
        }
        EhImFloatFollowBinding viewBinding = EhImFloatFollowBinding.bind(followLayout);
        viewBinding.blTextView.setOnClickListener(this::onFollowClick);
        viewBinding.textView.setText(userInfo.getName());
        avatarView = viewBinding.roundedImage;
        GlideUtil.loadImageSized(context, userInfo.getGender(), Util.dpToPx2(40), userInfo.getAvatar256(), viewBinding.roundedImage);
        viewBinding.imageView.setOnClickListener(this::hideFollowView);
    }


    private void hideFollowView(View view) {
        followLayout.setVisibility(View.GONE);
    }


    private void onFollowClick(View view) {
        // The result comes back through onResult, where a successful FollowParser hides the
        // banner.
        HttpTaskManager.getInstance().submit(new FollowReq(context, userInfo.getUserId(), 0));
    }


    private void onChatFreelyClick(View view) {
        // Tapping the card view opens the renewal pop through onSessionExpired, then hides the
        // keyboard.
        onSessionExpired();
        hideKeyboard();
    }

    @Override
    protected void onSessionExpired() {
        // After base handling, shows the renewal pop for the current peer; nothing happens while
        // userInfo is null. Non-special types dim the window to half alpha. The event posted
        // depends on holdCard.
        super.onSessionExpired();

        KV2TIMUserInfo item = userInfo;
        if (item == null) {
            return;
        }
        // 续费会话弹窗
        if (chatFreelyCardPop == null) {
            chatFreelyCardPop = new IMChatFreelyCardPop(context, item.getUserId(), item.getName(), popStack);
        }
        chatFreelyCardPop.setRenewMode(IMDetailUtil.isNotSpecialType(chatType));

        popStack.setStackOptions(true, false)
                .show(chatFreelyCardPop)
                .showAtGravity(Gravity.BOTTOM);
        // After show: the pop's views come from getView, and refresh's answer fills the ones shown.
        chatFreelyCardPop.refresh();

        // Dismissal always restores alpha to 1, including for types that were not dimmed.
        popStack.setOnDismissListener(() -> onChatCardDismiss());

        if (IMDetailUtil.isNotSpecialType(chatType)) {
            Util.setWindowAlpha(context, 0.5f);
        }

        if (holdCard) {
            MeshowUtilActionEvent.postParamList("190", "19026", String.valueOf(item.getUserId()));
        } else {
            MeshowUtilActionEvent.postParamList("190", "19025", String.valueOf(item.getUserId()));
        }
    }



    private void onEmoClick(View view) {
        // Guests on appId 10 get the login prompt instead of the panel.
        if (Util.isGuestUser() && ReleaseConfig.appId == 10) {
            showLoginPrompt();
        } else {
            toggleEmoPanel(!emoButton.isSelected());
        }
    }

    private void onQuickReplyClick(View view) {
        if (Util.isGuestUser() && ReleaseConfig.appId == 10) {
            showLoginPrompt();
        } else {
            hideKeyboard();
            showQuickReplyPop();
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false, so the action is not reported as consumed.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendInputText();
        }
        return false;
    }


    /**
     * request AVChat entry info
     *
     * @param callback called when success
     */
    private void requestAvEntryInfo(Callback1<Integer> callback) {
        // Sends the same request as fetchAvEntryInfo. The callback runs with 0 only on a
        // successful reply that carries data.
        HttpTaskManager.getInstance().submit(
                new GetAVEntryInfoRequest(context, ImUtil.parseBangId(peerId),
                        (parser) -> onAvEntryInfoLoaded(callback, parser)));
    }


    private void loadChatFreelyCard() {
        // Makes no request when isValidPercent holds for the parsed peer id.
        if (ImGlobal.isValidPercent(ImUtil.parseBangId(peerId))) {
            return;
        }

        // A loaded user whose make-friend status is off hides the card view without a request. A
        // null userInfo still sends the request.
        if (userInfo != null && !userInfo.getMakeFriendStatus()) {
            freelyCardView.setVisibility(View.GONE);
            return;
        }

        HttpTaskManager.getInstance().submit(new GetUserChatFreelyCardInfoReq(context,
                ImUtil.parseBangId(peerId),
                (parser) -> onChatFreelyCardLoaded(parser)));
    }

    private void sendQuickReply(QuickReplayItem item) {
        // Quick replies take the same server path as typed text, as message type 1.
        sendMessageContent(item.getContent(), null, 1);
        MeshowUtilActionEvent.postParamList("190", "19046", String.valueOf(userInfo.getUserId()), item.getContent());
    }

    private boolean onPasteLongClick(ClipboardManager clipboard, View view) {
        // A null or blank clipboard returns false, leaving the long press to default handling.
        if (clipboard.getText() == null) {
            return false;
        } else {
            String content = clipboard.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                return false;
            }
        }
        // Shows the paste tip; tapping it pastes the trimmed text. The long press counts as
        // consumed only while the input has focus.
        pasteLayout.setVisibility(View.VISIBLE);
        pasteLayout.setOnClickListener(v -> pasteClipboard(clipboard, v));
        return inputEditText.hasFocus();
    }

    private void pasteClipboard(ClipboardManager clipboard, View v) {
        insertText(clipboard.getText().toString().trim());
        pasteLayout.setVisibility(View.GONE);
    }

    private void insertText(String text) {
        // At the end of the text it appends. Otherwise it replaces the selection and places the
        // caret after the insert; for example, "abcd" with selection 1 to 3 and "X" gives "aXd"
        // with the caret at 2. Exceptions are ignored.
        try {
            if (inputEditText.getSelectionStart() == inputEditText.getText().length()) {
                inputEditText.append(text);
            } else {
                int index = inputEditText.getSelectionStart();
                inputEditText.setText(
                        inputEditText.getText().subSequence(0, index)
                                + text
                                + inputEditText.getText().subSequence(inputEditText.getSelectionEnd(), inputEditText.getText().length()));
                inputEditText.setSelection(index + text.length());
            }
        } catch (Exception e) {
            // IGNORE
        }
    }

    private void onPasteTipClick(View view) {
        // Handler for the action button. The default type closes open panels or goes back, typeOne
        // hides the keyboard in full screen or goes back, and other types only hide the tip.
        pasteLayout.setVisibility(View.GONE);
        if (chatType == IMDetailUtilKt.getDefaultType()) {
            if (isEmoLayoutShown()) {
                setInputMode(false);
                hideGiftPanel(false);
            } else {
                onBackClick();
            }
        } else if (chatType == IMDetailUtilKt.getTypeOne()) {
            if (fullScreen) {
                hideKeyboard();
            } else {
                onBackClick();
            }
        }
    }

    private void onPrivateLetterSent(int msgType, String text, String image, ObjectValueParser<CommonBean<ChatFriendPrivateLetterInfo>> parser) throws Exception {
        // On success, the reply decides the path. Old-style letters send plain text (type 1) or an
        // image (type 2) over IM. Otherwise, the balance is updated and the message carries the
        // reply data. Any other msgType sends nothing.
        if (parser.isSuccess()) {
            ChatFriendPrivateLetterInfo info = parser.getValue().getData();
            if (info != null) {
                if (info.getOldPrivateLetter()) {
                    if (msgType == 1) {
                        sendTextMessage(text);
                    } else if (msgType == 2) {
                        sendImageMessage(image);
                    }
                } else { //custom msg类型发送
                    if (info.getLeftShowmoney() != null) {
                        CommonSetting.getInstance().setMoney(info.getLeftShowmoney());
                    }
                    if (info.getData() != null) {
                        if (msgType == 1) {
                            sendJsonMessage(text, info.getData());
                        } else if (msgType == 2) {
                            sendImageWithData(image, info.getData().toString());
                        }
                        // Reply data with a "tips" key also triggers
                        // HttpMessageDump.sendNow(-204).
                        if (info.getData().isJsonObject() && info.getData().getAsJsonObject().has("tips")
                        ) {
                            HttpMessageDump.getInstance().sendNow(-204);
                        }
                    }
                }
            }
        } else if (parser.getResultCode() == 50004004L) {
            Util.showToastById(R.string.private_letter_send_error);
            MeshowUtilActionEvent.postParamList("190", "19031", String.valueOf(ImUtil.parseBangId(peerId)));
        }

    }

    private void onChatFreelyCardLoaded(ObjectValueParser<CommonBean<UserChatFreelyCardInfo>> parser) throws Exception {
        // Only a successful reply with data updates holdCard and the card view.
        if (parser.isSuccess() && parser.getValue() != null && parser.getValue().getData() != null) {
            UserChatFreelyCardInfo o = parser.getValue().getData();
            holdCard = o.isHoldCard();
            updateChatFreelyCard(o);
        }
    }


    private void updateChatFreelyCard(UserChatFreelyCardInfo o) {
        // Hides the card view only when card info is present and isShow is false; nothing here
        // shows it again.
        if (o.getChatFreelyCardInfo() != null && !o.isShow()) {
            freelyCardView.setVisibility(View.GONE);
        }
    }


    private void onChatCardDismiss() {
        // Restores full window alpha after the renewal pop closes.
        Util.setWindowAlpha(context, 1.0f);
    }


    private void onGiftNumberPicked(final int value) {
        // Closes the picker first. A value of -1 swaps the gift panel for the free-entry pop; any
        // other value becomes the new giftCount and label.
        popStack.dismissCurrent();
        if (value == -1) {
            setPanelVisible(false);
            showGiftNumberPop();
        } else {
            this.giftCountView.setText(String.valueOf(value));
            this.giftCount = value;
        }
    }


    private void showGiftNumberPop() {
        if (this.sendGiftNumberPop == null) {
            // Built once. Confirm closes the pop and sets the label and giftCount from the entered
            // text, which must parse as an int or parseInt throws.
            this.sendGiftNumberPop = new IMEditSendGiftNumberPop(context, new IMEditSendGiftNumberPop.IAction() {
                @Override
                public void onConfirm(@NonNull String number) {
                    onDismiss();
                    giftCountView.setText(number);
                    giftCount = Integer.parseInt(number);
                }

                @Override
                public void onDismiss() {
                    popStack.dismissCurrent();
                }
            });
        }

        popStack.setStackOptions(true, false).show(this.sendGiftNumberPop);

        // This pop needs the keyboard and lets the window resize.
        popStack.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popStack.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popStack.showAtGravity(Gravity.BOTTOM);

        sendGiftNumberPop.placeholder();
        popStack.setOnDismissListener(() -> onGiftNumberDismiss());
        // Non-special types dim the window and switch the activity to adjust-nothing;
        // onGiftNumberDismiss reverses both.
        if (IMDetailUtil.isNotSpecialType(chatType)) {
            Util.setWindowAlpha(context, 0.5f);
            ImUtil.setSoftInputMode2((Activity) context, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    private void onGiftNumberDismiss() {
        // Reset Window Alpha
        Util.setWindowAlpha(context, 1.0f);
        if (IMDetailUtil.isNotSpecialType(chatType)) {
            ImUtil.setSoftInputMode2((Activity) context, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Reopens the gift panel, so the picker round trip ends where it started.
        setPanelVisible(true);
    }


    /**
     * 是否开启视频通讯
     */
    private AVEntryInfo avEntryInfo;


    /**
     * pull availableAvChat type with peerId of chat
     */
    protected void fetchAvEntryInfo() {
        // Loads entry info during user setup. On success it stores the info and hands it to
        // avChatManager.
        HttpTaskManager.getInstance().submit(
                new GetAVEntryInfoRequest(context, ImUtil.parseBangId(peerId),
                        (parser) -> onAvEntryLoaded(parser)));
    }

    private void onAvEntryLoaded(ObjectValueParser<CommonBean<AVEntryInfo>> parser) throws Exception {
        if (parser.isSuccess() && parser.getValue() != null && parser.getValue().getData() != null) {
            avEntryInfo = parser.getValue().getData();
            pushAvEntryInfo();
        }
    }


    private void pushAvEntryInfo() {
        // Keeps avChatManager on the same info that onResult checks.
        avChatManager.setEntryInfo(this.avEntryInfo);
    }

    private void onAvEntryInfoLoaded(Callback1<Integer> callback, ObjectValueParser<CommonBean<AVEntryInfo>> parser) throws Exception {
        if (parser.isSuccess() && parser.getValue() != null && parser.getValue().getData() != null) {
            avEntryInfo = parser.getValue().getData();
            pushAvEntryInfo();
            if (callback != null) {
                callback.invoke(0);
            }
        }
    }

    private void stopAvChat(Integer integer) {
        // Ignores the callback value and opens the action sheet.
        avChatManager.showActionSheet(false);
    }

    public interface FinishParentListener {
    }

}
