/*
 * Provides a centered pop-up that pages through a seat's charm frame levels. bindSeat must run
 * before getView, because getView reads the bound config list and charm level. Each page shows the
 * unlocked image and state for levels below the seat's charm level, and the locked image and charm
 * price for the rest. A dot indicator follows the pager. The close button and dismiss both remove
 * the current pop-up from the stack.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkbasiclib.pop.PopUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.DateConfigValueInfo;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.CustomIndicator;
import com.galmeto.meshow.room.R;

import java.util.List;

public class DateFramePop implements RoomPopable {
    private RoomPopStack popStack;
    private Context context;
    private View rootView;
    private TextView titleView;
    private CustomIndicator pageIndicator;
    private View closeButton;
    private MyAdapter pagerAdapter;

    private List<DateConfigValueInfo> configValues;
    private int unlockedCount;
    private DateSeat seat;

    public DateFramePop(Context context, RoomPopStack popStack) {
        this.context = context;
        this.popStack = popStack;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_animation;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    public void dismiss(){
        // Dismisses only if the stack reports a pop-up showing, unlike the close button, which
        // dismisses unconditionally.
        if (popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        if(rootView == null){
            rootView = LayoutInflater.from(context).inflate(R.layout.date_frame_pop, null);
            pageIndicator = rootView.findViewById(R.id.page_indicator);
            titleView = rootView.findViewById(R.id.title_text);
            // Title shows the bound seat's formatted amount; with no seat it keeps the layout's
            // text.
            if(seat != null){
                titleView.setText(Util.formatNumber(seat.amount));
            }
            ViewPager viewPager = rootView.findViewById(R.id.view_pager);
            pagerAdapter = new MyAdapter();
            viewPager.setAdapter(pagerAdapter);
            // configValues comes from bindSeat; if bindSeat was not called first, this
            // dereferences null.
            pageIndicator.setCount(configValues.size());
            // Opens on the highest unlocked level: charm level 3 selects page index 2. Level 0
            // gives -1, which ViewPager clamps to the first page.
            viewPager.setCurrentItem(unlockedCount - 1);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // The indicator follows the leftmost visible page while scrolling, so it
                    // changes as soon as the next page covers the view.
                    pageIndicator.setCurrentPosition(i);
                }
                @Override
                public void onPageScrollStateChanged(int i) {}
                @Override
                public void onPageSelected(int i) {}
            });
            closeButton = rootView.findViewById(R.id.close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(popStack != null){
                        popStack.dismissCurrent();
                    }
                }
            });
        }
        // Applied on every getView call, cached view included.
        rootView.setFocusable(true);
        return rootView;
    }

    @Override
    public int getWidth() {
        return Util.dpToPx(295f);
    }

    @Override
    public int getHeight() {
        return Util.dpToPx(307f);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public void release() {
        rootView = null;
    }

    /**
     * Captures the config list and charm level that getView and the adapter read; call this before
     * showing.
     */
    public void bindSeat(DateSeat seat){
        configValues = seat.getCharmConfigs();
        unlockedCount = seat.getCharmLevel();
        this.seat = seat;
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.pop_background);
    }

    class MyAdapter extends PagerAdapter{

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            // Returns zero pages when no seat has been bound.
            return configValues == null? 0:configValues.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DateConfigValueInfo configInfo = configValues.get(position);
            View pageView = LayoutInflater.from(context).inflate(R.layout.date_frame_item, container, false);
            ImageView avatarView = pageView.findViewById(R.id.frame_image);
            TextView nicknameView = pageView.findViewById(R.id.name_text);
            TextView priceView = pageView.findViewById(R.id.price_text);
            CircleImageView sponsorAvatarViewview = pageView.findViewById(R.id.sponsor_avatar);
            sponsorAvatarViewview.setBorderWidth(0);
            if(configInfo != null){
                // Pages at positions below the charm level count as unlocked. With charm level 2,
                // pages 0 and 1 show endText and the unlocked label, while page 2 onward shows
                // startText and its minimum charm price.
                if(unlockedCount > position){// 已点亮
                    Glide.with(KKCommonApplication.getInstance()).asBitmap()
                            .load(configInfo.endText)
                            .override(GlideUtil.scaleDimension(Util.dpToPx(132f)), GlideUtil.scaleDimension(Util.dpToPx(108f)))
                            .into(avatarView);
                    nicknameView.setText(configInfo.configDesc);
                    priceView.setText(R.string.frame_unlocked);
                }else{
                    Glide.with(KKCommonApplication.getInstance()).asBitmap()
                            .load(configInfo.startText)
                            .override(GlideUtil.scaleDimension(Util.dpToPx(132f)), GlideUtil.scaleDimension(Util.dpToPx(108f)))
                            .into(avatarView);
                    nicknameView.setText(configInfo.configDesc);
                    priceView.setText(Util.formatNumber(configInfo.minCharm) + Util.getString(R.string.price_unit));
                }
            }
            if(seat != null){
                // Every page shows the same sponsor portrait, taken from the bound seat.
                GlideUtil.loadImageSized(context, seat.getSex(), Util.dpToPx(90F), seat.getPortraitUrl(), sponsorAvatarViewview);
            }
            // destroyItem removes the view added here, using the same object.
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public void showPop(){
        // The pop-up is pushed onto the stack first, then positioned in the screen center.
        popStack.show(this);
        popStack.showAtGravity(Gravity.CENTER);
    }

    public interface DateHatPopListener{
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }
}
