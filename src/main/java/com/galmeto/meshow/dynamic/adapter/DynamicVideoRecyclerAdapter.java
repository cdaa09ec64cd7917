/*
 * Adapter for a video post's detail page, laid out as a RecyclerView with a video header at
 * position 0, one row per comment, an optional load-more row and a fixed bottom row. setNewsData
 * and fetchNewsDetail install the post and rebind, and addComments appends pages and recomputes
 * hasMore. Binding the header either adopts a player already playing this post, handed over by
 * playerListener2, or keeps or creates its own TextureVideoPlayer, and attaches the shared
 * controller to it. The adapter keeps one controller and the latest headerHolder, and the public
 * play, pause and release methods act on these. Button taps in the header and in the controller
 * overlay are forwarded to listener2.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.reqtask.AppMsgReq;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.struct.UserNewsComment;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerDetailController;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.struct.NewsTopic;
import com.galmeto.meshow.widget.EllipsizingTextView;

import java.util.List;

public class DynamicVideoRecyclerAdapter extends DynamicDetailRecyclerAdapter{
	public static final String TAG = DynamicVideoRecyclerAdapter.class.getSimpleName();
	/**
	 * Created lazily by the first header holder and kept for the adapter's lifetime, so every
	 * later header reuses it; bindHeader2 uses it without a null check, which holds because a
	 * header is always created before it is bound.
	 */
	private DynamicVideoPlayerDetailController controller;
	/**
	 * Source of a player that may already be playing this post, and of that player's position;
	 * only read in bindHeader2, and when null the header always uses its own player.
	 */
	private DynamicVideoPlayerListener playerListener2;
	/**
	 * Stays true for 100 ms after the topic link in the content is tapped.
	 */
	public boolean topicClicked;
	/**
	 * One-shot request to start playback on the next header bind; bindHeader2 clears it at the
	 * end.
	 */
	public boolean needAutoPlay;
	/**
	 * Passed to startPlaybackAt when the header's own player auto-plays; set by setNewsData.
	 */
	public long feedId;
	public boolean fullScreen;
	/**
	 * Armed by fetchNewsDetail and cleared once the heart animation has played, so the animation
	 * runs at most once per fetch.
	 */
	public boolean shouldAnimateZan;
	/**
	 * Latest header holder created; it stays null until the first header is created, and the
	 * player control methods do nothing until then.
	 */
	MyHeaderViewHolder headerHolder;
	/**
	 * Built in the constructor so that it exists before any header holder attaches it to a player.
	 */
	private TextureVideoPlayer.VideoPlayerStatusListener playerStatusListener;

	/**
	 * The ordinals of these constants are the integer view types returned by getItemViewType.
	 */
	public enum ItemType {
		ITEM_TYPE_HEADER,
		ITEM_TYPE_ITEM,
		ITEM_TYPE_BOTTOM,
		ITEM_TYPE_LOAD_MORE,
	}

	public class MyHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextureVideoPlayer videoPlayer;
		RelativeLayout headerLayout;
		TextView titleView;
		EllipsizingTextView contentView;
		EllipsizingTextView contentAllView;
		TextView timeView;
		RelativeLayout videoRoot;
		LinearLayout commentLayout;
		LinearLayout followLayout;
		LinearLayout shareButtonLayout;
		LinearLayout moreLayout;
		TextView commentText;
		TextView followText;
		TextView shareText;
		TextView contentTitleView;
		TextView deleteView;
		ImageView followImage;
		TextView moreText;
		ImageView moreImage;
		View topLayout;
		LinearLayout shareLayout;


		/**
		 * Collapsed text shows four lines; tapping it swaps in contentAllView, which has no line
		 * limit.
		 */
		MyHeaderViewHolder(View itemView) {
			super(itemView);
			topLayout = itemView.findViewById(R.id.header_top_layout);
			headerLayout = itemView.findViewById(R.id.header_layout);
			videoPlayer = itemView.findViewById(R.id.dynamic_video);
			videoPlayer.setVideoPlayerStatusListener(playerStatusListener);
			titleView = itemView.findViewById(R.id.dynamic_title);
			contentView = itemView.findViewById(R.id.content);
			contentView.setMaxLines(4);
			contentView.setVisibility(View.VISIBLE);
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contentView.setVisibility(View.GONE);
					contentAllView.setVisibility(View.VISIBLE);
				}
			});

			contentAllView = itemView.findViewById(R.id.content_all);
			contentAllView.setMaxLines(Integer.MAX_VALUE);
			contentAllView.setVisibility(View.GONE);

			videoRoot = itemView.findViewById(R.id.dynamic_video_root);

			timeView = itemView.findViewById(R.id.time);
			deleteView = itemView.findViewById(R.id.delete_tv);
			shareLayout = itemView.findViewById(R.id.share_white_layout);
			followLayout =  itemView.findViewById(R.id.white_share_follow_ly);
			commentLayout =  itemView.findViewById(R.id.white_share_comment_ly);
			shareButtonLayout =  itemView.findViewById(R.id.white_share_share_ly);
			moreLayout =  itemView.findViewById(R.id.white_share_more_ly);
			followLayout.setOnClickListener(this);
			commentLayout.setOnClickListener(this);
			shareButtonLayout.setOnClickListener(this);
			moreLayout.setOnClickListener(this);
			deleteView.setOnClickListener(this);

			followImage =  itemView.findViewById(R.id.white_share_follow_img);
			followText =  itemView.findViewById(R.id.white_share_follow_tv);
			commentText =  itemView.findViewById(R.id.white_share_comment_tv);
			shareText =  itemView.findViewById(R.id.white_share_share_tv);
			moreText =  itemView.findViewById(R.id.white_share_more_tv);
			moreImage =  itemView.findViewById(R.id.white_share_more_img);
			// Checked only once, when the holder is built, so news changes after creation do not
			// update the state of the more button.
			if (news != null && news.newsId == CommonSetting.getInstance().getUserId()
					&& news.likeCount == UserNews.maxCommentCount ) {
				moreLayout.setClickable(false);
				moreImage.setImageResource(R.drawable.kk_white_share_more_disable);
				moreText.setTextColor(ContextCompat.getColor(context, R.color.kk_d7dbe5));
			} else {
				moreLayout.setClickable(true);
				moreImage.setImageResource(R.drawable.kk_white_share_more_normal);
				moreText.setTextColor(ContextCompat.getColor(context, R.color.kk_999999));
			}
			contentTitleView = itemView.findViewById(R.id.content_title_tv);
			videoPlayer.setVolumeOpen(true);
			// The controller keeps the news it was created with; later changes reach it through
			// updateControllerNews.
			if (controller == null) {
				controller = new DynamicVideoPlayerDetailController(context, news);
			}
			controller.onReset();
			videoPlayer.setController(controller);
		}

		@Override
		public void onClick(View v) {
			if (v == commentLayout) {
				if (listener2 != null) listener2.onCommentClick();
			} else if (v == followLayout) {
				if (listener2 != null) listener2.onFollowClick();
			} else if (v == shareButtonLayout) {
				if (listener2 != null) listener2.onShareClick();
			} else if (v == moreLayout) {
				if (listener2 != null) listener2.onMoreClick();
			} else if (v == deleteView) {
				if (listener2 != null) listener2.onDeleteClick();
			}
		}
	}

	public class MyBottomViewHolder extends RecyclerView.ViewHolder {
		
		public MyBottomViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Receives every button event from both the header holder and the controller overlay.
	 */
	protected Listener listener2;
	/**
	 * Comment list size after the last addComments; compared with totalCommentCount to decide
	 * hasMore.
	 */
	public int loadedCommentCount;
	/**
	 * Taken from news2.priority in setNewsData.
	 */
	public int totalCommentCount;
	
	public interface Listener {
		void onPlayerClick();
		void onZanClick();
		void onCommentItemClick(NewsComment comment, int pos);
		void onCommentClick();				//评论按钮
		void onFollowClick();				//点赞按钮
		void onShareClick();				//分享按钮
		void onMoreClick();
		void onPlayerFullScreenChanged(boolean fullScreen);
		void onDeleteClick();
	}
	
	
	/**
	 * Stops background play and does nothing before a header has been created.
	 */
	public void pausePlayer() {
		if (headerHolder != null) {
			headerHolder.videoPlayer.stopBackgroundPlay();
		}
	}
	
	public void releasePlayer() {
		if (headerHolder != null) {
			headerHolder.videoPlayer.release();
		}
	}

	public void resumeController() {
		if (controller != null) {
			controller.startGuideAnimation();
		}
	}

	public void hideController(){
		if (controller != null) {
			controller.cancelGuideAnimation();
		}
	}

	/**
	 * Returns 0 when the header has no player; headerHolder itself is not checked, so this needs a
	 * created header.
	 */
	public int getPlayerState() {
		if (headerHolder.videoPlayer != null) {
			return headerHolder.videoPlayer.getCurrentState();
		}
		return 0;
	}

	public void updateHeaderNews(UserNews news) {
		if (headerHolder != null)
			headerHolder.videoPlayer.setUserNews(news);
	}

	public void startPlayer() {
		if (headerHolder != null) {
			headerHolder.videoPlayer.resume();
		}
	}
	
	public void pausePlayback() {
		if (headerHolder != null) {
			headerHolder.videoPlayer.pause();
		}
	}

	public void destroyController() {
		if (controller != null) {
			controller.hideGuide();
		}
	}


	@Override
	public int getItemCount() {
		// Rows are the header, the comments and the bottom, plus a load-more row only when hasMore
		// is set and comments exist; with 5 comments and hasMore that gives 8 rows, where 1–5 are
		// comments, 6 is load-more and 7 is the bottom.
		return hasMore && comments.size() > 0 ? comments.size() + 3 : comments.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return ItemType.ITEM_TYPE_HEADER.ordinal();
		} else if (position == getItemCount() - 1) {
			return ItemType.ITEM_TYPE_BOTTOM.ordinal();
		} else if (position == getItemCount() - 2) {
			if (hasMore) {
				return ItemType.ITEM_TYPE_LOAD_MORE.ordinal();
			} else {
				return ItemType.ITEM_TYPE_ITEM.ordinal();
			}
		} 
		return ItemType.ITEM_TYPE_ITEM.ordinal();
	}
	
	public void onHide() {
		if (controller != null) {
			controller.releaseResources();
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Each holder type is checked on its own, and the comment and load-more holder types come
		// from the base adapter.
		if (holder instanceof MyViewHolder) {		//普通评论
			bindCommentView((MyViewHolder) holder, position);
		} 
		
		if (holder instanceof MyHeaderViewHolder) {
			bindHeader2((MyHeaderViewHolder) holder, position);
		}
		
		if (holder instanceof MyLoadMoreHolder) {
			MyLoadMoreHolder h = (MyLoadMoreHolder) holder;
			if (comments.size() == 0) {
				h.itemView.setVisibility(View.GONE);
			} else {
				h.itemView.setVisibility(View.VISIBLE);
				Log.debug(TAG, "show load more");
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Creating a header replaces headerHolder, so the player control methods always target the
		// newest header.
		if (viewType == ItemType.ITEM_TYPE_HEADER.ordinal()) {
			View topView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_header, parent, false);
			headerHolder = new MyHeaderViewHolder(topView);
			return headerHolder;
		} else if (viewType == ItemType.ITEM_TYPE_LOAD_MORE.ordinal()) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.kk_room_mem_item_loadmore, parent, false);
			return new MyLoadMoreHolder(itemView);
		} else if (viewType == ItemType.ITEM_TYPE_BOTTOM.ordinal()) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_bottom, parent, false);
			return new MyBottomViewHolder(itemView);
		}
		View itemView = LayoutInflater.from(context).inflate(R.layout.kk_dynamic_video_detail_item, parent, false);
		return new MyViewHolder(itemView);
	}
	
	/**
	 * Binding stops early when there is no post or no media source, which leaves the header's
	 * views as they were.
	 */
	private void bindHeader2(MyHeaderViewHolder h, int position) {
		if (news == null) {
			return;
		}
		NewsMediaSource mediaSource = news.mediaSource;
		if (mediaSource == null) {
			return;
		}
		// Height keeps the video's aspect ratio at screen width, e.g. 720×1280 media on a
		// 1080-wide screen gives 1280*1080/720 = 1920, and full screen caps it at the screen
		// height minus the status bar. Integer division is used, and a zero media width throws
		// ArithmeticException.
		if (fullScreen) {
			int realHeight = mediaSource.height * Global.screenWidth / mediaSource.width;
			int maxHeight = Global.screenHeight - Global.statusBarHeight;
			ViewGroup.LayoutParams lp = h.headerLayout.getLayoutParams();
			lp.height = realHeight >= maxHeight ? maxHeight : realHeight;
			h.headerLayout.setLayoutParams(lp);
			// In full screen the share row moves into the controller overlay and the top area is
			// hidden; outside full screen this is reversed and the height is not capped.
			h.shareLayout.setVisibility(View.GONE);
			controller.setShareLayoutVisible(true);
			h.topLayout.setVisibility(View.GONE);
			h.videoPlayer.setPlayerFullScreen(true);
		} else {
			int realHeight = mediaSource.height * Global.screenWidth / mediaSource.width;
			ViewGroup.LayoutParams lp = h.headerLayout.getLayoutParams();
			lp.height = realHeight;
			h.headerLayout.setLayoutParams(lp);
			h.shareLayout.setVisibility(View.VISIBLE);
			controller.setShareLayoutVisible(false);
			h.topLayout.setVisibility(View.VISIBLE);
			h.videoPlayer.setPlayerFullScreen(false);
		}
		// A positive sortOrder is shown as a number on both the header and the overlay follow
		// labels; otherwise both show the zan string.
		if (news.sortOrder > 0) {
			h.followText.setText(String.valueOf(news.sortOrder));
			controller.whiteShareFollowTv.setText(String.valueOf(news.sortOrder));
		} else {
			h.followText.setText(context.getString(R.string.zan));
			controller.whiteShareFollowTv.setText(context.getString(R.string.zan));
		}
		// news.read chooses the pressed or normal heart and the highlight or grey text color.
		Drawable followDrawable = news.read ? context.getResources().getDrawable(R.drawable.kk_white_share_heart_pressed)
				: context.getResources().getDrawable(R.drawable.kk_white_share_heart_normal);
		h.followImage.setImageDrawable(followDrawable);
		h.followText.setTextColor(news.read ? context.getResources().getColor(R.color.kk_ffb300) : context.getResources().getColor(R.color.kk_999999));

		if (news.read && shouldAnimateZan) {
			playHeartAnimation(h.followImage);
			shouldAnimateZan = false;
		}

		Drawable followDrawable2 = news.read ? context.getResources().getDrawable(R.drawable.kk_share_heart_pressed)
				: context.getResources().getDrawable(R.drawable.kk_share_heart_normal);
		controller.whiteShareFollowImg.setImageDrawable(followDrawable2);

		// The see-live button is shown only when categoryId equals 1.
		controller.seeLiveBtn.setVisibility(news.categoryId == 1 ? View.VISIBLE : View.GONE);
		controller.setFrameImg(news.mediaSource.mimeType);
		if (Util.hasNews(news) && !TextUtils.isEmpty(news.summary)) {
			h.titleView.setVisibility(View.VISIBLE);
			h.titleView.setText(news.summary);
		} else {
			h.titleView.setVisibility(View.GONE);
		}

		String content = "";
		if (news.getContent() != null) {
			content = news.getContent();
		}
		// Shows the collapsed view again only if an earlier bind hid both views because the
		// content was empty, so an expansion the user chose survives rebinds.
		if (h.contentView.getVisibility() == View.GONE && h.contentAllView.getVisibility() == View.GONE) {
			h.contentView.setVisibility(View.VISIBLE);
		}
		// With a brief, the hash-wrapped topic and its click span are applied to both the
		// collapsed and the expanded view, so the link works in either one.
		if (!TextUtils.isEmpty(news.getBrief())) {
			StringBuilder topic = new StringBuilder();
			String topicText = Util.wrapWithHashes(news.getBrief());
			topic.append(topicText).append(" ").append(content);
			NameSpan span = new NameSpan() {
				@Override
				public void onClick(View widget) {
					// The reset is posted to the main looper, so code reading this public flag
					// within those 100 ms sees that the tap landed on the topic.
					topicClicked = true;
					new Handler(context.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							topicClicked = false;
						}
					}, 100);
					// Opens TopicActivity with a NewsTopic built from updateTime and the brief
					// under "key_data", then records an action event with the same values.
					Intent intent = new Intent(context, TopicActivity.class);
					NewsTopic topic = new NewsTopic();
					topic.publishTime = news.updateTime;
					topic.title = news.getBrief();
					intent.putExtra("key_data", topic);
					context.startActivity(intent);
					MeshowUtilActionEvent.insertTopicRemark(context, "84",
							"8102", topic.publishTime, topic.title, null);
				}
			};
			span.setColor(context.getResources().getColor(R.color.kk_ffb300));
			h.contentView.setMovementMethod(LinkMovementMethod.getInstance());
			h.contentView.setTextWithSpan(content, topicText, span);

			h.contentAllView.setMovementMethod(LinkMovementMethod.getInstance());
			h.contentAllView.setTextWithSpan(content, topicText, span);
		} else {
			// Without a brief, empty content hides both views; otherwise both show plain text with
			// no span.
			if (TextUtils.isEmpty(content)) {
				h.contentView.setVisibility(View.GONE);
				h.contentAllView.setVisibility(View.GONE);
			} else {
				h.contentView.setTextWithSpan(content, null, null);
				h.contentAllView.setTextWithSpan(content, null, null);
			}
		}

		h.timeView.setText(Util.formatRelativeDate(news.readTime));
		String commentTitle = context.getResources().getString(R.string.comment);
		// priority is shown as the comment count, e.g. 12 gives the comment title with "(12)" and
		// "12" on both comment buttons; 0 hides the title and shows the plain comment label.
		if (news.priority > 0) {
			commentTitle = commentTitle + "(" + news.priority + ")";
			h.contentTitleView.setVisibility(View.VISIBLE);
			h.contentTitleView.setText(commentTitle);
		} else {
			h.contentTitleView.setVisibility(View.GONE);
		}

		if (news.priority > 0) {
			h.commentText.setText(String.valueOf(news.priority));
			controller.whiteShareCommentTv.setText(String.valueOf(news.priority));
		} else {
			h.commentText.setText(context.getString(R.string.comment));
			controller.whiteShareCommentTv.setText(context.getString(R.string.comment));
		}

		// The delete button is visible only when the user id equals news.newsId and likeCount
		// equals UserNews.maxPicCount.
		if(CommonSetting.getInstance().getUserId() == news.newsId
				&& news.likeCount == UserNews.maxPicCount){
			h.deleteView.setVisibility(View.VISIBLE);
		}else{
			h.deleteView.setVisibility(View.GONE);
		}



		// A new listener is set on every bind and maps each overlay event onto listener2; a double
		// tap forwards follow only when news.read is false, so it never reverses a like.
		controller.setListener(new DynamicVideoPlayerDetailController.VideoViewControllerListener() {
			@Override
			public void onDoubleTap() {
				if (!news.read && listener2 != null) listener2.onFollowClick();
			}

			@Override
			public void onFollowClick() {
				Log.debug(TAG, "on press zan + isPraise = " + news.read);
				if (listener2 != null) listener2.onFollowClick();
			}

			@Override
			public void onCommentClick() {
				if (listener2 != null) listener2.onCommentClick();
			}

			@Override
			public void onMoreClick() {
				if (listener2 != null) listener2.onMoreClick();
			}

			@Override
			public void onTopBottomVisibilityChanged(boolean visibility) {
				if (listener2 != null) listener2.onPlayerFullScreenChanged(!visibility);
			}

			@Override
			public void onSeeLiveClick() {
				if (listener2 != null) listener2.onPlayerClick();
			}

			@Override
			public void onNextVideoClick() {
				if (listener2 != null) listener2.onZanClick();
			}

			@Override
			public void onShareClick() {
				if (listener2 != null) listener2.onShareClick();
			}
		});

		// A player still holding a different URL from this post's media is released before the
		// header reuses it.
		if (h.videoPlayer != null && h.videoPlayer.getUrl() != null) {
			if (!h.videoPlayer.getUrl().equals(news.mediaSource.name)) {
				h.videoPlayer.release();
			}
		}
		// Handoff check: when playerListener2 reports a position equal to news.createTime and its
		// player holds this media URL, that player is moved into the header instead of starting a
		// new one.
		TextureVideoPlayer kkIMediaPlayer = null;
		long createTime = 0;
		if (playerListener2 != null) {
			kkIMediaPlayer = playerListener2.getVideoPlayer();
			createTime = playerListener2.getCurrentPosition();
		}
		if (createTime == news.createTime && kkIMediaPlayer != null
				&& kkIMediaPlayer.getUrl() != null && kkIMediaPlayer.getUrl().equals(news.mediaSource.name)) {
			// The header's own player is removed and the adopted one is detached from its old
			// parent first, because a view can have only one parent; it is then re-added at index
			// 0, under the overlay.
			h.videoRoot.removeView(h.videoPlayer);
			if (kkIMediaPlayer.getParent() != null) {
				((ViewGroup)kkIMediaPlayer.getParent()).removeView(kkIMediaPlayer);
			}
			h.videoPlayer = kkIMediaPlayer;
			h.videoPlayer.setPlayerFullScreen(fullScreen);
			h.videoPlayer.setVolumeOpen(true);
			h.videoPlayer.syncVolume();
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			h.videoPlayer.setController(controller);
			h.videoPlayer.setVideoPlayerStatusListener(playerStatusListener);
			controller.startProgressTimer();
			h.videoRoot.addView(h.videoPlayer, 0, lp2);
			// With auto-play pending and the adopted player in state 7, 0 or -1, it is restarted
			// from this post's source; otherwise the controller is synced to the player's current
			// states.
			if (needAutoPlay && (h.videoPlayer.getCurrentState() == 7
					|| h.videoPlayer.getCurrentState() == 0
					|| h.videoPlayer.getCurrentState() == -1)) {
				h.videoPlayer.release();
				h.videoPlayer.setSource(news.mediaSource.name, null);
				h.videoPlayer.start();
			} else {
				controller.onVideoSizeChanged(kkIMediaPlayer.getPlayerState(), kkIMediaPlayer.getCurrentState());
			}
		} else {
			// Without a handoff, a new player is made only when videoRoot is empty, so an existing
			// header player is reused. startPlaybackAt runs before setSource.
			if (h.videoRoot.getChildCount() == 0) {
				h.videoPlayer = new TextureVideoPlayer(context);
				h.videoPlayer.setPlayerFullScreen(fullScreen);
				h.videoPlayer.setVolumeOpen(true);
				h.videoPlayer.syncVolume();
				h.videoPlayer.setController(controller);
				h.videoPlayer.setVideoPlayerStatusListener(playerStatusListener);
				controller.startProgressTimer();
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				h.videoRoot.addView(h.videoPlayer, 0, lp2);
			}
			if (needAutoPlay) {
				h.videoPlayer.startPlaybackAt(feedId);
			}
			h.videoPlayer.setSource(news.mediaSource.name, null);
		}
		// Cleared here so auto-play is only acted on during the bind right after it was requested.
		needAutoPlay = false;
	}

	/**
	 * Ignored when either the news or the controller is null.
	 */
	public void updateControllerNews(UserNews news) {
		if (news != null  && controller != null) {
			controller.setUserNews(news);
		}
	}

	@Override
	public void fetchNewsDetail(UserNews news) {
		this.news = news;
		shouldAnimateZan = true;
		notifyDataSetChanged();
		final UserNewsComment comment = new UserNewsComment();
		if (news != null) {
			comment.commentId = this.news.createTime;
			comment.liked = this.news.read;
		}

		AppMsgReq request = new AppMsgReq() {
			@Override
			public AppMsgParser createParser() {
				AppMsgParser parser = new AppMsgParser();
				parser.setData(comment);
				return parser;
			}

			@Override
			public int getRequestType() {
				return -65481;
			}
		};
		HttpMessageDump.getInstance().sendRequest(request);
	}


	/**
	 * Appends a page and recomputes hasMore, e.g. with 30 in total and 20 loaded it stays true,
	 * and after 10 more 30 ≥ 30 sets it false; a null list throws.
	 */
	public void addComments(List<NewsComment> l) {
		comments.addAll(l);
		loadedCommentCount = comments.size();
		if (loadedCommentCount >= totalCommentCount) {
			hasMore = false;
		} else {
			hasMore = true;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Starts a new post with the comments cleared and the counters reset; news2 must be non-null
	 * because its priority becomes the total.
	 */
	public void setNewsData(UserNews news2, long newsId, boolean b) {
		this.news = news2;
		this.loadedCommentCount = 0;
		this.totalCommentCount = news2.priority;
		comments.clear();
		this.feedId = newsId;
		fullScreen = b;
		notifyDataSetChanged();
		
	}
	
	@Override
	public void bindCommentView(MyViewHolder h, int position) {
		super.bindCommentView(h, position);
		final NewsComment comment = comments.get(position - 1);
		h.zanIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener2 != null)
					listener2.onCommentItemClick(comment, position);
			}
		});
		
	}

	/**
	 * Passes nulls to the base constructor and creates the status listener before any header
	 * holder can need it.
	 */
	protected DynamicVideoRecyclerAdapter() {
		super(null, null, null);
		playerStatusListener = new ReplayOnCompletionListener(this);
	}
}
