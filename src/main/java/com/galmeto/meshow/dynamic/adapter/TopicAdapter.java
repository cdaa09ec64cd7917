/*
 * Adds a topic header row to a comment list adapter. getView lets the superclass build each row
 * first, and only when that returns null and the row's view type is 4 does it build the header.
 * The header shows a NewsTopic taken from the row item's data, and a ViewHolder tag lets recycled
 * rows skip the view lookups. The other overrides return fixed values and position checks for the
 * superclass's paging and row-type hooks.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.struct.NewsTopic;

public class TopicAdapter extends ShortCommentAdapter {

    /**
     * Holds the four header child views. It is stored as the row's tag so a recycled row is bound
     * without calling findViewById again.
     */
    private static class ViewHolder {
        public ImageView topicImage;
        public TextView topicName;
        public TextView topicNum;
        public TextView topicContent;
    }

    public TopicAdapter(Context context, ListView listView) {
        super(context, listView);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null result means the superclass has built this row, so it is returned unchanged;
        // only a null result reaches the header code below.
        View contentView = super.getView(position, convertView, parent);
        if (contentView != null) {
            return contentView;
        }
        // view type 4 is the topic header
        if (getItemViewType(position) == 4) {
            ViewHolder holder;
            // A null convertView means there is no recycled row, so the header layout is inflated
            // and given a new holder; otherwise the holder set as the tag on an earlier call is
            // read back.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_topic_top_view, parent, false);
                holder = new ViewHolder();
                holder.topicImage = convertView.findViewById(R.id.topic_image);
                holder.topicName = convertView.findViewById(R.id.topic_name);
                holder.topicNum = convertView.findViewById(R.id.topic_num);
                holder.topicContent = convertView.findViewById(R.id.topic_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null item, or data that is not a NewsTopic, returns the row unbound, so a recycled
            // row keeps the image and text it showed before.
            DynamicItemT topicItem = items.get(position);
            if (topicItem == null) {
                return convertView;
            }
            Object object = topicItem.data;
            if (!(object instanceof NewsTopic)) {
                return convertView;
            }
            NewsTopic topic = (NewsTopic) object;
            // With no image URL the image view is hidden. Otherwise Glide loads the image through
            // the application instance and shows a placeholder until it arrives.
            if (TextUtils.isEmpty(topic.imageUrl)) {
                holder.topicImage.setVisibility(View.GONE);
            } else {
                holder.topicImage.setVisibility(View.VISIBLE);
                Glide.with(KKCommonApplication.getInstance()).load(topic.imageUrl).placeholder(R.drawable.kk_live_room_bg_3).into(holder.topicImage);
            }
            holder.topicName.setText(Util.wrapWithHashes(topic.title));
            // topicType fills the format argument of the count string.
            holder.topicNum.setText(context.getString(R.string.kk_num_part, topic.topicType));
            holder.topicContent.setText(topic.linkUrl);
        }
        return convertView;
    }


    @Override
    public int getPageType() {
        return 2;
    }

    @Override
    protected boolean isCommentMoreType(int position) {
        // Only position 1 counts as the comment-more row.
        return position == 1;
    }

    @Override
    public int getViewTypeCount() {
        // Five types means the valid view type values are 0 to 4, which includes header type 4.
        return 5;
    }

    @Override
    public int getPageSize() {
        // Paging is fixed at 10 items per page, and getStartOffset below starts at offset 0.
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public int getLoadMoreViewType() {
        return 4;
    }

    @Override
    public boolean isPinnedViewType(int viewType) {
        // Only view type 0 is pinned.
        return viewType == 0;
    }

    @Override
    protected boolean isSectionViewType(int position) {
        // The position is compared, not a view type, so only the first row is a section row.
        return position == 0;
    }
}
