/*
 * Shows a full-screen pop-up grid of date-room seats in which the host picks one occupant and
 * hands the choice to OnMoveTheObjectSelected.selectSeat. getView inflates the layout once, sizes
 * the grid from the screen width and the listener's top margin, and builds MemAdapter, which also
 * fills a separate sponsor-seat holder that sits outside the grid. Clicking a seat stores its seat
 * index, or -2 for a sponsor, in the adapter's selectedIndex and redraws everything. The confirm
 * button passes that value on and dismisses, or acts as close when nothing is chosen. The adapter
 * exists only after getView has run, and show needs a non-null popStack.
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

import androidx.core.content.ContextCompat;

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
import com.galmeto.meshow.room.UI.vert.mgr.date.DateWave;
import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

import java.util.List;

public class DateHostSelectMoveTheObjectPop implements RoomPopable {
    private View rootView;
    private RoomPopStack popStack;
    private GridView gridView;
    private List<DateSeat> seats;
    /**
     * Supplies the top margin and the tyrant and host seats that shape the grid count, and
     * receives the confirmed selection; it is used without null checks, so it must be non-null.
     */
    OnMoveTheObjectSelected listener;
    private MemAdapter adapter;
    private Context context;

    /**
     * Shared by the close view and by the confirm button when nothing is selected; it dismisses
     * the top pop if a stack exists and posts the same analytics event either way.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popStack != null) {
                popStack.dismissCurrent();
            }
            MeshowUtilActionEvent.postSimple("325", "32504");
        }
    };

    public interface DateHatPopListener {
    }

    /**
     * selectSeat receives the adapter's selectedIndex, which is a seat's seatIndex or -2 for the
     * sponsor seat, never a grid position.
     */
    public interface OnMoveTheObjectSelected {
        void selectSeat(int position);

        DateSeat getTyrantSeat();

        DateSeat getHostSeat();

        int getTopMargin();
    }

    public DateHostSelectMoveTheObjectPop(Context context, RoomPopStack popStack, List<DateSeat> seats, OnMoveTheObjectSelected listener) {
        this.context = context;
        this.popStack = popStack;
        this.seats = seats;
        this.listener = listener;
    }

    /**
     * Dismisses only when the stack reports its current pop as showing; unlike isShowing, this
     * dereferences popStack without a null check.
     */
    public void dismiss() {
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }

    public boolean isShowing() {
        if (popStack != null) {
            return popStack.isCurrentShowing();
        } else {
            return false;
        }
    }


    /**
     * Registers this pop with the stack first, so the following call shows it as the current pop.
     */
    public void show() {
        popStack.show(this);
        popStack.showCurrentAtAnchor();
    }


    @Override
    public int getAnimStyle() {
        return R.style.O〇80Oo0O;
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
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // The view and the adapter are built once and reused across shows until release clears
        // rootView; the adapter keeps the same seats list that was passed to the constructor.
        if (null == rootView) {
            rootView = LayoutInflater.from(context).inflate(R.layout.OO880, null);
            rootView.findViewById(R.id.Oo0O〇).setOnClickListener(closeClickListener);
            rootView.findViewById(R.id.〇008〇).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing selected: behave like close
                    if (adapter.selectedIndex == -1) {
                        closeClickListener.onClick(v);
                        return;
                    }
                    listener.selectSeat(adapter.selectedIndex);
                    dismiss();
                    MeshowUtilActionEvent.postSimple("325", "32502");

                }
            });
            gridView = rootView.findViewById(R.id.〇8O8oo);
            // The grid is made three quarters of the screen width tall (1080 px wide gives 810
            // px), which fits two rows of cells of half that height (405 px); the cast assumes the
            // grid's parent is a RelativeLayout.
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            //调整高度
            params.height = (int) (Global.screenWidth * 3f / 4f);
            ((RelativeLayout.LayoutParams) params).topMargin = listener.getTopMargin();
            gridView.setLayoutParams(params);
            // The adapter constructor looks up the sponsor holder's view in rootView, so rootView
            // must already be assigned here.
            adapter = new MemAdapter(context, seats);
            gridView.setAdapter(adapter);
            // This explicit call is what first binds the sponsor holder, because the overridden
            // notifyDataSetChanged also updates that view outside the grid.
            adapter.notifyDataSetChanged();
        }
        rootView.setFocusable(true);
        return rootView;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    /**
     * Only drops the root view, so the next getView inflates again and builds a new adapter, and
     * the previous selection is lost.
     */
    @Override
    public void release() {
        rootView = null;
    }

    @Override
    public String getTag() {
        // Same value as the page id passed to every analytics event in this pop.
        return "325";
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.〇o〇O8〇);
    }

    /**
     * Maps the seat list to grid cells and owns the selection state read by the confirm button: -1
     * means none, -2 the sponsor seat, and any other value a seatIndex.
     */
    private class MemAdapter extends BaseAdapter {

        Context context;
        List<DateSeat> seats;

        public int selectedIndex = -1;

        public MemAdapter(Context context, List<DateSeat> seats) {
            this.seats = seats;
            this.context = context;
            // The sponsor holder wraps a view from the pop's root, not a grid cell, so it is never
            // recycled and is rebound on each notifyDataSetChanged.
            tyrantHolder = new TyrantHolder(rootView.findViewById(R.id.o00O));
        }


        private TyrantHolder tyrantHolder;

        @Override
        public int getCount() {
            // Shortens the count by one for each of the tyrant and host seats that the listener
            // reports as present: with 9 seats and both present the grid shows 7 cells, and
            // because getView indexes seats directly, these are the first 7 entries, leaving out
            // the last two.
            if (listener.getTyrantSeat() == null && listener.getHostSeat() == null) {
                return seats.size();
            } else if (listener.getTyrantSeat() == null || listener.getHostSeat() == null) {
                return seats.size() - 1;
            }
            return seats.size() - 2;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New cells are sized once at inflation; recycled cells reuse the holder stored in
            // their tag.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.o0, parent, false);
                holder = new ViewHolder(convertView);
                holder.adjustHeight();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The check mark shows when the seat's index equals selectedIndex, which a click
            // stores as seat.index.
            DateSeat current = seats.get(position);
            // A null seat gets Integer.MIN_VALUE so it can never match selectedIndex, whose values
            // are -1, -2 or a seat index.
            holder.updateSelected(current != null ? current.seatIndex : Integer.MIN_VALUE, selectedIndex);
            holder.bind(current);
            return convertView;
        }

        @Override
        public DateSeat getItem(int position) {
            return seats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * After the grid refresh, binds the first sponsor seat in the list to the separate holder
         * and compares -2 with selectedIndex, so that holder shows the check mark when the sponsor
         * is picked; if no seat is a sponsor, the holder keeps its last state.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            for (DateSeat date : seats) {
                if (date != null && date.isSponsor()) {
                    tyrantHolder.updateSelected(-2, selectedIndex);
                    tyrantHolder.bind(date);
                    break;
                }
            }
        }
    }

    /**
     * Caches one seat cell's views and stores itself as the view's tag so getView can recover it
     * on recycling; it is also the base of the sponsor holder.
     */
    class ViewHolder {
        View itemView;
        CircleImageView avatar;
        View frameView;
        TextView seatNumberText;
        TextView nicknameText;
        ImageView seatIcon;
        ImageView badgeView;
        TextView emptyText;
        View overlayView;
        DateWave waveView;
        ImageView selectedIcon;
        FrameLayout bgFrame;
        ImageView photoView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
            avatar = itemView.findViewById(R.id.〇o);
            avatar.setBorderWidth(0);
            frameView = itemView.findViewById(R.id.〇0O80);
            seatNumberText = itemView.findViewById(R.id.O〇〇00Ooo);
            nicknameText = itemView.findViewById(R.id.〇0〇o80O〇o);
            seatIcon = itemView.findViewById(R.id.o8〇);
            badgeView = itemView.findViewById(R.id.o〇OO0oOO0);
            emptyText = itemView.findViewById(R.id.〇0o〇0O0);
            overlayView = itemView.findViewById(R.id.o88o8〇88o);
            waveView = itemView.findViewById(R.id.〇808O);
            selectedIcon = itemView.findViewById(R.id.o0oo);
            bgFrame = itemView.findViewById(R.id.OoO8o0o〇0);
            photoView = itemView.findViewById(R.id.O800〇0Oo);
            itemView.setTag(this);
        }


        public void adjustHeight() {
            //调整高度

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Half the grid height, so a 1080 px screen width gives 405 px per cell.
            params.height = (int) (Global.screenWidth * 3f / 4f / 2f);
            itemView.setLayoutParams(params);
        }

        /**
         * A null seat leaves the views untouched and only installs a click handler that ignores
         * clicks. Empty seats are reset and shown with a placeholder background after any pending
         * Glide load into the avatar is cleared, so a recycled cell does not keep a previous
         * occupant's picture.
         */
        public void bind(final DateSeat seat) {
            if (seat != null) {
                if (seat.isEmpty()) {
                    reset();
                    avatar.setVisibility(View.VISIBLE);
                    Glide.with(KKCommonApplication.getInstance()).clear(avatar);
                    avatar.setImageDrawable(null);
                    avatar.setBackgroundResource(R.drawable.o〇8〇);
                } else {
                    seatIcon.setVisibility(View.GONE);
                    if (frameView != null) {
                        seatNumberText.setVisibility(View.VISIBLE);
                        frameView.setVisibility(View.VISIBLE);
                        // The current user's own seat takes priority over the sex-based styling;
                        // sex 1 and all other values choose between two frame styles.
                        if (seat.getUserId() == CommonSetting.getInstance().getUserId()) {
                            bgFrame.setBackgroundResource(R.drawable.OoO0o〇O〇);
                            frameView.setBackgroundResource(R.drawable.〇〇80O);
                            seatNumberText.setTextColor(context.getResources().getColor(R.color.ooo〇0));
                        } else if (seat.getSex() == 1) {
                            bgFrame.setBackgroundResource(R.drawable.O〇o〇〇);
                            frameView.setBackgroundResource(R.drawable.〇〇o08);
                            seatNumberText.setTextColor(context.getResources().getColor(R.color.OoO08o));
                        } else {
                            bgFrame.setBackgroundResource(R.drawable.O〇o〇〇);
                            frameView.setBackgroundResource(R.drawable.o〇〇88o);
                            seatNumberText.setTextColor(context.getResources().getColor(R.color.〇〇O8〇0〇));
                        }
                        // seatIndex is zero-based, so index 0 is labelled "1".
                        seatNumberText.setText(seat.seatIndex + 1 + "");
                    }
                    if (seat.isSponsor()) {
                        nicknameText.setBackgroundResource(R.drawable.OO0O);
                        nicknameText.setTextColor(ContextCompat.getColor(context, R.color.o800));
                    }
                    nicknameText.setText(Util.cutText(seat.getNickName(), 4));
                    avatar.setVisibility(View.VISIBLE);

                    // The portrait URL gets the 128x128 suffix before it is loaded at 60 dp, and
                    // the seat's sex is passed along to GlideUtil.
                    GlideUtil.loadImageSized(context, seat.getSex(), Util.dp2px(60f), YouPaiUtil.applySuffix(seat.getPortraitUrl(), YouPaiUtil.YouPaiType.TYPE_128_128), avatar);

                    // The extra photo shows only for a non-sponsor seat that reports a photo and
                    // has a non-null photo object, loaded as a bitmap at 88 by 72 dp; otherwise it
                    // is hidden so a recycled cell drops the old photo.
                    if (!seat.isSponsor() && seat.hasPhoto() && seat.getPhoto() != null) {
                        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(seat.getPhoto().url).override(Util.dp2px(88f), Util.dp2px(72f)).into(photoView);
                        photoView.setVisibility(View.VISIBLE);
                    } else {
                        photoView.setVisibility(View.GONE);
                    }
                }
            }
            // The listener is replaced on every bind, so it always captures the seat that this
            // cell currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (seat == null || seat.isEmpty()) {
                        return;
                    }
                    // the current user cannot select himself
                    if (seat.getUserId() == CommonSetting.getInstance().getUserId()) {
                        return;
                    }
                    // A sponsor pick is stored as -2, the value the sponsor holder compares
                    // against, so the check mark appears on that holder rather than on a grid
                    // cell.
                    if (seat.isSponsor()) {
                        adapter.selectedIndex = -2;
                    } else {
                        adapter.selectedIndex = seat.seatIndex;
                    }

                    MeshowUtilActionEvent.postParams("325", "32501", "userId", seat.getUserId() + "");
                    // Redraws every cell and the sponsor holder so that only the new selection
                    // shows a check mark.
                    adapter.notifyDataSetChanged();
                }
            });

        }

        /**
         * Hides the occupant-specific views and stops the wave animation; it returns early only
         * when no item view was given.
         */
        public void reset() {

            if (itemView == null) {
                return;
            }

            seatIcon.setVisibility(View.GONE);
            nicknameText.setText("");

            if (frameView != null) {
                frameView.setVisibility(View.GONE);
            }

            emptyText.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            selectedIcon.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
            waveView.stop();
        }

        /**
         * The first argument is a seat index, or -2 for the sponsor holder, and it is compared
         * with the adapter's selection.
         */
        public void updateSelected(int seat, int selectIndex) {
            if (seat == selectIndex) {
                selectedIcon.setVisibility(View.VISIBLE);
                return;
            }
            selectedIcon.setVisibility(View.GONE);

        }
    }

    /**
     * Holder for the sponsor seat view, which lives in the pop's root outside the grid and is
     * sized to DateSeat's fixed seat dimensions.
     */
    class TyrantHolder extends ViewHolder {
        private ImageView emptyIcon;

        TyrantHolder(View itemView) {
            super(itemView);
            //调整高度
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
            params.width = DateSeat.seatWidth;
            params.height = DateSeat.seatHeight;
            // A top margin of minus the height moves the view up by exactly its own height within
            // its RelativeLayout position.
            params.topMargin = -params.height;
            itemView.setLayoutParams(params);
            emptyIcon = itemView.findViewById(R.id.o〇88);
        }

        @Override
        public void bind(DateSeat seat) {
            super.bind(seat);
            // Dereferences seat, so it must not be null here; the icon shows for an occupied
            // sponsor seat and hides for an empty one.
            if (!seat.isEmpty()) {
                emptyIcon.setVisibility(View.VISIBLE);
            } else {
                emptyIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void reset() {
            super.reset();
            nicknameText.setVisibility(View.VISIBLE);
            // An empty sponsor seat shows either a placeholder string or, when SponsorModel
            // reports a sponsor, that sponsor's name cut to 4 with the sponsor styling.
            if (!SponsorModel.hasSponsor()) {
                nicknameText.setBackgroundResource(R.drawable.〇OO0);
                nicknameText.setTextColor(ContextCompat.getColor(context, R.color.O〇8O08OOo));
                nicknameText.setText(R.string.O0O8〇0o8);
            } else {
                nicknameText.setBackgroundResource(R.drawable.OO0O);
                nicknameText.setTextColor(ContextCompat.getColor(context, R.color.o800));
                nicknameText.setText(Util.cutText(SponsorModel.getSponsorNickName(), 4));
            }
        }
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }
}
