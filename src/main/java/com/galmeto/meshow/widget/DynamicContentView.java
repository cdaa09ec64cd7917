/*
 * Renders one news feed item: a header with avatar, nickname, relative time, follow and live
 * buttons and level icons, then an optional title, a text body with a clickable topic span, and an
 * image or video frame. bind runs refreshData and then bindImages. refreshData stores userNews and
 * contentType, which every click path later reads to choose actions, action ids and event codes.
 * Each finger-up on the view is counted, and 170 ms after the first one the count is handed to a
 * Handler. One tap then acts as a content click, and two or more call the long-press listener.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.NewsPicInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.imageviewer.DynamicPhotoViewer;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.DynamicImage;
import com.galmeto.meshow.struct.NewsTopic;

import java.util.ArrayList;

/**
 * 动态内容
 */
public class DynamicContentView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Set by the constructor and used to start activities, record analytics events and reach the
	 * main looper.
	 */
	protected Context context;
	protected DynamicImageFrameView imageFrameView;
	protected ImageView avatarView;
	protected TextView nameView;
	protected TextView timeView;
	protected EllipsizingTextView contentView;
	protected View attentionButton;
	protected UserNews userNews;
	protected RelativeLayout headLayout;
	protected ImageView richLevelView;
	protected ImageView actorLevelView;
	protected TextView dynamicTitleView;
	protected View livingButton;
	private OnDynamicClickListener clickListener;
	protected DynamicVideoPlayerListener videoPlayerListener;
	public IAttentionSuccessListener attentionListener;
	protected ImageView livingImageView;
	/**
	 * Set when the topic span is clicked and cleared after 100 ms, or by the next reportClick that
	 * sees it, so a topic tap is not also reported as a content click.
	 */
	boolean suppressClick = false;
    /**
     * Display mode passed to refreshData (default 0); it decides view visibility, the text line
     * cap, action ids from getActionId and the enter-from name.
     */
    protected int contentType = 0;
    /**
     * Reused on every bind: bindImages clears and refills this same list before handing it to
     * imageFrameView.setData.
     */
    private ArrayList<DynamicImage> imageList = new ArrayList<>();

	/**
	 * Delegates to the three-argument constructor with defStyle 0, which inflates the layout and
	 * wires the views.
	 */
	public DynamicContentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}
	
	/**
	 * Video news plays in the frame, and link news goes to onItemClick when a listener is set.
	 * Everything else reaches reportClick, including a link with no listener or a missing news
	 * item or frame.
	 */
	private void onContentClick(){
		if (userNews != null && imageFrameView != null) {
			if (userNews.isVideo()) {
				imageFrameView.clickVideoPlayer();
			} else if (userNews.isLink() && clickListener != null) {
				clickListener.onItemClick(userNews);
			} else {
				reportClick();
			}
		} else {
			reportClick();
		}
	}

	/**
	 * Acts only when contentType is not 2 and no topic click is pending. It copies the frame's
	 * play time onto the news, tells the listener, and records a remark for types 4, 0 and 1. When
	 * skipped, it clears suppressClick, so only one click is swallowed.
	 */
	protected void reportClick() {
		if (contentType != 2 && !suppressClick) {
			if (imageFrameView != null && userNews != null) {
				userNews.publishTime = imageFrameView.getVideoPlayTime();
			}

			if (clickListener != null) {
				clickListener.onVideoClick(imageFrameView.getDynamicVideoPlayer());
			}
            if (userNews != null) {
                if (contentType == 4) {
					MeshowUtilActionEvent.insertNewsRemark(context, getActionId(contentType), "19807", userNews.createTime);
                } else if (contentType == 0) {
					MeshowUtilActionEvent.insertNewsRemark(context, getActionId(contentType), "19508", userNews.createTime);
                } else if (contentType == 1) {
                    MeshowUtilActionEvent.insertNewsRemark(context, getActionId(contentType), "19601", userNews.createTime);
                }
            }
			// Returning here leaves suppressClick untouched, because it was already false to get
			// this far.
			return;
		}
		suppressClick = false;
	}

	/**
	 * Three cases: mediaSource gives a single DynamicImage built from media fields, pics give one
	 * entry per picture, and neither hides the frame.
	 */
	public void bindImages(UserNews news, int type) {
		if (news == null) {
			return;
		}

		if (news.mediaSource != null) {
			imageFrameView.setVisibility(View.VISIBLE);
			imageList.clear();
			NewsMediaSource newsMediaSource = news.mediaSource;
			// Media fields fill DynamicImage slots as written: logo and mimeType go to the
			// constructor, duration to index, name to description, width to photo id and height to
			// photo height.
			DynamicImage dynamicImage = new DynamicImage(newsMediaSource.logo, newsMediaSource.mimeType, 0, 0);
			dynamicImage.setIndex(newsMediaSource.duration);
			dynamicImage.setDescription(newsMediaSource.name);
			dynamicImage.setPhotoId(newsMediaSource.width);
			dynamicImage.setPhotoHeight(newsMediaSource.height);
			// A link entry is marked hidden and a video entry is marked as a cover; other media
			// get neither flag.
			if (news.isLink()) {
				dynamicImage.setHidden(true);
			} else if (news.isVideo()){
				dynamicImage.setCover(true);
			}
			imageList.add(dynamicImage);
			imageFrameView.setData(imageList, news);
		} else if (news.pics != null && news.pics.size() > 0) {
			imageFrameView.setVisibility(View.VISIBLE);
			imageList.clear();
			// A single picture pairs bigUrl with url, while several pictures pair each title with
			// url; for example, three pics give three entries.
			if (news.pics.size() == 1) {
				DynamicImage dynamicImage = new DynamicImage(news.pics.get(0).bigUrl, news.pics.get(0).url, 0, 0);
				dynamicImage.setCover(false);
				imageList.add(dynamicImage);
			} else {
				for (NewsPicInfo newsPicInfo : news.pics) {
					DynamicImage dynamicImage = new DynamicImage(newsPicInfo.title, newsPicInfo.url, 0, 0);
					dynamicImage.setCover(false);
					imageList.add(dynamicImage);
				}
			}
			imageFrameView.setData(imageList, news);
		} else {
			// With no media the frame is only hidden; imageList keeps the previous entries and
			// setData is not called.
			imageFrameView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from the constructor before initViews so findViewById can see the children; an
	 * override must inflate views with the same ids.
	 */
	protected void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.kk_dynamic_content_view, this, true);
	}

	/**
	 * A null news item keeps the previous state. The news and type are stored first, because later
	 * steps and the click handlers read the fields.
	 */
	public void refreshData(UserNews news, int type) {
		if (news == null) {
			return;
		}
		Log.logDoTaskMsgIn("DynamicContentView", "refreshData from " + type);
		userNews = news;
		contentType = type;
		// 头像
		int placeholder = (news.mediaType == 0) ? R.drawable.kk_head_avatar_women
				: (news.mediaType == 1) ? R.drawable.kk_head_avatar_men : R.drawable.kk_channel_default;
		// The placeholder follows mediaType: 0 gives the women avatar, 1 the men avatar and
		// anything else the channel default. The avatar URL is taken from videoUrl at size 50.
		GlideUtil.loadImageWithConfig(avatarView, news.videoUrl, it -> it.setSize(50), it -> it.setPlaceholderResId(placeholder));
		// 昵称
		if (news.thumbnail == null) {
			nameView.setText("");
		} else {
			nameView.setText(news.thumbnail);
		}

		// 时间
		if (news.readTime > 0) {
			timeView.setText(MeshowUtil.formatRelativeTime(context, news.readTime));
		} else {
			timeView.setText("");
		}
		
		// Overwrites replyCount on the news object with the follow state, 1 when followed and 0
		// otherwise; the follow button below reads it.
		if (CommonSetting.getInstance().hasInFollows(news.newsId)) {
			news.replyCount = 1;
		} else {
			news.replyCount = 0;
		}

		// The follow button is hidden for types 1 and 6 or when already followed. Later steps
		// override this: a live item (categoryId 1) hides it and shows the live button, and the
		// user's own item hides both.
		if (contentType == 1 || contentType == 6) {
			attentionButton.setVisibility(View.GONE);
		} else {
			if (news.replyCount == 1) {
				attentionButton.setVisibility(View.GONE);
			} else {
				attentionButton.setVisibility(View.VISIBLE);
			}
		}

		// 直播
		if (news.categoryId == 1) {
			livingButton.setVisibility(View.VISIBLE);
			attentionButton.setVisibility(View.GONE);
		} else {
			livingButton.setVisibility(View.GONE);
		}

		if (news.newsId == CommonSetting.getInstance().getUserId()) {
			attentionButton.setVisibility(View.GONE);
			livingButton.setVisibility(View.GONE);
		}

        // For type 2, praised 1 shows the actor icon from getScaledDimen(count) and hides the rich
        // icon; otherwise the rich icon is set and the actor icon hidden. Types 0 and 1 keep both
        // as laid out, and other types hide both.
        if (contentType == 2) {
			if (userNews.praised == 1) {
				int likeIcon = Util.getScaledDimen(news.count);
				actorLevelView.setVisibility(View.VISIBLE);
				richLevelView.setVisibility(GONE);
				actorLevelView.setImageResource(likeIcon);
			} else {
				ResourceUtil.setVLevelIconSimple(news.lang, news.newsId, richLevelView);
				actorLevelView.setVisibility(View.GONE);
			}
		} else if (contentType != 0 && contentType != 1) {
            actorLevelView.setVisibility(View.GONE);
            richLevelView.setVisibility(View.GONE);
        }

		// 动态标题
		if (Util.hasNews(news) && !TextUtils.isEmpty(news.summary)) {
			dynamicTitleView.setVisibility(View.VISIBLE);
			dynamicTitleView.setText(news.summary);
		} else {
			dynamicTitleView.setVisibility(View.GONE);
		}

		// 动态内容
		if (type == 2) {
			contentView.setMaxLines(Integer.MAX_VALUE);
		} else {
			contentView.setMaxLines(7);
		}

		String content = (null != news.getContent()) ? news.getContent() : "";


		// With a topic brief, the hash-wrapped brief is passed along with the content, and the
		// span is attached to that wrapped text.
		if (!TextUtils.isEmpty(news.getBrief())) {
			StringBuilder spanStringBuilder = new StringBuilder();
			String wrapHashContent = Util.wrapWithHashes(news.getBrief());
			spanStringBuilder.append(wrapHashContent).append(" ").append(content);
			// Captured so the span acts on the news it was built for, even after userNews is
			// replaced by a later bind.
			final UserNews topicNews = news;
			// Sets suppressClick so the content view's own click is not reported, and clears it
			// after 100 ms on the main looper. It then opens TopicActivity with updateTime as
			// publishTime and the brief as title, and records the topic event.
			NameSpan topicSpan = new NameSpan() {
				@Override
				public void onClick(View arg0) {
					suppressClick = true;
					new Handler(context.getMainLooper()).postDelayed(new Runnable() {
						
						@Override
						public void run() {
							suppressClick = false;
						}
					}, 100);
					Intent intent = new Intent(context, TopicActivity.class);
					NewsTopic topic = new NewsTopic();
					topic.publishTime = topicNews.updateTime;
					topic.title = topicNews.getBrief();
					intent.putExtra("key_data", topic);
					context.startActivity(intent);

					MeshowUtilActionEvent.insertTopicRemark(context, getActionId(contentType), "8102",
							topic.publishTime, topic.title, null);
				}
			};
			topicSpan.setColor(getResources().getColor(R.color.kk_ffb300));
			contentView.setVisibility(View.VISIBLE);
			// LinkMovementMethod is what lets the span receive taps.
			contentView.setMovementMethod(LinkMovementMethod.getInstance());
			contentView.setTextWithSpan(content, wrapHashContent, topicSpan);
		} else if (TextUtils.isEmpty(content)) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			contentView.setTextWithSpan(content, null, null);
		}

	}

    public DynamicImageFrameView getFrameView() {
        return imageFrameView;
    }

	public UserNews getUserNews() {
		return userNews;
	}

	@Override
	public void onClick(View v) {
		if (userNews == null) {
			return;
		}

		Integer pos = (Integer) getTag(R.string.meshow_room_pos_tag);
		switch (v.getId()) {
			// Type 6 ignores avatar and name taps. Other types open the profile and record a page
			// event for type 1 or a profile remark for the rest.
			case R.id.avatar:
			case R.id.name_txt:
				if (contentType == 6) {
					return;
				}
				Util.openUserProfile(context, userNews.newsId, false, false, userNews.videoUrl,userNews.isPraised());
                if (contentType == 1) {
					MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19603");
                } else {
					MeshowUtilActionEvent.insertProfileRemark(context, getActionId(contentType), "8013", userNews.newsId);
                }
				break;
			// Visitors are sent to login. Others submit a FollowReq for newsId and record an event
			// for types 4, 2 and 0; the button's visibility is not changed here.
			case R.id.attention_btn:
				if (MeshowSetting.getInstance().isVisitor()) {
					UserLogin.startLogin(context);
				} else {
					HttpTaskManager.getInstance().submit(new FollowReq(getContext(), userNews.newsId, 0L));
					if (contentType == 4) {
						MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19803");
					} else if (contentType == 2) {
						MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19901");
					} else if (contentType == 0) {
						MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "19503");
					}
				}
				break;
			// Records a fixed event for types 2 and 0 and sets the global room source before
			// opening the room. The room is opened with newsId for both ids, plus picCount,
			// repostCount and the enter-from name.
			case R.id.living_btn:
				if (contentType == 2) {
					MeshowUtilActionEvent.insertNormalPage(context, "199", "19906");
				} else if (contentType == 0) {
					MeshowUtilActionEvent.insertNormalPage(context, "195", "19504");
				}

				Global.enterRoomSource = 9;
				Util.openRoom(getContext(), userNews.newsId, userNews.newsId, userNews.picCount, userNews.repostCount,
						getEnterFrom(contentType));
				break;
			case R.id.dynamic_content:
				onContentClick();
				break;
		}
	}

	/**
	 * Type 0 maps to the hall, 4 to hall topic and 5 to hall comment; any other type maps to the
	 * spec entry.
	 */
	private String getEnterFrom(int contentType) {
		switch (contentType) {
			case 0:
				return EnterFromManager.FromItem.Dynamic_Hall.buildName();
			case 4:
				return EnterFromManager.FromItem.Dynamic_Hall_Topic.buildName();
			case 5:
				return EnterFromManager.FromItem.Dynamic_Hall_Comment.buildName();
			default:
				return EnterFromManager.FromItem.Dynamic_Spec.buildName();
		}
	}

	/**
	 * The first finger-up (count 0) schedules countThread for 170 ms, and each finger-up raises
	 * the count. For example, two taps inside 170 ms deliver arg1 2, which is handled as a long
	 * press. The result of super.onTouchEvent is returned, so normal click dispatch also runs.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			if (countThread.count == 0) {
				postDelayed(countThread, 170);
			}
			
			countThread.count++;
		}
		return super.onTouchEvent(motionEvent);
	}

	/**
	 * A Runnable run on the view's message queue, not a thread. It posts the count in arg1 and
	 * resets it to 0, so the next finger-up schedules it again.
	 */
	public class TouchEventCountThread implements Runnable {

		public int count = 0;
		@Override
		public void run() {
			Message message = new Message();
			message.arg1 = count;
			touchHandler.sendMessage(message);
			count = 0;
		}
	}

	TouchEventCountThread countThread = new TouchEventCountThread();
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the view.
	 */
	TouchEventHandler touchHandler = new TouchEventHandler();

	/**
	 * arg1 1 triggers a content click, 2 or more a long press, and 0 does nothing.
	 */
	public class TouchEventHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				// 单击
				onContentClick();
			} else if (msg.arg1 >= 2) {
				// 双击
				notifyLongPress();
			}
		}
	}

	/**
	 * refreshData runs first; both methods return early on null news.
	 */
	public void bind(UserNews news, int type) {
		refreshData(news, type);
		bindImages(news, type);
	}

	public interface IAttentionSuccessListener {
		void onAttentionSuccess(long uid);
	}

	public void setAttentionListener(IAttentionSuccessListener attentionListener) {
		this.attentionListener = attentionListener;
	}

	/**
	 * initViews passes this field while it is still null, so this setter is what actually gives
	 * the frame its listener.
	 */
	public void setDynamicVideoPlayerListener(DynamicVideoPlayerListener videoPlayerListener) {
		this.videoPlayerListener = videoPlayerListener;
		if (imageFrameView != null) {
			imageFrameView.setOnDynamicClickListener(videoPlayerListener);
		}
	}

	public void setOnDynamicClickListener(OnDynamicClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Each callback has a caller here: onVideoClick from reportClick, onImageClick from the
	 * frame's video pause, onLongPress from multi-tap, and onItemClick for links and frame video
	 * clicks.
	 */
	public interface OnDynamicClickListener {
		void onVideoClick(TextureVideoPlayer videoPlayer);

		void onImageClick(long playTime, int fromType, TextureVideoPlayer videoPlayer);

		void onLongPress();

        void onItemClick(UserNews userNews);
	}

	protected void notifyLongPress() {
		if (clickListener != null) {
			clickListener.onLongPress();
		}
	}

	/**
	 * The context is stored before inflateLayout and initViews, which read it through subclasses
	 * and listeners.
	 */
	public DynamicContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflateLayout();
		initViews();
	}

	/**
	 * The view listens to its own touches and clicks and to clicks on the avatar, name, follow,
	 * live and content views. The live image animation starts only when the image has a drawable.
	 */
	protected void initViews() {
		setOnTouchListener(this);
		setOnClickListener(this);
		headLayout = findViewById(R.id.head);
		avatarView = findViewById(R.id.avatar);
		avatarView.setOnClickListener(this);
		nameView = findViewById(R.id.name_txt);
		nameView.setOnClickListener(this);
		timeView = findViewById(R.id.time_txt);
		attentionButton = findViewById(R.id.attention_btn);
		attentionButton.setOnClickListener(this);

		livingButton = findViewById(R.id.living_btn);
		livingButton.setOnClickListener(this);
		livingImageView = findViewById(R.id.living_img);
		AnimationDrawable animationDrawable = (AnimationDrawable) livingImageView.getDrawable();
		if (animationDrawable != null) {
			animationDrawable.start();
		}
		dynamicTitleView = findViewById(R.id.dynamic_title);
		contentView = findViewById(R.id.dynamic_content);
		contentView.setOnClickListener(this);
		imageFrameView = findViewById(R.id.image_frame_view);
		imageFrameView.setOnDynamicClickListener(videoPlayerListener);
		// onVideoPause forwards the play time and contentType and records a remark for types 0 and
		// 1, only when a listener is set. onImageClick ignores empty lists and opens the photo
		// viewer at the tapped index. onVideoClick forwards the news to onItemClick.
		imageFrameView.setDynamicImageListen(new DynamicImageFrameView.DynamicImageListen() {

			@Override
			public void onVideoPause(long playTime) {
				if (clickListener != null) {
					clickListener.onImageClick(playTime, contentType, imageFrameView.getDynamicVideoPlayer());
					if (contentType == 0) {
						MeshowUtilActionEvent.insertNewsRemark(context, getActionId(contentType), "19509", userNews.createTime);
					} else if (contentType == 1) {
						MeshowUtilActionEvent.insertNewsRemark(context, getActionId(contentType), "19602", userNews.createTime);
					}
				}
			}

			@Override
			public void onImageClick(ArrayList<DynamicImage> imageList, int index) {
				if (imageList == null || imageList.size() == 0) {
					return;
				}
				MeshowUtilActionEvent.insertNormalPage(context, getActionId(contentType), "8011");
				Intent intent = new Intent(context, DynamicPhotoViewer.class);
				intent.putExtra("dynamic_img", imageList);
				intent.putExtra("viewStart", index);
				context.startActivity(intent);
			}

            @Override
            public void onVideoClick() {
                if (clickListener != null) {
                    clickListener.onItemClick(userNews);
                }
            }
        });

		actorLevelView = findViewById(R.id.actor_level);
		richLevelView = findViewById(R.id.rich_level);
	}

    /**
     * Maps contentType to an analytics action id, with unknown types giving "80"; the live button
     * hardcodes the ids for types 2 and 0.
     */
    protected String getActionId(int contentType) {
        switch (contentType) {
            case 0:
                return "195";
            case 1:
                return "196";
            case 2:
                return "199";
            case 3:
                return "83";
            case 4:
                return "198";
            case 5:
                return "89";
            default:
                return "80";
        }
    }


}
