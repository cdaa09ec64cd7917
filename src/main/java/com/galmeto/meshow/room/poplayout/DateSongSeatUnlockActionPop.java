/*
 * Shows an action sheet for one date seat, with unlock, assign, lock and cancel buttons. The view
 * and the click handlers are set up in the constructor, but unlock, assign and lock do nothing
 * until bindSeat supplies a seat and while no listener is given. Unlock and lock pass the seat's
 * position to the listener, and assign passes the whole seat. Cancel dismisses the popup window if
 * there is one. bindSeat also decides whether the lock button is shown.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongIdentityModel;

public class DateSongSeatUnlockActionPop extends RoomPopableWithWindow {
    private Context context;
    private View rootView;
    private TextView unlockButton;
    private TextView assignButton;
    private TextView lockButton;
    private TextView cancelButton;
    private IDateSongSeatUnlockActionPopListener listener;
    /**
     * bindSeat compares this with the logged-in user id from CommonSetting.
     */
    private long currentUserId;
    private DateSeat seat;

    public interface IDateSongSeatUnlockActionPopListener {
        void onUnlock(int seatId);
        void onAssign(DateSeat seat);
        void onLock(int seatId);
    }

    public DateSongSeatUnlockActionPop(Context context, long currentUserId, IDateSongSeatUnlockActionPopListener listener) {
        this.context = context;
        this.listener = listener;
        this.currentUserId = currentUserId;
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_date_song_seat_unlock_action, null);
        initButtons();
    }

    private void initButtons() {
        unlockButton = rootView.findViewById(R.id.unlock);
        unlockButton.setOnClickListener((v) -> {onUnlockClicked(v);});
        assignButton = rootView.findViewById(R.id.assign);
        assignButton.setOnClickListener((v) -> {onAssignClicked(v);});
        lockButton = rootView.findViewById(R.id.lock);
        lockButton.setOnClickListener((v) -> {onLockClicked(v);});
        cancelButton = rootView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener((v) -> {onCancelClicked(v);});
    }

    private void onUnlockClicked(View view) {
        // Clicking does not close the popup here; only cancel dismisses it.
        if (listener != null && seat != null) {
            listener.onUnlock(seat.position);
        }
    }

    private void onCancelClicked(View view) {
        // Dismisses only when getPopWindow returns a window; otherwise nothing happens.
        KKNullCheck.ifNotNull(getPopWindow(), window -> { window.dismiss(); });
    }

    private void onAssignClicked(View view) {
        if (listener != null && seat != null) {
            listener.onAssign(seat);
        }
    }

    private void onLockClicked(View view) {
        if (listener != null && seat != null) {
            listener.onLock(seat.position);
        }
    }

    public void bindSeat(DateSeat seat, boolean isSeated) {
        this.seat = seat;
        // Lock is hidden if any one holds: currentUserId is the logged-in user, isSelfIdentity is
        // true, or isSeated is true. For another user with isSelfIdentity false and isSeated
        // false, it is shown.
        if ((currentUserId == CommonSetting.getInstance().getUserId()) || DateSongIdentityModel.isSelfIdentity() || isSeated) {
            lockButton.setVisibility(View.GONE);
        } else {
            lockButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // Height wraps the buttons instead of using a fixed size.
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public Drawable getBackground() {
        return ResourcesCompat.getDrawable(context.getResources(), android.R.color.transparent, null);
    }

    @Override
    public boolean isOutsideTouchable2() {
        return true;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_animation;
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
    public boolean isShowing2() {
        return true;
    }
}
