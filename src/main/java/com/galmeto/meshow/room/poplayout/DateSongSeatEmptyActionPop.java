/*
 * Builds the action sheet for an empty seat in a date-song room, forwarding taps to
 * IDateSongSeatEmptyPopListener. The constructor inflates the layout and wires four buttons.
 * setSeat then supplies the seat and decides whether the free-seat button shows. The free-seat,
 * invite and lock handlers pass the seat or its index to the listener and do nothing until a seat
 * is set. Cancel only dismisses the pop window.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongIdentityModel;

public class DateSongSeatEmptyActionPop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;
    /**
     * The caller passes this id in, and setSeat compares it with the logged-in user to decide the
     * free-seat button.
     */
    private long userId;
    private TextView freeSeatButton;
    private TextView inviteButton;
    private TextView lockButton;
    private TextView cancelButton;

    private IDateSongSeatEmptyPopListener listener;
    private DateSeat seat;

    public interface IDateSongSeatEmptyPopListener {
        void onTakeSeat(DateSeat seat);
        void onClearSeat(int seatIndex);
        void onLockSeat(int seatIndex);
    }

    public DateSongSeatEmptyActionPop(Context context, long userId, IDateSongSeatEmptyPopListener listener) {
        this.context = context;
        this.listener = listener;
        this.userId = userId;
        rootView = LayoutInflater.from(context).inflate(R.layout.〇〇, null);
        initViews();
    }

    @Override
    public int getAnimStyle() {
        return R.style.oo0〇OO〇O8;
    }

    public void setSeat(DateSeat seat, boolean isSeatReserved) {
        this.seat = seat;
        // Free-seat is hidden when any of three conditions holds: this userId is the logged-in
        // user, DateSongIdentityModel.isSelfIdentity() is true, or the caller marks the seat
        // reserved. Example: another user's id, a false identity check and isSeatReserved false
        // leave it visible.
        if (userId == CommonSetting.getInstance().getUserId() || DateSongIdentityModel.isSelfIdentity() || isSeatReserved) {
            freeSeatButton.setVisibility(View.GONE);
        } else {
            freeSeatButton.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        freeSeatButton = rootView.findViewById(R.id.〇〇8o8O00);
        freeSeatButton.setOnClickListener(v -> onClearSeatClick(v));

        inviteButton = rootView.findViewById(R.id.〇80〇OOO8);
        inviteButton.setOnClickListener(v -> onInviteClick(v));

        lockButton = rootView.findViewById(R.id.o〇88o08〇8);
        lockButton.setOnClickListener(v -> onLockClick(v));

        cancelButton = rootView.findViewById(R.id.〇o8〇0);
        cancelButton.setOnClickListener(v -> onCancelClick(v));

    }

    private void onClearSeatClick(View v) {
        if (listener != null && seat != null) {
            listener.onClearSeat(seat.seatIndex);
        }
    }

    private void onCancelClick(View v) {
        KKNullCheck.ifNotNull(getPopWindow(), PopupWindow::dismiss);
    }

    private void onInviteClick(View v) {
        if (listener != null && seat != null) {
            // The invite button forwards the whole seat to onTakeSeat, while the free-seat and
            // lock buttons pass only seatIndex.
            listener.onTakeSeat(seat);
        }
    }

    private void onLockClick(View v) {
        if (listener != null && seat != null) {
            listener.onLockSeat(seat.seatIndex);
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        // Returns a transparent drawable through ResourcesCompat, using the context stored by the
        // constructor.
        return ResourcesCompat.getDrawable(context.getResources(), android.R.color.transparent,null);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }
}
