/*
 * Drives the host-side seat UI of a date room. It sizes the seat area and the host and tyrant seat
 * views, fills the guest GridView through an inner adapter, and turns taps, long presses and bid
 * input into requests on DateHostMsgRequestor or calls on IUICallBack. Seat data comes from
 * IUiControlListener.getSeats(). The model's seat callbacks mostly refresh the whole adapter or
 * rebind a single seat holder. The host and tyrant seats sit outside the grid, so the adapter
 * rebinds them through their own holders whenever the data set changes. The function view is
 * offered to the activity area only after markActivityReady; reset and onHide clear that
 * readiness.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateHostActorWindowControl;
import com.galmeto.meshow.room.UI.vert.mgr.RoomActivityFunctionManager;
import com.galmeto.meshow.room.poplayout.DateBidPop;
import com.galmeto.meshow.room.poplayout.DateFramePop;
import com.galmeto.meshow.room.poplayout.DateHatPop;
import com.galmeto.meshow.room.poplayout.DateHostSelectMoveTheObjectPop;
import com.galmeto.meshow.room.poplayout.DateNoticePop;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.List;

/**
 * Holds view references, pop instances and a few UI flags for one room. The constructor needs
 * parent to contain the seat area, tyrant seat, host seat, guest grid and firework views. It also
 * needs a non-null uiListener, because the seat list and top margin are read during construction.
 */
public class DateHostRoomUiControl extends BaseMeshowVertManager implements DateHostModel.ISeatObserver {
    public static final String TAG = DateHostRoomUiControl.class.getSimpleName();

    /**
     * functionView
     */
    private View functionView;

    private RelativeLayout functionRoot;
    private TextView functionText;

    /**
     * Guest seats other than the sponsor and primary seats are shown in this grid; its children
     * are looked up by seat index in findHolder.
     */
    private GridView guestGrid;
    private DateGuestAdapter guestAdapter;
    private DateHatPop hatPop;
    private ImageView fireworkView;
    private DateBidSuccess bidSuccess;

    /**
     * Shared pop stack passed to every pop created here, so a newly shown pop stacks on top of the
     * current one.
     */
    private RoomPopStack popStack;
    private View parentView;
    private IUiControlListener uiListener;

    /**
     * Set by showFunctionView and cleared by hideFunctionView; it records the last request even
     * when bidding kept the view from being added.
     */
    private boolean functionShown = false;
    private ApngDrawable fireworkDrawable;
    private Context context;
    private View topView;
    private IUICallBack callBack;
    private DateFramePop framePop;
    private String noticeText;
    /**
     * True means the function button offers sitting down, so onFunctionClick requests a seat;
     * false means the user is seated and a click requests leaving. setSeated and setUnseated
     * switch it together with the button text.
     */
    private boolean isSitDown = false;
    private RoomInfo roomInfo;
    private DateHostSuccessControl successControl;
    private View tyrantView;
    private View hostView;
    private DateHostMsgRequestor msgRequestor;
    private DateNoticePop noticePop;
    /**
     * Gate for showFunctionView. Only markActivityReady sets it; reset and onHide clear it, so the
     * function view cannot be added until readiness is marked again.
     */
    private boolean activityReady = false;
    /**
     * True from onBidCountdown until onBidEnded or reset; while true, showFunctionView sets its
     * flag but does not add the view.
     */
    private boolean isBidding = false;
    private DateBidPop bidPop;
    private RoomActivityFunctionManager.IActivityFunctionListener activityListener;
    private DateHostSelectMoveTheObjectPop selectMovePop;

    public DateHostRoomUiControl(final Context context, View parent, View actorwindowview, final RoomPopStack popStack,
                                 final IUiControlListener uiListener, final BaseDateMsgRequestor reqestor,
                                 RoomActivityFunctionManager.IActivityFunctionListener activityListener) {
        this.popStack = popStack;
        this.parentView = parent;
        this.uiListener = uiListener;
        this.context = context;
        // The cast requires the passed requestor to be a DateHostMsgRequestor; any other
        // BaseDateMsgRequestor subtype throws ClassCastException here.
        this.msgRequestor = (DateHostMsgRequestor) reqestor;
        this.activityListener = activityListener;
        if (actorwindowview != null) {
            new DateHostActorWindowControl(parent);
        }

        // These three views must exist in parent; the layout code below and the adapter's fixed
        // holders dereference them directly.
        topView = parent.findViewById(R.id.date_seat_area);
        tyrantView = parent.findViewById(R.id.date_tyrant_seat);
        hostView = parent.findViewById(R.id.date_host_seat);

        // Starts in the unseated state, so the first function click requests a seat.
        isSitDown = true;
        if (functionView == null) {
            functionView = LayoutInflater.from(this.context).inflate(R.layout.date_function_view, null);
        }
        View function = functionView;
        if (function != null) {
            functionRoot = function.findViewById(R.id.date_function_root);
            // The whole function root is the click target; the choice between sitting and leaving
            // is made in onFunctionClick from isSitDown.
            functionRoot.setOnClickListener(v -> onFunctionClick(v));
            functionText = functionView.findViewById(R.id.date_function_text);
        }
        // The tyrant seat gets at least dp2px(80f) of width. For example, if seatWidth is 150 and
        // dp2px(80f) returns 160, the width becomes 160, while a seatWidth of 200 stays 200. The
        // negative top margin equal to the seat height pulls the view up by its own height.
        RelativeLayout.LayoutParams tyrantlp = (RelativeLayout.LayoutParams) tyrantView.getLayoutParams();
        int width = DateSeat.seatWidth;
        tyrantlp.width = width < Util.dp2px(80f) ? Util.dp2px(80f) : width;
        int height = DateSeat.seatHeight;
        tyrantlp.height = height;
        tyrantlp.topMargin = -height;
        tyrantView.setLayoutParams(tyrantlp);

        // The host seat uses seatWidth without the minimum, with the same height and negative top
        // margin as the tyrant seat.
        RelativeLayout.LayoutParams hostlp = (RelativeLayout.LayoutParams) hostView.getLayoutParams();
        hostlp.width = width;
        hostlp.height = height;
        hostlp.topMargin = -height;
        hostView.setLayoutParams(hostlp);

        // The initial seat area is the full screen width at a 3:4 height ratio; a 1080 px screen
        // gives 1080 by 810. onSizeChanged later replaces this with the reported size.
        int widt = Global.screenWidth;
        updateFunctionSize(widt, (int) ((widt * 3) / 4.0f));

        guestGrid = parent.findViewById(R.id.date_guest_grid);
        // The adapter constructor builds holders around tyrantView and hostView, so both must be
        // looked up before this line.
        guestAdapter = new DateGuestAdapter(context, uiListener.getSeats(), guestGrid);
        guestGrid.setAdapter(guestAdapter);
        hatPop = new DateHatPop(this.context, popStack);

        fireworkView = parent.findViewById(R.id.date_firework);
        // Shows the winner message from bindWinner; reset cancels its animation.
        bidSuccess = new DateBidSuccess(context, parent);
    }

    //////////////////////////////UI 事件的回调//////////////////////////////////////
    private void tryBid(int time, long amount) {
            // Checks run in order: disabled operation, then stealth mode with a toast, then
            // balance. With a balance of 500, an amount of 500 goes to callBack.onBid and the
            // current pop is dismissed. An amount of 501 opens the recharge dialog and leaves the
            // bid pop open.
            if (uiListener.isOperationDisabled()) return;

            if (CommonSetting.getInstance().isStealth()) {
            Util.showToast(context.getString(R.string.date_stealth_tip));
            return;
        }
        if (amount <= MeshowSetting.getInstance().getMoney()) {
            if (null != callBack) {
                callBack.onBid(time, amount);
            }
            popStack.dismissCurrent();
        } else {
            showRechargeDialog();
        }
    }

    /**
     * 充值
     */
    public void showRechargeDialog() {
        // Only the positive button has an action here: it stores the recharge page value and
        // dispatches a message through HttpMessageDump.
        KKDialog kk = new KKDialog.Builder(context).setMessage(R.string.date_recharge_message).setPositiveButton(R.string.date_recharge,
                (dialog) -> {
                    CommonSetting.getInstance().setRechargePage("300");
                    HttpMessageDump.getInstance().dispatchMessage(-11, new Long[]{-1l});
                }).create();
        kk.show();
    }

    /**
     * 弹出竞拍框
     */
    private void showBidPop() {
        // A new DateBidPop is created on each call and kept in bidPop, so onBidCountdown,
        // onBidEnded and onDataChanged act on the most recent one. Its bid listener routes through
        // tryBid for the permission and balance checks.
        bidPop = new DateBidPop(context, popStack);
        bidPop.setOnBidListener((time, amount) -> tryBid(time, amount));
        popStack.pushPopable(bidPop);
        popStack.showAtGravity(80);
        MeshowUtilActionEvent.postSimple("300", "30064");
    }

    /**
     * 功能区域点击
     */
    private void onFunctionClick(View v) {
        // Each branch posts its own action event after the request call. requestSit may return
        // early without sending anything, but the event is still posted.
        if (isSitDown) {
            requestSit();
            MeshowUtilActionEvent.postSimple("300", "30065");
        } else {
            msgRequestor.requestLeaveSeat();
            MeshowUtilActionEvent.postSimple("300", "30066");
        }
    }

    public void showMoveObjectPop(List<DateSeat> toMoveSeatList) {
        // A null list shows nothing. The pop's callbacks read the margin and seats from uiListener
        // when called; if uiListener is null they fall back to dp2px(166f) and null seats. The
        // picked index is forwarded to callBack.onMoveObjectSelected. The pop is kept so
        // dismissMoveObjectPop can close it.
        if (toMoveSeatList == null)
            return;
        selectMovePop = new DateHostSelectMoveTheObjectPop(context, popStack, toMoveSeatList, new DateHostSelectMoveTheObjectPop.OnMoveTheObjectSelected() {
            @Override
            public int getTopMargin() {
                return null != uiListener ? uiListener.getTopMargin() : Util.dp2px(166f);
            }

            @Override
            public DateSeat getHostSeat() {
                return null != uiListener ? uiListener.getHostSeat() : null;
            }

            @Override
            public void selectSeat(int index) {
                if (null != callBack) callBack.onMoveObjectSelected(index);
            }

            @Override
            public DateSeat getTyrantSeat() {
                return null != uiListener ? uiListener.getTyrantSeat() : null;
            }
        });
        selectMovePop.show();
    }

    /**
     * 坐下
     */
    private void requestSit() {
        // Returns without a request when operations are disabled, when the current user owns the
        // room, in stealth mode (with a toast), or when the user already holds the tyrant or host
        // seat. Otherwise it asks for a seat with both arguments 0.
        if (uiListener.isOperationDisabled()) return;
        if (roomInfo != null && roomInfo.getUserId() == CommonSetting.getInstance().getUserId()) {
            return;
        }
        if (CommonSetting.getInstance().isStealth()) {
            Util.showToast(context.getString(R.string.date_stealth_tip));
            return;
        }
        if (uiListener.isSelfTyrant() || uiListener.isSelfHost()) return;
        msgRequestor.requestSeat(0, 0);
    }
    ////////////////////////////// datamodel的回调 //////////////////////////////////////
    @Override
    public void onRoomInfoChanged(com.galmeto.kkcommon.struct.RoomInfo roomInfo) {
        // Read by requestSit and the avatar long press to decide whether the current user owns the
        // room. Before the first call it is null, and both treat the user as not the owner.
        this.roomInfo = roomInfo;
    }

    private ApngDrawable createFireworkDrawable() {
        // The APNG plays once, and its end callback hides fireworkView, so the view is visible
        // only while the animation runs. onTyrantSeated creates it on first use.
        ApngDrawable apng = ApngDrawable.fromAsset(context, "kktv/res/kk_tyrant_sit_firework.png").setLoopCount(1);
        apng.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                fireworkView.setVisibility(View.GONE);
            }
        });
        return apng;
    }

    public void hideFunctionView() {
        // Does nothing unless functionView exists. It clears the flag and asks activityListener to
        // remove the view; the view itself is not detached here.
        if (functionView != null) {
            functionShown = false;
            if (activityListener != null) activityListener.onViewRemoved(functionView);
        }
    }

    public void onSeatStateChanged(DateSeat dateSeat) {
        // Updates only the voice wave of the matching holder instead of rebinding the seat.
        guestAdapter.refreshSeatState(dateSeat);
    }

    public void onSeatsLoaded(List<DateSeat> seats) {
        guestAdapter.notifyDataSetChanged();
    }

    public void showFunctionView() {
        // Needs both the inflated view and markActivityReady. During a bid countdown the flag is
        // set, but onViewAdded is not called.
        if (functionView != null && activityReady) {
            //add functionView
            functionShown = true;
            if (!isBidding && activityListener != null) {
                activityListener.onViewAdded(functionView);
            }
        }
    }

    public void onBidEnded() {
        // Clearing the flag lets later showFunctionView calls add the view again. The panel is
        // hidden only on the latest bid pop, if one was ever opened.
        isBidding = false; //更新isBidding
        if (bidPop != null) {
            bidPop.hideBidPanel();
        }
    }

    public void onBidCountdown(int leftSeconds) {
        // Passes the remaining seconds to the latest bid pop's panel; if no bid pop was opened
        // yet, only the flag changes.
        isBidding = true;//更新isBidding
        if (bidPop != null) {
            bidPop.showBidPanel(leftSeconds);
        }
    }

    public void onSeatsChanged(List<DateSeat> seats) {
        guestAdapter.notifyDataSetChanged();
    }

    public void onTyrantSeated(List<DateSeat> seats, int beforeTyrantSeatIndex, DateSeat dateSeat) {
        // All seats are rebound first. The firework plays only when the seated seat is the sponsor
        // seat. getOrCreate builds the drawable on first use and resets the existing one
        // afterwards, so each replay reuses one drawable from its first frame.
        guestAdapter.notifyDataSetChanged();
        if (dateSeat.isSponsor()) {
            fireworkView.setVisibility(View.VISIBLE);
            fireworkDrawable = KKNullCheck.getOrCreate(fireworkDrawable,
                    () -> createFireworkDrawable(), (apng) -> apng.reset());
            fireworkView.setImageDrawable(fireworkDrawable);
            fireworkDrawable.start();
        }
    }

    public void onSeatWon(DateSeat tyrant) {
        // Rebinds the tyrant holder and, for a non-null tyrant, shows the success message with the
        // tyrant's nickname.
        guestAdapter.bindWinner(tyrant);
    }

    public void onIgnored(int curSeatIndex) {
    }

    @Override
    public void onSeatUpdated(DateSeat curDateSeat) {
        // Rebinds only this seat's holder; a seat whose view findHolder cannot resolve is skipped.
        guestAdapter.refreshSeat(curDateSeat);
    }

    public void onSeatChanged(List<DateSeat> seats, DateSeat dateSeat) {
        guestAdapter.refreshSeat(dateSeat);
    }

    @Override
    public void onDataChanged(List<DateSeat> seats) {
        // Besides the full refresh, updates the bid pop's sponsor view, but only while that pop is
        // still in the pop stack.
        guestAdapter.notifyDataSetChanged();
        if (bidPop != null && bidPop.isInPopStack()) {
            bidPop.updateSponsorView();
        }
    }

    @Override
    public void onSeatListReset(List<DateSeat> seats) {
        guestAdapter.notifyDataSetChanged();
    }

    public void onSeatsSwapped(List<DateSeat> seatsMap) {
        guestAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeatListUpdated(List<DateSeat> seats) {
        guestAdapter.notifyDataSetChanged();
    }

    public void showBidSuccess(DateSeat dateSeat, DateSeat seat, int time) {
        // Created on the first call and reused afterwards; parentView must be a ViewGroup for this
        // cast.
        if (successControl == null) {
            successControl = new DateHostSuccessControl(context, (ViewGroup) parentView);
        }
        successControl.show(dateSeat, seat, time);
    }

    ////////////////////////////// 接口定义//////////////////////////////////////
    public interface IUiControlListener {
        /**
         * 获取座位图
         */
        List<DateSeat> getSeats();

        /**
         * Null when no host seat exists. getCount subtracts one grid item for each non-null host
         * or tyrant seat.
         */
        DateSeat getHostSeat();

        DateSeat getTyrantSeat();

        boolean isSelfSeated();

        /**
         * Checked first by tryBid, requestSit, requestSitDown, onBidRequest and the empty host
         * seat click; true makes each return without a request.
         */
        boolean isOperationDisabled();

        boolean isSelfTyrant();

        boolean isSelfHost();

        /**
         * Used as the seat area's top margin on every resize and as the move pop's top margin.
         */
        int getTopMargin();

        /**
         * Targets offered in the avatar long-press move menu; the result is iterated directly, so
         * it must not be null.
         */
        List<DateSeat> getMoveTargetSeats();
    }

    public void onSeatMoved(List<DateSeat> seats, int seatIndex, DateSeat dateSeat) {
        guestAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // The base class handles the size first, then the seat area is resized to the reported
        // width and height.
        super.onSizeChanged(w, h);
        updateFunctionSize(w, h);
    }

    protected void updateFunctionSize(int w, int h) {
        // Assumes topView has MarginLayoutParams. The top margin is read again from uiListener on
        // each call.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
        params.width = w;
        params.height = h;
        params.topMargin = uiListener.getTopMargin();
        topView.setLayoutParams(params);
    }

    public void markActivityReady() {
        // Only opens the gate; showFunctionView must be called afterwards for the view to appear.
        activityReady = true;
    }

    public void setSeated() {
        // The flag and text change only when the function view was inflated; otherwise the seat
        // state stays as it was.
        if (functionText != null) {
            isSitDown = false;
            functionText.setText(R.string.date_function_seated);
        }
    }

    public void setUnseated() {
        // Switches the function button back to the sit-down action used by onFunctionClick.
        if (functionText != null) {
            isSitDown = true;
            functionText.setText(R.string.date_function_unseated);
        }
    }

    public void showNotice() {
        // The notice pop is created once and reused. A fresh Notice is built on each call with the
        // current noticeText, which stays null until setNoticeText is called.
        if (noticePop == null)
            noticePop = new DateNoticePop(context, popStack);

        DateNoticePop.Notice notice = new DateNoticePop.Notice();
        notice.title = context.getString(R.string.date_notice_title);
        notice.content = noticeText;
        noticePop.setNotice(notice);
        noticePop.show();
    }

    public void dismissMoveObjectPop() {
        // Dismisses only when a move pop was created and is still showing.
        if (selectMovePop != null && selectMovePop.isShowing()) {
            selectMovePop.dismiss();
        }
    }

    public void dismissSuccess() {
        // Releases the success view but keeps the instance, so a later showBidSuccess reuses it.
        if (successControl != null)
            successControl.release();
    }

    public void reset() {
        // Stops the firework, cancels the bid success animation, and clears the bidding and
        // readiness flags. The function view then stays out until markActivityReady is called
        // again. The adapter and pops are not touched.
        if (null != fireworkDrawable) fireworkDrawable.stop();
        if (null != bidSuccess) {
            bidSuccess.cancelAnimation();
        }
        isBidding = false;
        activityReady = false;
    }

    public void onHide() {
        // Clearing readiness first keeps showFunctionView from adding the view back while the room
        // is hidden.
        activityReady = false;
        if (noticePop != null)
            noticePop.dismiss();
        hideFunctionView();
    }

    @Override
    public void destroy() {
        // Stopping the seat waves is posted to the main thread through runOnMain. The hat pop and
        // success control are released, the frame pop is dismissed, and the firework drawable is
        // detached from its view.
        super.destroy();
        if (guestAdapter != null) {
            guestAdapter.postStopWaves();
        }
        if (hatPop != null) {
            hatPop.release();
        }
        if (successControl != null)
            successControl.release();
        if (framePop != null) {
            framePop.dismiss();
        }

        if (fireworkView != null) {
            fireworkView.setImageDrawable(null);
        }
    }

    public void setNoticeText(String noticeText) {
        // Stored text is read on the next showNotice call.
        this.noticeText = noticeText;
    }

    public void setCallBack(IUICallBack callBack) {
        // Without a callback, every user action that reports through it is dropped, because each
        // call site checks for null first.
        this.callBack = callBack;
    }

    /**
     * Receives the user's decisions from menus and pops: bids, move targets, profile views and
     * seat removals.
     */
    public interface IUICallBack {
        void onRemoveTyrantSeat(DateSeat dateSeat);

        void onRemoveSeat(DateSeat dateSeat);

        /**
         * seatIndex is the index the move pop passed to selectSeat.
         */
        void onMoveObjectSelected(int seatIndex);

        /**
         * @param time   竞价的时间
         * @param amount 竞价的数额
         */
        void onBid(int time, long amount);

        /**
         * For empty tyrant seat menus this receives the sponsor's user id from SponsorModel;
         * elsewhere it receives the seat occupant's id.
         */
        void onUserSelected(long userId);

        void onRemoveHostSeat(DateSeat dateSeat);
    }
    ////////////////////////////// Adapter 定义//////////////////////////////////////

    /**
     * 每个adapter都有一个独立的holder，里面保存的是需要绑定数据和
     * view的关系；整个过程是createView，bindView分离的思想
     */
    private class DateGuestAdapter extends BaseAdapter {
        /**
         * Finds the seat's view through findHolder. It starts the gender-tinted wave only when the
         * seat is speaking and not muted, and stops it otherwise. A seat without a resolvable view
         * is ignored.
         */
        public void refreshSeatState(DateSeat dateSeat) {
            ViewHolder holder = findHolder(dateSeat);
            if (holder != null) {
                if (dateSeat.isSpeaking() && !dateSeat.isMicOff()) {
                    holder.waveView.start();
                    holder.waveView.setCicleGender(dateSeat.getSex());
                } else {
                    holder.waveView.stop();
                }
            }
        }

        /**
         * Caches one seat view's children and stores itself as the view's tag, which getView and
         * findHolder read back. The same class serves grid items, while TyrantHolder and
         * HostHolder wrap the fixed seat views.
         */
        class ViewHolder {
            DateWave waveView;
            TextView charmText;
            View itemView;
            View divider;
            ImageView giftImage;
            ImageView badgeImage;
            CircleImageView avatarView;
            TextView seatNumberText;
            TextView nameText;
            TextView placeholderText;
            ImageView statusIcon;
            TextView seatLabel;
            View lockView;

            public ViewHolder(View v) {
                itemView = v;
                avatarView = v.findViewById(R.id.seat_avatar);
                avatarView.setBorderWidth(0);
                divider = v.findViewById(R.id.seat_number_bg);
                seatNumberText = v.findViewById(R.id.seat_number);
                nameText = v.findViewById(R.id.seat_name);
                placeholderText = v.findViewById(R.id.seat_placeholder);
                giftImage = v.findViewById(R.id.seat_hat);
                badgeImage = v.findViewById(R.id.seat_frame);
                statusIcon = v.findViewById(R.id.seat_status_icon);
                seatLabel = v.findViewById(R.id.seat_label);
                lockView = v.findViewById(R.id.seat_lock);
                waveView = v.findViewById(R.id.seat_wave);
                charmText = v.findViewById(R.id.seat_charm);
                v.setTag(this);
            }

            /**
             * 设置item的大小
             */
            public void setItemHeight() {
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                // The item height is half of the 3:4 seat area height: a 1080 px screen gives 1080
                // × 3 / 4 = 810, halved to 405 px.
                lp.height = (int) ((Global.screenWidth * 3 / 4.0f) / 2);
                itemView.setLayoutParams(lp);
            }

            public void reset() {
                // Returns an item to the empty look: hides charm, hat, number background, label,
                // lock and frame, stops the wave and shows the placeholder. Avatar, name and seat
                // number text are not changed here.
                if (itemView == null) return;
                charmText.setVisibility(View.GONE);
                giftImage.setVisibility(View.GONE);
                if (null != divider) divider.setVisibility(View.GONE);
                seatLabel.setVisibility(View.GONE);
                lockView.setVisibility(View.GONE);
                badgeImage.setVisibility(View.GONE);
                waveView.stop();
                placeholderText.setVisibility(View.VISIBLE);
            }

            public void bind(DateSeat item) {
                // A null item leaves the view unchanged. An empty seat goes through reset(), which
                // is the subclass version for the tyrant and host holders, and gets the empty
                // avatar.
                if (item != null) {
                    if (item.isEmpty()) {//空位
                        reset();
                        Glide.with(KKCommonApplication.getInstance()).load(R.drawable.date_empty_avatar).into(avatarView);
                    } else {
                        placeholderText.setVisibility(View.GONE);
                        // The hat shows only when all three conditions hold. The seat is stored as
                        // the hat image's plain tag, so hatClickListener knows which seat to bind.
                        if (item.hasHat && item.isHatShown() && item.getHat() != null) {
                            GlideUtil.loadImage(giftImage, item.getHat().imageUrl, null, (request) -> request.placeholder(R.drawable.date_hat_placeholder));
                            giftImage.setVisibility(View.VISIBLE);
                            giftImage.setTag(item);
                            giftImage.setOnClickListener(hatClickListener);
                        } else {
                            giftImage.setVisibility(View.GONE);
                        }
                        // A charm value of 0 or below hides the charm text.
                        if (item.charmValue > 0) {
                            charmText.setVisibility(View.VISIBLE);
                            charmText.setText(MeshowUtil.formatCharmValue(context, item.charmValue));
                        } else charmText.setVisibility(View.GONE);

                        // Frames are never drawn on the sponsor seat; the image is requested at 88
                        // by 72.
                        if (!item.isSponsor() && item.hasFrame() &&
                                item.getFrame() != null) {
                            GlideUtil.loadImageWithModifier(badgeImage, item.getFrame().imageUrl, (request) ->
                                    request.resize(88, 72));
                            badgeImage.setVisibility(View.VISIBLE);
                        } else badgeImage.setVisibility(View.GONE);

                        // The lock shows for a muted seat only until its choice is finished.
                        if (item.isMicOff() && !item.chooseFinished) {
                            lockView.setVisibility(View.VISIBLE);
                        } else lockView.setVisibility(View.GONE);

                        // Only layouts with a number background show the seat number. Sex value 1
                        // picks the boy styling and any other value the girl styling. The number
                        // is 1-based, so seatIndex 0 shows "1".
                        if (divider != null) {
                            seatNumberText.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.VISIBLE);
                            if (item.getSex() == 1) {
                                divider.setBackgroundResource(R.drawable.date_boy_number_bg);
                                seatNumberText.setTextColor(context.getResources().getColor(R.color.date_boy));
                            } else {
                                divider.setBackgroundResource(R.drawable.date_girl_number_bg);
                                seatNumberText.setTextColor(context.getResources().getColor(R.color.date_girl));
                            }
                            seatNumberText.setText("" + (item.seatIndex + 1));
                        }
                        // Sponsor and primary seats get the special name styling. Every name is
                        // shortened by Util.ellipsize with limit 4.
                        if (item.isSponsor() || item.isPrimarySeat()) {
                            nameText.setBackgroundResource(R.drawable.date_special_name_bg);
                            nameText.setTextColor(ContextCompat.getColor(context, R.color.date_special_name));
                        }
                        nameText.setText(Util.ellipsize(item.getNickName(), 4));
                        //文字指示器
                        if (item.chooseFinished) {
                            seatLabel.setVisibility(View.VISIBLE);
                            // After the choice finishes: a missing chosen seat shows the no-choice
                            // text, and an empty chosen seat hides the label. A shown sponsor gets
                            // the sponsor label with 5 dp side padding. Any other seat gets its
                            // 1-based number plus the suffix, e.g. seatIndex 2 gives "3" and the
                            // suffix. Padding is reset to zero because views are reused.
                            DateSeat beOnSeat = item.chosenSeat;
                            if (beOnSeat == null) {
                                seatLabel.setText(R.string.date_no_choice);
                            } else {
                                if (beOnSeat.isEmpty()) {
                                    seatLabel.setVisibility(View.GONE);
                                } else {
                                    if (SponsorModel.isSponsor(beOnSeat.getUserId()) && SponsorModel.isSponsorShown()) {
                                        seatLabel.setText(R.string.date_sponsor_label);
                                        seatLabel.setPadding(Util.dp2px(5), 0, Util.dp2px(5), 0);
                                    } else {
                                        seatLabel.setText((beOnSeat.seatIndex + 1) + context.getString(R.string.date_seat_suffix));
                                        seatLabel.setPadding(0, 0, 0, 0);
                                    }
                                }
                            }
                        } else {
                            seatLabel.setVisibility(View.GONE);
                        }
                        // 头像显示
                        GlideUtil.loadImageSized(context, item.getSex(),
                                Util.dp2px(60), item.getPortraitUrl(), avatarView);
                        // Same wave rule as refreshSeatState, applied on every full bind.
                        if (item.isSpeaking() && !item.isMicOff()) {
                            waveView.start();
                            waveView.setCicleGender(item.getSex());
                        } else {
                            waveView.stop();
                        }
                    }
                    //设置item
                    avatarView.setTag(R.id.date_seat_tag, item);
                    // Every non-null seat is tagged on the avatar. Only ordinary seats get avatar
                    // click and long-click listeners; the sponsor and host views use the click
                    // areas wired by their own holders.
                    if (!item.isSponsor() && !item.isPrimarySeat()) {
                        avatarView.setOnClickListener(avatarClickListener);
                        avatarView.setOnLongClickListener(avatarLongClickListener);
                    }
                }
            }
        }

        /**
         * Wraps tyrantView and routes its click area to tyrantClickListener. The wave's top gap is
         * the seat height minus dp2px(60) and dp2px(20); a 300 px seat with those calls returning
         * 120 and 40 gives 140.
         */
        class TyrantHolder extends ViewHolder {
            public View clickView;
            private ImageView crownImage;
            private ImageView cardImage;

            public TyrantHolder(View item) {
                super(item);
                clickView = item.findViewById(R.id.seat_click_area);
                clickView.setOnClickListener(tyrantClickListener);
                waveView.setTopGap(DateSeat.seatHeight - Util.dp2px(60) - Util.dp2px(20));
                cardImage = item.findViewById(R.id.seat_card_icon);
                crownImage = item.findViewById(R.id.seat_role_icon);
                crownImage.setBackgroundResource(R.drawable.date_tyrant_icon);
            }

            public View getItemView() {
                return itemView;
            }

            @Override
            public void reset() {
                super.reset();
                nameText.setVisibility(View.VISIBLE);
                placeholderText.setVisibility(View.GONE);
                // An empty sponsor seat keeps its name visible instead of the placeholder. With no
                // sponsor it shows the bid prompt in empty styling; otherwise it shows the
                // sponsor's shortened nickname in special styling.
                if (!SponsorModel.hasSponsor()) {
                    nameText.setBackgroundResource(R.drawable.date_empty_name_bg);
                    nameText.setTextColor(ContextCompat.getColor(context, R.color.date_empty_text));
                    nameText.setText(R.string.date_bid);
                } else {
                    nameText.setBackgroundResource(R.drawable.date_special_name_bg);
                    nameText.setTextColor(ContextCompat.getColor(context, R.color.date_special_name));
                    nameText.setText(Util.ellipsize(SponsorModel.getSponsorNickName(), 4));
                }
            }

            @Override
            public void bind(DateSeat item) {
                super.bind(item);
                // Tags the click area so tyrantClickListener can read the seat. Charm is always
                // hidden here, and the card icon shows only for an occupied seat.
                clickView.setTag(R.id.date_seat_tag, item);
                charmText.setVisibility(View.GONE);
                if (!item.isEmpty()) {
                    cardImage.setVisibility(View.VISIBLE);
                } else {
                    cardImage.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Same structure as TyrantHolder for hostView: hostClickListener on the click area, the
         * host icon, and the same wave gap.
         */
        class HostHolder extends ViewHolder {
            private ImageView cardImage;
            public View clickView;

            public HostHolder(View item) {
                super(item);
                clickView = itemView.findViewById(R.id.seat_click_area);
                clickView.setOnClickListener(hostClickListener);
                cardImage = item.findViewById(R.id.seat_role_icon);
                cardImage.setBackgroundResource(R.drawable.date_host_icon);
                waveView.setTopGap(DateSeat.seatHeight - Util.dp2px(60) - Util.dp2px(20));
            }

            public View getItemView() {
                return itemView;
            }

            @Override
            public void reset() {
                super.reset();
                // An empty host seat shows the host-empty text in the name line instead of the
                // placeholder.
                placeholderText.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                nameText.setBackgroundResource(R.drawable.date_empty_name_bg);
                nameText.setTextColor(ContextCompat.getColor(context, R.color.date_empty_text));
                nameText.setText(R.string.date_host_empty);
            }

            @Override
            public void bind(DateSeat item) {
                super.bind(item);
                // Tags the click area for hostClickListener and hides charm on the host seat,
                // whatever the seat's value.
                clickView.setTag(R.id.date_seat_tag, item);
                charmText.setVisibility(View.GONE);
            }
        }

        /**************************** 下面不是holder************************************/
        private GridView grid;
        private LayoutInflater inflater;
        private List<DateSeat> seats;
        /**
         * Maps a seat to its holder. Sponsor and primary seats use the fixed holders' views; other
         * seats take the grid child at seatIndex when the index is below getCount. Returns null
         * for null input, an out-of-range index, a missing child or an untagged view. For example,
         * with getCount at 8, seatIndex 8 gives null.
         */
        private ViewHolder findHolder(DateSeat dateSeat) {
            if(dateSeat == null) return null;
            View v;
            if (dateSeat.isSponsor()) {
                v = tyrantHolder.getItemView();
            } else if (dateSeat.isPrimarySeat()) {
                v = hostHolder.getItemView();
            } else {
                if (dateSeat.seatIndex < getCount()) {
                    v = grid.getChildAt(dateSeat.seatIndex);
                }else{
                    v = null;
                }
            }
            if (v != null && v.getTag() != null) {
                return (ViewHolder) v.getTag();
            }
            return null;
        }


        /**
         * Reads the seat from the plain tag set in bind, binds it to the shared hat pop and shows
         * that pop.
         */
        private View.OnClickListener hatClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateSeat dateSeat = (DateSeat) v.getTag();
                if (dateSeat == null) return;
                hatPop.bindSeat(dateSeat);
                hatPop.showPop();
            }
        };

        private View.OnLongClickListener avatarLongClickListener = new View.OnLongClickListener() {
            // Sends a move request with both user ids and both seat indexes, then closes the menu.
            private void sendInvite(DateSeat seat, DateSeat targetSeat, IosContextMenu menu, View view) {
                msgRequestor.requestMoveSeat(seat.getUserId(),
                        targetSeat.getUserId(), seat.seatIndex, targetSeat.seatIndex);
                menu.dismiss();
            }


            @Override
            public boolean onLongClick(View view) {
                // Opens a move menu only for an occupied seat (user id above 0), and only when the
                // user has manage permission or owns the room per roomInfo. The menu lists each
                // target from getMoveTargetSeats except the pressed seat, labelled with 1-based
                // numbers. Returning false otherwise leaves the long press unconsumed.
                DateSeat witOwnSeat = (DateSeat) view.getTag(R.id.date_seat_tag);
                boolean flg = DateSongIdentityModel.hasManagePermission() || (roomInfo != null && roomInfo.getUserId() == MeshowSetting.getInstance().getUserId());

                if (witOwnSeat != null && flg && witOwnSeat.getUserId() > 0) {
                    IosContextMenu menu = new IosContextMenu(context);
                    menu.setTitle(Util.getString(R.string.date_move_title), Util.dp2px(20));
                    List<DateSeat> dateSeats = uiListener.getMoveTargetSeats();
                    for (DateSeat dateSeat : dateSeats) {
                        if (dateSeat != null && !dateSeat.equals(witOwnSeat)) {//不是自己的
                            menu.addTextItem(Util.getFormatString(R.string.date_move_to_seat, dateSeat.seatIndex + 1), (listener) ->
                                    sendInvite(witOwnSeat, dateSeat, menu, listener));
                        }
                    }
                    menu.show();
                    return true;
                }
                return false;
            }
        };

        private View.OnClickListener avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty seat requests a seat and logs its 1-based number. The user's own seat
                // opens a menu with frame, profile and remove. Anyone else's seat opens that
                // profile directly.
                Object tag = view.getTag(R.id.date_seat_tag);
                if (tag == null) return;
                DateSeat dateSeatItem = (DateSeat) tag;
                if (dateSeatItem.isEmpty()) {
                    requestSit();
                    MeshowUtilActionEvent.postParamList("300", "30067",
                            String.valueOf(dateSeatItem.seatIndex + 1));
                } else {
                    DateSeat tempSeat = (DateSeat) tag;
                    if (tempSeat.getUserId() == CommonSetting.getInstance().getUserId()) {
                        IosContextMenu menu = new IosContextMenu(context);
                        menu.addItemFromResource(R.string.date_frame, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The frame pop is created on first use and shared with the host
                                // seat menu.
                                if (framePop == null) {
                                    framePop = new DateFramePop(context, popStack);
                                }
                                framePop.bindSeat(tempSeat);
                                framePop.showPop();
                                menu.dismiss();
                            }
                        });

                        menu.addItemFromResource(R.string.date_view_user, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (null != callBack) {
                                            callBack.onUserSelected(tempSeat.getUserId());
                                        }
                                        menu.dismiss();
                                        MeshowUtilActionEvent.postParamList("300",
                                                "30068", String.valueOf(tempSeat.getUserId()));
                                    }
                                })
                                .addItem(R.string.date_remove, R.color.date_menu_highlight, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (null != callBack) callBack.onRemoveSeat(tempSeat);
                                        menu.dismiss();
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                        menu.show();
                    } else {
                        if (null != callBack) {
                            callBack.onUserSelected(tempSeat.getUserId());
                        }
                        MeshowUtilActionEvent.postParamList("300",
                                "30068", String.valueOf(tempSeat.getUserId()));
                    }
                }
            }
        };

        private View.OnClickListener tyrantClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag(R.id.date_seat_tag);
                if (tag == null) return;
                DateSeat dateSeatItem = (DateSeat) tag;
                // The seat is empty and the current user is the sponsor. If already seated or
                // holding the tyrant seat, the user sees the sponsor tip with a profile entry;
                // otherwise requestSitDown asks for the tyrant seat.
                if (dateSeatItem.isEmpty()) {
                    if (SponsorModel.isSelfSponsor()) {
                        if (uiListener.isSelfSeated() || uiListener.isSelfTyrant()) {
                            IosContextMenu menu = new IosContextMenu(context);
                            menu.addTextItem(SponsorModel.getSponsorTip(), null);
                            menu.addItemFromResource(R.string.date_view_user, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != callBack)
                                        callBack.onUserSelected(SponsorModel.getSponsorUserId());
                                    menu.dismiss();
                                    MeshowUtilActionEvent.postParamList("300",
                                            "30068", String.valueOf(dateSeatItem.getUserId()));
                                }
                            });
                            menu.show();
                        } else {
                            requestSitDown((DateSeat) tag);
                        }
                    } else {
                        // The seat is empty and the user is not the sponsor. With no sponsor the
                        // menu offers only bidding; otherwise it shows the tip, bidding and the
                        // sponsor's profile.
                        if (!SponsorModel.hasSponsor()) {
                            IosContextMenu menu = new IosContextMenu(context);
                            menu.addItemFromResource(R.string.date_bid, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    menu.dismiss();
                                    showBidPop();
                                }
                            });
                            menu.show();
                        } else {
                            IosContextMenu menu = new IosContextMenu(context);
                            menu.addTextItem(SponsorModel.getSponsorTip(), null);
                            menu.addItemFromResource(R.string.date_bid, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    menu.dismiss();
                                    showBidPop();
                                }
                            });
                            menu.addItemFromResource(R.string.date_view_sponsor, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != callBack)
                                        callBack.onUserSelected(SponsorModel.getSponsorUserId());
                                    menu.dismiss();
                                    MeshowUtilActionEvent.postParamList("300",
                                            "30068", String.valueOf(dateSeatItem.getUserId()));
                                }
                            }).show();
                        }
                    }
                } else {
                    // The seat is occupied and the tip is always shown. Non-sponsors may bid or
                    // view the occupant. The sponsor may view the occupant or remove them through
                    // onRemoveTyrantSeat.
                    boolean isSponsor = SponsorModel.isSelfSponsor();
                    IosContextMenu menu = new IosContextMenu(context);
                    menu.addTextItem(SponsorModel.getSponsorTip(), null);
                    if (!isSponsor) {//如果不是发起者
                        menu.addItemFromResource(R.string.date_bid, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menu.dismiss();
                                showBidPop();
                            }
                        });
                        menu.addItemFromResource(R.string.date_view_sponsor, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != callBack)
                                    callBack.onUserSelected(dateSeatItem.getUserId());
                                menu.dismiss();
                                MeshowUtilActionEvent.postParamList("300",
                                        "30068", String.valueOf(dateSeatItem.getUserId()));
                            }
                        });
                    } else {
                        menu.addItemFromResource(R.string.date_view_user, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != callBack)
                                    callBack.onUserSelected(dateSeatItem.getUserId());
                                menu.dismiss();
                                MeshowUtilActionEvent.postParamList("300",
                                        "30068", String.valueOf(dateSeatItem.getUserId()));
                            }
                        });
                        menu.addItem(R.string.date_remove, R.color.date_menu_highlight, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != callBack)
                                    callBack.onRemoveTyrantSeat(dateSeatItem);
                                menu.dismiss();
                            }
                        });
                    }
                    menu.show();
                }
            }
        };

        private View.OnClickListener hostClickListener = new View.OnClickListener() {
            // Forwards the occupant's id when a callback is set, closes the menu and logs the view
            // event with that id.
            private void selectUser(DateSeat seat, IosContextMenu menu, View v) {
                if (callBack != null) {
                    callBack.onUserSelected(seat.getUserId());
                }
                menu.dismiss();
                MeshowUtilActionEvent.postParamList("300",
                        "30068", String.valueOf(seat.getUserId()));
            }

            @Override
            public void onClick(View view) {
                Object tag = view.getTag(R.id.date_seat_tag);
                if (tag == null) return;
                DateSeat seat = (DateSeat) tag;
                // An empty host seat goes through onBidRequest, which requests the host seat. For
                // an occupied seat, managers get a frame, profile and remove menu; others open the
                // profile directly, and the event is logged only when a callback is set.
                if (seat.isEmpty()) {
                    if (uiListener.isOperationDisabled()) return;
                    onBidRequest(seat);
                } else {
                    if (DateSongIdentityModel.hasManagePermission()) {
                        IosContextMenu menu = new IosContextMenu(context);
                        menu.addItemFromResource(R.string.date_frame,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (framePop == null) {
                                            framePop = new DateFramePop(context, popStack);
                                        }
                                        framePop.bindSeat(seat);
                                        framePop.showPop();
                                        menu.dismiss();
                                    }
                                })
                                .addItemFromResource(R.string.date_view_user, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        selectUser(seat, menu, v);
                                    }
                                })
                                .addItem(R.string.date_remove, R.color.date_menu_highlight,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (callBack != null)
                                                    callBack.onRemoveHostSeat(seat);
                                                menu.dismiss();
                                            }
                                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        menu.show();
                    } else {
                        if (callBack != null) {
                            callBack.onUserSelected(seat.getUserId());
                            MeshowUtilActionEvent.postParamList("300",
                                    "30068", String.valueOf(seat.getUserId()));
                        }
                    }
                }
            }
        };

        /**
         * Fixed holders for the views outside the grid, created in the constructor and rebound on
         * every notifyDataSetChanged.
         */
        private HostHolder hostHolder;
        private TyrantHolder tyrantHolder;

        /**
         * @param grid    具体显示的grid
         */
        public DateGuestAdapter(Context context, List<DateSeat> seats, GridView grid) {
            // Keeps a reference to the given list, so later changes to it appear on the next
            // notifyDataSetChanged.
            this.seats = seats;
            this.inflater = LayoutInflater.from(context);
            this.grid = grid;
            tyrantHolder = new TyrantHolder(tyrantView);
            hostHolder = new HostHolder(hostView);
        }

        private void stopAllWaves() {
            // Walks the first getCount seats and stops the wave of each holder findHolder can
            // resolve.
            for (int i = 0; i < getCount(); i++) {
                ViewHolder holder = findHolder(getItem(i));
                if (holder != null) {
                    holder.waveView.stop();
                }
            }
        }

        protected void onBidRequest(DateSeat dateSeat) {
            // Applies the operation, null and stealth guards, then requests the host seat and logs
            // an event.
            if (uiListener.isOperationDisabled()) return;
            if (dateSeat == null) return;
            if (CommonSetting.getInstance().isStealth()) {
                Util.showToast(context.getString(R.string.date_stealth_tip));
                return;
            }
            msgRequestor.requestHostSeat();
            MeshowUtilActionEvent.postSimple("300", "30061");
        }

        public void refreshSeat(DateSeat dateSeat) {
            // Used for single-seat updates; unlike notifyDataSetChanged, it rebinds only the
            // holder findHolder resolves.
            ViewHolder holder = findHolder(dateSeat);
            if (holder != null) {
                holder.bind(dateSeat);
            }
        }

        public void bindWinner(DateSeat tyrant) {
            // Binding goes to the fixed tyrant holder directly, whatever the seat's flags.
            tyrantHolder.bind(tyrant);
            if (tyrant != null) {
                bidSuccess.showMessage(tyrant.getNickName());
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // The base call makes the grid request its items again. The sponsor and primary seat
            // views are not grid items, so the whole list is scanned and they are rebound here.
            super.notifyDataSetChanged();
            for (DateSeat seat : seats) {
                if (seat != null) {
                    if (seat.isSponsor()) {
                        tyrantHolder.bind(seat);
                    } else if (seat.isPrimarySeat()) {
                        hostHolder.bind(seat);
                    }
                }
            }
        }

        @Override
        public int getCount() {
            // The grid shows the list minus the seats held by the fixed views. With 10 seats, it
            // shows 8 when both tyrant and host seats are non-null, 9 when only one is, and 10
            // when neither is.
            if (uiListener.getTyrantSeat() == null && uiListener.getHostSeat() == null) {
                return seats.size();
            } else if (uiListener.getTyrantSeat() != null && uiListener.getHostSeat() != null) {
                return seats.size() - 2;
            } else {
                return seats.size() - 1;
            }
        }

        @Override
        public DateSeat getItem(int position) {
            // Indexes the list directly, so position must be within seats.
            return seats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void postStopWaves() {
            // Defers stopAllWaves through runOnMain so the wave views are touched from the main
            // thread.
            runOnMain(() -> stopAllWaves());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            DateSeat item = seats.get(position);
            // On first use of a slot the item is inflated, its holder is created (which tags the
            // view), and its height is fixed. Later calls reuse the tagged holder and only rebind
            // seats.get(position).
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.date_guest_item, parent, false);
                holder = new ViewHolder(convertView);
                holder.setItemHeight();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(item);
            return convertView;
        }

        protected void requestSitDown(DateSeat dateSeat) {
            // After the operation, null and stealth guards, it also stops users who are already
            // seated or hold the tyrant seat, before requesting the tyrant seat.
            if (uiListener.isOperationDisabled()) return;
            if (dateSeat == null)
                return;
            if (CommonSetting.getInstance().isStealth()) {
                Util.showToast(context.getString(R.string.date_stealth_tip));
                return;
            }
            if (uiListener.isSelfSeated() || uiListener.isSelfTyrant()) return;
            msgRequestor.requestTyrantSeat();
        }

    }
}
