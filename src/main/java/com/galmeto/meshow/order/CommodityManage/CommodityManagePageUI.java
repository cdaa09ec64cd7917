/*
 * Builds the commodity management screen: a two-page pager of commodity lists with a tab
 * indicator, a shelf switch, an add button and a toolbar. The constructor stores the callback
 * before initViews runs, because the list pages read it for their page type. Swipes and tab clicks
 * both end in selectPage, which refreshes the chosen page and shows only it. Shelf switch changes,
 * list page changes and add results go to the host through the callback. The host answers through
 * onSetShelfStatusResult, refreshTabCount and onActivityResult.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.goldtask.BasePageUI;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.CommodityManageIndicator;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

public class CommodityManagePageUI extends BasePageUI {
    private Button addButton;
    private LinearLayout toolbarLayout;
    private CommodityListPage listPage;
    private CommodityManageIndicator indicator;
    private CommodityPagerAdapter pagerAdapter;
    private PageEnabledViewPager viewPager;
    private SwitchButton shelfSwitch;
    /**
     * May be null: every use below checks it first, and without it the list pages use page type 1.
     */
    private CommodityManagePageUICallback callback;

    /**
     * Implemented by the host: it receives shelf status and commodity changes, and supplies the
     * status value both list pages use as their page type.
     */
    public interface CommodityManagePageUICallback {
        public void onShelfStatusChanged(int status);

        public void onShelfSwitchOn();

        public int getCommodityStatus();

        public void onCommodityChanged();
    }

    public CommodityManagePageUI(Context context, View view, CommodityManagePageUICallback callback) {
        super(context, view);
        this.callback = callback;
        initViews();
    }

    /**
     * This is a field initializer, so it is set before the constructor body calls initViews, which
     * registers it on the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Passes the scroll offset on, so the indicator can move with the scroll between tabs.
            indicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
        }

        public void onPageSelected(int position) {
            // Swipes and setCurrentItem changes both arrive here, so every page change goes
            // through selectPage with animation.
            selectPage(position, true);
        }
    };


    private void initViews() {
        toolbarLayout = (LinearLayout) findView(R.id.toolbar_layout);
        shelfSwitch = (SwitchButton) findView(R.id.shelf_switch_btn);
        shelfSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onShelfSwitchChanged(buttonView, isChecked));
        addButton = (Button) findView(R.id.add_commodity_btn);
        addButton.setOnClickListener((view) -> onAddCommodityClick(view));
        indicator = (CommodityManageIndicator) findView(R.id.commodity_mgr_indicator);
        viewPager = (PageEnabledViewPager) findView(R.id.commodity_mgr_viewPager);
        pagerAdapter = new CommodityPagerAdapter();
        // Selling list with role type 2. When it reports a change, refreshSellingPage reloads the
        // other page.
        listPage = new CommodityListPage(context) {
            @Override
            protected long getAnchorId() {
                return CommonSetting.getInstance().getUserId();
            }

            @Override
            protected int getPageType() {
                // Both pages take the host's commodity status as page type; with no callback they
                // use 1.
                return CommodityManagePageUI.this.callback == null ? 1
                        : CommodityManagePageUI.this.callback.getCommodityStatus();
            }

            @Override
            protected int getRoleType() {
                return 2;
            }
        };
        listPage.setPageListener(() -> refreshSellingPage());
        pagerAdapter.addPage(listPage);

        // Off-shelf list: the same as above but with role type 3. When it reports a change,
        // refreshOffShelfPage reloads the other page.
        PageWrapper offShelfPage = new CommodityListPage(context) {
            @Override
            protected long getAnchorId() {
                return CommonSetting.getInstance().getUserId();
            }

            @Override
            protected int getPageType() {
                return CommodityManagePageUI.this.callback == null ? 1
                        : CommodityManagePageUI.this.callback.getCommodityStatus();
            }

            @Override
            protected int getRoleType() {
                return 3;
            }
        };
        offShelfPage.setPageListener(() -> refreshOffShelfPage());
        pagerAdapter.addPage(offShelfPage);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this.pageChangeListener);
        indicator.setTitles(context.getString(R.string.kk_on_sale), context.getString(R.string.kk_removed));
        // A tab click only moves the pager. The selection itself happens in onPageSelected when
        // the item changes.
        indicator.setTabClickCallBack(index -> selectTab(index));
        // The change listener is added only after setAdapter, so the first page is selected here
        // by hand, without animation.
        selectPage(0, false);
    }

    /**
     * Turning the switch on only calls onShelfSwitchOn. Turning it off sends status 0 at once,
     * since isChecked is false on that path.
     */
    private void onShelfSwitchChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            if (null != callback)
                callback.onShelfSwitchOn();
            return;
        }
        if (null != callback)
            callback.onShelfStatusChanged(isChecked ? 1 : 0);
    }

    /**
     * Neutral action of the confirm dialog: turns the switch back off and sends no status.
     */
    private void cancelShelfSwitch(KKDialog dialog) {
        shelfSwitch.setCheckedWithOutListener(false);
    }

    /**
     * Positive action of the confirm dialog: sends status 1 to the host.
     */
    private void onShelfOffConfirmed(KKDialog dialog) {
        if (null != callback)
            callback.onShelfStatusChanged(1);
    }

    private void onAddCommodityClick(View view) {
        // The context must be an Activity for this cast. The result comes back with request code
        // 20, which onActivityResult handles.
        Intent intent = new Intent(context, CommodityEditActivity.class);
        ((Activity) context).startActivityForResult(intent, 20);
    }

    private void selectTab(final int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * Runs when the selling page reports a change: tells the host, then reloads every page except
     * index 0.
     */
    private void refreshSellingPage() {
        if (null != callback)
            callback.onCommodityChanged();
        hideOtherPages(0);
    }

    /**
     * Same as refreshSellingPage but for the off-shelf page, so with two pages only page 0 is
     * reloaded.
     */
    private void refreshOffShelfPage() {
        if (null != callback)
            callback.onCommodityChanged();
        hideOtherPages(1);
    }

    /**
     * Ignores a negative or out-of-range index. Otherwise it refreshes the chosen page, marks it
     * visible and every other page hidden (passing anim through), and moves the indicator. Null
     * entries are skipped.
     */
    private void selectPage(int index, boolean anim) {
        if (null == pagerAdapter || index < 0)
            return;
        if (pagerAdapter.getPages() == null || index >= pagerAdapter.getPages().size())
            return;
        IPage curPage = pagerAdapter.getPages().get(index);
        if (null != curPage)
            curPage.refresh();
        for (int i = 0; i < pagerAdapter.getPages().size(); ++i) {
            IPage page = pagerAdapter.getPages().get(i);
            if (page != null) {
                if (index == i) {
                    page.setPageVisible(true, anim);
                } else {
                    page.setPageVisible(false, anim);
                }
            }
        }
        indicator.selectTab(index);
    }

    public void onSetShelfStatusResult(boolean isSuccess) {
        Log.logDoTaskMsgIn("CommodityManagePageUI", "onSetShelfStatusResult isSuccess = " + isSuccess + " mShelvesSWBtn = " + shelfSwitch);
        // On failure the switch is flipped back to its state before the toggle; for example, a
        // failed turn-off leaves it on again.
        if (!isSuccess)
            shelfSwitch.setCheckedWithOutListener(!shelfSwitch.isChecked());
    }

    public void refreshTabCount(int sellingCount, int offShelfCount) {
        Log.logDoTaskMsgIn("CommodityManagePageUI", "refreshTabCount sellingCount = " + sellingCount + " unCarriagedCount = " + offShelfCount + " mCommodityMgrIndicator = " + indicator);
        if (null != indicator)
            indicator.updateCounts(sellingCount, offShelfCount);
    }

    public void setAddButtonVisible(boolean isShow) {
        Log.logDoTaskMsgIn("CommodityManagePageUI", "onSetAddBtnVisible isShow = " + isShow + " mAddCommodityBtn = " + addButton);
        if (null != addButton)
            addButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Calls loadPage on every page except the one at index; for example, index 1 with two pages
     * reloads page 0. An index at or past getCount does nothing, and a negative index reloads all
     * pages.
     */
    public void hideOtherPages(int index) {
        if (null != pagerAdapter) {
            if (index < pagerAdapter.getCount()) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    if (i != index) {
                        IPage page = pagerAdapter.getPage(i);
                        if (null != page)
                            page.loadPage();
                    }
                }
            }
        }
    }

    /**
     * Enables or disables the pager together with showing or hiding the toolbar. Visibility is set
     * only when it differs from the current value.
     */
    public void setToolbarEnabled(boolean enabled) {
        if (null != viewPager)
            viewPager.setEnabled(enabled);
        if (null != toolbarLayout) {
            if (enabled) {
                if (toolbarLayout.getVisibility() != View.VISIBLE)
                    toolbarLayout.setVisibility(View.VISIBLE);
            } else {
                if (toolbarLayout.getVisibility() != View.GONE)
                    toolbarLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK counts. For request 20 or 500 the host is told that commodities changed,
        // and page 0 is reloaded through hideOtherPages(1).
        if (resultCode != Activity.RESULT_OK)
            return;
        // 20 is the request code used when opening the add-commodity page
        if (requestCode == 20 || requestCode == 500) {
            if (null != callback)
                callback.onCommodityChanged();
            hideOtherPages(1);
        }
    }

    /**
     * With isOff true, the user confirms first and the neutral action resets the switch. Both the
     * confirm button and the direct path send status 1.
     */
    public void showShelfConfirmDialog(boolean isOff) {
        if (isOff) {
            new KKDialog.Builder(context)
                    .setMessage(R.string.shelf_dialog_message)
                    .setPositiveButton(R.string.shelf_dialog_confirm, (dialog) -> onShelfOffConfirmed(dialog))
                    .setNeutralAltListener(dialog -> cancelShelfSwitch(dialog))
                    .create()
                    .show();
        } else {
            if (null != callback)
                callback.onShelfStatusChanged(1);
        }
    }
}
