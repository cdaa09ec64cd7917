/*
 * Hosts four order-list pages in a swipeable pager under a tab indicator that shows a count for
 * each tab. Tab clicks move the pager, and every page change goes through selectTab, which
 * refreshes the chosen page and toggles the visibility of all pages. Order counts are fetched at
 * start, whenever a page reports changed data, and after an OK activity result; each response
 * updates the indicator and passes the total to tabCallback. The page list order (deliver, paid,
 * receive, returning) must match both the indicator's count order and the tab indices used
 * throughout.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOrderCountReq;
import com.galmeto.meshow.room.struct.OrderCountInfo;
import com.galmeto.meshow.room.struct.OrderCountInfos;
import com.galmeto.meshow.room.widget.BusinessUnderWayIndicator;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class BusinessUnderWayUI extends BasePageUI {
    private BusinessUnderWayIndicator indicator;
    private PageEnabledViewPager pager;

    /**
     * This list is shared with the pager adapter, so its order defines tab indices 0 to 3.
     */
    private List<IPage> pages = new ArrayList<>();

    private OrderWaitDeliverPage waitDeliverPage;
    private OrderWaitPaidPage waitPaidPage;
    private OrderWaitReceivePage waitReceivePage;
    private OrderReturningPage returningPage;

    private boolean pageEnabled = true;
    /**
     * The constructor replaces this default with its argument before the value is ever read.
     */
    private int initialTab = 2;
    private int orderType;

    private Callback1<Integer> tabCallback;

    public BusinessUnderWayUI(Context context, View view, int initTab, boolean canFresh) {
        super(context, view);
        pageEnabled = canFresh;
        initialTab = initTab;
        // initPages must run before initPager, because the adapter wraps this list and the initial
        // selectTab indexes into it.
        initPages();
        initPager();
        requestOrderCounts();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Dropping the callback keeps a late count response from reaching the owner after release.
        tabCallback = null;
    }

    /**
     * Called when a page reports changed data: it refreshes the counts and clears the loaded flag
     * on every other page, leaving the reporting page as it is.
     */
    private void activatePage(int index) {
        requestOrderCounts();
        for (int i = 0; i < pages.size(); i++) {
            if (i != index) {
                pages.get(i).setLoaded(false);
            }
        }
    }

    private void selectItem(int index) {
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * As a field initializer, this listener exists before the constructor body runs, so initPager
     * can register it. Page selection, by swipe or by an indicator tab click through selectItem,
     * ends in selectTab with smooth scrolling.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    static class BusinessUnderWayPageAdapter extends PagerAdapter {
        private List<IPage> pages;

        public BusinessUnderWayPageAdapter(List<IPage> pages) {
            super();
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added; the page objects and their views
            // stay in the list for reuse.
            container.removeView(pages.get(position).getView());
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position).getView();
            // The page's view itself is returned as the item key, which is why isViewFromObject
            // compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    private void selectReturningTab() {
        activatePage(3);
    }

    private void selectWaitPaidTab() {
        activatePage(1);
    }

    private void selectWaitReceiveTab() {
        activatePage(2);
    }

    private void selectWaitDeliverTab() {
        activatePage(0);
    }

    // maps the initial order status to its tab index
    private int getInitialIndex() {
        // Values not listed, such as 2, fall to tab 0; for example, 3 opens tab 2 and 5 opens tab
        // 3.
        switch (initialTab) {
            case 5:
                return 3;
            case 3:
                return 2;
            case 1:
                return 1;
        }
        return 0;
    }

    private void initPager() {
        indicator = (BusinessUnderWayIndicator) findView(R.id.under_way_indicator);

        pager = (PageEnabledViewPager) findView(R.id.under_way_pager);

        indicator.setTabClickCallBack(index -> selectItem(index));

        pager.setAdapter(new BusinessUnderWayPageAdapter(pages));
        pager.addOnPageChangeListener(pageChangeListener);
        int initialIndex = getInitialIndex();
        // Selecting the tab explicitly after setCurrentItem puts the initial page and the
        // indicator in place without a smooth scroll.
        pager.setCurrentItem(initialIndex);
        selectTab(initialIndex, false);
    }

    private void requestOrderCounts() {
        HttpTaskManager.getInstance()
                .submit(new GetOrderCountReq(context, result -> handleOrderCounts(result)));
    }

    private void handleOrderCounts(ObjectValueParser<OrderCountInfos> result) throws Exception {
        if (result.isSuccess()) {
            OrderCountInfos orderCountInfos = result.getValue();
            // A failed response, or one missing saleOrderCount, leaves the indicator counts and
            // the callback untouched.
            if (orderCountInfos != null && orderCountInfos.saleOrderCount != null) {
                OrderCountInfo orderCountInfo = orderCountInfos.saleOrderCount;
                // The argument order follows the page order: deliver, pay, receive, refund.
                indicator
                        .setCounts(orderCountInfo.waitDeliverOrderCount, orderCountInfo.waitPayOrderCount,
                                orderCountInfo.waitReceiveOrderCount, orderCountInfo.refundOrderCount);
                if (tabCallback != null) {
                    tabCallback.invoke(orderCountInfo.getTotal());
                }
            }
        }
    }

    private void initPages() {
        waitDeliverPage = new OrderWaitDeliverPage(context);
        waitDeliverPage.setVisible(pageEnabled);
        // Each page's data-change callback routes to activatePage with that page's own index.
        waitDeliverPage.setOnDataChangeCallback(() -> selectWaitDeliverTab());

        waitPaidPage = new OrderWaitPaidPage(context);
        waitPaidPage.setVisible(pageEnabled);
        waitPaidPage.setOnDataChangeCallback(() -> selectWaitPaidTab());

        waitReceivePage = new OrderWaitReceivePage(context);
        waitReceivePage.setVisible(pageEnabled);
        waitReceivePage.setOnDataChangeCallback(() -> selectWaitReceiveTab());

        returningPage = new OrderReturningPage(context);
        returningPage.setVisible(pageEnabled);
        returningPage.setOnDataChangeCallback(() -> selectReturningTab());
        // Pushes the current orderType into all four pages; setOrderType repeats this whenever the
        // type changes later.
        applyOrderType();

        pages.add(waitDeliverPage);
        pages.add(waitPaidPage);
        pages.add(waitReceivePage);
        pages.add(returningPage);
    }

    private void applyOrderType() {
        // The null checks let this run even before initPages has created the pages.
        if (waitDeliverPage != null) {
            waitDeliverPage.setStatus(orderType);
        }
        if (waitPaidPage != null) {
            waitPaidPage.setStatus(orderType);
        }
        if (waitReceivePage != null) {
            waitReceivePage.setStatus(orderType);
        }
        if (returningPage != null) {
            returningPage.setStatus(orderType);
        }
    }

    private void selectTab(int index, boolean smoothScroll) {
        // Only the chosen page is refreshed; the others are just hidden.
        IPage page = pages.get(index);
        if (page != null) {
            page.refresh();
        }
        for (int i = 0; i < pages.size(); i++) {
            IPage pageItem = pages.get(i);
            if (pageItem == null) {
                continue;
            }
            if (index == i) {
                pageItem.setPageVisible(true, smoothScroll);
            } else {
                pageItem.setPageVisible(false, smoothScroll);
            }
        }
        indicator.selectTab(index);
    }

    public void setTabCallback(Callback1<Integer> tabCallback) {
        this.tabCallback = tabCallback;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
        applyOrderType();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        // Counts are reloaded only on RESULT_OK, but every page receives the result whatever its
        // code.
        if (resultCode == Activity.RESULT_OK) {
            requestOrderCounts();
        }
        if (pages != null) {
            for (IPage page : pages) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
