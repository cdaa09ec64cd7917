/*
 * Shows a home-tab feed in a two-column grid made of full-width banner rows, full-width
 * auto-cycling carousels of live rooms and half-width short-video cards, all delivered by the
 * model through onDataLoaded. The model is asked to refresh on first view, on pull-to-refresh, on
 * retry and, after a delay, when a loaded page's view is created again; further pages come from
 * load-more and from a per-bind position callback. MyRecyclerAdapter merges an optional top item,
 * the loaded data list and an optional footer item into one display list and picks a view holder
 * by each item's type. Card clicks open a detail dialog or a short-video dialog over newsList,
 * banner clicks route on their URL, and onResult patches like and follow state in place. The
 * short-video dialog is paused, resumed and dismissed with the fragment's lifecycle while the
 * fragment is visible to the user.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.ActivityInfo;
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
import com.galmeto.kkcommon.widget.CornerView;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderViewWhite;
import com.galmeto.kkcommon.widget.banner.Banner;
import com.galmeto.kkcommon.widget.banner.loader.ImageLoaderInterface;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.main.episode.EpisodeListActivity;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.i.VideoInterface;
import com.galmeto.meshow.main.homeFrag.m.LiveBuyVideoModel;
import com.galmeto.meshow.room.widget.CircleViewPager;

import java.util.ArrayList;
import java.util.List;

public class LiveBuyVideoFragment extends BaseHomeSonFragment<LiveBuyVideoModel> implements VideoInterface.ILiveBuyView {
    /**
     * Static, so it is computed once when the class loads, from the screen width known at that
     * moment, less 20dp of side margin.
     */
    private static int itemWidth = Global.screenWidth - Util.dp2px(20);
    /**
     * Keeps a 710:130 width-to-height ratio with integer division; for example an itemWidth of
     * 1040 px gives 1040 * 130 / 710 = 190 px. The banner view and each banner image use this
     * size.
     */
    private static int itemHeight = itemWidth * 130 / 710;
    IRecyclerView recyclerView;
    MyRecyclerAdapter adapter;
    private AnimProgressBar loadingProgress;

    /**
     * Posts handed to the short-video dialog at click time, filled only through setNewsList and
     * kept apart from the adapter's display items.
     */
    List<UserNews> newsList = new ArrayList<>();
    /**
     * Created lazily on the first click on a video card and set back to null on dismiss, so the
     * next click builds a fresh dialog.
     */
    DynamicShortVideoDialog shortVideoDialog;

    /**
     * Marks a pull-to-refresh in flight, so that only that path stops the header spinner and only
     * that path can show the timeout toast.
     */
    RefreshState refreshState = RefreshState.none;
    /**
     * Held in a field so that removeCallbacks can find the exact Runnable instance that
     * postDelayed queued.
     */
    private final Runnable refreshTimeout = this::onRefreshTimeout2;

    /**
     * Hides the list and shows the loading spinner before refreshing; showContent undoes both when
     * a non-append result arrives.
     */
    private void onLoadRetry(View view) {
        recyclerView.setVisibility(View.GONE);
        loadingProgress.showLoading();
        getModel().refresh();
    }

    /**
     * Used by the delayed reload that onPostViewCreated posts when the page has already loaded
     * once.
     */
    private void requestData() {
        getModel().refresh();
    }

    /**
     * Runs 5 seconds after a pull. If showContent has already set the state back to none, nothing
     * happens; otherwise the spinner is stopped and a no-network toast is shown.
     */
    private void onRefreshTimeout2() {
        if (refreshState == RefreshState.refreshing) {
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
            Util.showToast(R.string.kk_home_error_no_network);
        }
    }

    private void onPullRefresh() {
        getModel().refresh();
        refreshState = RefreshState.refreshing;
        // The timeout acts only if no content has arrived within 5 seconds. showContent resets the
        // state, and a new pull drops the earlier timeout.
        mainHandler.removeCallbacks(refreshTimeout);
        mainHandler.postDelayed(refreshTimeout, 5000);
    }

    /**
     * Called only for non-append results, including failed ones, so the spinner and pull header
     * are always cleared before onDataLoaded decides between content and the error view.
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
     * Triggered by the list's load-more footer when the user scrolls to the end.
     */
    private void onLoadMore() {
        getModel().loadNextPage();
    }

    /**
     * Receives every bound position from the adapter; the model decides whether that position is
     * close enough to the end to fetch the next page.
     */
    private void onPositionChanged(int position) {
        getModel().loadMoreIfNeeded(position);
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        initRecyclerView();
        getModel().refresh();
    }

    /**
     * Rebuilds the display list with the item placed first; the adapter exists only after
     * initRecyclerView has run.
     */
    public void setTopItem(DynamicItemT item) {
        adapter.setTopItem(item);
    }

    @Override
    protected void requestLoad(int channelId) {
        super.requestLoad(channelId);
    }

    @Override
    protected void onPostViewCreated() {
        super.onPostViewCreated();
        if (!hasLoaded) {
            getModel().refresh();
        } else {
            mainHandler.postDelayed(() -> requestData(), 2000);
        }
    }


    @Override
    public void scrollListToTop() {
        // Guarded because this can be called before the view, and so the list, has been created.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * With append the posts go to the end; otherwise the contents are replaced while the same list
     * object is kept, which the short-video dialog receives on click. A null tmp throws, because
     * addAll rejects null.
     */
    public void setNewsList(List<UserNews> tmp, boolean append) {
        if (append) {
            newsList.addAll(tmp);
        } else {
            newsList.clear();
            newsList.addAll(tmp);
        }
    }


    protected void initRecyclerView() {
        loadingProgress = (AnimProgressBar) findViewInRoot(R.id.loading_progress);
        loadingProgress.setRetryClickListener(view -> onLoadRetry(view));
        recyclerView = (IRecyclerView) findViewInRoot(R.id.recycler_view);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Stays hidden until showContent runs for the first non-append result; until then the
        // loading spinner covers the page.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnRefreshListener(() -> onPullRefresh());

        // An 80dp-tall header view supplies the pull-to-refresh animation.
        RelativeLayout refreshHeaderView = new KKRefreshHeaderViewWhite(getContext());
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dp2px(80)));

        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        // This is the "loading more" footer; setNoMoreData swaps it for the "no more" layout and
        // back.
        recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        recyclerView.setOnLoadMoreListener(() -> onLoadMore());

        // Two spans per row: a span size of 2 takes the whole row and 1 takes half of it.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Type 0 (banner) and type 2 (room carousel) fill the row, while type 1 (video card) takes
        // one column, so two videos sit side by side.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                List<DynamicItemT> items = adapter.getItems();
                if (items.get(position).type == 0) {
                    return 2;
                } else if (items.get(position).type == 1) {
                    return 1;
                } else if (items.get(position).type == 2) {
                    return 2;
                }
                return 0;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        // With no cached off-screen views, every item that scrolls back in goes through
        // onBindViewHolder again, which reports its position and calls reset.
        recyclerView.setItemViewCacheSize(0);
        adapter = new MyRecyclerAdapter(getContext());

        recyclerView.setIAdapter(adapter);

        // Each bind reports its position to the model, which may then request the next page.
        adapter.setPositionListener(position -> onPositionChanged(position));
        adapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, DynamicItemT item) {
                // Banner and room rows also send their root-view clicks here, but their data is
                // not a UserNews, so they are ignored.
                if (item.data instanceof UserNews) {
                    UserNews news = (UserNews) item.data;

                    // A post without a media source has nothing to play, so its detail dialog
                    // opens instead of the player.
                    if (news.mediaSource == null) {
                        new DynamicDetailDialog(getContext()).withNews(news).show();
                        return;
                    }
                    // The dialog is reused while it is open; the dismiss listener clears the field
                    // so that a closed dialog is never reused.
                    if (null == shortVideoDialog) {
                        shortVideoDialog = new DynamicShortVideoDialog(getContext(), playerListener);
                        shortVideoDialog.setDismissListener(() -> {
                            shortVideoDialog = null;
                        });
                    }
                    // The cast holds because newsList is created as an ArrayList and setNewsList
                    // never replaces the object. The dialog receives every post, the clicked post
                    // and the adapter's item count.
                    shortVideoDialog.showAt((ArrayList<UserNews>) newsList, (UserNews) item.data, adapter.getItemCount()).show();
                    // Logs the playback click, keyed by the post's createTime.
                    MeshowUtilActionEvent.insertNewsRemark(getContext(), "194", "19401",
                            news.createTime);
                }
            }

            @Override
            public void onBannerClick(View view) {
                // Banner image views carry their ActivityInfo as their plain tag, set in the
                // banner loader's createImageView.
                if (null != view.getTag() && (view.getTag() instanceof ActivityInfo)) {
                    ActivityInfo info = (ActivityInfo) view.getTag();
                    if (info != null && !TextUtils.isEmpty(info.activityURL)) {

                        // For list URLs, the text after the prefix is parsed as a list id and sent
                        // as a message right away; for example a remainder of "12/" becomes "12"
                        // and then 12. Text that is not a number is caught, and nothing is sent.
                        if (info.activityURL.startsWith("www.live.example/list/")) {
                            try {
                                String temp = info.activityURL.substring("www.live.example/list/".length());
                                if (temp.endsWith("/")) {
                                    temp = temp.replace("/", "");
                                }
                                int listId = Integer.parseInt(temp);
                                HttpMessageDump.getInstance().sendNow(-65454, listId);
                            } catch (NumberFormatException e) {
                            }
                        } else if (TextUtils.equals(MeshowServerConfig.POSITIVE_ENERGY.getUrl(), info.activityURL)) {
                            Intent intent = new Intent(getContext(), EpisodeListActivity.class);
                            startActivity(intent);
                        } else {
                            // Any other URL opens in a web view with the banner's share title,
                            // content, image and URL in the intent; the enter-from callback passes
                            // URLs through replaceChannel.
                            new WebViewBuilder().setContext(getContext())
                                    .setUrl(info.activityURL)
                                    .setTitle(ResourceUtil.getStringById(R.string.activity_notify))
                                    .setEnterFrom(EnterFromManager.FromItem.Home_Banner_H5.withCallback((v) -> replaceChannel(v)).buildName())
                                    .setIntentBuilder(intent -> {
                                        intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", info.activityTITLE);
                                        intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", info.shareContent);
                                        intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", info.shareImage);
                                        intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", info.shareUrl);
                                        intent.putExtra("inActivityFrom", 0);
                                        return null;
                                    })
                                    .open();
                            CommonSetting.getInstance().setRechargePage("221");
                        }

                        // The second tag holds the activity id set in createImageView; a missing
                        // tag or a single space becomes -1, and any other value is cast to int.
                        int eventId = 0;
                        if (view.getTag(R.string.room_acty_tag) == null || view.getTag(R.string.room_acty_tag).equals(" ")) {
                            eventId = -1;
                        } else {
                            eventId = (int) view.getTag(R.string.room_acty_tag);
                        }
                        // The page code is "71" followed by "00" when channelId is -1, or else by
                        // the channel id itself; for example channelId 5 gives "715".
                        MeshowUtilActionEvent.insertActivityRemark(getContext(), "71" + (channelId == -1 ? "00" : channelId), "92", eventId, info.activityURL);
                    }
                }
            }
        });
    }

    /**
     * Replaces every "$channel" placeholder with the current channel id; for example channelId 3
     * turns "a?c=$channel" into "a?c=3".
     */
    private String replaceChannel(String url) {
        return url.replace("$channel", channelId + "");
    }


    /**
     * Appended pages go straight to the adapter without touching the spinner. For a full result
     * the page is shown first; a null list marks a failure and shows the error view only when
     * nothing is on screen yet, so content already shown stays. An empty list also leaves the old
     * items in place.
     */
    public void onDataLoaded(List<DynamicItemT> items, boolean append) {

        if (append) {
            adapter.appendDatas(items);
        } else {
            showContent();
            if (items == null) {
                if (adapter.getItemCount() == 0) {
                    showLoadError();
                }
                return;
            }
            if (items.size() > 0) {
                adapter.setDatas(items);
            }
        }
    }

    /**
     * When true, load-more is turned off and the "no more" footer is shown; when false, both are
     * restored. It does nothing before the view exists.
     */
    public void setNoMoreData(boolean enable) {
        if (recyclerView == null) {
            return;
        }

        if (enable) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setLoadMoreFooterView(R.layout.kk_dynamic_video_no_more);
        } else {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        }

    }

    /**
     * Shows the retry view in place of the list; tapping retry leads to onLoadRetry.
     */
    public void showLoadError() {
        loadingProgress.setRetryView(R.string.kk_load_failed);
        recyclerView.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isUserVisible()) {
            if (null != shortVideoDialog && shortVideoDialog.isDialogShowing()) {
                shortVideoDialog.dismissDialog();
            }
        }
        shortVideoDialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isUserVisible()) {
            if (shortVideoDialog != null) {
                shortVideoDialog.pausePlayback();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isUserVisible()) {
            if (shortVideoDialog != null) {
                shortVideoDialog.resumePlayback();
            }
        }
    }

    @Override
    public boolean isFragmentLocked() {
        return true;
    }

    @Override
    protected String getCollectTag() {
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (viewReused) return;
        if (null != savedInstanceState && channelId == 0) {
            channelId = savedInstanceState.getInt("key_chanel");
        }
        onViewReady(view, savedInstanceState);
        onPostViewCreated();
    }


    @Override
    public void onResult(Parser parser) {
        if (parser.getMode() != -65518) {
            if (parser.getMode() == -65481) {
                UserNewsComment comment = (UserNewsComment) ((AppMsgParser) parser).getData();
                if (comment != null && adapter != null) {
                    adapter.updateCommentLike(comment);
                }
            } else if (parser.getMode() == 10003001) {
                if (parser.isSuccess() && parser instanceof FollowParser) {
                    Util.showToast(R.string.kk_follow_success);
                    adapter.markPraised(((FollowParser) parser).getFollowId());
                }
            } else if (parser.getMode() == 10003002) {
                if (parser.isSuccess() && parser instanceof CancelFollowParser) {
                    adapter.unmarkPraised(((CancelFollowParser) parser).getActorId());
                }
            }
        }
    }

    enum RefreshState {
        none,
        refreshing
    }

    /**
     * Every method returns a fixed value or does nothing: no player, not prepared, paused,
     * position 0. The short-video dialog therefore gets no player state from this fragment.
     */
    DynamicVideoPlayerListener playerListener = new DynamicVideoPlayerListener() {
        @Override
        public TextureVideoPlayer getVideoPlayer() {
            return null;
        }

        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public void onPlayerReady(TextureVideoPlayer player, long time) {

        }

        @Override
        public boolean isPaused() {
            return true;
        }

        @Override
        public void onPlayerStop() {

        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }
    };

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.kk_dynamic_live_buy_video_layout, null);
    }

    /**
     * Every holder exposes its item view as rootView, which receives the item click listener, and
     * gets a reset call before each bind.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public void reset() {

        }
    }

    /**
     * Holds one short-video card. The constructor sets the placeholder background and loads the
     * looping online animation; a repeat count of -1 is the animator value for endless repetition.
     */
    static class VideoViewHolder extends BaseViewHolder {
        ImageView bgImage;
        RelativeLayout videoLayout;
        TextView countInfo;
        CircleImageView headView;
        TextView nameView;
        TextView contentView;
        TextView onlineView;
        View stateView;
        KKLottieView lottieView;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            bgImage = itemView.findViewById(R.id.image_bg);
            GlideUtil.setBackgroundRes(bgImage, R.drawable.kk_live_buy_short_video_bg, modifier -> modifier.setSize(525, 705));
            videoLayout = itemView.findViewById(R.id.video_rl);
            countInfo = itemView.findViewById(R.id.count_info);
            headView = itemView.findViewById(R.id.head);
            nameView = itemView.findViewById(R.id.name_tv);
            contentView = itemView.findViewById(R.id.content);
            onlineView = itemView.findViewById(R.id.online_tv);
            stateView = itemView.findViewById(R.id.state);
            lottieView = itemView.findViewById(R.id.line_view);
            lottieView.setAnimation("kktv/anim/kk_live_buy_online_anim.json");
            lottieView.setRepeatCount(-1);
        }

        @Override
        public void reset() {
            super.reset();
            GlideUtil.setBackgroundRes(bgImage, R.drawable.kk_live_buy_short_video_bg, modifier -> modifier.setSize(525, 705));
            headView.setImageResource(R.drawable.kk_head_avatar_nosex);
            stateView.setVisibility(View.GONE);
            if (lottieView.isAnimating()) {
                lottieView.cancelAnimation();
                lottieView.setProgress(0);
            }
            contentView.setText("");
            countInfo.setText("");
        }
    }

    /**
     * Holds one carousel of live rooms. With n rooms the pager has n + 2 pages, because a copy of
     * the last room comes first and a copy of the first room comes last, so that swiping can wrap
     * around.
     */
    static class RoomNodeViewHolder extends BaseViewHolder {
        CircleViewPager viewPager;
        CustomIndicator indicator;
        Context context;
        private int roomCount;
        private int viewCount;
        private int currentPage;
        private List<View> itemViews;
        private RoomPagerAdapter pagerAdapter;
        /**
         * Room pages cycle through these three backgrounds by the room's real index.
         */
        private int[] backgrounds = new int[]{R.drawable.kk_live_buy_video_item_bg_1,
                R.drawable.kk_live_buy_video_item_bg_2, R.drawable.kk_live_buy_video_item_bg_3};

        public RoomNodeViewHolder(Context context, @NonNull View view) {
            super(view);
            this.context = context;
            viewPager = view.findViewById(R.id.live_buy_room_vp);
            indicator = view.findViewById(R.id.live_buy_room_ci);
            pagerAdapter = new RoomPagerAdapter();
            viewPager.setDuration(3000);
            viewPager.setAdapter(pagerAdapter);
            // The indicator is stored as the pager's tag, so that the page listener can reach it
            // through the pager it receives.
            viewPager.setTag(indicator);
            viewPager.setTouchToStop(true);
            viewPager.setAutoStartSwitch(true);
        }

        /**
         * Does nothing until setRoomNodes has built at least one page view. The indicator counts
         * real rooms, while the pager counts pages including the two copies.
         */
        private void setupPager() {
            if (itemViews == null || itemViews.size() <= 0) {
                return;
            }

            viewCount = itemViews.size();
            pagerAdapter.setCount(viewCount);
            pagerAdapter.setViews(itemViews);

            indicator.setCount(roomCount);
            viewPager.setCustomPageChangeListener(new CircleViewPager.OnCustomPageChangeListener() {
                @Override
                public void onPageSelected2(CircleViewPager mviewPager, int newIndex) {
                    currentPage = newIndex;
                    if (mviewPager.getTag() != null && ((CustomIndicator) mviewPager.getTag()).getCount() != 0) {
                        ((CustomIndicator) mviewPager.getTag()).setCurrentPosition(toIndicatorPosition(currentPage));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int newState) {
                    switch (newState) {
                        case ViewPager.SCROLL_STATE_IDLE: {
                            if (currentPage == 0) {
                                viewPager.setCurrentItem(roomCount, false);
                            } else if (currentPage == roomCount + 1) {
                                viewPager.setCurrentItem(1, false);
                            }
                            break;
                        }
                        case ViewPager.SCROLL_STATE_DRAGGING: {
                            if (currentPage == roomCount + 1) {
                                viewPager.setCurrentItem(1, false);
                            } else if (currentPage == 0) {
                                viewPager.setCurrentItem(roomCount, false);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            // Starts on page 1, which is the first real room and not its copy.
            if (viewCount > 0) {
                currentPage = 1;
                viewPager.setCurrentItem(1, false);
            }
            viewPager.setViewCount(viewCount);
            viewPager.setRealCount(roomCount);
            // With a single room, paging is turned off and the indicator is hidden, so the room
            // does not cycle against its own copies.
            if (roomCount == 1) {
                viewPager.setPageEnabled(false);
            } else {
                viewPager.setPageEnabled(true);
            }
            if (roomCount > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

        // Maps a pager page (with one padding page at each end) to the real room index
        private int toIndicatorPosition(int currentPage) {
            // With 3 rooms, page 0 gives (-1) % 3 = -1, then -1 + 3 = 2 (the last room); page 2
            // gives 1; page 4 gives 3 % 3 = 0. roomCount must be non-zero, and setRoomNodes sets
            // it before any call.
            int position = (currentPage - 1) % roomCount;
            if (position < 0) {
                position = position + roomCount;
            }
            return position;
        }

        private void onRoomClick(View view) {
            // The RoomNode comes from the tag set on each page's root layout in setRoomNodes.
            Util.jumpToRoom(context, (RoomNode) view.getTag());
        }

        public void setRoomNodes(ArrayList<RoomNode> nodes) {
            // A null or empty list leaves the pages from the last bind untouched.
            if (null == nodes || nodes.size() == 0) {
                return;
            }
            // Every bind throws away the old page views and inflates all of them again.
            roomCount = nodes.size();
            if (itemViews == null) {
                itemViews = new ArrayList<>();
            } else {
                itemViews.clear();
            }
            //前面放一个，后面放一个，方便循环
            for (int i = 0; i <= nodes.size() + 1; i++) {
                RoomNode node = null;
                if (i == 0) {
                    node = nodes.get(nodes.size() - 1);
                } else if (i == nodes.size() + 1) {
                    node = nodes.get(0);
                } else {
                    node = nodes.get(i - 1);
                }
                if (node == null) {
                    continue;
                }
                View itemView = LayoutInflater.from(context).inflate(R.layout.kk_live_buy_video_room_item, null);
                RelativeLayout rootLayout = itemView.findViewById(R.id.root_view);
                // The background comes from the real room index, so each copy page matches the
                // room it copies; with 4 rooms, page 0 and page 4 both map to index 3, and index 3
                // % 3 gives background 0.
                GlideUtil.setBackgroundRes(rootLayout, backgrounds[toIndicatorPosition(i) % 3], modifier -> modifier.setSize(355, 140));
                ImageView thumbView = itemView.findViewById(R.id.room_thumb);
                LinearLayout stateLayout = itemView.findViewById(R.id.state);
                CircleImageView headImage = itemView.findViewById(R.id.head_iv);
                TextView nameView = itemView.findViewById(R.id.name_tv);
                TextView countView = itemView.findViewById(R.id.fire_tv);
                TextView contentView = itemView.findViewById(R.id.content_tv);
                LinearLayout gotoLayout = itemView.findViewById(R.id.go_room_ll);

                rootLayout.setTag(node);
                rootLayout.setOnClickListener(v -> onRoomClick(v));
                // A playState above 0 shows the live badge.
                if (node.playState > 0) {
                    stateLayout.setVisibility(View.VISIBLE);
                } else {
                    stateLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(node.roomThumb_small)) {
                    GlideUtil.loadImage(thumbView, node.roomThumb_small, modifier -> modifier.setSize(272, 272));
                } else {
                    thumbView.setBackgroundResource(R.drawable.kk_live_room_bg_2);
                }
                GlideUtil.loadImageSized(context, node.sex, Util.dp2px(28), node.avatar, headImage);

                if (!TextUtils.isEmpty(node.roomName)) {
                    nameView.setText(node.roomName);
                }
                // When the formatted count ends with the ten-thousand or hundred-million unit,
                // everything but the last character is drawn at 14dp and the last character at
                // 10dp, so only a one-character unit is drawn smaller.
                String countInfo = Util.formatCount(node.curMembers);
                if (countInfo.endsWith(ResourceUtil.getStringById(R.string.kk_rank_ten_thousand))
                        || countInfo.endsWith(ResourceUtil.getStringById(R.string.kk_rank_hundred_million))) {
                    int textLen = countInfo.length();
                    SpannableStringBuilder sp = new SpannableStringBuilder(countInfo);
                    sp.setSpan(new AbsoluteSizeSpan(Util.dp2px(14)), 0, textLen - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    sp.setSpan(new AbsoluteSizeSpan(Util.dp2px(10)), textLen - 1, textLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    countView.setText(sp);
                } else {
                    countView.setText(countInfo);
                }
                // The typeface is created from the asset file again for every room page on every
                // bind.
                countView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));

                if (!TextUtils.isEmpty(node.roomTheme)) {
                    contentView.setText(node.roomTheme);
                }
                itemViews.add(itemView);
            }
            setupPager();
        }

        /**
         * Serves the prebuilt room views by page position. POSITION_NONE makes the pager drop and
         * re-add every page after notifyDataSetChanged, which is needed because setViews swaps in
         * new view objects.
         */
        class RoomPagerAdapter extends PagerAdapter {

            private List<View> views;
            private int count;

            /**
             * Must match the size of the views list, because instantiateItem reads
             * views.get(position) for every position below count.
             */
            public void setCount(int count) {
                this.count = count;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);

            }

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                container.addView(view);
                return view;
            }

            public void setViews(List<View> views) {
                this.views = views;
                notifyDataSetChanged();
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }

        }
    }

    /**
     * Sizes the banner to itemWidth by itemHeight and gives the ad area 2.5dp side margins.
     */
    static class BannerViewHolder extends BaseViewHolder {
        RelativeLayout rootLayout;
        RelativeLayout lineLayout;
        Banner banner;
        RelativeLayout adLayout;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.live_room_viewpager_root);
            lineLayout = itemView.findViewById(R.id.line);

            banner = itemView.findViewById(R.id.banner);
            banner.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            adLayout = itemView.findViewById(R.id.ad_view);

            ((RelativeLayout.LayoutParams) adLayout.getLayoutParams()).leftMargin = Util.dp2px(2.5f);
            ((RelativeLayout.LayoutParams) adLayout.getLayoutParams()).rightMargin = Util.dp2px(2.5f);
        }
    }

    /**
     * itemList is what the list shows; dataList holds the loaded items, and rebuildItems combines
     * it with the optional top and footer items. Each item's type is also its view type.
     */
    public static class MyRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private List<DynamicItemT> itemList;
        private List<DynamicItemT> dataList;
        private Context context;
        private DynamicItemT topItem;
        private DynamicItemT footerItem;

        /**
         * Makes one rounded, fixed-size image view per ActivityInfo and tags it with the info and
         * its activity id, so that a click can be routed back to the fragment's onBannerClick. It
         * returns null for a null info.
         */
        private ImageLoaderInterface<ActivityInfo, CornerView> bannerLoader = new ImageLoaderInterface<ActivityInfo, CornerView>() {
            private void onBannerItemClick(View view) {
                if (null != itemClickListener) {
                    itemClickListener.onBannerClick(view);
                }
            }

            @Override
            public CornerView createImageView(Context context, ActivityInfo activityInfo, int radius) {
                if (activityInfo == null) {
                    return null;
                }
                CornerView imageView = new CornerView(context);
                imageView.setRadius(radius);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                imageView.setTag(activityInfo);
                imageView.setTag(R.string.room_acty_tag, activityInfo.activityId);
                imageView.setOnClickListener(view -> onBannerItemClick(view));
                return imageView;
            }

            @Override
            public void displayImage(Context context, ActivityInfo activityInfo, CornerView imageView) {
                if (activityInfo != null) {
                    // Loads the top image at the banner's size, so the decoded bitmap matches the
                    // view.
                    GlideUtil.loadImage(imageView, activityInfo.topMobileURL, modifier -> modifier.setSize(itemWidth, itemHeight));
                }
            }
        };

        PositionListener positionListener;

        public void setPositionListener(PositionListener positionListener) {
            this.positionListener = positionListener;
        }

        public MyRecyclerAdapter(Context context) {
            this.context = context;
            this.itemList = new ArrayList<>();
        }

        /**
         * Stores the caller's list itself, so later appendDatas calls add into that same list.
         */
        public void setDatas(List<DynamicItemT> datas) {
            this.dataList = datas;
            rebuildItems();
            notifyDataSetChanged();
        }

        public void setTopItem(DynamicItemT item) {
            this.topItem = item;
            rebuildItems();
            notifyDataSetChanged();
        }

        /**
         * The top item goes first and the data follows. A footer item is placed after the first
         * two data items, at index 3 with a top item or index 2 without one, or at the end when
         * the list is no longer than that; for example a top item plus 5 data items puts the
         * footer at index 3.
         */
        private void rebuildItems() {
            itemList.clear();
            if (topItem != null) {
                itemList.add(0, topItem);
            }
            if (dataList != null && dataList.size() > 0) {
                itemList.addAll(dataList);
            }
            if (footerItem != null) {
                if (topItem != null) {
                    if (itemList.size() <= 3) {
                        itemList.add(footerItem);
                    } else {
                        itemList.add(3, footerItem);
                    }
                } else {
                    if (itemList.size() <= 2) {
                        itemList.add(footerItem);
                    } else {
                        itemList.add(2, footerItem);
                    }
                }
            }

        }

        /**
         * Before any full load, the appended list itself becomes dataList; after that the items
         * are added to it. The whole display list is then rebuilt.
         */
        public void appendDatas(List<DynamicItemT> tmp) {
            if (dataList == null) {
                dataList = tmp;
            } else {
                dataList.addAll(tmp);
            }
            rebuildItems();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            View view = null;
            if (viewType == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.kk_liveroom_viewpager2, parent, false);
                holder = new BannerViewHolder(view);
            } else if (viewType == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_live_buy_video_item, parent, false);
                holder = new VideoViewHolder(view);
            } else if (viewType == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.kk_live_buy_video_room_view, parent, false);
                holder = new RoomNodeViewHolder(context, view);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            if (null != positionListener) {
                positionListener.onPositionChanged(position);
            }
            holder.reset();
            if (holder instanceof BannerViewHolder) {
                ArrayList<ActivityInfo> data = (ArrayList<ActivityInfo>) itemList.get(position).data;
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                bannerViewHolder.banner.setBannerStyle(7);
                bannerViewHolder.banner.setImageLoader(bannerLoader);
                bannerViewHolder.banner.setImages(data);
                bannerViewHolder.banner.start();

            } else if (holder instanceof VideoViewHolder) {

                VideoViewHolder videoHolder = (VideoViewHolder) holder;
                UserNews userNews = (UserNews) itemList.get(position).data;
                NewsMediaSource mediaSource = userNews.mediaSource;
                if (mediaSource != null) {
                    // Compares the video's aspect with the card's 175:235 frame by multiplying
                    // across. At density 1, a 720x1280 video gives 126000 < 300800 and fits
                    // centered, while a 1280x720 video gives 224000 >= 169200 and is
                    // center-cropped.
                    int bgWidth = Util.dp2px(175);
                    int bgHeight = Util.dp2px(235);
                    if (mediaSource.width * bgWidth < mediaSource.height * bgHeight) {
                        videoHolder.bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        videoHolder.bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    // Card width is half of (screen - 25dp), with height at 235/175 of that. On a
                    // 1080 px screen at density 3: (1080 - 75) / 2 = 502.5, and 502.5 * 705 / 525
                    // = 674 px, plus 67dp (201 px) gives a root height of 875 px.
                    videoHolder.videoLayout.getLayoutParams().height = (int) (((Global.screenWidth - Util.dp2px(25)) / 2f) * bgHeight / bgWidth);
                    videoHolder.rootView.getLayoutParams().height = (int) (((Global.screenWidth - Util.dp2px(25)) / 2f) * bgHeight / bgWidth) + Util.dp2px(67);
                    GlideUtil.loadImageWithConfig(videoHolder.bgImage, mediaSource.logo, modifier -> modifier.setSize(bgWidth, bgHeight), wrap -> wrap.setPlaceholderResId(R.drawable.kk_mobile_default_pic));
                } else {
                    // Without a media source the video area is as tall as the full screen width
                    // less 25dp, e.g. 1005 px in the example above.
                    videoHolder.videoLayout.getLayoutParams().height = Global.screenWidth - Util.dp2px(25);
                    videoHolder.rootView.getLayoutParams().height = Global.screenWidth - Util.dp2px(25) + Util.dp2px(67);
                }
                // The read flag picks the praised or unpraised icon next to the count from
                // sortOrder; updateCommentLike changes both together.
                if (userNews.read) {
                    videoHolder.countInfo.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.kk_short_video_comment_praise_icon), null, null, null);
                } else {
                    videoHolder.countInfo.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.kk_live_buy_short_video_unpraise_icon), null, null, null);
                }

                if (!TextUtils.isEmpty(userNews.thumbnail)) {
                    videoHolder.nameView.setText(userNews.thumbnail);
                } else {
                    videoHolder.nameView.setText("");
                }
                videoHolder.countInfo.setText(userNews.sortOrder + "");
                int headRes = ResourceUtil.getGenderPlaceholderRes(userNews.mediaType);
                // The avatar loads from the post's videoUrl with a placeholder chosen from its
                // mediaType.
                GlideUtil.loadImageWithConfig(videoHolder.headView, userNews.videoUrl, null, wrap -> wrap.setPlaceholderResId(headRes));

                if (!TextUtils.isEmpty(userNews.content)) {
                    videoHolder.contentView.setText(userNews.content);
                } else {
                    videoHolder.contentView.setText(R.string.kk_share_one_video);
                }
                // Only category 1 shows the live badge, with a label chosen by isOriginal and a
                // running animation; tapping the badge enters the room. Other categories keep the
                // badge that reset hid.
                if (userNews.categoryId == 1) {
                    if (userNews.isOriginal()) {
                        videoHolder.onlineView.setText(R.string.kk_shelf_living);
                    } else {
                        videoHolder.onlineView.setText(R.string.kk_living);
                    }
                    videoHolder.stateView.setVisibility(View.VISIBLE);
                    if (!videoHolder.lottieView.isAnimating()) {
                        videoHolder.lottieView.playAnimation();
                    }
                    videoHolder.stateView.setOnClickListener(view -> shareNews(userNews, view));
                }
            } else if (holder instanceof RoomNodeViewHolder) {
                ArrayList<RoomNode> data = (ArrayList<RoomNode>) itemList.get(position).data;
                ((RoomNodeViewHolder) holder).setRoomNodes(data);
            }
            // The listener captures the bind-time position, so the click reports the item that was
            // at that index when the holder was bound.
            holder.rootView.setOnClickListener(view -> onItemClick(position, view));
        }

        private void shareNews(UserNews userNews, View view) {
            // Records the entry source before opening the room, using the post's fields as room
            // and stream parameters.
            Global.enterRoomFrom = 9;
            Util.openRoom(context, userNews.newsId, userNews.newsId, userNews.picCount, userNews.repostCount, EnterFromManager.FromItem.Dynamic_Video.buildName());
        }

        private void onItemClick(int position, View view) {
            if (null != itemClickListener) {
                itemClickListener.onItemClick(view, position, itemList.get(position));
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list.
            return itemList == null ? 0 : itemList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The item type picks the holder in onCreateViewHolder: 0 banner, 1 video card, 2 room
            // carousel.
            return itemList.get(position).type;
        }

        /**
         * Returns the live display list, which the span-size lookup reads on every layout pass.
         */
        public List<DynamicItemT> getItems() {
            return itemList;
        }

        /**
         * Sets replyCount from 0 to 1 on each post whose newsId matches, and refreshes the list
         * only when something actually changed.
         */
        public void markPraised(long itemId) {
            boolean bNeedUpdate = false;
            for (DynamicItemT item : itemList) {
                if (item.data != null && item.data instanceof UserNews) {
                    UserNews news = (UserNews) item.data;
                    if (news.newsId == itemId) {
                        if (news.replyCount == 0) {
                            news.replyCount = 1;
                            bNeedUpdate = true;
                        }
                    }
                }
            }
            if (bNeedUpdate) {
                notifyDataSetChanged();
            }
        }

        /**
         * Sets replyCount from 1 back to 0 on each post whose newsId matches the given id, and
         * refreshes only when something changed.
         */
        public void unmarkPraised(long actorId) {
            boolean bNeedUpdate = false;
            for (DynamicItemT item : itemList) {
                if (item.data != null && item.data instanceof UserNews) {
                    UserNews news = (UserNews) item.data;
                    if (news.newsId == actorId) {
                        if (news.replyCount == 1) {
                            news.replyCount = 0;
                            bNeedUpdate = true;
                        }
                    }
                }
            }
            if (bNeedUpdate) {
                notifyDataSetChanged();
            }
        }

        /**
         * Finds the post whose createTime equals the comment id. When its read flag already
         * matches, the search stops; otherwise the flag is copied and sortOrder moves by one, for
         * example from 7 to 8 on a like, and the list is refreshed.
         */
        public void updateCommentLike(UserNewsComment comment) {
            if (comment == null) {
                return;
            }

            for (int i = 0; i < itemList.size(); i++) {
                DynamicItemT item = itemList.get(i);
                if (item.data != null && item.data instanceof UserNews) {
                    UserNews news = (UserNews) item.data;
                    if (news.createTime == comment.commentId) {
                        if (news.read == comment.liked) {
                            break;
                        } else {
                            news.read = comment.liked;
                            if (comment.liked) {
                                news.sortOrder++;
                            } else {
                                news.sortOrder--;
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        /**
         * Set by the fragment in initRecyclerView; both item clicks and banner clicks go through
         * it.
         */
        private OnItemClickListener itemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position, DynamicItemT item);

            void onBannerClick(View view);

        }
    }

    /**
     * Lets the adapter report each bound position to the fragment without holding a reference to
     * it.
     */
    interface PositionListener {
        void onPositionChanged(int position);
    }


}
