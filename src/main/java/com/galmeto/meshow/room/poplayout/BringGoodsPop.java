/*
 * Provides a room popup whose ViewPager switches between goods pages under a three-title
 * indicator. getView builds everything lazily on its first call, creating the shelves and farmer
 * pages and adding the auction page to the pager only when setAuctionEnabled(true) came first. The
 * listener stored by setListener is also handed to the page constructors. The public setters and
 * lifecycle calls forward to each page that exists, and every page field is null until getView
 * runs. A bottom action button shows only on the farmer page and, after several checks, opens the
 * mini program with the stored source tag.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.bringgoods.BringGoodsUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.ThreeBarIndicator;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.livebuy.AuctionGoodsPage;
import com.galmeto.meshow.room.livebuy.BaseViewPage;
import com.galmeto.meshow.room.livebuy.BringGoodsPage;
import com.galmeto.meshow.room.livebuy.FarmerGoodsPage;
import com.galmeto.meshow.room.livebuy.GoodShelvesPage;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;

import java.util.ArrayList;
import java.util.List;

public class BringGoodsPop implements RoomPopable {
    private Context context;
    private View contentView;

    /**
     * Kept so that pages built later in getView receive the latest id set through setRoomId.
     */
    private long roomId;

    /**
     * These three values go only to the GoodShelvesPage constructor.
     */
    private String searchKey;
    private String secondaryKey;
    private int shelfType;
    /**
     * 是否支持竞拍
     */
    private boolean auctionEnabled;

    private PageEnabledViewPager pager;
    private ThreeBarIndicator indicator;
    private TextView actionText;
    private GoodsPageAdapter pageAdapter;
    /**
     * Order matches the tabs: index 0 is shelves, 1 is farmer and 2 is auction when enabled.
     */
    private List<BaseViewPage> pages;

    private BringGoodsPage bringPage;
    private GoodShelvesPage shelvesPage;
    private FarmerGoodsPage farmerPage;
    private AuctionGoodsPage auctionPage;

    /**
     * Passed to openMiniProgramAtPosition on button clicks; it stays null until setSource is
     * called.
     */
    private String sourceTag;

    public BringGoodsPop(Context context, long roomId, final String searchKey, final String secondaryKey, final int shelfType) {
        this.context = context;
        this.roomId = roomId;
        this.searchKey = searchKey;
        this.secondaryKey = secondaryKey;
        this.shelfType = shelfType;
        pages = new ArrayList<>();
    }

    /**
     * Returning true from interceptBringGoods stops the action button before any toast or
     * navigation. The farmer and auction pages receive the same listener.
     */
    public interface IBringGoodsPopListener {
        boolean interceptBringGoods();
    }

    private IBringGoodsPopListener listener;

    @Override
    public View getView() {
        // Later calls return the same view, so auctionEnabled and the listener only affect the
        // build if they are set before this first call.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.pop_bring_goods, null);
            indicator = contentView.findViewById(R.id.goods_indicator);
            //是否显示竞拍商品Tab
            if (auctionEnabled) {
                indicator.setTitles(
                        context.getString(R.string.good_shelves_title),
                        context.getString(R.string.farmer_goods_title),
                        context.getString(R.string.auction_goods_title)
                );
            } else {
                // Three titles are always set; without auction the third is empty, even though the
                // pager then holds only two pages.
                indicator.setTitles(
                        context.getString(R.string.good_shelves_title),
                        context.getString(R.string.farmer_goods_title),
                        ""
                );
            }
            indicator.setTitleSize(16);
            indicator.setTextColor(0xff333333, ContextCompat.getColor(context, R.color.indicator_selected_color));
            // The indicator bar is 24 dp wide, converted to pixels.
            indicator.setIndicatorWidth(Util.dpToPx2(24));
            indicator.setIndicatorBg(R.color.indicator_bg_color);
            // Tab 0 matches the pager's default first item.
            indicator.selectTab(0);
            indicator.setTabClickCallBack(this::onTabSelected);

            pager = contentView.findViewById(R.id.goods_pager);
            pager.setPageEnabled(false);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (indicator != null) {
                        // Forwarding scroll offsets lets the indicator bar follow a drag between
                        // pages.
                        indicator.onScrolled(position, positionOffset, positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // actionText is assigned further down in getView, so this check covers
                    // callbacks that arrive before that.
                    if (actionText != null) {
                        // Position 1 is the farmer page, so the action button appears only there.
                        if (position == 1) {
                            actionText.setVisibility(View.VISIBLE);
                        } else {
                            actionText.setVisibility(View.GONE);
                        }
                    }
                    if (indicator != null) {
                        indicator.selectTab(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            shelvesPage = new GoodShelvesPage(context, roomId, searchKey, secondaryKey, shelfType);
            // The listener here is whatever setListener stored before the first getView, possibly
            // null; a later setListener still reaches these pages.
            farmerPage = new FarmerGoodsPage(context, roomId, listener);
            // The auction page is built even when auction is off, so the forwarding methods below
            // still reach it although it never enters the pager.
            auctionPage = new AuctionGoodsPage(context, roomId, listener);

            pages.add(shelvesPage);
            pages.add(farmerPage);
            //竞拍特殊处理
            if (auctionEnabled) {
                pages.add(auctionPage);
            }

            // Built after pages is filled, since getCount and instantiateItem read that list.
            pageAdapter = new GoodsPageAdapter();
            pager.setAdapter(pageAdapter);

            actionText = contentView.findViewById(R.id.bring_goods_btn);
            // Hidden at first because the pager starts on the shelves page.
            actionText.setVisibility(View.GONE);
            actionText.setOnClickListener(this::onBringGoodsClick);

            if (auctionEnabled) {
                // With auction on, the popup opens on the last page. With three pages this selects
                // tab 2 and item 2, and onPageSelected then keeps the button hidden.
                indicator.selectTab(pages.size() - 1);
                pager.setCurrentItem(pages.size() - 1);
            }

        }
        return contentView;
    }

    private void onTabSelected(int position) {
    }

    private void onBringGoodsClick(View view) {
        // The event is posted before the checks, so it is recorded even when a check returns
        // early.
        MeshowUtilActionEvent.postSimple("300", "30077");
        // Each guard returns without opening anything, and only stealth mode shows a toast. The
        // checks run in order: main page, then listener interception, then stealth.
        if (KKCommonApplication.getInstance().isInMainPage()) {
            return;
        }
        if (listener != null && listener.interceptBringGoods()) {
            return;
        }
        //隐身模式
        if (CommonSetting.getInstance().isStealth()) {
            Util.showToast(R.string.stealth_mode_tip);
            return;
        }
        BringGoodsUtil.openMiniProgramAtPosition(sourceTag, 0);
    }

    /**
     * Every existing page receives the same result; the null checks cover calls made before
     * getView.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (bringPage != null) {
            bringPage.onActivityResult(requestCode, resultCode, data);
        }
        if (shelvesPage != null) {
            shelvesPage.onActivityResult(requestCode, resultCode, data);
        }
        if (farmerPage != null) {
            farmerPage.onActivityResult(requestCode, resultCode, data);
        }

        if (auctionPage != null) {
            auctionPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The stored id feeds pages that are not built yet, and existing pages are updated directly.
     */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
        if (bringPage != null) {
            bringPage.setRoomId(roomId);
        }
        if (shelvesPage != null) {
            shelvesPage.setRoomId(roomId);
        }
        if (farmerPage != null) {
            farmerPage.setRoomId(roomId);
        }

        if (auctionPage != null) {
            auctionPage.setRoomId(roomId);
        }
    }

    public void setBringEnabled(boolean bringEnabled) {
        if (bringPage != null) {
            bringPage.setShouldLoad(bringEnabled);
        }
    }

    public void setShelvesEnabled(boolean shelvesEnabled) {
        // Enabling shelves maps to turning load-more on or off for the shelves page.
        if (shelvesPage != null) {
            shelvesPage.setLoadMoreEnabled(shelvesEnabled);
        }
    }

    public void setAuctionEnabled(boolean auctionEnabled) {
        // Read only by the first getView; changing it afterwards alters neither tabs nor pages.
        this.auctionEnabled = auctionEnabled;
    }

    public void refresh() {
        // Does nothing before getView, since no page exists yet.
        if (contentView == null) return;
        if (bringPage != null) {
            bringPage.refresh();
        }
        if (shelvesPage != null) {
            shelvesPage.refresh();
        }
        if (farmerPage != null) {
            farmerPage.refresh();
        }
        if (auctionPage != null) {
            auctionPage.refresh();
        }
    }


    public void setListener(IBringGoodsPopListener listener) {
        // Stored for pages built later by getView and forwarded to existing pages. The shelves
        // page never takes a listener.
        this.listener = listener;
        if (bringPage != null) {
            bringPage.setListener(listener);
        }
        if (farmerPage != null) {
            farmerPage.setListener(listener);
        }
        if (auctionPage != null) {
            auctionPage.setListener(listener);
        }
    }

    /**
     * Adds each page's root view directly, so that view also serves as the item key.
     */
    class GoodsPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Identity comparison works because instantiateItem returns the view itself as the
            // key.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the page object stays in pages and instantiateItem can
            // add its root view again.
            container.removeView((View) object);
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View pageView = pages.get(position).getRootView();
            container.addView(pageView);
            return pageView;
        }
    }


    @Override
    public Drawable getBackground() {
        // A transparent background leaves all visible drawing to the inflated layout.
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getAnimStyle() {
        return R.style.BringGoodsPopAnim;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getWidth() {
        // The popup spans the full screen width and is 440 dp tall, as set by getHeight below.
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(440);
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
    public boolean isOutsideTouchable2() {
        // Whether touches outside dismiss the popup is decided by PopUtils.isAllowed for this
        // instance.
        return PopUtils.isAllowed(this);
    }

    @Override
    public String getTag() {
        return null;
    }

    public void setSource(String source) {
        sourceTag = source;
    }

    @Override
    public void release() {
        // auctionPage exists after getView even when auction is off, so it is released whenever it
        // was built.
        if (auctionPage != null) {
            auctionPage.release();
        }

        if (shelvesPage != null) {
            shelvesPage.onLoadMore();
        }

        if (farmerPage != null) {
            farmerPage.onResume();
        }
    }
}
