/*
 * Hosts a `CenterBarIndicator` above a pager of child fragments held in one shared list. On the
 * first activity creation it registers for `HttpMessageDump` messages and adds a `WebViewFragment`
 * page. It then sets up the pager, titles, theme background and colours. Selecting page 0 gives a
 * white bar with the theme tab colours, while any other page gives a dark bar with play-tab
 * colours. An `AppMsgParser` with mode -40 runs `setupViews(true)`, which refreshes only the
 * titles, the possible page insertion and the click callback. The registration is removed in
 * `onDestroy`, and the root view is reused as in the other fragments.
 */
package com.galmeto.meshow.main.playtogether;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.basic.util.KKCollection;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class CenterFragment extends Fragment implements IHttpCallback<Parser> {

    private View rootView;
    private CenterBarIndicator indicator;
    private PageEnabledViewPager viewPager;
    private PageAdapter pageAdapter;
    private boolean isReuse;
    private String httpDumpHandle;
    /**
     * `PageAdapter` reads its count and items from this outer list, so any change to it shows up
     * in the pager only after `notifyDataSetChanged`.
     */
    private List<Fragment> fragments;

    /**
     * Scrolling moves the indicator by the pager's offsets, and a settled page runs `selectPage`
     * with `isFromUser` set to true.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            indicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * `isFromUser` is only logged. The tab is selected first, and then the background and colours
     * are picked by position.
     */
    private void selectPage(int position, boolean isFromUser) {
        Log.logDoTaskMsgIn("CenterFragment", "pageSelected position = " + position + " ** isFromUser = " + isFromUser);
        indicator.selectTab(position);
        refreshPage(position);
        if (position == 0) {
            indicator.setBackground(ContextCompat.getDrawable(getContext(), R.color.kk_white));
            applyTabColors();
        } else {
            indicator.setBackground(ContextCompat.getDrawable(getContext(), R.color.kk_18033E));
            // Play tab in the first colour, activity tab in the second.
            indicator.setPlayTextColors(ContextCompat.getColor(getContext(), R.color.kk_white),
                    ContextCompat.getColor(getContext(), R.color.kk_66ffffff));
        }
    }

    /**
     * With `false`, this finds the views and creates the adapter and listener, then applies the
     * theme and selects page 0. With `true`, called from `onResult`, these steps are skipped and
     * the existing views are reused.
     */
    private void setupViews(boolean activityUrlChanged) {
        if (!activityUrlChanged) {
            indicator = rootView.findViewById(R.id.cbi_bar);
            viewPager = rootView.findViewById(R.id.pevp_view);
            pageAdapter = new PageAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pageAdapter);
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
        if (!TextUtils.isEmpty(MeshowSetting.getInstance().getConfigMiddleTitle())) {
            indicator.setTitles(MeshowSetting.getInstance().getConfigMiddleTitle(), Util.getStringRes(R.string.kk_ktv));
            // A page is inserted at 0 only when the list is empty. `initPages` has already added
            // one, so after the first setup this adds nothing.
            if (pageAdapter.getCount() < 1) {
                fragments.add(0, new WebViewFragment());
                pageAdapter.setFragments(fragments);
            }
        } else {
            // With no configured title, a fixed middle URL is written into settings and a fixed
            // title is shown.
            MeshowSetting.getInstance().setConfigMiddleUrl("https://www.live.example/activity2_/play_2303_m");
            indicator.setTitles("荣誉榜",
                    Util.getStringRes(R.string.kk_ktv));
        }

        // Setting the current item fires `onPageSelected`, which runs `selectPage`. A click on
        // position 0 also posts an action event with fixed parameters.
        indicator.setTabClickCallBack(new BaseBarIndicator.ITabClickCallBack() {
            @Override
            public void onTabClick(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                    if (position == 0) {
                        MeshowUtilActionEvent.postParamList("648", "99");
                    }
                }
            }
        });
        if (!activityUrlChanged) {
            // Theme 1 and theme 2 get their own backgrounds, and any other value gets the default
            // one.
            switch (MeshowSetting.getInstance().getConfigTheme()) {
                case 1:
                    indicator.setBackground(ResourceUtil.getDrawableByName("kk_theme_bg_1"));
                    break;
                case 2:
                    indicator.setBackground(ResourceUtil.getDrawableByName("kk_theme_bg_2"));
                    break;
                default:
                    indicator.setBackground(ResourceUtil.getDrawableByName("kk_theme_bg_0"));
                    break;
            }
            applyTabColors();
            // `selectPage(0, false)` then sets the page-0 background and colours on top of the
            // theme background.
            selectPage(0, false);
            viewPager.setCurrentItem(0);
        }
    }

    private void refreshPage(int index) {
        rootView.post(() -> {
        });
    }

    /**
     * 初始化主页面
     */
    private void initPages() {
        Log.logDoTaskMsgIn("CenterFragment", "initPages");
        // The list is created lazily with room for two. Each call appends another
        // `WebViewFragment`.
        if (fragments == null) {
            fragments = new ArrayList<>(2);
        }
        fragments.add(new WebViewFragment());
    }

    /**
     * `getItemPosition` returning `POSITION_NONE` makes every `notifyDataSetChanged` drop and
     * rebuild all pages, so an insertion at index 0 shifts pages correctly.
     */
    class PageAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        /**
         * Constructor
         *
         * @param fm FragmentManager
         */
        public PageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return CenterFragment.this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return CenterFragment.this.fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * Each theme passes a selected and an unselected colour. `setTextColors` paints both tabs
     * unselected now and keeps the selected colour for later.
     */
    private void applyTabColors() {
        switch (MeshowSetting.getInstance().getConfigTheme()) {
            case 1: {
                indicator.setTextColors(ContextCompat.getColor(getContext(), R.color.kk_DFAC77),
                        ContextCompat.getColor(getContext(), R.color.kk_ffffff));
                break;
            }
            case 2: {
                indicator.setTextColors(ContextCompat.getColor(getContext(), R.color.kk_FFF081),
                        ContextCompat.getColor(getContext(), R.color.kk_ffffff));
                break;
            }
            default: {
                indicator.setTextColors(ContextCompat.getColor(getContext(), R.color.kk_ff6bb2),
                        ContextCompat.getColor(getContext(), R.color.kk_333333));
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipping on reuse avoids a second callback registration and a second page in the list.
        if (isReuse) return;
        // The returned handle is the key needed to unregister in `onDestroy`.
        httpDumpHandle = HttpMessageDump.getInstance().addCallback(this);
        initPages();
        setupViews(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            isReuse = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.kk_fragment_center, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handle is cleared after unregistering, so a repeated call does nothing.
        if (null != httpDumpHandle) {
            HttpMessageDump.getInstance().unregister(httpDumpHandle);
            httpDumpHandle = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every child page is told of the hidden change. When shown again, the current page is
        // refreshed.
        KKCollection.forEach(fragments, fragment -> fragment.onHiddenChanged(hidden));
        if (!hidden && viewPager != null) {
            refreshPage(viewPager.getCurrentItem());
        }
    }

    /**
     * 收到消息的回调
     */
    @Override
    public void onResult(Parser obj) throws Exception {

        if (obj != null && obj instanceof AppMsgParser) {
            // Only mode -40 reacts, and it reruns the partial setup with `true`.
            if (((AppMsgParser) obj).getMode() == -40) {
                setupViews(true);
            }
        }
    }
}
