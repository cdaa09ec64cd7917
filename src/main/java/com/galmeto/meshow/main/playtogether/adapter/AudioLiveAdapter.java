/*
 * Fills a RecyclerView with audio live rooms, with an optional banner row at the top. When adInfos
 * holds entries, position 0 is the banner (view type 0) and every room row shifts down by one.
 * getItemViewType, getItemCount and onBindViewHolder all apply this same offset. Room rows are
 * bound by bindRoomItem and bindSideLabel. The banner row is bound by bindAdItem, which builds one
 * image view per ad into adViews. MyPagerAdapter then serves those views to an endlessly scrolling
 * ViewPager by taking the page position modulo adCount. Clicks read sourceType and channelId when
 * they happen, so values given to setSourceInfo apply to rows that are already bound.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.roomdata.RoomDataCollection;
import com.galmeto.meshow.room.widget.CustomViewPager;
import com.galmeto.meshow.util.widget.CornerImageView;

import java.util.ArrayList;
import java.util.List;

public class AudioLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Number of banner pages built by the last bindAdItem, counted after the two-ad duplication;
     * MyPagerAdapter reads it to size and index pages.
     */
    protected int adCount = 0;
    /**
     * Created once on the first banner bind and reused for later binds.
     */
    protected MyPagerAdapter pagerAdapter;
    private List<RoomNode> roomNodes;
    /**
     * Rebuilt on every banner bind; index i holds the view for ad page i.
     */
    protected List<View> adViews;
    private List<ActivityInfo> adInfos;
    /**
     * A value of 3 makes room clicks post an extra action event.
     */
    private int sourceType;

    /**
     * Used for the play-together room path, the $channel placeholder in banner links and the
     * activity remark code.
     */
    int channelId;


    public AudioLiveAdapter(Context context) {
        this.context = context;
        this.roomNodes = new ArrayList<>();
        this.adViews = new ArrayList<>();
        this.adInfos = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 0 is the banner row; every other type gets a room item layout.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.kk_liveroom_viewpager, parent, false);
            return new AdItemViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_item, parent, false);
            return new ItemViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // With a banner present, adapter position 1 maps to room 0, position 2 to room 1, and
            // so on.
            int realPosition = adInfos == null || adInfos.isEmpty() ? position : position - 1;
            bindRoomItem((ItemViewHolder) holder, roomNodes.get(realPosition), realPosition);
        } else if (holder instanceof AdItemViewHolder) {
            bindAdItem((AdItemViewHolder) holder, position);
        }
    }


    /**
     * Caches the room row's views; the cover's shade background is set once here rather than on
     * every bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private CornerImageView cover;
        private ImageView statusIcon;
        private TextView nicknameView;
        private TextView onlineCountView;
        private TextView playIconView;
        private TextView tabView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_post);
            cover.setShadeBackground(R.drawable.kk_corner_shade);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            onlineCountView = itemView.findViewById(R.id.tv_online_count);
            playIconView = itemView.findViewById(R.id.room_play_icon);
            tabView = itemView.findViewById(R.id.tv_left_tab);
            statusIcon = itemView.findViewById(R.id.iv_status_icon);
        }
    }

    /**
     * position is the room index, not the adapter position; a click stores it in the play-together
     * loadedCount.
     */
    private void bindRoomItem(ItemViewHolder holder, RoomNode node, int position) {

        // Uses the static GIF frame when present and falls back to the small thumbnail; a failed
        // load shows the same drawable as the placeholder.
        GlideUtil.loadImageWithConfig(holder.cover.getPictureView(), TextUtils.isEmpty(node.room_gif_static) ? node.roomThumb_small : node.room_gif_static, modifier ->
                modifier.setAdjustedSize(118, 116),
                loaderWrapper -> loaderWrapper.setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                        .setErrorResId(R.drawable.kk_live_room_bg_4)
        );
        String roomName = node.roomName;
        // Names wider than 8 as measured by Util.getTextWidth are cut to 7 with an ellipsis.
        if (!TextUtils.isEmpty(roomName) && Util.getTextWidth(roomName) > 8) {
            roomName = IChatMessage.MessageFormat.ellipsize(roomName, 7);
        }
        holder.nicknameView.setText(roomName);
        int playState = node.playState;
        // A non-zero playState shows the member count; zero hides it and shows playback text when
        // isPlaybackActor is 1, otherwise rest text.
        if (playState != 0) {
            holder.onlineCountView.setVisibility(View.VISIBLE);
            holder.playIconView.setVisibility(View.GONE);
            holder.onlineCountView.setText(Util.formatCount2(node.curMembers));
        } else {
            holder.onlineCountView.setVisibility(View.GONE);
            holder.playIconView.setVisibility(View.VISIBLE);
            holder.playIconView.setText(node.isPlaybackActor == 1 ? R.string.kk_playback : R.string.kk_rest);
        }
        int roomIcon = node.roomIcon;
        // Hidden first so a recycled row does not keep an old label when bindSideLabel matches no
        // case.
        holder.tabView.setVisibility(View.GONE);
        bindSideLabel(holder.tabView, node, roomIcon);
        if(TextUtils.isEmpty(node.modeLabelPath)) {
            holder.statusIcon.setVisibility(View.GONE);
            // Clearing the tag makes any load still pending for this recycled view fail the URL
            // check and be dropped.
            holder.statusIcon.setTag(R.id.iv_status_icon, null);
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setTag(R.id.iv_status_icon, node.modeLabelPath);
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(node.modeLabelPath)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The view may have been rebound to another room while loading; only a
                            // bitmap for the URL still in the tag is applied.
                            if (!node.modeLabelPath.equals(holder.statusIcon.getTag(R.id.iv_status_icon))) {
                                return;
                            }
                            // Scales the bitmap by ChatRow_Size/3; for example, a ChatRow_Size of
                            // 6 turns a 30x15 bitmap into 60x30.
                            int w = (int) (resource.getWidth() * Global.ChatRow_Size/3f );
                            int h = (int) (resource.getHeight() * Global.ChatRow_Size/3f);

                            ViewGroup.LayoutParams layoutParams = holder.statusIcon.getLayoutParams();
                            layoutParams.width = w;
                            layoutParams.height = h;
                            holder.statusIcon.setImageBitmap(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
        // playState and position are captured at bind time, so the click follows the state shown
        // when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A room that is not playing opens the user's profile instead of the room.
                if (playState == 0) {
                    Util.openUserProfile(context, node.userId, false, false, node.avatar, node.isActor());
                } else {
                    if (sourceType == 3) {
                        //上报埋点
                        MeshowUtilActionEvent.postParams("434", "43405", "param", "" + node.roomId);
                    }
                    Intent intent = null;
                    // On ClassNotFoundException the trace is printed and intent remains null.
                    try {
                        intent = Util.buildRoomIntent(context, node.userId, node.roomId, node.roomSource, node.streamType, Util.getPlayTogetherPath(String.valueOf(channelId)));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    RoomDataCollection.PLAYTOGETHER.loadedCount = position;
                    Util.startIntent(context, intent);
                }
            }
        });

    }

    /**
     * Label cases in priority order: an icon image, red text when sideLabelColor is 2, week-star
     * text when roomIcon is 6, then orange text; with none of these the label stays hidden.
     */
    private void bindSideLabel(TextView label, RoomNode node, int roomIcon) {

        if (!TextUtils.isEmpty(node.sideLabelIcon)) {
            GlideUtil.setBackgroundUrl(label, node.sideLabelIcon);
            label.setVisibility(View.VISIBLE);
            // An image label sits at 5dp by 5dp with a fixed size of 80 by 25dp; its text is
            // cleared so only the background shows.
            setViewBounds(label, Util.dpToPx2(5), Util.dpToPx2(5), Util.dpToPx2(80), Util.dpToPx2(25));
            label.setText("");
        } else if (node.sideLabelColor == 2 && !TextUtils.isEmpty(node.sideLabelContent)) {
            label.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            label.setVisibility(View.VISIBLE);
            setViewBounds(label, 0, Util.dpToPx2(8), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            label.setText(node.sideLabelContent);

        } else if (roomIcon == 6) {
            label.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            label.setVisibility(View.VISIBLE);
            setViewBounds(label, 0, Util.dpToPx2(8), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            label.setText(R.string.kk_week_star);
        } else if (!TextUtils.isEmpty(node.sideLabelContent)) {
            label.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
            label.setVisibility(View.VISIBLE);
            setViewBounds(label, 0, Util.dpToPx2(8), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            label.setText(node.sideLabelContent);

        }
    }

    /**
     * The view's parent must be a RelativeLayout, or the cast throws ClassCastException.
     */
    private void setViewBounds(View view, int left, int top, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemViewType(int position) {
        // The banner takes position 0 only while ads exist; with no ads, every position is a room.
        if (adInfos != null && !adInfos.isEmpty() && position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The number of rooms, without the banner row.
     */
    public int getRoomCount() {
        return roomNodes == null ? 0 : roomNodes.size();
    }

    @Override
    public int getItemCount() {
        // Examples: no rooms but ads gives 1 (banner only); 5 rooms plus ads gives 6; 5 rooms
        // without ads gives 5.
        if (roomNodes == null || roomNodes.size() < 1) {
            return adInfos == null || adInfos.size() < 1 ? 0 : 1;
        } else {
            return adInfos == null || adInfos.size() < 1 ? roomNodes.size() : roomNodes.size() + 1;
        }
    }


    /**
     * 追加房间列表
     */
    public void appendRooms(List<RoomNode> list) {
        // list must not be null because toString is called on it before any check.
        Log.logDoTaskMsgIn("AudioLiveAdapter", "list = " + list.toString());
        if (this.roomNodes == null) {
            this.roomNodes = new ArrayList<>();
        }
        // Appends and then refreshes the whole list, banner row included.
        this.roomNodes.addAll(list);
        notifyDataSetChanged();
    }

    public void setSourceInfo(int sourceType, int channelId) {
        this.sourceType = sourceType;
        this.channelId = channelId;
    }

    /**
     * 设置房间列表
     */
    public void setRooms(List<RoomNode> list) {
        Log.logDoTaskMsgIn("AudioLiveAdapter", "list = " + list.toString());
        if (this.roomNodes == null) {
            this.roomNodes = new ArrayList<>();
        }
        // Replaces the rooms; the ad list is left untouched.
        this.roomNodes.clear();
        this.roomNodes.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置广告数据
     */
    public void setAdData(ArrayList<ActivityInfo> activityInfoList) {
        // A null or empty list leaves the previous ads in place, so this cannot remove the banner;
        // clearAll does.
        if(activityInfoList == null || activityInfoList.size() == 0) {
            Log.logDoTaskMsgIn("AudioLiveAdapter", "append AdData is null ");
            return;
        }
        adInfos.clear();
        adInfos.addAll(activityInfoList);
        Log.logDoTaskMsgIn("AudioLiveAdapter", "append AdData for adapter ,size = " + activityInfoList.size());
        notifyDataSetChanged();
    }

    /**
     * 重置
     */
    public void clearAll() {
        // The list is notified after clearing, so its rows are dropped at once.
        if (this.roomNodes != null) {
            this.roomNodes.clear();
        }
        if (this.adInfos != null) {
            this.adInfos.clear();
        }
        if (this.adViews != null) {
            this.adViews.clear();
        }
        notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onResume() {
    }


    /**
     * Rebuilds the banner pages from adInfos each time the banner row is bound.
     */
    private void bindAdItem(@NonNull AdItemViewHolder holder, int position) {
        holder.viewPagerRoot.setVisibility(View.GONE);
        holder.lineLayout.setVisibility(View.VISIBLE);
        holder.viewPager.setOnClickListener(clickListener);
        adViews.clear();
        ArrayList<ActivityInfo> list = new ArrayList<>();
        list.addAll(adInfos);
        if (list.size() > 0) {
            holder.viewPagerRoot.setVisibility(View.VISIBLE);
        } else {
            holder.viewPagerRoot.setVisibility(View.GONE);
        }
        // ViewPager keeps the current page and its neighbours attached, and a view can sit in only
        // one page. Two ads become four pages, A B A B, while the indicator still shows 2 dots.
        if (list.size() == 1) {
            holder.indicator.setCount(1);
            holder.indicator.setVisibility(View.GONE);
        } else if (list.size() == 2) {
            // 只有两张时复制一份，保证循环滑动
            list.add(list.get(0));
            list.add(list.get(1));
            holder.indicator.setCount(2);
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setCount(list.size());
            holder.indicator.setVisibility(View.VISIBLE);
        }
        // Example: two ads give an adCount of 4, and three ads give 3.
        adCount = list.size();
        int width = Global.screenWidth;
        // The banner height keeps a 720:190 ratio to the screen width; for example, a width of
        // 1080 gives a height of 285.
        int height = width * 190 / 720;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.adView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        holder.adView.setLayoutParams(layoutParams);
        holder.adView.setVisibility(View.VISIBLE);
        for (int i = 0; i < adCount; i++) {
            CornerImageView background = new CornerImageView(context);
            background.setLayoutParams(new ViewGroup.LayoutParams(
                    width, height));
            background.setScaleType(ImageView.ScaleType.FIT_XY);
            background.setShadeBackground(R.drawable.kk_banner_corner);
            background.getPictureView().setBackgroundColor(context.getResources().getColor(R.color.kk_ad_bg));
            String url = list.get(i).topMobileURL;
            GlideUtil.loadImage(background.getPictureView(), url, modifier -> modifier.setSize(Global.screenWidth, width * 190 / 720));
            // The untagged slot holds the ActivityInfo for clickListener; the room_acty_tag slot
            // holds the activity id for the remark.
            background.setTag(list.get(i));
            background.setTag(R.string.room_acty_tag, list.get(i).activityId);
            background.setOnClickListener(clickListener);
            adViews.add(background);
        }
        if (pagerAdapter == null) {
            pagerAdapter = new MyPagerAdapter();
        }
        holder.viewPager.setAdapter(pagerAdapter);
        // The indicator is stored as the pager's tag so the page listener can reach it.
        holder.viewPager.setTag(holder.indicator);
        holder.viewPager.setCustomPageChangeListener(new CustomViewPager.OnCustomPageChangeListener() {
            @Override
            public void onCustomPageSelected(CustomViewPager customViewPager, int position) {
                // Maps the endless position to a dot; with the duplicated two-ad list, page 5
                // gives 5 % 2 = 1.
                if (((CustomIndicator) customViewPager.getTag()).getCount() != 0)
                    ((CustomIndicator) customViewPager.getTag()).setCurrentPosition(
                            position % ((CustomIndicator) customViewPager.getTag()).getCount());
            }
        });
        // Starting at a multiple of adCount lands on the first ad and leaves room to swipe
        // backward. With one ad, getCount is 1, so the pager only has its single page.
        holder.viewPager.setCurrentItem(100 * adCount);
        holder.viewPager.setViewCount(adCount);
        holder.viewPager.setAutoStartSwitch(true);

    }

    //图片滑动卡片点击事件
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without an ActivityInfo tag are ignored; this includes the ViewPager itself,
            // whose tag is the indicator.
            if (v.getTag() == null || v.getTag() instanceof ActivityInfo == false)
                return;
            ActivityInfo activityInfo = (ActivityInfo) v.getTag();
            if (activityInfo.activityURL.startsWith("www.x.example/list/")) {
                String tempStr = activityInfo.activityURL.substring(19);
                if (tempStr.endsWith("/"))
                    tempStr = tempStr.replace("/", "");
                int listId = Integer.parseInt(tempStr);
                HttpMessageDump.getInstance().sendNow(-65454, new Integer[]{
                        listId,
                });
            } else {
                // Other links open in a web view with the ad's share fields, and $channel in the
                // enter-from name is replaced by channelId.
                new WebViewBuilder().setContext(context).setUrl(activityInfo.activityURL).setTitle(ResourceUtil.getStringById(R.string.activity_notify)).setEnterFrom(EnterFromManager.FromItem.Home_Banner_H5.withCallback(this::replaceChannelPlaceholder).buildName()).setIntentBuilder(intent -> {
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", activityInfo.activityTITLE);
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", activityInfo.shareContent);
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", activityInfo.shareImage);
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", activityInfo.shareUrl);
                    intent.putExtra("inActivityFrom", 0);
                    return null;
                }).open();
                CommonSetting.getInstance().setRechargePage("221");
            }
            int id;
            // A missing or single-space activity id is recorded as -1; otherwise the tag must hold
            // an Integer for the cast.
            if (null == v.getTag(R.string.room_acty_tag)
                    || " ".equals(v.getTag(R.string.room_acty_tag))) {
                id = -1;
            } else {
                id = (int) v.getTag(R.string.room_acty_tag);
            }
            // The remark code is "71" followed by the channel, or "00" when channelId is -1; for
            // example, channel 5 gives "715".
            MeshowUtilActionEvent.insertActivityRemark(context, "71" + (channelId == -1 ? "00" : channelId)
                    , "92"
                    , id, activityInfo.activityURL);
        }

        // Replaces every "$channel" in origin with the current channelId.
        private String replaceChannelPlaceholder(String origin) {
            return origin.replace("$channel", channelId + "");
        }
    };


    /**
     * Caches the banner row's pager, its root and frame, the dot indicator and the divider layout.
     */
    class AdItemViewHolder extends RecyclerView.ViewHolder {
        private CustomViewPager viewPager;
        private RelativeLayout viewPagerRoot;
        private View adView;
        private CustomIndicator indicator;
        private RelativeLayout lineLayout;

        public AdItemViewHolder(@NonNull View itemView) {
            super(itemView);
            viewPagerRoot = itemView.findViewById(R.id.live_room_viewpager_root);
            adView = itemView.findViewById(R.id.ad_view);
            viewPager = itemView.findViewById(R.id.view_flipper);
            indicator = itemView.findViewById(R.id.indicator);
            lineLayout = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Serves the views in adViews as pages, reusing them cyclically instead of creating a view per
     * page.
     */
    protected class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A single ad gets one fixed page; otherwise the count is effectively endless so
            // swiping wraps around.
            if (adCount == 1)
                return 1;
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Nothing is removed here; views stay attached until instantiateItem moves them to a new
         * page.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (adCount == 0)
                return null;
            int newPosition = 0;
            if (adCount > 0) {
                // Example: with adCount 4, page 401 uses adViews[1].
                newPosition = position % adCount;
            }
            // The view is removed before being re-added because a view that already has a parent
            // cannot be added again; this moves it to the new page.
            try {
                ((ViewPager) container).removeView(adViews.get(newPosition));
                CornerImageView background = (CornerImageView) adViews.get(newPosition);
                ((ViewPager) container).addView(background, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view itself is the page key, matching the identity check in isViewFromObject.
            return adViews.get(newPosition);
        }
    }
}
