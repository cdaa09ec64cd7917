/*
 * Hosts a two-tab commodity screen: a manage page and a list page held in one pager adapter and
 * switched through the tab indicator. onCreate reads the role type from the intent, builds both
 * pages in initViews, then submits a whitelist request whose answer is stored in MeshowSetting.
 * Every page selection goes through updatePageSelection, which refreshes the chosen page, sets
 * each page's visibility and shows or hides the search button. When either page reports a change,
 * the other page is reloaded through pausePagesExcept. Activity results either reload every page
 * and open the order screen, for request 100, or are passed on to each page.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChatWhiteList;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.order.MyOrderActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.struct.EBusinessUserProfile;

/**
 * 商品管理
 */
public class CommodityManageActivity extends BaseActivity {
    private static final String TAG = CommodityManageActivity.class.getSimpleName();
    private PageEnabledViewPager viewPager;

    private int roleType;
    private EBusinessUserProfile userProfile;

    private CommonBarIndicator tabIndicator;
    private CommodityPagerAdapter pagerAdapter;
    private CommodityManagePage managePage;
    private CommodityListPage listPage;
    private View batchActionView;

    // 页面切换监听
    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    tabIndicator.onScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    updatePageSelection(position, true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };

    private void pausePagesExceptFirst() {
        pausePagesExcept(0);
    }

    /**
     * 重新加载除指定下标外的所有页面
     *
     * @param position 不需要重新加载的页面下标
     */
    private void pausePagesExcept(int position) {
        // Calls loadPage on each non-null page whose index differs from position; an out-of-range
        // position returns without touching any page. With the two pages here, pausePagesExcept(0)
        // reloads only the list page and pausePagesExcept(1) reloads only the manage page.
        if (null == pagerAdapter || position >= pagerAdapter.getCount()) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (i != position) {
                IPage page = pagerAdapter.getPage(i);
                if (null != page) {
                    page.loadPage();
                }
            }
        }
    }

    private void selectPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Asks for the current user's whitelist state and stores parser.isWhitelisted() as the pending
     * flag in MeshowSetting; nothing in this class waits for or reads that answer.
     */
    private void loadChatWhiteList() {
        HttpTaskManager.getInstance().submit(
                new GetChatWhiteList(this,
                        CommonSetting.getInstance().getUserId(), 22, (parser) -> {
                    MeshowSetting.getInstance().setPendingFlag(parser.isWhitelisted());
                }));
    }

    private void pausePagesExceptSecond() {
        pausePagesExcept(1);
    }

    private void goFinish() {
        finish();
    }

    /**
     * Must run after roleType is set in onCreate, since the manage page constructor, the list page
     * overrides and the right-button branch below all read it.
     */
    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackClick(v));
        batchActionView = findViewById(R.id.search_btn);
        batchActionView.setOnClickListener(v -> onSearchClick(v));

        tabIndicator = findViewById(R.id.tab_indicator);
        String tabOne = getString(R.string.commodity_manage_tab);
        String tabTwo = getString(R.string.commodity_list_tab);
        tabIndicator.setTitles(tabOne, tabTwo);
        tabIndicator.setIndicatorBg(R.drawable.commodity_indicator_bg);

        viewPager = findViewById(R.id.view_pager);
        // Tab clicks reach the pager through selectPage, and setCurrentItem in turn fires
        // onPageSelected on the listener registered below.
        viewPager.setPageEnabled(false);
        pagerAdapter = new CommodityPagerAdapter();
        managePage = new CommodityManagePage(this, roleType);
        // When the manage page reports a change, every other page, here the list page, is
        // reloaded.
        managePage.setPageListener(() -> {
            pausePagesExceptFirst();
        });
        pagerAdapter.addPage(managePage);
        // The list page reports the logged-in user as anchor and the activity's roleType as page
        // type, but a fixed role type of 1 whatever the activity's role is.
        listPage = new CommodityListPage(this) {
            @Override
            protected long getAnchorId() {
                return CommonSetting.getInstance().getUserId();
            }

            @Override
            protected int getPageType() {
                return roleType;
            }

            @Override
            protected int getRoleType() {
                return 1;
            }
        };
        listPage.setPageListener(() -> {
            pausePagesExceptSecond();
        });
        pagerAdapter.addPage(listPage);
        // The adapter is attached only after both pages are added, so the pager sees two pages
        // from its first query.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabIndicator.setTabClickCallBack(position -> {
            selectPage(position);
        });
        // Initial selection of page 0 without a toast: refreshes the manage page, marks the list
        // page hidden and hides the search button.
        updatePageSelection(0, false);

        // 角色类型 1、3、4 隐藏右侧按钮，5、2 显示
        if (roleType == 1
                || roleType == 3
                || roleType == 4
        ) {
            // A role outside 1 to 5 matches no branch and leaves the indicator's right side in its
            // default state.
            tabIndicator.setRightVisibility(View.GONE);
        } else if (roleType == 5) {
            tabIndicator.setRightVisibility(View.VISIBLE);
        } else if (roleType == 2) {
            tabIndicator.setRightVisibility(View.VISIBLE);
        }
    }

    private void onSearchClick(View view) {
        Intent intent = new Intent(this, CommoditySearchActivity.class);
        startActivity(intent);
        MeshowUtilActionEvent.postSimple("647", "64702");
    }

    private void updatePageSelection(int position, boolean showToast) {
        // Ignores a null adapter, a null page list or an index outside it. Otherwise refresh()
        // runs only on the selected page, while setPageVisible goes to every non-null page, true
        // for the selected one and false for the rest. The search button shows only on index 1,
        // the list page.
        if (null == pagerAdapter || position < 0
                || null == pagerAdapter.getPages()
                || position >= pagerAdapter.getPages().size()) {
            return;
        }
        IPage page = pagerAdapter.getPages().get(position);
        if (null != page) {
            page.refresh();
        }
        for (int i = 0; i < pagerAdapter.getPages().size(); i++) {
            IPage iPage = pagerAdapter.getPages().get(i);
            if (null != iPage) {
                if (position == i) {
                    iPage.setPageVisible(true, showToast);
                } else {
                    iPage.setPageVisible(false, showToast);
                }
            }
        }
        tabIndicator.selectTab(position);
        batchActionView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    private void onBackClick(View v) {
        ((BaseActivityCallback) callback).backPressed.set(true);
        onBackPressed();
        goFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 100 reloads every page. Looping pausePagesExcept over each
        // index reloads each page once per other page, so with two pages each loads once. The
        // order screen then opens with key_type 1. Any other result is handed to each non-null
        // page.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (null != pagerAdapter) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    pausePagesExcept(i);
                }
            }
            Intent intent = new Intent(this, MyOrderActivity.class);
            intent.putExtra("key_type", 1);
            startActivity(intent);
        } else {
            if (null != pagerAdapter && pagerAdapter.getCount() > 0) {
                for (IPage page : pagerAdapter.getPages()) {
                    if (null != page) {
                        page.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_manage);

        Intent intent = getIntent();
        // Role type stays 1 when there is no intent or no user profile extra.
        roleType = 1;
        if (intent != null) {
            userProfile = (EBusinessUserProfile) intent.getSerializableExtra("key_e_business_user");
            if (userProfile != null) {
                roleType = userProfile.roleType;
            }
        }
        initViews();
        loadChatWhiteList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // managePage and listPage are both created in initViews, so this one null check stands for
        // both.
        if (null != managePage) {
            managePage.release();
            listPage.release();
        }
    }

    @Override
    protected void onResume() {
        // The page id is assigned before super.onResume so it is already set while the base class
        // runs its resume work.
        BaseActivityCallback.pageId = "647";
        super.onResume();
    }
}
