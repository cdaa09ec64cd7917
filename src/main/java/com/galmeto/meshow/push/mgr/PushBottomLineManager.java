package com.galmeto.meshow.push.mgr;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.app.meshow.IMMessageCounter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.beauty.pop.RoomBeautyV2Pop;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ChatWhiteParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChatWhiteList;
import com.galmeto.kkcommon.sns.socket.parser.RoomSendGiftParser;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.poplayout.MultiPKGuidePop;
import com.galmeto.meshow.push.poplayout.PushBottomMorePop;
import com.galmeto.meshow.push.poplayout.PushGiftRecordHoriPop;
import com.galmeto.meshow.push.poplayout.PushMicListPop;
import com.galmeto.meshow.push.poplayout.PushRecordListPop;
import com.galmeto.meshow.push.poplayout.RoomLiveStateSettingPop;
import com.galmeto.meshow.push.struct.GiftRecordItem;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PushBottomLineManager extends BaseMeshowVertManager implements IMMessageCounter.CounterChangeListener
        , IMeshowVertMgr.IRoomState, IMeshowVertMgr.IMicState, IMeshowVertMgr.IGameState, IMeshowVertMgr.IActivityLifeCycle{

    class MicRoomMemberComparator implements Comparator<RoomMember> {

        @Override
        public int compare(RoomMember o1, RoomMember o2) {
            // 高权值 > 低权值
            return o2.state - o1.state;
        }
    }
    
    protected boolean chatWhiteEnabled = false;

    private final View rootView;
    protected final TextView settingsButton;
    private final TextView moreButton;
    protected RelativeLayout layout;
    private TextView actionButton;
    private RelativeLayout pkGuideLayout;
    private TextView pkGuideButton;
    private RelativeLayout sideLayout;
    private ImageView guestButton;
    protected final View extraView;
    private final TextView beautyButton;
    
    private TextView unreadCountView;
    private TextView micListButton;
    private RelativeLayout micBadgeLayout;
    private ImageView micBadgeIcon;
    private TextView micCountView;
    
    private View giftTipView;
    private View extraClickView;
    
    RoomListener.OnPushBottomLineClickListener listener;
    
    protected Context context;
    protected RoomPopStack popStack;
    protected PushBottomMorePop morePop;
    private PushRecordListPop recordListPop;
    public PushMicListPop micListPop;
    private RoomLiveStateSettingPop liveStateSettingPop;
    
    protected final boolean recordMode;
    protected long roomId;
    
    private boolean visible = true;
    private List<GiftRecordItem> giftRecords = new ArrayList<>();
    private MicRoomMemberComparator memberComparator;
    
    private ArrayList<RoomMember> applyMembers = new ArrayList<>();
    ArrayList<RoomMember> micMembers = new ArrayList<>();
    private Object lock = new Object();
    private boolean micOn = false;
    private boolean pending = false;
    
    protected int pushMode = PushSetting.getInstance().getMicMode();

    private RoomBeautyV2Pop beautyPop;
    private RelativeLayout beautyLayout;

    protected PushBottomLineManager(Context context, View rootView, 
                                 long roomId, RoomListener.OnPushBottomLineClickListener listener, RoomPopStack popStack,
                                 boolean isPlayBackMode) {
        this.context = context;

        this.roomId = roomId;
        IMMessageCounter.getOrCreateInstance().addChangeListener(this);
        this.listener = listener;
        this.popStack = popStack;

        this.rootView = rootView.findViewById(R.id.bottom_line_root);

        settingsButton = rootView.findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(clickListener);
        moreButton = rootView.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(clickListener);
        layout = rootView.findViewById(R.id.bottom_layout);
        actionButton = rootView.findViewById(R.id.btn_action);
        actionButton.setOnClickListener(clickListener);
        pkGuideLayout = rootView.findViewById(R.id.pk_guide_layout);
        pkGuideButton = rootView.findViewById(R.id.btn_pk_guide);
        pkGuideButton.setOnClickListener(clickListener);
        
        sideLayout = rootView.findViewById(R.id.side_layout);
        guestButton = rootView.findViewById(R.id.btn_guest);
        if (guestButton != null) {
            guestButton.setOnClickListener(clickListener);
            sideLayout.setVisibility(View.GONE);
        }
        extraView = rootView.findViewById(R.id.extra_view);
        beautyButton = rootView.findViewById(R.id.btn_beauty);
        beautyButton.setOnClickListener(clickListener);
        if (rootView.findViewById(R.id.btn_extra) != null) {
            rootView.findViewById(R.id.btn_extra).setOnClickListener(clickListener);
        }

        if(Build.VERSION.SDK_INT <= 19){
            extraView.setVisibility(View.GONE);
            rootView.findViewById(R.id.btn_beauty).setVisibility(View.GONE);
        }

        unreadCountView = rootView.findViewById(R.id.unread_count);
        micListButton = rootView.findViewById(R.id.btn_mic_list);
        micListButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(horizontal){
                    Util.showToast(context.getString(R.string.horizontal_mic_list_tip));
                    return;
                }
                showMicList();
            }
        });
        micBadgeLayout = rootView.findViewById(R.id.mic_badge_layout);
        micBadgeIcon = rootView.findViewById(R.id.mic_badge_icon);
        micCountView = rootView.findViewById(R.id.mic_count);
        
        giftTipView = rootView.findViewById(R.id.gift_tip);
        extraClickView = rootView.findViewById(R.id.extra_click_view);
        if(extraClickView != null){
            extraClickView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onIdle();
                }
            });
        }

        beautyLayout = rootView.findViewById(R.id.beauty_layout);

        updateUnreadCount(IMMessageCounter.getOrCreateInstance().getConversationCount());
        recordMode = isPlayBackMode;
        loadChatWhiteList();
    }

    private void loadChatWhiteList() {
        HttpTaskManager.getInstance().submit(new GetChatWhiteList(context, roomId, 6, new IHttpCallback<ChatWhiteParser>() {
            @Override public void onResult(ChatWhiteParser parser) throws Exception {
                if (parser.isSuccess()) {
                    chatWhiteEnabled = parser.isWhitelisted();
                    if (morePop != null) {
                        morePop.setShowExtraMenus(chatWhiteEnabled);
                    }
                }
            }
        }));
    }
    
    private void showMultiPkGuide() {
        final MultiPKGuidePop guidePop = new MultiPKGuidePop(context);
        popStack.setStackOptions(false, false).show(guidePop).showAboveAnchor(pkGuideButton, Util.dpToPx2(25.0F), 0);
    }

    private void updateUnreadCount(int unreadCount) {
        if (unreadCount > 0) {
            unreadCountView.setVisibility(View.VISIBLE);
            if (unreadCount < 10) {
                unreadCountView.setBackgroundResource(R.drawable.badge_bg_small);
                String text = String.valueOf(unreadCount);
                unreadCountView.setText(text);
            } else if (unreadCount >= 10) {
                unreadCountView.setBackgroundResource(R.drawable.badge_bg_large);
                String text = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
                unreadCountView.setText(text);
            }
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(view.getId() == R.id.btn_settings) {
                listener.onSettingsClick();
            } else if(view.getId() == R.id.btn_more){
                showMorePop();
            } else if(view.getId() == R.id.btn_action){
                if(horizontal) {
                    Util.showToast(context.getString(R.string.horizontal_action_tip));
                }else {
                    if (recordMode) {
                        Util.showToast(context.getString(R.string.record_action_tip));
                    } else {
                        if (listener != null && listener instanceof RoomListener.OnMeshowPushBottomLineClickListener) {
                            ((RoomListener.OnMeshowPushBottomLineClickListener) listener).onPushInit();
                        }
                    }
                }
            } else if(view.getId() == R.id.btn_pk_guide){
                if(horizontal) {
                    return;
                }
                if (recordMode) {
                    return;
                }
                if (listener != null && listener instanceof RoomListener.OnMeshowPushBottomLineClickListener) {
                    ((RoomListener.OnMeshowPushBottomLineClickListener) listener).onPushCancel();
                }
            } else if (view.getId() == R.id.btn_guest){
                if (horizontal) {
                    return;
                }
                if (listener != null && listener instanceof RoomListener.OnMeshowPushBottomLineClickListener) {
                    ((RoomListener.OnMeshowPushBottomLineClickListener) listener).onPushRelease();
                }
            } else if(view.getId() == R.id.btn_beauty){
                showBeautyPop();
            } else if(view.getId() == R.id.btn_extra){
                listener.onIdle();
            }
        }
    };

    private PushMicListPop.MicListener micListener = new PushMicListPop.MicListener() {
        
        @Override
        public ArrayList<RoomMember> getMembers() {
            return micMembers;
        }
    };

    private boolean horizontal = false;

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void onRoomClosed() {
    }

    public void removeMember(long id) {
        synchronized (lock) {
            if (micMembers == null || micMembers.size() == 0) {
                return;
            }
            for (RoomMember roomMember : micMembers) {
                if (roomMember != null && roomMember.getUserId() == id) {
                    micMembers.remove(roomMember);
                    if (micListPop != null) {
                        runOnMain(new Runnable() {
                            
                            @Override
                            public void run() {
                                micListPop.setMembers(micMembers);
                            }
                        });
                    }
                    if (applyMembers.contains(roomMember)) {
                        applyMembers.remove(roomMember);
                        runOnMain(new Runnable() {
                            
                            @Override
                            public void run() {
                                updateMicBadge();
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    public void hideMorePop() {
        if(popStack != null && popStack.getCurrentPopable() instanceof PushBottomMorePop) {
            if (morePop != null) {
                morePop.loadMenus();
            }
        }
    }
    
    public void resetMorePop() {
        if (morePop != null) {
            morePop.refreshSecondaryMenusOnShow();
        }
    }

    public void onMicListUpdated(long roomId, ArrayList<Long> micMemberIds, ArrayList<Long> micApplyingIds) {
    }

    public void updateMicPop(long userId, int state) {
        if(micListPop != null) {
            micListPop.updateMemberStatus(userId, state);
        }
    }

    public void onMemberJoined(long roomId, int member) {

    }

    public void onMemberLeft(long userId, int member) {
        removeMember(userId);
    }

    public void onMicEnabledChanged(boolean enabled) {
        micOn = enabled;
        runOnMain(new Runnable() {
            
            @Override
            public void run() {
                if (!enabled) {
                    clearMicLists();
                }
                if (micListPop != null) {
                    micListPop.setAutoMode(enabled);
                    micListPop.showReadOnlyToast(enabled);
                }
            }
        });
    }

    public void setSideLayoutVisibility( int visibility) {
        runOnMain(new Runnable() {
            
            @Override
            public void run() {
                if (sideLayout != null) {
                    sideLayout.setVisibility(visibility);
                }
            }
        });
    }

    public void clearMicList() {
        synchronized (lock) {
            if (micMembers == null || micMembers.size() == 0) {
                return;
            }
            micMembers.clear();
            applyMembers.clear();
            if (micListPop != null) {
                micListPop.reset();
            }
            runOnMain(new Runnable() {
                
                @Override
                public void run() {
                    if (micListPop != null) {
                        micListPop.setMembers(micMembers);
                    }
                    updateMicBadge();
                }
            });
        }
    }

    public void showRecordList() {
        if (popStack == null || context == null ||  listener == null) {
            return;
        }

        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }

        if (recordListPop == null) {
            if (horizontal) {
                recordListPop = new PushGiftRecordHoriPop(context);
            } else {
                recordListPop = new PushRecordListPop(context);
            }

        }

        recordListPop.updateRecords(giftRecords);
        popStack.pushPopable(recordListPop);
        if (horizontal) {
            popStack.showAtGravityOnly(Gravity.RIGHT);
        } else {
            popStack.showAtGravityOnly(Gravity.BOTTOM);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (IMMessageCounter.getOrCreateInstance() != null) {
            IMMessageCounter.getOrCreateInstance().removeChangeListener(this);
        }
        if (liveStateSettingPop != null) {
            liveStateSettingPop.cancelCountDown();
        }
        giftRecords.clear();
        listener = null;
        giftRecords = null;
        popStack = null;
        morePop = null;
        recordListPop = null;
        micListPop = null;
        if (applyMembers != null) {
            applyMembers.clear();
            applyMembers = null;
        }
        if (micMembers != null) {
            micMembers.clear();
            micMembers = null;
        }
    }
    
    protected void ensureMorePop() {
        if (morePop == null) {
            morePop = new PushBottomMorePop(context, popStack.getAnchorView(), listener, recordMode, chatWhiteEnabled);
        }
        morePop.setHideAdvanced(horizontal);
    }

    public void dismissCurrentPopIfShowing() {
        if (popStack != null && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }

    }

    public void addMicMember(RoomMember member) {
        if (member == null) {
            return;
        }
        if (micMembers == null) {
            micMembers = new ArrayList<>();
        }
        if (!micMembers.contains(member) && !applyMembers.contains(member)) {
            applyMembers.add(member);
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                updateMicBadge();
            }
        });
        if (micListPop != null && member.state == 2) {
            micListPop.removePending(member.getUserId());
        }
        if (listener != null) {
            if (micMembers != null && micMembers.contains(member)) {
                for (RoomMember roomMember : micMembers) {
                    if (roomMember != null && roomMember.getUserId() == member.getUserId()) {
                        roomMember.state = member.state;
                        insertMicMember(roomMember);
                        break;
                    }
                }
            } else {
                insertMicMember(member);
            }
        }
    }

    public void updateMorePop() {
        if (morePop != null) {
            morePop.refreshSecondaryMenus();
        }
    }

    public void showMicList() {
        if (popStack == null || context == null || listener == null) {
            return;
        }

        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }

        if (micListPop == null) {
            micListPop = new PushMicListPop(context, micListener, recordMode);
        }
        micListPop.setBottomLineListener(listener);
        micListPop.setMembers(micMembers);
        micListPop.setAutoMode(micOn);
        micListPop.setMicMode(pushMode);
        popStack.pushPopable(micListPop);
        popStack.showAtGravityOnly(Gravity.BOTTOM);
        popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                if (popStack.getCurrentPopable() instanceof PushMicListPop) {
                    applyMembers.clear();
                    updateMicBadge();
                }
            }
        });

    }

    public void showRootView() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        if(rootView != null && !rootView.isShown()){
            showRootView();
            Util.hideSoftKeyboard(context);
        }
    }

    public void hideRootView() {
        rootView.setVisibility(View.GONE);
    }

    public void showPkGuideLayout() {
        if (!isForeground()) {
            return;
        }
        if (pkGuideLayout != null) {
            if (pkGuideLayout.getVisibility() != View.VISIBLE) {
                // 延迟执行
                handlerCheck.postDelayed(() -> showGuideOnce(), 100);

            }
            pkGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    public void refreshMorePopRoom() {
        if(morePop != null) {
            morePop.refreshSecondaryMenusNow();
        }
    }

    // 在主线程显示多人PK引导
    private void scheduleMultiPkGuide() {
        runOnMain(this::showMultiPkGuide);
    }

    // 更新麦序列表按钮显示
    private void updateMicBadge() {
        if (applyMembers.size() > 0) {
            micListButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mic_list_icon_active, 0, 0);
            micBadgeLayout.setVisibility(View.VISIBLE);
            if (applyMembers.size() > 9) {
                micBadgeIcon.setBackgroundResource(R.drawable.badge_bg_large);
            } else {
                micBadgeIcon.setBackgroundResource(R.drawable.badge_bg_small);
            }
            micCountView.setText(String.valueOf(applyMembers.size()));
        } else {
            micListButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mic_list_icon_normal, 0, 0);
            micBadgeLayout.setVisibility(View.GONE);
            micBadgeIcon.setBackgroundResource(R.drawable.badge_bg_small);
            micCountView.setText(String.valueOf(0));
        }
    }

    public void showMorePop() {
        if(popStack == null || context == null || listener == null){
            return;
        }
        
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }

        ensureMorePop();
        
        popStack.setStackOptions(true, false)
                .show(morePop).showAtGravityOnly(Gravity.BOTTOM);
        if (CommonSetting.getInstance().isShowGuideGift() == 1 && CommonSetting.getInstance().getRoomGiftAnim()) {
            CommonSetting.getInstance().setIsShowGuideGift(2);
        }
        MeshowUtilActionEvent.postSimple("401", "40102");
    }

    public int getRootHeight() {
        return rootView.getHeight();
    }

    public void hidePkGuideLayout() {
        if (pkGuideLayout != null) {
            pkGuideLayout.setVisibility(View.GONE);
        }
    }

    public void showLiveStateSetting() {
        if(popStack == null || context == null || listener == null){
            return;
        }
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        if (liveStateSettingPop == null) {
            liveStateSettingPop = new RoomLiveStateSettingPop(context, (state) -> onLiveStateSelected(state));
        }
        popStack.pushPopable(liveStateSettingPop);
        popStack.showAtGravityOnly(Gravity.BOTTOM);
    }

    public void hidePopStack() {
        if (popStack != null && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }

    public void postMemberDialog(RoomMember user) {
        runOnMain(() -> showMemberDialog(user));
    }

    private void showMemberDialog(RoomMember user) {
        KKDialog.Builder builder = new KKDialog.Builder(context).setTitle(R.string.member_dialog_title);
        String nickName;
        if (user != null) {
            nickName = user.getNickName();
        } else {
            nickName = "\u7528\u6237";
        }
        if (!TextUtils.isEmpty(nickName)) {
            builder.setMessage(Html.fromHtml(ResourceUtil.getStringFormatted(R.string.member_dialog_message, nickName)));
        }
        builder.create().show();
    }

    @Override
    protected void setFullScreen(boolean isFull) {
        super.setFullScreen(isFull);
        visible = isFull;
    }

    public void showBeautyPop() {
        if (popStack == null || context == null) {
            return;
        }

            if (popStack.isCurrentShowing()) {
                popStack.dismissCurrent();
            }
            if (beautyPop == null) {
                beautyPop = new RoomBeautyV2Pop(context, new RoomBeautyV2Pop.IRoomBeautyV2PopListener() {
                    @Override
                    public void onTouchStateChanged(boolean isTouch) {
                        if(listener != null){
                            listener.onTouchStateChanged(isTouch);
                        }
                    }

                    @Override
                    public void onFilterChanged(int index, int strength) {
                        if(listener != null){
                            listener.onFilterChanged(index, strength);
                        }
                    }

                    @Override
                    public void onValueChanged(int index, int value) {
                        if(listener != null){
                            listener.onBeautyValueChanged(value, index);
                        }
                    }

                    @Override
                    public void onMakeupChanged(int index, int value, int selected, boolean init) {
                        if(listener != null){
                            listener.onMakeupChanged(index, value, selected, init);
                        }
                    }

                    @Override
                    public void onDynamicEmotion(AnimationsListDownloadInfo item) {
                        if(listener != null){
                            listener.onAnimationSelected(item);
                        }
                    }
                });
            }
            popStack.setStackOptions(true, false)
                    .show(beautyPop).showAtGravityOnly(Gravity.BOTTOM);
            if (beautyPop.getPopWindow() != null) {
                beautyPop.getPopWindow().setOnDismissListener(() -> showSideLayout());
            }
        beautyLayout.setVisibility(View.GONE);
    }

    // 美颜弹窗关闭后恢复显示
    private void showSideLayout(){
        beautyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSudStart() {
    }

    @Override
    public void onSudStatus(int state) {
    }

    @Override
    public void onSudGameEnd() {
    }

    @Override
    public void onPause() {

    }

    public void onMicStatusChanged(long userId, int status) {

    }

    public void onRoomStatusChanged(int status) {

    }

    public void onMessageReceived(String body) {

    }

    public void onActivityEnd() {
        
    }

    public void onLiveStateChanged(int state) {
        
    }

    public void onRoomInfoUpdated(RoomInfo roomInfo) {

    }

    @Override
    public void onCountChanged(int counter) {
        updateUnreadCount(counter);
    }

    private void showGuideOnce() {
        int times = KKSpUtil.getSp().getInt("key_multi_pk_guide_times", 0);
        boolean canPopGuide = times < 3;
        if (canPopGuide) {
            scheduleMultiPkGuide();
            times++;
            KKSpUtil.getSp().putInt("key_multi_pk_guide_times", times);
        }
    }
    
    private void onLiveStateSelected(Integer integer) {
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
        listener.onLiveStateSettingPick(integer);
    }

    public void insertMicMember(RoomMember roomMember) {
        synchronized (lock) {
            if (roomMember == null) {
                return;
            }
            if (micMembers == null) {
                micMembers = new ArrayList<>();
            }
            if (micMembers.contains(roomMember)) {
                micMembers.remove(roomMember);
            }
            micMembers.add(roomMember);
            if (memberComparator == null) {
                memberComparator = new MicRoomMemberComparator();
            }
            Collections.sort(micMembers, memberComparator);
            if (popStack != null && popStack.getCurrentPopable() instanceof PushMicListPop && popStack.isCurrentShowing() && micListPop != null) {
                runOnMain(new Runnable() {

                    @Override
                    public void run() {
                        micListPop.setMembers(micMembers);
                    }
                });
            }
        }
    }
    
    public void setPushMode(int mode) {
        this.pushMode = mode;
        if(mode == 3) {
            extraView.setVisibility(View.GONE);
        }else {
            extraView.setVisibility(View.VISIBLE);
        }
        settingsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.settings_icon, 0, 0);
        micListButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mic_list_icon_normal, 0, 0);
        moreButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.more_icon, 0, 0);
        
        ensureMorePop();
        morePop.setDisplayMode(pushMode);
    }

    public void hideGiftTip() {
        if (giftTipView != null) {
            giftTipView.setVisibility(View.GONE);
        }
    }

    public void closeMorePop() {
        if (morePop != null) {
            morePop.refreshMenu();
        }
    }

    public void onLayoutChanged(boolean isFullScreen) {
        ensureMorePop();
    }

    private void clearMicLists() {
        if (micMembers != null) {
            micMembers.clear();
        }
        if (micListPop != null) {
            micListPop.reset();
        }
        if (applyMembers != null) {
            applyMembers.clear();
            updateMicBadge();
        }
    }

    private GiftRecordItem buildGiftRecord(RoomSendGiftParser parser) {
        if (parser == null) {
            return null;
        }
        GiftRecordItem record = new GiftRecordItem();
        record.giftName = parser.getSender().getNickName();
        record.amount = parser.getSender().getUserId();
        record.avatarUrl = parser.getReceiver().getNickName();
        record.timestamp = parser.getReceiver().getUserId();
        record.userId = parser.getGiftId();
        record.giftId = parser.getPrice();
        record.time = parser.getName();
        record.giftType = parser.getGiftId() < 0 ? parser.showCount : parser.hitCount * parser.getSendCount();
        record.senderName = parser.getUnit();
        record.recordId = System.currentTimeMillis();
        record.count = parser.moneyType;
        return record;
    }

    public static PushBottomLineManager createLive(Context context, View rootView, long roomId,
                                                   RoomListener.OnPushBottomLineClickListener listener,
                                                   RoomPopStack popStack) {
        return new PushBottomLineManager(context, rootView, roomId, listener, popStack, false);
    }

    public static PushBottomLineManager createRecord(Context context, View rootView, long roomId,
                                                     RoomListener.OnPushBottomLineClickListener listener,
                                                     RoomPopStack popStack) {
        return new PushBottomLineManager(context, rootView, roomId, listener, popStack, true);
    }

    // 添加礼物记录，显示在记录列表
    public void addGiftRecord(RoomSendGiftParser parser) {
        if (parser == null) {
            return;
        }

        GiftRecordItem giftRecord = buildGiftRecord(parser);
        if (giftRecord != null && giftRecord.timestamp == PushSetting.getInstance().getFlashState()) {
            // 去重
            int size = giftRecords.size();
            for (int i = 0; i < size; i++) {
                GiftRecordItem record = giftRecords.get(i);
                boolean duplicate = record.amount == giftRecord.amount
                        && record.timestamp == giftRecord.timestamp
                        && record.userId == giftRecord.userId
                        && Math.abs(record.recordId - giftRecord.recordId) < 3000;
                if (duplicate) {
                    giftRecords.remove(record);
                    giftRecord.giftType += record.giftType;
                    break;
                }
                
            }
            
            giftRecords.add(0, giftRecord);
            
            // 最多存50条
            if (giftRecords.size() > 50) {
                giftRecords.remove(giftRecords.size() - 1);
            }
            
            if (recordListPop != null) {
                recordListPop.updateRecords(giftRecords);
            }
        }
    }

    public void makeRootInvisible() {
        rootView.setVisibility(View.INVISIBLE);
    }

}
