/*
 * Builds a full-screen room popup that lists orders in swipeable pages, with the page set chosen
 * by listType: 2 builds five seller pages, 3 builds four distribution pages, and any other value
 * builds five buyer pages. Construction starts a profile request, and its reply stores roleType
 * and pushes it into whichever pages exist. The first getView call builds the pages and then the
 * view; later calls only push roleType again, and clearPages or release drop both so the next
 * getView rebuilds them. Tab clicks only move the ViewPager, and its page-change listener
 * refreshes the chosen page, toggles page visibility and syncs the indicator. When a page reports
 * changed data, every other page is marked as not loaded.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.bangim.app.common.view.OnUICallback;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.BaseBarIndicator;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetEBusinessUserProfileReq;
import com.galmeto.meshow.room.widget.AllOrderBarIindicator;
import com.galmeto.meshow.room.widget.DistributeOrderBarIindicator;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.struct.EBusinessUserProfile;

import java.util.ArrayList;
import java.util.List;

public class MyOrderPopable implements RoomPopable {
    /**
     * The code also uses 3, for the distribution page set. Any value other than 2 or 3 gets the
     * buyer pages, title and help link.
     */
    private int listType = 1; // 普通用户1，商家2
    /**
     * Only used to choose the starting page through getDefaultPageIndex, and only when listType is
     * 1 or 2.
     */
    private int userRole = 2; // 区分用户端 1待支付 2待发货 3待收货 5退货
    private List<IPage> pages;
    private BaseBarIndicator barIndicator;
    private View rootView;
    private PageEnabledViewPager viewPager;
    private Context context;
    private ImageView tipImage;
    private OrderAllPage orderAllPage;
    private OrderWaitPaidPage orderWaitPaidPage;
    private OrderWaitDeliverPage orderWaitDeliverPage;
    private OrderWaitReceivePage orderWaitReceivePage;
    private OrderReturningPage orderReturningPage;
    private BuyerOrderAllPage buyerOrderAllPage;
    private BuyerOrderWaitPaidPage buyerOrderWaitPaidPage;
    private BuyerOrderWaitDeliverPage buyerOrderWaitDeliverPage;
    private BuyerOrderWaitReceivePage buyerOrderWaitReceivePage;
    private BuyerOrderReturningPage buyerOrderReturningPage;
    private DistributeOrderAllPage distributeOrderAllPage;
    private DistributeUnderWayPage distributeUnderWayPage;
    private BusinessUnderWayPage businessUnderWayPage;
    private DistributeSettledPage distributeSettledPage;
    private OnUICallback uiCallback;
    /**
     * Passed unchanged to every page through setBusiness when the pages are built.
     */
    private boolean isBusiness = true;
    /**
     * Stays 0 until a successful profile reply arrives. It is then forwarded to pages by
     * refreshPageCounts.
     */
    private int roleType;
    private DistributeExpiredPage distributeExpiredPage;
    private BusinessOrderCompletePage businessOrderCompletePage;
    private BusinessOrderClosePage businessOrderClosePage;

    /**
     * The profile request goes out here, before any view exists. Its reply can therefore arrive
     * before or after the first getView.
     */
    public MyOrderPopable(Context context, int type, int userRole, boolean isBusiness) {
        this.context = context;
        this.listType = type;
        this.userRole = userRole;
        this.isBusiness = isBusiness;
        loadProfile();
    }

    private void loadProfile() {
        HttpTaskManager.getInstance().submit(new GetEBusinessUserProfileReq(context,
                CommonSetting.getInstance().getUserId(), this::onProfileLoaded));
    }

    /**
     * On failure or a null value, roleType keeps its old value and no page is touched.
     */
    private void onProfileLoaded(ObjectValueParser<EBusinessUserProfile> objectValueParser) throws Exception {
        if (objectValueParser.isSuccess() && objectValueParser.getValue() != null) {
            roleType = objectValueParser.getValue().roleType;
            refreshPageCounts();
        }
    }

    /**
     * Opens the buyer help page in a web view and then records a page event under the same "637"
     * code that getTag returns. It is wired up only in the buyer layout.
     */
    private void openOrderHelp(View view) {
        WebViewBuilder builder =new WebViewBuilder().setContext(context)
        .setUrl(MeshowServerConfig.ORDER_HELP_BUYER.getUrl())
        .setTitle(context.getString(R.string.order_help));
        builder.open();

        MeshowUtilActionEvent.insertNormalPage(context,
                "637",
                "63701");
    }

    /**
     * The popup does not dismiss itself here. Closing is left entirely to uiCallback, so nothing
     * happens if no callback was set.
     */
    private void onCloseClicked(View view) {
        if (uiCallback != null) {
            uiCallback.onUiUpdate();
        }
    }

    /**
     * Requires initPages to have run first, because the adapter and selectPage both read pages.
     * The inflate must also come first, since every lookup below goes through rootView.
     */
    private View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_my_order, null);

        ((ImageView) findViewById(R.id.btn_close)).setOnClickListener(this::onCloseClicked);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvHelp = (TextView) findViewById(R.id.tv_help);
        if (listType == 2) {
            tvTitle.setText(context.getString(R.string.seller_order));
            tvHelp.setVisibility(View.GONE);
        }else if (listType == 3) {
            tvTitle.setText(context.getString(R.string.distribute_order));
            tvHelp.setVisibility(View.GONE);
        } else {
            tvTitle.setText(context.getString(R.string.my_order));
            tvHelp.setText(context.getString(R.string.order_help));
            tvHelp.setOnClickListener(this::openOrderHelp);
            tvHelp.setVisibility(View.VISIBLE);
        }


        // Each branch hides the indicators it does not use and keeps one in barIndicator. That
        // field must hold the visible one, because selectPage and the scroll listener drive it.
        viewPager = (PageEnabledViewPager) findViewById(R.id.view_pager);
        if (listType == 3) {
            findViewById(R.id.bar_indicator).setVisibility(View.GONE);
            barIndicator = (DistributeOrderBarIindicator) findViewById(R.id.distribute_bar_indicator);
            barIndicator.setVisibility(View.VISIBLE);
            ((DistributeOrderBarIindicator) barIndicator).setTabClickCallBack(pos -> {
                switchPage(pos);
            });
        } else if (listType == 2) {
            findViewById(R.id.bar_indicator).setVisibility(View.GONE);
            findViewById(R.id.distribute_bar_indicator).setVisibility(View.GONE);
            barIndicator = (AllOrderBarIindicator) findViewById(R.id.all_order_bar_indicator);
            findViewById(R.id.all_order_bar_layout).setVisibility(View.VISIBLE);
            barIndicator.setVisibility(View.VISIBLE);
            ((AllOrderBarIindicator) barIndicator).setTabClickCallBack(pos -> {
                    switchPageByIndex(pos);
            });
        } else {
            findViewById(R.id.bar_indicator).setVisibility(View.GONE);
            findViewById(R.id.distribute_bar_indicator).setVisibility(View.GONE);
            barIndicator = (AllOrderBarIindicator) findViewById(R.id.all_order_bar_indicator);
            findViewById(R.id.all_order_bar_layout).setVisibility(View.VISIBLE);
            barIndicator.setVisibility(View.VISIBLE);
            ((AllOrderBarIindicator) barIndicator).setTabClickCallBack(pos -> {
                switchPageByTab(pos);
            });
        }
        tipImage = (ImageView) findViewById(R.id.iv_tip);

        // The adapter is set before the explicit selection so that setCurrentItem has pages to
        // move to. The explicit call refreshes and shows the starting page even when the pager
        // stays on item 0.
        viewPager.setAdapter(new MainViewPageAdapter(pages));
        viewPager.addOnPageChangeListener(pageChangeListener);
        // For example, a seller list opened with userRole 5 starts on index 4, the returning page.
        // The distribution list always starts on index 0.
        if (listType == 1 || listType == 2) {
            selectPage(getDefaultPageIndex(), false);
        } else {
            selectPage(0, false);
        }

        return rootView;
    }

    /**
     * Searches only inside the inflated popup. Before createView inflates it, every lookup returns
     * null.
     */
    private View findViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    /**
     * Maps the order status to a tab position in pages: 1, 2 and 3 map to themselves, 5 maps to 4,
     * and any other value, such as 4, maps to 0.
     */
    private int getDefaultPageIndex() {
        // 默认选中的page
        switch (userRole) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 5:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Only the chosen page is refreshed. Then each non-null page is told whether it is now
     * visible, along with where the change came from, and finally the indicator and pager are
     * moved to the same position. The position must be within the size of pages.
     */
    private void selectPage(int position, boolean fromBarTab) {
        IPage iPage = pages.get(position);
        if (iPage != null) {
            iPage.refresh();
        }

        for (int i = 0; i < pages.size(); i++) {
            iPage = pages.get(i);
            if (iPage != null) {
                if (position == i) {
                    iPage.setPageVisible(true, fromBarTab);
                } else {
                    iPage.setPageVisible(false, fromBarTab);
                }
            }
        }
        if (barIndicator != null) {
            barIndicator.selectTab(position);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Each IPage owns one View, and the pager uses that View as the item key. That is why
     * isViewFromObject compares identity, and why destroyItem removes the page's own view rather
     * than the object it is given.
     */
    static class MainViewPageAdapter extends PagerAdapter {
        private List<IPage> pages;

        public MainViewPageAdapter(List<IPage> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = pages.get(position).getView();
            container.removeView(view);
        }
    }

    /**
     * The order of pages.add is the tab order. getDefaultPageIndex, the indicator positions and
     * the data-change helpers all rely on these indexes. The seller and buyer sets each hold five
     * pages and the distribution set holds four.
     */
    private void initPages() {
        if (listType == 2) {
            pages = new ArrayList<>(5);
            orderAllPage = new OrderAllPage(context);
            orderAllPage.setBusiness(isBusiness);
            orderAllPage.setOnDataChangeCallback(() -> selectOrderAllTab());
            orderWaitPaidPage = new OrderWaitPaidPage(context);
            orderWaitPaidPage.setBusiness(isBusiness);
            orderWaitPaidPage.setOnDataChangeCallback(() -> selectWaitPaidTab());
            orderWaitDeliverPage = new OrderWaitDeliverPage(context);
            orderWaitDeliverPage.setBusiness(isBusiness);
            orderWaitDeliverPage.setOnDataChangeCallback(() -> selectDeliverTab());
            orderWaitReceivePage = new OrderWaitReceivePage(context);
            orderWaitReceivePage.setBusiness(isBusiness);
            orderWaitReceivePage.setOnDataChangeCallback(() -> selectUnderWayTab());
            orderReturningPage = new OrderReturningPage(context);
            orderReturningPage.setBusiness(isBusiness);
            orderReturningPage.setOnDataChangeCallback(() -> selectOrderReturningTab());
            pages.add(orderAllPage);
            pages.add(orderWaitPaidPage);
            pages.add(orderWaitDeliverPage);
            pages.add(orderWaitReceivePage);
            pages.add(orderReturningPage);
        } else if (listType == 3) {
            pages = new ArrayList<>(4);
            distributeOrderAllPage = new DistributeOrderAllPage(context);
            distributeOrderAllPage.setBusiness(isBusiness);
            distributeOrderAllPage.setOnDataChangeCallback(() -> selectDistributeAllTab());
            distributeUnderWayPage = new DistributeUnderWayPage(context);
            distributeUnderWayPage.setBusiness(isBusiness);
            distributeUnderWayPage.setOnDataChangeCallback(() -> selectDistributeUnderWayTab());
            distributeSettledPage = new DistributeSettledPage(context);
            distributeSettledPage.setBusiness(isBusiness);
            distributeSettledPage.setOnDataChangeCallback(() -> selectSettledTab());
            distributeExpiredPage = new DistributeExpiredPage(context);
            distributeExpiredPage.setBusiness(isBusiness);
            distributeExpiredPage.setOnDataChangeCallback(() -> this.selectDistributeSettledTab());
            pages.add(distributeOrderAllPage);
            pages.add(distributeUnderWayPage);
            pages.add(distributeSettledPage);
            pages.add(distributeExpiredPage);
        } else {
            pages = new ArrayList<>(5);
            buyerOrderAllPage = new BuyerOrderAllPage(context, 0);
            buyerOrderAllPage.setBusiness(isBusiness);
            buyerOrderAllPage.setOnDataChangeCallback(() -> selectBuyerAllTab());
            buyerOrderWaitPaidPage = new BuyerOrderWaitPaidPage(context);
            buyerOrderWaitPaidPage.setBusiness(isBusiness);
            buyerOrderWaitPaidPage.setOnDataChangeCallback(() -> selectWaitReceiveTab());
            buyerOrderWaitDeliverPage = new BuyerOrderWaitDeliverPage(context);
            buyerOrderWaitDeliverPage.setBusiness(isBusiness);
            buyerOrderWaitDeliverPage.setOnDataChangeCallback(() -> selectBuyerDeliverTab());
            buyerOrderWaitReceivePage = new BuyerOrderWaitReceivePage(context);
            buyerOrderWaitReceivePage.setBusiness(isBusiness);
            buyerOrderWaitReceivePage.setOnDataChangeCallback(() -> selectBuyerReceiveTab());
            buyerOrderReturningPage = new BuyerOrderReturningPage(context);
            buyerOrderReturningPage.setBusiness(isBusiness);
            buyerOrderReturningPage.setOnDataChangeCallback(() -> selectReturningTab());
            pages.add(buyerOrderAllPage);
            pages.add(buyerOrderWaitPaidPage);
            pages.add(buyerOrderWaitDeliverPage);
            pages.add(buyerOrderWaitReceivePage);
            pages.add(buyerOrderReturningPage);
        }
    }

    /**
     * Each data-change helper passes its page's own position in pages. For example, the seller and
     * buyer wait-paid pages both sit at index 1, and the distribution expired page sits at index
     * 3. The page that changed stays loaded and the others are marked stale.
     */
    private void selectWaitPaidTab() {
        selectTab(1);
    }

    private void selectWaitReceiveTab() {
        selectTab(1);
    }

    private void selectDeliverTab() {
        selectTab(2);
    }

    private void selectBuyerDeliverTab() {
        selectTab(2);
    }

    private void selectBuyerReceiveTab() {
        selectTab(3);
    }

    private void selectReturningTab() {
        selectTab(4);
    }

    private void selectOrderReturningTab() {
        selectTab(4);
    }

    private void selectOrderAllTab() {
        selectTab(0);
    }

    private void selectDistributeAllTab() {
        selectTab(0);
    }

    private void selectDistributeUnderWayTab() {
        selectTab(1);
    }

    private void selectDistributeSettledTab() {
        selectTab(3);
    }

    private void selectBuyerAllTab() {
        selectTab(0);
    }

    private void selectUnderWayTab() {
        selectTab(3);
    }

    private void selectSettledTab() {
        selectTab(2);
    }

    // 除 exceptIndex 外的页面都标记为未加载
    private void selectTab(int exceptIndex) {
        IPage iPage;
        // With five pages and exceptIndex 2, pages 0, 1, 3 and 4 get setLoaded(false). Page 2 is
        // left as it was.
        for (int i = 0; i < pages.size(); i++) {
            if (i != exceptIndex) {
                iPage = pages.get(i);
                iPage.setLoaded(false);
            }
        }
    }

    /**
     * The three switch methods behave identically. Each only moves the pager when one exists, and
     * selection is left to onPageSelected.
     */
    private void switchPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    private void switchPageByTab(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    private void switchPageByIndex(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Null checks are needed because only one listType's pages are ever built, and none exist
     * before initPages. The first getView does not call this, so a profile reply that arrives
     * earlier reaches the pages only on a later getView.
     */
    private void refreshPageCounts() {
        if (businessUnderWayPage != null) {
            businessUnderWayPage.setTabIndex(roleType);
        }
        if (businessOrderCompletePage != null) {
            businessOrderCompletePage.setStatus(roleType);
        }
        if (businessOrderClosePage != null) {
            businessOrderClosePage.setStatus(roleType);
        }
        if (distributeOrderAllPage != null) {
            distributeOrderAllPage.setStatus(roleType);
        }
        if (distributeUnderWayPage != null) {
            distributeUnderWayPage.setStatus(roleType);
        }
        if (distributeSettledPage != null) {
            distributeSettledPage.setStatus(roleType);
        }
        if (distributeExpiredPage != null) {
            distributeExpiredPage.setStatus(roleType);
        }
        if (buyerOrderAllPage != null) {
            buyerOrderAllPage.setStatus(roleType);
        }
    }

    // ViewPager的滑动监听
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (barIndicator != null) {
                barIndicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
            }
        }

        // Passes true for every pager selection, swipes included, and not only for tab clicks.
        @Override
        public void onPageSelected(int position) {
           selectPage(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * Hands the result to every page and lets each decide whether the request is its own. This
     * does nothing before the pages are built or after clearPages.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (pages != null && pages.size() > 0) {
            for (IPage iPage : pages) {
                if (iPage != null) {
                    iPage.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * The first call builds the pages and then the view. Later calls reuse the same view and only
     * push the current roleType again.
     */
    @Override
    public View getView() {
        if (rootView == null) {
            initPages();
            return createView();
        } else {
            refreshPageCounts();
            return rootView;
        }
    }

    /**
     * The decision is left entirely to PopUtils for this popup.
     */
    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        // Uses the same code that openOrderHelp sends with its page event.
        return "637";
    }

    @Override
    public int getAnimStyle() {
        return R.style.order_pop_anim;
    }

    @Override
    public int getWidth() {
        // The width and height both fill the parent, so the popup covers the whole window.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    /**
     * Each page gets onActivityResumed before the list is dropped. Nulling rootView makes the next
     * getView rebuild both the pages and the view. If pages is empty, the list is kept but
     * rootView is still cleared.
     */
    public void clearPages() {
        if (pages != null && pages.size() > 0) {
            for (IPage iPage : pages) {
                if (iPage != null) {
                    iPage.onActivityResumed();
                }
            }
            pages.clear();
            pages = null;
        }

        rootView = null;
    }

    /**
     * uiCallback is notified first, as when the close button is pressed, and then the pages and
     * view are cleared.
     */
    @Override
    public void release() {
        if (uiCallback != null) {
            uiCallback.onUiUpdate();
        }
        clearPages();
    }

    /**
     * The callback is optional. Both the close button and release check it for null before calling
     * it.
     */
    public void setUICallback(OnUICallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public boolean isShowing2() {
        // Always reports not showing, whatever the popup's actual state.
        return false;
    }
}
