/*
 * Drives the bottom bar of the date song room: the seat entry, the mic button, the pia identity
 * pop, the wish button and the emoji pop. Every pop goes through the shared RoomPopStack and is
 * shown at the bottom. Seat and mic actions reach DateSongMsgRequestor only while the line
 * listener reports the bar unlocked. inputOpened is set by onKKStateEvent and cleared by
 * onSwitchOut, and it decides whether a seat change first asks for confirmation and ends the
 * current live. seatStatus, set by updateMicCount and resetMicState, picks what a mic tap does,
 * and the mic UI is left untouched when this bar's userId is the logged-in user.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSongMsgRequestor;
import com.galmeto.meshow.room.UI.vert.mgr.date.HostModel;
import com.galmeto.meshow.room.poplayout.DateSongPiaIdentityPop;
import com.galmeto.meshow.room.poplayout.DateSongSeatPop;
import com.galmeto.meshow.room.poplayout.MetaDateEmojiPop;
import com.galmeto.meshow.room.poplayout.VertCateBottomMorePop;

import java.util.ArrayList;

public class DateSongBottomLineManager extends DateBottomLineManager implements IDateBottomManager {

    private final RelativeLayout seatLayout;
    private final ImageView songImage;
    private final DateSongSeatPop seatPop;
    private final DateSongMsgRequestor msgRequestor;
    /**
     * True between onKKStateEvent and onSwitchOut. While it is true, requestSeatChange asks for
     * confirmation and calls requestEndLive instead of requestStartLive.
     */
    private boolean inputOpened = false;
    /**
     * The same stack that was handed to the base class, kept here for pushing and dismissing this
     * bar's pops.
     */
    private final RoomPopStack popStack2;
    private MetaDateEmojiPop emojiPop;
    private View normalBottomView;
    private View piaView;
    private DateSongPiaIdentityPop piaIdentityPop;
    protected ICommonAction commonAction;
    private ImageView actionImage;
    /**
     * 0 means no mic applied for, and the button shows the apply text. updateMicCount sets 1.
     * onMicButtonClick also handles 2, which leaves the seat.
     */
    private int seatStatus = 0;
    private RelativeLayout micLayout;
    private final ImageView micImage;
    private final TextView micText;
    /**
     * The same listener passed to the base class, kept with its date-bar type so its date
     * callbacks can be called without a cast.
     */
    private RoomListener.DateBottomLineClickListener clickListener4;

    public DateSongBottomLineManager(Context context, View parentView, ICommonAction commonAction, RoomListener.DateBottomLineClickListener listener, RoomPopStack popStack, DateSongMsgRequestor msgRequestor) {
        super(context, parentView, listener, popStack);
        popStack2 = popStack;
        this.msgRequestor = msgRequestor;
        this.commonAction = commonAction;
        this.clickListener4 = listener;
        songImage = parentView.findViewById(R.id.date_song_seat_tip);
        seatPop = new DateSongSeatPop(context, msgRequestor, popStack);
        seatLayout = parentView.findViewById(R.id.date_song_seat_layout);
        seatLayout.setOnClickListener(this::onSeatLayoutClick);
        // Tapping the select button reports a date-bottom tap to the listener.
        selectButton.setOnClickListener(v -> clickListener4.onDateBottomTap());

        micLayout = parentView.findViewById(R.id.date_song_mic_layout);
        micImage = parentView.findViewById(R.id.date_song_mic_image);
        micText = parentView.findViewById(R.id.date_song_mic_text);
        micLayout.setOnClickListener(this::onMicLayoutClick);
        // Binds the normal bottom, pia and wish views. Those fields stay null until this runs, so
        // the show and hide methods that use them rely on the constructor having finished.
        initToggleButton();
    }

    private void onMicLayoutClick(View view) {
        onMicButtonClick();
    }

    /**
     * The callback hears true before the end-live request is sent for the chosen seat. The dialog
     * argument is not used.
     */
    private void confirmSeatChange(Callback1<Boolean> callback, int seatIndex, KKDialog kkDialog) {
        if (callback != null) {
            callback.invoke(true);
        }
        msgRequestor.requestEndLive(seatIndex);
    }

    private void onPiaClick(View view) {
        showPiaPop();
    }

    private void onWishClick(View view) {
        // Wish taps are dropped while the listener exists and reports the bar locked, and also
        // when there is no listener.
        if (lineListener != null && !lineListener.isBottomLineLocked()) {
            ((RoomListener.DateBottomLineClickListener) lineListener).onWishClick();
        }
    }

    private void onSeatLayoutClick(View view) {
        // Hides the seat tip image before opening the seat pop at the bottom.
        songImage.setVisibility(View.GONE);
        popStack2.pushPopable(seatPop);
        popStack2.showAtGravityOnly(Gravity.BOTTOM);
    }

    public void requestSeat(int seatTarget) {
        // Seat requests from outside pass no callback, so a confirmed change only sends the
        // end-live request.
        requestSeatChange(seatTarget, null);
    }

    public boolean isCurrentUser() {
        // Compares this bar's userId with the logged-in user's id from CommonSetting.
        return this.userId == CommonSetting.getInstance().getUserId();
    }

    public void hideMicLayout() {
        if (!isCurrentUser()) {
            micLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only for another user while the local user is not the host. The count is capped for
     * display: 42 shows as "42", and 150 shows as "99+".
     */
    public void updateMicCount(int count) {
        if (!isCurrentUser()) {
            if (!HostModel.isSelfHost()) {
                seatStatus = 1;
                micText.setBackgroundResource(R.drawable.date_song_mic_selected_bg);
                micText.setTextColor(ContextCompat.getColor(context, R.color.date_song_mic_selected_text));
                micImage.setSelected(true);
                if (count > 99) {
                    micText.setText(context.getString(R.string.date_song_mic_count, "99+"));
                } else {
                    micText.setText(context.getString(R.string.date_song_mic_count, String.valueOf(count)));
                }
            }
        }
    }

    @Override
    public void onKKStateEvent() {
        super.onKKStateEvent();
        // Marks input as opened, then closes the "more" pop only if it is the top pop and is
        // showing.
        inputOpened = true;
        if (popStack2.getCurrentPopable() instanceof VertCateBottomMorePop
                && popStack2.isCurrentShowing()) {
            popStack2.dismissCurrent();
        }
    }

    /**
     * The emoji pop and its listener are built once and reused.
     */
    public void showEmojiPop(boolean isSelected) {
        if (emojiPop == null) {
            emojiPop = new MetaDateEmojiPop(context, commonAction, new MetaDateEmojiPop.Listener() {
                @Override
                public void onTabClicked() {
                    if (clickListener4 != null) {
                        clickListener4.onDateBottomTap();
                    }
                }

                @Override
                public void onCloseClicked() {
                    // On close, the host asks for the song seats again and anyone else leaves
                    // their seat; then the top pop is dismissed.
                    if (HostModel.isSelfHost()) {
                        if (msgRequestor != null) {
                            msgRequestor.requestSongSeats();
                        }
                    } else {
                        if (msgRequestor != null) {
                            msgRequestor.requestUserSeatLeave();
                        }
                    }

                    if (popStack2 != null) {
                        popStack2.dismissCurrent();
                    }
                }
            });
        }
        if (popStack2 != null) {
            popStack2.pushPopable(emojiPop);
            popStack2.showAtGravityOnly(Gravity.BOTTOM);
        }
        // The emoji list and the tab state are set again on every show, after the pop has been
        // pushed.
        emojiPop.setEmojis(DownloadAndZipManager.getInstance().getEmojiList());
        emojiPop.setTabSelected(isSelected);
    }

    public void showNormalBottom() {
        // showNormalBottom and showBottomBar swap the select button and the normal bottom view
        // against each other.
        selectButton.setVisibility(View.GONE);
        normalBottomView.setVisibility(View.VISIBLE);
    }

    public void hidePiaPop() {
        // Dismisses the pia pop only when it is the top pop and is showing, then always hides the
        // pia entry view.
        if (popStack2.getCurrentPopable() instanceof DateSongPiaIdentityPop
                && popStack2.isCurrentShowing()) {
            popStack2.dismissCurrent();
        }
        piaView.setVisibility(View.GONE);
    }

    @Override
    public void onSwitchOut() {
        super.onSwitchOut();
        this.inputOpened = false;
        // Also hides the mic layout, which only takes effect for another user.
        hideMicLayout();
    }

    @Override
    public void selectButtonOn() {
        super.selectButtonOn();
        // Mirrors selectButtonOff: turning the select button on clears the emoji pop's tab.
        if(emojiPop != null){
            emojiPop.deselectTab();
        }
    }

    public void showBottomBar() {
        selectButton.setVisibility(View.VISIBLE);
        normalBottomView.setVisibility(View.GONE);
    }

    @Override
    protected void initToggleButton() {
        normalBottomView = parentView.findViewById(R.id.date_song_normal_bottom);
        normalBottomView.setOnClickListener(clickListener);

        piaView = parentView.findViewById(R.id.date_song_pia);
        piaView.setOnClickListener(this::onPiaClick);

        actionImage = parentView.findViewById(R.id.date_song_wish);
        actionImage.setOnClickListener(this::onWishClick);
    }

    public void hideSeatViews() {
        seatLayout.setVisibility(View.GONE);
        songImage.setVisibility(View.GONE);
    }

    public void showPiaView() {
        piaView.setVisibility(View.VISIBLE);
    }

    public void showSongImage() {
        songImage.setVisibility(View.VISIBLE);
    }

    public void showMicLayout() {
        if (!isCurrentUser()) {
            micLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideSeatLayout() {
        // The same top-and-showing check as hidePiaPop, applied to the seat pop, followed by
        // hiding both seat views.
        if (popStack2.getCurrentPopable() instanceof DateSongSeatPop
                && popStack2.isCurrentShowing()) {
            popStack2.dismissCurrent();
        }
        seatLayout.setVisibility(View.GONE);
        songImage.setVisibility(View.GONE);
    }

    public void setSeats(ArrayList<DateSeat> seatList) {
        // Other seats go to the seat pop's separate list; updateSeats fills the main seats.
        seatPop.setOtherSeats(seatList);
    }

    public void showSeatLayout() {
        seatLayout.setVisibility(View.VISIBLE);
    }

    public void showPiaPop() {
        if (piaIdentityPop == null) {
            piaIdentityPop = new DateSongPiaIdentityPop(context, popStack2);
        }
        // Pushes the pia pop, loads the role config for this bar's userId, and only then positions
        // the stack at the bottom.
        popStack2.setStackOptions(true, false).show(piaIdentityPop);
        piaIdentityPop.loadRoleConfig(this.userId);
        popStack2.showAtGravityOnly(Gravity.BOTTOM);
    }

    public void requestSeatChange(int seatIndex, Callback1<Boolean> callback) {
        // The request needs an unlocked bar and a requestor. With input opened the user must
        // confirm, which ends the live on the target seat; otherwise the live starts on that seat
        // directly.
        if (lineListener != null && !lineListener.isBottomLineLocked() && msgRequestor != null) {
            if (inputOpened) {
                new KKDialog.Builder(context).setMessage(R.string.date_song_leave_seat_tip)
                        .setPositiveButton(R.string.date_song_confirm, kkDialog -> confirmSeatChange(callback, seatIndex, kkDialog))
                        .setNeutralButton(R.string.date_song_cancel)
                        .create2()
                        .show();
            } else {
                msgRequestor.requestStartLive(seatIndex);
            }
        }
    }

    public void hideActionImage() {
        actionImage.setVisibility(View.GONE);
    }

    @Override
    public void selectButtonOff() {
        super.selectButtonOff();
        if(emojiPop != null){
            emojiPop.selectTab();
        }
    }

    @NonNull
    @Override
    protected Handler createHandler() {
        // The no-argument Handler binds to the looper of the thread that calls this method.
        return new Handler();
    }

    public void resetMicState() {
        if (!isCurrentUser()) {
            // Returns the mic button to the apply state, the counterpart of updateMicCount.
            seatStatus = 0;
            micText.setBackgroundResource(R.drawable.date_song_mic_normal_bg);
            micText.setTextColor(ContextCompat.getColor(context, R.color.date_song_mic_normal_text));
            micText.setText(R.string.date_song_apply_mic);
            micImage.setSelected(false);
        }
    }

    /**
     * Works only for another user on an unlocked bar. Status 0 applies for the mic and notifies
     * the listener, status 1 only notifies, and status 2 leaves the seat.
     */
    public void onMicButtonClick() {
        if (lineListener != null && !lineListener.isBottomLineLocked()) {
            if (!isCurrentUser()) {
                if (seatStatus == 0) {
                    msgRequestor.requestInMic();
                    if (lineListener != null) {
                        ((RoomListener.DateBottomLineClickListener) lineListener).onMicClick();
                    }
                } else if (seatStatus == 1) {
                    ((RoomListener.DateBottomLineClickListener) lineListener).onMicClick();
                } else if (seatStatus == 2) {
                    msgRequestor.requestUserSeatLeave();
                }
            }
        }
    }

    public void hideSongButton() {
        songImage.setVisibility(View.GONE);
    }

    /** Shows the own mic's mute state on the mic button (activated while muted). */
    public void setMicMuted(boolean muted) {
        micImage.setActivated(muted);
    }

    /** The bar is drawn half transparent in the room's transparent (clear) mode. */
    public void setTranslucent(boolean translucent) {
        lineView.setAlpha(translucent ? 0.5f : 1f);
    }

    /** Flips the room switch of the given type and hands its new state to the callback. */
    public void checkSwitch(int type, Callback1<Boolean> callback) {
        // A type not stored yet reads as false, so the first call for that type opens the switch
        // and passes true, and the next call passes false.
        boolean open = !switchStates.get(type);
        switchStates.put(type, open);
        if (callback != null) {
            callback.invoke(open);
        }
    }

    /**
     * Holds the open state of each switch, keyed by switch type; a type not stored yet counts as
     * closed.
     */
    private final android.util.SparseBooleanArray switchStates = new android.util.SparseBooleanArray();

    public void updateSeats(ArrayList<DateSeat> mainSeatList) {
        // Main seats go to the seat pop, separate from the other seats passed by setSeats.
        this.seatPop.setMainSeats(mainSeatList);
    }

    @Override
    public void refreshGiftEntrance() {

    }

    public void onStartPlayback() {

    }
}
