/*
 * Shows a full-screen transparent pop with two titled tabs over a paged content area, keeping the
 * tab indicator and the pager in sync in both directions. The view is built once on the first
 * getView call: indicator tab clicks go through selectPage to the pager, and pager scrolls and
 * selections feed back into the indicator. Every getView call then resizes the content area from
 * the compact flag and returns to the first page. The close button removes the current pop through
 * popStack, and MyPageAdapter serves the views held in pages.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.List;

/**
 * 直播间分红
 */
public class RoomBonusPop implements RoomPopable {
    private Context context;
    private RelativeLayout layout;
    private View rootView;
    private CommonBarIndicator indicator;
    /**
     * Read on each getView call to pick the content height: true gives 280dp, false gives 510dp.
     */
    private boolean compact;
    private PageEnabledViewPager viewPager;
    private MyPageAdapter pageAdapter;
    /**
     * Page views served by index through MyPageAdapter; while this is null the pager has zero
     * pages.
     */
    private List<View> pages;
    private RoomPopStack popStack;

    /**
     * Target of the indicator's tab clicks; a page change on the pager then fires onPageSelected,
     * which selects the same tab on the indicator again.
     */
    private void selectPage(int position) {
        if (null != viewPager) {
            viewPager.setCurrentItem(position);
        }
    }


    /**
     * Close button handler; dismisses the current pop on popStack and does nothing while popStack
     * is null.
     */
    private void onCloseClick(View v) {
        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }


    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimStyle() {
        return R.style.RoomPopAnimation;
    }

    @Override
    public View getView() {
        // Inflation and listener wiring happen only on the first call; later calls reuse rootView
        // and only repeat the sizing and reset below.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.room_bonus_pop, null);

            View btClose = rootView.findViewById(R.id.bonus_close_btn);
            btClose.setOnClickListener(this::onCloseClick);

            indicator = rootView.findViewById(R.id.bonus_indicator);
            indicator.setTitles(context.getString(R.string.bonus_tab_first), context.getString(R.string.bonus_tab_second));
            indicator.setTitleSize(18);
            indicator.setTextColors(ContextCompat.getColor(context, R.color.bonus_tab_text_selected), ContextCompat.getColor(context, R.color.bonus_tab_text_normal));
            indicator.setIndicatorWidth(Util.dpToPx2(10));
            indicator.setIndicatorBg(R.drawable.bonus_indicator_bg);
            indicator.setTabClickCallBack(this::selectPage);
            indicator.setVisibility(View.VISIBLE);

            layout = rootView.findViewById(R.id.bonus_content);
            viewPager = rootView.findViewById(R.id.bonus_view_pager);
            viewPager.setPageEnabled(true);
            // Swipe offsets drive the indicator bar's position, and a settled page selects the
            // matching tab.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    if (indicator != null) {
                        indicator.onScrolled(i, v, i1);
                    }

                }

                @Override
                public void onPageSelected(int i) {
                    if (indicator != null) {
                        indicator.selectTab(i);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            pageAdapter = new MyPageAdapter();

            viewPager.setAdapter(pageAdapter);
        }
        // Sizing runs on every call, so a change to compact takes effect when the cached view is
        // reused.
        ViewGroup.LayoutParams params = compact ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx2(280)) :
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx2(510));

        layout.setLayoutParams(params);
        // Each show starts on the first tab; selecting tab 0 directly also covers a pager already
        // on page 0, where no page-change callback fires.
        viewPager.setCurrentItem(0);
        if (indicator != null) {
            indicator.selectTab(0);
        }
        return rootView;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public void release() {

    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }




    /**
     * Each page view is its own key object, so isViewFromObject compares identity and
     * instantiateItem returns the view it added.
     */
    class MyPageAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Detaches the page view the pager gave up, so the same view can be added again when
            // the pager returns to that position.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }
}
