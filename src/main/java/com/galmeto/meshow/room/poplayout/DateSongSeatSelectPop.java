/*
 * Shows a popup with a four-column grid of eight numbered seats for choosing a seat for the user
 * set with setUserId. The view is built lazily on the first getView call. The cancel button
 * reports onDismiss to the listener, and a seat tap reports onSeatSelected with the stored userId
 * and the seat's 0-based position. Because userId is read at tap time, setUserId should be called
 * before the popup is used. canAutoDismiss reports the flag given to setAutoDismiss.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class DateSongSeatSelectPop extends RoomPopableWithWindow implements IPopAutoDissmissParent {
    private View rootView;
    private Context context;
    /**
     * Returned by canAutoDismiss; false until setAutoDismiss changes it.
     */
    private boolean autoDismiss = false;
    private RecyclerView recyclerView;
    private SwitchItemAdapter adapter;
    private TextView closeButton;
    /**
     * Read when a seat is tapped, not when the view is built, so a later setUserId affects later
     * taps.
     */
    private long userId;

    public interface IDateSongSeatSelectPopListener {
        void onSeatSelected(long userId, int seatId);
        void onDismiss();
    }

    private IDateSongSeatSelectPopListener listener;
    
    public DateSongSeatSelectPop(Context context, IDateSongSeatSelectPopListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Cancel only notifies the listener; this popup does not dismiss its own window here.
     */
    private void notifyDismiss(View view) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return Util.dpToPx(254.0F);
    }

    @Override
    public View getView() {
        // Built only once; later calls return the same view, adapter and listeners.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_date_song_seat_select, null);
            closeButton = rootView.findViewById(R.id.cancel);
            closeButton.setOnClickListener(this::notifyDismiss);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            // Vertical scrolling is turned off; eight items in four columns make two rows.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // spread the horizontal spacing evenly over the four columns
                    int column = (int)(parent.getChildLayoutPosition(view) % 4);
                    int width = Util.dpToPx(15.0F);
                    // Each column gets left (4 - column)/4 and right (column + 1)/4 of the gap;
                    // with a 60px gap, column 0 gets left 60 and right 15, and column 3 gets left
                    // 15 and right 60, so every item takes 75px in total.
                    outRect.left = (int)((4 - column) / 4f * width);
                    outRect.right = (int)((float) width * (column + 1) / 4f);
                    // Only items whose getChildLayoutPosition(view) is below 4 get a 15dp bottom gap,
                    // which separates the first row from the second.
                    outRect.bottom = (parent.getChildLayoutPosition(view) < 4) ? Util.dpToPx(15.0F) :0;
                    outRect.top = 0;
                }
            });
            // The seat id passed on is the adapter position, 0 to 7, while the label shows that
            // number plus one.
            adapter = new SwitchItemAdapter(context, new Callback1<Integer>() {
                @Override
                public void invoke(Integer index) {
                    if (listener != null) {
                        listener.onSeatSelected(userId, index);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public Drawable getBackground() {
        // Transparent background, so only the inflated layout is visible.
        return context.getResources().getDrawable(android.R.color.transparent);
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
    public boolean canAutoDismiss() {
        return autoDismiss;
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
    public void release() {
        super.release();
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setUserId(long user) {
        this.userId = user;
    }

    static class SwitchItemAdapter extends RecyclerView.Adapter<SwitchItemAdapter.ViewHolder> {
        private Context context;
        private Callback1<Integer> callback;

        static class ViewHolder extends RecyclerView.ViewHolder {
            public TextView label;
            public ViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.seat_label);
            }
        }

        public SwitchItemAdapter(Context context, Callback1<Integer> callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public int getItemCount() {
            // Fixed at eight seats; there is no backing list.
            return 8;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_date_song_seat, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Labels are 1-based: position 0 formats the seat string with "1", and position 7 with
            // "8".
            holder.label.setText(context.getString(R.string.date_song_seat_number, position + 1 + ""));
            // The click listener is set again on every bind and captures the position of that
            // bind.
            holder.label.setOnClickListener((view) -> {
                onItemClicked(position, view);
            });
        }

        private void onItemClicked(int position, View view) {
            if (callback != null) {
                // Nothing runs when no callback was given, including the notifyItemChanged call.
                callback.invoke(position);
                // After the callback runs, the clicked item is rebound.
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public boolean isShowing2() {
        return true;
    }
}
