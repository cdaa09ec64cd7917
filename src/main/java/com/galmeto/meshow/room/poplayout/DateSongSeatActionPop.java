/*
 * Builds the action sheet for an occupied seat in a date-song room and turns each button press
 * into a call on IDateSongSeatActionPopListener. The main constructor chains to the view
 * constructor to keep the inflated root, then stores the listener and flags and looks up the
 * buttons. setSeat supplies the seat that every handler reads. getView refreshes the button
 * visibility and labels from that seat through updateButtons each time the view is fetched. The
 * cancel button only dismisses the pop window.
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

public class DateSongSeatActionPop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;

    private TextView userButton;
    private TextView inviteButton;
    private TextView lockButton;
    private TextView viewProfileButton;
    private TextView actionButton;
    private TextView freeSeatButton;
    private TextView cancelButton;

    private IDateSongSeatActionPopListener listener;
    /**
     * Every handler reads this seat. All of them except the action button do nothing while it is
     * null.
     */
    private DateSeat seat;
    private boolean showViewProfile;
    private long userId;

    public interface IDateSongSeatActionPopListener {
        void onUserSelected(long userId);
        void onSeatLockChanged(long userId, int lockStatus, int actionType);
        void onClearSeat(int seatIndex);
        void onActionRequested(DateSeat seat);
        void onInviteSeat(DateSeat seat);
        void onProfileRequested(long userId);
    }

    public DateSongSeatActionPop(Context context, long userId, IDateSongSeatActionPopListener listener, boolean showViewProfile) {
        // Chaining first sets rootView, which initViews needs to look buttons up.
        this(LayoutInflater.from(context).inflate(R.layout.〇o〇0O〇0O, null));
        this.context = context;
        this.listener = listener;
        this.userId = userId;
        this.showViewProfile = showViewProfile;
        initViews();
    }

    /**
     * Stores only the root view. Context, listener and buttons are set by the other constructor
     * after it chains here.
     */
    public DateSongSeatActionPop(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public int getAnimStyle() {
        return R.style.oo0〇OO〇O8;
    }

    public void setSeat(DateSeat seat) {
        this.seat = seat;
    }

    public void setProfileButtonVisible(boolean visible) {
        // This check covers a pop built only from a view, where initViews never ran.
        if (viewProfileButton != null) {
            viewProfileButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void updateButtons() {
        // With no seat set, the buttons keep their previous state.
        if (seat == null) {
            return;
        }

        // A secondary seat hides the invite and free-seat buttons. Any other seat shows them
        // again, so reusing the pop for a different seat resets them.
        if (seat.isSecondarySeat()) {
            inviteButton.setVisibility(View.GONE);
            freeSeatButton.setVisibility(View.GONE);
        } else {
            inviteButton.setVisibility(View.VISIBLE);
            freeSeatButton.setVisibility(View.VISIBLE);
        }

        // The label depends only on whether lockStatus equals 1. Any other value takes the second
        // label.
        if (seat.lockStatus == 1) {
            lockButton.setText(R.string.Oo);
        } else {
            lockButton.setText(R.string.〇OO〇〇〇0);
        }

        // Compares the seated user with the logged-in user from CommonSetting to pick the action
        // label.
        if (seat.getUserId() == CommonSetting.getInstance().getUserId()) {
            actionButton.setText(R.string.〇0oo0〇o);
        } else {
            actionButton.setText(R.string.o〇0〇OoO);
        }
    }

    private void onViewProfileClick(View v) {
        if (listener != null && seat != null) {
            listener.onProfileRequested(seat.getUserId());
        }
    }

    private void onActionClick(View v) {
        // Unlike the other handlers, this one does not check seat, so the listener may receive
        // null.
        if (listener != null) {
            listener.onActionRequested(seat);
        }
    }

    private void onClearSeatClick(View v) {
        if (listener != null && seat != null) {
            listener.onClearSeat(seat.seatIndex);
        }
    }

    private void initViews() {
        userButton = rootView.findViewById(R.id.〇088〇O);
        userButton.setOnClickListener(v -> onUserClick(v));

        inviteButton = rootView.findViewById(R.id.〇〇o);
        inviteButton.setOnClickListener(v -> onInviteClick(v));

        lockButton = rootView.findViewById(R.id.〇〇0);
        lockButton.setOnClickListener(v -> onLockClick(v));

        viewProfileButton = rootView.findViewById(R.id.O〇00);
        // The constructor flag sets the initial visibility; setProfileButtonVisible can change it
        // later.
        viewProfileButton.setVisibility(showViewProfile ? View.VISIBLE : View.GONE);
        viewProfileButton.setOnClickListener(v -> onViewProfileClick(v));

        actionButton = rootView.findViewById(R.id.Oo〇8〇o);
        actionButton.setOnClickListener(v -> onActionClick(v));

        freeSeatButton = rootView.findViewById(R.id.〇〇o0〇Oo8);
        freeSeatButton.setOnClickListener(v -> onClearSeatClick(v));

        cancelButton = rootView.findViewById(R.id.〇o8〇0);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KKNullCheck.ifNotNull(getPopWindow(), PopupWindow::dismiss);
            }
        });
    }

    private void onUserClick(View v) {
        if (seat != null && listener != null) {
            listener.onUserSelected(seat.getUserId());
        }
    }

    private void onLockClick(View v) {
        if (seat == null || listener == null) {
            return;
        }

        // actionType is 1 for a primary seat, 2 for a secondary seat and 0 otherwise; primary is
        // tested first. The new lock state flips 1 to 0 and anything else to 1. Example: a
        // secondary seat with lockStatus 0 sends (userId, 1, 2).
        int status = seat.isPrimarySeat() ? 1 : (seat.isSecondarySeat() ? 2 : 0);
        listener.onSeatLockChanged(seat.getUserId(), seat.lockStatus == 1 ? 0 : 1, status);
    }

    private void onInviteClick(View v) {
        if (seat == null || listener == null) {
            return;
        }

        listener.onInviteSeat(seat);
    }

    @Override
    public View getView() {
        // Refreshing here matches the labels to the latest setSeat each time the view is fetched.
        // A setSeat made after that needs an explicit updateButtons call.
        updateButtons();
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
        return ResourcesCompat.getDrawable(context.getResources(), android.R.color.transparent, null);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }
}
