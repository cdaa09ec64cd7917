/*
 * Shows the seat state of a date room and turns taps on that screen into calls to the business
 * layer. It draws a grid of guest seats, a separate sponsor (tyrant) seat, the room theme text and
 * several pop-ups for notice, hat, frame, bidding and moving. As a DateModel.ISeatObserver it gets
 * model events and refreshes the inner adapter, either all at once through notifyDataSetChanged or
 * for one seat through updateSeat and updateSeatWave. Taps are first checked against stealth,
 * mic-link, balance and seat state, then passed to the IUICallBack given to setCallBack. Every
 * callback call is null-checked, so taps made before setCallBack are dropped without notice.
 * destroy and release free different resources, so a full teardown needs both.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.galmeto.apng.drawable.ApngDrawable;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.DateVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateActorWindowControl;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;
import com.galmeto.meshow.room.poplayout.DateBidPop;
import com.galmeto.meshow.room.poplayout.DateFramePop;
import com.galmeto.meshow.room.poplayout.DateHatPop;
import com.galmeto.meshow.room.poplayout.DateNoticePop;
import com.galmeto.meshow.room.poplayout.DateSelectMoveTheObjectPop;

import java.util.List;

public class DateRoomUiControl extends BaseMeshowVertManager implements
        DateModel.ISeatObserver {

    /**
     * Used for inflating, resources, toasts and building every dialog and pop-up. The anonymous
     * listeners reach it through DateRoomUiControl.this.
     */
    private Context context;

    /**
     * 房间主题，房间公告文字
     */
    private TextView roomThemeText;

    /**
     * 帽子弹窗，点击帽子显示
     */
    private DateHatPop hatPop;

    /**
     * 霸主座位布局
     */
    private View seatLayout;

    /**
     * 座位列表
     */
    private GridView seatGrid;

    /**
     * 座位列表适配器
     */
    private DateGuestAdapter guestAdapter;

    /**
     * 视频区域布局，大小随视频窗口大小变化
     */
    private View topContainer;

    /**
     * 视频窗口控制
     */
    private DateActorWindowControl actorWindowControl;

    /**
     * 成功弹窗控制
     */
    private DateSuccessControl successControl;

    /**
     * 房间公告弹窗
     */
    private DateNoticePop noticePop;

    /**
     * Created on the first "frame" pick from the user's own avatar menu and then reused. destroy
     * dismisses it.
     */
    private DateFramePop framePop;

    /**
     * Replaced each time showMoveObjectPop runs. confirmMoveObject dismisses the current instance
     * only while it is showing.
     */
    private DateSelectMoveTheObjectPop moveObjectPop;

    /**
     * Replaced on every showBidPop call. The countdown, end and sponsor-reset handlers act on it
     * only after it has been created at least once.
     */
    private DateBidPop bidPop;

    /**
     * 回调业务层点击事件
     */
    private IUICallBack callBack;

    /**
     * Shared stack that the notice, hat, bid, frame and move pop-ups are pushed onto. trySitSeat
     * dismisses everything on it after a successful sit request.
     */
    private RoomPopStack popStack;

    /**
     * 房间公告内容
     */
    private String noticeText;

    /**
     * Gives mic-link state, the top bar height, actor info and the seat manager that shows the sit
     * pop.
     */
    private DateVertFragment fragment;

    /**
     * The current close/open seat dialog. Keeping it lets showCloseSeatDialog cancel a dialog that
     * is still showing before it opens a new one.
     */
    private Dialog dialog;

    /**
     * Seat index stored when the close/open dialog is shown and read again when a button is
     * pressed. A later showCloseSeatDialog call overwrites it.
     */
    private int pendingSeatIndex;

    /**
     * Root layout that the seat, video, theme and firework views are looked up in. It is also cast
     * to ViewGroup to host the success overlay.
     */
    private View rootView;

    /**
     * Source of the DateModel: its seat list backs the adapter, and getMySeat and isMeOnSeat drive
     * the item count and the tap checks.
     */
    private DateRoomManager roomManager;

    /**
     * 最近点击的空座位序号
     */
    public static int lastSeatIndex;

    /**
     * 霸主上座时的烟花效果
     */
    private ApngDrawable fireworkDrawable;
    /**
     * Made visible when a sponsor seat is updated. The firework drawable's end callback hides it
     * again.
     */
    private ImageView fireworkImage;

    /**
     * 竞价成功提示
     */
    private DateBidSuccess bidSuccess;

    /**
     * 新手指引
     */
    private DateGuide guide;

    /**
     * 点击事件回调接口，需要在业务层处理
     */
    public interface IUICallBack {
        /**
         * Called with a user id from avatar taps and from the "choose" items of the seat menus.
         */
        void onUserChosen(long userId);

        /**
         * 开放座位
         */
        void onSeatOpen(int seatIndex);

        /**
         * 坐上座位
         * @param bid 出价
         */
        void onSeatSit(int seatIndex, long bid);

        /**
         * Called with the tapped seat from the "leave seat" menu item. That item appears only on
         * the user's own avatar and on the sponsor seat when the user is the sponsor.
         */
        void onTyrantChosen(DateSeat seat);

        /**
         * 关闭座位
         */
        void onSeatClose(int seatIndex);

        /**
         * Gets the position picked in the move pop-up. Negative positions are filtered out before
         * this call.
         */
        void onMoveObjectSelected(int toSeatIndex);
    }

    /**
     * The order matters here. seatLayout must be sized before the adapter is created, because the
     * adapter's TyrantHolder wraps that view. topContainer must be looked up before
     * updateLayoutSize uses it.
     */
    public DateRoomUiControl(Context context, DateVertFragment fragment,
                             DateRoomManager roomManager,
                             View rootView, View videoWindowRoot, RoomPopStack popStack) {
        this.fragment = fragment;
        this.popStack = popStack;
        this.rootView = rootView;
        this.context = context;
        this.roomManager = roomManager;

        // With no video root, actorWindowControl stays null, and showActorVideo, stopActorVideo
        // and hideActorWindow do nothing.
        if (videoWindowRoot != null) {
            actorWindowControl = new DateActorWindowControl(context, fragment,
                    rootView, videoWindowRoot);
        }

        topContainer = rootView.findViewById(R.id.video_container);

        seatLayout = rootView.findViewById(R.id.tyrant_seat_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seatLayout
                .getLayoutParams();
        params.width = DateSeat.seatWidth;
        params.height = DateSeat.seatHeight;
        // A negative top margin equal to the seat's own height shifts the sponsor seat up by
        // exactly its height relative to its layout anchor.
        params.topMargin = -params.height;
        seatLayout.setLayoutParams(params);
        int videoWidth = Global.screenWidth;
        // Starting size is a 4:3 frame at full screen width. For example, a width of 1080 gives a
        // height of 810. onSizeChanged replaces it later.
        int videoHeight = (int) (videoWidth * 3.0f / 4.0f);
        updateLayoutSize(videoWidth, videoHeight);

        seatGrid = rootView.findViewById(R.id.seat_grid);
        // The adapter holds the model's seat list itself, not a copy, so model changes show up
        // once notifyDataSetChanged runs.
        guestAdapter = new DateGuestAdapter(context, roomManager.getDateModel()
                .getSeats(), seatGrid);
        seatGrid.setAdapter(guestAdapter);

        roomThemeText = rootView.findViewById(R.id.room_theme);
        roomThemeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice pop is created on the first tap and reused. Its content is rebuilt
                // from noticeText on every tap, so the latest setNotice value is shown.
                if (noticePop == null) {
                    noticePop = new DateNoticePop(DateRoomUiControl.this.context, DateRoomUiControl.this.popStack);
                }
                DateNoticePop.Notice notice = new DateNoticePop.Notice();
                notice.title = DateRoomUiControl.this.context.getString(R.string.date_notice_title);
                notice.content = noticeText;
                noticePop.setNotice(notice);
                noticePop.show();
                MeshowUtilActionEvent.postSimple("319", "31901");
            }
        });
        hatPop = new DateHatPop(this.context, popStack);

        fireworkImage = rootView.findViewById(R.id.firework_image);

        bidSuccess = new DateBidSuccess(context, rootView);

        // The guide is placed using the fragment's top bar height, the same offset
        // updateLayoutSize uses for the video area.
        guide = new DateGuide(context, rootView, fragment.getTopHeight());
    }

    /**
     * Builds a one-shot firework animation from an asset. Its end callback hides fireworkImage, so
     * the overlay disappears after a single play.
     */
    private ApngDrawable createFireworkDrawable() {
        ApngDrawable drawable = ApngDrawable.fromAsset(context, "kktv/res/kk_tyrant_sit_firework.png")
                .setLoopCount(1);
        drawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                fireworkImage.setVisibility(View.GONE);
            }
        });
        return drawable;
    }

    /**
     * 确认关闭座位
     */
    private void onKickConfirmed(KKDialog dialog) {
        if (callBack != null) {
            callBack.onSeatClose(pendingSeatIndex);
        }
    }

    /**
     * 出价坐上座位
     */
    private void trySitSeat(int seatIndex, long bid) {
        if (fragment.isMicLinking()) {
            return;
        }
        if (CommonSetting.getInstance().isStealth()) {
            Util.showToast(context.getString(R.string.stealth_tip));
            return;
        }
        if (bid <= MeshowSetting.getInstance().getMoney()) {
            if (callBack != null) {
                callBack.onSeatSit(seatIndex, bid);
            }
            popStack.dismissAll();
        } else {
            showRechargeDialog();
        }
    }

    /**
     * 确认开放座位
     */
    private void onSeatOpenConfirm(KKDialog dialog) {
        // In stealth mode the "open" choice only shows a toast, so a stealth user never opens
        // one.
        if (CommonSetting.getInstance().isStealth()) {
            Util.showToast(context.getString(R.string.stealth_tip));
        } else {
            if (callBack != null) {
                callBack.onSeatOpen(pendingSeatIndex);
            }
        }
    }

    /**
     * Builds a new bid pop each time and wires its result to trySitSeat. The pop is pushed onto
     * the stack first and then shown anchored at the bottom.
     */
    private void showBidPop() {
        bidPop = new DateBidPop(context, popStack);
        bidPop.setListener((seatIndex, bid) -> trySitSeat(seatIndex, bid));

        popStack.show(bidPop);
        popStack.showAtGravity(Gravity.BOTTOM);
    }

    /**
     * Every user action in this class is forwarded to this callback. Until it is set, those
     * actions have no effect beyond event posts and pop-ups.
     */
    public void setCallBack(IUICallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 房间信息变更回调，只刷新房间主题
     */
    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        // Goes through runOnMain before it touches roomThemeText.
        runOnMain(new Runnable() {

            @Override
            public void run() {
                setRoomTheme(info.getRoomTheme());
            }
        });
    }

    public void hideNoticePop() {
        if (noticePop != null) {
            noticePop.dismiss();
        }
    }

    /**
     * The positive button records "319" as the recharge page and then dispatches a message through
     * HttpMessageDump.
     */
    public void showRechargeDialog() {
        new KKDialog.Builder(context).setMessage(R.string.recharge_tip)
                .setPositiveButton(R.string.recharge, dialog -> {
                    CommonSetting.getInstance().setRechargePage("319");
                    HttpMessageDump.getInstance().dispatch(-11, new Long[]{-1L});
                }).create().show();
    }

    /**
     * Notifying the adapter also rebinds the sponsor seat, so the full-list handlers below refresh
     * both the grid and the sponsor view.
     */
    @Override
    public void onSeatsRefreshed(List<DateSeat> seats) {
        guestAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until the bid pop has been created once by showBidPop.
     */
    public void onBidCountdown(int countdown) {
        if (bidPop != null) {
            bidPop.showBidPanel(countdown);
        }
    }

    @Override
    public void onSeatStateChanged(List<DateSeat> seats, DateSeat seat) {
        guestAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSponsorReset(List<DateSeat> seats) {
        guestAdapter.notifyDataSetChanged();
        // The open bid pop is updated only while it is on the pop stack, so a bid pop that was
        // closed is left alone.
        if (bidPop != null && bidPop.isInPopStack()) {
            bidPop.updateSponsorView();
        }
    }

    /**
     * Rebinds just this seat's holder. If that holder cannot be found, nothing changes until the
     * next full refresh.
     */
    @Override
    public void onSeatStatusChanged(List<DateSeat> seats, DateSeat seat) {
        guestAdapter.updateSeat(seat);
    }

    /**
     * The own seat is refreshed like any other updated seat.
     */
    @Override
    public void onMySeatUpdated(DateSeat seat) {
        guestAdapter.updateSeat(seat);
    }

    /**
     * Binds the sponsor seat directly and, for a non-null seat, shows the bid-success message with
     * its nickname. This is the only path that shows that message.
     */
    public void onSponsorSeated(DateSeat seat) {
        guestAdapter.bindTyrant(seat);
    }

    /**
     * Stops the seat wave animations, releases the hat pop and success overlay and dismisses the
     * frame pop. Video and firework resources are freed by release, not here.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (guestAdapter != null) {
            guestAdapter.releaseAdapter();
        }
        if (hatPop != null) {
            hatPop.release();
        }
        if (successControl != null) {
            successControl.release();
        }
        if (framePop != null) {
            framePop.dismiss();
        }
    }

    public void setRoomTheme(String theme) {
        // An empty or null theme falls back to a default text that includes the actor's nickname.
        // If actor info is also null, the current text stays as it is.
        if (TextUtils.isEmpty(theme)) {
            if (fragment.getActorInfo() != null) {
                roomThemeText.setText(context.getResources().getString(
                        R.string.default_room_theme, fragment.getActorInfo().getNickName()));
            }
        } else {
            String text = theme;
            // For example, a 20-character theme is shown as its first 16 characters, and a theme
            // of 16 characters or fewer is shown whole.
            if (theme.length() > 16) {
                //如果房间主题过长，直接截取十六位，不显示省略号
                text = theme.substring(0, 16);
            }
            roomThemeText.setText(text);
        }
    }

    public void hideActorWindow() {
        if (actorWindowControl != null) {
            actorWindowControl.release();
        }
    }

    @Override
    public void onSeatsCleared(List<DateSeat> seats) {
        guestAdapter.notifyDataSetChanged();
    }

    /**
     * 房主接收视频
     */
    public void showActorVideo(long userId, SurfaceView surface) {
        if (actorWindowControl != null) {
            actorWindowControl.addSurface(userId, surface);
        }
    }

    /**
     * Stops the actor video, halts the firework drawable, cancels the bid-success animation and
     * clears the firework image so it no longer holds the drawable.
     */
    public void release() {
        stopActorVideo();
        if (fireworkDrawable != null) {
            fireworkDrawable.stop();
        }
        if (bidSuccess != null) {
            bidSuccess.cancelAnimation();
        }
        if (fireworkImage != null) {
            fireworkImage.setImageDrawable(null);
        }
    }

    /**
     * 设置房间公告内容
     */
    public void setNotice(String notice) {
        this.noticeText = notice;
    }

    @Override
    public void onSeatRemoved(List<DateSeat> seats, int position, DateSeat seat) {
        guestAdapter.notifyDataSetChanged();
    }

    /**
     * 关闭座位弹窗
     *
     * @param index 需要被关闭的座位序号
     */
    public void showCloseSeatDialog(int index) {
        // Only one close/open dialog is kept. A previous one that is still showing is cancelled
        // before pendingSeatIndex is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        pendingSeatIndex = index;
        // The negative button is the close choice and the positive button is the open choice. Both
        // read pendingSeatIndex when pressed, not when built.
        this.dialog = new KKDialog.Builder(context).setMessage(R.string.close_seat_tip).setNegativeButton(R.string.date_close_seat,
                dialog -> onKickConfirmed(dialog)).setPositiveButton(R.string.date_open_seat,
                dialog -> onSeatOpenConfirm(dialog)).create();
        this.dialog.show();
    }

    /**
     * Sets the video area to the given size and pushes it down by the fragment's top height so it
     * starts below the top bar.
     */
    protected void updateLayoutSize(int videoWidth, int videoHeight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topContainer
                .getLayoutParams();
        params.width = videoWidth;
        params.height = videoHeight;
        params.topMargin = fragment.getTopHeight();
        topContainer.setLayoutParams(params);
    }

    /**
     * 视频窗口大小改变
     */
    @Override
    public void onSizeChanged(int videoWidth, int videoHeight) {
        super.onSizeChanged(videoWidth, videoHeight);

        updateLayoutSize(videoWidth, videoHeight);
    }

    /**
     * 显示成功弹窗
     */
    public void showSuccess(DateSeat anchor, DateSeat quest, int questIndex) {
        // The success overlay is created on first use and reused afterwards. dismissSuccess and
        // destroy release it but keep the reference.
        if (successControl == null) {
            successControl = new DateSuccessControl(context,
                    (ViewGroup) rootView, fragment);
        }
        successControl.showSuccess(anchor, quest, questIndex);
    }

    /**
     * 麦序音量有变化
     */
    @Override
    public void onSeatVolume(DateSeat seat) {
        guestAdapter.updateSeatWave(seat);
    }

    /**
     * 关闭成功弹窗
     */
    public void dismissSuccess() {
        if (successControl != null) {
            successControl.release();
        }
    }

    public void showMoveObjectPop(List<DateSeat> seats) {
        // A null list opens nothing, and the previous moveObjectPop stays.
        if (seats == null) {
            return;
        }
        moveObjectPop = new DateSelectMoveTheObjectPop(context, popStack,
                fragment, seats,
                new DateSelectMoveTheObjectPop.OnMoveTheObjectSelected() {
                    @Override
                    public void onSeatSelected(int position) {
                        if (position < 0) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.onMoveObjectSelected(position);
                        }
                    }
                });
        moveObjectPop.showPop();
    }

    @Override
    public void onSeatsChanged(List<DateSeat> seats) {
        guestAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeatUpdated(List<DateSeat> seats, int index, DateSeat seat) {
        guestAdapter.notifyDataSetChanged();
        // Only a sponsor seat update plays the firework. The image is shown before the drawable is
        // set and started, and the animation's end callback hides it again.
        if (seat.isSponsor()) {
            fireworkImage.setVisibility(View.VISIBLE);

            // Passes a creator for the first use and a reset action for an existing drawable, so
            // repeat sponsor updates can reuse one drawable.
            fireworkDrawable = KKNullCheck.getOrCreate(fireworkDrawable, () -> createFireworkDrawable(),
                    drawable -> drawable.reset());

            fireworkImage.setImageDrawable(fireworkDrawable);
            fireworkDrawable.start();
        }
    }

    @Override
    public void onChoosesUpdated(List<DateSeat> seats) {
        guestAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeatScoreChanged(DateSeat seat) {
        guestAdapter.updateSeat(seat);
    }

    public void showWatchHintDialog() {
        // The "don't remind" button clears the setting flag, so later calls show nothing.
        if (MeshowSetting.getInstance().isShowWatchHint()) {
            new KKDialog.Builder(context).setMessage(R.string.watch_hint)
                    .setPositiveButton(R.string.dont_remind, dialog ->
                            MeshowSetting.getInstance().setShowWatchHint(false)).create().show();
        }
    }

    public void stopActorVideo() {
        if (actorWindowControl != null) {
            actorWindowControl.removeSurface();
        }
    }

    /**
     * Posts the event and dismisses the pop only while it is showing, so calling it twice has no
     * further effect.
     */
    public void confirmMoveObject() {
        if (moveObjectPop != null && moveObjectPop.isPopShowing()) {
            MeshowUtilActionEvent.postSimple("325", "32503");
            moveObjectPop.dismissPop();
        }
    }

    public void onBidEnded() {
        if (bidPop != null) {
            bidPop.hideBidPanel();
        }
    }

    /**
     * 房间座位列表适配器
     */
    private class DateGuestAdapter extends BaseAdapter {
        private List<DateSeat> seats;

        private LayoutInflater inflater;

        private GridView gridView;

        /**
         * Wraps seatLayout, which lives outside the grid. Every notifyDataSetChanged rebinds it
         * with the first sponsor seat in the list.
         */
        private TyrantHolder tyrantHolder;

        public DateGuestAdapter(Context context, List<DateSeat> guests,
                                GridView gridView) {
            this.seats = guests;
            inflater = LayoutInflater.from(context);
            this.gridView = gridView;
            tyrantHolder = new TyrantHolder(seatLayout);
        }

        @Override
        public int getCount() {
            // When the model reports an own seat, the grid shows one item fewer than the list
            // holds. For example, 9 seats plus an own seat gives a count of 8, so the last list
            // entry is not drawn.
            if (roomManager.getDateModel().getMySeat() == null) {
                return seats.size();
            } else {
                return seats.size() - 1;
            }
        }

        @Override
        public DateSeat getItem(int position) {
            return seats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Items are read straight from the list by position, so a null entry binds nothing,
            // because bind returns at once on null.
            DateSeat guest = seats.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.date_seat_item, parent,
                        false);
                holder = new ViewHolder(convertView);
                // The item height is set only when a view is first inflated. Recycled views keep
                // the height they were given then.
                holder.setItemHeight();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(guest);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // 座位中有霸主时，刷新霸主座位
            for (DateSeat seat : seats) {
                if (seat != null && seat.isSponsor()) {
                    tyrantHolder.bind(seat);
                    break;
                }
            }
        }

        /**
         * 获取座位holder
         *
         * @return null 如果找不到
         */
        private ViewHolder findSeatHolder(DateSeat seat) {
            if (seat == null) {
                return null;
            }

            View view = null;
            if (seat.isSponsor()) {
                view = tyrantHolder.getItemView();
            } else if (seat.seatIndex < getCount()) {
                view = gridView.getChildAt(seat.seatIndex);
            }

            if (view != null && view.getTag() != null) {
                return (ViewHolder) view.getTag();
            }

            return null;
        }

        /**
         * Loops over the adapter positions, not the full list, and stops the wave on each holder
         * it can find.
         */
        private void stopAllWaves() {
            for (int i = 0; i < getCount(); i++) {
                ViewHolder holder = findSeatHolder(getItem(i));
                if (holder != null) {
                    holder.waveView.stop();
                }
            }
        }

        /**
         * The wave plays only when the seat has volume and is not muted. For example, a muted seat
         * with volume still has its wave stopped.
         */
        public void updateSeatWave(DateSeat seat) {
            ViewHolder holder = findSeatHolder(seat);
            if (holder != null) {
                // 有音量且未禁音时，显示音浪
                if (seat.hasVolume() && !seat.muted) {
                    holder.waveView.start();
                    holder.waveView.setCicleGender(seat.getSex());
                } else {
                    holder.waveView.stop();
                }
            }
        }

        public void releaseAdapter() {
            // The wave stop goes through runOnMain, so destroy only requests it and the stop may
            // not have happened when destroy returns.
            runOnMain(() -> {
                stopAllWaves();
            });
        }

        public void bindTyrant(DateSeat seat) {
            tyrantHolder.bind(seat);
            if (seat != null) {
                bidSuccess.showMessage(seat.getNickName());
            }
        }

        /**
         * 点击空座位
         */
        protected void onSeatClicked(DateSeat seat) {
            if (seat == null) {
                return;
            }
            if (CommonSetting.getInstance().isStealth()) {
                Util.showToast(context.getString(R.string.stealth_tip));
                return;
            }
            if (roomManager.getDateModel().isMeOnSeat()) {
                return;
            }
            lastSeatIndex = seat.seatIndex;
            fragment.getManagers().getSeatManager().showSitPop();
        }

        public void updateSeat(DateSeat seat) {
            ViewHolder holder = findSeatHolder(seat);
            if (holder != null) {
                holder.bind(seat);
            }
        }

        /**
         * Caches the views of one seat item and stores itself as the root view's tag.
         * findSeatHolder and getView rely on that tag to get it back.
         */
        class ViewHolder {
            View itemView;
            CircleImageView avatarView;
            View genderBackground;
            TextView seatNumberText;
            TextView nickNameText;
            ImageView giftImage;
            ImageView badgeImage;
            ImageView nobleBadge;
            TextView positionText;
            View micIcon;

            DateWave waveView;

            public ViewHolder(View root) {
                itemView = root;

                avatarView = (CircleImageView) root
                        .findViewById(R.id.avatar);
                avatarView.setBorderWidth(0);
                genderBackground = root.findViewById(R.id.gender_bg);
                seatNumberText = root.findViewById(R.id.seat_number);
                nickNameText = root.findViewById(R.id.nick_name);
                giftImage = root.findViewById(R.id.hat_image);
                badgeImage = root.findViewById(R.id.badge_image);
                nobleBadge = root.findViewById(R.id.noble_badge);
                positionText = root.findViewById(R.id.position_text);
                micIcon = root.findViewById(R.id.mic_icon);
                waveView = root.findViewById(R.id.wave_view);

                root.setTag(this);
            }

            public void setItemHeight() {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // Half of a 4:3 full-width frame. For example, a screen width of 1080 gives 1080 ×
                // 0.75 / 2 = 405, so two rows match the default video height.
                int height = (int) (Global.screenWidth * 3.0f / 4.0f / 2.0f);
                params.height = height;
                itemView.setLayoutParams(params);
            }

            public void bind(DateSeat seat) {
                if (seat == null) {
                    return;
                }
                // Three states are checked in order: locked, empty and occupied. A locked seat
                // shows the closed image even if it is also empty.
                if (seat.locked) {
                    // 关闭的座位
                    resetViews();
                    avatarView.setImageResource(R.drawable.seat_closed);
                } else if (seat.isEmpty()) {
                    // 空座位
                    resetViews();
                    // An empty sponsor seat hides its avatar but keeps its space. A later occupied
                    // bind makes it visible again.
                    if (seat.isSponsor()) {
                        // 霸主座位，隐藏头像
                        avatarView.setVisibility(View.INVISIBLE);
                    } else {
                        avatarView.setImageResource(R.drawable.seat_empty);
                    }
                } else {
                    // 有人的座位
                    avatarView.setVisibility(View.VISIBLE);
                    // The hat is shown only when the seat has hats enabled and a non-null hat. The
                    // seat is stored as the hat view's tag for hatClickListener.
                    if (seat.hatEnabled && seat.hasHat() && seat.getHat() != null) {
                        Glide.with(KKCommonApplication.getInstance()).asBitmap()
                                .load(seat.getHat().iconUrl)
                                .placeholder(R.drawable.hat_placeholder).into(giftImage);
                        giftImage.setVisibility(View.VISIBLE);
                        giftImage.setTag(seat);
                        giftImage.setOnClickListener(hatClickListener);
                    } else {
                        // 隐藏帽子
                        giftImage.setVisibility(View.GONE);
                    }
                    // Sponsor seats never show a badge here, even when they have one.
                    if (!seat.isSponsor() && seat.hasBadge() && seat.getBadge() != null) {
                        // 徽章
                        Glide.with(KKCommonApplication.getInstance()).asBitmap()
                                .load(seat.getBadge().iconUrl)
                                .override(Util.dip2px(88), Util.dip2px(72)).into(badgeImage);
                        badgeImage.setVisibility(View.VISIBLE);
                    } else {
                        badgeImage.setVisibility(View.GONE);
                    }

                    // The mic icon shows only for a muted seat that has not finished choosing.
                    if (seat.muted && !seat.chooseFinished) {
                        micIcon.setVisibility(View.VISIBLE);
                    } else {
                        micIcon.setVisibility(View.GONE);
                    }

                    // The gender background can be missing from the layout. When it is, the seat
                    // number text is left untouched. Sex 1 uses the male style and any other value
                    // uses the female style.
                    if (genderBackground != null) {
                        seatNumberText.setVisibility(View.VISIBLE);
                        genderBackground.setVisibility(View.VISIBLE);
                        if (seat.getSex() == 1) {
                            genderBackground.setBackgroundResource(R.drawable.seat_number_bg_male);
                            seatNumberText.setTextColor(context.getResources()
                                    .getColor(R.color.seat_male));
                        } else {
                            genderBackground.setBackgroundResource(R.drawable.seat_number_bg_female);
                            seatNumberText.setTextColor(context.getResources()
                                    .getColor(R.color.seat_female));
                        }
                        // Seat numbers shown are one-based. For example, seatIndex 0 shows "1".
                        seatNumberText.setText(seat.seatIndex + 1 + "");
                    }

                    nickNameText.setText(Util.limitString(seat.getNickName(), 4));

                    // After choosing, the position text shows one of three things. With no pick it
                    // shows the no-choice text. With an empty chosen seat it hides. Otherwise it
                    // shows the sponsor label with 5dp side padding, or the one-based index plus a
                    // suffix, so chosen index 2 shows "3" and the suffix.
                    if (seat.chooseFinished) {
                        positionText.setVisibility(View.VISIBLE);
                        DateSeat mySeat = seat.chosenSeat;
                        if (mySeat == null) {
                            positionText.setText(R.string.date_no_choice);
                        } else if (mySeat.isEmpty()) {
                            // 选择的座位为空时，隐藏文字
                            positionText.setVisibility(View.GONE);
                        } else {
                            if (SponsorModel.isSponsorSeat(seat.chosenSeat.seatIndex)) {
                                positionText.setText(R.string.date_choose_tyrant_seat);
                                positionText.setPadding(Util.dip2px(5), 0, Util.dip2px(5), 0);
                            } else {
                                positionText.setText(seat.chosenSeat.seatIndex + 1 + context.getString(R.string.date_seat_suffix));
                                positionText.setPadding(0, 0, 0, 0);
                            }
                        }
                    } else {
                        positionText.setVisibility(View.GONE);
                    }
                    GlideUtil.loadImageSized(context, seat.getSex(),Util.dip2px(60), seat.getPortraitUrl(), avatarView);

                    // Repeats the volume rule of updateSeatWave, so a full rebind and a volume
                    // update leave the wave in the same state.
                    if (seat.hasVolume() && !seat.muted) {
                        waveView.start();
                        waveView.setCicleGender(seat.getSex());
                    } else {
                        waveView.stop();
                    }
                }
                // The seat is tagged on the avatar in every state. Non-sponsor avatars get the
                // avatar listener, while the sponsor seat is handled by seatMenuListener on
                // tyrantView.
                avatarView.setTag(R.id.tag_seat, seat);
                if (!seat.isSponsor()) {
                    avatarView.setOnClickListener(avatarClickListener);
                }
            }

            /**
             * Hides hat, gender background, position, mic and badge and stops the wave. The
             * nickname and avatar are not reset here.
             */
            public void resetViews() {
                if (itemView == null) {
                    return;
                }
                giftImage.setVisibility(View.GONE);
                if (genderBackground != null) {
                    genderBackground.setVisibility(View.GONE);
                }
                positionText.setVisibility(View.GONE);
                micIcon.setVisibility(View.GONE);
                badgeImage.setVisibility(View.GONE);
                waveView.stop();
            }
        }

        /**
         * 霸主座位
         */
        class TyrantHolder extends ViewHolder {
            /**
             * 霸主座位菜单按钮
             */
            public View tyrantView;

            /**
             * The sponsor view starts hidden and becomes visible on its first bind. Its wave gets
             * a 38dp top gap, and its menu button gets seatMenuListener.
             */
            public TyrantHolder(View root) {
                super(root);
                itemView.setVisibility(View.GONE);
                tyrantView = itemView.findViewById(R.id.tyrant_view);
                tyrantView.setOnClickListener(seatMenuListener);
                waveView.setTopGap(Util.dip2px(38));
            }

            @Override
            public void bind(DateSeat seat) {
                // Binds like a normal seat, then makes the view visible and tags the menu button
                // with the seat so seatMenuListener can read it.
                super.bind(seat);
                itemView.setVisibility(View.VISIBLE);
                tyrantView.setTag(R.id.tag_seat, seat);
            }

            @Override
            public void resetViews() {
                // An empty or locked sponsor seat still shows a name line: the bid prompt if there
                // is no sponsor, otherwise the sponsor's nickname limited to 4 units.
                super.resetViews();
                nickNameText.setVisibility(View.VISIBLE);
                if (!SponsorModel.hasSponsor()) {
                    nickNameText.setText(R.string.date_bid);
                } else {
                    nickNameText.setText(Util.limitString(SponsorModel.getSponsorNickName(), 4));
                }
            }

            public View getItemView() {
                return itemView;
            }
        }

        /**
         * The checks run in order, and the first match wins. A locked seat only posts an event. An
         * empty seat during a mic link only posts an event. An empty seat in stealth mode shows a
         * toast. Any other empty seat goes to onSeatClicked. The user's own avatar opens a menu
         * with frame, choose and leave items. Any other occupied seat reports its user through
         * onUserChosen.
         */
        private View.OnClickListener avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = v.getTag(R.id.tag_seat);
                if (o == null) {
                    return;
                }
                DateSeat seat = (DateSeat) o;
                if (seat.locked) {
                    MeshowUtilActionEvent.postSimple("319", "31907");
                    return;
                } else if (seat.isEmpty() && fragment.isMicLinking()) {
                    MeshowUtilActionEvent.postSimple("319", "31904");
                    return;
                } else if (seat.isEmpty() && CommonSetting.getInstance().isStealth()) {
                    //潜行者
                    Util.showToast(context.getString(R.string.stealth_tip));
                    return;
                } else if (seat.isEmpty()) {
                    //空座位
                    onSeatClicked(seat);
                } else {
                    // Own-seat detection compares the seat's user id with the logged-in user id
                    // from CommonSetting.
                    if (seat.getUserId() == CommonSetting.getInstance().getUserId()) {
                        //自己的头像
                        IosContextMenu iosContextMenu = new IosContextMenu(context);
                        iosContextMenu.addItemFromResource(R.string.date_frame,
                                v2 -> {
                                    if (framePop == null) {
                                        framePop = new DateFramePop(context,
                                                popStack);
                                    }
                                    framePop.bindSeat(seat);
                                    framePop.showPop();
                                    iosContextMenu.dismiss();
                                });
                        iosContextMenu.addItemFromResource(R.string.date_choose,
                                v1 -> {
                                    if (callBack != null) {
                                        callBack.onUserChosen(seat.getUserId());
                                    }
                                    iosContextMenu.dismiss();
                                    MeshowUtilActionEvent.postSimple("321", "32101");
                                }).addItem(R.string.date_leave_seat,
                                        R.color.menu_warning,
                                        v12 -> {
                                            if (callBack != null) {
                                                callBack.onTyrantChosen(seat);
                                            }
                                            iosContextMenu.dismiss();
                                            MeshowUtilActionEvent.postSimple("321", "32102");
                                        })
                                .setOnDismissListener(dialog -> MeshowUtilActionEvent.postSimple("321", "32103"));
                        iosContextMenu.show();
                        MeshowUtilActionEvent.postSimple("319", "31909");
                    } else {
                        //其他用户的头像
                        if (callBack != null) {
                            callBack.onUserChosen(seat.getUserId());
                        }
                        MeshowUtilActionEvent.postSimple("319", "31908");
                    }
                }
            }
        };
        /**
         * Builds the sponsor seat menu from three facts: whether the seat is empty, whether the
         * current user is the sponsor, and whether a sponsor exists.
         */
        private View.OnClickListener seatMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object o = v.getTag(R.id.tag_seat);
                if (o == null) {
                    return;
                }
                DateSeat seat = (DateSeat) o;
                if (seat.isEmpty()) {
                    //霸主空座位菜单
                    if (SponsorModel.isSelfSponsor()) {
                        if (roomManager.getDateModel().isMeOnSeat()) {
                            IosContextMenu iosContextMenu = new IosContextMenu(context);
                            iosContextMenu.setTitle(SponsorModel.getMenuTitle(), null);
                            iosContextMenu.addItemFromResource(R.string.date_choose,
                                    v1 -> {
                                        if (callBack != null) {
                                            callBack.onUserChosen(SponsorModel.getSponsorUserId());
                                        }
                                        iosContextMenu.dismiss();
                                        MeshowUtilActionEvent.postSimple("321", "32101");
                                    });
                            iosContextMenu.show();
                        } else {
                            onSeatClicked(seat);
                        }
                    } else if(!SponsorModel.hasSponsor()) {
                        IosContextMenu iosContextMenu = new IosContextMenu(context);
                        iosContextMenu.addItemFromResource(R.string.date_bid,
                                v1 -> {
                                    iosContextMenu.dismiss();
                                    showBidPop();
                                });
                        iosContextMenu.show();
                    } else {
                        // With another user as sponsor, the menu offers a bid and a "choose other"
                        // item that reports the sponsor's user id.
                        IosContextMenu iosContextMenu = new IosContextMenu(context);
                        iosContextMenu.setTitle(SponsorModel.getMenuTitle(), null);
                        iosContextMenu.addItemFromResource(R.string.date_bid,
                                v4 -> {
                                    iosContextMenu.dismiss();
                                    showBidPop();
                                });
                        iosContextMenu.addItemFromResource(R.string.date_choose_other,
                                v3 -> {
                                    if (callBack != null) {
                                        callBack.onUserChosen(SponsorModel.getSponsorUserId());
                                    }
                                    iosContextMenu.dismiss();
                                    MeshowUtilActionEvent.postSimple("321", "32101");
                                });
                        iosContextMenu.show();
                    }
                } else {
                    //霸主用户的菜单
                    boolean isMe = SponsorModel.isSelfSponsor();
                    IosContextMenu iosContextMenu = new IosContextMenu(context);
                    iosContextMenu.setTitle(SponsorModel.getMenuTitle(), null);
                    if (!isMe) {
                        //非霸主本人点击
                        iosContextMenu.addItemFromResource(R.string.date_bid,
                                v2 -> {
                                    iosContextMenu.dismiss();
                                    showBidPop();
                                });
                    }
                    iosContextMenu.addItemFromResource(isMe ? R.string.date_choose :
                                    R.string.date_choose_other,
                            v1 -> {
                                if (callBack != null) {
                                    callBack.onUserChosen(seat.getUserId());
                                }
                                iosContextMenu.dismiss();
                                MeshowUtilActionEvent.postSimple("321", "32101");
                            });
                    if (isMe) {
                        //只有霸主本人才有此选项
                        iosContextMenu.addItem(R.string.date_leave_seat,
                                R.color.menu_warning,
                                v12 -> {
                                    if (callBack != null) {
                                        callBack.onTyrantChosen(seat);
                                    }
                                    iosContextMenu.dismiss();
                                    MeshowUtilActionEvent.postSimple("321", "32102");
                                });
                    }
                    iosContextMenu.show();
                }
            }
        };
        /**
         * 帽子点击
         */
        private View.OnClickListener hatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the seat stored by bind when the hat was shown. A view with no tag is
                // ignored.
                DateSeat seat = (DateSeat) v.getTag();
                if (seat == null) {
                    return;
                }
                hatPop.bindSeat(seat);
                hatPop.showPop();
                MeshowUtilActionEvent.postSimple("324", "31916");
            }
        };
    }
}
