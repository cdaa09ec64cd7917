/*
 * Shows a full-screen pop-up that lists date-room seats in a grid so the user can pick one
 * occupied seat other than their own, then reports that seat's position through
 * OnMoveTheObjectSelected. getView inflates the layout once, sizes the grid from the screen width
 * and the fragment's top offset, and creates MemAdapter. MemAdapter fills the grid cells and also
 * binds a separate sponsor seat view through TyrantHolder. Tapping a seat stores its position in
 * the adapter's selectedIndex and refreshes every highlight. The confirm button passes that stored
 * position to the listener and dismisses the pop-up through the shared RoomPopStack.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkbasiclib.pop.PopUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.YouPaiUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.DateVertFragment;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateWave;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

import java.util.List;

public class DateSelectMoveTheObjectPop implements RoomPopable {
    private Context context;
    private RoomPopStack popStack;
    private View popView;
    private DateVertFragment fragment;
    private DateRoomManager roomManager;
    private MemAdapter adapter;
    /**
     * The same list object is handed to MemAdapter, which reads it both for the grid cells and to
     * find the sponsor seat.
     */
    private List<DateSeat> seats;
    private GridView gridView;
    /**
     * Copied from the fragment when the layout is first inflated and used as the grid's top
     * margin; stays 0 if the fragment is null at that point.
     */
    private int topOffset;
    /**
     * Called only from the confirm button, with the selected seat's position value rather than a
     * grid row.
     */
    OnMoveTheObjectSelected selectListener;

    /**
     * Shared by the close button and by confirm when nothing is selected, so both paths dismiss
     * and post the same "32504" event.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (popStack != null) {
                popStack.dismissCurrent();
            }
            MeshowUtilActionEvent.postSimple("325", "32504");
        }
    };

    /**
     * The fragment must be non-null here because getRoomManager is called on it directly; the null
     * check in getView only matters after release has cleared it.
     */
    public DateSelectMoveTheObjectPop(Context context, RoomPopStack popStack, DateVertFragment fragment, List<DateSeat> seats, OnMoveTheObjectSelected listener) {
        this.context = context;
        this.popStack = popStack;
        this.seats = seats;
        this.selectListener = listener;
        this.fragment = fragment;
        this.roomManager = fragment.getRoomManager();
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        return R.style.move_object_pop_style;
    }

    @Override
    public int getHeight() {
        return -1;
    }

    @Override
    public int getWidth() {
        return -1;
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
    public String getTag() {
        return "325";
    }

    /**
     * Dismisses only when the stack reports its current pop-up as showing; unlike isPopShowing, it
     * does not check popStack for null.
     */
    public void dismissPop() {
        if (this.popStack.isCurrentShowing())
            this.popStack.dismissCurrent();
    }

    public boolean isPopShowing() {
        if (popStack != null)
            return popStack.isCurrentShowing();
        return false;
    }

    /**
     * Pushes this pop-up before asking the stack to show, so the show call runs with this pop-up
     * already on the stack.
     */
    public void showPop() {
        popStack.pushPopable(this);
        popStack.showCurrentAtAnchor();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // Views are built once and reused until release sets popView to null. After that, the next
        // call inflates a fresh layout and a new adapter, so any earlier selection is lost.
        if (popView == null) {
            popView = LayoutInflater.from(context).inflate(R.layout.date_select_move_object_pop, null);
            popView.findViewById(R.id.close_btn).setOnClickListener(closeClickListener);
            popView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 means no seat was tapped, so confirming acts like close and does not
                    // notify the listener. The adapter is created further down in this same block,
                    // so it exists before any click can arrive.
                    if (adapter.selectedIndex == -1) {
                        closeClickListener.onClick(view);
                        return;
                    }
                    // Passes the seat position stored by the last seat click, not the cell's index
                    // in the grid.
                    selectListener.onSeatSelected(adapter.selectedIndex);
                    dismissPop();
                    MeshowUtilActionEvent.postSimple("325", "32502");
                }
            });
            gridView = popView.findViewById(R.id.seat_grid);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            // The grid height is three quarters of the screen width. For example, a
            // 1080-pixel-wide screen gives 810 pixels, and ViewHolder.resizeHeight splits that
            // into rows of 405.
            params.height = (int) (Global.screenWidth * 3 / 4f);
            if (fragment != null) {
                topOffset = fragment.getTopOffset();
            }
            params.topMargin = topOffset;
            gridView.setLayoutParams(params);
            // The adapter constructor looks up the sponsor seat view inside popView, so it can
            // only be created after inflation.
            adapter = new MemAdapter(context, seats);
            gridView.setAdapter(adapter);
            // Calling this right away also binds the standalone sponsor seat view, which the grid
            // itself never draws.
            adapter.notifyDataSetChanged();
        }
        popView.setFocusable(true);
        return popView;
    }

    @Override
    public void release() {
        // Drops the view and fragment references. The next getView rebuilds the layout, and
        // topOffset keeps its last value because the fragment is now null.
        popView = null;
        fragment = null;
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.move_object_pop_bg);
    }

    /**
     * Binds grid cells from the seat list and holds the shared selection. selectedIndex stores a
     * seat position, or -1 when nothing is selected, and each cell compares its seat's position
     * against it.
     */
    private class MemAdapter extends BaseAdapter {
        Context context;
        List<DateSeat> seats;
        public int selectedIndex = -1;
        private TyrantHolder tyrantHolder;

        public MemAdapter(Context context, List<DateSeat> seats) {
            this.seats = seats;
            this.context = context;
            tyrantHolder = new TyrantHolder(popView.findViewById(R.id.sponsor_seat));
        }

        @Override
        public DateSeat getItem(int position) {
            return seats.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * With a sponsor present, the count is one less than the list size. For example, 9 seats
         * give 8 cells, covering list entries 0 to 7.
         */
        @Override
        public int getCount() {
            // 有老板时老板位由 tyrantHolder 单独展示
            if (SponsorModel.getSponsor() == null)
                return seats.size();
            else
                return seats.size() - 1;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // New cells get a holder and the half-grid height; recycled cells recover the holder
            // that the ViewHolder constructor stored in the view's tag.
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.date_move_object_seat_item, parent, false);
                holder = new ViewHolder(view);
                holder.resizeHeight();
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Compares the seat's position with the stored seat position.
            DateSeat seat = getItem(i);
            // A null seat gets Integer.MIN_VALUE, which never equals -1 or a real position, so its
            // mark stays hidden.
            holder.updateHighlight(seat != null ? seat.position : Integer.MIN_VALUE, selectedIndex);
            holder.bind(seat);
            return view;
        }

        /**
         * Besides refreshing the grid, this finds the first seat flagged as sponsor and rebinds
         * the sponsor view with its highlight. If no seat is flagged, that view keeps its previous
         * state.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (DateSeat seat : seats) {
                if (seat != null && seat.isSponsor()) {
                    tyrantHolder.updateHighlight(seat.position, selectedIndex);
                    tyrantHolder.bind(seat);
                    break;
                }
            }
        }
    }

    /**
     * Holder for the standalone sponsor seat view. It is sized to the fixed seat dimensions and
     * pulled up by its own height through a negative top margin, and its wave view gets a 38 dp
     * top gap.
     */
    class TyrantHolder extends ViewHolder {
        public TyrantHolder(View itemView) {
            super(itemView);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
            params.width = DateSeat.seatWidth;
            params.height = DateSeat.seatHeight;
            params.topMargin = -params.height;
            itemView.setLayoutParams(params);
            waveView.setTopGap(Util.dp2px(38));
        }

        @Override
        public void bind(final DateSeat seat) {
            super.bind(seat);
        }

        /**
         * Unlike the base reset, this always shows the name label. It shows the empty-seat text
         * when SponsorModel reports no sponsor, otherwise the sponsor's nickname passed through
         * limitText with 4.
         */
        @Override
        public void reset() {
            super.reset();
            nameView.setVisibility(View.VISIBLE);
            if (!SponsorModel.hasSponsor()) {
                nameView.setText(R.string.sponsor_seat_empty);
            } else {
                nameView.setText(Util.limitText(SponsorModel.getSponsorNickName(), 4));
            }
        }
    }

    /**
     * Looks up each seat cell's views once and stores itself as the view's tag, which
     * MemAdapter.getView relies on for recycled cells.
     */
    class ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView emptyLabel;
        View divider;
        TextView seatNumberView;
        ImageView lockIcon;
        DateWave waveView;
        ImageView highlightView;
        ImageView giftIcon;
        View frameView;
        View itemView;
        FrameLayout backgroundFrame;
        ImageView badgeView;

        public ViewHolder(View layout) {
            this.itemView = layout;
            avatarView = layout.findViewById(R.id.avatar);
            avatarView.setBorderWidth(0);
            frameView = layout.findViewById(R.id.seat_number_bg);
            seatNumberView = layout.findViewById(R.id.seat_number);
            nameView = layout.findViewById(R.id.nick_name);
            lockIcon = layout.findViewById(R.id.lock_icon);
            giftIcon = layout.findViewById(R.id.gift_icon);
            emptyLabel = layout.findViewById(R.id.empty_label);
            divider = layout.findViewById(R.id.divider);
            waveView = layout.findViewById(R.id.wave_view);
            highlightView = layout.findViewById(R.id.selected_mark);
            backgroundFrame = layout.findViewById(R.id.seat_bg);
            badgeView = layout.findViewById(R.id.decoration_icon);
            layout.setTag(this);
        }

        public void resizeHeight() {
            final ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Half of the grid height set in getView, so two rows fill the grid.
            params.height = (int) (Global.screenWidth * 3 / 4f / 2f);
            itemView.setLayoutParams(params);
        }

        public void bind(final DateSeat seat) {
            if (seat != null) {
                // Empty seats are reset first; only non-sponsor empty seats then show the
                // placeholder avatar, while an empty sponsor seat hides it.
                if (seat.isEmpty()) {
                    reset();
                    if (!seat.isSponsor()) {
                        avatarView.setVisibility(View.VISIBLE);
                        // Clears any image request on a recycled avatar so an earlier portrait
                        // cannot appear over the placeholder.
                        Glide.with(KKCommonApplication.getInstance()).clear(avatarView);
                        avatarView.setImageDrawable(null);
                        avatarView.setBackgroundResource(R.drawable.empty_seat_avatar);
                        nameView.setText("");
                    } else {
                        avatarView.setVisibility(View.GONE);
                    }
                } else {
                    lockIcon.setVisibility(View.GONE);
                    // The number frame may be absent from the layout, so the seat number and its
                    // colouring are set only when it exists.
                    if (frameView != null) {
                        seatNumberView.setVisibility(View.VISIBLE);
                        frameView.setVisibility(View.VISIBLE);
                        // The current user's own seat takes priority over sex; sex 1 gets the male
                        // scheme and every other value the female scheme.
                        if (seat.getUserId() == CommonSetting.getInstance().getUserId()) {
                            backgroundFrame.setBackgroundResource(R.drawable.seat_bg_self);
                            frameView.setBackgroundResource(R.drawable.seat_number_bg_self);
                            seatNumberView.setTextColor(DateSelectMoveTheObjectPop.this.context.getResources().getColor(R.color.seat_number_self));
                        } else if (seat.getSex() == 1) {
                            backgroundFrame.setBackgroundResource(R.drawable.seat_bg_normal);
                            frameView.setBackgroundResource(R.drawable.seat_number_bg_male);
                            seatNumberView.setTextColor(DateSelectMoveTheObjectPop.this.context.getResources().getColor(R.color.seat_number_male));
                        } else {
                            backgroundFrame.setBackgroundResource(R.drawable.seat_bg_normal);
                            frameView.setBackgroundResource(R.drawable.seat_number_bg_female);
                            seatNumberView.setTextColor(DateSelectMoveTheObjectPop.this.context.getResources().getColor(R.color.seat_number_female));
                        }
                        // Positions are zero-based, so position 0 is shown as "1".
                        seatNumberView.setText(seat.position + 1 + "");
                    }
                    nameView.setText(Util.limitText(seat.getNickName(), 4));

                    avatarView.setVisibility(View.VISIBLE);
                    GlideUtil.loadImageSized(DateSelectMoveTheObjectPop.this.context, seat.getSex(), Util.dp2px(60),
                            YouPaiUtil.applySuffix(seat.getPortraitUrl(), YouPaiUtil.YouPaiType.TYPE_128_128), avatarView);

                    // The badge appears only for non-sponsor seats whose decoration flag is set
                    // and whose decoration object exists. Otherwise it is hidden so a recycled
                    // cell does not keep an old badge.
                    if (!seat.isSponsor() && seat.hasDecoration() && seat.getDecoration() != null) {
                        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(seat.getDecoration().url)
                                .override(Util.dp2px(88), Util.dp2px(72)).into(badgeView);
                        badgeView.setVisibility(View.VISIBLE);
                    } else {
                        badgeView.setVisibility(View.GONE);
                    }
                }
            }
            // The listener is set again on every bind so it captures the current seat. Empty seats
            // and the user's own seat ignore taps; any other seat becomes the selection and
            // triggers a full refresh that moves the highlight.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seat == null || seat.isEmpty()) {
                        return;
                    }
                    if (seat.getUserId() == CommonSetting.getInstance().getUserId()) {
                        return;
                    }
                    adapter.selectedIndex = seat.position;
                    MeshowUtilActionEvent.postParams("325", "32501", "userId", seat.getUserId() + "");
                    adapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * bind calls this only for empty seats, so the selection mark that getView sets before
         * bind is hidden again for them.
         */
        public void reset() {
            if (itemView == null)
                return;
            lockIcon.setVisibility(View.GONE);
            if (frameView != null)
                frameView.setVisibility(View.GONE);
            emptyLabel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            highlightView.setVisibility(View.GONE);
            badgeView.setVisibility(View.GONE);
            waveView.stop();
        }

        public void updateHighlight(int position, int selectedIndex) {
            if (position == selectedIndex) {
                highlightView.setVisibility(View.VISIBLE);
            } else {
                highlightView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the chosen seat's position as stored by a seat click.
     */
    public interface OnMoveTheObjectSelected {
        void onSeatSelected(int selectedIndex);
    }

    public interface DateHatPopListener {

    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether touches outside close the pop-up is decided by PopUtils.isAllowed for this
        // pop-up.
        return PopUtils.isAllowed(this);
    }
}
