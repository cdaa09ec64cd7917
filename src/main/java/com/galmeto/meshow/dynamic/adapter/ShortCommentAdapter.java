/*
 * Adds a pinned section header to the dynamic list. View type 0 holds "most hot" and "most new"
 * toggles, and the base adapter handles every other type. The selected toggle is stored in
 * isMostHot, so a recycled or rebound header shows the current choice. Taps report to the
 * ISectionClickListener and then flip that state. isPinnedViewType marks type 0 as the row that
 * PinnedSectionListView keeps at the top.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

public class ShortCommentAdapter extends DynamicTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Outlives view recycling; each header bind applies it again.
     */
    private boolean isMostHot = true;
    public ISectionClickListener clickListener;

    public interface ISectionClickListener {
        void onMostHotClick();
        void onMostNewClick();
    }

    public ShortCommentAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View superView = super.getView(position, convertView, parent);
        // Non-null means the base class handled this row.
        if (superView != null) return superView;
        final ViewHolder holder;
        final int viewType = getItemViewType(position);
        if (isSectionViewType(viewType)) {
            final View mostHot, mostNew;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_topic_section_view, parent, false);
                holder = new ViewHolder();
                holder.mostHotView = convertView.findViewById(R.id.most_hot);
                holder.mostHotView.setSelected(true);
                holder.mostNewView = convertView.findViewById(R.id.most_new);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            mostHot = holder.mostHotView;
            mostNew = holder.mostNewView;
            // Applied on every bind because the recycled view may show a stale selection.
            if (isMostHot) {
                mostHot.setSelected(true);
                mostNew.setSelected(false);
            } else {
                mostHot.setSelected(false);
                mostNew.setSelected(true);
            }
            // Listeners are set on every bind so they capture this holder's two views.
            holder.mostHotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The listener runs before the selection changes, so it still sees the
                        // previous isMostHot.
                        clickListener.onMostHotClick();
                    }
                    mostHot.setSelected(true);
                    mostNew.setSelected(false);
                    isMostHot = true;
                }
            });
            holder.mostNewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onMostNewClick();
                    }
                    mostHot.setSelected(false);
                    mostNew.setSelected(true);
                    isMostHot = false;
                }
            });
            return convertView;
        }
        // Rows that the base class did not handle and that are not section headers get no view
        // here.
        return null;
    }

    private static class ViewHolder {
        public View mostHotView;
        public View mostNewView;
    }

    public void setSectionClickListener(ISectionClickListener listener) {
        this.clickListener = listener;
    }

    protected boolean isSectionViewType(int viewType) {
        return viewType == 0;
    }

    @Override
    protected boolean isCommentMoreType(int viewType) {
        // Only type 1 counts as comment-more in this list.
        return viewType == 1;
    }

    @Override
    public int getViewTypeCount() {
        // Types 0 to 3: the section header, comment-more, and load-more types 2 and 3.
        return 4;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public int getLoadMoreViewType2() {
        return 3;
    }

    @Override
    public int getLoadMoreViewType() {
        return 2;
    }

    protected int getTopicViewType() {
        return 5;
    }

    public int getPinnedHeaderCount() {
        return 0;
    }

    @Override
    public boolean isPinnedViewType(int i) {
        // Only the section header pins.
        return i == 0;
    }

    public void configurePinnedHeader(View view) {

    }
}
