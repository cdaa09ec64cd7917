/*
 * Shows a two-column staggered feed of topic cards and short-video cards, loaded page by page
 * through the fragment's VideoModel. The model is driven through reloadFirstPage, loadNextPage and
 * loadMoreIfNeeded, and results come in through updateDynamicList, updateNewsList and
 * setNoMoreData. A separate UserNews list is kept alongside the adapter's items and is handed to a
 * shared short-video dialog. Pull-to-refresh sets a refreshing state, which either a first-page
 * result or a five-second timeout clears. onResult patches like and follow fields on the adapter's
 * items after server replies and then rebinds.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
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
import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderViewWhite;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.HotTopicListActivity;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.dynamic.VideoDynamicUi;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.i.VideoInterface;
import com.galmeto.meshow.main.homeFrag.m.VideoModel;
import com.galmeto.meshow.struct.NewsTopic;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseHomeSonFragment<VideoModel> implements VideoInterface.IView {

    /**
     * Null until initRecyclerView runs, which is why scrollListToTop and setNoMoreData check it.
     */
    IRecyclerView recyclerView;
    private AnimProgressBar progressBar2;
    private MyRecyclerAdapter recyclerAdapter;
    /**
     * The UserNews items passed to the short-video dialog. updateNewsList fills it, separately
     * from the adapter's DynamicItemT list. It is never reassigned, so it stays the ArrayList that
     * onItemClick casts it to.
     */
    private List<UserNews> newsList = new ArrayList<>();
    /**
     * Created on the first video click and reused after that. Its dismiss listener sets it back to
     * null, so the next click builds a fresh dialog.
     */
    private DynamicShortVideoDialog shortVideoDialog;
    /**
     * Only onRefresh sets refreshing. finishRefresh and onRefreshTimeout3 both reset it to none,
     * and whichever runs second finds none and does nothing.
     */
    RefreshState refreshState = RefreshState.none;
    /**
     * Kept as one Runnable instance so that removeCallbacks in onRefresh matches the pending post.
     * A new method reference on each call would not be removed.
     */
    private final Runnable refreshTimeout = this::onRefreshTimeout3;

    @Override
    protected void onPostViewCreated() {
        super.onPostViewCreated();
        // If hasLoaded is false, the first page is requested immediately. Otherwise a reload is
        // posted through mainHandler 2000 ms later.
        if (!hasLoaded) {
            getModel().reloadFirstPage();
        }else {
            mainHandler.postDelayed(this::requestData, 2000);
        }
    }


    @Override
    protected void requestLoad(int page) {
        super.requestLoad(page);

    }

    @Override
    protected String getCollectTag() {
        return null;
    }




    /**
     * Registered as the IRecyclerView load-more listener in initRecyclerView, so it runs when the
     * footer is reached while load-more is enabled.
     */
    private void loadMore() {
        getModel().loadNextPage();
    }

    /**
     * Runs on every first-page result. It always hides the progress bar and shows the list, but it
     * stops the refresh header only when a pull-to-refresh is pending.
     */
    private void finishRefresh() {
        progressBar2.hideAll();
        recyclerView.setVisibility(View.VISIBLE);
        if (refreshState== RefreshState.refreshing) {
            refreshState=RefreshState.none;
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Passed to the dialog as its dismiss listener, so a dismissed dialog is never reused.
     */
    private void clearShortVideoDialog(){
        shortVideoDialog=null;
    }

    /**
     * Receives each position the adapter binds; the model decides from that position whether to
     * fetch the next page.
     */
    private void onPositionVisible(int position){
        getModel().loadMoreIfNeeded(position);
    }

    @Override
    public void scrollListToTop() {
        // May be called before the view is created, when recyclerView is still null.
        if (null!=recyclerView) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
    private void requestData() {
        getModel().reloadFirstPage();
    }

    @Override
    public boolean isFragmentLocked() {
        return true;
    }

    /**
     * Retry button on the progress bar. It hides the list and shows the spinner; finishRefresh
     * reveals the list again when the reloaded page arrives.
     */
    private void onRetryClick(View view) {
        recyclerView.setVisibility(View.GONE);
        progressBar2.showLoading();
        getModel().reloadFirstPage();
    }

    /**
     * Reached only when a first-page load returns null while the adapter is empty. The list is
     * hidden so that only the retry view is visible.
     */
    public void showLoadError() {
        progressBar2.setRetryView(R.string.kk_load_failed);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only while the fragment is user-visible, but the reference is
        // dropped in every case.
        if(isUserVisible()){
            if (shortVideoDialog!=null && shortVideoDialog.isDialogShowing()) {
                shortVideoDialog.dismissDialog();
            }
        }
        shortVideoDialog = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused here and resumed in onResume only for a visible fragment that has a
        // dialog.
        if(isUserVisible() && shortVideoDialog!=null){
            shortVideoDialog.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isUserVisible() && shortVideoDialog!=null){
            shortVideoDialog.resumePlayback();
        }
    }

    /**
     * Given to every DynamicShortVideoDialog built here. It reports no player, not prepared,
     * paused and position 0, and it ignores the ready and stop callbacks.
     */
    private DynamicVideoPlayerListener playerListener = new DynamicVideoPlayerListener() {
        @Override
        public TextureVideoPlayer getVideoPlayer() {
            return null;
        }

        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public void onPlayerReady(TextureVideoPlayer videoPlayer, long time) {

        }

        @Override
        public void onPlayerStop() {

        }

        @Override
        public boolean isPaused() {
            return true;
        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }
    };



    /**
     * t.type selects the branch: 0 casts data to NewsTopic and 1 casts it to UserNews. These are
     * the same values the adapter uses as view types. Other types do nothing.
     */
    private void onItemClick(View view, int position, DynamicItemT t){
        if (t.type==0) {//话题
            NewsTopic topic = (NewsTopic) t.data;
            // A publishTime of -1 marks the hot-topic entry and opens HotTopicListActivity. Any
            // other value opens TopicActivity with the topic.
            if (topic.publishTime==-1) {
                Intent intent = new Intent(getContext(), HotTopicListActivity.class);
                intent.putExtra("from", "1");
                getContext().startActivity(intent);
                MeshowUtilActionEvent.postParamList("194","19403","701");
            }else {
                Intent intent = new Intent(getContext(), TopicActivity.class);
                intent.putExtra("key_data", topic);
                getContext().startActivity(intent);
                MeshowUtilActionEvent.postParamList("194","19402",String.valueOf(topic.publishTime),"2");
            }
        } else if (t.type==1) { // 视频
            UserNews userNews = (UserNews) t.data;
            if (userNews.mediaSource!=null) {
                // The dialog is built lazily and gets its dismiss hook at the same moment, before
                // it is first shown.
                if (shortVideoDialog==null) {
                    shortVideoDialog = new DynamicShortVideoDialog(getContext(),playerListener);
                    shortVideoDialog.setDismissListener(() -> clearShortVideoDialog());
                }
                // The dialog receives the whole newsList, the tapped item and the adapter's
                // current item count.
                shortVideoDialog.showAt((ArrayList)newsList, (UserNews) t.data, recyclerAdapter.getItemCount())
                        .show();
                MeshowUtilActionEvent.insertNewsRemark(getContext(), "194","19401",userNews.createTime);
            }else {
                // A news item without a mediaSource has nothing to play, so it opens the detail
                // dialog instead.
                DynamicDetailDialog dynamicDetailDialog = new DynamicDetailDialog(getContext());
                dynamicDetailDialog.withNews(userNews).show();
            }
        }

    }

    /**
     * Posted five seconds after each pull. If no first-page result has cleared the state by then,
     * it stops the header and shows the no-network toast.
     */
    private void onRefreshTimeout3() {
        if(refreshState==RefreshState.refreshing) {
            refreshState=RefreshState.none;
            recyclerView.setRefreshing(false);
            Util.showToastById(R.string.kk_home_error_no_network);
        }
    }

    /**
     * Removing any earlier timeout before posting a new one keeps only one pending timeout, even
     * when the user pulls repeatedly.
     */
    private void onRefresh() {
        getModel().reloadFirstPage();
        refreshState=RefreshState.refreshing;
        mainHandler.removeCallbacks(refreshTimeout);
        mainHandler.postDelayed(refreshTimeout,5000) ;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // When the base class reuses the existing view, setup and loading are skipped, so the
        // current adapter and items stay in place.
        if (viewReused) {
            return;
        }

        if (savedInstanceState != null) {
            // The saved channel is restored only when channelId is still 0, so a value already set
            // on the fragment wins over the saved "key_chanel".
            if (channelId == 0) {
                channelId = savedInstanceState.getInt("key_chanel");
            }
        }

        // onViewReady builds the list views before onPostViewCreated requests data, which touches
        // them.
        onViewReady(view, savedInstanceState);
        onPostViewCreated();

    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        initRecyclerView();
    }

    /**
     * Finds the progress bar and list, then wires refresh, load-more, layout and adapter
     * callbacks.
     */
    protected void initRecyclerView() {
        progressBar2 = (AnimProgressBar) findViewInRoot(R.id.loading_progress);
        progressBar2.setRetryClickListener(this::onRetryClick);
        recyclerView = (IRecyclerView) findViewInRoot(R.id.recycler_view);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The list starts hidden behind the progress bar; finishRefresh makes it visible on the
        // first page result.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnRefreshListener(this::onRefresh);

        KKRefreshHeaderViewWhite headerView = new KKRefreshHeaderViewWhite(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx2(80)));
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        recyclerView.setOnLoadMoreListener(this::loadMore);
        // Two vertical staggered columns, so each card's height is set individually in
        // onBindViewHolder.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Off-screen holders are not kept in RecyclerView's view cache, so scrolling back rebinds
        // them and reports their positions again to the model.
        recyclerView.setItemViewCacheSize(0);
        recyclerAdapter = new MyRecyclerAdapter(getContext());
        recyclerView.setIAdapter(recyclerAdapter);

        // The adapter checks positionListener for null, so binds that happen before these setters
        // simply report nothing.
        recyclerAdapter.setPositionListener(this::onPositionVisible);
        recyclerAdapter.setOnItemClickListener(this::onItemClick);
    }


    /**
     * The parser mode selects the reply type. -65518 is ignored. -65481 is cast to AppMsgParser
     * and carries a UserNewsComment. 10003001 and 10003002 act only when the parser succeeded and
     * has the matching follow type.
     */
    @Override
    public void onResult(Parser parser) {
        if (parser.getMode() == -65518) {
            return;
        }else if (parser.getMode() == -65481) {
            // This cast is not type-checked, so any parser with this mode must be an AppMsgParser.
            UserNewsComment userNewsComment = (UserNewsComment) ((AppMsgParser) parser).getData();
            if (userNewsComment!=null && recyclerAdapter!=null) {
                recyclerAdapter.updateComment(userNewsComment);
            }
        } else if (parser.getMode() == 10003001) {
            if (parser.isSuccess() && parser instanceof FollowParser) {
                // Only a successful follow shows a toast; a successful unfollow updates the items
                // silently.
                Util.showToastById(R.string.kk_follow_success);
                long actorId = ((FollowParser) parser).getFollowId();
                recyclerAdapter.setFollowed(actorId);
            }
        } else if (parser.getMode() == 10003002) {
            if (parser.isSuccess() && parser instanceof CancelFollowParser) {
                long actorId = ((CancelFollowParser) parser).getActorId();
                recyclerAdapter.setUnfollowed(actorId);
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflating with a null parent means any layout params on the root element of this layout
        // are not applied here.
        return inflater.inflate(R.layout.kk_dynamic_video_layout, null);
    }

    /**
     * Swaps both the enabled state and the footer layout, so the end-of-list footer appears once
     * paging stops and the loading footer returns when it resumes.
     */
    public void setNoMoreData(boolean isNoMore) {
        if (recyclerView != null) {
            if (isNoMore) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(R.layout.kk_dynamic_video_no_more);
            } else {
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
            }
        }
    }

    /**
     * Load-more pages are appended without touching the refresh state. A first-page result always
     * ends the refresh. A null list keeps the items already shown and shows the error only when
     * nothing is shown. A non-null empty list also leaves the previous items in place.
     */
    public void updateDynamicList(List<DynamicItemT> datas, boolean isLoadMore) {
        if(isLoadMore){
            recyclerAdapter.addDatas(datas);
        }else {
            finishRefresh();

            if (datas == null) {
                if (recyclerAdapter.getItemCount() == 0) {
                    showLoadError();
                }
                return;
            }

            if (datas.size() > 0) {
                recyclerAdapter.setDatas(datas);
            }

        }
    }

    /**
     * A first page clears and refills the same list instead of replacing it, so the instance held
     * in newsList never changes.
     */
    public void updateNewsList(List<UserNews> datas, boolean isLoadMore) {
        if(isLoadMore){
            newsList.addAll(datas);
        }else {
            newsList.clear();
            newsList.addAll(datas);
        }
    }

    /**
     * Holds the card root and its corner image. Because holders are recycled, reset is called
     * before every bind to restore the shade and placeholder picture.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        CornerImageView background;
        View rootView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            background = itemView.findViewById(R.id.image_bg);
        }

        public void reset() {

            background.setShadeBackground(R.drawable.kk_dynamic_corner_shade);
            // The placeholder is requested at a scaled size of 270 by 360.
            GlideUtil.setBackgroundRes(background.getPictureView(), R.drawable.kk_mobile_default_pic, requestOptions ->
                    GlideUtil.applyScaledSize(requestOptions, 270, 360));
        }


    }

    /**
     * Video card: the praise count, avatar, caption and a live indicator whose Lottie animation is
     * loaded once when the holder is created.
     */
    static class VideoViewHolder extends BaseViewHolder {
        TextView countInfo;
        CircleImageView head;
        TextView content;
        KKLottieView lineView;
        View stateView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            countInfo = (TextView) itemView.findViewById(R.id.count_info);
            head = itemView.findViewById(R.id.head);
            content = itemView.findViewById(R.id.content);
            stateView = itemView.findViewById(R.id.state);
            lineView = itemView.findViewById(R.id.line_view);
            lineView.setAnimation("kktv/anim/kk_online_anim.json");
            lineView.setRepeatCount(-1);

        }

        /**
         * onBindViewHolder sets the caption and live indicator only when their conditions hold.
         * Clearing them here prevents a recycled holder from keeping the previous card's text or a
         * running animation.
         */
        @Override
        public void reset() {
            super.reset();
            head.setImageResource(R.drawable.kk_head_avatar_nosex);
            stateView.setVisibility(View.GONE);

            if (lineView.isAnimating()) {
                lineView.cancelAnimation();
                lineView.setProgress(0);
            }
            content.setVisibility(View.GONE);
            content.setText("");
            countInfo.setText("");

        }
    }

    /**
     * Topic card: only a title over the shared background.
     */
    static class TopicViewHolder extends BaseViewHolder {
        TextView title;

        public TopicViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.topic);
        }

        @Override
        public void reset() {
            super.reset();
            title.setText("");
        }

    }


    /**
     * Items are DynamicItemT values whose type (0 topic, 1 video) is both the view type and the
     * cast applied to data. datas stays null until the first setDatas or addDatas call, and until
     * then getItemCount reports 0.
     */
    public static class MyRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        private List<DynamicItemT> datas;
        private Context context;
        private VideoDynamicUi.MyRecyclerAdapter.OnItemClickListener itemClickListener;

        PositionListener positionListener;


        public MyRecyclerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Uses the position captured at bind time. Every data change here calls
         * notifyDataSetChanged, which rebinds and refreshes the captured positions.
         */
        private void dispatchItemClick(int position, View view) {
            if (this.itemClickListener != null) {
                this.itemClickListener.onItemClick(view, position, datas.get(position));
            }
        }

        /**
         * Reached only from the live indicator on a video card whose categoryId is 1.
         * Global.roomSource is set to 9 before the room is opened with fields from the tapped
         * UserNews.
         */
        private void openVideo(UserNews userNews, View view) {
            Global.roomSource = 9;
            Util.openRoom(context, userNews.newsId, userNews.newsId, userNews.picCount, userNews.repostCount, EnterFromManager.FromItem.Dynamic_Video.buildName());
        }

        public void setPositionListener(PositionListener positionListener) {
            this.positionListener = positionListener;
        }

        /**
         * The position is reported before binding so the model can start fetching the next page
         * early. reset then clears the holder before this item's fields are applied.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder baseHolder, int position) {
            if(positionListener!=null){
                positionListener.onPositionChanged(position);
            }
            baseHolder.reset();
            if (baseHolder instanceof VideoViewHolder) {
                VideoViewHolder holder = (VideoViewHolder) baseHolder;
                UserNews userNews = (UserNews) datas.get(position).data;

                NewsMediaSource news = userNews.mediaSource;
                if (news != null) {
                    int fixHeight = Util.dpToPx2(180);
                    int fixWidth = fixHeight;
                    // The card fills its column, so its height (fixWidth) follows the cover's
                    // aspect ratio for a 180dp width (fixHeight). Taking 180 px as an example: a
                    // source narrower than 3:4 gets 240, one wider than 4:3 gets 135, and anything
                    // between scales exactly (1080x1080 gives 180).
                    if (news.width * 4 < news.height * 3) { // 长龙
                        fixWidth = fixHeight * 4 / 3;
                        holder.background.getPictureView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else if (news.width * 3 > news.height * 4) { // 宽龙
                        fixWidth = fixHeight * 3 / 4;
                        holder.background.getPictureView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }else {
                        holder.background.getPictureView().setScaleType(ImageView.ScaleType.FIT_CENTER);
                        // Guards against division by zero. Reaching this branch with width 0 also
                        // means height is at most 0, so such a card stays square at 180dp.
                        if (news.width > 0) {
                            fixWidth = fixHeight * news.height / news.width;
                        }
                    }
                    // The new height is written straight into the existing layout params of the
                    // card root.
                    holder.rootView.getLayoutParams().height = fixWidth;
                    // override takes width then height, so the cover bitmap is decoded at the
                    // card's own size.
                    Glide.with(KKCommonApplication.getInstance()).asBitmap().load(news.logo).placeholder(R.drawable.kk_mobile_default_pic).override(fixHeight,fixWidth).into(holder.background.getPictureView());
                } else {
                    // Without a media source there is no aspect ratio to follow, so the card gets
                    // a fixed 180dp height.
                    holder.rootView.getLayoutParams().height = Util.dpToPx2(180);
                }


                // read selects the praise or unpraise icon, and sortOrder is shown as the count.
                // updateComment changes the two together so that the icon and the number stay
                // consistent.
                if(userNews.read){
                    holder.countInfo.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.kk_short_video_comment_praise_icon), null, null, null);
                }else {
                    holder.countInfo.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.kk_short_video_comment_unpraise_icon), null, null, null);
                }
                holder.countInfo.setText("" + userNews.sortOrder);


                // The placeholder for the avatar is the gender icon looked up from mediaType, and
                // the image itself is loaded from videoUrl.
                int defRes = ResourceUtil.getGenderIconId(userNews.mediaType);
                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(userNews.videoUrl).placeholder(defRes).into(holder.head);

                // The caption is shown only when it is non-empty; otherwise it stays hidden from
                // reset.
                if (!TextUtils.isEmpty(userNews.content)) {
                    holder.content.setVisibility(View.VISIBLE);
                    holder.content.setText(userNews.content);
                }

                // Only categoryId 1 shows the live indicator, starts its animation if it is not
                // already running and makes it open the room. For any other value it stays hidden
                // from reset.
                if (userNews.categoryId == 1) {
                    holder.stateView.setVisibility(View.VISIBLE);
                    if (!holder.lineView.isAnimating()) {
                        holder.lineView.playAnimation();
                    }
                    holder.stateView.setOnClickListener(v ->
                            openVideo(userNews, v)
                    );
                }

            } else if (baseHolder instanceof TopicViewHolder) {
                TopicViewHolder holder = (TopicViewHolder) baseHolder;
                NewsTopic topic = (NewsTopic) datas.get(position).data;
                // Both title forms are truncated to 8 characters with an ellipsis. Only ordinary
                // topics are also wrapped with hash marks.
                if (topic.publishTime==-1) {
                    holder.title.setText(Util.truncateWithEllipsis(topic.title, 8));
                    holder.background.getPictureView().setImageResource(R.drawable.kk_topic_bg_hot);
                }else {
                    holder.title.setText(Util.wrapWithHashes(Util.truncateWithEllipsis(topic.title, 8)));
                    // The background is chosen from the minutes since the epoch plus publishTime,
                    // modulo 3. For example, minute 100 with publishTime 5 gives 105 % 3 = 0,
                    // which selects kk_topic_bg_1. As the minute advances, a rebind may pick a
                    // different background.
                    int index = (int) (((System.currentTimeMillis()/(1000*60))+topic.publishTime) % 3); //0,1,2
                    holder.background.getPictureView().setImageResource(ResourceUtil.getDrawableIdByName("kk_topic_bg_"+(index+1)));
                }

            }
            // The whole card forwards clicks with its bound position to the fragment's
            // onItemClick.
            baseHolder.rootView.setOnClickListener(v ->
                    dispatchItemClick(position, v)
            );
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            // View type 0 inflates the topic layout and 1 inflates the video layout, matching the
            // type values used in getItemViewType.
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_topic_item_new, parent, false);
                holder = new TopicViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_item, parent, false);
                holder = new VideoViewHolder(view);
            }

            return holder;

        }


        @Override
        public int getItemCount() {
            return this.datas == null ? 0 : this.datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the item's own type, so item types must be 0 or 1 to have a holder.
            return datas.get(position).type;
        }

        /**
         * Keeps the caller's list object itself, so later addDatas calls append into that same
         * list.
         */
        public void setDatas(List<DynamicItemT> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(VideoDynamicUi.MyRecyclerAdapter.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public interface OnItemClickListener {

        }

        /**
         * The first call adopts the passed list; later calls append to the current one. Either
         * way, everything is rebound.
         */
        public void addDatas(List<DynamicItemT> datas) {
            if(this.datas==null){
                this.datas = datas;
            }else {
                this.datas.addAll(datas);
            }
            notifyDataSetChanged();
        }

        /**
         * Every UserNews whose newsId equals actorId has replyCount moved from 0 to 1. Values
         * other than 0 are left alone, and a rebind happens only if some item changed.
         */
        public void setFollowed(long actorId) {
            boolean isNeedUpdate = false;
            for (DynamicItemT t : this.datas) {
                if (t.data != null && t.data instanceof UserNews) {
                    UserNews news = (UserNews) t.data;
                    if (news.newsId == actorId) {
                        if (news.replyCount == 0) {
                            isNeedUpdate = true;
                            news.replyCount = 1;
                        }
                    }
                }
            }
            if (isNeedUpdate) {
                notifyDataSetChanged();
            }
        }

        /**
         * The reverse of setFollowed: matching items move only from 1 to 0, and the adapter
         * rebinds only when something changed.
         */
        public void setUnfollowed(long actorId) {
            boolean isNeedUpdate = false;
            for (DynamicItemT t : this.datas) {
                if (t.data != null && t.data instanceof UserNews) {
                    UserNews news = (UserNews) t.data;
                    if (news.newsId == actorId) {
                        if (news.replyCount == 1) {
                            isNeedUpdate = true;
                            news.replyCount = 0;
                        }
                    }
                }
            }
            if (isNeedUpdate) {
                notifyDataSetChanged();
            }
        }

        /**
         * Matches items by createTime against commentId. When liked differs from read, read flips
         * and sortOrder moves by one, so 10 unliked becomes 11 liked. If the first match already
         * has that state, the method returns immediately and stops scanning the remaining items.
         */
        public void updateComment(UserNewsComment userNewsComment) {
            if (userNewsComment==null) {
                return;
            }
            for(int i=0;i<this.datas.size();i++) { // 更新news列表中点赞状态
                DynamicItemT t = this.datas.get(i);
                if (t.data != null && t.data instanceof UserNews) {
                    UserNews news = (UserNews) t.data;
                    if (news.createTime == userNewsComment.commentId) {
                        if (news.read == userNewsComment.liked) {
                            return;
                        } else {
                            news.read = userNewsComment.liked;
                            if (news.read) {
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
    }

    /**
     * Lets the adapter report each position it binds without depending on the fragment type.
     */
    interface PositionListener{
        void onPositionChanged(int position);
    }

    /**
     * Tracks only whether a pull-to-refresh is waiting for its first-page result.
     */
    enum  RefreshState{
        none,refreshing
    }


}
