/*
 * Renders a channel list whose catalogue row is a horizontally scrolling strip of sub-catalogue
 * tabs, added on top of the rows the parent adapter builds. setCatalogues stores the SubCata list
 * and appends one view-type-2 column, and getView defers to the parent first, building the strip
 * only when the parent returns null. Tapping a tab restyles it as selected, reports it to the
 * onCatalogueClick listener, records its cataId in selectedPosition and scrolls the strip to
 * center it. When the strip is rebuilt, the highlighted tab is chosen again from selectedPosition.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.room.struct.SubCata;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelWithCataloguePageAdapter extends CommonChannelPageAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private static final String logTag4 = ChannelWithCataloguePageAdapter.class.getSimpleName();
    /**
     * Tab currently styled as selected. It is reset on each rebuild of the strip and replaced on
     * each click, so the previous tab can be unstyled.
     */
    CatalogueViewHolder selectedHolder;
    onCatalogueClick catalogueClickListener;
    public ArrayList<SubCata> subCatas;
    /**
     * 0 means select the first tab, and any other value is matched against SubCata.cataId. A click
     * overwrites it with the tapped tab's cataId.
     */
    int selectedPosition = 0;
    @Override
    protected int[] createViewTypes() {
        return new int[]{
                4
        };
    }

    public void onBindHeader(View header) {

    }

    public int getHeaderCount() {
        return 0;
    }


    public ChannelWithCataloguePageAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        return false;
    }

    /**
     * Empties roomNodes, drops view-type-4 columns and refreshes. subCatas and the type-2 column
     * added by setCatalogues are left in place.
     */
    public void clearCatalogues() {
        if (null != roomNodes) {
            roomNodes.clear();
        }
        this.removeColumnsOfType(4);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Rows the parent adapter can build take priority; only a null result falls through to the
        // catalogue strip.
        View view = super.getView(position, convertView, parent);
        if (null != view) {
            return view;
        }

        // Captured before convertView may be replaced by an inflate, so the catch can tell a
        // recycled view from a fresh one.
        final boolean recycled = null != convertView;
        try {
            int type = getItemViewType(position);

            ViewHolder viewHolder;
            switch (type) {
                case 2:
                    viewHolder = null;
                    //复用view
                    try {
                        if (convertView != null) {
                            viewHolder = (ViewHolder) convertView.getTag();
                        }
                    } catch (ClassCastException cce) {
                        viewHolder = null;
                    }

                    // Null covers three cases: no convertView, a view without a tag, and a tag
                    // that is not a ViewHolder.
                    if (null == viewHolder) {

                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_hall_sub_catalogue, parent, false);
                        viewHolder = new ViewHolder(convertView);

                        convertView.setTag(viewHolder);
                    }

                    if (null != subCatas && subCatas.size() > 0) {
                        // Children are rebuilt when their count differs from subCatas or they were
                        // built from another list. The same list keeps the existing item views,
                        // names and click handlers.
                        if (viewHolder.container.getChildCount() != subCatas.size() || viewHolder.boundCatas != subCatas) {
                            //移除后重新添加
                            viewHolder.container.removeAllViews();
                            viewHolder.boundCatas = subCatas;
                            // The previous selected tab belonged to the removed views, so it is
                            // dropped and picked again in the loop.
                            selectedHolder = null;
                            for (int i = 0, isize = subCatas.size(); i < isize; i++) {
                                SubCata subCata = subCatas.get(i);
                                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_hall_sub_catalogue_item, viewHolder.container, false);
                                CatalogueViewHolder catalogueViewHolder = new CatalogueViewHolder(view1);
                                catalogueViewHolder.setName(subCata.cataName);

                                final ViewHolder holder = viewHolder;
                                // Final copies let the click lambda capture this row's holder and
                                // child index, which is later used to find the child to scroll to.
                                final int index = i;
                                view1.setOnClickListener(v -> selectCatalogue(subCata, catalogueViewHolder, holder, index, v));

                                viewHolder.container.addView(view1);

                                if (null == selectedHolder) {
                                    // With tabs of cataId 5 and 7, selectedPosition 0 highlights
                                    // the first tab and 7 highlights the second. If no cataId
                                    // matches, no tab is highlighted, and the null check keeps
                                    // only the first match.
                                    if (0 == selectedPosition ? i == 0 : selectedPosition == subCata.cataId) {
                                        selectedHolder = catalogueViewHolder;
                                        catalogueViewHolder.setSelectedStyle();
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    // Any view type other than 2 that the parent did not build yields no view.
                    return null;
            }

        } catch (Exception e) {
            // A recycled view whose state breaks the bind is dropped, and the item is built again
            // once from a fresh inflate.
            if (recycled) {
                return getView(position, null, parent);
            }
        }
        // If a freshly inflated view throws, this returns whatever convertView holds at that
        // point, which may be null.
        return convertView;
    }

    /**
     * The old tab is unstyled before selectedHolder is replaced, and the listener is called before
     * selectedPosition changes.
     */
    private void onCatalogueClicked(SubCata subCata, CatalogueViewHolder catalogueViewHolder,ViewHolder viewHolder,int position, View itemView) {
        //set unselected
        if (null != selectedHolder) {
            selectedHolder.setUnselectedStyle();
        }
        if(null != catalogueClickListener){
            catalogueClickListener.onCatalogueSelected(subCata);
        }
        //set selected
        selectedHolder = catalogueViewHolder;
        selectedPosition = subCata.cataId;
        catalogueViewHolder.setSelectedStyle();
        try {
            View child1 = viewHolder.container.getChildAt(position);
            // 考虑到每次点击item的时候游戏名字长短都有所不同，所以每次都对scrollX的值进行计算
            int scrollX = child1.getLeft() + child1.getMeasuredWidth() / 2 - Global.screenWidth / 2;
            viewHolder.scrollView.smoothScrollTo(scrollX, 0);

        } catch (Exception e) {
            // A failure while scrolling is only logged; the selection change above still stands.
            Log.logError(logTag4, e.toString());
        }
    }

    @Override
    public void sortColumns(List<ColumnItem> columns) {
        // Sorts columns in ascending order of count, so the catalogue column with count 2 comes
        // before columns with larger counts.
        Collections.sort(columns, (o1, o2) -> o1.getCount() - o2.getCount());
    }

    static class ViewHolder {
        HorizontalScrollView scrollView;
        LinearLayout container;
        /**
         * The list the current children were built from, compared by reference to decide whether
         * to rebuild.
         */
        List<SubCata> boundCatas;

        public ViewHolder(View view) {
            scrollView = view.findViewById(R.id.catalogue_hsv);
            container = view.findViewById(R.id.catalogue_container);
        }
    }

    static class CatalogueViewHolder {
        public TextView nameView;
        public View itemView;
        public CatalogueViewHolder(View view) {
            this.itemView = view;
            nameView = view.findViewById(R.id.catalogue_name);
        }
        public void setName(String name) {
            nameView.setText(name);
        }
        public void setSelectedStyle() {
            itemView.setBackgroundResource(R.drawable.kk_bg_corner_22_ffd630);
            nameView.setTextColor(ResourceUtil.getColorById(R.color.kk_333333));
        }

        public void setUnselectedStyle() {
            itemView.setBackgroundResource(R.color.kk_background_white);
            nameView.setTextColor(ResourceUtil.getColorById(R.color.kk_666666));
        }
    }

    public boolean hasCatalogues() {
        return null != subCatas && subCatas.size() > 0;
    }

    public void setCatalogueClickListener(onCatalogueClick catalogueClickListener) {
        this.catalogueClickListener = catalogueClickListener;
    }
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }

    /**
     * Removing existing type-2 columns first keeps a single catalogue column across repeated
     * calls. Passing a different list object makes the next type-2 bind rebuild the strip, because
     * boundCatas no longer matches.
     */
    public void setCatalogues(ArrayList<SubCata> subCatas) {
        this.subCatas = subCatas;

        this.removeColumnsOfType(2);
        ColumnItem columnItem = new ColumnItem();
        columnItem.setViewType(2);
        columnItem.setCount(2);
        columnItem.setSubCatas(subCatas);
        this.columnList.add(columnItem);
        Log.logDoTaskMsgIn(logTag4, "append catalogue for adapter ,add ok ");
        notifyDataSetChanged();
    }

    /**
     * Each tab's click lambda calls this method, which only forwards to onCatalogueClicked.
     */
    public void selectCatalogue(SubCata subCata, CatalogueViewHolder catalogueViewHolder, ViewHolder viewHolder, int position, View itemView) {
        onCatalogueClicked(subCata,catalogueViewHolder,viewHolder,position,itemView);
    }


    public interface onCatalogueClick{
        void onCatalogueSelected(SubCata subCata);
    }
}
