/*
 * Builds a lazily created ranking screen for one rank type. It holds a bar indicator over a pager
 * of three PlayRankPage lists, plus a shared bar that shows the viewer's own rank. Nothing is
 * built until setPageVisible(true) runs while there are no pages; it then calls initPages and then
 * initViews, while getView may be called earlier and only inflates the root. Swipes and tab taps
 * both go through selectPage, which loads the chosen list, toggles each list's visibility and
 * moves the indicator. Each list reports the viewer's rank back through a listener, and
 * updateMyRank writes it into the shared bar.
 */
package com.galmeto.meshow.main.playtogether.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.struct.PlayRankBean;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.util.widget.RankBarIndicator;

import java.util.ArrayList;
import java.util.List;

public class PlayAllRankPage {

    private TextView contributionText, propertyText;
    private PageEnabledViewPager contentPager;
    private RelativeLayout myRankLayout;
    private CircleImageView portraitView;
    private TextView rankText, nicknameText;
    private Context context;
    /**
     * Rank type given to the constructor; it is copied into rankType and passed to each list only
     * when the pages are built.
     */
    private int initialType;
    private List<PlayRankPage> pages;
    private View rootView;
    private RankBarIndicator rankIndicator;
    /**
     * The three lists are kept in pager order. currentPage is the one last chosen by selectPage
     * and is the one that receives the pause and resume calls.
     */
    private PlayRankPage secondRankPage, firstRankPage, thirdRankPage, currentPage;
    /**
     * A value of 1 shows the score as contribution text and reveals the my-rank bar; any other
     * value shows the score as property text.
     */
    private int rankType;

    public PlayAllRankPage(Context context, int type) {
        this.context = context;
        this.initialType = type;
    }

    /**
     * Makes the list at position current. It loads that list, which does nothing once the list has
     * loaded, then shows it and hides the others through setPageSelected, and finally moves the
     * indicator. Only the last position gets a delayed request: with three pages, position 2 waits
     * 500 ms while positions 0 and 1 load at once.
     */
    private void selectPage(int position, boolean fromUser) {
        Log.logDoTaskMsgIn("PlayAllRankPage", "pageSelected position = " + position + " ** isFromUser = " + fromUser);
        PlayRankPage rankPage = pages.get(position);
        currentPage = rankPage;
        if (rankPage != null) {
            rankPage.loadData(position == pages.size() - 1);
        }

        for (int i = 0; i < pages.size(); i++) {
            PlayRankPage page = pages.get(i);
            if (page != null) {
                if (position == i) {
                    page.setPageSelected(true, fromUser);
                } else {
                    page.setPageSelected(false, fromUser);
                }
            }
        }

        rankIndicator.selectTab(position);

    }

    /**
     * Swipes drag the indicator along, and a settled page goes through selectPage; tab taps reach
     * the same path through setCurrentItem.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            rankIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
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
     * Must run before initViews, which hands this list to the adapter and sets listeners on the
     * three fields. The lists are built with tab indexes 0, 1 and 3 in that order; PlayRankPage
     * passes the index to its request and treats any index other than 0 or 1 alike when it records
     * events.
     */
    private void initPages(int type) {
        Log.logDoTaskMsgIn("PlayAllRankPage", "initPages");
        rankType = type;
        pages = new ArrayList<PlayRankPage>(3);
        firstRankPage = new PlayRankPage(context, type, 0);
        secondRankPage = new PlayRankPage(context, type, 1);
        thirdRankPage = new PlayRankPage(context, type, 3);
        pages.add(firstRankPage);
        pages.add(secondRankPage);
        pages.add(thirdRankPage);
    }

    /**
     * All three handlers forward to updateMyRank and ignore isShow, so the bar shows whichever
     * list reported last. A list re-sends its cached rank when it is selected, which brings the
     * bar back in step with the visible list.
     */
    private void onFirstPageMyRank(PlayRankBean.RankListBean myRankBean, boolean isShow) {
        updateMyRank(myRankBean);
    }

    private void onSecondPageMyRank(PlayRankBean.RankListBean myRankBean, boolean isShow) {
        updateMyRank(myRankBean);
    }

    private void onThirdPageMyRank(PlayRankBean.RankListBean myRankBean, boolean isShow) {
        updateMyRank(myRankBean);
    }

    /**
     * Does nothing on null and leaves the bar as it was. The score is narrowed to int before it is
     * formatted, and only the text for the current rank type is shown.
     */
    private void updateMyRank(PlayRankBean.RankListBean myRankBean) {
        if (myRankBean == null) {
            return;
        }
        if (rankType == 1) {
            propertyText.setVisibility(View.GONE);
            contributionText.setVisibility(View.VISIBLE);
            contributionText.setText(Util.getStringWithArgs(R.string.rank_score, Util.formatNumberWithCommas((int) myRankBean.getScore())));
        } else {
            propertyText.setVisibility(View.VISIBLE);
            contributionText.setVisibility(View.GONE);
            propertyText.setText(Util.getStringWithArgs(R.string.rank_property, Util.formatNumberWithCommas((int) myRankBean.getScore())));
        }
        // Positions -1 and 0 both mean no rank and show a dash. Values above 99 are capped, so 150
        // shows 99+ while 42 shows 42.
        if (myRankBean.getPosition() == -1 || myRankBean.getPosition() == 0) {
            rankText.setText("-");
        } else if (myRankBean.getPosition() > 99) {
            rankText.setText("99+");
        } else {
            rankText.setText(String.valueOf(myRankBean.getPosition()));
        }

        // Falls back to the stored user nickname when the bean has none; if both are empty, the
        // previous text stays.
        if (!TextUtils.isEmpty(myRankBean.getNickName())) {
            nicknameText.setText(myRankBean.getNickName());
        } else if (!TextUtils.isEmpty(MeshowSetting.getInstance().getNickName())) {
            nicknameText.setText(MeshowSetting.getInstance().getNickName());
        }
        portraitView.setBorderWidth(0);
        // The portrait is requested at a 44 dp square size converted to pixels.
        GlideUtil.loadImageSized(context, Util.dpToPx2(44), Util.dpToPx2(44), myRankBean.getPortrait_path_original(), portraitView);
    }

    /**
     * Shares the caller's page list rather than copying it, which is why release detaches the
     * adapter before clearing the list. Each item is the page's root view itself, so
     * isViewFromObject compares by identity.
     */
    static class AudioPageAdapter extends PagerAdapter {

        private List<PlayRankPage> pages;

        public AudioPageAdapter(List<PlayRankPage> pages) {
            this.pages = pages;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.logDoTaskMsgIn("PlayAllRankPage", "instantiateItem position = " + position);
            // getView inflates the page root if needed but does not set up its list; that happens
            // in loadData when the page is selected.
            View view = pages.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Inflated without a parent, so the root is attached only when the enclosing pager's adapter
     * adds it.
     */
    private void ensureRootView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_view_all_rank, null);
        }
    }

    /**
     * Needs pages from initPages. It reuses a root already inflated through getView, so the view
     * the outer pager holds is the same one wired here.
     */
    private void initViews() {
        Log.logDoTaskMsgIn("PlayAllRankPage", "initViews");
        ensureRootView();
        rankIndicator = rootView.findViewById(R.id.rb_rank);
        rankIndicator.setTabClickCallBack(new BaseBarIndicator.ITabClickCallBack() {
            @Override
            public void onTabClick(int tabIndex) {
                if (contentPager != null) {
                    contentPager.setCurrentItem(tabIndex);
                }
            }
        });
        contentPager = rootView.findViewById(R.id.vp_content);
        contentPager.setOffscreenPageLimit(0);
        contentPager.setAdapter(new AudioPageAdapter(pages));
        // Registered before setCurrentItem, so a selection reported for that jump reaches
        // selectPage.
        contentPager.addOnPageChangeListener(pageChangeListener);
        // Opens on the last list, which is index 2 with three pages.
        contentPager.setCurrentItem(pages.size() - 1);
        myRankLayout = rootView.findViewById(R.id.rl_my_rank);
        rankText = rootView.findViewById(R.id.tv_rank);
        portraitView = rootView.findViewById(R.id.civ_portrait);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        contributionText = rootView.findViewById(R.id.tv_contribution);
        propertyText = rootView.findViewById(R.id.tv_property);

        // Each list calls its listener without a null check when its response arrives, so all
        // three listeners are set here, before any loadData can run.
        thirdRankPage.setMyRankListener((myRankBean, isShow) -> onThirdPageMyRank(myRankBean, isShow));

        firstRankPage.setMyRankListener((myRankBean, isShow) -> onFirstPageMyRank(myRankBean, isShow));

        secondRankPage.setMyRankListener((myRankBean, isShow) -> onSecondPageMyRank(myRankBean, isShow));

    }

    /**
     * Re-applies only the text visibility that updateMyRank sets, without changing any text. It
     * acts only when the root and all its ancestors are shown, so a tab that is off screen in the
     * outer pager is left alone.
     */
    public void refreshRankTextVisibility() {
        if (rootView == null) {
            return;
        }
        if (getView().isShown()) {
            if (rankType == 1) {
                propertyText.setVisibility(View.GONE);
                contributionText.setVisibility(View.VISIBLE);
            } else {
                propertyText.setVisibility(View.VISIBLE);
                contributionText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards to the list last chosen by selectPage; before any selection this does nothing.
     */
    public void pauseImageLoading() {
        if (currentPage != null) {
            currentPage.pauseImageLoading();
        }
    }

    public void resumeImageLoading() {
        if (currentPage != null) {
            currentPage.resumeImageLoading();
        }
    }

    /**
     * The adapter holds this same list, so it is detached from the pager before the list is
     * cleared. With pages null, a later setPageVisible(true) builds everything again.
     */
    public void release() {
        if (pages != null) {
            int count = pages.size();
            for (int i = 0; i < count; i++) {
                // Each list drops its adapter data and context before the pager lets go of the
                // adapter.
                pages.get(i).release();
            }

            if (contentPager != null) {
                contentPager.setAdapter(null);
            }
            pages.clear();
            pages = null;
        }
    }

    /**
     * May be called before setPageVisible; it only inflates the root, which the outer pager adds
     * as this tab's item.
     */
    public View getView() {
        if (rootView == null) {
            ensureRootView();
        }
        return rootView;
    }

    /**
     * Acts only when showing a tab that has no lists yet, meaning the first time or after release.
     * Passing false, or passing true again later, does nothing.
     */
    public void setPageVisible(boolean visible) {
        if (visible && pages == null) {
            initPages(initialType);
            initViews();
            // The my-rank bar is hidden for visitors, and for non-actor users on rank type 0; in
            // that case the pager gets no bottom padding.
            boolean isHideMyRank = !MeshowSetting.getInstance().isActorUser() && rankType == 0;
            if (MeshowSetting.getInstance().isVisitor() || isHideMyRank) {
                myRankLayout.setVisibility(View.GONE);
                contentPager.setPadding(0, 0, 0, 0);
            } else {
                // Leaves 60 dp free at the bottom of the pager while the my-rank bar is kept.
                contentPager.setPadding(0, 0, 0, Util.dpToPx2(60));
                // visible is always true inside this branch, so the root is always made visible
                // here.
                rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    // Only rank type 1 makes the bar visible here; for other types it keeps its
                    // inflated visibility. Each type records a different page event.
                    if (rankType == 1) {
                        myRankLayout.setVisibility(View.VISIBLE);
                        MeshowUtilActionEvent.insertNormalPage(context, "649", "64901");
                    } else {
                        MeshowUtilActionEvent.insertNormalPage(context, "649", "64902");
                    }
                }
            }
        }
    }

}
