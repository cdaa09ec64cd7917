/*
 * Shows a scrollable list of gift records in a room pop-up. getView inflates the layout and binds
 * the adapter. updateRecords copies a new list into the pop and refreshes the adapter. Each time
 * the list asks the adapter for its size, getCount also shows or hides the empty hint. Every view
 * change goes through a Handler on the context's main looper, so records can be supplied from any
 * thread. The posted empty-hint runnables write to emptyView, so getView must have run before they
 * execute.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.struct.GiftRecordItem;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;
import java.util.List;

public class PushRecordListPop implements RoomPopable {
    /**
     * Bound to the main looper in the constructor and shared by the empty-hint toggles and
     * updateRecords.
     */
    Handler handler;
    private Context context;
    private ListView listView;
    private View rootView;
    private View emptyView;
    /**
     * Owned by the pop: updateRecords copies into it rather than keeping the caller's list, so
     * later edits to that list stay hidden until the next update.
     */
    private List<GiftRecordItem> records = new ArrayList<>();
    /**
     * Reads the pop's fields directly (records, context) instead of holding its own data, so it
     * always binds whatever the list holds at layout time.
     */
    BaseAdapter adapter = new BaseAdapter() {


        @Override
        public int getCount() {
            // Shows or hides the empty hint depending on whether there are records
            if (records != null && records.size() > 0) {
                hideEmptyView();
            } else {
                showEmptyView();
            }
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convert, ViewGroup viewGroup) {
            GiftHolder holder;
            if (convert == null) {
                // Inflated with attachToRoot false so the row's layout params apply while the
                // ListView stays the one that attaches it.
                convert = LayoutInflater.from(context).inflate(R.layout.〇OO〇〇〇0, viewGroup, false);
                holder = new GiftHolder();
                holder.giftName = convert.findViewById(R.id.O〇O0o〇0);
                holder.quantity = convert.findViewById(R.id.O0〇o〇);
                holder.date = convert.findViewById(R.id.O0o8〇0〇oO);
                holder.time = convert.findViewById(R.id.o〇OO0oOO0);
                holder.amount = convert.findViewById(R.id.o800);
                // The holder is stored in the tag so recycled rows reuse the found TextViews
                // instead of searching again.
                convert.setTag(holder);
            } else {
                holder = (GiftHolder) convert.getTag();
            }

            if (holder != null) {
                final GiftRecordItem gift = records.get(i);
                if (gift != null) {
                    holder.giftName.setText(gift.giftName);
                    holder.quantity.setText(gift.giftType + gift.senderName);
                    holder.date.setText(gift.time);
                    // The relative-date text is derived from recordId, not from the time field
                    // used for the date view.
                    holder.time.setText(MeshowUtil.formatRelativeDate(context, records.get(i).recordId));
                    // A negative giftId hides the amount. Otherwise the amount is giftType times
                    // giftId with the count label appended. For example, 3 and 10 give "+"
                    // followed by the localized 30 and the label.
                    if (gift.giftId < 0) {
                        holder.amount.setVisibility(View.GONE);
                    } else {
                        holder.amount.setVisibility(View.VISIBLE);
                        holder.amount.setText("+" + MeshowUtil.formatCountLocalized(context, gift.giftType * gift.giftId) + getTypeLabel(gift.count));
                    }
                }
            }
            return convert;
        }

        // Type 1 selects one string and any other value the second one; with no context it returns
        // "" so binding still succeeds.
        private String getTypeLabel(int type) {
            if (context == null) {
                return "";
            }

            if (type == 1) {
                return context.getResources().getString(R.string.〇8o00〇);
            } else {
                return context.getResources().getString(R.string.Ooo〇8oo0O);
            }
        }
    };

    public PushRecordListPop(Context context) {
        this.context = context;
        // Uses the context's main looper so posted runnables touch views on the UI thread no
        // matter which thread calls in.
        handler = new Handler(context.getMainLooper());
    }

    protected void hideEmptyView() {
        // Posted rather than applied inline, so the visibility change happens in a later
        // main-thread pass instead of inside getCount.
        handler.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    public void updateRecords(final List<GiftRecordItem> records) {
        // A null list is ignored and the current records stay shown; an empty list clears them and
        // brings up the empty hint.
        if (records == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing, refilling and notifying all run in one main-thread runnable, so the
                // adapter never sees the list mid-update.
                PushRecordListPop.this.records.clear();
                PushRecordListPop.this.records.addAll(records);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.〇O);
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
        // Each call inflates a fresh root and rebinds the adapter; rootView, listView and
        // emptyView then point at the latest inflation.
        rootView = LayoutInflater.from(context).inflate(R.layout.〇0oo0〇o, null);
        listView = rootView.findViewById(R.id.OO0O);
        emptyView = rootView.findViewById(R.id.o008O8〇0);
        listView.setAdapter(adapter);
        listView.setPadding(0, 0, 0, 0);
        return rootView;
    }

    @Override
    public void release() {
        // Empties the list without notifying the adapter, so an attached list refreshes only on
        // its next layout.
        if (records != null) {
            records.clear();
        }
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
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.〇Ooo;
    }

    /**
     * Caches the five row TextViews so getView does the lookups once per inflated row.
     */
    private class GiftHolder {
        TextView giftName;
        TextView quantity;
        TextView amount;
        TextView date;
        TextView time;
    }

    protected void showEmptyView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Refreshes the adapter of the pop it holds; pop must be set before run is called.
     */
    static class RefreshListTask implements Runnable {
        PushRecordListPop pop;
        @Override
        public void run() {
            pop.adapter.notifyDataSetChanged();
        }
    }
}
