/*
 * Adapts dynamic items for a PinnedSectionListView and adds two row kinds to its
 * DynamicTypeAdapter base: a pinned section header (type 0) and an add-dynamic/no-dynamic row
 * (type 4). The other type ids are 1 for comment-more rows, 2 for load-more and 3 for the second
 * load-more footer. getItemViewType lets the base class resolve footers first, and getView lets
 * the base class render first. Only when the base returns null does this class build a section or
 * add-dynamic row, and it returns null for any other type. Paging uses 10 items from offset 0.
 */
package com.galmeto.meshow.main.mynamecard;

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

public class DynamicAdapter extends DynamicTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Optional; section taps do nothing while it is null.
     */
    public ISectionClickListener sectionClickListener;
    /**
     * Chooses the add-dynamic layout (true) or the no-dynamic layout (false) in the type-4 row.
     */
    private boolean isSelfMode = false;
    private View.OnClickListener addDynamicListener = null;

    private boolean sectionEnabled = true;

    public DynamicAdapter(Context context, boolean isSelfMode, ListView listView) {
        super(context, listView);
        this.isSelfMode = isSelfMode;
        setTopMarginVisible(false);
    }

    @Override
    public void removeNews(long createTime) {
        Iterator<DynamicItemT> iterator = items.iterator();
        while (iterator.hasNext()) {
            DynamicItemT item = iterator.next();
            if (item.data == null) {
                continue;
            }
            if(item.data instanceof UserNews && ((UserNews)item.data).createTime == createTime) {
                iterator.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getPageSize() {
        // Matches the 10 items DynamicActivity.refreshDynamics asks for.
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public int getLoadMoreViewType() {
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        // The type ids used here run from 0 to 4, and ListView needs each returned view type to be
        // below this count.
        return 5;
    }

    @Override
    protected int getPageType() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        int dyType = super.getFooterType(position);
        if (dyType == -1) {
            if (!hasMore && position == itemCount - 1) {
                if (items.size() == 1) {
                    return getLoadMoreViewType2();
                } else {
                    return getLoadMoreViewType2();
                }
            } else {
                if (position < items.size()) dyType = items.get(position).type;
            }
        }
        return dyType;
    }

    public int getHeaderHeight() {
        // 40dp converted to pixels for the screen density of context.
        return Util.dpToPx(context, 40f);
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        return viewType == 0;
    }

    public void onHeaderBind(View v) {

    }

    protected boolean isSectionType(int viewType) {
        return viewType == 0;
    }

    @Override
    protected boolean isCommentMoreType(int viewType) {
        return viewType == 1;
    }

    @Override
    public int getLoadMoreViewType2() {
        return 3;
    }

    protected boolean isAddDynamicType(int viewType) {
        return viewType == 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        if (v != null) {
            return v;
        }

        LoadMoreAdapter.SectionHolder sectionHolder;
        AddDynamicHolder addDynamicHolder;
        int type = getItemViewType(position);

        // Section row: the holder is stored in the view's tag so that recycled views skip
        // findViewById.
        if (isSectionType(type)) {
            // 单独定义个分隔的界面，展示普通动态、图文动态。
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_nameusercard_section, parent, false);
                sectionHolder = new LoadMoreAdapter.SectionHolder();

                sectionHolder.firstView = convertView.findViewById(R.id.nomal_dynamic);
                sectionHolder.secondView = convertView.findViewById(R.id.image_dynamic);

                convertView.setTag(sectionHolder);
            } else {
                sectionHolder = (LoadMoreAdapter.SectionHolder) convertView.getTag();
            }
            // The normal tab is marked selected and the image tab unselected on every bind,
            // whatever was tapped before.
            sectionHolder.firstView.setSelected(true);
            sectionHolder.secondView.setSelected(false);

            // The listener reads sectionClickListener at click time, so a listener assigned after
            // binding still takes effect.
            sectionHolder.firstView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(DynamicAdapter.this.sectionClickListener != null)
                        DynamicAdapter.this.sectionClickListener.onNormalDynamicClick();
                }
            });

            sectionHolder.secondView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(DynamicAdapter.this.sectionClickListener != null)
                        DynamicAdapter.this.sectionClickListener.onImageDynamicClick();
                }
            });

        } else if(isAddDynamicType(type)) {
            // 无动态或者添加动态view
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_nameusercard_add_dynamic, parent, false);
                addDynamicHolder = new DynamicAdapter.AddDynamicHolder();
                addDynamicHolder.noDynamicLayout = convertView.findViewById(R.id.no_dynamic_ll);
                addDynamicHolder.addDynamicLayout = convertView.findViewById(R.id.add_dynamic_ll);
                addDynamicHolder.addButton = convertView.findViewById(R.id.add_dynamic);
                convertView.setTag(addDynamicHolder);
            } else {
                addDynamicHolder = (DynamicAdapter.AddDynamicHolder) convertView.getTag();
            }

            // The add button's visibility depends only on the actor tag, not on isSelfMode.
            if(MeshowSetting.getInstance().hasActorTag()) {
                addDynamicHolder.addButton.setVisibility(View.VISIBLE);
            } else {
                addDynamicHolder.addButton.setVisibility(View.GONE);
            }

            if(this.isSelfMode) {
                addDynamicHolder.noDynamicLayout.setVisibility(View.GONE);
                addDynamicHolder.addDynamicLayout.setVisibility(View.VISIBLE);
                addDynamicHolder.addButton.setOnClickListener(this.addDynamicListener);
            } else {
                addDynamicHolder.noDynamicLayout.setVisibility(View.VISIBLE);
                addDynamicHolder.addDynamicLayout.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from reusing one set in self mode.
                addDynamicHolder.addButton.setOnClickListener(null);
            }
        } else {
            // Types this class does not draw give null.
            return null;
        }
        return convertView;
    }

    public static class AddDynamicHolder {
        public LinearLayout noDynamicLayout;

        public LinearLayout addDynamicLayout;

        public Button addButton;
    }

    /**
     * Empties the item list if it exists and closes the short-video dialog. No change notification
     * is sent here.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }

        dismissShortVideoDialog();
    }

    /**
     * Read when an add-dynamic row is bound, so it must be set before that row is drawn.
     */
    public void setAddDynamicListener(View.OnClickListener listener) {
        this.addDynamicListener = listener;
    }

    public static interface ISectionClickListener {
        public void onNormalDynamicClick();
        public void onImageDynamicClick();
    }
}
