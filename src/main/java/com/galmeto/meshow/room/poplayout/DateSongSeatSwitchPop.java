/*
 * Lets the user choose one of eight seats in a four-column grid and reports the current and chosen
 * seat to a listener. getView inflates once and creates the adapter, so setSelectedSeat does
 * nothing until getView has run. The adapter tracks the selected seat, taken from a DateSeat's
 * seatType, and a pending choice. Tapping another seat records it as pending and fires the
 * callback. setSeat clears the pending choice when the new seat arrives. The close button calls
 * the listener's onDismiss.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class DateSongSeatSwitchPop extends RoomPopableWithWindow {

    private final Context context;

    private final IDateSongSeatSwitchPopListener listener;

    private View rootView;

    private SwitchItemAdapter adapter;

    /**
     * onSeatSwitched receives the adapter's selected index and the tapped grid position, both
     * counted from 0.
     */
    public interface IDateSongSeatSwitchPopListener {
        void onSeatSwitched(int fromSeatType, int toSeatType);
        void onDismiss();
    }

    public DateSongSeatSwitchPop(Context context, IDateSongSeatSwitchPopListener listener) {
        this.context = context;
        this.listener = listener;
    }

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

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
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
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View getView() {
        // Built once and cached; later calls return the same view and adapter.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.oo80oO0o, null);
            rootView.findViewById(R.id.O88888〇).setOnClickListener(v -> onCloseClick(v));

            RecyclerView recyclerView = rootView.findViewById(R.id.OooO080);

            // Four columns, which match the "% 4" in the decoration and give two rows for the
            // eight cells.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Column index, used to share 15dp of horizontal spacing across the columns.
                    // With 15dp = 45px, column 0 gets left 45 and right 11, and column 3 gets left
                    // 11 and right 45. Adjacent cells add up to about 44px between them.
                    int position = parent.getChildLayoutPosition(view) % 4;
                    outRect.left = (int) ((4 - position) / 4.0F * Util.dpToPx2(15.0F));
                    outRect.right = (int) ((float) Util.dpToPx2(15.0F) * (position + 1) / 4.0F);
                    outRect.bottom = Util.dpToPx2(15.0F);

                    // Only the first row, positions 0 to 3, gets the 20dp top gap.
                    if (parent.getChildLayoutPosition(view) < 4) {
                        outRect.top = Util.dpToPx2(20.0F);
                    } else {
                        outRect.top = 0;
                    }
                }
            });

            // 设置适配器
            adapter = new SwitchItemAdapter(context, (fromSeatIndex, toSeatIndex) -> onSeatSelected(fromSeatIndex, toSeatIndex));
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    static class SwitchItemAdapter extends RecyclerView.Adapter<SwitchItemAdapter.ViewHolder> {

        private Context context;

        /**
         * The grid position of the current seat; it is -1 when there is no seat, so no cell shows
         * as selected.
         */
        private int selectedIndex = 0;

        /**
         * -1 means no choice is waiting; otherwise it is the position already sent to the
         * callback.
         */
        private int pendingIndex = -1;

        private Callback2<Integer, Integer> selectCallback;

        public SwitchItemAdapter(Context context, Callback2<Integer, Integer> callback2) {
            this.context = context;
            this.selectCallback = callback2;
        }

        @Override
        public int getItemCount() {
            // Always eight cells, whatever seat data is set.
            return 8;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
            // Passes the current selectedIndex, which the click listener captures at bind time;
            // notifyDataSetChanged refreshes it.
            viewHolder.bind(i, selectedIndex);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public TextView label;

            public ViewHolder(View view) {
                super(view);

                label = view.findViewById(R.id.Ooo8oO);
            }

            private void onItemClick(int position, int selectedIndex, View view) {
                // Taps on the current seat, on a seat already pending, or with no callback are
                // ignored.
                if (position == selectedIndex) {
                    return;
                }

                if (position == pendingIndex) {
                    return;
                }

                if (selectCallback == null) {
                    return;
                }

                // Set before the callback, so repeated taps on the same seat are ignored until
                // setSeat resets it.
                pendingIndex = position;

                selectCallback.accept(selectedIndex, pendingIndex);

                // Rebinds every cell, so each click listener captures the latest state.
                notifyDataSetChanged();
            }

            public void bind(final int position, int selectedIndex) {
                label.setSelected(position == selectedIndex);

                if (position == selectedIndex) {
                    label.setText(R.string.〇o0800);
                } else {
                    // The seat label is 1-based: position 2 is formatted with 3.
                    label.setText(context.getString(R.string.ooooO, position + 1));
                }

                itemView.setOnClickListener(view -> onItemClick(position, selectedIndex, view));
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(context).inflate(R.layout.〇8〇o8, viewGroup, false);
            return new ViewHolder(view);
        }

        public void setSeat(DateSeat seat) {
            // Clearing the pending choice lets any seat be chosen again after an update.
            pendingIndex = -1;

            if (seat == null) {
                // A null seat gives -1, so every cell shows its number and none is marked
                // selected.
                selectedIndex = -1;
                notifyDataSetChanged();
                return;
            }

            // seatType is used directly as a grid position, so only a value from 0 to 7 marks a
            // cell.
            selectedIndex = seat.seatType;
            notifyDataSetChanged();

        }
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private void onSeatSelected(Integer fromSeatType, Integer toSeatType) {
        if (listener != null) {
            listener.onSeatSwitched(fromSeatType, toSeatType);
        }
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public void release() {
        super.release();
    }

    public void setSelectedSeat(DateSeat selectedSeat) {
        // The adapter is null until getView runs, so calls made before then are dropped.
        if (adapter != null) {
            adapter.setSeat(selectedSeat);
        }
    }
}
