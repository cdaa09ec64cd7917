/*
 * Drives the seat, video and room-war screen of a vertical room. Eight guest seats plus a host
 * seat are bound into two alternative panels: a four-column list adapter and a horizontal strip
 * adapter. Only one of the two panels is visible at a time, and start2, onResume2 and setResumed
 * switch between them. The seat observer callbacks rebuild both adapters' padded eight-slot lists,
 * and PIA roles and CP play data are merged into the same DateSeat objects before binding. The
 * remote host SurfaceView and the local camera SurfaceView are moved between fixed containers and
 * a draggable floating card, depending on the inherited started flag. onModeChanged picks the
 * trick panel, the war entry animation or a full UI reset, and keeps displayMode, which the war
 * callbacks read later.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recycler.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.CpPlaySeat;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.GiftCpInfo;
import com.galmeto.kkcommon.struct.PiaRoleSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.sud.SudStateUpgradeListener;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.ViewUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.TouchCardContainerView;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.DateHatPop;
import com.galmeto.meshow.room.poplayout.DateSongPiaIdentityPop;
import com.galmeto.meshow.room.poplayout.DateSongRoomWarConfigPop;
import com.galmeto.meshow.room.poplayout.DateSongRoomWarInvitePop;
import com.galmeto.meshow.room.poplayout.DateSongTrickPop;
import com.galmeto.meshow.room.struct.CpDataInfo;
import com.galmeto.meshow.room.struct.PiaDataInfo;
import com.galmeto.meshow.room.struct.RoomTrickDataKt;
import com.galmeto.meshow.room.struct.RoomWarData;
import com.galmeto.meshow.room.struct.RoomWarHelpRank;
import com.galmeto.meshow.room.struct.RoomWarInviteInfo;
import com.galmeto.meshow.room.struct.RoomWarResult;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Also acts as the song data observer, so every seat-list callback reaches both adapters and the
 * video layout through this one object.
 */
public class DateSongRoomUiControl extends BaseDateRoomUIControl implements DateSongModel.ISongDataObserver {

    public final static String TAG = DateSongRoomUiControl.class.getSimpleName();

    /**
     * Height of the seat row in the normal layout; the constructor and showNormalLayout add it to
     * the guest panel height.
     */
    public final static int CP_SEAT_HEIGHT = Util.dpToPx2(92.0f);
    /**
     * Used in place of CP_SEAT_HEIGHT by updateVideoVisibility, which makes the panel 26 dp taller
     * (118 versus 92) while video is shown.
     */
    public final static int PIA_SEAT_HEIGHT = Util.dpToPx2(118.0f);
    public final static int SEAT_AREA_MARGIN_TOP = Util.dpToPx2(12.0f);

    public final static int GUEST_PANEL_WIDTH = Util.dpToPx2(184.0f);
    public final static int GUEST_PANEL_HEIGHT = Util.dpToPx2(92.0f);
    /**
     * setGuestPanelSize reserves the larger of this and PIA_IDENTITY_HEIGHT, which is 83 dp, so
     * either strip fits below the seats whichever mode is active.
     */
    public final static int CP_CONTROL_HEIGHT = Util.dpToPx2(48.0f);
    public final static int PIA_IDENTITY_HEIGHT = Util.dpToPx2(83.0f);
    /** The seat area of the normal layout (showNormalLayout): 184 + 12 + 92 = 288 dp. */
    public final static int SEAT_AREA_HEIGHT = GUEST_PANEL_WIDTH + SEAT_AREA_MARGIN_TOP + CP_SEAT_HEIGHT;
    // The bars around the seat area: no size is given anywhere, so each is a plain 50 dp bar.
    public final static int TOP_BAR_HEIGHT = Util.dpToPx2(50.0f);
    public final static int BOTTOM_BAR_HEIGHT = Util.dpToPx2(50.0f);
    public final static int MIC_BOTTOM_HEIGHT = Util.dpToPx2(50.0f);
    public final static int PK_HEIGHT = Util.dpToPx2(50.0f);
    public final static int ROOM_WAR_HEIGHT = Util.dpToPx2(50.0f);

    /**
     * Set to true by the constructor and not changed anywhere in this class.
     */
    private boolean isVertical = false;
    /**
     * Horizontal position handed to setSmallViewPosition, taken as display width minus an 8 dp gap
     * minus the 192 dp card width; for example, a 360 dp screen gives 160 dp. The
     * SudStateUpgradeListener overwrites it later.
     */
    private float videoWidth = ViewUtil.getDisplayWidth(KKCommonApplication.getInstance()) - Util.dpToPx2(8.0f) - Util.dpToPx2(192.0f);
    /**
     * Vertical position for the floating card: real screen height minus 177 dp, minus the 108 dp
     * card height, minus 8 dp. For example, an 800 dp screen gives 507 dp. The upgrade listener
     * replaces it when the card moves.
     */
    private float videoHeight = ViewUtil.getRealHeight(KKCommonApplication.getInstance()) - Util.dpToPx2(177.0f) - Util.dpToPx2(108.0f) - Util.dpToPx2(8.0f);

    private RoomPopStack popStack;
    private DateSongMsgRequestor msgRequestor;
    private IDateUIControlListener uiListener;

    private TouchCardContainerView touchCardContainer; //小窗口视频的容器

    private View guestPanelView;
    private View gameGuestPanelView;
    private View hostPanelView;
    private View pkPanelView;

    private RelativeLayout smallVideoContainer;  //小视频窗容器
    /**
     * The same LayoutParams instance is edited in place by updateVideoVisibility and
     * showNormalLayout and then reapplied, so rules added by one layout must be cleared by the
     * other.
     */
    private RelativeLayout.LayoutParams smallVideoLayoutParams;
    private RelativeLayout seatAreaContainer; //座位区域
    /**
     * Shared the same way as smallVideoLayoutParams; both layout methods overwrite topMargin and
     * leftMargin before reapplying it.
     */
    private RelativeLayout.LayoutParams seatAreaLayoutParams;
    private CircleImageView fromAvatarView;
    private CircleImageView toAvatarView;

    private RecyclerView guestRecyclerView;
    private GridLayoutManager guestLayoutManager;
    private DateGuestAdapter guestAdapter;

    private GameDateGuestViewHolder hostViewHolder;
    private RecyclerView gameGuestRecyclerView;
    private GameDateGuestAdapter gameGuestAdapter;

    private RelativeLayout hostVideoContainer;
    private RelativeLayout guestVideoContainer;

    private ImageView bgImageView;
    private ImageView bottomBgImageView;
    private ImageView giftImageView;

    private DateHatPop hatPop;
    private SurfaceView surfaceView;
    private SurfaceView guestSurfaceView;

    private DateSongRoomWarConfigPop warConfigPop;
    private ImageView warEnterImageView; //允许开战时显示
    private SVGAImageView inviteSvgaView;
    private TextView countDownText; //开战倒计时文本
    /**
     * Null when no countdown is running; hideWarCountdown cancels it and sets it back to null so
     * the next startWarCountdown builds a fresh 60 second timer.
     */
    private CountDownTimer countdownTimer;

    private View inviteView;
    private DateCPUIControl cpControl;
    private DateRoomWarPKUIControl warPkControl;
    private DateSongRoomWarInvitePop warInvitePop;

    /**
     * Holds the last value passed to updateCpData; it is kept here only after its CP play list has
     * been pushed to cpControl and the adapter.
     */
    private CpDataInfo cpDataInfo;

    private int displayMode; // room mode / war stage, as handed to warPkControl.setStage
    private boolean gameGuestMode; // multi-person CP play shown on the seats
    /**
     * Set by showPiaPlay from the PIA data; the value 1 selects trick code 129 and the value 2
     * selects trick code 130.
     */
    private int piaPlayType;

    /**
     * Builds every view reference and adapter before any observer callback can arrive. The order
     * matters: hostPanelView is looked up before DateGuestAdapter, whose constructor wraps it, and
     * hostViewHolder exists before gameGuestAdapter.setSeats binds the host into it.
     */
    public DateSongRoomUiControl(Context context, View rootView, View pkPanel, RoomPopStack popStack, IDateUIControlListener listener, DateSongMsgRequestor msgRequestor) {
        super(context, rootView, popStack, listener, msgRequestor);

        isVertical = true;
        // Starts at -1, which is none of the modes 1, 2 or 3 that onModeChanged handles, so
        // isWarPlaying is false until a mode arrives.
        setDisplayMode(-1);
        this.popStack = popStack;
        this.uiListener = listener;
        this.msgRequestor = msgRequestor;

        // The context must be a CommonRoom activity, because the floating card lives in the
        // activity layout rather than in rootView; any other context would fail the cast.
        touchCardContainer = (TouchCardContainerView) ((CommonRoom) context).findViewById(R.id.oo80oO0o);
        // Touch interception starts off and is switched on by updateVideoViews and
        // refreshGuestVideo once a video is placed in the card.
        touchCardContainer.setInterceptTouch(false); // 不拦截双击事件和拖动事件
        touchCardContainer.setPosition(0.0f, 0.0f);
        // The 192 x 108 dp card size here matches the offsets subtracted in the videoWidth and
        // videoHeight defaults.
        touchCardContainer.setSmallViewWidth(Util.dpToPx(context, 192.0f));
        touchCardContainer.setSmallViewHeight(Util.dpToPx(context, 108.0f));
        // Keeps videoWidth and videoHeight in step with the card so that a later
        // setSmallViewPosition reuses where the card was last placed.
        touchCardContainer.setSudStateUpgradeListener(new SudStateUpgradeListener() {
            @Override
            public void onVideoWidthChanged(float videoWidth) {
                DateSongRoomUiControl.this.videoWidth = videoWidth;
            }

            @Override
            public void onVideoHeightChanged(float videoHeight) {
                DateSongRoomUiControl.this.videoHeight = videoHeight;
            }
        });

        pkPanelView = rootView.findViewById(R.id.O〇〇o8);
        // The PK panel stays hidden until onShowGuestPanel and is hidden again by onGuestHidden.
        pkPanelView.setVisibility(View.GONE);
        guestPanelView = rootView.findViewById(R.id.〇oOo00);
        gameGuestPanelView = rootView.findViewById(R.id.〇oOo);
        hostPanelView = rootView.findViewById(R.id.o800O);

        //小视频区域
        smallVideoContainer = (RelativeLayout) rootView.findViewById(R.id.o〇o0088Oo);
        // Cached once here; the two layout methods mutate this object instead of fetching it
        // again.
        smallVideoLayoutParams = (RelativeLayout.LayoutParams) smallVideoContainer.getLayoutParams();

        //座位区域
        seatAreaContainer = (RelativeLayout) rootView.findViewById(R.id.〇oooo0o0);
        bgImageView = rootView.findViewById(R.id.o〇〇8〇08);
        bottomBgImageView = rootView.findViewById(R.id.o8〇0);
        giftImageView = rootView.findViewById(R.id.oo〇88OO〇);
        seatAreaLayoutParams = (RelativeLayout.LayoutParams) seatAreaContainer.getLayoutParams();
        fromAvatarView = rootView.findViewById(R.id.〇〇o〇0);
        toAvatarView = rootView.findViewById(R.id.〇O8);

        // The initial size is the normal layout: 184 + 12 + 92 = 288 dp, plus 83 dp reserved below
        // it, giving 371 dp. This call reads uiListener, so it must stay after the listener field
        // is assigned.
        setGuestPanelSize(Global.screenWidth,
                GUEST_PANEL_WIDTH + SEAT_AREA_MARGIN_TOP + CP_SEAT_HEIGHT);

        //嘉宾
        guestRecyclerView = (RecyclerView) rootView.findViewById(R.id.OooO080);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // One shared pool keeps up to 8 recycled seat views of view type 0, the only type this
        // adapter uses, so all eight seats can be rebound without inflating again.
        pool.setMaxRecycledViews(0, 8);
        guestRecyclerView.setRecycledViewPool(pool);
        // Four columns turn the eight padded seats into two rows of four.
        guestLayoutManager = new GridLayoutManager(getContext(), 4);
        guestRecyclerView.setLayoutManager(guestLayoutManager);
        // Starts with the zero-offset decoration; updateCpPlaySeats, onEnterGridMode and onResume3
        // swap in gridItemDecoration, and refreshGuestList and onHostHidden swap it back.
        guestRecyclerView.addItemDecoration(emptyItemDecoration);
        guestAdapter = new DateGuestAdapter(context, guestRecyclerView);
        guestRecyclerView.setAdapter(guestAdapter);
        // Passing null still yields eight empty placeholder seats, because setSeats pads before
        // merging, so the grid is never empty.
        guestAdapter.setSeats(null);
        guestAdapter.setHostSeat(null);

        //主播
        hostViewHolder = new GameDateGuestViewHolder(rootView.findViewById(R.id.O0Oo〇oOO));
        gameGuestRecyclerView = rootView.findViewById(R.id.〇OO8〇);
        gameGuestRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        gameGuestAdapter = new GameDateGuestAdapter(context);
        gameGuestRecyclerView.setAdapter(gameGuestAdapter);
        // The null list again pads to eight empty seats and binds a placeholder host into
        // hostViewHolder.
        gameGuestAdapter.setSeats(null);

        hostVideoContainer = rootView.findViewById(R.id.Oo8〇〇o8);
        guestVideoContainer = rootView.findViewById(R.id.O8o88);

        // Created once and reused; the seat menu listener sets its seat and shows it on each tap.
        hatPop = new DateHatPop(getContext(), popStack);

        //开战相关布局
        getPkSvga().setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                if (isWarPlaying()) {
                    warEnterImageView.setVisibility(View.VISIBLE);
                }
                getPkSvga().setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {
            }
        });

        // Looked up after the callback above is registered; this works because the callback reads
        // it only when an animation finishes, which is after construction.
        warEnterImageView = rootView.findViewById(R.id.〇o80〇O〇o8);

        //CP播放小人
        cpControl = new DateCPUIControl(context, popStack, rootView);

        inviteView = rootView.findViewById(R.id.Oo〇ooo8〇);
        // Tapping the countdown banner opens the war config pop and hides the banner; the timer
        // itself keeps running.
        inviteView.setOnClickListener(this::onInviteViewClick);
        inviteSvgaView = rootView.findViewById(R.id.o〇0oO0〇o);
        countDownText = rootView.findViewById(R.id.O〇Oo);

        // Gets the host id known at construction; onRoomInfoChanged pushes the newer id through
        // setRoomId later.
        warPkControl = new DateRoomWarPKUIControl(context, rootView, getHostUserId(), popStack);
        // A seat picked in the PK overlay becomes the selected seat, and closing the overlay
        // clears the selection back to 0.
        warPkControl.setListener(new DateRoomWarPKUIControl.Listener() {

            @Override
            public void onSeatSelected(int position) {
                setSelectedSeat(position);
            }

            @Override
            public void onClosed() {
                resetSeatState();
            }
        });

        // The PK line stays hidden until playWarEnterAnim shows it.
        warPkControl.hidePkLine();

        loadBackgroundImages();
    }

    /**
     * Zero horizontal offsets, so each seat fills its quarter of the four-column grid.
     */
    private final RecyclerView.ItemDecoration emptyItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
        }
    };

    /**
     * Pulls the four columns of each row toward the centre. For example, with a screen 1080 wide
     * and a default seat size of 200, the gap is 1080/4 - 200 = 70 and the middle spacing is (1080
     * - 800)/2 = 140. Column 0 gets left 0 and right 70, column 3 gets left 70 and right 0, column
     * 1 gets left -70 and right 140, and column 2 gets left 140 and right -70.
     */
    private final RecyclerView.ItemDecoration gridItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);
            //1，嘉宾是4个居中
            int mod = pos % 4;
            if (mod == 0) {
                outRect.left = 0;
                outRect.right = Global.screenWidth / 4 - DateSeat.getDefaultSeatSize();
            } else if (mod == 3) {
                outRect.right = 0;
                outRect.left = Global.screenWidth / 4 - DateSeat.getDefaultSeatSize();
            } else if (mod == 1) {
                outRect.left = -(Global.screenWidth / 4 - DateSeat.getDefaultSeatSize());
                outRect.right = (Global.screenWidth - DateSeat.getDefaultSeatSize() * 4) / 2;
            } else if (mod == 2) {
                outRect.right = -(Global.screenWidth / 4 - DateSeat.getDefaultSeatSize());
                outRect.left = (Global.screenWidth - DateSeat.getDefaultSeatSize() * 4) / 2;
            }

        }
    };

    /**
     * Reads the DateSeat stored under the keyed tag by the holders' bind; views without that tag
     * ignore taps.
     */
    private final View.OnClickListener seatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.O8OOo0);
            if (tag == null) {
                return;
            }
            DateSeat seat = (DateSeat) tag;
            // For an empty seat, nothing happens while the listener reports isAllowed. Otherwise a
            // mic request is sent first, and the apply pop opens only if canEnter also holds.
            if (seat.isEmpty()) {
                if (uiListener.isAllowed()) {
                    return;
                }
                msgRequestor.requestInMic();
                if (uiListener.canEnter()) {
                    showApplyPop();
                }
            } else {
                if (getUiCallback() != null) {
                    getUiCallback().onUserClick(seat.getUserId());
                }
            }
        }
    };

    /**
     * Same tag rule as the seat listener, but an empty host seat sends a host-seat request instead
     * of a mic request.
     */
    protected final View.OnClickListener hostClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.O8OOo0);
            if (tag == null) {
                return;
            }
            DateSeat seat = (DateSeat) tag;
            if (seat.isEmpty()) {
                if (uiListener.isAllowed()) {
                    return;
                }
                msgRequestor.requestHostSeatIn();
            } else {
                //点击自己或者主播就是座位菜单
                if (HostModel.isSelfHost() || (HostModel.getHostSeat() != null && HostModel.getHostSeat().getUserId() == CommonSetting.getInstance().getUserId())) {
                    showSeatManager(seat, HostModel.isSelfHost());
                } else {
                    if (getUiCallback() != null) {
                        getUiCallback().onUserClick(seat.getUserId());
                        MeshowUtilActionEvent.postParamList("300", "30068", String.valueOf(seat.getUserId()));
                    }
                }

            }
        }
    };

    /**
     * Leaves the CP play view. Game mode must be cleared before notifyDataSetChanged, because bind
     * reads isGameMode to pick icons, colours and frames. The host is rebound separately because
     * it lives outside the list.
     */
    public void refreshGuestList() {
        setGameGuestMode(false);
        cpControl.hide();
        removeItemDecorations(gridItemDecoration);
        guestRecyclerView.addItemDecoration(emptyItemDecoration);
        guestAdapter.notifyDataSetChanged();
        guestAdapter.setHostSeat(HostModel.getHostSeat());
        resetSeatState();
    }

    public void showTrickPanel() {
        dispatchTrick(RoomTrickDataKt.getCode131());
    }

    /**
     * The pop is built once and reused. Its state-change listener starts the countdown 300 ms
     * later, posted through inviteView's message queue.
     */
    public void showWarConfigPop() {
        if (warConfigPop == null) {
            warConfigPop = new DateSongRoomWarConfigPop(getContext(), getHostUserId(), popStack, new DateSongRoomWarConfigPop.Listener() {
                @Override
                public void onRoomWarStateChanged() {
                    //开战
                    inviteView.postDelayed(() -> startWarCountdown(), 300);
                }
            });
        }
        // show must run before the input mode calls so they apply to this pop. resetWarState then
        // syncs it with the current displayMode, and only after that is it placed at the bottom.
        popStack.setStackOptions(false, false).show(warConfigPop);
        // INPUT_METHOD_NEEDED with SOFT_INPUT_ADJUST_RESIZE lets the soft keyboard open over this
        // pop and resize the window instead of covering it.
        popStack.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popStack.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        warConfigPop.resetWarState(displayMode);
        popStack.showAtGravity(Gravity.BOTTOM);

    }

    /**
     * Closes the pop only when the top of the stack is an invite pop that is showing, so another
     * pop on top is left alone.
     */
    private void dismissWarInvitePop() {
        if ((popStack.getCurrentPopable() instanceof DateSongRoomWarInvitePop)) {
            if (popStack.isCurrentShowing()) {
                popStack.dismissCurrent();
            }
        }
    }

    private void dismissWarConfigPop() {
        if ((popStack.getCurrentPopable() instanceof DateSongRoomWarConfigPop)) {
            if (popStack.isCurrentShowing()) {
                popStack.dismissCurrent();
            }
        }
    }

    /**
     * Does nothing without PIA data. Otherwise it records the play type, merges the role list into
     * the guest seats, gives the host seat its compere role, selects the matching trick and closes
     * any PK result.
     */
    public void showPiaPlay() {
        PiaDataInfo piaDataInfo = DateSongPiaSeatManager.Companion.getInstance().getPiaDataInfo();
        if (piaDataInfo == null) {
            return;
        }
        setPiaPlayType(piaDataInfo.getPiaPlayType());
        guestAdapter.setPiaRoles(piaDataInfo.getPiaPlayUserInfos());
        guestAdapter.notifyDataSetChanged();
        if (HostModel.getHostSeat() != null) {
            HostModel.getHostSeat().roleSeat = piaDataInfo.getPiaPlayCompereInfo();
            guestAdapter.setHostSeat(HostModel.getHostSeat());
        }
        // Types other than 1 and 2 select no trick.
        if (getCurrentPlayType() == 1) {
            dispatchTrick(RoomTrickDataKt.getCode129());
        } else if (getCurrentPlayType() == 2) {
            dispatchTrick(RoomTrickDataKt.getCode130());
        }

        if (uiListener != null) {
            uiListener.onShow();
        }

        //关闭PK结果
        if (warPkControl != null) {
            warPkControl.closeResult();
        }
    }

    /**
     * Same role merge as showPiaPlay, but it keeps the stored play type and leaves the trick pop
     * and the PK result as they are.
     */
    public void refreshPiaSeats() {
        PiaDataInfo piaDataInfo = DateSongPiaSeatManager.Companion.getInstance().getPiaDataInfo();
        if (piaDataInfo == null) {
            return;
        }
        guestAdapter.setPiaRoles(piaDataInfo.getPiaPlayUserInfos());
        guestAdapter.notifyDataSetChanged();
        if (HostModel.getHostSeat() != null) {
            HostModel.getHostSeat().roleSeat = piaDataInfo.getPiaPlayCompereInfo();
            guestAdapter.setHostSeat(HostModel.getHostSeat());
        }
        if (uiListener != null) {
            uiListener.onShow();
        }
    }

    /**
     * Safe to call repeatedly: with no timer it only hides the banner and stops its animation.
     */
    public void hideWarCountdown() {
        inviteView.setVisibility(View.GONE);
        inviteSvgaView.stopAnimation();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Adds 83 dp below the given seat height for the CP or PIA strip. For example, 288 dp becomes
     * 371 dp. The top margin is taken from the listener's getDisplayMode value.
     */
    protected void setGuestPanelSize(int panelWidth, int panelHeight) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) guestPanelView.getLayoutParams();
        lp.width = panelWidth;
        lp.height = panelHeight + Math.max(CP_CONTROL_HEIGHT, PIA_IDENTITY_HEIGHT);
        lp.topMargin = uiListener.getDisplayMode();
        guestPanelView.setLayoutParams(lp);
    }

    /**
     * Video layout. For the host viewer, the remote container is emptied and hidden, and the local
     * preview shows in the floating card when started or in the guest container otherwise. For
     * other viewers, the remote video takes the same choice between card and host container.
     */
    public void updateVideoVisibility() {
        if (HostModel.isSelfHost()) {
            hostVideoContainer.setVisibility(View.GONE);
            if (hostVideoContainer.getChildCount() > 0) {
                hostVideoContainer.removeAllViews();
            }

            if (started) {
                touchCardContainer.setVisibility(View.VISIBLE);
                guestVideoContainer.setVisibility(View.GONE);
            } else {
                touchCardContainer.setVisibility(View.GONE);
                guestVideoContainer.setVisibility(View.VISIBLE);
            }

        } else {
            if (started) {
                touchCardContainer.setVisibility(View.VISIBLE);
                hostVideoContainer.setVisibility(View.GONE);
            } else {
                touchCardContainer.setVisibility(View.GONE);
                hostVideoContainer.setVisibility(View.VISIBLE);
            }

            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }

            guestVideoContainer.setVisibility(View.GONE);
        }

        // The panel grows to 184 + 12 + 118 = 314 dp plus 83 dp, making room for the taller PIA
        // seat row.
        setGuestPanelSize(Global.screenWidth, GUEST_PANEL_WIDTH + SEAT_AREA_MARGIN_TOP + PIA_SEAT_HEIGHT);
        if (hostPanelView != null) {
            // INVISIBLE rather than GONE keeps the host panel's space, so views positioned against
            // it do not shift.
            hostPanelView.setVisibility(View.INVISIBLE);
        }

        if (smallVideoLayoutParams != null) {
            // An anchor of 0 removes the RIGHT_OF rule that showNormalLayout adds, so the small
            // video can pin to the parent's right edge.
            smallVideoLayoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
            smallVideoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            smallVideoLayoutParams.leftMargin = 0;
            if (smallVideoContainer != null) {
                smallVideoContainer.setLayoutParams(smallVideoLayoutParams);
            }
        }

        if (seatAreaLayoutParams != null) {
            // The seat area moves to 31 dp down and 35 dp in; showNormalLayout puts it back to 2
            // and 20.
            seatAreaLayoutParams.topMargin = Util.dpToPx2(31.0f);
            seatAreaLayoutParams.leftMargin = Util.dpToPx2(35.0f);
            if (seatAreaContainer != null) {
                seatAreaContainer.setLayoutParams(seatAreaLayoutParams);
            }
        }

    }

    /**
     * Places the remote host SurfaceView: into the floating card once started, or into the fixed
     * host container before that. Both containers are emptied first so the surface has no parent.
     */
    private void updateVideoViews() {
        if (started) {
            touchCardContainer.removeAllViews();
            hostVideoContainer.removeAllViews();
            touchCardContainer.setInterceptTouch(true);
            // Reuses the last known card position from videoWidth and videoHeight.
            touchCardContainer.setSmallViewPosition(videoWidth, videoHeight);
            // The host seat goes under the same key that hostClickListener reads, so a tap on the
            // video acts like a tap on the host avatar.
            touchCardContainer.setTag(R.id.O8OOo0, HostModel.getHostSeat());
            // addView throws if the surface still has a parent elsewhere; the failure is logged
            // and the container stays empty.
            try {
                if (surfaceView != null) {
                    touchCardContainer.addView(surfaceView);
                    touchCardContainer.setOnClickListener(hostClickListener);
                }
            } catch (Exception e) {
                Log.logError(TAG, e.toString());
            }

        } else {
            touchCardContainer.removeAllViews();
            hostVideoContainer.removeAllViews();

            hostVideoContainer.setTag(R.id.O8OOo0, HostModel.getHostSeat());
            try {
                if (surfaceView != null) {
                    hostVideoContainer.addView(surfaceView);
                    hostVideoContainer.setOnClickListener(hostClickListener);
                }
            } catch (Exception e) {
                Log.logError(TAG, e.toString());
            }
        }

        // A countdown value of 1 on the host seat selects the video layout; any other value, or no
        // host seat, falls back to the normal seat layout.
        if (HostModel.getHostSeat() != null && HostModel.getHostSeat().countdown == 1) {
            updateVideoVisibility();
        } else {
            showNormalLayout();
        }
    }

    /**
     * Local-camera counterpart of updateVideoViews, used when the viewer is the host; the preview
     * goes either into the card or into the guest container.
     */
    private void refreshGuestVideo() {

        if (started) {
            touchCardContainer.removeAllViews();
            guestVideoContainer.removeAllViews();
            touchCardContainer.setInterceptTouch(true);
            touchCardContainer.setSmallViewPosition(videoWidth, videoHeight);
            touchCardContainer.setTag(R.id.O8OOo0, HostModel.getHostSeat());
            try {
                if (guestSurfaceView != null) {
                    touchCardContainer.addView(guestSurfaceView);
                    touchCardContainer.setOnClickListener(hostClickListener);
                }
            } catch (Exception e) {
                Log.logError(TAG, e.toString());
            }

        } else {
            touchCardContainer.removeAllViews();
            guestVideoContainer.removeAllViews();

            // Before start, the floating card is hidden here directly, because the guest container
            // takes the preview.
            touchCardContainer.setVisibility(View.GONE);
            guestVideoContainer.setTag(R.id.O8OOo0, HostModel.getHostSeat());
            try {
                if (guestSurfaceView != null) {
                    guestVideoContainer.addView(guestSurfaceView);
                    guestVideoContainer.setOnClickListener(hostClickListener);
                }
            } catch (Exception e) {
                Log.logError(TAG, e.toString());
            }

        }

        // Recomputes the crop margins now that the local surface may have a new parent.
        onPreviewSizeChanged();

        if (HostModel.getHostSeat() != null && HostModel.getHostSeat().countdown == 1) {
            updateVideoVisibility();
        } else {
            showNormalLayout();
        }
    }

    /**
     * Enters the CP play view. Game mode is set first so that the notify below binds with CP icons
     * and frames, and the grid decoration replaces the empty one.
     */
    public void updateCpPlaySeats(ArrayList<CpPlaySeat> seats, boolean updateDataList) {
        //刷新多人CP
        setGameGuestMode(true);
        // When updateDataList is false, the seats keep their current CP data and only cpControl
        // gets the new list.
        if (updateDataList) {
            guestAdapter.setCpPlaySeats(seats);
        }
        cpControl.show(seats);
        removeItemDecorations(emptyItemDecoration);
        guestRecyclerView.addItemDecoration(gridItemDecoration);
        guestAdapter.notifyDataSetChanged();
        guestAdapter.setHostSeat(HostModel.getHostSeat());
        dispatchTrick(RoomTrickDataKt.getCode126());
        if (warPkControl != null) {
            warPkControl.closeResult();
        }
    }

    /**
     * cpDataInfo must not be null, because its play list is read immediately; the list is bound to
     * both cpControl and the seats.
     */
    public void updateCpData(CpDataInfo cpDataInfo) {
        this.cpDataInfo = cpDataInfo;
        cpControl.bindSeats(cpDataInfo.getCpPlayInfos());
        guestAdapter.setCpPlaySeats(this.cpDataInfo.getCpPlayInfos());
        guestAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the guest grid's decorations before a new one is added. If anything throws, it falls
     * back to removing only the decoration it was given.
     */
    private void removeItemDecorations(RecyclerView.ItemDecoration defaultDecoration) {
        try {
            if (guestRecyclerView != null && guestRecyclerView.getItemDecorationCount() > 0) {
                for (int i = 0; i < guestRecyclerView.getItemDecorationCount(); i++) {
                    RecyclerView.ItemDecoration decoration = guestRecyclerView.getItemDecorationAt(i);
                    if (decoration != null) {
                        guestRecyclerView.removeItemDecorationAt(i);
                    }
                }
            }
        } catch (Exception ignored) {
            if (defaultDecoration != null && guestRecyclerView != null) {
                guestRecyclerView.removeItemDecoration(defaultDecoration);
            }
        }
    }

    /**
     * Same top-of-stack check as the other dismiss helpers, for the trick pop.
     */
    private void dismissTrickPop() {
        if (popStack.getCurrentPopable() instanceof DateSongTrickPop) {
            if (popStack.isCurrentShowing()) {
                popStack.dismissCurrent();
            }
        }
    }

    /**
     * Normal layout: every video container and the remote surface are hidden, the panel returns to
     * 288 + 83 dp, and the host panel becomes visible again.
     */
    public void showNormalLayout() {
        touchCardContainer.setVisibility(View.GONE);
        hostVideoContainer.setVisibility(View.GONE);
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
        guestVideoContainer.setVisibility(View.GONE);

        setGuestPanelSize(Global.screenWidth, GUEST_PANEL_WIDTH + SEAT_AREA_MARGIN_TOP + CP_SEAT_HEIGHT);
        if (hostPanelView != null) {
            hostPanelView.setVisibility(View.VISIBLE);
        }

        if (smallVideoLayoutParams != null) {
            // Undoes the right-edge pin from updateVideoVisibility and anchors the small video to
            // the right of another view, 12 dp away.
            smallVideoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            smallVideoLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.O〇O〇0o0〇o);
            smallVideoLayoutParams.leftMargin = Util.dpToPx2(12.0f);
            if (smallVideoContainer != null) {
                smallVideoContainer.setLayoutParams(smallVideoLayoutParams);
            }
        }

        if (seatAreaLayoutParams != null) {
            seatAreaLayoutParams.topMargin = Util.dpToPx2(2.0f);
            seatAreaLayoutParams.leftMargin = Util.dpToPx2(20.0f);

            if (seatAreaContainer != null) {
                seatAreaContainer.setLayoutParams(seatAreaLayoutParams);
            }
        }
    }

    /**
     * Forwards the callback to the PK control too, so taps inside the PK overlay reach the same
     * handler.
     */
    public void setUiCallback(IDateUICallBack uiCallbackV) {
        super.setUiCallback(uiCallbackV);
        if (warPkControl != null) {
            warPkControl.setCallback(uiCallbackV);
        }
    }

    /**
     * Leaves PIA mode. Clearing the manager's data first makes isPiaMode false before the roles
     * are cleared, so the rebind hides role cards and role avatars.
     */
    public void resetPiaRoles() {
        DateSongPiaSeatManager.Companion.getInstance().setPiaDataInfo(null);
        guestAdapter.clearPiaRoles();
        if (HostModel.getHostSeat() != null) {
            HostModel.getHostSeat().roleSeat = null;
            guestAdapter.setHostSeat(HostModel.getHostSeat());
        }
        resetSeatState();
        if (uiListener != null) {
            uiListener.onShow();
        }

        // A non-compere viewer who still has the identity pop open is shown a toast, since their
        // role list is now gone.
        if (!DateSongPiaSeatManager.Companion.getInstance().isCompere()) {
            DateSongPiaSeatManager.Companion.getInstance().setCompere(false);
            if ((popStack.getCurrentPopable() instanceof DateSongPiaIdentityPop)) {
                if (popStack.isCurrentShowing()) {
                    Util.showToastAt(R.string.O8〇O〇oO, Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    public boolean isSeatMode() {
        return isGameMode();
    }

    private void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Mode 3 is the war stage (see onModeChanged).
     */
    private boolean isWarPlaying() {
        return displayMode == 3;
    }

    private void setGameGuestMode(boolean gameGuestMode) {
        this.gameGuestMode = gameGuestMode;
    }

    private boolean isGameMode() {
        return gameGuestMode;
    }

    private void setPiaPlayType(int type) {
        piaPlayType = type;
    }

    private int getCurrentPlayType() {
        return piaPlayType;
    }

    /**
     * Keyed off the manager's data rather than piaPlayType, so resetPiaRoles turns it off even
     * though the stored type is not changed.
     */
    private boolean isPiaMode() {
        return DateSongPiaSeatManager.Companion.getInstance().getPiaDataInfo() != null;
    }

    /**
     * 0 is the value used for no selected seat, both here and in the PK overlay's close handler.
     */
    private void resetSeatState() {
        setSelectedSeat(0);
    }

    /**
     * Marks the given play as the running one in the trick pop, when that pop is on top.
     */
    private void dispatchTrick(int type) {
        if (popStack.getCurrentPopable() instanceof DateSongTrickPop) {
            ((DateSongTrickPop) popStack.getCurrentPopable()).selectTrick(type);
        }
    }

    /**
     * Decodes the asset asynchronously and starts it once it is ready. The PK line is reset and
     * shown at once without waiting for the decode, and if there is no parser or the decode fails,
     * only the animation is skipped.
     */
    public void playWarEnterAnim() {
        SVGAParser svgaParser = getAppearSvgaParser();
        if (svgaParser != null) {
            svgaParser.decodeFromAssets("kk_date_song_room_war_enter.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    getPkSvga().setImageDrawable(drawable);
                    getPkSvga().startAnimation();
                    getPkSvga().setVisibility(View.VISIBLE);
                }

                @Override
                public void onError() {

                }
            });
        }
        resetPkLine();
        warPkControl.showPkLine();
        if (uiListener != null) {
            uiListener.onHide();
        }
    }

    /**
     * The banner and its animation restart on every call, but a new timer is made only when none
     * is held, so a second call during a countdown does not restart the 60 seconds.
     */
    private void startWarCountdown() {
        inviteSvgaView.startAnimation();
        inviteView.setVisibility(View.VISIBLE);
        if (countdownTimer == null) {
            // Sixty seconds with one-second ticks; the text shows whole seconds left, so 42,500 ms
            // shows 42. onFinish hides the banner and drops the timer.
            countdownTimer = new CountDownTimer(60000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String msg = ResourceUtil.getStringFormatted(R.string.〇8o00o,
                            (int) (millisUntilFinished / 1000));
                    countDownText.setText(msg);
                }

                @Override
                public void onFinish() {
                    hideWarCountdown();
                }
            };

            countdownTimer.start();
        }
    }

    private void onInviteViewClick(View v) {
        showWarConfigPop();
        inviteView.setVisibility(View.GONE);
    }

    /**
     * Passes resume only to the PK control; the panel switching is done by onResume2 and
     * setResumed.
     */
    public void onResume() {
        if (warPkControl != null) {
            warPkControl.resume();
        }
    }

    private void hideGuestPanels() {
        guestPanelView.setVisibility(View.GONE);
        gameGuestPanelView.setVisibility(View.GONE);
    }

    /**
     * Shows the list panel and moves the video out of the card path: the host viewer rebinds the
     * local preview and others rebind the remote one.
     */
    public void onResume2() {
        guestPanelView.setVisibility(View.VISIBLE);
        gameGuestPanelView.setVisibility(View.GONE);
        if (HostModel.isSelfHost()) {
            refreshGuestVideo();
        } else {
            updateVideoViews();
        }
    }

    /**
     * Hides both seat panels after the base class pauses.
     */
    @Override
    public void pause() {
        super.pause();
        hideGuestPanels();
    }

    /**
     * Stops every seat wave on the main thread, closes the hat pop, cancels the countdown and
     * releases the PK control.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (guestAdapter != null) {
            guestAdapter.refreshAll();
        }
        if (gameGuestAdapter != null) {
            gameGuestAdapter.refreshAll();
        }
        if (hatPop != null) {
            hatPop.closeIfShowing();
        }

        hideWarCountdown();
        //释放控制器连接
        if (warPkControl != null) {
            warPkControl.release();
        }
    }

    /**
     * Reports whether the PK result is on screen, not whether a war round is still running.
     */
    public boolean isPkRunning() {
        return warPkControl.isResultShown();
    }

    public void updateWarHelpRank(RoomWarHelpRank helpRank) {
        warPkControl.updateHelpRank(helpRank);
    }

    public void updateWarData(RoomWarData data, boolean isUpdate) {
        warPkControl.updateRoomWarData(data, isUpdate);
    }

    /**
     * Used for any mode other than 1 to 3. It clears the seat selection, resets the PK control,
     * closes the war and trick pops and cancels the countdown.
     */
    public void resetUi() {
        resetSeatState();
        warPkControl.reset();
        dismissWarConfigPop();
        hideWarCountdown();
        dismissWarInvitePop();
        dismissTrickPop();
        if (uiListener != null) {
            uiListener.onHide();
        }
    }

    /**
     * CP and PK controls are keyed by the host user id, so each room change refreshes both after
     * the base class has taken in the new info.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        super.onRoomInfoChanged(info);
        if (cpControl != null) {
            cpControl.setUserId(getHostUserId());
        }
        if (warPkControl != null) {
            warPkControl.setRoomId(getHostUserId());
        }
    }

    /**
     * Holds the eight guest seats shown in the grid. The host seat is bound into hostPanelView
     * through hostHolder instead of being a list item.
     */
    private class DateGuestAdapter extends RecyclerView.Adapter<DateGuestAdapter.ViewHolder> {

        private HostHolder hostHolder;
        private LayoutInflater inflater;
        private RecyclerView recyclerView;
        private List<DateSeat> seats;

        public DateGuestAdapter(Context context, RecyclerView recyclerView) {

            inflater = LayoutInflater.from(context);
            this.recyclerView = recyclerView;
            // The host holder wraps a view outside the RecyclerView, so notifyDataSetChanged never
            // rebinds it and setHostSeat must be called separately.
            hostHolder = new HostHolder(hostPanelView);

        }

        public void setHostSeat(DateSeat hostSeat) {
            hostHolder.bind(hostSeat);
        }

        /**
         * Reuses the seat holder on the host panel, hiding the name, info, badge and menu views
         * that the list seats show.
         */
        class HostHolder extends ViewHolder {

            private TextView hostNameText;

            public HostHolder(View rootView) {
                super(rootView);
                // bind replaces these avatar listeners only for seats that are not locked, so a
                // locked host seat keeps hostClickListener.
                avatarView.setOnClickListener(hostClickListener);
                hostNameText = rootView.findViewById(R.id.o〇08oo〇〇o);
                hostNameText.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                infoContainer.setVisibility(View.GONE);
                badgeImageView.setVisibility(View.GONE);
                menuView.setVisibility(View.GONE);
                waveView.setSize(Util.dpToPx2(50.0f));
                waveView.setTopGap(Util.dpToPx2(11.0f));
            }

            @Override
            public void resetAvatar() {
                super.resetAvatar();
            }

            /**
             * A null host seat becomes an empty placeholder with status 2, so the panel still
             * shows the empty avatar.
             */
            @Override
            public void bind(DateSeat seat) {
                if (seat == null) {
                    seat = new DateSeat();
                    seat.status = 2;
                    seat.clearSeat();
                }
                // The role is always read again from the manager's compere seat, overwriting any
                // roleSeat a caller set before this bind.
                seat.roleSeat = DateSongPiaSeatManager.Companion.getInstance().getCompereSeat();
                super.bind(seat);
                avatarView.setTag(R.id.O8OOo0, seat);
                if (seat.isEmpty()){
                    nameText.setVisibility(View.GONE);
                }else{
                    nameText.setVisibility(View.VISIBLE);
                }

                // Set after super.bind, which hides this icon, so the host panel keeps its marker.
                hostIcon.setImageResource(R.drawable.〇O〇oo8O〇O);
                hostIcon.setVisibility(View.VISIBLE);
            }

            public View getHostView() {
                return rootView;
            }
        }

        /**
         * Seat holder for the grid; the host holder extends it. All visibility is set on every
         * bind, because recycled views keep state from the seat they showed before.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            TextView nameText;
            View flagView;
            WearAvatarView avatarView;
            View speakingView;
            ImageView badgeImageView;
            RelativeLayout infoContainer;
            ImageView hostIcon;
            TextView charmText;
            View menuView;
            ImageView charmIcon;
            ImageView statusImage;
            DateWave waveView;
            TextView indexText;
            ImageView roleCardView;

            /**
             * Uses the plain view tag, which bind sets on menuView only when the badge is shown;
             * the menu is hidden in every other case.
             */
            private View.OnClickListener seatMenuClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateSeat seat = (DateSeat) v.getTag();
                    if (seat == null) {
                        return;
                    }
                    hatPop.setSeat(seat);
                    hatPop.show();
                    MeshowUtilActionEvent.postSimple("324", "31916");
                }
            };

            public ViewHolder(View view) {
                super(view);
                rootView = view;
                avatarView = view.findViewById(R.id.o〇);
                // Starts without a border or wear; bind turns them on per seat.
                avatarView.getAvatarView().setBorderWidth(0);
                avatarView.clearWear();
                badgeImageView = view.findViewById(R.id.OOoo0O);
                menuView = view.findViewById(R.id.o8O);
                menuView.setOnClickListener(seatMenuClickListener);
                nameText = view.findViewById(R.id.oO〇0o〇o8〇);
                statusImage = view.findViewById(R.id.〇OO8);
                flagView = view.findViewById(R.id.O88o0o);
                waveView = view.findViewById(R.id.o0o888);
                waveView.setSize(Util.dpToPx2(50.0f));
                waveView.setTopGap(Util.dpToPx2(13.0f));
                hostIcon = view.findViewById(R.id.o〇8oo〇O8);
                infoContainer = view.findViewById(R.id.oOO〇oo8);
                charmText = view.findViewById(R.id.O8o);
                speakingView = view.findViewById(R.id.〇88〇8O8);
                indexText = view.findViewById(R.id.oo888o);
                charmIcon = view.findViewById(R.id.〇o0800);
                roleCardView = view.findViewById(R.id.Oo〇〇O);
                nameText.setTextSize(10);
                nameText.setVisibility(View.VISIBLE);
                // Storing the holder on its own view lets findHolder get back from a child view to
                // its holder.
                view.setTag(this);
            }

            /**
             * Game mode uses 9 sp charm text and one colour; otherwise 8 sp and the colour also
             * used for the index label.
             */
            public void updateNameSize() {
                if (isGameMode()) {
                    charmText.setTextSize(9);
                    infoContainer.setBackgroundColor(ResourceUtil.getColorById(R.color.〇o0));
                } else {
                    charmText.setTextSize(8);
                    infoContainer.setBackgroundColor(ResourceUtil.getColorById(R.color.〇00oOOo));
                }

            }

            /**
             * Clears the state an occupied seat leaves behind: the flag, the wave and the name's
             * end drawable.
             */
            public void resetAvatar() {
                if (rootView == null) {
                    return;
                }

                flagView.setVisibility(View.GONE);
                waveView.stopIfStarted();
                nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }

            /**
             * Locked seats lose their index label and keep the listeners they already have; all
             * other seats get both seat listeners and a label of seatType + 1, so seatType 0 shows
             * 1.
             */
            public void bind(DateSeat seat) {
                if (seat != null) {
                    if (seat.isLocked()) {
                        indexText.setVisibility(View.GONE);
                    } else {
                        indexText.setVisibility(View.VISIBLE);
                    }
                    hostIcon.setVisibility(View.GONE);
                    if (seat.isEmpty()) {
                        resetAvatar();
                        // Empty seats get a different placeholder avatar in game mode.
                        if (isGameMode()) {
                            Glide.with(getContext()).load(R.drawable.Oo88).into(avatarView.getAvatarView());
                        } else {
                            Glide.with(getContext()).load(R.drawable.〇08O).into(avatarView.getAvatarView());
                        }

                        avatarView.clearWear();
                        // Only seatType 7 gets a 1-pixel border when empty.
                        if (seat.seatType == 7) {
                            avatarView.getAvatarView().setBorderColor(ContextCompat.getColor(getContext(), R.color.〇o〇0O〇0O));
                            avatarView.setAvatarBorderWidth(1);
                        } else {
                            avatarView.setAvatarBorderWidth(0);
                        }
                        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.〇OO0));

                        nameText.setText(R.string.〇〇〇080〇O0);
                        badgeImageView.setVisibility(View.GONE);
                        menuView.setVisibility(View.GONE);
                        infoContainer.setVisibility(View.GONE);
                        roleCardView.setVisibility(View.GONE);
                    } else {
                        CpPlaySeat cpPlaySeat = seat.cpPlaySeat;
                        PiaRoleSeat piaRoleSeat = seat.roleSeat;
                        // A role card shows only in PIA mode when the seat carries a role with a
                        // non-empty card URL.
                        if (isPiaMode() && piaRoleSeat != null && !TextUtils.isEmpty(piaRoleSeat.getRoleCard())) {
                            roleCardView.setVisibility(View.VISIBLE);
                            GlideUtil.loadImageUrl(roleCardView, piaRoleSeat.getRoleCard());
                        } else {
                            roleCardView.setVisibility(View.GONE);
                        }
                        //座位菜单
                        if (seat.charmUsed && seat.isCharmReached() && seat.getCharmConfig() != null && (!isGameMode() || seat.isLocked())) {
                            GlideUtil.loadImageUrl(badgeImageView, seat.getCharmConfig().thumbUrl);
                            badgeImageView.setVisibility(View.VISIBLE);
                            menuView.setTag(seat);
                            menuView.setVisibility(View.VISIBLE);
                        } else {
                            badgeImageView.setVisibility(View.GONE);
                            menuView.setVisibility(View.GONE);
                        }

                        //底部信息
                        infoContainer.setVisibility(View.VISIBLE);
                        // An unlocked seat in game mode with a visible CP entry shows heartbeat
                        // charm; every other seat shows its own charm value.
                        if (!seat.isLocked() && isGameMode() && cpPlaySeat != null && cpPlaySeat.getShow()) {
                            charmIcon.setImageResource(R.drawable.O0OoO0Oo);
                            charmText.setText(Util.formatCountCompact(cpPlaySeat.getHeartBeatCharm()));
                        } else {
                            charmIcon.setImageResource(R.drawable.〇o08o);
                            charmText.setText(Util.formatCountCompact(seat.getCharmValue()));
                        }

                        nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.〇OO0));
                        //锁麦
                        if (seat.isFree() && !seat.hideFlag) {
                            if (!seat.isLocked() && isGameMode()) {
                                nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.〇O〇〇〇o, 0);
                                flagView.setVisibility(View.GONE);
                            } else {
                                flagView.setVisibility(View.VISIBLE);
                                nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            }
                        } else {
                            flagView.setVisibility(View.GONE);
                            nameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        }

                        nameText.setText(seat.getNickName());
                        // In PIA mode a role avatar, when present, replaces the user's portrait.
                        if (isPiaMode() && piaRoleSeat != null && !TextUtils.isEmpty(piaRoleSeat.getAvatar())) {
                            GlideUtil.loadImageSized(getContext(), seat.getSex(), Util.dpToPx2(60.0f), piaRoleSeat.getAvatar(), avatarView.getAvatarView());
                        } else {
                            GlideUtil.loadImageSized(getContext(), seat.getSex(), Util.dpToPx2(60.0f), seat.getPortraitUrl(), avatarView.getAvatarView());
                        }
                        avatarView.setAvatarBorderWidth(1);
                        // Seats with seatType 7 or above keep whatever border colour they had;
                        // lower seats get a colour for sex 0 and another for every other value.
                        if (seat.seatType < 7) {
                            if (seat.getSex() == 0) {
                                avatarView.getAvatarView().setBorderColor(ContextCompat.getColor(getContext(), R.color.O0Oo〇OO));
                            } else {
                                avatarView.getAvatarView().setBorderColor(ContextCompat.getColor(getContext(), R.color.〇O〇));
                            }
                        }

                        boolean frameSet = false;
                        // Unlocked seats in game mode show only the CP frame, when the CP entry is
                        // visible. Other seats use the first lit prop of type 8 that has a large
                        // URL, and clear the wear when no such prop exists.
                        if (isGameMode() && !seat.isLocked()) {
                            avatarView.clearWear();
                            if (cpPlaySeat != null && cpPlaySeat.getShow()) {
                                avatarView.showWearByType(0, cpPlaySeat.getAppAvatarFrameImgUrl());
                            }
                        } else {
                            List<UserPropBean> userPropBeanList = seat.getUserPropList();
                            for (UserPropBean bean : userPropBeanList) {
                                if (bean.getType() == 8) {
                                    if (bean.getIsLight() == 1 && !TextUtils.isEmpty(bean.getLargeUrl())) {
                                        avatarView.showWearByType(bean.getImgType(), bean.getLargeUrl());
                                        frameSet = true;
                                        break;
                                    }
                                }
                            }
                            if (!frameSet) {
                                avatarView.clearWear();
                            }
                        }

                        // The wave runs only for a high-charm seat that is not free.
                        if (seat.isHighCharm() && !seat.isFree()) {
                            waveView.start();
                            waveView.setCicleGender(seat.getSex());
                        } else {
                            waveView.stopIfStarted();
                        }

                    }
                    avatarView.setTag(R.id.O8OOo0, seat);
                    if (!seat.isLocked()) {
                        avatarView.setOnClickListener(seatClickListener);
                        avatarView.setOnLongClickListener(seatLongClickListener);
                        updateNameSize();
                        indexText.setText(String.valueOf(seat.seatType + 1));
                        if (isGameMode()) {
                            indexText.setBackgroundColor(ResourceUtil.getColorById(R.color.O〇80Oo0O));
                        } else {
                            indexText.setBackgroundColor(ResourceUtil.getColorById(R.color.〇00oOOo));
                        }
                    }

                } else {
                    indexText.setVisibility(View.GONE);
                    roleCardView.setVisibility(View.GONE);
                    hostIcon.setVisibility(View.GONE);
                    badgeImageView.setVisibility(View.GONE);
                    menuView.setVisibility(View.GONE);
                    infoContainer.setVisibility(View.GONE);
                    resetAvatar();
                    if (isGameMode()) {
                        Glide.with(getContext()).load(R.drawable.Oo88).into(avatarView.getAvatarView());
                    } else {
                        Glide.with(getContext()).load(R.drawable.〇08O).into(avatarView.getAvatarView());
                    }
                    avatarView.getAvatarView().setBorderWidth(Util.dpToPx2(0.0f));
                    avatarView.clearWear();
                    nameText.setTextColor(ContextCompat.getColor(getContext(), R.color.〇OO0));
                    nameText.setText(R.string.〇〇〇080〇O0);
                }
            }
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = inflater.inflate(R.layout.Oo08O88, parent, false);
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // seats is never null here, because getItemCount returns 0 until setSeats builds the
            // list.
            holder.bind(seats.get(position));
        }

        @Override
        public int getItemCount() {
            if (seats == null) {
                return 0;
            }
            return seats.size();
        }

        public DateSeat getSeat(int position) {
            return seats.get(position);
        }

        /**
         * Rebuilds the list as exactly eight placeholders indexed by seatType and then drops in
         * the real seats. seatType must be non-negative because only the upper bound is checked,
         * and a later seat with the same seatType replaces an earlier one.
         */
        public void setSeats(List<DateSeat> seatList) {
            //按照8个位置进行空位填充
            if (seats == null) {
                seats = new ArrayList<>();
            } else {
                seats.clear();
            }

            for (int i = 0; i < 8; i++) {
                DateSeat seat = new DateSeat();
                seat.seatType = i;
                seat.status = 0;
                seat.clearSeat();
                seats.add(seat);
            }

            if (seatList != null && seatList.size() > 0) {
                for (DateSeat seat : seatList) {
                    if (seat != null && seat.seatType < 8) {
                        seats.set(seat.seatType, seat);
                    }
                }
            }

            // Role data is merged on every rebuild, because the new seat objects carry no role
            // yet.
            setPiaRoles(DateSongPiaSeatManager.Companion.getInstance().getPiaPlayUserSeats());

            notifyDataSetChanged();
        }

        /**
         * Each seat is matched through a probe holding its user id and position; indexOf relies on
         * CpPlaySeat's equals. A seat with no match keeps whatever CP data it had, and nothing
         * here notifies the adapter.
         */
        public void setCpPlaySeats(List<CpPlaySeat> cpPlaySeats) {
            for (DateSeat seat : this.seats) {
                //用于查找的临时对象
                CpPlaySeat cpPlaySeat = new CpPlaySeat();
                cpPlaySeat.setUserId(seat.getUserId());
                cpPlaySeat.setPosition(seat.seatType);
                if (cpPlaySeats != null) {
                    int index = cpPlaySeats.indexOf(cpPlaySeat);
                    if (index != -1) {
                        seat.cpPlaySeat = cpPlaySeats.get(index);
                    }
                }
            }
        }

        /**
         * Unlike the CP merge, every role is cleared first, so a seat missing from the new list
         * loses its old role. Matching uses only the position through PiaRoleSeat's equals.
         */
        public void setPiaRoles(List<PiaRoleSeat> piaRoles) {
            for (DateSeat seat : this.seats) {
                seat.roleSeat = null;
                //用于查找的临时对象
                PiaRoleSeat piaRoleSeat = new PiaRoleSeat();
                piaRoleSeat.setPosition(seat.seatType);
                if (piaRoles != null) {
                    int index = piaRoles.indexOf(piaRoleSeat);
                    if (index != -1) {
                        seat.roleSeat = piaRoles.get(index);
                    }
                }
            }

        }

        /**
         * Also rebinds, so role cards and role avatars disappear at once.
         */
        public void clearPiaRoles() {
            for (DateSeat t : this.seats) {
                t.roleSeat = null;
            }
            this.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Updates only the wave of a visible holder, without a full rebind.
         */
        public void refreshSeatWave(DateSeat seat) {
            ViewHolder holder = findHolder(seat);
            if (holder != null) {
                if (seat.isHighCharm() && !seat.isFree()) {
                    holder.waveView.start();
                    holder.waveView.setCicleGender(seat.getSex());
                } else {
                    holder.waveView.stopIfStarted();
                }
            }
        }

        /**
         * Locked seats map to the host panel. Other seats are found as the RecyclerView child at
         * index seatType, which works only while that child is the view for that seat; otherwise
         * the result is null.
         */
        private ViewHolder findHolder(DateSeat seat) {
            if (seat == null) {
                return null;
            }

            ViewHolder holder = null;
            View itemView;
            if (seat.isLocked()) {
                itemView = hostHolder.getHostView();
            } else if (seat.seatType < getItemCount()) {
                itemView = recyclerView.getChildAt(seat.seatType);
            } else {
                itemView = null;
            }
            if (itemView != null && itemView.getTag() != null) {
                holder = (ViewHolder) itemView.getTag();
            }
            return holder;
        }

        /**
         * Long press opens the seat manager only for the host, and only on a seat with a positive
         * user id; in every other case the press is not consumed.
         */
        private final View.OnLongClickListener seatLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DateSeat seat = (DateSeat) v.getTag(R.id.O8OOo0);
                if (seat != null && isCurrentUserHost() && seat.getUserId() > 0) {
                    showSeatManager(seat, HostModel.isSelfHost());
                    return true;
                }
                return false;
            }
        };

        /**
         * Posted to the main thread because destroy may arrive from another thread and the wave
         * views may only be touched on the main thread.
         */
        public void refreshAll() {
            runOnMain(() -> refreshAllHolders());
        }

        private void refreshAllHolders() {
            for (int i = 0; i < getItemCount(); i++) {
                ViewHolder holder = findHolder(this.getSeat(i));
                if (holder != null) {
                    holder.waveView.stop();
                }
            }
        }
    }


    /**
     * Shows the war entry icon and switches the grid to the centred four-column spacing.
     */
    public void onEnterGridMode() {
        warEnterImageView.setVisibility(View.VISIBLE);
        removeItemDecorations(emptyItemDecoration);
        guestRecyclerView.addItemDecoration(gridItemDecoration);
    }

    /**
     * 微恋玩法适配
     */
    private class GameDateGuestAdapter extends BaseRecyclerAdapter<DateSeat> {

        /**
         * Backs the horizontal strip; the host is bound into hostViewHolder outside the list at
         * position -1, and the items are eight seats padded the same way as the grid.
         */
        public GameDateGuestAdapter(@Nullable Context context) {
            super(context);
        }

        /**
         * A null host seat is replaced with an empty placeholder with status 2 before binding.
         */
        public void setHostSeat(DateSeat hostSeat) {
            if (hostSeat == null) {
                hostSeat = new DateSeat();
                hostSeat.status = 2;
                hostSeat.clearSeat();
            }
            hostViewHolder.bind(hostSeat, -1);
        }

        /**
         * Also binds the host from HostModel, using seatType -1 for the placeholder, then pads and
         * merges by seatType with the same rules as the grid.
         */
        public void setSeats(List<DateSeat> seatList) {
            getItems().clear();
            //添加主播位
            DateSeat hostSeat = HostModel.getHostSeat();
            if (hostSeat == null) {
                hostSeat = new DateSeat();
                hostSeat.status = 2;
                hostSeat.seatType = -1;
                hostSeat.clearSeat();
            }
            hostViewHolder.bind(hostSeat, -1);
            for (int i = 0; i < 8; i++) {
                DateSeat seat = new DateSeat();
                seat.seatType = i;
                seat.status = 0;
                seat.clearSeat();
                getItems().add(seat);
            }
            if (seatList != null && seatList.size() > 0) {
                for (DateSeat seat : seatList) {
                    if (seat != null && seat.seatType < 8) {
                        getItems().set(seat.seatType, seat);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.〇o〇0O〇0O, parent, false);
            GameDateGuestViewHolder viewHolder = new GameDateGuestViewHolder(view);
            return viewHolder;
        }

        /**
         * The adapter position is passed through so the holder can number the seat.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GameDateGuestViewHolder viewHolder = (GameDateGuestViewHolder) holder;
            viewHolder.bind(getItem(position), position);
        }

        /**
         * Same wave rule as the grid, routed through the holder's wave helpers.
         */
        public void refreshSeatWave(DateSeat seat) {
            GameDateGuestViewHolder holder = findViewHolder(seat);
            if (holder != null) {
                if (seat.isHighCharm() && !seat.isFree()) {
                    holder.setWaveGender(seat.getSex());
                } else {
                    holder.hideWave();
                }
            }
        }

        /**
         * Stops the host wave and every visible seat wave on the main thread.
         */
        public void refreshAll() {
            runOnMain(() -> refreshAllWaves());
        }

        private void refreshAllWaves() {
            hostViewHolder.showWave();
            for (int i = 0; i < getItemCount(); i++) {
                GameDateGuestViewHolder holder = findViewHolder(this.getItem(i));
                if (holder != null) {
                    holder.showWave();
                }
            }
        }

        /**
         * A locked seat goes to the host holder; any other seat is the strip child at index
         * seatType, or null when that child is missing or untagged.
         */
        public GameDateGuestViewHolder findViewHolder(DateSeat seat) {
            if (seat == null) {
                return null;
            }

            GameDateGuestViewHolder holder = null;
            if (seat.isLocked()) {
                return hostViewHolder;
            }

            View itemView = gameGuestRecyclerView.getChildAt(seat.seatType);

            if (itemView != null && itemView.getTag() != null) {
                holder = (GameDateGuestViewHolder) itemView.getTag();
            }

            return holder;
        }
    }

    /**
     * Holder for one strip seat and for the host slot; the host slot is told apart by position -1.
     */
    private class GameDateGuestViewHolder extends RecyclerView.ViewHolder {

        public DateWave waveView;
        private TextView indexText;
        private ImageView flagImage;
        private ImageView bgImage;
        private WearAvatarView avatarView;

        public GameDateGuestViewHolder(View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.o8〇008);
            indexText = itemView.findViewById(R.id.o0o0o);
            avatarView = itemView.findViewById(R.id.o〇);
            flagImage = itemView.findViewById(R.id.O88o0o);
            waveView = itemView.findViewById(R.id.o0o888);
            // Smaller wave than in the grid, sized for the 32 dp avatars.
            waveView.setDimensions(Util.dpToPx2(32.0f), Util.dpToPx2(44.0f), Util.dpToPx2(44.0f));
            waveView.setTopGap(Util.dpToPx2(6.0f));
            bgImage.setImageResource(R.drawable.〇8O〇O〇〇);
        }

        public void bind(@Nullable DateSeat seat, int position) {
            itemView.setTag(this);
            // Only the host slot (-1) shows the background image; other slots show their number,
            // so position 0 shows 1.
            if (position == -1) {
                bgImage.setVisibility(View.VISIBLE);
                indexText.setVisibility(View.GONE);
            } else {
                bgImage.setVisibility(View.GONE);
                indexText.setVisibility(View.VISIBLE);
            }
            indexText.setText(String.valueOf(position + 1));
            if (seat != null) {
                // An empty seat shows the placeholder avatar with no border, flag, wear or wave.
                if (seat.isEmpty()) {
                    avatarView.getAvatarView().setImageResource(R.drawable.〇08O);
                    flagImage.setVisibility(View.GONE);
                    avatarView.clearWear();
                    avatarView.getAvatarView().setBorderWidth(0);
                    waveView.stopIfStarted();
                } else {
                    avatarView.getAvatarView().setBorderWidth(Util.dpToPx2(1.0f));
                    // Sex 1 gets one border colour and every other value the other; the grid
                    // assigns these two colours the opposite way round.
                    if (seat.getSex() == 1) {
                        avatarView.getAvatarView().setBorderColor(ContextCompat.getColor(getContext(), R.color.〇O〇));
                    } else {
                        avatarView.getAvatarView().setBorderColor(ContextCompat.getColor(getContext(), R.color.O0Oo〇OO));
                    }
                    GlideUtil.loadImageSized(getContext(), seat.getSex(), Util.dpToPx2(32.0f), seat.getPortraitUrl(), avatarView.getAvatarView());
                    if (seat.isFree() && !seat.hideFlag) {
                        flagImage.setVisibility(View.VISIBLE);
                    } else {
                        flagImage.setVisibility(View.GONE);
                    }

                    avatarView.clearWear();
                    if (seat.isHighCharm() && !seat.isFree()) {
                        waveView.start();
                        waveView.setCicleGender(seat.getSex());
                    } else {
                        waveView.stopIfStarted();
                    }

                }
                // The keyed tag set on the avatar is what the shared click listeners read.
                avatarView.setTag(R.id.O8OOo0, seat);
            } else {
                avatarView.getAvatarView().setImageResource(R.drawable.〇08O);
                flagImage.setVisibility(View.GONE);
                avatarView.clearWear();
                avatarView.getAvatarView().setBorderWidth(0);
                waveView.stopIfStarted();
            }

            // The listener captures this bind's seat and is replaced on every bind, so it never
            // points at a recycled seat.
            avatarView.setOnClickListener(v -> onSeatClick(seat, v));
        }

        /**
         * Passes the avatar view so the shared listeners read the seat tag set in bind; locked
         * seats take the host path.
         */
        private void onSeatClick(DateSeat seat, View view) {
            if (seat == null) {
                return;
            }
            if (seat.isLocked()) {
                hostClickListener.onClick(avatarView);
            } else {
                seatClickListener.onClick(avatarView);
            }
        }


        public void hideWave() {
            waveView.stopIfStarted();
        }

        /**
         * Stops the wave outright; refreshAllWaves calls it for every holder at teardown.
         */
        public void showWave() {
            waveView.stop();
        }


        /**
         * Starts the wave first, then sets its gender colour.
         */
        public void setWaveGender(int sex) {
            waveView.start();
            waveView.setCicleGender(sex);
        }
    }

    /**
     * Records the mode and passes it to the PK control before any branch runs, so isWarPlaying and
     * the config pop see the new value. Modes 1 and 2 select the trick panel, mode 3 starts the
     * war, and every other value, including the 4 used on exit, resets the UI.
     */
    public void onModeChanged(int mode) {
        setDisplayMode(mode);
        warPkControl.setStage(mode);
        if (mode == 1 || mode == 2) {
            // The trick is selected first and the trick pop then closed, so the selection only
            // lands while that pop is still on top.
            showTrickPanel();

            //关闭结果
            warPkControl.closeResult();

            //如果当前显示的是趣味弹窗，则关闭
            dismissTrickPop();
        } else if (mode == 3) {
            // On entering the war, the animation plays and the countdown and the config, invite
            // and trick pops are cleared.
            playWarEnterAnim();

            hideWarCountdown();
            dismissWarConfigPop();
            dismissWarInvitePop();
            dismissTrickPop();
        } else {
            resetUi();
        }
    }

    /**
     * Switches the grid to centred spacing, closes any PK result and tells the listener to hide.
     */
    public void onResume3() {

        removeItemDecorations(emptyItemDecoration);
        guestRecyclerView.addItemDecoration(gridItemDecoration);

        if (warPkControl != null) {
            //关闭PK结果
            warPkControl.closeResult();
        }

        if (uiListener != null) {
            uiListener.onHide();
        }
    }

    /**
     * Centre-crops the local preview vertically. For example, with a 1280 x 720 preview and the
     * 108 and 192 dp sizes at 162 and 288 px, the sides are swapped so height is 1280. margin =
     * (288 × 1280 / 720 - 162) / 2 = (512 - 162) / 2 = 175, so top and bottom margins become -175.
     */
    @Override
    public void onPreviewSizeChanged() {
        Camera.Size previewSize = getPreviewSize();
        //小视频适配
        if (previewSize != null && guestSurfaceView != null) {
            int smallVideoWidth = Util.dpToPx2(108.0f);
            int smallVideoHeight = Util.dpToPx2(192.0f);
            int height = previewSize.height;
            int width = previewSize.width;
            // The camera may report landscape sizes, so the longer side is always treated as the
            // height.
            if (height < width) {
                int temp = height;
                height = width;
                width = temp;
            }
            int margin = (smallVideoHeight * height / width - smallVideoWidth) / 2;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) guestSurfaceView.getLayoutParams();
            layoutParams.bottomMargin = layoutParams.topMargin = -margin;
            guestSurfaceView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the host changes with the song list, so both adapters just rebind the host.
     */
    @Override
    public void onSongListChanged() {
        guestAdapter.setHostSeat(HostModel.getHostSeat());
        gameGuestAdapter.setHostSeat(HostModel.getHostSeat());
    }

    /**
     * A full list update rebinds the host and rebuilds both adapters' eight-slot lists.
     */
    @Override
    public void onSeatListUpdated(List<DateSeat> seats) {
        guestAdapter.setHostSeat(HostModel.getHostSeat());
        guestAdapter.setSeats(seats);
        gameGuestAdapter.setHostSeat(HostModel.getHostSeat());
        gameGuestAdapter.setSeats(seats);
    }

    /**
     * Rebuilds both lists without touching the host binding.
     */
    @Override
    public void onDataChanged(List<DateSeat> seats) {
        guestAdapter.setSeats(seats);
        gameGuestAdapter.setSeats(seats);
    }

    /**
     * A single seat change only refreshes that seat's wave in both panels.
     */
    @Override
    public void onSeatUpdated(DateSeat seat) {
        guestAdapter.refreshSeatWave(seat);
        gameGuestAdapter.refreshSeatWave(seat);
    }

    @Override
    public void onSeatListReset(List<DateSeat> seats) {
        guestAdapter.setSeats(seats);
        gameGuestAdapter.setSeats(seats);
    }

    /**
     * Switches to the strip panel, then routes the video the same way as onResume2.
     */
    @Override
    public void start2() {
        super.start2();
        guestPanelView.setVisibility(View.GONE);
        gameGuestPanelView.setVisibility(View.VISIBLE);

        //切换小窗视频
        if (HostModel.isSelfHost()) {
            refreshGuestVideo();
        } else {
            updateVideoViews();
        }
    }

    /**
     * The invite pop is built once and reused; the invite is loaded after show and before the pop
     * is placed centred.
     */
    public void showWarInvite(RoomWarInviteInfo inviteInfo) {
        if (warInvitePop == null) {
            warInvitePop = new DateSongRoomWarInvitePop(getContext(), getHostUserId(), popStack);
        }
        popStack.setStackOptions(false, false).show(warInvitePop);
        warInvitePop.showInvite(inviteInfo);
        popStack.showAtGravity(Gravity.CENTER);
    }

    public void showWarResult(RoomWarResult result) {
        warPkControl.showResult(result);
    }

    /**
     * Stores the local preview and reattaches it at once; keep-screen-on holds the display awake
     * while this surface is attached.
     */
    @Override
    public void onLocalVideo(long userId, SurfaceView surfaceView) {
        this.guestSurfaceView = surfaceView;
        surfaceView.setKeepScreenOn(true);
        refreshGuestVideo();
    }

    public void onJSInjected() {
    }

    @Override
    public void onRemoteVideo(long userId, SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        // Clearing both z-order flags keeps the remote surface in the default layer behind the
        // window, so the seat and overlay views draw over it.
        surfaceView.setZOrderOnTop(false);
        this.surfaceView.setZOrderMediaOverlay(false);
        this.surfaceView.setKeepScreenOn(true);
        updateVideoViews();
    }

    @Override
    public void onCpGift(GiftCpInfo cpInfo) {
        //显示CP礼物
        if (cpInfo == null) {
            return;
        }
        // Binding is moved to the main thread because it touches views.
        runOnMain(() -> bindCpGift(cpInfo));
    }

    private void bindCpGift(GiftCpInfo giftCpInfo) {
        // A seat value of 0 shows the default image on both avatars; any other value loads both
        // users' pictures with sex-based fallbacks.
        if (giftCpInfo.seat == 0) {
            fromAvatarView.setImageResource(R.drawable.Oo〇0oO);
            toAvatarView.setImageResource(R.drawable.Oo〇0oO);
        } else {
            GlideUtil.loadImageWithFallbackRes(giftCpInfo.fromSex, giftCpInfo.fromPicture, fromAvatarView);
            GlideUtil.loadImageWithFallbackRes(giftCpInfo.toSex, giftCpInfo.toPicture, toAvatarView);
        }

        // The old gift is cleared before the async lookup, so a missing or non-positive gift id
        // leaves the slot blank rather than stale.
        giftImageView.setImageDrawable(null);
        if (giftCpInfo.giftId > 0) {
            GiftDataManager.getInstance().getGift(giftCpInfo.giftId, this::showGiftImage);
        }
    }

    /**
     * The lookup may yield null, in which case the slot stays empty.
     */
    private void showGiftImage(Gift gift) {
        if (gift == null) {
            return;
        }
        GlideUtil.loadImageUrl(giftImageView, GiftDataManager.getInstance().getGiftUrl(gift));
    }

    @Override
    public void onKeyboardShown(int height) {
        // The keyboard height is passed to the PK control so it can pause its overlay around the
        // keyboard.
        super.onKeyboardShown(height);
        if (warPkControl != null) {
            warPkControl.pause(height);
        }
    }

    /**
     * Each background loads only when its global URL is non-empty and its view exists; otherwise
     * the current image stays.
     */
    public void loadBackgroundImages() {
        if (!TextUtils.isEmpty(Global.bgImageUrl) && bgImageView != null) {
            GlideUtil.loadImageUrl(bgImageView, Global.bgImageUrl);
        }
        if (!TextUtils.isEmpty(Global.bottomBgImageUrl) && bottomBgImageView != null) {
            GlideUtil.loadImageUrl(bottomBgImageView, Global.bottomBgImageUrl);
        }
    }

    /**
     * The grid goes back to zero offsets only outside game mode, since the CP play view needs the
     * centred spacing.
     */
    public void onHostHidden() {
        warEnterImageView.setVisibility(View.GONE);
        if (!isSeatMode()) {
            removeItemDecorations(gridItemDecoration);
            guestRecyclerView.addItemDecoration(emptyItemDecoration);
        }

        if (uiListener != null) {
            uiListener.onHide();
        }
    }

    /**
     * Shows the PK and list panels and hides the strip, the reverse of onGuestHidden for the PK
     * panel.
     */
    public void onShowGuestPanel() {
        pkPanelView.setVisibility(View.VISIBLE);
        guestPanelView.setVisibility(View.VISIBLE);
        gameGuestPanelView.setVisibility(View.GONE);
    }

    public void onGuestHidden() {
        pkPanelView.setVisibility(View.GONE);
    }

    /**
     * Mode 0 shows the list panel; every other mode shows the strip.
     */
    @Override
    public void setResumed(int mode) {
        super.setResumed(mode);
        if (mode == 0) {
            guestPanelView.setVisibility(View.VISIBLE);
            gameGuestPanelView.setVisibility(View.GONE);
        } else {
            guestPanelView.setVisibility(View.GONE);
            gameGuestPanelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears PIA roles, leaves CP play and runs the reset branch of onModeChanged through mode 4
     * before releasing the PK control.
     */
    @Override
    public void onExitRoom() {
        super.onExitRoom();
        resetPiaRoles();
        refreshGuestList();
        onModeChanged(4);
        if (warPkControl != null) {
            warPkControl.release();
        }
    }
}
