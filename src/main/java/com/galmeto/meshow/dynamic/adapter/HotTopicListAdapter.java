/*
 * Lists hot topics page by page on top of LoadMoreAdapter, with one footer row after the topics
 * whenever the list is non-empty. The footer uses view type 1 and this class's loadmore layout.
 * While hasMore is set it triggers the next page, and otherwise it shows the end text. Each topic
 * row opens TopicActivity and records a click event tagged with the sourceTag given at
 * construction.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.NewsTopic;

public class HotTopicListAdapter extends LoadMoreAdapter<NewsTopic> {

    private String sourceTag = "";

    public HotTopicListAdapter(Context context, String sourceTag) {
        super(context);
        this.sourceTag = sourceTag;
    }

    @Override
    public int getCount() {
        // Unlike the base count, the footer slot is added even when hasMore is false, so the
        // end-of-list text can show; itemCount is cached for getItemViewType.
        itemCount = items.size();
        if (itemCount > 0) itemCount ++;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type != -1) {
            return type;
        } else {
            // The base already maps the last row to the footer when hasMore is set, and this
            // branch covers the same row when no pages remain. For example, with 5 topics and no
            // more pages the count is 6 and position 5 is the footer.
            if (!hasMore && position == itemCount - 1) {
                return getLoadMoreViewType();
            } else {
                return 0;
            }
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class builds footer rows, so only topic rows continue past here.
        View superView = super.getView(position, convertView, parent);
        if (superView != null) return superView;
        final ViewHolder holder;
        final View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.kk_hot_topic_list_item, parent, false);
            holder.rootView = view.findViewById(R.id.root);
            holder.imageView = view.findViewById(R.id.img);
            holder.titleView = view.findViewById(R.id.content);
            holder.descView = view.findViewById(R.id.des);
            holder.countView = view.findViewById(R.id.num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        final NewsTopic item = items.get(position);
        GlideUtil.loadImageWithConfig(holder.imageView, item.imageUrl, null, builder -> builder.setErrorResId(R.drawable.kk_live_room_bg_3).centerCrop().setPlaceholderResId(R.drawable.kk_live_room_bg_3));
        holder.titleView.setText(MeshowUtil.wrapWithHash(item.title));
        // linkUrl is shown as the description, and topicType fills the count string.
        holder.descView.setText(item.linkUrl);
        holder.countView.setText(context.getString(R.string.kk_num_part, item.topicType));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TopicActivity.class);
                intent.putExtra("key_data", item);
                context.startActivity(intent);
                // The event carries the topic's publishTime and this list's sourceTag.
                MeshowUtilActionEvent.postParamList("194", "19402",
                        String.valueOf(item != null ? item.publishTime : 0L), sourceTag);
            }
        });
        return view;
    }

    @Override
    public int getLoadMoreViewType() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a topic row and type 1 the footer.
        return 2;
    }

    @Override
    public int getPageSize() {
        // A page of 20 or more items in appendItems keeps hasMore true.
        return 20;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    protected int getLoadMoreLayoutRes() {
        return R.layout.kk_hot_topic_list_loadmore;
    }

    @Override
    protected int getEndTextRes() {
        return R.string.kk_no_more;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView descView;
        public TextView countView;
        public View rootView;
    }
}
