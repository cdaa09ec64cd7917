/*
 * Shows an optional banner carousel row followed by a list of audio news items in a RecyclerView.
 * Position 0 is the banner whenever activityList has entries, and every later position maps to
 * newsList shifted back by one; getItemViewType, getItemCount and onBindViewHolder all apply this
 * same offset, so they must change together. setNewsList and appendNewsList rebuild userNewsList
 * from the same input, and tapping an item opens a DynamicShortVideoDialog over that converted
 * list. The banner row fills adViews with image views that MyPagerAdapter serves in a loop sized
 * by adCount, and bannerClickListener sends each tap either to an HTTP message or to a web view.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.room.struct.AudioListBean;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

public class AudioProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * 动态
     */
    private List<AudioListBean.NewsListBean> newsList;
    /**
     * 动态转UserNews
     */
    private List<UserNews> userNewsList;

    /**
     * Null until the first item click; each click replaces it with a new dialog, and pauseVideo,
     * resumeVideo and clearData act only on the latest one.
     */
    private DynamicShortVideoDialog videoDialog;


    /**
     * 广告
     */
    protected MyPagerAdapter pagerAdapter;
    /**
     * One image view per banner slot, rebuilt on every bindAdItem call; MyPagerAdapter reads it by
     * slot index.
     */
    protected List<View> adViews;
    /**
     * Banner slot count after the two-banner doubling in bindAdItem; MyPagerAdapter uses it for
     * both its modulo and its page count, and 0 means no pages.
     */
    protected int adCount = 0;

    /**
     * Banner data; whether it is empty decides whether position 0 is the banner row, which shifts
     * every news position.
     */
    private List<ActivityInfo> activityList;
    /**
     * 分类id
     */
    private int categoryId;
    /**
     * 频道id
     */
    private int channelId;


    public AudioProgramAdapter(Context context) {
        this.context = context;
        newsList = new ArrayList<>();
        userNewsList = new ArrayList<>();
        adViews = new ArrayList<>();
        activityList = new ArrayList<>();
    }

    /**
     * Passed to every video dialog; each callback does nothing and reports no player, not
     * prepared, not paused and position 0.
     */
    private DynamicVideoPlayerListener videoPlayerListener = new DynamicVideoPlayerListener() {
        @Override
        public void onPlayerReady(TextureVideoPlayer player, long currentPosition) {

        }

        @Override
        public void onPlayerStop() {

        }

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
    };


    /**
     * Type 0 is the banner and occurs only at position 0 while activityList has entries; all other
     * rows are type 1, and onCreateViewHolder switches on these same two values.
     */
    @Override
    public int getItemViewType(int position) {
        // 插入广告位
        if (null != activityList && !activityList.isEmpty()) {
            if (position == 0) {
                return 0;
            }
        }

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_liveroom_viewpager, viewGroup, false);
            return new AdItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_hall_audio_info_item, viewGroup, false);
            return new ItemViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
            // With banners, adapter position 3 reads newsList.get(2); without banners it reads
            // newsList.get(3).
            int movePosition = null != activityList && !activityList.isEmpty() ? 1 : 0;
            AudioListBean.NewsListBean newsListBean = newsList.get(i - movePosition);
            // The news index, not the adapter position, is passed on.
            bindNewsItem(itemHolder, newsListBean, i - movePosition);
        } else if (viewHolder instanceof AdItemViewHolder) {
            bindAdItem((AdItemViewHolder) viewHolder, i);
        }
    }

    /**
     * Worked cases: 5 news with banners gives 6 rows, 0 news with banners gives 1, 5 news without
     * banners gives 5, and no data at all gives 0.
     */
    @Override
    public int getItemCount() {
        if (null == newsList || newsList.size() < 1) {
            return null != activityList && activityList.size() >= 1 ? 1 : 0;
        } else {
            return null != activityList && activityList.size() >= 1 ? newsList.size() + 1 : newsList.size();
        }
    }

    /**
     * channelId feeds the banner click's enter-from name, share extras and remark code; categoryId
     * is only stored here.
     */
    public void setCategory(int categoryId, int channelId) {
        this.categoryId = categoryId;
        this.channelId = channelId;

    }

    /**
     * Empties all four lists and dismisses a showing dialog, but does not notify the adapter, so
     * the caller has to refresh the view afterwards.
     */
    public void clearData() {
        if (null != newsList) {
            newsList.clear();
        }
        if (null != activityList) {
            activityList.clear();
        }
        if (null != adViews) {
            adViews.clear();
        }
        if (null != userNewsList) {
            userNewsList.clear();
        }

        if (null != videoDialog && videoDialog.isDialogShowing()) {
            videoDialog.dismissDialog();
        }
    }


    /**
     * Counts news entries only, never the banner row.
     */
    public int getNewsCount() {
        if (null != newsList) {
            return newsList.size();
        } else {
            return 0;
        }
    }

    /**
     * A null or empty list leaves the current banners in place and only logs; a non-empty list
     * replaces them and refreshes every row.
     */
    public void setAdList(ArrayList<ActivityInfo> list) {
        if (null != list && list.size() != 0) {
            activityList.clear();
            activityList.addAll(list);
            Log.logDoTaskMsgIn("AudioProgramAdapter", "append AdData for adapter ,size = " + list.size());
            notifyDataSetChanged();
        } else {
            Log.logDoTaskMsgIn("AudioProgramAdapter", "append AdData is null ");
        }
    }


    /**
     * Replaces the news and rebuilds userNewsList from the same input, so a dialog opened
     * afterwards pages through the current items.
     */
    public void setNewsList(List<AudioListBean.NewsListBean> list) {
        Log.logDoTaskMsgIn("AudioProgramAdapter", "list = " + list.toString());
        if (null == newsList) {
            newsList = new ArrayList<>();
        }
        newsList.clear();
        newsList.addAll(list);
        userNewsList.clear();
        userNewsList.addAll(toUserNewsList(list));
        notifyDataSetChanged();
    }


    /**
     * Adds to both lists, then refreshes the whole data set rather than only the new range.
     */
    public void appendNewsList(List<AudioListBean.NewsListBean> list) {
        Log.logDoTaskMsgIn("AudioProgramAdapter", "list = " + list.toString());
        if (null == newsList) {
            newsList = new ArrayList<>();
        }
        newsList.addAll(list);
        userNewsList.addAll(toUserNewsList(list));
        notifyDataSetChanged();
    }


    /**
     * Acts only when a dialog has been created and Util.hasNews accepts its current news;
     * resumeVideo below follows the same rule.
     */
    public void pauseVideo() {
        if (null != videoDialog && Util.hasNews(videoDialog.getCurrentNews())) {
            videoDialog.pausePlayback();
        }
    }

    public void resumeVideo() {
        if (null != videoDialog && Util.hasNews(videoDialog.getCurrentNews())) {
            videoDialog.resumePlayback();
        }
    }

    /**
     * Binds one news row: cover image loaded at 118 by 116 with the same drawable as placeholder
     * and error image, then title, play count and click handler.
     */
    private void bindNewsItem(final ItemViewHolder itemHolder, final AudioListBean.NewsListBean bean, int position) {
        /** 资源图片*/
        GlideUtil.loadImageWithConfig(itemHolder.pictureView.getPictureView(), bean.getImageUrl(), requestConfigWrapper -> requestConfigWrapper.setSize(118, 116), wrap -> GlideUtil.withCrossFade(wrap)
                .setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                .setErrorResId(R.drawable.kk_live_room_bg_4));
        /** 动态标题*/
        String title = bean.getNewsTitle();
        // An empty title still sets an empty string, so a recycled holder does not keep the
        // previous row's title.
        if (!TextUtils.isEmpty(title)) {
            itemHolder.titleView.setText(title);
        } else {
            itemHolder.titleView.setText("");
        }
        // The label is the play-count string resource, a space, then the compact formatted play
        // count.
        itemHolder.countView.setText(context.getString(R.string.kk_audio_play_count) + " " + Util.formatCountCompact(bean.getPlayTimes()));


        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked bean is converted afresh as the starting item, while the dialog is
                // given the whole userNewsList to page through.
                final UserNews userNews = toUserNews(bean);
                if (userNews != null) {
                    videoDialog = new DynamicShortVideoDialog(context, videoPlayerListener);
                    // The cast holds because the constructor creates userNewsList as an ArrayList.
                    videoDialog.showNewsList((ArrayList<UserNews>) userNewsList, userNews, 0).show();
                }
            }
        });
    }

    /**
     * 加载头部广告数据
     */
    private void bindAdItem(AdItemViewHolder holder, int position) {
        // The root starts hidden and is shown again below only when banners exist.
        holder.rootLayout.setVisibility(View.GONE);
        holder.lineLayout.setVisibility(View.VISIBLE);
        holder.viewPager.setOnClickListener(bannerClickListener);
        // Cleared on each bind, so the pager always serves views built from the current
        // activityList.
        adViews.clear();
        // Working copy, so the duplication below never changes activityList itself.
        final List<ActivityInfo> activityInfoList = new ArrayList<>();
        activityInfoList.addAll(activityList);
        if (activityInfoList.size() > 0) {
            holder.rootLayout.setVisibility(View.VISIBLE);
        } else {
            holder.rootLayout.setVisibility(View.GONE);
        }
        // A single banner hides the indicator, and MyPagerAdapter then reports one page, so it
        // does not loop.
        if (activityInfoList.size() == 1) {
            ((CustomIndicator) holder.indicator).setCount(1);
            ((CustomIndicator) holder.indicator).setVisibility(View.GONE);
        } else if (activityInfoList.size() == 2) {
            // Two banners become four slots in the order A, B, A, B while the indicator keeps 2
            // dots; the page listener's position modulo 2 maps each slot back to its dot.
            ActivityInfo tempActivityInfo1 = activityInfoList.get(0);
            ActivityInfo tempActivityInfo2 = activityInfoList.get(1);

            activityInfoList.add(tempActivityInfo1);
            activityInfoList.add(tempActivityInfo2);
            ((CustomIndicator) holder.indicator).setCount(2);
            ((CustomIndicator) holder.indicator).setVisibility(View.VISIBLE);
        } else {
            ((CustomIndicator) holder.indicator).setCount(activityInfoList.size());
            ((CustomIndicator) holder.indicator).setVisibility(View.VISIBLE);
        }

        // Worked values: 2 banners give 4 slots, 3 banners give 3, 1 banner gives 1.
        adCount = activityInfoList.size();
        int screenWidth = Global.screenWidth;
        // Banner height keeps a 190 to 720 ratio to screen width; a 1080 pixel wide screen gives
        // 1080 * 190 / 720 = 285 pixels.
        int height = screenWidth * 190 / 720;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.adView.getLayoutParams();
        params.height = height;
        params.width = screenWidth;
        holder.adView.setLayoutParams(params);
        holder.adView.setVisibility(View.VISIBLE);
        // Each slot gets its own view; the default tag holds the ActivityInfo and the
        // room_acty_tag key holds its activityId, both read back by bannerClickListener.
        for (int i = 0; i < adCount; i++) {
            CornerImageView adImageView = new CornerImageView(context);
            adImageView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, height));
            adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            adImageView.setShadeBackground(R.drawable.kk_banner_corner);
            adImageView.getPictureView().setBackgroundColor(context.getResources().getColor(R.color.kk_ad_bg));
            String imageUrl = activityInfoList.get(i).topMobileURL;
            GlideUtil.loadImage(adImageView.getPictureView(), imageUrl, requestConfigWrapper -> requestConfigWrapper.setSize(Global.screenWidth, screenWidth * 190 / 720));
            adImageView.setTag(activityInfoList.get(i));
            adImageView.setTag(R.string.room_acty_tag, Integer.valueOf(activityInfoList.get(i).activityId));
            adImageView.setOnClickListener(bannerClickListener);
            adViews.add(adImageView);
        }

        // Created once and reused on later binds; it reads adCount and adViews live rather than
        // holding its own copy.
        if (pagerAdapter == null) {
            pagerAdapter = new MyPagerAdapter();
        }
        holder.viewPager.setAdapter(pagerAdapter);
        // The indicator is stored as the pager's tag so the page listener can fetch it from the
        // pager it receives.
        holder.viewPager.setTag(holder.indicator);

        // Below, the pager starts at item adCount * 100, which maps to slot 0 and leaves room to
        // swipe backwards in the endless count.
        holder.viewPager.setCustomPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {
            @Override
            public void onCustomPageSelected(CustomViewPager customViewPager, int position) {
                // Skips the update when the indicator has no dots, which also keeps the modulo
                // from dividing by zero.
                if (((CustomIndicator) customViewPager.getTag()).getCount() == 0) {
                    return;
                }
                ((CustomIndicator) customViewPager.getTag()).setCurrentPosition(position % ((CustomIndicator) customViewPager.getTag()).getCount());
            }
        });
        ((ViewPager) holder.viewPager).setCurrentItem(adCount * 100);
        ((CustomViewPager) holder.viewPager).setViewCount(adCount);
        ((CustomViewPager) holder.viewPager).setAutoStartSwitch(true);
    }

    /**
     * Holds the cover image, title and play-count views of one news row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CornerImageView pictureView;
        private TextView titleView;
        private TextView countView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.iv_post);
            pictureView.setShadeBackground(R.drawable.kk_corner_shade);
            titleView = itemView.findViewById(R.id.tv_nickname);
            countView = itemView.findViewById(R.id.tv_count);
        }
    }

    /**
     * Holds the banner row's root, sized ad container, pager, indicator and divider layout.
     */
    class AdItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private View adView;
        private CustomViewPager viewPager;
        private CustomIndicator indicator;
        private RelativeLayout lineLayout;

        public AdItemViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.live_room_viewpager_root);
            adView = itemView.findViewById(R.id.ad_view);
            viewPager = itemView.findViewById(R.id.view_flipper);
            indicator = itemView.findViewById(R.id.indicator);
            lineLayout = itemView.findViewById(R.id.line);
        }
    }


    /**
     * 广告滚动条PagerAdapter
     */
    protected class MyPagerAdapter extends PagerAdapter {
        /**
         * Maps the pager's virtual position to a slot with position % adCount; with 4 slots,
         * position 401 maps to slot 1. The slot's view is removed from the container before being
         * added at index 0, so one view is never attached twice, and any exception is printed
         * while the view is still returned.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            if (adCount == 0) {
                return null;
            }
            int viewPagerCount = adCount > 0 ? position % adCount : 0;
            try {
                ((ViewPager) container).removeView(adViews.get(viewPagerCount));
                CornerImageView tempView = (CornerImageView) adViews.get(viewPagerCount);
                ((ViewPager) container).addView(tempView, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adViews.get(viewPagerCount);
        }

        /**
         * Left empty because the views stay owned by adViews and are detached again in
         * instantiateItem when reused.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * One banner gives a single page; any other count reports Integer.MAX_VALUE so swiping
         * appears endless while instantiateItem wraps the position.
         */
        @Override
        public int getCount() {
            if (adCount == 1) {
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }
    }


    /**
     * Acts only on views tagged with an ActivityInfo. URLs with the fixed list prefix send an HTTP
     * message carrying the number that follows it; any other URL opens a web view titled with the
     * activity notice string, with share extras and a channel-based enter-from, and sets the
     * recharge page value. Both paths then record a remark.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof ActivityInfo) {
                final ActivityInfo mActyInfo = (ActivityInfo) v.getTag();
                if (mActyInfo.activityURL.startsWith("www.showhall.example/list/")) {
                    String numStr = mActyInfo.activityURL.substring("www.showhall.example/list/".length());
                    // All slashes in the suffix are removed before parsing, so a suffix of "12/"
                    // becomes 12.
                    int cataId = Integer.parseInt(numStr.endsWith("/") ? numStr.replace("/", "") : numStr);
                    HttpMessageDump.getInstance().sendNow(-65454, new Integer[]{cataId});
                }else {
                    new WebViewBuilder()
                            .setContext(context)
                            .setUrl(mActyInfo.activityURL)
                            .setTitle(ResourceUtil.getStringById(R.string.activity_notify))
                            .setEnterFrom(EnterFromManager.FromItem.Home_Banner_H5.withCallback(activityId -> {
                                // Replaces the "$channel" placeholder in the enter-from name with
                                // the current channelId.
                                return activityId.replace("$channel", channelId + "");
                            }).buildName())
                            .setIntentBuilder((activity, intent) -> {
                                intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", mActyInfo.activityTITLE);
                                intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", mActyInfo.shareContent);
                                intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", mActyInfo.shareImage);
                                intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", mActyInfo.shareUrl);
                                intent.putExtra("inActivityFrom", 0);
                                intent.putExtra("enterFrom", Util.buildEnterFrom("" + channelId, "banner"));
                                return null;
                            })
                            .open();
                    CommonSetting.getInstance().setRechargePage("221");
                }
                int aid;
                // aid falls back to -1 when the activity id tag is missing.
                if (v.getTag(R.string.room_acty_tag) == null || v.getTag(R.string.room_acty_tag).equals(" "))
                    aid = -1;
                else
                    aid = ((Integer) v.getTag(R.string.room_acty_tag)).intValue();

                // The first code is "71" followed by channelId, or "00" when channelId is -1;
                // channelId 5 gives "715".
                MeshowUtilActionEvent.insertActivityRemark(context, "71" + (channelId == -1 ? "00" : channelId), "92", aid, mActyInfo.activityURL);
            }
        }
    };

    /**
     * 动态列表转换
     */
    private List<UserNews> toUserNewsList(List<AudioListBean.NewsListBean> newsListList) {
        // A null or empty input yields a new empty list, and null beans are skipped, so the result
        // can be shorter than the input.
        if (null != newsListList && newsListList.size() != 0) {
            List<UserNews> userNewsList = new ArrayList<>();
            for (AudioListBean.NewsListBean newsListBean : newsListList) {
                UserNews userNews = toUserNews(newsListBean);
                if (userNews != null) {
                    userNewsList.add(userNews);
                }
            }
            return userNewsList;
        }

        return new ArrayList<>();
    }

    /**
     * Builds a UserNews with newsType 2, createTime taken from the news id, summary from the title
     * and content copied across; a null bean yields null.
     */
    private UserNews toUserNews(AudioListBean.NewsListBean newsListBean) {
        if (null == newsListBean) {
            return null;
        }
        UserNews userNews = new UserNews();
        userNews.newsType = 2;
        userNews.createTime = newsListBean.getNewsId();
        userNews.summary = newsListBean.getNewsTitle();
        userNews.content = newsListBean.getContent();
        return userNews;
    }
}
