/*
 * Lists audio programme items in a RecyclerView and opens a DynamicShortVideoDialog for the one
 * tapped. setNews replaces the data and appendNews extends it. Each call keeps newsBeans, which
 * the rows bind from, in step with userNewsList, the converted list the dialog plays through.
 * pauseShortVideo and resumeShortVideo pass playback control to the dialog last opened, if any.
 * MyPagerAdapter pages endlessly over pageViews using pageCount.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.room.struct.AudioListBean;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicAudioProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AudioListBean.NewsListBean> newsBeans;
    private List<UserNews> userNewsList;
    protected List<View> pageViews; // 各页视图

    protected int pageCount = 0; // 总页数

    private DynamicShortVideoDialog shortVideoDialog;

    /**
     * This listener has no player: getters return null, false or 0 and both callbacks do nothing.
     * Every dialog opened here is given this same instance.
     */
    private DynamicVideoPlayerListener videoPlayerListener = new DynamicVideoPlayerListener() {

        @Override
        public TextureVideoPlayer getVideoPlayer() {
            return null;
        }

        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }

        @Override
        public void onPlayerReady(TextureVideoPlayer videoPlayer, long lastPosition) {

        }

        @Override
        public void onPlayerStop() {

        }
    };

    public DynamicAudioProgramAdapter(Context context) {
        this.context = context;
        newsBeans = new ArrayList<>();
        userNewsList = new ArrayList<>();
        pageViews = new ArrayList<>();
    }

    /**
     * Builds a type-2 UserNews from one bean, with the news id placed in createTime, the title in
     * summary and the body in content.
     */
    private UserNews toUserNews(AudioListBean.NewsListBean newsListBean) {
        if (newsListBean == null) {
            return null;
        }
        UserNews userNews = new UserNews();
        userNews.newsType = 2;
        userNews.createTime = newsListBean.getNewsId();
        userNews.summary = newsListBean.getNewsTitle();
        userNews.content = newsListBean.getContent();
        return userNews;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Null entries are skipped, so the
     * result can be shorter than the input.
     */
    private List<UserNews> toUserNewsList(List<AudioListBean.NewsListBean> newsListBeans) {
        if (newsListBeans == null || newsListBeans.size() == 0) {
            return null;
        }
        List<UserNews> userNewsList = new ArrayList<>();
        for (AudioListBean.NewsListBean newsListBean : newsListBeans) {
            UserNews userNews = toUserNews(newsListBean);
            if (userNews != null) {
                userNewsList.add(userNews);
            }
        }
        return userNewsList;
    }

    @Override
    public int getItemCount() {
        return newsBeans == null ? 0 : newsBeans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItem(((ItemViewHolder) holder), newsBeans.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.kk_hall_audio_info_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * The image is requested at 118x116 and shows the same background drawable while loading and
     * on error.
     */
    private void bindItem(ItemViewHolder holder, final AudioListBean.NewsListBean item, int position) {
        GlideUtil.loadImageWithConfig(holder.pictureView.getPictureView(),
                item.getImageUrl(),
                picUrlWrap -> picUrlWrap.setSize(118,116),
                glideRequestBuilderWrap -> GlideUtil.withCrossFade(glideRequestBuilderWrap)
                        .setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                        .setErrorResId(R.drawable.kk_live_room_bg_4));
        // An empty title is set explicitly to "" so that a recycled row does not keep the previous
        // item's title.
        String title = item.getNewsTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.nicknameView.setText(title);
        } else {
            holder.nicknameView.setText("");
        }
        // The count reads as the localized label, a space, and then the play count in
        // Util.formatCountCompact's compact form.
        holder.countView.setText(context.getString(R.string.kk_audio_play_count)+ " " + Util.formatCountCompact(item.getPlayTimes()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked item is converted again into a new UserNews object and passed as the
                // starting entry. userNewsList is created as an ArrayList in the constructor, so
                // the cast succeeds.
                UserNews userNews = toUserNews(item);
                if (userNews != null) {
                    // Each click creates a new dialog and replaces shortVideoDialog, so pause,
                    // resume and clear act only on the most recent one.
                    shortVideoDialog = new DynamicShortVideoDialog(context, videoPlayerListener);
                    shortVideoDialog.showNewsList((ArrayList<UserNews>) userNewsList, userNews, 0).show();
                }
            }
        });
    }

    public int getNewsCount() {
        return newsBeans != null ? newsBeans.size() : 0;
    }

    /**
     * newsListBeans must be non-null: the log call runs toString on it first and would throw
     * before any state changes.
     */
    public void setNews(List<AudioListBean.NewsListBean> newsListBeans) {
        Log.logDoTaskMsgIn("AudioProgramAdapter", "list = " + newsListBeans.toString());
        if (newsBeans == null) {
            newsBeans = new ArrayList<>();
        }
        newsBeans.clear();
        newsBeans.addAll(newsListBeans);
        // userNewsList is rebuilt from the same input so its entries line up with newsBeans.
        // toUserNewsList returns null for an empty list, and that case leaves it empty.
        userNewsList.clear();
        List<UserNews> converted = toUserNewsList(newsListBeans);
        if (converted != null) {
            userNewsList.addAll(converted);
        }
        notifyDataSetChanged();
    }

    public void appendNews(List<AudioListBean.NewsListBean> newsListBeans) {
        Log.logDoTaskMsgIn("AudioProgramAdapter", "list = " + newsListBeans.toString());
        if (newsBeans == null) {
            newsBeans = new ArrayList<>();
        }
        newsBeans.addAll(newsListBeans);
        List<UserNews> converted = toUserNewsList(newsListBeans);
        if (converted != null) {
            userNewsList.addAll(converted);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the rows and pageViews, and closes the dialog only if it is currently showing. No
     * notifyDataSetChanged is issued here.
     */
    public void clear() {
        if (newsBeans != null) {
            newsBeans.clear();
        }
        if (pageViews != null) {
            pageViews.clear();
        }
        if (shortVideoDialog != null && shortVideoDialog.isDialogShowing()) {
            shortVideoDialog.dismissDialog();
        }
    }

    /**
     * 暂停播放视频节目
     */
    public void pauseShortVideo() {
        // Acts only when a dialog has been created and Util.hasNews accepts its current news.
        // Otherwise the call does nothing.
        if (shortVideoDialog != null && Util.hasNews(shortVideoDialog.getCurrentNews())) {
            shortVideoDialog.pausePlayback();
        }
    }

    public void resumeShortVideo() {
        if (shortVideoDialog != null && Util.hasNews(shortVideoDialog.getCurrentNews())) {
            shortVideoDialog.resumePlayback();
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private CornerImageView pictureView;
        private TextView nicknameView;
        private TextView countView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            pictureView = itemView.findViewById(R.id.iv_post);
            pictureView.setShadeBackground(R.drawable.kk_corner_shade);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            countView = itemView.findViewById(R.id.tv_count);
        }
    }

    /**
     * Presents pageViews as a looping pager. More than one page reports Integer.MAX_VALUE items,
     * and each position wraps onto a real page.
     */
    protected class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A single page reports a count of 1, so it cannot be swiped.
            if (pageCount == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Left empty: views stay in the container and are reused through the remove-then-add step
         * in instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // With no pages, instantiateItem returns null and attaches nothing.
            if (pageCount == 0)
                return null;
            if (pageCount > 0) {
                // The requested position wraps onto a real page: with pageCount 3, position 7 maps
                // to page 1.
                position = position % pageCount;
            } else {
                position = 0;
            }

            // The same view serves every position that maps to its page, so it is detached before
            // being added again. Entries must be CornerImageView: otherwise the cast fails, the
            // stack trace is printed, and the view is still returned.
            try {
                ((ViewPager) container).removeView(pageViews.get(position));
                CornerImageView picViewItemFirst = (CornerImageView) pageViews.get(position);
                ((ViewPager) container).addView(picViewItemFirst, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return pageViews.get(position);
        }
    }

}
