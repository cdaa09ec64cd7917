/*
 * Backs a ListView feed of posts. Each UserNews row is bound into a DynamicContentCommentMoreView,
 * and one footer row ends the list. The adapter owns the shared video state (videoPlayer and
 * playingNewsId) and hands it to rows through playerListener. Clicks on a row's image or video
 * open a DynamicShortVideoDialog or DynamicDetailDialog that reuse that player. When either dialog
 * is dismissed, refreshPlayingItem rebinds the visible row still showing the playing news, or
 * stops the player. Public mutators for likes, comments, follow state and removal edit the
 * UserNews objects in items in place and call notifyDataSetChanged only when something changed.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.AudioBackPlayControl;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicItemT;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.widget.DynamicContentCommentMoreView;
import com.galmeto.meshow.widget.DynamicContentCommentView;
import com.galmeto.meshow.widget.DynamicContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses three view types: 0 for a post row, 1 reported as the load-more type, and 2 for the
 * end-of-list footer. Type 0 is what isCommentMoreType tests for.
 */
public class DynamicTypeAdapter extends LoadMoreAdapter<DynamicItemT> {
    /**
     * When true, the top margin of the row at position 0 is hidden; other rows keep theirs unless
     * topMarginVisible is false.
     */
    protected boolean hideTopMargin;

    /**
     * Set false through setTopMarginVisible to hide the top margin on every row, whatever
     * hideTopMargin says.
     */
    private boolean topMarginVisible = true;

    /**
     * Context given to the constructor, used to build the dialogs opened from image and video
     * clicks.
     */
    private Context context6;
    /**
     * Player currently attached to the feed. It is set when a row's image or video is clicked or
     * through playerListener.onPlayerReady, and it is released and nulled on stop or in
     * releasePlayer.
     */
    private TextureVideoPlayer videoPlayer;

    private DynamicShortVideoDialog shortVideoDialog;

    private DynamicDetailDialog detailDialog;

    /**
     * Id of the news whose media is playing, with 0 meaning none; refreshPlayingItem searches the
     * visible rows for it.
     */
    private long playingNewsId;

    /**
     * List this adapter feeds, kept so a dialog's dismiss callback can rebind the playing row.
     */
    private ListView listView;

    public DynamicContentCommentView.IAddCommentListener addCommentListener;
    public DynamicContentCommentMoreView.IShareDynamicListener shareDynamicListener;

    public interface IDynamicCallBack{

    }

    /**
     * Handed to every post row and to the dialogs opened from onImageClick and onVideoClick, so
     * all of them read and update the same videoPlayer and playingNewsId.
     */
    private DynamicVideoPlayerListener playerListener = new DynamicVideoPlayerListener() {
        @Override
        public TextureVideoPlayer getVideoPlayer() {
            return videoPlayer;
        }

        @Override
        public void onPlayerStop() {
            // The player is released before the reference is dropped, and playingNewsId goes back
            // to 0, its value for no playing news.
            if(videoPlayer != null){
                videoPlayer.release();
                videoPlayer = null;
            }
            playingNewsId = 0;
        }

        @Override
        public void onPlayerReady(TextureVideoPlayer player, long newsId) {
            videoPlayer = player;
            playingNewsId = newsId;
        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public boolean isPrepared() {
            // Reports false while either dialog is on screen, and getView then skips bind and the
            // rewind. Example: short video dialog null and detail dialog showing gives false.
            if(shortVideoDialog != null && shortVideoDialog.isDialogShowing()){
                return false;
            }
            return detailDialog == null || !detailDialog.isShowing();
        }

        @Override
        public long getCurrentPosition() {
            // Returns the playing news id rather than a time offset.
            return playingNewsId;
        }
    };

    /**
     * No-op listener given to the dialog opened by onItemClick, so that dialog neither reads nor
     * changes the adapter's player state.
     */
    private DynamicVideoPlayerListener emptyPlayerListener = new DynamicVideoPlayerListener() {
        @Override
        public TextureVideoPlayer getVideoPlayer() {
            return null;
        }

        @Override
        public void onPlayerStop() {

        }

        @Override
        public void onPlayerReady(TextureVideoPlayer player, long newsId) {

        }

        @Override
        public boolean isPaused() {
            return false;
        }

        @Override
        public boolean isPrepared() {
            return false;
        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }
    };

    private DynamicContentView.IAttentionSuccessListener attentionListener = new DynamicContentView.IAttentionSuccessListener() {
        @Override
        public void onAttentionSuccess(long userId) {
            // Marks every post by the followed user whose followState is 0 as followed (1). The
            // loop does not stop at the first match, because one user may have several posts in
            // the list.
            boolean found = false;
            for(DynamicItemT itemT : items){
                if(itemT.data != null && itemT.data instanceof UserNews){
                    UserNews news = ((UserNews)(itemT.data));
                    if(news.userId == userId && news.followState == 0){
                        news.followState = 1;
                        found = true;
                    }
                }
            }
            if(found){
                notifyDataSetChanged();
            }
        }
    };

    public void notifyAttentionSuccess(long userId){
        // Lets code outside the rows apply the same follow update that a row triggers through
        // attentionListener.
        if(attentionListener != null) {
            attentionListener.onAttentionSuccess(userId);
        }
    }

    public boolean getHideTopMargin() {
        return hideTopMargin;
    }

    public DynamicVideoPlayerListener getPlayerListener() {
        return playerListener;
    }

    public void removeNews(long newsId){
        // Removes only the first post with the given newsId. The loop breaks right after
        // items.remove, so the for-each iterator is never advanced over the changed list.
        boolean found = false;
        for(DynamicItemT news : items){
            if(news.data != null && news.data instanceof UserNews){
                UserNews userNews = (UserNews) news.data;
                if(userNews.newsId == newsId){
                    items.remove(news);
                    found = true;
                    break;
                }
            }
        }
        if(found){
            notifyDataSetChanged();
        }
    }

    /**
     * 更新评论
     * @param comment
     */
    public void updateComment(UserNewsComment comment){
        // Without the inner comment there is nothing to match against, so both null cases return
        // early.
        if(comment == null || comment.comment == null) return;
        boolean found = false;
        for(DynamicItemT itemT : items){
            if(itemT.data != null && itemT.data instanceof UserNews){
                UserNews news = (UserNews) itemT.data;
                // Only the first post with a matching newsId is searched. The outer break ends the
                // scan even when no comment in it matched, and then no refresh happens.
                if(news.newsId == comment.newsId){
                    for(NewsComment newsComment : news.commentList){
                        if(comment.comment.commentId == newsComment.commentId){
                            // Copies content and status into the existing comment object instead
                            // of replacing it, so the list keeps its entries and their order.
                            newsComment.content = comment.comment.content;
                            newsComment.status = comment.comment.status;
                            found = true;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        if(found){
            notifyDataSetChanged();
        }
    }

    public void setAddCommentListener(DynamicContentCommentView.IAddCommentListener listener){
        addCommentListener = listener;
    }


    private List<UserNews> collectUserNews(){
        // Builds the list handed to DynamicShortVideoDialog: only video or image posts, in feed
        // order. Other posts and non-UserNews rows are dropped.
        List<UserNews>newsList = new ArrayList<>();
        for(DynamicItemT itemT : items){
            if(itemT.data != null && itemT.data instanceof UserNews &&
                   (((UserNews) itemT.data).isVideoType() || ((UserNews) itemT.data).isImageType())){
                newsList.add((UserNews) itemT.data);
            }
        }
        return newsList;
    }

    /**
     * 刷新当前正在播放的item
     * @param listView
     */
    public void refreshPlayingItem(ListView listView){
        // Rebinds the visible row showing playingNewsId in place, or stops the player through
        // playerListener if no visible row shows it. Returns early when the list reports no valid
        // visible range.
        if(listView == null) return;
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        if(firstPosition < 0 || lastPosition < 0) return;

        List<DynamicItemT> listT = null;

        // The adapter may be this class directly, or wrapped in a HeaderViewListAdapter when the
        // list has header views. Any other adapter leaves listT null and nothing happens.
        if(listView.getAdapter() instanceof DynamicTypeAdapter){
            listT = ((DynamicTypeAdapter)(listView.getAdapter())).getDataList();
        }else if(listView.getAdapter() instanceof HeaderViewListAdapter
         && ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() instanceof DynamicTypeAdapter){
            listT = ((DynamicTypeAdapter)((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).getDataList();
        }
        if(listT == null) return;

        boolean found = false;

        for(int i = firstPosition; i<=lastPosition; i++){
            int index = i;
            // List positions count header views; data indexes do not. Example: with one header and
            // first visible position 3, i = 3 maps to index 2.
            if(listView.getAdapter() instanceof HeaderViewListAdapter){
                index = i - listView.getHeaderViewsCount();
                if(index < 0) continue;
            }
            if(index < 0 || index >= listT.size()){
                continue;
            }
            if(!(listT.get(index).data instanceof UserNews))continue;
            UserNews news = (UserNews) listT.get(index).data;
            if(news != null && news.newsId == playingNewsId){
                // Child views are numbered from the first visible row, so list position 5 with
                // firstPosition 3 is child 2. The child-count check guards against a visible range
                // wider than the attached children.
                int localPosition = i-firstPosition;
                if(localPosition < listView.getChildCount()){
                    View itemView = listView.getChildAt(localPosition);
                    // Passing the live child as convertView makes getView rebind that same view,
                    // so the running player stays attached instead of a new row being built.
                    listView.getAdapter().getView(i, itemView, listView);
                    found = true;
                }
                // Breaks whether or not the child existed. In the latter case found stays false
                // and the player is stopped below.
                break;
            }
        }
        if(!found && playerListener != null){
            playerListener.onPlayerStop();
        }
    }

    public DynamicTypeAdapter(Context context, ListView listView) {
        // The ListView must be the one this adapter is set on, since refreshPlayingItem reads its
        // visible range and children.
        super(context);
        this.context6 = context;
        this.listView = listView;
    }

    /**
     * 点赞了动态
     * @param newsId
     */
    public void likeNews(long newsId){
        // Marks the first post whose createTime equals the argument and whose read flag is clear:
        // read becomes true and sortOrder rises by one. A post already marked is left alone, so
        // repeated calls change nothing.
        boolean found = false;
        for(DynamicItemT itemT : items){
            if(itemT.data != null && itemT.data instanceof UserNews){
                UserNews userNews = (UserNews) itemT.data;
                if(userNews.createTime == newsId && !userNews.read){
                    userNews.read = true;
                    userNews.sortOrder += 1;
                    found = true;
                    break;
                }
            }
        }
        if(found){
            notifyDataSetChanged();
        }

    }

    /**
     * 取消点赞动态
     * @param newsId
     */
    public void unlikeNews(long newsId){
        // Reverse of likeNews: the first post whose createTime equals the argument and whose read
        // flag is set gets read cleared and sortOrder lowered by one.
        boolean found = false;
        for(DynamicItemT itemT : items){
            if(itemT.data != null && itemT.data instanceof UserNews){
                UserNews userNews = (UserNews) itemT.data;
                if(userNews.createTime == newsId && userNews.read){
                    userNews.read = false;
                    userNews.sortOrder -= 1;
                    found = true;
                    break;
                }
            }
        }
        if(found){
            notifyDataSetChanged();
        }

    }

    public void dismissShortVideoDialog() {
        // Only dismisses the dialog; the shortVideoDialog reference itself is not cleared here.
        if(shortVideoDialog != null){
            shortVideoDialog.dismissDialog();
        }
    }

    public void resumePlayback() {
        // The dialog takes priority while it holds a news, as judged by Util.hasNews; otherwise
        // the inline player, if any, resumes.
        if(shortVideoDialog != null && Util.hasNews(shortVideoDialog.getCurrentNews())){
            shortVideoDialog.resumePlayback();
        }else if(videoPlayer != null){
            videoPlayer.resume();
        }
    }

    /**
     * 释放播放器并清除弹窗引用
     */
    public void releasePlayer() {
        // Releases the inline player and forgets both dialogs without dismissing them. Later pause
        // or resume calls then do nothing until a new player is attached.
        if(videoPlayer != null){
            videoPlayer.release();
            videoPlayer = null;
        }
        playingNewsId = 0;
        if(shortVideoDialog != null){
            shortVideoDialog = null;
        }
        if(detailDialog != null){
            detailDialog = null;
        }
    }

    /**
     * 删除评论
     * @param comment
     */
    public void removeComment(NewsComment comment){
        UserNews targetNews = null;
        if(comment == null) return;
        // Finds the first post with the comment's newsId, then removes its comment with the same
        // commentId and lowers commentCount by one. If either is missing, nothing changes and no
        // refresh happens.
        for(DynamicItemT itemT : items){
            if(itemT.data != null && itemT.data instanceof UserNews){
                UserNews news = (UserNews) itemT.data;
                if(news.newsId == comment.newsId){
                    targetNews = news;
                    break;
                }
            }
        }
        if(targetNews == null) return;
        List<NewsComment>commentList = targetNews.commentList;
        NewsComment deleteComment = null;
        // The removal happens after this loop, not inside it, so the for-each iterator never sees
        // the list change.
        for (NewsComment c : commentList) {
            if(comment.commentId == c.commentId){
                deleteComment = c;
                break;
            }
        }
        if(deleteComment != null){
            commentList.remove(deleteComment);
            targetNews.commentCount--;
            notifyDataSetChanged();
        }
    }

    /**
     * 更新点赞状态
     * @param comment
     */
    public void updateLikeState(UserNewsComment comment){
        if(comment == null) return;
        boolean found = false;
        // Every post with the comment's newsId is updated, and praiseCount moves only when
        // isPraised actually flips. Example: false with count 4 and incoming true gives true and
        // 5; the same event again changes nothing.
        for(DynamicItemT itemT : items){
            if(itemT.data != null && itemT.data instanceof UserNews){
                UserNews news = (UserNews) itemT.data;
                if(news.newsId == comment.newsId){
                    if(news.isPraised != comment.isPraised){
                        found = true;
                        news.isPraised = comment.isPraised;
                        if(news.isPraised){
                            news.praiseCount += 1;
                        }else{
                            news.praiseCount -= 1;
                        }
                    }
                }
            }
        }
        if(found){
            notifyDataSetChanged();
        }
    }

    public void setHideTopMargin(boolean hideTopMargin) {
        this.hideTopMargin = hideTopMargin;
    }

    public void setShareDynamicListener(DynamicContentCommentMoreView.IShareDynamicListener listener){
        shareDynamicListener = listener;
    }

    public void setTopMarginVisible(boolean visible){
        topMarginVisible = visible;
    }

    protected boolean isCommentMoreType(int itemViewType){
        // Type 0 marks a post row. The method is protected, so a subclass can change which view
        // type is drawn with the post layout.
        return itemViewType == 0;
    }

    public void addComment(UserNewsComment comment){

        // Looks up the first post with the comment's newsId and puts the comment at the head of
        // its commentList.
        if(comment == null || comment.comment == null) return;
        boolean found = false;
        for(DynamicItemT itemT : items){
            if(itemT.data != null && itemT.data instanceof UserNews){
                UserNews news = (UserNews) itemT.data;

                if(news.newsId == comment.newsId){
                    List<NewsComment>commentList = news.commentList;

                    for(NewsComment newsComment : commentList){
                        // When a comment with the same commentId is already listed, that existing
                        // object becomes comment.comment and is removed. The insert below then
                        // moves it to the front instead of adding a second copy.
                        if(comment.comment.commentId == newsComment.commentId){
                            comment.comment = newsComment;
                            commentList.remove(newsComment);
                            break;
                        }
                    }

                    news.commentCount++;
                    commentList.add(0, comment.comment);
                    found = true;
                    break;
                }
            }
        }
        if(found){
            notifyDataSetChanged();
            // The analytics event is recorded only when a matching post was found.
            MeshowUtilActionEvent.insertNormalPage(context, MeshowUtilActionEvent.getPageName("80"),
                    "8009");
        }
    }

    protected int getPageType(){
        // Returns -1 here, which matches none of the page types checked in getView, so no row is
        // rewound unless this is overridden with another value. The value is also passed to bind.
        return -1;
    }

    public void cancelAttention(long userId){
        // Opposite of onAttentionSuccess: every post by the user whose followState is 1 goes back
        // to 0.
        boolean found = false;
        for(DynamicItemT itemT : items){
            if(itemT.data != null && itemT.data instanceof UserNews){
                UserNews news = ((UserNews)(itemT.data));
                if(news.userId == userId && news.followState == 1){
                    news.followState = 0;
                    found = true;
                }
            }
        }
        if(found){
            notifyDataSetChanged();
        }
    }

    public void pausePlayback(){
        // Same priority as resumePlayback: the dialog pauses if it holds a news, otherwise the
        // inline player.
        if(shortVideoDialog != null && Util.hasNews(shortVideoDialog.getCurrentNews())){
            shortVideoDialog.pausePlayback();
        }else if(videoPlayer != null){
            videoPlayer.pause();
        }
    }

    public List<DynamicItemT> getDataList(){
        // Returns the live items list, not a copy; refreshPlayingItem reads rows through it.
        return items;
    }

    @Override
    public int getCount() {
        // One extra footer row follows the posts, but only when there is at least one post.
        // Example: 10 posts give 11 rows and 0 posts give 0. The result is kept in itemCount,
        // which getItemViewType reads.
        itemCount = items.size();
        if(itemCount > 0){
            itemCount += 1;
        }
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows from items directly, so neither getItem nor getItemId carries data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getLoadMoreViewType() {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type getItemViewType can return here: 0, 1 and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // When the superclass gives -1, the last row is the end footer (type 2) if no more pages
        // remain; otherwise a data row takes its type from its item. Example: with 10 posts and
        // hasMore false, position 10 gives 2 and position 3 gives items.get(3).type.
        if (viewType == -1) {
            if (!hasMore && position == itemCount - 1) {
                viewType = getLoadMoreViewType2();
            } else {
                if(position < items.size()){
                    viewType = items.get(position).type;
                }
            }
        }
        return viewType;
    }

    @Override
    public int getPageSize() {
        // Page size 10 and start offset 0 are reported to the superclass's paging.
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    public int getLoadMoreViewType2(){
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A non-null view from the superclass is used as is. Only when it returns null are the
        // post and footer rows built here.
        View superView = super.getView(position, convertView, parent);
        if(superView != null){
            return superView;
        }

        if(isCommentMoreType(getItemViewType(position))){
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_comment_more_item, parent, false);
            }
            // The position tag is set on every bind because convertView may be a recycled row from
            // another position.
            convertView.setTag(R.string.meshow_room_pos_tag, position);
            View topMargin = convertView.findViewById(R.id.top_margin);
            if(topMargin != null){
                boolean isTopMarginVisible = true;
                // Example: with hideTopMargin true, row 0 hides its margin and row 1 shows it.
                // With topMarginVisible false, every row hides it.
                if((position == 0 && hideTopMargin) || !topMarginVisible) {
                    isTopMarginVisible = false;
                }
                topMargin.setVisibility(isTopMarginVisible ? View.VISIBLE : View.GONE);
            }

            DynamicItemT itemT = null;
            if(position < items.size()){
                itemT = items.get(position);
            }

            if(itemT != null && itemT.data != null && itemT.data instanceof UserNews){
                UserNews userNews = (UserNews) itemT.data;

                if(convertView instanceof DynamicContentCommentMoreView){
                    DynamicContentCommentMoreView contentMoreView = (DynamicContentCommentMoreView) convertView;
                    // Binding is skipped while a dialog is showing (isPrepared false), so the row
                    // keeps the player state the dialog is using.
                    if(playerListener != null && playerListener.isPrepared()){
                        contentMoreView.bind(userNews,getPageType());
                    }
                    // Listeners are set again on every call because a recycled view still holds
                    // the ones set for an earlier position.
                    contentMoreView.setAddCommentListener(addCommentListener);
                    contentMoreView.setAttentionListener(attentionListener);
                    contentMoreView.setShareDynamicListener(shareDynamicListener);
                    contentMoreView.setDynamicVideoPlayerListener(playerListener);
                    // The rewind needs Wi-Fi and no dialog on screen. Page types 0, 5 and 6 rewind
                    // the row at position 1, type 1 the row at position 0, and type 4 the row at
                    // position 2.
                    if(Util.isWifiConnected() && playerListener != null && playerListener.isPrepared()){
                        // 按页面类型，在对应位置的item上从头开始播放
                        if(getPageType() == 0){
                            if(position == 1){
                                contentMoreView.getFrameView().getDynamicVideoPlayer().seekTo(0);
                            }
                        }else if(getPageType() == 1){
                            if(position == 0){
                                contentMoreView.getFrameView().getDynamicVideoPlayer().seekTo(0);
                            }
                        }else if(getPageType() == 4){
                            if(position == 2){
                                contentMoreView.getFrameView().getDynamicVideoPlayer().seekTo(0);
                            }
                        }else if(getPageType() == 5){
                            if(position == 1){
                                contentMoreView.getFrameView().getDynamicVideoPlayer().seekTo(0);
                            }
                        }else if(getPageType() == 6){
                            if(position == 1){
                                contentMoreView.getFrameView().getDynamicVideoPlayer().seekTo(0);
                            }
                        }
                    }
                    // A new listener is made on each bind and captures this row's userNews, so
                    // clicks act on the post the row currently shows.
                    contentMoreView.setOnDynamicClickListener(new DynamicContentView.OnDynamicClickListener() {
                        @Override
                        public void onItemClick(UserNews news) {
                            // Each click builds a fresh dialog with the no-op listener, replacing
                            // whatever shortVideoDialog held. The dialog opens on the image and
                            // video posts at the clicked one.
                            shortVideoDialog = new DynamicShortVideoDialog(context ,emptyPlayerListener);
                            shortVideoDialog.showNewsList((ArrayList) collectUserNews(), news,0).show();
                        }

                        @Override
                        public void onLongPress() {

                        }

                        @Override
                        public void onImageClick(long newsId, int index,TextureVideoPlayer player) {
                            // On page type 1, the clicked post's author is marked as followed
                            // before the dialog opens.
                            if(getPageType() == 1){
                                userNews.followState = 1;
                            }
                            // A different player from an earlier row is released so only one
                            // player stays active; clicking the same player again keeps it.
                            if (videoPlayer != null && !videoPlayer.equals(player)) {
                                videoPlayer.release();
                            }
                            // Background audio is closed before this player takes over.
                            AudioBackPlayControl.checkAndCloseBackPlay();
                            videoPlayer = player;
                            // A player with no url gets the post's media url, but only when the
                            // post has one.
                            if (videoPlayer != null && TextUtils.isEmpty(videoPlayer.getUrl())
                                    && userNews != null && userNews.mediaSource != null && !TextUtils.isEmpty(userNews.mediaSource.url)) {
                                videoPlayer.setSource(userNews.mediaSource.url, null);
                            }
                            playingNewsId = userNews.newsId;
                            // The dialog is reused while it exists. Its dismiss listener nulls the
                            // field, so the next click builds a new one with the shared
                            // playerListener.
                            if(shortVideoDialog == null){
                                shortVideoDialog = new DynamicShortVideoDialog(context6,playerListener);
                                shortVideoDialog.setDismissListener(new DynamicShortVideoDialog.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // 视频弹窗关闭回调，如果详情评论弹窗没有开启，就刷新当前播放的播放器
                                        if(detailDialog == null || !detailDialog.isShowing()){
                                            refreshPlayingItem(listView);
                                        }
                                        shortVideoDialog = null;
                                    }
                                });
                            }

                            if (shortVideoDialog != null) {
                                shortVideoDialog.showNewsList((ArrayList) collectUserNews(), userNews, newsId).show();
                            }
                        }

                        @Override
                        public void onVideoClick(TextureVideoPlayer player) {

                            // Same player hand-over as onImageClick, but without closing
                            // background audio or changing follow state.
                            if (videoPlayer != null && !videoPlayer.equals(player)) {
                                videoPlayer.release();
                            }
                            videoPlayer = player;
                            if (videoPlayer != null && TextUtils.isEmpty(videoPlayer.getUrl())
                                    && userNews != null && userNews.mediaSource != null && !TextUtils.isEmpty(userNews.mediaSource.url)) {
                                videoPlayer.setSource(userNews.mediaSource.url, null);

                            }
                            playingNewsId = userNews.newsId;

                            // The detail dialog is built once and reused until its dismiss
                            // listener clears the field. That listener refreshes the playing row
                            // only if the short video dialog is not also showing, mirroring the
                            // check in the other dismiss listener.
                            if(detailDialog == null){
                                detailDialog = new DynamicDetailDialog(context6, playerListener);
                                detailDialog.setDismissListener(new DynamicDetailDialog.DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        if(shortVideoDialog == null || !shortVideoDialog.isDialogShowing()){
                                            refreshPlayingItem(listView);
                                        }
                                        detailDialog = null;
                                    }
                                });
                            }

                            if(detailDialog != null){
                                detailDialog.withNews(userNews).show();
                            }

                        }
                    });
                }
            }

            return convertView;
        }else if(getItemViewType(position) == getLoadMoreViewType2()){
            DefaultHolder holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_list_loadmore, parent, false);

                holder = new DefaultHolder();
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading_more_progress);
                holder.infoText = (TextView) convertView.findViewById(R.id.loading_more_info);
                holder.progressBar.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.GONE);
                // The holder is stored as the view's tag so a recycled footer reuses its child
                // views instead of looking them up again.
                convertView.setTag(holder);

            } else {
                holder = (DefaultHolder) convertView.getTag();
            }
            // With no more pages, the footer shows the no-more text; otherwise both views stay
            // hidden and the row is blank.
            if (!hasMore) {
                holder.progressBar.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.infoText.setText(R.string.kk_no_more);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.infoText.setVisibility(View.GONE);
            }
            return convertView;
        }else {
            // Any other view type gets no view here.
            return null;
        }

    }
}
