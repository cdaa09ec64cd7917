/*
 * Shows a room popup that lists coupons for an order inside a pager holding a single page. The
 * order parameters are stored by setters, and an anonymous CouponListPage reads them back through
 * its overridden getters, so each read sees the current field values. The first getView inflates
 * the layout, builds the page and selects page 0, which refreshes it. Every later getView only
 * updates the "don't use" button. Picking a coupon is forwarded to the callback and logged, the
 * close icon calls onClose, and the "don't use" button clears the page's selection.
 */
package com.galmeto.meshow.room.poplayout;

import com.galmeto.kkbasiclib.pop.PopUtils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.goldtask.IPage;
import com.galmeto.meshow.order.coupon.CouponListPage;
import com.galmeto.meshow.order.coupon.CouponPagerAdapter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.struct.CouponInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间使用优惠券
 */
public class ProductOrderCouponPop implements RoomPopable {

    private Context context;
    private View contentView;
    private long userId, orderId;
    /**
     * scene is passed to the page, replaces the title for scenes 10 and 11, and makes the close
     * tap post an event in scene 9.
     */
    private int couponType, scene = 0;
    private String orderKey;

    /**
     * 优惠券数量
     */
    private int couponCount;
    private ProductOrderCouponCallback callback;

    /**
     * 不使用优惠券
     */
    private TextView noUseButton, titleText;
    private CouponListPage couponListPage;

    /**
     * 优惠券列表
     */
    private PageEnabledViewPager couponPager;
    private CouponPagerAdapter pagerAdapter;

    public ProductOrderCouponPop(Context context,
                                 int scene,
                                 ProductOrderCouponCallback callback
    ) {
        this.context = context;
        this.scene = scene;
        this.callback = callback;
    }

    private List<IPage> buildPages() {
        List<IPage> pages = new ArrayList<>();
        // The getters return the outer fields on every call rather than copies, so setOrderId or
        // setOrderKey called after construction still reach the page.
        couponListPage = new CouponListPage(context) {
            @Override
            protected int getScene() {
                return ProductOrderCouponPop.this.scene;
            }

            @Override
            protected String getOrderKey() {
                return ProductOrderCouponPop.this.orderKey;
            }

            @Override
            protected int getCouponType() {
                return ProductOrderCouponPop.this.couponType;
            }

            @Override
            protected long getOrderId() {
                return ProductOrderCouponPop.this.orderId;
            }

            @Override
            protected long getUserId() {
                return ProductOrderCouponPop.this.userId;
            }
        };
        // The event is posted on every selection, even when no callback was supplied.
        couponListPage.setOnCouponSelectListener(couponInfo -> {
            if (callback != null) {
                callback.onCouponSelected(couponInfo);
            }
            MeshowUtilActionEvent.postSimple("665", "66501");
        });
        pages.add(couponListPage);
        return pages;
    }


    /**
     * Inflates and wires everything once; getView calls this only while contentView is still null.
     */
    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_product_order_coupon_pop_layout, null);
        contentView.findViewById(R.id.coupon_close_img).setOnClickListener(view -> {
            if (callback != null) {
                callback.onClose();
            }
            // Scene 9 is the only scene that logs the close; onClose is called whenever a callback
            // exists.
            if (scene == 9) {
                MeshowUtilActionEvent.postSimple("668", "66802");
            }
        });
        noUseButton = contentView.findViewById(R.id.do_not_use_coupon_btn);
        noUseButton.setOnClickListener(v -> {
            if (couponListPage != null) couponListPage.unselectCoupon();
        });
        titleText = (TextView) contentView.findViewById(R.id.coupon_title_tv);
        // Every other scene keeps the title from the layout.
        if (scene == 10 || scene == 11) {
            titleText.setText(Util.getString(R.string.kk_place_order_coupon_title));
        }

        //页面
        couponPager = (PageEnabledViewPager) contentView.findViewById(R.id.product_coupon_view_page);
        pagerAdapter = new CouponPagerAdapter();
        pagerAdapter.setPages(buildPages());
        couponPager.setAdapter(pagerAdapter);
        couponPager.addOnPageChangeListener(pageChangeListener);
        // Page 0 is shown with needRefresh false, yet selectPage still calls refresh() on it, so
        // its first load happens here.
        selectPage(0, false);
    }

    /**
     * Initialised with the field, before the constructor body runs, so it is non-null when
     * initViews registers it; a user swipe selects the page with needRefresh true.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getHeight() {
        return Util.dp2px(467.0F);
    }

    @Override
    public View getView() {
        if (contentView == null) {
            initViews();
        }

        // Runs on every getView, so a count set between showings takes effect; a count of 0 or
        // less hides the button.
        noUseButton.setVisibility(couponCount > 0 ? View.VISIBLE : View.GONE);
        return contentView;
    }

    @Override
    public String getTag() {
        return "668";
    }

    @Override
    public boolean isShowing2() {
        return false;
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
    public int getWidth() {
        // -1 is the value of MATCH_PARENT, while the height is fixed at 467dp.
        return -1;
    }

    @Override
    public int getAnimStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public void release() {

    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    private void selectPage(int position, boolean needRefresh) {
        // An out-of-range position or a missing page list returns silently; with the single page
        // here, position 1 does nothing.
        if (pagerAdapter == null
                || position < 0
                || pagerAdapter.getPages() == null
                || position >= pagerAdapter.getPages().size()) {
            return;
        }

        IPage page = (IPage) pagerAdapter.getPages().get(position);
        if (page != null) {
            page.refresh();
        }

        // Exactly one page is told it is visible and every other page is told it is hidden, each
        // with the same needRefresh flag.
        for (int i = 0; i < pagerAdapter.getPages().size(); i++) {
            page = (IPage) pagerAdapter.getPages().get(i);
            if (page != null) {
                if (position == i) {
                    page.setPageVisible(true, needRefresh);
                } else {
                    page.setPageVisible(false, needRefresh);
                }
            }
        }
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public interface ProductOrderCouponCallback {

        void onCouponSelected(CouponInfo couponInfo);

        void onClose();
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether touches outside close the popup is left to PopUtils for this popup.
        return PopUtils.isAllowed(this);
    }
}
