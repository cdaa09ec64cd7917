/*
 * Lists bulletin news rows in pages of 10 on top of LoadMoreAdapter, which supplies the load-more
 * row (view type 1) and the items list. Type 0 rows bind a MessageNews: summary as the title, an
 * unread dot from category, a relative time from newsId, and an optional image sized to the
 * screen. They also show the title field as message text and a view-more link when author is set.
 * Tapping a row opens author as a web page with share extras, logs the visit and clears the unread
 * flag.
 */
package com.galmeto.meshow.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.struct.MessageNews;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.List;

public class MessageNewsAdapter extends LoadMoreAdapter<MessageItemT> {

    /**
     * Image size in pixels, fixed once in the constructor and applied to every image row.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the position stored by getView. The size check skips stale positions.
            int pos = (int) view.getTag();
            if (items != null && items.size() > pos) {
                MessageItemT item = items.get(pos);
                if (item != null && null != item.data && item.data instanceof MessageNews) {
                    MessageNews news = (MessageNews) item.data;

                    // An empty author means no page opens, but the unread flag is still cleared
                    // below.
                    if (!TextUtils.isEmpty(news.author)) {
                        new WebViewBuilder()
                        .setContext(context)
                        .setUrl(news.author)
                        .setTitle(context.getString(R.string.kk_news_bulletin))
                        .setEnterFrom(EnterFromManager.FromItem.Message_Blulletin.buildName())
                        .setIntentBuilder(intent -> {
                            // The share extras reuse fields: summary as the share title, title as
                            // the content, linkUrl as the image and author as the page url.
                            intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", news.summary);
                            intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", news.title);
                            intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", news.linkUrl);
                            intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", news.author);
                            intent.putExtra("enterFrom", EnterFromManager.FromItem.Message_Blulletin.buildName());
                            return null;
                        })
                        .open();
                        // publishTime is narrowed to int for the event record.
                        MeshowUtilActionEvent.insertActivityRemark(context, "143", "14302", (int) news.publishTime, news.author);
                    }

                    // A category of 1 marks the row unread. Setting it to 0 and refreshing hides
                    // the dot.
                    if (news.category == 1) {
                        news.category = 0;
                        notifyDataSetChanged();
                    }
                }

            }
        }
    };

    public MessageNewsAdapter(Context context) {
        super(context);
        // Width is the screen width less 40 dp, and height keeps a 600:230 ratio with integer
        // division. For example, 1080 px at density 3 gives 960 by 368.
        itemWidth = (int) (Global.screenWidth - Global.density * 40);
        itemHeight = itemWidth * 230/600;
    }

    @Override
    protected boolean isLastPage(List<MessageItemT> data, int total) {
        // Returns false whenever fewer than 10 rows arrived. Otherwise it returns true only when
        // the row count does not exceed total.
        if (data.size() < getPageSize()) {
            return false;
        }
        return data.size() <= total;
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
    public int getLoadMoreViewType() {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int ret = super.getItemViewType(position);
        // A -1 from the base class defers to the row's own itemType. Any other value is passed
        // through.
        return ret == -1 ? items.get(position).itemType : ret;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null view from the base class is returned with no binding.
        View View = super.getView(position, convertView, parent);
        if (View != null) {
            return View;
        }
        int itemType = getItemViewType(position);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (itemType == 0) {
                convertView = LayoutInflater.from(context)
                .inflate(R.layout.kk_news_notify_item, parent, false);
                viewHolder.rootView = convertView.findViewById(R.id.news_notify_item_root);
                viewHolder.moreView = convertView.findViewById(R.id.news_viewmore);
                viewHolder.moreLineView = convertView.findViewById(R.id.line_viewmore);
                viewHolder.titleView =  convertView.findViewById(R.id.news_title);
                viewHolder.readFlagView = convertView.findViewById(R.id.news_readflag);
                viewHolder.timeView = convertView.findViewById(R.id.news_time);
                viewHolder.newsImage = convertView.findViewById(R.id.news_image);
                viewHolder.messageView = convertView.findViewById(R.id.news_message);
                convertView.setTag(viewHolder);
            }

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageItemT item = items.get(position);

        if (itemType == 0) {
            MessageNews n = (MessageNews) item.data;
            if (n != null) {
                viewHolder.titleView.setText(n.summary);

                if (n.category == 1) {
                    viewHolder.readFlagView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.readFlagView.setVisibility(View.INVISIBLE);
                }

                // The time label is computed from newsId.
                viewHolder.timeView.setText(MeshowUtil.formatRelativeDateLabel(context, n.newsId));

                String url = n.linkUrl;
                // A null linkUrl hides the image with GONE so it takes no space. Otherwise the
                // image is sized to itemWidth by itemHeight.
                if (null != url) {
                    viewHolder.newsImage.setVisibility(View.VISIBLE);
                    Glide.with(KKCommonApplication.getInstance())
                    .load(url)
                    .into(viewHolder.newsImage);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.newsImage.getLayoutParams();
                    layoutParams.height = itemHeight;
                    layoutParams.width = itemWidth;
                    viewHolder.newsImage.setLayoutParams(layoutParams);

                } else {
                    viewHolder.newsImage.setVisibility(View.GONE);
                }

                String message = n.title;
                if (null != message) {
                    viewHolder.messageView.setText(message);
                }

                // The view-more link and its line show only when author is set. This matches the
                // click handler, which opens a page only for a non-empty author.
                if(TextUtils.isEmpty(n.author)) {
                    viewHolder.moreView.setVisibility(View.GONE);
                    viewHolder.moreLineView.setVisibility(View.GONE);
                } else {
                    viewHolder.moreView.setVisibility(View.VISIBLE);
                    viewHolder.moreLineView.setVisibility(View.VISIBLE);
                }

                viewHolder.rootView.setTag(Integer.valueOf(position));
                viewHolder.rootView.setOnClickListener(itemClickListener);
            }else{
                viewHolder.rootView.setOnClickListener(null);
            }

        }
        return convertView;
    }

    /**
     * Cached children of a type 0 row, kept in the convertView tag.
     */
    class ViewHolder {
        View rootView;
        View moreView;
        View moreLineView;
        TextView titleView;
        ImageView readFlagView;
        TextView timeView;
        RoundAngleImageView newsImage;
        TextView messageView;
    }


}
