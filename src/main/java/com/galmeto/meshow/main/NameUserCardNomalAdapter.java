/*
 * Lists a user's posts under a pinned tab row with the normal-posts tab current, adding a tab row,
 * a footer choice and an empty-state row to what DynamicTypeAdapter renders. getItemViewType asks
 * the base for a footer type first, then chooses between the empty-state row and the footer for
 * the last row, and otherwise reads the type stored on the item at the same index. getView lets
 * the base build any row it can and inflates only the tab and empty-state rows itself. Tab clicks
 * and the add-post button report through listeners set by the caller.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.adapter.DynamicTypeAdapter;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.Iterator;

public class NameUserCardNomalAdapter extends DynamicTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Chooses the empty-state layout: the owner sees the add-post layout with its button wired,
     * anyone else sees the no-posts layout.
     */
    private boolean isOwner = false;
    private View.OnClickListener addDynamicClickListener = null;
    public ISectionClickListener sectionClickListener;
    private boolean selectable = true;

    public NameUserCardNomalAdapter(Context c, boolean owner, ListView listView) {
        super(c, listView);
        isOwner = owner;
        // The base adapter's top margin is turned off for this list.
        setTopMarginVisible(false);
    }

    public void setAddDynamicClickListener(View.OnClickListener clickListener) {
        this.addDynamicClickListener = clickListener;
    }

    /**
     * Only the first item whose UserNews has this createTime is removed; the list is redrawn once
     * and the loop stops there. Items holding other data are skipped.
     */
    @Override
    public void removeNews(long createTime) {
        Iterator<DynamicItemT> itr = items.iterator();
        while (itr.hasNext()) {
            DynamicItemT itemT = itr.next();
            if (itemT.data != null && itemT.data instanceof UserNews) {
                UserNews news = (UserNews) itemT.data;
                if (news.createTime == createTime) {
                    itr.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    protected int getPageType() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 means the base did not claim this position. Once no more pages remain, the last row
        // is the empty-state row (type 4) when the list holds a single item and the footer (type
        // 3) otherwise.
        int itemType = super.getFooterType(position);
        if (itemType == -1) {
            if (!hasMore && position == itemCount - 1) {
                if (items.size() == 1) {
                    itemType = getAddDynamicViewType();
                } else {
                    itemType = getLoadMoreViewType2();
                }

            } else if (position < items.size()) {
                // Every other row takes the type stored on the item at the same index.
                itemType = items.get(position).type;
            }
        }
        return itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the base means it built this row itself, and that view is used as
        // is.
        View view = super.getView(position, convertView, parent);
        if (view != null) {
            return view;
        }

        int type = getItemViewType(position);
        if (isSectionType(type)) {
            LoadMoreAdapter.SectionHolder sectionHolder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.kk_meshow_nameusercard_section,
                        parent, false);
                sectionHolder = new LoadMoreAdapter.SectionHolder();
                sectionHolder.firstView = view.findViewById(R.id.nomal_dynamic);
                sectionHolder.secondView = view.findViewById(R.id.image_dynamic);
                view.setTag(sectionHolder);
            } else {
                view = convertView;
                sectionHolder = (LoadMoreAdapter.SectionHolder) convertView.getTag();
            }
            // The normal-posts tab is shown as current, the reverse of what the image adapter
            // sets.
            sectionHolder.firstView.setSelected(true);
            sectionHolder.secondView.setSelected(false);

            // New listeners are attached on every bind, and each checks sectionClickListener only
            // at click time, so a listener set later still receives the clicks.
            sectionHolder.firstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sectionClickListener != null) {
                        sectionClickListener.onNormalClick();
                    }
                }
            });
            sectionHolder.secondView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sectionClickListener != null) {
                        sectionClickListener.onImageClick();
                    }
                }
            });
            return view;
        } else if (isAddDynamicType(type)) {
            AddDynamicHolder addDynamicHolder;
            if (convertView == null) {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.kk_meshow_nameusercard_add_dynamic,
                                parent, false);
                addDynamicHolder = new AddDynamicHolder();
                addDynamicHolder.noDynamicLayout = view.findViewById(R.id.no_dynamic_ll);
                addDynamicHolder.addDynamicLayout = view.findViewById(R.id.add_dynamic_ll);
                addDynamicHolder.addDynamicButton = view.findViewById(R.id.add_dynamic);
                view.setTag(addDynamicHolder);

            } else {
                view = convertView;
                addDynamicHolder = (AddDynamicHolder) view.getTag();
            }
            // The add button is shown only for actor users, whether or not isOwner is set.
            if (MeshowSetting.getInstance().isActorUser()) {
                addDynamicHolder.addDynamicButton.setVisibility(View.VISIBLE);
            } else {
                addDynamicHolder.addDynamicButton.setVisibility(View.GONE);
            }
            // The non-owner branch sets the button's listener to null, so a view that last showed
            // the owner's layout keeps no click action.
            if (isOwner) {
                addDynamicHolder.noDynamicLayout.setVisibility(View.GONE);
                addDynamicHolder.addDynamicLayout.setVisibility(View.VISIBLE);
                addDynamicHolder.addDynamicButton.setOnClickListener(addDynamicClickListener);
            } else {
                addDynamicHolder.noDynamicLayout.setVisibility(View.VISIBLE);
                addDynamicHolder.addDynamicLayout.setVisibility(View.GONE);
                addDynamicHolder.addDynamicButton.setOnClickListener(null);
            }
            return view;
        }
        // A type that neither the base nor a branch here handles gets no view.
        return null;
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        // Only the tab row, type 0, sticks to the top while scrolling.
        return viewType == 0;
    }

    public int getPinnedHeaderHeight() {
        return Util.dpToPx(context, 40.0f);
    }

    public void onHeaderAdded(View v) {

    }

    @Override
    public int getLoadMoreViewType() {
        return 2;
    }

    @Override
    public int getLoadMoreViewType2() {
        return 3;
    }

    public int getAddDynamicViewType() {
        return 4;
    }

    protected boolean isAddDynamicType(int type) {
        return type == 4;
    }

    protected boolean isSectionType(int type) {
        return type == 0;
    }

    @Override
    protected boolean isCommentMoreType(int type) {
        // The base's comment-more check is answered with type 1 here.
        return type == 1;
    }

    public void setSectionClickListener(ISectionClickListener sectionClickListener) {
        this.sectionClickListener = sectionClickListener;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        // The short video dialog is dismissed along with the items; no change notification is
        // sent, so the list keeps its old rows until notified.
        dismissShortVideoDialog();
    }

    public interface ISectionClickListener {
        void onNormalClick();

        void onImageClick();
    }

    public static class AddDynamicHolder {
        public LinearLayout noDynamicLayout;
        public LinearLayout addDynamicLayout;
        public Button addDynamicButton;
    }
}
