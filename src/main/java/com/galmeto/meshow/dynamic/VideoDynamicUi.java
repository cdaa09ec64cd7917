/*
 * Shows a two-column staggered feed of topic cards and video posts with pull-to-refresh and
 * load-more, and opens topic pages, detail dialogs, a short-video dialog or a live room on tap. A
 * VideoDynamicPage and its model load data; the model reports back through onItemsLoaded,
 * onUserNewsLoaded and onHasMoreChanged, and the nested adapter renders DynamicItemT entries. Each
 * card bind reports its position so the model can prefetch the next page. Server messages arriving
 * through HttpMessageDump update like and follow state directly in the adapter's in-memory items.
 * setPage must be called before the first refresh, retry or scroll-driven load, since those paths
 * go through page.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderViewWhite;
import com.galmeto.meshow.R;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.struct.NewsTopic;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频动态
 */
public class VideoDynamicUi extends BasePageUI implements VideoDynamicModel.IVideoDynamicModelCallback, IHttpCallback {

    IRecyclerView recyclerView;
    private VideoDynamicPage page;
    private MyRecyclerAdapter adapter;
    private AnimProgressBar loadingProgress;
    private DynamicShortVideoDialog shortVideoDialog;
    /**
     * Flat list of every UserNews loaded so far, kept in step with the model by onUserNewsLoaded,
     * so the short-video dialog can page through all videos and not only the one tapped.
     */
    private List<UserNews> userNewsList = new ArrayList<>();
    /**
     * Set to refreshing only by startRefresh; showContent and onRefreshTimeout reset it, so
     * whichever runs first stops the spinner and the other does nothing.
     */
    RefreshState refreshState = RefreshState.none;
    /**
     * Uses the main looper so the timeout runnable touches the RecyclerView on the UI thread; the
     * single Runnable instance lets removeCallbacks cancel a pending timeout before a new one is
     * posted.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable refreshTimeout = this::onRefreshTimeout;
    /**
     * Handed to each DynamicShortVideoDialog this UI creates; as written it reports no player, not
     * prepared, paused and position 0.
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
            return true;
        }

        @Override
        public void onPlayerReady(TextureVideoPlayer videoPlayer, long duration) {

        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }

        @Override
        public void onPlayerStop() {

        }
    };
    /**
     * Registration happens as the object is constructed, so onResult can fire from then on; the
     * returned key is what onRelease needs to unregister.
     */
    private String messageDumpKey = HttpMessageDump.getInstance().addCallback(this);

    public VideoDynamicUi(Context context, View root) {
        super(context, root);
        initViews();
    }


    /**
     * Routes a tap by item type: 0 carries a NewsTopic, 1 carries a UserNews, matching the view
     * types the adapter creates.
     */
    private void onDynamicItemClick(View view, int position, DynamicItemT item) {
        if (item.type == 0) {
            NewsTopic newsTopic = (NewsTopic) item.data;
            // A topic whose publishTime is -1 opens the hot-topic list instead of a single topic
            // page.
            if (newsTopic.publishTime == -1) {
                Intent intent = new Intent(context, HotTopicListActivity.class);
                context.startActivity(intent);
                return;
            }
            Intent intent = new Intent(context, TopicActivity.class);
            intent.putExtra("key_data", newsTopic);
            context.startActivity(intent);
        } else if (item.type == 1) {
            UserNews userNews = (UserNews) item.data;
            // Posts without a media source have no video to play, so they open the detail dialog
            // instead.
            if (userNews.mediaSource == null) {
                new DynamicDetailDialog(context).withNews(userNews).show();
                return;
            }
            // The dialog is created lazily and nulled on dismiss, so the next tap after a dismiss
            // builds a fresh one.
            if (shortVideoDialog == null) {
                shortVideoDialog = new DynamicShortVideoDialog(context, videoPlayerListener);
                shortVideoDialog.setDismissListener(() -> clearShortVideoDialog());
            }
            // The cast holds because userNewsList is always the ArrayList created at its
            // declaration.
            shortVideoDialog.showAt((ArrayList<UserNews>) userNewsList, (UserNews) item.data, adapter.getItemCount()).show();
            MeshowUtilActionEvent.insertNewsRemark(context, "194", "19401", userNews.createTime);
        }
    }

    /**
     * Arms a 5000 ms timeout each refresh; removing the pending callback first means repeated
     * pulls restart the window instead of stacking timeouts.
     */
    private void startRefresh() {
        page.loadPage();
        refreshState = RefreshState.refreshing;
        timeoutHandler.removeCallbacks(refreshTimeout);
        timeoutHandler.postDelayed(refreshTimeout, 5000);
    }

    /**
     * Called when a full (non-append) load arrives; ends any pull-to-refresh in progress so the
     * later timeout finds state none and shows no error toast.
     */
    private void showContent() {
        loadingProgress.hideAll();
        recyclerView.setVisibility(View.VISIBLE);
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Called from every bind in the adapter, letting the model decide from the bound position
     * whether to fetch the next page early.
     */
    private void onItemPositionChanged(int position) {
        page.model.loadMoreIfNeeded(position);
    }

    private void clearShortVideoDialog() {
        shortVideoDialog = null;
    }

    private void onLoadMore() {
        page.model.loadNextPage();
    }

    /**
     * Hides the list and shows the loading indicator before reloading; if page was never set the
     * indicator stays up with no load started.
     */
    private void onRetryClick(View v) {
        recyclerView.setVisibility(View.GONE);
        loadingProgress.showLoading();
        if (page != null) {
            page.loadPage();
        }
    }

    /**
     * Runs only if no full load reached showContent within 5 seconds: stops the spinner and shows
     * a no-network toast.
     */
    private void onRefreshTimeout() {
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
            Util.showToastById(R.string.kk_home_error_no_network);
        }
    }

    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onItemsLoaded(List<DynamicItemT> items, boolean isAppend) {
        // Appended pages go straight to the adapter without showContent, so they neither hide the
        // loading view nor end a pull-to-refresh.
        if (isAppend) {
            adapter.appendItems(items);
        } else {
            showContent();
            // A null list means the load failed; the retry view appears only when nothing is
            // already displayed, so an existing feed survives a failed refresh.
            if (items == null) {
                if (adapter.getItemCount() == 0) {
                    showLoadFailed();
                }
                return;
            }
            // An empty list keeps the current items rather than clearing the feed.
            if (items.size() > 0) {
                adapter.setDatas(items);
            }
        }
    }

    protected void initViews() {
        loadingProgress = (AnimProgressBar) findView(R.id.loading_progress);
        loadingProgress.setRetryClickListener(v -> onRetryClick(v));
        recyclerView = (IRecyclerView) findView(R.id.recycler_view);
        // The list stays hidden until the first load result reaches showContent.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnRefreshListener(() -> startRefresh());
        KKRefreshHeaderViewWhite refreshHeaderView = new KKRefreshHeaderViewWhite(context);
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Util.dpToPx2(80)));
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        recyclerView.setOnLoadMoreListener(() -> onLoadMore());
        // Two vertical columns; card heights differ per item (see onBindViewHolder), which the
        // staggered layout allows.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new MyRecyclerAdapter(context);
        recyclerView.setIAdapter(adapter);
        adapter.setPositionListener(position -> onItemPositionChanged(position));
        adapter.setItemClickListener((v, position, item) -> onDynamicItemClick(v, position, item));
    }

    public void showLoadFailed() {
        loadingProgress.setRetryView(R.string.kk_load_failed);
        recyclerView.setVisibility(View.GONE);
    }

    public void setPage(VideoDynamicPage page) {
        this.page = page;
    }

    @Override
    protected void onBind() {
        super.onBind();
        // When visible, binding pauses playback in an open short-video dialog; onInit resumes it.
        if (visible && shortVideoDialog != null) {
            shortVideoDialog.pausePlayback();
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (visible && shortVideoDialog != null) {
            shortVideoDialog.resumePlayback();
        }
    }

    @Override
    public void onUserNewsLoaded(List<UserNews> list, boolean isAppend) {
        // A non-append result replaces the whole list, mirroring how onItemsLoaded replaces the
        // adapter's data.
        if (isAppend) {
            userNewsList.addAll(list);
        } else {
            userNewsList.clear();
            userNewsList.addAll(list);
        }
    }

    @Override
    public void onResult(Parser parser) {
        // Mode -65518 is recognised but needs no action here.
        if (parser.getMode() == -65518) {
            // nothing to handle for this message
        } else if (parser.getMode() == -65481) {
            // For mode -65481 the payload is a UserNewsComment whose liked flag is pushed into the
            // matching card.
            UserNewsComment userNewsComment = (UserNewsComment) ((AppMsgParser) parser).getData();
            if (userNewsComment == null)
                return;
            if (adapter != null)
                adapter.updateCommentState(userNewsComment);
        } else if (parser.getMode() == 10003001) {
            // For modes 10003001 and 10003002 only successful FollowParser or CancelFollowParser
            // results change the follow flag in the adapter.
            if (parser.isSuccess() && parser instanceof FollowParser) {
                Util.showToastById(R.string.kk_follow_success);
                long actorId = ((FollowParser) parser).getFollowId();
                adapter.setNewFlag(actorId);
            }
        } else if (parser.getMode() == 10003002) {
            if (parser.isSuccess() && parser instanceof CancelFollowParser) {
                long actorId = ((CancelFollowParser) parser).getActorId();
                adapter.clearNewFlag(actorId);
            }
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Clearing the key makes a second release skip unregistering.
        if (messageDumpKey != null) {
            HttpMessageDump.getInstance().unregister(messageDumpKey);
            messageDumpKey = null;
        }
        // The dialog is dismissed only if it is showing and the page is visible; the reference is
        // dropped either way.
        if (visible && shortVideoDialog != null && shortVideoDialog.isDialogShowing()) {
            shortVideoDialog.dismissDialog();
        }
        shortVideoDialog = null;
    }

    @Override
    public void onHasMoreChanged(boolean hasMore) {
        if (recyclerView != null) {
            // Swaps the footer between the loading footer and a no-more footer and turns load-more
            // off once the model reports no further pages.
            if (!hasMore) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(R.layout.kk_dynamic_video_no_more);
            } else {
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
            }
        }
    }

    enum RefreshState {
        none,
        refreshing,
    }

    /**
     * Holds the mixed topic and video items; the items list is shared with the caller on setDatas
     * or the first appendItems and extended in place afterwards.
     */
    public static class MyRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        private List<DynamicItemT> items;
        private Context context;
        private OnItemClickListener itemClickListener;
        PositionListener positionListener;

        public MyRecyclerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The DynamicItemT type doubles as the view type: 0 builds a TopicViewHolder and 1 a
            // VideoViewHolder in onCreateViewHolder.
            return items.get(position).type;
        }

        public void setDatas(List<DynamicItemT> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public void setPositionListener(PositionListener positionListener) {
            this.positionListener = positionListener;
        }

        private void dispatchItemClick(int position, View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, position, items.get(position));
            }
        }

        /**
         * With no list yet, the passed list is adopted as-is; later pages are added to it in
         * place.
         */
        public void appendItems(List<DynamicItemT> items) {
            if (this.items == null) {
                this.items = items;
            } else {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Reports every bound position to the listener, which drives loadMoreIfNeeded as the
            // user scrolls.
            if (positionListener != null) {
                positionListener.onPositionChanged(position);
            }
            // Holders are recycled, so reset clears text, images and visibility before binding;
            // the code below only turns views on, relying on this reset to turn them back off.
            holder.reset();
            if (holder instanceof VideoViewHolder) {
                UserNews userNews = (UserNews) items.get(position).data;
                VideoViewHolder vh = (VideoViewHolder) holder;
                NewsMediaSource mediaSource = userNews.mediaSource;
                if (mediaSource != null) {
                    // Card height follows the media: portrait sources use a fixed 3:4 ratio,
                    // others keep their own aspect ratio, e.g. for a width of 540 px, portrait
                    // gives 540*4/3 = 720 and a 1920x1080 source gives 540*1080/1920 = 303 with
                    // integer division.
                    int width = Util.dpToPx2(180);
                    int height;
                    if (mediaSource.width < mediaSource.height) {
                        height = width * 4 / 3;
                    } else {
                        height = width * mediaSource.height / mediaSource.width;
                    }
                    vh.rootView.getLayoutParams().height = height;
                    GlideUtil.loadImageWithConfig(vh.cornerImage.getPictureView(), mediaSource.logo, null,
                            config -> config.setPlaceholderResId(R.drawable.kk_mobile_default_pic));
                } else {
                    vh.rootView.getLayoutParams().height = Util.dpToPx2(180);
                }
                // countInfoText shows sortOrder, the counter that updateCommentState moves up or
                // down when the liked state changes.
                vh.countInfoText.setText("" + userNews.sortOrder);
                int placeholder = ResourceUtil.getGenderIconId(userNews.mediaType);
                GlideUtil.loadImageWithConfig(vh.headImage, userNews.videoUrl, null,
                        config -> config.setPlaceholderResId(placeholder));
                if (!TextUtils.isEmpty(userNews.content)) {
                    vh.contentText.setVisibility(View.VISIBLE);
                    vh.contentText.setText(userNews.content);
                }
                // Only categoryId 1 shows the state badge, and only that badge opens the user's
                // room; the rest of the card goes through dispatchItemClick.
                if (userNews.categoryId == 1) {// 正在广播
                    vh.stateView.setVisibility(View.VISIBLE);
                    vh.stateView.setOnClickListener((v) -> openUserVideo(userNews, v));
                }
            } else if (holder instanceof TopicViewHolder) {
                NewsTopic topic = (NewsTopic) items.get(position).data;
                TopicViewHolder vh = (TopicViewHolder) holder;
                // The title is cut to 8 characters through truncateWithEllipsis to fit the card.
                vh.topicText.setText(Util.truncateWithEllipsis(topic.title, 8));
                vh.countInfoText.setText(topic.topicType + ResourceUtil.getStringById(R.string.kk_x_people_join));
                GlideUtil.loadImage(vh.cornerImage.getPictureView(), topic.imageUrl,
                        config -> GlideUtil.applyScaledSize(config, 270, 360)
                                .placeholder(R.drawable.kk_mobile_default_pic));
            }
            // The listener captures the position at bind time; a later notifyDataSetChanged
            // rebinds and refreshes it.
            holder.rootView.setOnClickListener((v) -> dispatchItemClick(position, v));
        }

        private void openUserVideo(UserNews userNews, View view) {
            // Sets the global room entry source before opening the room, alongside the
            // Dynamic_Video enter-from name.
            Global.roomFromType = 9;
            Util.openRoom(context, userNews.newsId, userNews.newsId, userNews.picCount, userNews.repostCount, EnterFromManager.FromItem.Dynamic_Video.buildName());
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            if (viewType == 0) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_topic_item, parent, false);
                holder = new TopicViewHolder(inflate);
            } else if (viewType == 1) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_item, parent, false);
                holder = new VideoViewHolder(inflate);
            }
            return holder;
        }

        /**
         * 更新评论状态
         */
        public void updateCommentState(UserNewsComment userNewsComment) {
            // Finds the UserNews whose createTime equals the comment's commentId and syncs its
            // read flag to liked, adjusting sortOrder by one, e.g. liked true on an unread item
            // with sortOrder 5 gives read true and 6.
            if (userNewsComment == null || items == null)
                return;
            // 更新内存中对应的UserNews
            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i).data;
                if (o != null && o instanceof UserNews) {
                    UserNews newsItemT = (UserNews) o;
                    if (newsItemT.createTime == userNewsComment.commentId) {
                        // A match that already has the same state ends the whole scan immediately,
                        // so later matches are not checked.
                        if (newsItemT.read == userNewsComment.liked) {
                            return;
                        } else {
                            newsItemT.read = userNewsComment.liked;
                            if (newsItemT.read) {
                                newsItemT.sortOrder++;
                            } else {
                                newsItemT.sortOrder--;
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        /**
         * Marks each UserNews with the followed newsId by moving replyCount from 0 to 1; items
         * already at 1 are left alone, and the list is redrawn only if something changed.
         */
        public void setNewFlag(long id) {
            // 更新内存中对应的UserNews
            boolean updated = false;
            for (DynamicItemT item : items) {
                Object o = item.data;
                if (o != null && o instanceof UserNews) {
                    UserNews newsItemT = (UserNews) o;
                    if (newsItemT.newsId == id && newsItemT.replyCount == 0) {
                        newsItemT.replyCount = 1;
                        updated = true;
                    }
                }
            }
            if (updated) {
                notifyDataSetChanged();
            }
        }

        /**
         * The reverse of setNewFlag: only items with the given newsId and replyCount 1 are reset
         * to 0.
         */
        public void clearNewFlag(long id) {
            // 更新内存中对应的UserNews
            boolean updated = false;
            for (DynamicItemT item : items) {
                Object o = item.data;
                if (o != null && o instanceof UserNews) {
                    UserNews userNews = (UserNews) o;
                    if (userNews.newsId == id && userNews.replyCount == 1) {
                        userNews.replyCount = 0;
                        updated = true;
                    }
                }
            }
            if (updated) {
                notifyDataSetChanged();
            }
        }

        public interface OnItemClickListener {
            void onItemClick(View v, int position, DynamicItemT item);
        }
    }

    interface PositionListener {
        void onPositionChanged(int position);
    }

    /**
     * Fields shared by both card layouts; both layouts must contain image_bg and count_info views
     * for the lookups below.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        CornerImageView cornerImage;
        TextView countInfoText;

        public BaseViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            cornerImage = rootView.findViewById(R.id.image_bg);
            countInfoText = rootView.findViewById(R.id.count_info);
        }

        /**
         * Restores the shade, the default picture at 270x360 and an empty counter so a recycled
         * card shows nothing from its previous item.
         */
        public void reset() {
            cornerImage.setShadeBackground(R.drawable.kk_dynamic_corner_shade);
            GlideUtil.setBackgroundRes(cornerImage.getPictureView(), R.drawable.kk_mobile_default_pic,
                    config -> GlideUtil.applyScaledSize(config, 270, 360));
            countInfoText.setText("");
        }
    }

    static class VideoViewHolder extends BaseViewHolder {
        CircleImageView headImage;
        TextView contentText;
        View stateView;

        public VideoViewHolder(View rootView) {
            super(rootView);
            headImage = rootView.findViewById(R.id.head);
            contentText = rootView.findViewById(R.id.content);
            stateView = rootView.findViewById(R.id.state);
        }

        /**
         * Hides the content text and live badge and restores the default avatar, since bind only
         * makes them visible when the new item needs them.
         */
        @Override
        public void reset() {
            super.reset();
            headImage.setImageResource(R.drawable.kk_head_avatar_nosex);
            stateView.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            contentText.setText("");
        }
    }

    static class TopicViewHolder extends BaseViewHolder {

        TextView topicText;

        public TopicViewHolder(View rootView) {
            super(rootView);
            topicText = rootView.findViewById(R.id.topic);
        }

        @Override
        public void reset() {
            super.reset();
            topicText.setText("");
        }
    }
}
