/*
 * Popup content for the room pop-up mechanism: a ListView of strings whose rows report taps by
 * index to a NumClickListener. Callers set the data, width and indices first. getView then
 * inflates the layout once and caches it, and the inner adapter reads the shared items list
 * directly. getPriority and getPosition hand the selected and highlighted indices to the
 * RoomPopable caller.
 */
package com.galmeto.meshow.room.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectView implements RoomPopable {
    private Context context;
    private View rootView;
    private NumAdapter adapter;
    private List<String> items;
    private ListView listView;
    /**
     * Pixel width applied to the list when the view is first built; it starts at 100 dp.
     */
    private int listWidth;
    private NumClickListener clickListener;
    private int highlightIndex = -1;
    private int selectedIndex = -1;

    public MultiSelectView(Context context) {
        this.context = context;
        listWidth = Util.dpToPx2(100);
        items = new ArrayList<>();
    }

    public void setHighlightIndex(int index) {
        highlightIndex = index;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getPriority() {
        return selectedIndex;
    }

    /**
     * data must be non-null because its size is logged first. Items are copied into this view's
     * own list, so later changes to data are not seen.
     */
    public void setData(List<String> data) {
        Log.logDoTaskMsgIn("MultiSelectView", "add Data = " + data.size());
        items.clear();
        items.addAll(data);
    }

    /**
     * Takes dp. It only matters before the first getView, because the width is applied once when
     * rootView is inflated.
     */
    public void setListWidth(int width) {
        listWidth = Util.dpToPx2(width);
    }


    public void setNumClickListener(NumClickListener listener) {
        clickListener = listener;
    }

    public interface NumClickListener {
        void onNumClick(int index);
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.drawable.popupBackground);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimStyle() {
        return R.style.popupAnimStyle;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        if (rootView != null) {
            return rootView;
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.multiSelectLayout, null);
        rootView.setFocusable(true);
        listView = rootView.findViewById(R.id.multiSelectList);
        // The cast requires the list's parent in multiSelectLayout to be a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) listView.getLayoutParams();
        param.width = listWidth;
        listView.setLayoutParams(param);
        adapter = new NumAdapter();
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void release() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getPosition() {
        return highlightIndex;
    }

    private class NumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView;
            // New rows are built in code; recycled rows are cast back to TextView and only
            // rebound.
            if (view == null) {
                textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.numTextColor));
                textView.setTextSize(14);
                textView.setGravity(Gravity.CENTER);
                textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                view = textView;
                AbsListView.LayoutParams param = new AbsListView.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                // Row height is 30 dp in pixels, e.g. a density of 3 gives 90.
                param.height = (int) (Global.density * 30);
                view.setLayoutParams(param);
                textView.setMaxLines(1);
                textView.setSingleLine();
            } else {
                textView = (TextView) view;
            }
            textView.setText(items.get(i));
            // The listener is set on every bind so that a recycled row reports its current
            // position.
            view.setOnClickListener(v -> onItemClicked(i, v));
            return view;
        }

        private void onItemClicked(int i, View view) {
            if (clickListener != null) {
                clickListener.onNumClick(i);
            }
        }
    }
}
