/*
 * Adapts a user's works for a pinned-section list with a header tip row on top, one row per work,
 * and the base class's load-more row at the end. getCount both returns the row count and records
 * the number of works in dataCount, which getItemViewType then uses to find the load-more row.
 * Rows that are neither tip nor work rows come from LoadMoreAdapter's getView. Paging uses 10
 * items per page starting at offset 0, and a page shorter than that is the last one. Each work
 * row's cover and menu views are tagged with their work, so the click listeners set by the
 * activity can tell which work was tapped.
 */
package com.galmeto.meshow.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.struct.UserWorkInfo;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class UserWorkAdapter extends LoadMoreAdapter<UserWorkInfo> implements PinnedSectionListView.PinnedSectionListAdapter {

    private static final int TYPE_TIPS = 1;
    private static final int TYPE_ITEM = 2;

    /**
     * Set from the constructor's isSelf value; when true, each newly inflated row shows its menu
     * button.
     */
    private boolean showMenu = false;
    private View.OnClickListener itemClickListener = null;
    private View.OnClickListener menuClickListener = null;

    private String nickName;

    /**
     * Number of works, refreshed by getCount.
     */
    private int dataCount;

    public UserWorkAdapter(Context context, boolean showMenu, String nickName) {
        super(context);
        this.showMenu = showMenu;
        this.nickName = nickName;

    }

    /**
     * For example, a page of 7 items with page size 10 is the last page; a full page of 10 allows
     * one more request, which may come back empty.
     */
    @Override
    protected boolean isLastPage(List<UserWorkInfo> list, int pageSize) {
        return list.size() < pageSize;
    }


    /**
     * Removes every item with a matching id and skips null items, and refreshes the list only if
     * something was removed.
     */
    public void removeWorkById(long workId) {
        Iterator<UserWorkInfo> iterator = items.iterator();
        boolean removeFlag = false;
        while (iterator.hasNext()) {
            UserWorkInfo item = iterator.next();
            if (item != null && item.id == workId) {
                iterator.remove();
                removeFlag = true;
            }
        }

        if (removeFlag) {
            notifyDataSetChanged();
        }
    }


    @Override
    public List<UserWorkInfo> getItems() {
        return items;
    }

    /**
     * Row layout is tip, works, load-more: 3 works give 5 rows, with works at positions 1 to 3 and
     * load-more at 4. With no works, only the tip row remains.
     */
    @Override
    public int getCount() {
        dataCount = items.size();
        return dataCount > 0 ? (dataCount + 2) : 1;

    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on dataCount from the latest getCount call to place the load-more row at
        // dataCount + 1.
        if (position == 0) {
            return TYPE_TIPS;
        } else if (position == (dataCount + 1)) {
            return getLoadMoreViewType();
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public Object getItem(int i) {
        // Rows are built from items directly by position, so no item object is returned here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    private static class ViewHolder {

        ImageView cover;
        TextView title;
        TextView time;
        ImageView menu;
    }


    @Override
    public int getLoadMoreViewType() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A non-null view from the base class is returned as-is with its background cleared; only
        // a null result falls through to the tip and work rows.
        View loadMoreView = super.getView(position, convertView, parent);

        if (loadMoreView != null) {
            loadMoreView.setBackground(null);
            return loadMoreView;
        }
        if (isTipType(getItemViewType(position))) {
            // The tip row is a plain TextView with fixed text, built once and reused when the list
            // recycles it.
            if (convertView == null) {
                TextView tips = new TextView(context);
                tips.setTextSize(12);
                tips.setTextColor(ResourceUtil.getColorById(R.color.kk_999999));
                tips.setPadding(Util.dpToPx2(15), Util.dpToPx2(15), Util.dpToPx2(15), Util.dpToPx2(10));
                tips.setText(R.string.kk_work_list_tip);
                tips.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView = tips;
            }

        } else if (isContentType(getItemViewType(position))) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_work_content_view, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.cover = convertView.findViewById(R.id.img);
                viewHolder.title = convertView.findViewById(R.id.title);
                viewHolder.time = convertView.findViewById(R.id.time);
                viewHolder.menu = convertView.findViewById(R.id.menu);
                //没有操作菜单就不需要操作按钮
                if (showMenu) {
                    viewHolder.menu.setVisibility(View.VISIBLE);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The tip row occupies position 0, so position 1 maps to item index 0.
            UserWorkInfo workInfo = items.get(position - 1);

            viewHolder.cover.setTag(workInfo);
            viewHolder.cover.setOnClickListener(itemClickListener);

            viewHolder.menu.setTag(workInfo);
            viewHolder.menu.setOnClickListener(menuClickListener);

            GlideUtil.loadImageWithConfig(viewHolder.cover, workInfo == null ? null : workInfo.videoImgUrl, null,
                    (config) -> config.setPlaceholderResId(R.drawable.kk_dynamic_img_default).setErrorResId(R.drawable.kk_dynamic_img_default));

            // Reads as "song-nickName"; a null work gives just "-" followed by the nickname.
            viewHolder.title.setText((workInfo == null ? "" : workInfo.song) + "-" + nickName);

            String time = "";
            // The recommend time is parsed and shown as, for example, "2020/03/15"; a missing time
            // or a parse error leaves the field blank.
            try {
                if (workInfo != null && workInfo.recommendTime != null) {

                    time = new SimpleDateFormat("yyyy/MM/dd").format(Util.parseDate(workInfo.recommendTime));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            viewHolder.time.setText(time);

        } else {
            return null;
        }
        return convertView;


    }

    @Override
    protected int getEndTextRes() {
        return R.string.kk_no_more;
    }

    public int getItemHeight() {
        return Util.dpToPx(context, 40);
    }

    public void clearData() {
        // Notifies only when there is a list to clear, so the list shows just the tip row
        // afterwards.
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }


    public void setClickListeners(View.OnClickListener itemClickListener, View.OnClickListener menuClickListener) {
        this.itemClickListener = itemClickListener;
        this.menuClickListener = menuClickListener;
    }


    public void onHeaderClick(View header) {

    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        return viewType == 0;
    }


    protected boolean isContentType(int viewType) {
        return viewType == TYPE_ITEM;
    }

    protected boolean isTipType(int viewType) {
        return viewType == TYPE_TIPS;
    }
}
