/*
 * Lays out a user's image and video posts as a grid of three cells per row, with an optional
 * pinned tab row as the first item, a footer row and an empty-state row. getCount turns the flat
 * item list into a row count and records in hasHeader whether item 0 is the tab row.
 * getItemViewType and getView read that flag, so each getView relies on a getCount made after the
 * last change to items. getView defers to the base adapter first and builds its own row only when
 * the base returns null, handing each grid cell's item to bindImageNews.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.UserImageNews;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.util.Iterator;

public class NameUserCardImageAdapter extends LoadMoreAdapter<DynamicItemT> implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Chooses the empty-state layout: the owner sees the add-post layout with its button wired,
     * anyone else sees the no-posts layout.
     */
    private boolean isOwner = false;
    /**
     * Recomputed on every getCount call and read later by getView to shift row positions past the
     * tab row.
     */
    private boolean hasHeader = false;
    private View.OnClickListener imageClickListener = null;
    private View.OnClickListener addDynamicClickListener = null;
    /**
     * Read only when a tab is clicked, so a listener set after the rows were built still receives
     * the clicks.
     */
    public ISectionClickListener sectionClickListener;

    public NameUserCardImageAdapter(Context c, boolean owner) {
        super(c);
        isOwner = owner;
    }

    public void setImageClickListener(View.OnClickListener clickListener) {
        this.imageClickListener = clickListener;
    }

    /**
     * Removes every item whose UserImageNews has this createTime, not just the first match; null
     * items and items holding other data are skipped, and the list is redrawn only when at least
     * one item was removed.
     */
    public void removeNewsById(long createTime) {
        Iterator<DynamicItemT> itr = items.iterator();
        boolean isRemove = false;
        while (itr.hasNext()) {
            DynamicItemT itemT = itr.next();
            if (itemT != null && itemT.data != null && itemT.data instanceof UserImageNews) {
                UserImageNews imageNews = (UserImageNews) itemT.data;
                if (imageNews.news != null && imageNews.news.createTime == createTime) {
                    itr.remove();
                    isRemove = true;
                }
            }
        }
        if (isRemove){
            notifyDataSetChanged();
        }
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type getItemViewType can return: 0 tab row, 1 image row, 3 footer, 4
        // empty state, and 2 from getLoadMoreViewType.
        return 5;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public int getCount() {
        // Reset on each call so that a removed or replaced tab row is noticed before rows are
        // counted.
        hasHeader = false;
        if (items.size() > 0) {
            DynamicItemT dynamicItemT = items.get(0);
            if (dynamicItemT != null && dynamicItemT.type == 0) {
                hasHeader = true;
            }
        }
        // three images per row, plus a row for the header item if present
        if (hasHeader) {
            // The tab item does not count as an image. With a tab row and 7 images (size 8), 7 % 3
            // = 1 gives 7 / 3 + 1 = 3 image rows, and the increment below adds the tab row for 4;
            // without a tab row, 5 items give 2 rows.
            int index = items.size() - 1;
            if (index % 3 > 0) {
                itemCount = index / 3 + 1;
            } else {
                itemCount = index / 3;
            }
            itemCount++;
        } else {
            int count = items.size();
            if (count % 3 > 0) {
                itemCount = count / 3 + 1;
            } else {
                itemCount = count / 3;
            }
        }
        // A non-empty list gets one more row at the end for the footer or empty state, so the
        // 7-image example ends at 5 rows; an empty list reports 0 rows and no footer.
        if (itemCount > 0) {
            itemCount++;
        }

        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // A row holds up to three items, so no single item is returned for a position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter gets the first say; -1 means it did not claim this position.
        int itemType = super.getItemViewType(position);
        if (itemType == -1) {
            // Once no more pages remain, the last row is the footer. If the only item is the tab
            // row there are no posts, so the empty-state row replaces it: a list holding just the
            // tab item counts 2 rows, the tab row at 0 and the empty state at 1.
            if (!hasMore && position == itemCount - 1) {
                if (items.size() == 1) {
                    itemType = getAddDynamicViewType();
                } else {
                    itemType = getLoadMoreViewType3();
                }
            } else if (position < items.size()) {
                // Every other row takes the type stored on the item at the same index, so position
                // 0 reads the tab item's type 0.
                itemType = items.get(position).type;
            }
        }
        return itemType;
    }

    /**
     * Shared by image rows and footer rows; each fills only its own fields, so a holder is only
     * reused for the same row type.
     */
    private static class ViewHolder {
        ImageView image1View;
        ImageView image2View;
        ImageView image3View;
        RelativeLayout playView1;
        RelativeLayout playView2;
        RelativeLayout playView3;
        ProgressBar progressBar;
        TextView infoText;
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

        if (isImageRowType(type)) {
            ViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.kk_meshow_nameusercard_image,
                        parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image1View = view.findViewById(R.id.img1);
                viewHolder.image2View = view.findViewById(R.id.img2);
                viewHolder.image3View = view.findViewById(R.id.img3);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each cell's height is a third of the screen width after 6dp of spacing: on a
                // 1080px-wide screen at density 3, (1080 - 18) / 3 = 354px.
                layoutParams1.height = (Global.screenWidth - Util.dpToPx(context, 6.0f)) / 3;
                viewHolder.image1View.setLayoutParams(layoutParams1);
                viewHolder.image2View.setLayoutParams(layoutParams1);
                viewHolder.image3View.setLayoutParams(layoutParams1);
                viewHolder.playView1 = view.findViewById(R.id.play_view1);
                viewHolder.playView2 = view.findViewById(R.id.play_view2);
                viewHolder.playView3 = view.findViewById(R.id.play_view3);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still show cells from another row, so every cell starts hidden;
            // cells past the end of the list stay hidden.
            viewHolder.image1View.setVisibility(View.INVISIBLE);
            viewHolder.image2View.setVisibility(View.INVISIBLE);
            viewHolder.image3View.setVisibility(View.INVISIBLE);
            viewHolder.playView1.setVisibility(View.GONE);
            viewHolder.playView2.setVisibility(View.GONE);
            viewHolder.playView3.setVisibility(View.GONE);
            // The tab row takes position 0, so with it the first image row sits at position 1 and
            // gets index 0.
            int index = hasHeader ? position - 1 : position;
            if (index >= 0) {
                // Tags number the images from 0, starting at the first image row: it gets 0, 1, 2
                // and the next gets 3, 4, 5. The shared click listener tells the cells apart by this tag.
                viewHolder.image1View.setTag(index * 3);
                viewHolder.image2View.setTag(index * 3 + 1);
                viewHolder.image3View.setTag(index * 3 + 2);
                // Without a tab row the tag equals the item's index in items; with one the item
                // index is tag + 1, because item 0 is the tab item.
                if (imageClickListener != null) {
                    viewHolder.image1View.setOnClickListener(imageClickListener);
                    viewHolder.image2View.setOnClickListener(imageClickListener);
                    viewHolder.image3View.setOnClickListener(imageClickListener);
                }
            }
            if (hasHeader) {
                if (index >= 0) {
                    // With a tab row, row index i shows items 3i+1 to 3i+3: position 2 gives index
                    // 1 and items 4, 5 and 6. Each cast expects every item after the tab item to
                    // hold UserImageNews data, and a null data leaves that cell hidden.
                    int itemIndex = index * 3 + 1;
                    if (itemIndex < items.size()) {
                        UserImageNews imageNews = (UserImageNews) items.get(itemIndex).data;
                        if (imageNews != null) {
                            viewHolder.image1View.setVisibility(View.VISIBLE);
                            bindImageNews(imageNews, viewHolder.image1View, viewHolder.playView1);
                        }
                    }

                    itemIndex = index * 3 + 2;
                    if (itemIndex < items.size()) {
                        UserImageNews imageNews = (UserImageNews) items.get(itemIndex).data;
                        if (imageNews != null) {
                            viewHolder.image2View.setVisibility(View.VISIBLE);
                            bindImageNews(imageNews, viewHolder.image2View, viewHolder.playView2);
                        }
                    }

                    itemIndex = index * 3 + 3;
                    if (itemIndex < items.size()) {
                        UserImageNews imageNews = (UserImageNews) items.get(itemIndex).data;
                        if (imageNews != null) {
                            viewHolder.image3View.setVisibility(View.VISIBLE);
                            bindImageNews(imageNews, viewHolder.image3View, viewHolder.playView3);
                        }
                    }
                }
            } else {
                // Without a header, row p shows items 3p to 3p+2.
                if (position >= 0) {
                    // Position 2 shows items 6, 7 and 8 here; an index at or past items.size()
                    // leaves its cell hidden.
                    int itemIndex = position * 3;
                    if (itemIndex < items.size()) {
                        UserImageNews imageNews = (UserImageNews) items.get(itemIndex).data;
                        if (imageNews != null) {
                            viewHolder.image1View.setVisibility(View.VISIBLE);
                            bindImageNews(imageNews, viewHolder.image1View, viewHolder.playView1);
                        }
                    }
                    itemIndex = position * 3 + 1;
                    if (itemIndex < items.size()) {
                        UserImageNews imageNews = (UserImageNews) items.get(itemIndex).data;
                        if (imageNews != null) {
                            viewHolder.image2View.setVisibility(View.VISIBLE);
                            bindImageNews(imageNews, viewHolder.image2View, viewHolder.playView2);
                        }
                    }
                    itemIndex = position * 3 + 2;
                    if (itemIndex < items.size()) {
                        UserImageNews imageNews = (UserImageNews) items.get(itemIndex).data;
                        if (imageNews != null) {
                            viewHolder.image3View.setVisibility(View.VISIBLE);
                            bindImageNews(imageNews, viewHolder.image3View, viewHolder.playView3);
                        }
                    }
                }
            }
            return view;
        } else if (isSectionType(type)) {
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
            // The image tab is shown as current and the normal tab as not, the reverse of what the
            // normal-posts adapter sets.
            sectionHolder.firstView.setSelected(false);
            sectionHolder.secondView.setSelected(true);

            // New listeners are attached on every bind, and each checks sectionClickListener only
            // at click time.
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
        } else if (isLoadMoreType(type)) {
            ViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.kk_room_list_loadmore,
                        parent, false);
                viewHolder = new ViewHolder();
                viewHolder.progressBar = view.findViewById(R.id.loading_more_progress);
                viewHolder.infoText = view.findViewById(R.id.loading_more_info);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.infoText.setVisibility(View.GONE);
                view.setTag(viewHolder);

            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // The spinner stays hidden in both cases; the only change is that the no-more text
            // appears once hasMore is false.
            if (!hasMore) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.infoText.setVisibility(View.VISIBLE);
                viewHolder.infoText.setText(R.string.kk_no_more);

            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.infoText.setVisibility(View.GONE);

            }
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
        // A type that neither the base nor any branch here handles gets no view.
        return null;
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        // Only the tab row, type 0, sticks to the top while scrolling.
        return viewType == 0;
    }

    @Override
    public int getPinnedHeaderHeight() {
        return Util.dpToPx(context, 40.0f);
    }

    /**
     * getItemViewType marks footer rows with type 3, so this compares with getLoadMoreViewType3
     * rather than getLoadMoreViewType's 2.
     */
    protected boolean isLoadMoreType(int type) {
        return type == getLoadMoreViewType3();
    }

    @Override
    public void onHeaderAdded(View v) {

    }

    @Override
    public int getLoadMoreViewType() {
        return 2;
    }

    public int getLoadMoreViewType3() {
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

    protected boolean isImageRowType(int type) {
        return type == 1;
    }

    /**
     * No change notification is sent here; the list keeps drawing the old rows until the adapter
     * is notified.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    public void setSectionClickListener(ISectionClickListener sectionClickListener) {
        this.sectionClickListener = sectionClickListener;
    }

    public interface ISectionClickListener {
        void onNormalClick();

        void onImageClick();
    }

    public void setAddDynamicClickListener(View.OnClickListener addDynamicClickListener) {
        this.addDynamicClickListener = addDynamicClickListener;
    }

    /**
     * When selected is true the play overlay shows and the thumbnail from mediaSource loads;
     * otherwise the overlay hides and the picInfo image URL loads. If the needed source is null
     * the cell stays invisible, and the same default drawable serves as placeholder and as error
     * image.
     */
    public void bindImageNews(UserImageNews imageNews, ImageView imageView, RelativeLayout playView) {
        if (imageNews.selected) {
            playView.setVisibility(View.VISIBLE);
            if (imageNews.mediaSource != null) {
                imageView.setVisibility(View.VISIBLE);
                GlideUtil.loadImageWithConfig(imageView, imageNews.mediaSource.thumbnail, null,
                        wrap -> wrap.setPlaceholderResId(R.drawable.kk_dynamic_img_default).setErrorResId(R.drawable.kk_dynamic_img_default));
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        } else {
            playView.setVisibility(View.GONE);
            if (imageNews.picInfo != null) {
                imageView.setVisibility(View.VISIBLE);
                GlideUtil.loadImageWithConfig(imageView, imageNews.picInfo.imageUrl, null,
                        wrap -> wrap.setPlaceholderResId(R.drawable.kk_dynamic_img_default).setErrorResId(R.drawable.kk_dynamic_img_default));
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the empty-state row's two alternative layouts and its add button.
     */
    public class AddDynamicHolder {
        public LinearLayout noDynamicLayout;
        public LinearLayout addDynamicLayout;
        public Button addDynamicButton;
    }
}
