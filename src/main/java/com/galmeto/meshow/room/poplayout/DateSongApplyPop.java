/*
 * Shows a list of applicant seats in a vertical RecyclerView, with a count label and a confirm
 * button that runs the caller's callback. The constructor creates the adapter before any view
 * exists, and getView later inflates the layout and attaches that adapter. updateApplyList pushes
 * a new list into the adapter and rewrites the count label. It therefore needs getView to have run
 * first, because countText is only assigned there. Each row shows a 1-based index, an avatar, a
 * nickname, and a background colour that marks the current user's own row.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class DateSongApplyPop extends RoomPopableWithWindow {

    private TextView countText;

    private RecyclerView recyclerView;

    /**
     * Built in the constructor, so updateApplyList can fill it with data even before getView
     * attaches it to the RecyclerView.
     */
    private SongApplyAdapter adapter;

    private Callback0 clickCallback;
    protected Context context;

    private TextView confirmButton;

    @Override
    public int getAnimStyle() {
        return R.style.O〇o8ooOo〇;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    public DateSongApplyPop(Context context, Callback0 clickCallback) {
        this.context = context;
        this.adapter = new SongApplyAdapter(context);
        this.clickCallback = clickCallback;
    }

    @Override
    public Drawable getBackground() {
        // A transparent background, so only the inflated layout's own drawing is visible.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    class SongApplyAdapter extends RecyclerView.Adapter<SongApplyAdapter.SongApplyViewHolder> {

        private ArrayList<DateSeat> seats;

        private Context context;

        public SongApplyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // The list is created lazily on the first setSeats call, so the count is 0 until then.
            return seats == null ? 0 : seats.size();
        }

        /**
         * Copies the caller's entries into the adapter's own list instead of keeping the caller's
         * reference. Null or empty input clears all rows, and notifyDataSetChanged then rebinds
         * every row.
         */
        public void setSeats(ArrayList<DateSeat> seats) {
            if (this.seats == null) {
                this.seats = new ArrayList<>();
            }

            this.seats.clear();

            if (seats != null && seats.size() > 0) {
                this.seats.addAll(seats);
            }

            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final SongApplyViewHolder holder, final int i) {
            final DateSeat seat = seats.get(i);
            if (seat == null) {
                return;
            }

            // The index is 1-based: position 0 shows "1", and position 9 shows "10".
            holder.indexText.setText("" + (i + 1));

            GlideUtil.loadImageSized(context, seat.getSex(), Util.dpToPx2(44.0F), seat.getPortraitUrl(), holder.avatar);

            holder.nameText.setText(seat.getNickName());

            // Both branches set a colour, so a recycled row never keeps the previous row's
            // highlight. The row is highlighted only when the seat's user id equals the logged-in
            // user id from CommonSetting.
            if (seat.getUserId() == CommonSetting.getInstance().getUserId()) {
                holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.Oo0));
            } else {
                holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.o〇oo));
            }

        }

        @NonNull
        @Override
        public SongApplyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view = createItemView(viewGroup);

            return new SongApplyViewHolder(view);
        }

        class SongApplyViewHolder extends RecyclerView.ViewHolder {

            LinearLayout container;

            TextView indexText;

            CircleImageView avatar;

            TextView nameText;

            public SongApplyViewHolder(View view) {
                super(view);
                container = view.findViewById(R.id.oOO);
                indexText = view.findViewById(R.id.O80O〇);
                avatar = view.findViewById(R.id.O0〇〇8OO);
                nameText = view.findViewById(R.id.〇O〇o88〇o);
            }
        }
    }


    /**
     * Inflated against the parent so its layout params apply, but not attached, because
     * RecyclerView adds the row itself.
     */
    protected View createItemView(ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.〇888〇, viewGroup, false);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // A fixed height of 320dp, converted to pixels.
        return Util.dpToPx2(320.0F);
    }

    @Override
    public View getView() {
        // A fresh view is built on every call, and the view fields are reassigned to it; nothing
        // is cached.
        View view = createView();

        countText = view.findViewById(R.id.o008o);

        recyclerView = view.findViewById(R.id.OOO8o〇o);
        confirmButton = view.findViewById(R.id.O88888〇);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback makes the confirm button do nothing.
                if (clickCallback != null) {
                    clickCallback.invoke();
                }
            }
        });

        // A LinearLayoutManager with default settings lays the rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        return view;
    }

    protected View createView() {
        // Inflated with no parent, so the root's XML layout params are not resolved against a
        // container.
        return LayoutInflater.from(context).inflate(R.layout.O〇〇o8, null);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Refreshes the rows and the count label together; the number passed in is shown after adding
     * 1.
     */
    public void updateApplyList(ArrayList<DateSeat> applySingList, int newSeatSize) {
        if (adapter != null) {
            this.adapter.setSeats(applySingList);
        }

        // The count is incremented before display. For example, newSeatSize 4 shows "5", and 99
        // becomes 100, which shows "99+".
        newSeatSize ++;

        String text = "";
        text += newSeatSize;
        if (newSeatSize > 99) {
            text = "99+";
        }
        // countText is only set in getView, so this line requires getView to have been called.
        countText.setText(context.getString(R.string.date_song_apply_place, text));
    }
}
