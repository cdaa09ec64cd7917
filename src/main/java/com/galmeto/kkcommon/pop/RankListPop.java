/*
 * Room pop that lists rank names from one of two string arrays, chosen by isTall, in a lazily
 * inflated ListView. The caller sets the selected name, style, position and horizontal offset
 * before showing it. getView builds the view and the adapter once and returns the cached root
 * after that. Rows highlight the entry that matches the selected name, ignoring case, show a
 * pressed background while touched, and report taps by row index to the RankClickListener. release
 * unbinds the adapter and drops every view, so the next getView rebuilds them.
 */
package com.galmeto.kkcommon.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Log;

/**排行弹窗 */

public class RankListPop implements RoomPopable {
    private static final String TAG = RankListPop.class.getSimpleName();
    private Context context;
    private View rootView;
    private ListView listView;
    private String selectedItem;
    private boolean isTall = false;
    /**
     * This field and xOffset stay -1 unless set; getPosition returns this one and getPriority
     * returns xOffset.
     */
    private int position = -1;
    private int xOffset = -1;
    /**
     * Style 2 marks the selected row with blue text on a transparent background; any other value
     * uses the selected-text colour on the rank_list_bg background.
     */
    private int style = 2;
    private RankClickListener clickListener;
    private RankListAdapter adapter;

    public RankListPop(Context context, boolean isTall) {
        this.context = context;
        this.isTall = isTall;
    }

    @Override
    public int getPriority() {
        return xOffset;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.rank_list_bg);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        if (rootView != null) return rootView;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        rootView = mLayoutInflater.inflate(R.layout.rank_list_pop, null);
        rootView.setFocusable(true);
        listView = rootView.findViewById(R.id.rank_list_view);
        adapter = new RankListAdapter(context, isTall);
        listView.setAdapter(adapter);
        return rootView;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public void release() {
        if (listView != null) {
            listView.setAdapter(null);
        }
        listView = null;
        // The adapter is created only in getView, so release expects getView to have run first.
        adapter.clear();
        clickListener = null;
        adapter = null;
        rootView = null;
    }


    public void setSelectedItem(String item) {
        // The name is matched when rows are next bound; this setter does not refresh rows already
        // on screen.
        this.selectedItem = item;
    }

    public void setRankClickListener(RankClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getAnimStyle() {
        return R.style.rank_list_pop_anim;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public String getTag() {
        return "126";
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    private class RankListAdapter extends BaseAdapter {

        private String[] items;
        private int count;
        private boolean isTall = false;
        private Context context;

        RankListAdapter(Context context, boolean isTall) {
            this.isTall = isTall;
            this.context = context;
            // count is cached from the chosen array's length, so getCount stays fixed until clear
            // sets it to zero.
            if (isTall) {
                items = context.getResources().getStringArray(R.array.rank_list_tall_items);
                count = items.length;
            } else {
                items = context.getResources().getStringArray(R.array.rank_list_items);
                count = items.length;
            }
        }

        void clear() {
            // Zeroing the count before dropping items makes the list report no rows, so getView is
            // not asked to index the null array.
            count = 0;
            items = null;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            // getView reads items directly instead of going through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView tv;
            // Colours and background are set on every bind, so a recycled view takes the
            // styling of the row it now shows and follows a later selectedItem change.
            if (convertView == null) {
                convertView = tv = new TextView(context);
                tv.setTextSize(16);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 48 dp in pixels; e.g. density 3 gives 144 px.
                params.height = (int) (48 * Global.density);
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
            } else {
                tv = (TextView) convertView;
            }
            {
                // With no selected name, every row gets the plain text colour and a transparent
                // background.
                if (TextUtils.isEmpty(selectedItem)) {
                    tv.setTextColor(context.getResources().getColor(R.color.rank_item_text));
                    tv.setBackgroundResource(android.R.color.transparent);
                } else {
                    // The match ignores case, so "week" in selectedItem matches "Week" in the
                    // array.
                    if (selectedItem.equalsIgnoreCase(items[position])) {
                        if (style == 2) {
                            tv.setTextColor(Color.parseColor("#37a7e7"));
                            tv.setBackgroundResource(android.R.color.transparent);
                        } else {
                            tv.setTextColor(context.getResources().getColor(R.color.rank_item_selected_text));
                            tv.setBackgroundResource(R.color.rank_list_bg);
                        }
                    } else {
                        tv.setTextColor(context.getResources().getColor(R.color.rank_item_text));
                        tv.setBackgroundResource(android.R.color.transparent);
                    }
                }
            }

            tv.setText(items[position]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // position here is this method's parameter, not the pop's position field,
                        // so the listener gets the index of the tapped row.
                        clickListener.onRankClick(position);
                    }
                }
            });

            tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    Log.logVerbose(TAG, "getAction " + action);
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Down and move show the pressed background; up and cancel reset it to
                            // transparent until the row is bound again, even on a selected row
                            // styled with rank_list_bg.
                            tv.setBackgroundResource(R.color.rank_list_bg);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            tv.setBackgroundResource(R.color.rank_list_bg);
                            break;
                        case MotionEvent.ACTION_UP:
                            tv.setBackgroundResource(android.R.color.transparent);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            tv.setBackgroundResource(android.R.color.transparent);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires when the finger lifts.
                    return false;
                }
            });
            return convertView;
        }

    }

    /**
     * Receives the index of the tapped row in the current string array.
     */
    public interface RankClickListener {
        void onRankClick(int position);
    }
}
