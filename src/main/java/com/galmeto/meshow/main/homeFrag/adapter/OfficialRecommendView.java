/*
 * Shows one recommended category as a card: a header with the category name, live count, an
 * animation and up to three avatars, above a ViewPager carousel of room thumbnails. The carousel
 * loops by adding a copy of the last room before the first and a copy of the first after the last.
 * Callers must run initAdapter, then bindViews, then bindData, since each step uses the handler,
 * adapter and views set by the step before. A Runnable on the caller's handler advances the
 * carousel every 3 seconds. Touches and attach state stop or restart it, and page-scroll callbacks
 * snap a dragged or settled padding page to the real page it copies.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKLottieView;
import com.galmeto.kkcommon.widget.banner.BannerScroller;
import com.galmeto.kkcommon.widget.banner.view.BannerViewPager;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.SectionRoomListActivity;
import com.galmeto.meshow.room.struct.SubCata;
import com.galmeto.meshow.struct.RecRoomNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class OfficialRecommendView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Mask drawables picked by the bound node's posterType, which is used as a direct index and so
     * must be 0, 1 or 2.
     */
    private static int[] posterBackgrounds = new int[]{
            R.drawable.kk_bg_home_poster_rec_red,
            R.drawable.kk_bg_home_poster_rec,
            R.drawable.kk_bg_home_poster_rec_blue
    };

    private View itemView;
    /**
     * Supplied by initAdapter; every auto-scroll post and removal goes through it, so it must be
     * set before any start or stop call.
     */
    private Handler handler;
    private BannerViewPager viewPager;
    private BannerScroller scroller;
    /**
     * Number of real rooms in the bound node; the pager holds pageCount + 2 pages, with pages
     * 1..pageCount real and pages 0 and pageCount + 1 as copies.
     */
    private int pageCount = 0;
    private TextView tabNameView, liveCountView;
    private ImageView roomMaskView;
    private KKLottieView liveAnimView;
    private CircleImageView avatar0View, avatar1View, avatar2View;

    /**
     * Index of the page on screen, padding pages included; updated by onPageSelected and by the
     * auto-scroll task itself.
     */
    private int currentPage;
    /**
     * Page views reused across binds by index and shared by reference with the adapter, so pages
     * inflated in fillPages reach the adapter without a new list.
     */
    private List<View> pageViews = new ArrayList<>();
    private Context context;
    private OfficialPagerAdapter pagerAdapter;
    private RecRoomNode recRoomNode;
    /**
     * Position of this card in the outer list, sent with the header click event.
     */
    private int position;
    private int itemWidth;
    private int itemHeight;


    /**
     * Cached child views of one page plus the room it shows, stored as the page view's tag so
     * fillPages and the click handler can find them.
     */
    static class ViewHolder {
        ImageView thumbView;
        TextView tabView;
        ImageView tagIconView;
        RoomNode roomNode;
    }

    /**
     * Pager adapter over the fixed page views; page i is always views[i], so the looping order
     * comes only from how fillPages fills those views.
     */
    static class OfficialPagerAdapter extends PagerAdapter {
        private List<RoomNode> nodes = new ArrayList<>();
        private List<View> views;
        private BaseTwoLineAdapter.OnRoomClickListener listener;
        /**
         * Card position from setNodes, reported with every room click.
         */
        private int position;

        OfficialPagerAdapter(List<View> views, BaseTwoLineAdapter.OnRoomClickListener listener) {
            this.views = views;
            this.listener = listener;
        }

        /**
         * Reads the room from the clicked page's tag, so a padding page reports the same room as
         * the real page it copies; clicks on a page with no room are dropped.
         */
        private void notifyRoomClick(View view) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            RoomNode node = viewHolder.roomNode;
            if (node == null) return;
            if (listener != null) {
                listener.onRoomClick(node, position);
            }
        }

        /**
         * Capped by views.size() because pageViews only grows: with 3 rooms there are 5 pages, and
         * after rebinding to 2 rooms all 5 views still exist but only 4 are counted.
         */
        @Override
        public int getCount() {
            // The count follows the stored nodes plus the two padding pages.
            return nodes.isEmpty() ? 0 : Math.min(views.size(), nodes.size() + 2);
        }

        /**
         * Views past the current count return POSITION_NONE, so notifyDataSetChanged removes pages
         * left from a longer earlier list while counted pages stay in place.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return views.indexOf(object) < getCount() ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Adds the stored view for this index and sets its click handler on each instantiation;
         * the view itself is the page key, which isViewFromObject matches by identity.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(views.get(position));
            View view = views.get(position);
            view.setOnClickListener(v -> notifyRoomClick(v));
            return view;
        }

        /**
         * Copies the given list rather than keeping it; null or empty leaves no nodes and a count
         * of 0. Callers must follow with notifyDataSetChanged.
         */
        public void setNodes(List<RoomNode> nodes, int position) {
            this.position = position;
            this.nodes.clear();
            if (nodes != null && !nodes.isEmpty()) {
                this.nodes.addAll(nodes);
            }
        }
    }


    public OfficialRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficialRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Half of the screen width after a 6 dp gap; for 1080 px at 3x density, (1080 - 18) / 2 =
        // 531 px.
        itemWidth = (Global.screenWidth - Util.dpToPx(context, 6)) / 2;
        // Height is width divided by 10/9, i.e. 0.9 of it, so 531 px gives 477 px after
        // truncation.
        itemHeight = (int) (itemWidth / 1.1111111111111112);
    }


    /**
     * Header clicks open the full room list for this category, passing its id and name in a
     * SubCata extra, then log the event with the card position. Nothing happens until bindData
     * supplies a node.
     */
    private View.OnClickListener itemClickListener = v -> {
        if (recRoomNode == null) return;
        Intent intent = new Intent(context, SectionRoomListActivity.class);
        SubCata cata = new SubCata();
        cata.cataId = recRoomNode.cataId;
        cata.cataName = recRoomNode.cataName;
        intent.putExtra("cata", cata);
        context.startActivity(intent);
        MeshowUtilActionEvent.insertPosCateRemark("7116", "1604", position, cata.cataId);
    };


    /**
     * 停止自动轮播
     */
    public void stopAutoScroll() {
        // Only cancels the pending task; fails if initAdapter has not supplied the handler.
        handler.removeCallbacks(autoScrollTask);
    }

    /**
     * Must run before bindViews, which sets this adapter on the pager, and before any auto-scroll
     * call, which posts through this handler.
     */
    public void initAdapter(BaseTwoLineAdapter.OnRoomClickListener listener, Handler handler) {
        this.handler = handler;
        this.pagerAdapter = new OfficialPagerAdapter(pageViews, listener);
    }

    /**
     * Pauses the carousel when a finger goes down and restarts the 3-second wait when the gesture
     * ends or is cancelled, then passes the event on so the pager still scrolls.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                startAutoScroll();//恢复自动轮播
                break;
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The handler comes from the caller, so this drops every callback and message posted to
        // it, not only autoScrollTask.
        KKNullCheck.ifNotEmpty(handler, h -> h.removeCallbacksAndMessages(null));
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentPage in step with the pager so the scroll-state handler and auto-scroll
        // task start from the page really shown.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Both states map padding page 0 to page pageCount and padding page pageCount + 1 to page
        // 1 without animation; with 3 rooms, settling on page 4 (a copy of room 1) jumps to page
        // 1.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING: {
                //开始拖动时，如果处于首尾补充页，则跳转到对应的真实页
                if (currentPage == pageCount + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentPage == 0) {
                    viewPager.setCurrentItem(pageCount, false);
                }
                break;
            }
            case ViewPager.SCROLL_STATE_IDLE: {
                //横向滑动停止时判断位置 如果是原始页数0跳转到第n页，如果是第n+1页，则跳转到第1页
                if (currentPage == 0) {
                    viewPager.setCurrentItem(pageCount, false);
                } else if (currentPage == pageCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            }
        }
    }

    /**
     * Steps forward through pages 1..pageCount + 1. With 3 rooms: 1, 2, 3, 4 animated, then (4 %
     * 4) + 1 = 1 jumps silently from the copy to the real first page and reposts at once, so the
     * animated step to page 2 follows without another 3-second wait.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // An exception leaves the task unposted, so the carousel stays still until
            // startAutoScroll runs again.
            try {
                // With one room there is nothing to loop through, so the task neither moves nor
                // reposts.
                if (pageCount > 1) {
                    currentPage = (currentPage % (pageCount + 1)) + 1;
                    if (currentPage == 1) {
                        //如果循环到了第n+1页，再跳一页时，会变成第1页
                        viewPager.setCurrentItem(currentPage, false);
                        handler.post(this);
                    } else {
                        viewPager.setCurrentItem(currentPage);
                        handler.postDelayed(this, 3000);
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 开始自动轮播，每3秒翻一页
     */
    public void startAutoScroll() {
        // Removing first keeps at most one pending task however often this is called and restarts
        // the 3-second wait. Nothing is scheduled before bindViews sets itemView or with fewer
        // than two rooms.
        handler.removeCallbacks(autoScrollTask);
        if (pageCount > 1 && itemView != null) {
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    public void setItemVisibility(int visibility) {
        if (itemView != null) itemView.setVisibility(visibility);
    }

    /**
     * 填充轮播页，首尾各补充一页用于循环滚动
     */
    private void fillPages(List<RoomNode> nodes) {
        // With n rooms builds n + 2 pages: page 0 shows the last room, pages 1..n the rooms in
        // order, page n + 1 the first; rooms A, B, C give pages C, A, B, C, A. Null or empty input
        // changes nothing.
        if (nodes != null && !nodes.isEmpty()) {
            RoomNode newRoomNode;
            int nodeSize = nodes.size();
            for (int i = 0; i <= (nodeSize + 1); i++) {
                ViewHolder viewHolder;
                if (i == 0) {
                    newRoomNode = nodes.get(nodeSize - 1);
                } else if (i == (nodeSize + 1)) {
                    newRoomNode = nodes.get(0);
                } else {
                    newRoomNode = nodes.get(i - 1);
                }
                // Existing views are rebound in place; only indices past the current list inflate
                // a new page.
                if (i < pageViews.size()) {
                    viewHolder = (ViewHolder) pageViews.get(i).getTag();
                } else {
                    View view = LayoutInflater.from(context).inflate(R.layout.kk_room_list_item_rec_img, null);
                    viewHolder = new ViewHolder();
                    viewHolder.thumbView = view.findViewById(R.id.room_thumb);
                    viewHolder.tabView = view.findViewById(R.id.tv_tab);
                    viewHolder.tagIconView = view.findViewById(R.id.iv_tag);
                    view.setTag(viewHolder);
                    pageViews.add(view);
                }
                viewHolder.roomNode = newRoomNode;
                GlideUtil.loadImageWithConfig(viewHolder.thumbView, newRoomNode.roomThumb_small, w -> w.setSize(272),
                        w -> GlideUtil.withCrossFade(w)
                        .setPlaceholderResId(R.drawable.kk_live_room_bg_4)
                        .setErrorResId(R.drawable.kk_live_room_bg_4)
                        .centerCrop());
                int roomIcon = newRoomNode.roomIcon;
                // Hidden first so setSideLabel alone decides whether a reused page shows a label.
                viewHolder.tabView.setVisibility(View.GONE);
                setSideLabel(viewHolder.tabView, newRoomNode, roomIcon);
                setBroadcastModel(viewHolder.tagIconView, newRoomNode);
            }
        }
    }

    /**
     * 公共的设置room布局边距
     */
    private void setLayoutMargins(View view, int leftMargin, int topMargin) {
        // Expects the view's parent to give it RelativeLayout params; size is reset to wrap
        // content on every call.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    /**
     * 统一当前room边角标签展示的逻辑
     */
    private void setSideLabel(TextView tabView, RoomNode newRoomNode, int roomIcon) {
        // Priority: an icon URL, then red text when sideLabelColor is 2, then the week-star text
        // when roomIcon is 6, then orange text, otherwise hidden. An icon clears the text so only
        // the image shows.
        setLayoutMargins(tabView,Util.dpToPx2(5f),Util.dpToPx2(5f));
        if (!TextUtils.isEmpty(newRoomNode.sideLabelIcon)) {
            GlideUtil.setBackgroundUrl(tabView, newRoomNode.sideLabelIcon);
            tabView.setVisibility(View.VISIBLE);
            tabView.setText("");
        } else if (newRoomNode.sideLabelColor == 2 && !TextUtils.isEmpty(newRoomNode.sideLabelContent)) {//显示红色
            tabView.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            tabView.setVisibility(View.VISIBLE);
            tabView.setText(newRoomNode.sideLabelContent);
        } else if (roomIcon == 6) {
            tabView.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
            tabView.setVisibility(View.VISIBLE);
            tabView.setText(R.string.kk_week_star);
        } else if (!TextUtils.isEmpty(newRoomNode.sideLabelContent)) {
            tabView.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
            tabView.setVisibility(View.VISIBLE);
            tabView.setText(newRoomNode.sideLabelContent);
        } else {
            tabView.setVisibility(View.GONE);
        }
    }

    /**
     * 通过反射，对ViewPager对象的mScroller属性进行赋值,为了控制viewPager的速度
     */
    private void initScroller() {
        // Swaps ViewPager's private mScroller for a BannerScroller with an 800 ms duration; if the
        // field cannot be found or set, the error is logged and the default scroller stays.
        if (viewPager == null) return;
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new BannerScroller(viewPager.getContext());
            scroller.setDuration(800);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            Log.logError("OfficialRecommendItem", e.getMessage());
        }
    }


    /**
     * 加载填充go live 和在直播的主播头像区数据
     */
    private void setView(boolean isStartPlaymove) {
        // Needs bindViews to have found the header views. With no rooms bound, the animation and
        // avatars below are left as they were.
        if (itemView == null) return;
        tabNameView.setText(recRoomNode == null ? null : recRoomNode.cataName);
        liveCountView.setText(ResourceUtil.getStringFormatted(R.string.kk_live_count, recRoomNode == null ? 0 : recRoomNode.liveCount));
        if (isStartPlaymove) {
            startAutoScroll();
        }
        if (pageCount > 0) {
            if (!liveAnimView.isAnimating()) {
                liveAnimView.playAnimation();
            }

            // pageCount > 0 means recRoomNode and its room list exist, so the list is indexed
            // directly; avatars 1 and 2 show only when that many rooms exist.
            GlideUtil.loadImageWithSize(KKCommonApplication.getInstance().getApplicationContext(), Util.dpToPx2(25), Util.dpToPx2(25),
                    recRoomNode.roomNodes.get(0).avatar,
                    avatar0View);
            if (pageCount > 1) {
                avatar1View.setVisibility(View.VISIBLE);
                GlideUtil.loadImageWithSize(KKCommonApplication.getInstance().getApplicationContext(), Util.dpToPx2(25), Util.dpToPx2(25)
                        , recRoomNode.roomNodes.get(1).avatar
                        , avatar1View);
            } else {
                avatar1View.setVisibility(View.GONE);
            }
            if (pageCount > 2) {
                avatar2View.setVisibility(View.VISIBLE);
                GlideUtil.loadImageWithSize(KKCommonApplication.getInstance().getApplicationContext(), Util.dpToPx2(25), Util.dpToPx2(25)
                        , recRoomNode.roomNodes.get(2).avatar,
                        avatar2View);
            } else {
                avatar2View.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置当前room是否展示cut框人模型
     */
    private void setBroadcastModel(ImageView broadModelIcon, RoomNode newRoomNode) {
        // The path is stored as a tag before loading and compared when the image arrives, so a
        // reused view rebound to another room ignores the late result.
        if (!TextUtils.isEmpty(newRoomNode.broadcastModelPath)) {
            broadModelIcon.setTag(R.id.iv_tag, newRoomNode.broadcastModelPath);
            Glide.with(KKCommonApplication.getInstance()).load(newRoomNode.broadcastModelPath).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (!newRoomNode.broadcastModelPath.equals(broadModelIcon.getTag(R.id.iv_tag))) return;
                    broadModelIcon.setBackground(resource);
                    broadModelIcon.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
            setLayoutMargins(broadModelIcon,Util.dpToPx2(5f),Util.dpToPx2(5f));
        } else {
            // Clearing the tag also makes any load still running for this view discard its result.
            broadModelIcon.setTag(R.id.iv_tag, null);
            broadModelIcon.setVisibility(GONE);
        }
    }

    /**
     * 此类需要通过父布局传入二次绑定相关属性
     */
    public void bindViews(View root, View itemView) {
        // Starts the carousel when the root attaches and stops it on detach, so a card off screen
        // stops posting to the handler.
        root.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startAutoScroll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                stopAutoScroll();
            }
        });
        this.itemView = itemView;
        tabNameView = findViewById(R.id.tab_name);
        liveCountView = findViewById(R.id.live_count);
        roomMaskView = findViewById(R.id.room_mask);
        liveAnimView = findViewById(R.id.live_anim);
        liveAnimView.setAnimation("kktv/anim/kk_online_anim.json");
        liveAnimView.setRepeatCount(ValueAnimator.INFINITE);
        avatar0View = findViewById(R.id.avator0);
        avatar1View = findViewById(R.id.avator1);
        avatar2View = findViewById(R.id.avator2);

        viewPager = findViewById(R.id.viewPager);
        // pagerAdapter must already exist from initAdapter.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        initScroller();
        // Requires layout params from the parent; the card is sized to the width and height
        // computed in the constructor.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        setLayoutParams(layoutParams);
        // Before bindData, recRoomNode is null and pageCount 0, so this only sets empty header
        // text and a zero live count and schedules no auto-scroll.
        setView(true);

        findViewById(R.id.avatar_ly).setOnClickListener(itemClickListener);
        tabNameView.setOnClickListener(itemClickListener);
        liveCountView.setOnClickListener(itemClickListener);
        liveAnimView.setOnClickListener(itemClickListener);
    }

    /**
     * 绑定数据
     * @param recRoomNode  数据源
     * @param position  在列表中的位置
     */
    public void bindData(RecRoomNode recRoomNode, int position) {
        this.position = position;
        this.recRoomNode = recRoomNode;
        pageCount = recRoomNode != null && recRoomNode.roomNodes != null ? recRoomNode.roomNodes.size() : 0;
        // Requires bindViews to have found roomMaskView; a null node falls back to the first mask.
        roomMaskView.setImageResource(recRoomNode == null ? posterBackgrounds[0] : posterBackgrounds[recRoomNode.posterType]);
        fillPages(recRoomNode == null ? null : recRoomNode.roomNodes);
        pagerAdapter.setNodes(recRoomNode != null ? recRoomNode.roomNodes : null, position);
        pagerAdapter.notifyDataSetChanged();
        // Resets to page 1, the first real room, so a rebind never starts on a padding page.
        currentPage = 1;
        viewPager.setCurrentItem(1, false);
        setView(true);
    }
}
