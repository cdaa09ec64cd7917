/*
 * Shows one product's details and starts its purchase. onCreate reads the route fields, binds
 * views and requests the product. The response fetches the actor's IM profile and pauses room
 * audio when the product has videos. bindProductInfo then fills prices, banners (videos first),
 * detail images and the supplier block, which in turn requests coupons. The banner adapter pages
 * endlessly and shares three cached video players between pages, while the page listener keeps
 * dots, page count and playback in step. Buying goes through a wechat dialog or a count pop to the
 * order confirm page with request code 100, whose OK result closes this page, and onDestroy
 * restores room audio and releases adapters and pending posts.
 */
package com.galmeto.meshow.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.room.online.AudioManagerHelper;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.PhotoImage;
import com.galmeto.kkcommon.struct.ProductBannerInfo;
import com.galmeto.kkcommon.struct.ProductDetailInfo;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.struct.SupplierInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.ObservableScrollView;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.kkim.common.KV2TIMUserInfoCache;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.ProductSharePop;
import com.galmeto.meshow.room.sns.req.GetProductDetailCouponReq;
import com.galmeto.meshow.room.sns.req.GetProductInfoReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.CouponInfo;
import com.galmeto.meshow.struct.CouponList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/productDetail")
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    private final static String logTag = ProductDetailActivity.class.getSimpleName();

    private ImageView backButton;
    private View titleBarView;// 滑动后的标题栏（Over90时）
    private View titleBackgroundView;
    private TextView shortNameText;
    private ViewPager bannerPager;
    private LinearLayout indicatorLayout;
    private TextView pageCountText;// banner页码
    private ProductPageAdapter pageAdapter;
    private ObservableScrollView scrollView;

    private TextView priceText;
    private TextView originalPriceText;
    private TextView productNameText;
    private TextView expressPriceText;// 运费
    private TextView couponText; // 优惠券
    private RelativeLayout returnLabelLayout;// 退货｜小标签

    private View detailDescView;// 商品描述UI
    private TextView detailDescText;// 商品描述值

    private RecyclerView detailRecycler; // 商品详情
    private ProductDetailAdapter detailAdapter; // 商品详情适配器

    private LinearLayout contactLayout;// 联系主播
    private Button buyButton; // 立即购买

    private View chatView;

    /**
     * Read from the "productId" extra; keys the product and coupon requests and is attached to the
     * analytics events.
     */
    public @Autowired
    long productId; // 商品ID
    /**
     * A positive value triggers an IM lookup of the seller's name and avatar in onCreate and is
     * copied into the order as its seller.
     */
    public @Autowired
    long sellerId; // 卖家ID
    /**
     * Filled asynchronously by applySellerUserInfo; createOrder copies it as it stands, so it is
     * still null if the IM reply has not arrived yet.
     */
    private String sellerNickname; // 卖家昵称
    private String sellerAvatar;// 卖家头像
    private int sellerGender; // 卖家性别

    /**
     * These three are filled from the IM profile of the loaded product's actorId and handed to the
     * share pop when it is first built.
     */
    private String buyerNickname;
    private String buyerAvatar;
    private int buyerGender;
    /**
     * A non-empty value sets hasWechat, which forces isPreview off, hides the contact and supplier
     * blocks, and turns the buy button into a copy-this-contact dialog.
     */
    public @Autowired
    String wechat; // 微商微信

    /**
     * In pick-up mode this alone enables buying and caps the count; otherwise a positive value
     * still takes precedence over the product's own stockNum as the cap.
     */
    public @Autowired
    int actorStockNum; // 主播库存
    /**
     * Pick-up mode labels the button for pick-up, charges productPrice instead of the discount,
     * skips the own-product checks, hides the supplier block and turns on the count pop's single
     * limit.
     */
    public @Autowired
    boolean canPickUp; // 可以拿货

    private View coverView;// 非预览时显示的遮盖

    /**
     * Popup host anchored on the root view; the share pop is attached to it.
     */
    private RoomPoper popper;
    private View popperAnchorView;
    private ProductSharePop sharePop;

    /**
     * Traced: if dp2px returns 750 for 250 and 150 for 50, bannerHeight is 600, fadeStartOffset
     * 270 and fadeEndOffset 540; onScrollChanged splits the scroll offset into zones by these
     * values.
     */
    private int bannerHeight = Util.dp2px(250f) - Util.dp2px(50f);// banner的显示区域
    // 通过判断Scroll的高度划定3个区域
    private int fadeStartOffset = (int) (bannerHeight * 0.45f);// 0.45处开始渐变
    private int fadeEndOffset = (int) (bannerHeight * 0.9f);// 0.9处渐变到结束

    /**
     * Main-looper handler through which fitVideoToBanner posts its layout changes; onDestroy
     * empties its queue.
     */
    private Handler mainHandler;

    /**
     * Pager positions are virtual (up to Integer.MAX_VALUE), so both the previous and the new
     * position are reduced modulo the banner count before picking dots. With 3 banners, moving
     * from page 6 to 7 resets dot 0, selects dot 1 and shows "2/3".
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // 小圆点切换指示
            if (pageAdapter != null && pageAdapter.getBannerList().size() > 0) {
                // currentPageIndex still holds the previous page here; it is overwritten only
                // after the dots are swapped.
                int lastPosition = currentPageIndex % pageAdapter.getBannerList().size();
                int currentPosition = i % pageAdapter.getBannerList().size();
                // The dot count can lag behind the list size, so each lookup is bounded by the
                // layout's child count.
                if (lastPosition < indicatorLayout.getChildCount()) {
                    ImageView lastIndicator = (ImageView) indicatorLayout.getChildAt(lastPosition);
                    if (lastIndicator != null) {
                        lastIndicator.setImageResource(R.drawable.banner_indicator_normal);
                    }
                }
                if (currentPosition < indicatorLayout.getChildCount()) {
                    ImageView currentIndicator = (ImageView) indicatorLayout.getChildAt(currentPosition);
                    if (currentIndicator != null) {
                        currentIndicator.setImageResource(R.drawable.banner_indicator_selected);
                    }
                }
                // 更新页码文本（与指示器同步）
                pageCountText.setText((currentPosition + 1) + "/" + bannerCount);
            }
            // Also drives the starting dot and page text the next time updateIndicator runs.
            currentPageIndex = i;// 记录当前位置用于与指示器同步
            if (pageAdapter != null) {
                // Lets the adapter load the video slot for this page, or stop playback when a
                // picture is selected.
                pageAdapter.onPageChanged(currentPageIndex);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    private int currentPageIndex = 0;// 当前页签
    private int bannerCount;// banner数量

    /**
     * Created on the first buy and reused; onBuyButtonClick resets its limits before every show.
     */
    private ProductCountPop countPop;

    private View bottomBarView;// 分享按钮

    public @Autowired
    boolean isPreview = false; // 是否预览
    /**
     * Null until a successful product response; most handlers return early while it is null.
     */
    private ProductInfo productInfo;

    /**
     * Decided in onCreate before initViews, which reads it to hide the contact block.
     */
    boolean hasWechat = false;// 是否有微信号

    /**
     * Set only when the product has videos; onDestroy restarts room audio only when it is true and
     * then clears it.
     */
    boolean audioSuspended;// 是否暂停了直播音频

    /**
     * Copied from productInfo.actorId, not from the supplier's userId, and passed as the coupon
     * request's second id.
     */
    private long supplierUserId;// 主播ID，用于请求优惠券

    /**
     * Holds the error dialog so onDestroy can dismiss it if it is still showing.
     */
    private Dialog dialog;

    private CircleImageView sellerAvatarView;// 供应商头像
    private TextView supplierNameText;// 供应商名字
    private TextView sellingCountText;// 供应商在售数量
    private boolean sellerInfoVisible = false;// 是否显示卖家信息
    private View supplierView;// 供应商模块


    /**
     * Stores the loaded product and fills every section from it; a null argument leaves the screen
     * untouched. Steps run in order and later ones override earlier ones: the share bar is shown
     * first and may be hidden by the validity or product-type checks, and the pick-up block runs
     * after the validity block, so in pick-up mode the button is decided by actorStockNum alone.
     */
    private void bindProductInfo(ProductInfo productInfo) {
        Log.logDoTaskMsgIn(logTag, "setProductInfo info = " + productInfo);
        if (productInfo == null) {
            return;
        }
        this.productInfo = productInfo;
        bottomBarView.setVisibility(View.VISIBLE);
        // Prices arrive in cents; BigDecimal.divide without a rounding mode needs an exact result,
        // which dividing by 100 always gives. Example: discountPrice 1990 becomes 19.9 before
        // formatPrice.
        BigDecimal decimalRate = new BigDecimal(100);// 价格以分为单位
        // Any value above -1, including 0, counts as a discount; then the undivided productPrice
        // goes to formatOriginalPrice for the struck-through label.
        if (this.productInfo.discountPrice > -1) {
            BigDecimal discountBigDecimal = new BigDecimal(this.productInfo.discountPrice);
            setPriceText(Util.formatPrice(discountBigDecimal.divide(decimalRate).doubleValue()));
            originalPriceText.setText(Util.formatOriginalPrice(this.productInfo.productPrice));
            originalPriceText.setVisibility(View.VISIBLE);
        } else {
            BigDecimal productPriceBigDecimal = new BigDecimal(this.productInfo.productPrice);
            setPriceText(Util.formatPrice(productPriceBigDecimal.divide(decimalRate).doubleValue()));
            originalPriceText.setVisibility(View.GONE);
        }

        productNameText.setText(this.productInfo.productName);
        shortNameText.setText(Util.truncateText(this.productInfo.productName, 6));

        // A zero or negative fee shows the free-shipping text.
        if (this.productInfo.expressPrice <= 0) {
            expressPriceText.setText(R.string.express_free);
        } else {
            expressPriceText.setText(getResources().getString(R.string.express_price_format, Util.formatMoney(this.productInfo.expressPrice, true)));
        }

        // 简介
        if (!TextUtils.isEmpty(this.productInfo.productDetailDesc)) {
            detailDescView.setVisibility(View.VISIBLE);
            detailDescText.setText(this.productInfo.productDetailDesc);
        } else {
            detailDescView.setVisibility(View.GONE);
        }
        // 退货
        if (this.productInfo.supportReturn == 1) {
            returnLabelLayout.setVisibility(View.VISIBLE);
        } else {
            returnLabelLayout.setVisibility(View.GONE);
        }
        // 可购买状态
        if (this.productInfo.isValid == 1) {
            if (this.productInfo.stockNum > 0) {
                buyButton.setEnabled(true);
                buyButton.setText(getResources().getString(R.string.buy_now));
            } else {
                buyButton.setEnabled(false);
                buyButton.setText(getResources().getString(R.string.out_of_stock));

            }
        } else if (this.productInfo.isValid == 0) {
            buyButton.setEnabled(false);
            buyButton.setText(getResources().getString(R.string.product_invalid));
            sellerInfoVisible = false;
            bottomBarView.setVisibility(View.GONE);
        } else if (this.productInfo.isValid == -1) {
            buyButton.setEnabled(false);
            buyButton.setText(getResources().getString(R.string.product_unavailable));
            showErrorDialog(Util.getResString(R.string.product_unavailable));
            sellerInfoVisible = false;
            bottomBarView.setVisibility(View.GONE);
        }
        // 商品类型为8，或非主播身份的用户查看自己的商品时，隐藏分享
        if (this.productInfo.productType == 8
                || this.productInfo.actorId == CommonSetting.getInstance().getUserId() && !CommonSetting.getInstance().isActor()) {
            bottomBarView.setVisibility(View.GONE);
        }
        // 拿货可购买状态
        if (canPickUp) {
            if (actorStockNum > 0) {
                buyButton.setEnabled(true);
                buyButton.setText(getResources().getString(R.string.pick_up_goods));
            } else {
                buyButton.setEnabled(false);
                buyButton.setText(getResources().getString(R.string.out_of_stock));
            }
        }
        // 当前在售banner
        if (pageAdapter != null) {
            ProductBannerInfo headerBanner = null;
            if (this.productInfo.productBannerUrls != null && this.productInfo.productBannerUrls.size() > 0) {
                headerBanner = this.productInfo.productBannerUrls.get(0);
            }
            pageAdapter.setBannerList(getBannerList(), headerBanner);
            // Every rebind restarts at item 0; onPageChanged(0) is called directly so page 0's
            // video state is set whether or not the selection listener fires.
            bannerPager.setCurrentItem(0);
            pageAdapter.onPageChanged(0);
            // 更新指示器和页码
            updateIndicator(getBannerList() != null ? getBannerList().size() : 0);
        }

        // 商品详情
        if (detailAdapter != null) {
            detailAdapter.setDetailList(this.productInfo.productDetailUrls);
        }

        // Runs last because it reads this.productInfo to request coupons; a product without
        // supplier data therefore never requests coupons.
        bindSupplierInfo(this.productInfo.supplier);
    }

    // 视频在前，图片在后
    private ArrayList<ProductBannerInfo> getBannerList() {
        if (productInfo == null) {
            return null;
        }
        ArrayList<ProductBannerInfo> resultArray = new ArrayList<ProductBannerInfo>();
        if (productInfo.videoUrls != null && productInfo.videoUrls.size() > 0) {
            resultArray.addAll(productInfo.videoUrls);
        }
        if (productInfo.productBannerUrls != null && productInfo.productBannerUrls.size() > 0) {
            resultArray.addAll(productInfo.productBannerUrls);
        }
        return resultArray;
    }

    /**
     * IM callback for the product's actor; userInfo must not be null. Its values reach only the
     * share pop.
     */
    private void applyActorUserInfo(KV2TIMUserInfo userInfo) {
        buyerNickname = userInfo.getName();
        buyerAvatar = userInfo.getAvatar();
        buyerGender = userInfo.getGender();
    }

    // 点击关闭Popper
    private void dismissPopper(View v) {
        if (popper != null) {
            popper.dismissWindow();
        }
    }

    /**
     * Offscreen limit 1 keeps at most three pages alive, the current one and one on each side,
     * matching the three video slots the adapter keys by position % 3.
     */
    private void initBannerPager() {
        bannerPager = findViewById(R.id.banner_pager);
        bannerPager.setOffscreenPageLimit(1);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        pageAdapter = new ProductPageAdapter(this);
        // Picture pages report the real (modulo) banner index here; video pages set no such click
        // listener.
        pageAdapter.setClickListener(new ProductPageClickListener() {
            @Override
            public void onPageClick(int pos) {
                onBannerClick(pos);
            }
        });
        bannerPager.setAdapter(pageAdapter);
        indicatorLayout = findViewById(R.id.banner_indicator);
        pageCountText = findViewById(R.id.banner_page_count);
    }

    /**
     * pos indexes the combined list, videos first, but the viewer receives pictures only, so pos
     * is lowered once per video. Example: with 2 videos and 3 pictures, pos 3 gives viewStart 1,
     * the second picture. This holds because getBannerList puts every video ahead of every
     * picture.
     */
    private void showBannerViewer(int pos) {
        if (pos < 0) {
            return;
        }
        if (pageAdapter == null || pageAdapter.getBannerList() == null || pageAdapter.getBannerList().size() == 0 || pos >= pageAdapter.getBannerList().size()) {
            return;
        }
        ArrayList<PhotoImage> pImages = new ArrayList<PhotoImage>();
        int modifyPos = pos;
        for (ProductBannerInfo b : pageAdapter.getBannerList()) {
            if (b.isVideo()) {
                modifyPos = modifyPos - 1;
                continue;
            }
            pImages.add(new PhotoImage(b.productUrl, b.productUrlBig, 0, 0));
        }
        // Guards an index beyond the picture list after the shift.
        if (modifyPos >= pImages.size()) {
            return;
        }
        try {
            // The viewer is looked up by class name; if it is absent, the stack trace is printed
            // and nothing opens.
            Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer"));
            intent.putExtra("dynamic_img", pImages);
            intent.putExtra("viewStart", modifyPos);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Posted even when the viewer failed to open.
        MeshowUtilActionEvent.postSimple("662", "66207"); // 展示预览图
    }

    // 创建订单并跳转确认页
    private void createOrder(int count) {
        if (count > 0 && productInfo != null) {
            ProductInfo tmpProduct;
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.sellerId = this.sellerId;
            orderInfo.sellerNickname = this.sellerNickname;
            orderInfo.expressMoney = this.productInfo.expressPrice;// 总运费,不需要乘以数量
            if (canPickUp) {
                // 拿货按原价计算
                orderInfo.orderMoney = this.productInfo.productPrice * count;
            } else if (this.productInfo.discountPrice > -1) {
                orderInfo.orderMoney = this.productInfo.discountPrice * count;
            } else {
                orderInfo.orderMoney = this.productInfo.productPrice * count;
            }
            // Sets the count on the shared productInfo, the same object the order carries, so the
            // count stays on this page's product after returning.
            this.productInfo.productCount = count;
            tmpProduct = this.productInfo;
            orderInfo.products = new ArrayList<>();
            orderInfo.products.add(tmpProduct);

            // Request code 100 is the one onActivityResult checks to close this page after a
            // successful order.
            MeshowUtil.openOrderConfirm(ProductDetailActivity.this, orderInfo, canPickUp, 100);
        }
    }

    // 判断购买，跳确认订单页，返回依赖onActivityResult
    private void onBuyButtonClick() {
        if (productInfo == null) {
            return;
        }
        // 游客
        if (CommonSetting.getInstance().isVisitor()) {
            Util.showVisitorTip(Util.getResString(R.string.visitor_buy_tip));
            return;
        }
        // 隐身模式不能买
        if (MeshowSetting.getInstance().isStealth()) {
            Util.showToast(R.string.stealth_buy_tip);
            return;
        }
        if (!canPickUp) {
            // 无拿货不能自己买
            SupplierInfo supplierInfo = productInfo.supplier;
            if (supplierInfo != null && supplierInfo.userId == CommonSetting.getInstance().getUserId()) {
                Util.showToast(R.string.cannot_buy_own_product);
                return;
            }
            // 分销商品主播本人不能购买
            if (productInfo.supportDistribution == 1 && productInfo.actorId == CommonSetting.getInstance().getUserId()) {
                Util.showToast(R.string.cannot_buy_own_product);
                return;
            }
        }

        // The callback is bound once; later clicks reuse the pop and only reset its limits.
        if (countPop == null) {
            countPop = new ProductCountPop(ProductDetailActivity.this, count -> onBuyCountSelected(count));
        }
        countPop.setSingleLimit(canPickUp);
        // Max count is actorStockNum in pick-up mode; otherwise it is actorStockNum if positive,
        // else stockNum, and buyLimit applies only outside pick-up. Example: actorStockNum 0,
        // stockNum 12 and buyLimit 5 give a max of 12 with a stock limit of 5.
        if (canPickUp) {
            countPop.setMaxCount(actorStockNum);
        } else {
            if (actorStockNum > 0) {
                countPop.setMaxCount(actorStockNum);
            } else {
                countPop.setMaxCount(productInfo.stockNum);
            }
            countPop.setStockLimit(productInfo.buyLimit);
        }
        countPop.showPopAt(popperAnchorView);
    }

    // 创建小圆点
    private ImageView createIndicatorDot() {
        ImageView dot = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins((int) (5 * Global.density), 0, (int) (5 * Global.density), 0);
        dot.setLayoutParams(layoutParams);
        return dot;
    }

    // 界面控件初始化
    private void initViews() {
        // 初始化弹出口
        popperAnchorView = findViewById(R.id.root_view);
        popper = new RoomPoper(popperAnchorView);
        // 滑动后的标题栏
        titleBarView = findViewById(R.id.title_bar);
        // Starts transparent; onScrollChanged fades it in.
        titleBarView.setAlpha(0);
        backButton = findViewById(R.id.back_button);
        titleBackgroundView = findViewById(R.id.title_background);// 背景view
        findViewById(R.id.title_back_button).setOnClickListener(this);
        backButton.setOnClickListener(this);
        shortNameText = findViewById(R.id.short_name);

        // banner
        initBannerPager();
        // 布局滑动时
        initScrollView();

        priceText = findViewById(R.id.price_text);
        originalPriceText = findViewById(R.id.original_price_text);
        // Strike-through for the original price shown beside a discount.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
        productNameText = findViewById(R.id.product_name);
        // The share button; onCreate hides it until the product loads.
        bottomBarView = findViewById(R.id.share_button);
        bottomBarView.setOnClickListener(this);
        expressPriceText = findViewById(R.id.express_price);

        returnLabelLayout = findViewById(R.id.return_label);
        // Coupon entry row; showCoupon makes it visible, and its click goes to onChatClick.
        chatView = findViewById(R.id.coupon_entry);
        chatView.setOnClickListener(this);

        couponText = findViewById(R.id.coupon_text);

        // 添加供应商信息
        supplierView = findViewById(R.id.supplier_layout);
        supplierView.setOnClickListener(this);
        sellerAvatarView = findViewById(R.id.supplier_avatar);
        supplierNameText = findViewById(R.id.supplier_name);
        sellingCountText = findViewById(R.id.supplier_selling_count);

        // 描述
        detailDescView = findViewById(R.id.detail_desc_layout);
        detailDescText = findViewById(R.id.detail_desc_text);

        coverView = findViewById(R.id.cover_view);

        contactLayout = findViewById(R.id.contact_layout);
        contactLayout.setOnClickListener(this);
        if (hasWechat) {
            contactLayout.setVisibility(View.GONE);
        }
        buyButton = findViewById(R.id.buy_button);
        buyButton.setOnClickListener(this);

        // 初始化商品详情
        initDetailList();
    }

    private void initScrollView() {
        scrollView = findViewById(R.id.scroll_view);
        // Each scroll offset is forwarded to onScrollChanged, which fades the two title views.
        scrollView.setOnObservableScrollViewListener((left, top, oldLeft, oldTop) -> onScrollChanged(left, top, oldLeft, oldTop));
    }

    /**
     * Saves count for the page listener, then reuses the dot views: it adds dots when count
     * exceeds the children and removes from the end when there are fewer. Example: 3 dots and
     * count 5 reuse dots 0-2 and add 3 and 4; count 2 removes the last dot. The selected dot is
     * currentPageIndex % count.
     */
    private void updateIndicator(int count) {
        bannerCount = count;
        int currentChildCount = indicatorLayout.getChildCount();// 获取当前有几个小圆点
        // With one banner or none there is nothing to page, so both indicators are hidden.
        if (count <= 1) {
            indicatorLayout.setVisibility(View.INVISIBLE);
            pageCountText.setVisibility(View.GONE);
            return;
        }
        // The dots stay invisible even with several pages; only the page text such as "1/4" is
        // shown, while the dots are still kept in step.
        indicatorLayout.setVisibility(View.INVISIBLE);
        pageCountText.setVisibility(View.VISIBLE);
        pageCountText.setText((currentPageIndex % count + 1) + "/" + count);

        if (count >= currentChildCount) {
            for (int i = 0; i < count; i++) {
                ImageView dot;
                if (i >= currentChildCount) {
                    dot = createIndicatorDot();
                    indicatorLayout.addView(dot);
                } else {
                    dot = (ImageView) indicatorLayout.getChildAt(i);
                }
                if (i == (currentPageIndex % count)) {
                    dot.setImageResource(R.drawable.banner_indicator_selected);
                } else {
                    dot.setImageResource(R.drawable.banner_indicator_normal);
                }
            }
        } else {
            int removeCount = currentChildCount - count;
            for (int i = removeCount; i > 0; i--) {
                indicatorLayout.removeViewAt(indicatorLayout.getChildCount() - 1);
            }
            int actualChildCount = indicatorLayout.getChildCount();
            for (int i = 0; i < actualChildCount; i++) {
                ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
                if (i == (currentPageIndex % count)) {
                    dot.setImageResource(R.drawable.banner_indicator_selected);
                } else {
                    dot.setImageResource(R.drawable.banner_indicator_normal);
                }
            }
        }
    }

    private void onBannerClick(int pos) {
        showBannerViewer(pos);
    }

    /**
     * Empty messages are ignored. The dialog is stored so onDestroy can dismiss it, and its OK
     * closes the page.
     */
    private void showErrorDialog(String error) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        dialog = new KKDialog.Builder(this)
                .setMessage(error)
                .setPositiveButton(R.string.dialog_ok, (dialog1) -> onErrorDialogConfirm(dialog1))
                .setHideNeutralButton()
                .create2();
        dialog.show();
    }

    /**
     * Shows one coupon's reductionAmount and couponAmount through the coupon_format string;
     * without a coupon, the row keeps its laid-out visibility.
     */
    private void showCoupon(CouponInfo coupon) {
        if (coupon == null) {
            return;
        }
        if (chatView != null) {
            chatView.setVisibility(View.VISIBLE);
        }
        if (couponText != null) {
            couponText.setText(Util.getFormattedString(R.string.coupon_format, Util.formatMoney(coupon.reductionAmount, false), Util.formatMoney(coupon.couponAmount, false)));
        }
    }

    /**
     * Dismisses the popper if it is showing, then reattaches the share pop. The pop is built once,
     * after the product loads, with the buyer fields as they are then; later IM updates do not
     * reach it.
     */
    private void showSharePop() {
        if (popper == null) {
            return;
        }
        if (popper.isShowing()) {
            popper.dismissWindow();
        }
        if (sharePop == null && productInfo != null) {
            // A product without banner pictures is shared with the pop's default poster.
            String posterUrl = productInfo.productBannerUrls != null && productInfo.productBannerUrls.size() > 0 ? productInfo.productBannerUrls.get(0).productUrl : null;
            sharePop = new ProductSharePop(this, productId, productInfo.actorId, buyerAvatar, buyerNickname, buyerGender, productInfo.productName, posterUrl, 20);
            sharePop.setShareListener((v) -> dismissPopper(v));
        }
        popper.attach(sharePop);
        popper.showWithGravityX(Gravity.BOTTOM);
    }

    /**
     * IM callback for sellerId; these values feed the seller nickname in createOrder.
     */
    private void applySellerUserInfo(KV2TIMUserInfo userInfo) {
        sellerNickname = userInfo.getName();
        sellerAvatar = userInfo.getAvatar();
        sellerGender = userInfo.getGender();
    }

    // 绑定供应商信息
    private void bindSupplierInfo(SupplierInfo supplierInfo) {
        if (supplierInfo == null) {
            return;
        }
        if (hasWechat || canPickUp) {
            supplierView.setVisibility(View.GONE);
        } else {
            supplierView.setVisibility(View.VISIBLE);
        }
        int defaultResId = ResourceUtil.getGenderIconId(supplierInfo.gender);// 人像资源
        if (!TextUtils.isEmpty(supplierInfo.portrait)) {
            Glide.with(this).asBitmap().load(supplierInfo.portrait).error(defaultResId).into(sellerAvatarView);
        } else {
            sellerAvatarView.setImageResource(defaultResId);
        }
        if (!TextUtils.isEmpty(supplierInfo.nickname)) {
            supplierNameText.setText(supplierInfo.nickname);
        }
        sellingCountText.setText(Util.getFormattedString(R.string.selling_count_format, String.valueOf(supplierInfo.sellingProductNum)));
        if (productInfo != null) {
            // The coupon request uses the product's actorId.
            supplierUserId = productInfo.actorId;
            requestCoupons(supplierUserId);
        }
    }

    /**
     * Detail images are laid out inside the outer ScrollView, so the recycler measures itself and
     * leaves scrolling to it; a tap opens showDetailViewer at that index.
     */
    private void initDetailList() {
        detailRecycler = findViewById(R.id.detail_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);// 自动调整尺寸
        detailRecycler.setLayoutManager(layoutManager);//每一个Item为一行
        detailAdapter = new ProductDetailAdapter(this, (pos) -> onDetailImageClick(pos));
        // 禁用嵌套滚动，由外层ScrollView控制滚动
        detailRecycler.setNestedScrollingEnabled(false);
        detailRecycler.setHasFixedSize(false); // 详情图数量不定，设置false
        detailRecycler.setAdapter(detailAdapter);
    }

    // 大图预览
    private void showDetailViewer(int pos) {
        if (pos < 0) {
            return;
        }
        if (detailAdapter == null || detailAdapter.getDetailList() == null || detailAdapter.getDetailList().size() == 0 || pos >= detailAdapter.getDetailList().size()) {
            return;
        }
        ArrayList<PhotoImage> pImages = new ArrayList<PhotoImage>();
        for (ProductDetailInfo b : detailAdapter.getDetailList()) {
            pImages.add(new PhotoImage(b.productDetailUrl, b.productDetailUrl, 0, 0));
        }
        if (pos >= pImages.size()) {
            return;
        }
        try {
            Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer"));
            intent.putExtra("dynamic_img", pImages);
            intent.putExtra("viewStart", pos);
            startActivity(intent);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses room audio only when the product has at least one video; a null product does nothing.
     * Called before bindProductInfo.
     */
    private void suspendAudioIfVideo(ProductInfo productInfo) {
        // 商品有视频时，暂停直播音频
        KKNullCheck.ifNotNull(productInfo)
                .filter(info -> info.videoUrls != null)
                .filter(info -> info.videoUrls.size() > 0)
                .ifPresent(info -> suspendRoomAudio(info));
    }

    private void onDetailImageClick(Integer pos) {
        showDetailViewer(pos);
    }

    private void onBuyCountSelected(int count) {
        createOrder(count);
    }

    /**
     * Closes the page whatever the dialog's state.
     */
    private void onErrorDialogConfirm(KKDialog dialog) {
        finish();
    }

    // 暂停房间音频
    private void suspendRoomAudio(ProductInfo productInfo) {
        AudioManagerHelper.getInstance().onVideoLiveStop();
        audioSuspended = true;
    }

    /**
     * Only the first coupon of a successful, non-empty list is shown; failures and empty lists
     * leave the coupon row untouched.
     */
    private void onCouponResponse(ObjectValueParser<CouponList> p) throws Exception {
        Log.logDoTaskMsgIn(logTag, "reqProductDetailCoupones onResponse p.isSuccess() = " + p.isSuccess());
        if (p.isSuccess()) {
            CouponList couponList = p.getValue();
            if (couponList != null && couponList.list != null && couponList.list.size() > 0) {
                showCoupon(couponList.list.get(0));// 取第一个优惠券
            }
        }
    }

    /**
     * On failure nothing happens and the share bar stays hidden. On success, the actor's IM
     * profile is requested only for a non-null product, while suspendAudioIfVideo and
     * bindProductInfo both accept null. The IM reply can arrive after binding and only fills the
     * buyer fields used by the share pop.
     */
    private void onProductInfoResponse(ObjectValueParser<ProductInfo> p) throws Exception {
        Log.logDoTaskMsgIn(logTag, "getProductInfo onResponse p.isSuccess() = " + p.isSuccess());
        if (p.isSuccess()) {
            ProductInfo info = p.getValue();
            if (info != null) {
                // IM获取BaseUserInfo
                KV2TIMUserInfoCache.getInstance().getUserInfoAsync(ImUtil.formatBangId(info.actorId), (userInfo) -> {
                    applyActorUserInfo(userInfo);
                });
            }
            // 商品有视频时需要停掉直播音频
            suspendAudioIfVideo(info);
            // 绑定数据
            bindProductInfo(info);
        }
    }

    // 当前滑动高度。下面的都是固定的，由首次初始化设置，不支持动态变化
    private void onScrollChanged(int l, int t, int oldl, int oldt) {
        Log.logDoTaskMsgIn(logTag, "onScroll t = " + t + " mHeight45 = " + fadeStartOffset + " mHeight90 = " + fadeEndOffset);
        if (t <= 0) {// 顶部时
            Log.logDoTaskMsgIn(logTag, "onScroll <=0  ");
            titleBackgroundView.setAlpha(1f);
            titleBarView.setAlpha(0);
        } else if (t > 0 && t <= fadeStartOffset) {
            float scale = 1f - t * 1f / fadeStartOffset;// 这里是背景从1变成0
            Log.logDoTaskMsgIn(logTag, "onScroll 0~45  scale = " + scale);
            titleBackgroundView.setAlpha(scale);
            titleBarView.setAlpha(0);
        } else if (t > fadeStartOffset && t <= fadeEndOffset) {
            float scale = (t - fadeStartOffset) * 1f / fadeStartOffset;// 这里是标题栏从0变成1
            Log.logDoTaskMsgIn(logTag, "onScroll 45~90  scale = " + scale);
            titleBackgroundView.setAlpha(0);
            titleBarView.setAlpha(scale);
        } else {
            Log.logDoTaskMsgIn(logTag, "onScroll > 90 ");
            titleBackgroundView.setAlpha(0);
            titleBarView.setAlpha(1f);
        }

    }

    /**
     * Copies the wechat value with a leading space.
     */
    private void onWechatCopyClick(KKDialog dialog) {
        Util.copyToClipboard(" " + wechat);
    }

    /**
     * Prices with a dot go to buildPriceSpan with sizes 28 and 18 and the dot's index, e.g. 2 for
     * "19.9"; prices without one are set plainly, and empty ones are ignored.
     */
    private void setPriceText(String priceStr) {
        if (TextUtils.isEmpty(priceStr)) {
            return;
        }
        if (priceText != null) {
            if (priceStr.indexOf(".") > -1) {
                priceText.setText(Util.buildPriceSpan(priceStr, 28, 18, priceStr.indexOf(".")));
            } else {
                priceText.setText(priceStr);
            }
        }
    }

    /**
     * Request code 100 comes from createOrder; a successful order passes RESULT_OK to this page's
     * caller and closes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 下单成功后关闭详情页
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Routes clicks from the views registered in initViews. Buying with a wechat set only offers
     * to copy it; otherwise onBuyButtonClick runs, and the buy event is posted either way.
     */
    @Override
    public void onClick(View v) {
        int viewIdInt = v.getId();
        if (viewIdInt == R.id.buy_button) {// 购买
            if (hasWechat) {
                new KKDialog.Builder(ProductDetailActivity.this)
                        .setTitle(R.string.wechat_dialog_title)
                        .setMessage(ResourceUtil.getStringFormatted(R.string.wechat_dialog_message, wechat))
                        .setPositiveButton(R.string.copy_wechat, (dialog) -> onWechatCopyClick(dialog))
                        .setCanceledOnTouchOutside(Boolean.TRUE)
                        .setHideNeutralButton()
                        .create2().show();
            } else {
                onBuyButtonClick();
            }
            MeshowUtilActionEvent.postParamList("662", "66203", String.valueOf(productId));// 进入下单按钮
        } else if (viewIdInt == R.id.back_button || viewIdInt == R.id.title_back_button) { // 返回,不传值
            MeshowUtilActionEvent.postSimple("662", "66206");
            finish();
        } else if (viewIdInt == R.id.coupon_entry) {
            onChatClick();
        } else if (viewIdInt == R.id.contact_layout) {// 联系主播
            if (productInfo != null) {
                IMDetailUtil.openChatById(this, productInfo.actorId, IMDetailUtilKt.getDefaultType());
            }
            MeshowUtilActionEvent.postSimple("662", "66208");
        } else if (viewIdInt == R.id.share_button) {// 分享
            showSharePop();
            MeshowUtilActionEvent.postSimple("662", "66202");
        } else if (viewIdInt == R.id.supplier_layout) {// 供应商模块
            // Opens the supplier's room only when a positive supplier userId is loaded.
            if (productInfo != null && productInfo.supplier != null &&
                    productInfo.supplier.userId > 0) {
                Util.openRoom(this, productInfo.supplier.userId,
                        productInfo.supplier.userId, 20, 2,
                        Util.buildRefer(null, "LiveBuy.Detail.Supplier"));
            }
        }
    }

    /**
     * Order matters: setContentView precedes view lookups, and hasWechat is decided before
     * initViews reads it. A non-empty wechat forces isPreview off, so the cover is shown. The
     * route fields are read as they stand on entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        mainHandler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(wechat)) {
            hasWechat = false;
        } else {
            hasWechat = true;
            isPreview = false;
        }
        initViews();
        sellerInfoVisible = sellerId > 0 && !canPickUp;
        if (sellerId > 0) {
            // IM获取用户信息
            KV2TIMUserInfoCache.getInstance().getUserInfoAsync(ImUtil.formatBangId(sellerId), (userInfo) -> {
                applySellerUserInfo(userInfo);
            });
        }

        coverView.setVisibility(isPreview ? View.GONE : View.VISIBLE);// 是否展示遮罩
        // Hidden until the product loads. bindProductInfo shows it and may hide it again.
        bottomBarView.setVisibility(View.GONE);
        requestProductInfo();
        MeshowUtilActionEvent.postParamList("662", "66201", String.valueOf(productId));
    }

    /**
     * Restores room audio if this page paused it, dismisses the error dialog, releases both
     * adapters and their video players, and clears the handler so no pending fitVideoToBanner post
     * runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 恢复直播
        if (audioSuspended) {
            AudioManagerHelper.getInstance().onVideoLiveStart();
            audioSuspended = false;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (pageAdapter != null) {
            pageAdapter.clearClickListener();
            // 释放视频View
            pageAdapter.releaseVideoViews();
            pageAdapter = null;
        }
        pageChangeListener = null;
        if (detailAdapter != null) {
            detailAdapter.release();
        }

        if (countPop != null) {
            countPop.release();
        }
        KKNullCheck.ifNotEmpty(mainHandler, it -> it.removeCallbacksAndMessages(null));
    }

    /**
     * Dismisses the count pop when the window detaches.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countPop != null && countPop.isShowing()) {
            countPop.dismiss();
        }
    }

    /**
     * Receives the real banner index of a tapped picture, i.e. the pager position modulo the list
     * size.
     */
    public interface ProductPageClickListener {
        void onPageClick(int pos);
    }

    /**
     * The response goes to onProductInfoResponse.
     */
    public void requestProductInfo() {
        Log.logDoTaskMsgIn(logTag, "getProductInfo");
        HttpTaskManager.getInstance().submit(new GetProductInfoReq(ProductDetailActivity.this, productId, (p) -> onProductInfoResponse(p)));
    }

    /**
     * Skipped unless both productId and actorId are positive; a reply reaches onCouponResponse.
     */
    public void requestCoupons(long actorId) {
        if (productId > 0 && actorId > 0) {
            HttpTaskManager
                    .getInstance()
                    .submit(new GetProductDetailCouponReq(this, this.productId, actorId, 1, 1,
                            (jsonObject) -> onCouponResponse(jsonObject)));
        }
    }

    private void onChatClick() {
    }

    /**
     * Vertical list of detail images. It copies the given list and reports taps through the
     * callback; after release it holds no list or context and reports zero items.
     */
    class ProductDetailAdapter extends RecyclerView.Adapter<ProductDetailAdapter.ProductDetailHolder> {
        private Context context;
        private ArrayList<ProductDetailInfo> detailList;
        private Callback1<Integer> clickCallback;

        public ProductDetailAdapter(Context context, Callback1<Integer> callback) {
            this.context = context;
            this.clickCallback = callback;
        }

        private void onItemClick(int position, View v) {
            if (clickCallback != null) {
                clickCallback.invoke(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ProductDetailHolder holder, int position) {
            if (detailList == null) {
                return;
            }
            ProductDetailInfo info = detailList.get(position);
            holder.detailImage.setOnClickListener((v) -> {
                onItemClick(position, v);
            });
            if (info != null && !TextUtils.isEmpty(info.productDetailUrl)) {
                holder.detailImage.setTag(info.productDetailUrl);
                Glide.with(context).asBitmap().load(info.productDetailUrl).
                        placeholder(R.drawable.product_detail_placeholder).fitCenter().
                        error(R.drawable.product_detail_placeholder).into(holder.detailImage);
            }
        }

        @NonNull
        @Override
        public ProductDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_product_detail_image, parent, false);
            return new ProductDetailHolder(itemView);
        }

        /**
         * A null list is ignored and keeps the current items; otherwise the items are copied in,
         * so later changes to the source do not show.
         */
        public void setDetailList(List<ProductDetailInfo> detailList) {
            if (detailList == null) {
                return;
            }
            if (this.detailList == null) {
                this.detailList = new ArrayList<>();
            }
            this.detailList.clear();
            this.detailList.addAll(detailList);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return detailList == null ? 0 : detailList.size();
        }

        // 退出界面时应该清数据，释放资源
        public void release() {
            if (detailList != null) {
                detailList.clear();
                detailList = null;
            }
            context = null;
        }

        /**
         * Returns the adapter's own list, which is null before the first set or after release.
         */
        public ArrayList<ProductDetailInfo> getDetailList() {
            return detailList;
        }

        class ProductDetailHolder extends RecyclerView.ViewHolder {
            ImageView detailImage;

            public ProductDetailHolder(@NonNull View itemView) {
                super(itemView);
                detailImage = itemView.findViewById(R.id.product_image);
            }
        }
    }

    // banner分页器
    class ProductPageAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<ProductBannerInfo> bannerList;
        private ProductPageClickListener clickListener;
        private RelativeLayout.LayoutParams itemLayoutParams;

        /**
         * Cover image for video pages; setBannerList keeps the old one when given null.
         */
        private ProductBannerInfo headerBanner;
        private boolean currentIsVideo = false; // 当前位置是否视频
        private boolean videoUnmuted = false; // 视频是否开声音
        /**
         * Keys 0 to 2; entries survive destroyItem and are freed only by releaseVideoViews.
         */
        private SparseArray<View> videoViews; // 视频View缓存

        public ProductPageAdapter(Context context) {
            this.context = context;
            this.bannerList = new ArrayList<>();
            this.videoViews = new SparseArray<>();
        }

        @Override
        public int getCount() {
            if (bannerList == null) {
                return 0;
            }
            if (bannerList.size() <= 1) {
                return bannerList.size();
            }

            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.item_product_banner, container, false);
            RelativeLayout container1 = itemView.findViewById(R.id.banner_container);
            ImageView imageView = itemView.findViewById(R.id.product_image);
            if (bannerList != null && bannerList.size() > 0) {
                int realPosition = position % bannerList.size();
                if (bannerList.size() > realPosition && bannerList.get(realPosition) != null) {
                    ProductBannerInfo itemInfo = bannerList.get(realPosition);
                    if (itemInfo.isVideo()) {
                        // 设置View，有则移除父节点
                        if (videoViews.get(position % 3) == null) {
                            createVideoPage(position % 3);
                        } else {
                            View removeView = videoViews.get(position % 3);
                            if (removeView != null && removeView.getParent() != null && removeView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) removeView.getParent()).removeView(removeView);
                            }
                        }
                        // itemLayoutParams is built by createVideoPage, which runs before any
                        // video is added.
                        container1.addView(videoViews.get(position % 3), itemLayoutParams);// 加载缓存

                    } else {
                        String imgUrl = itemInfo.productUrl;
                        if (!TextUtils.isEmpty(imgUrl)) {
                            imageView.setVisibility(View.VISIBLE);
                            Glide.with(context).asBitmap().load(imgUrl).error(R.drawable.product_banner_default).into(imageView);
                        } else {
                            imageView.setImageResource(R.drawable.product_banner_default);
                        }
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onPageClick(realPosition);
                                }
                            }
                        });
                    }
                }
            }

            // The page view itself is the key object, which isViewFromObject compares by identity.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            Log.logVerbose("lzy", "destroyItem---position = " + position);
            container.removeView((View) object);
        }

        /**
         * Builds one player slot: a cover from headerBanner, play and mute icons, and listeners
         * for prepare, completion and errors. Touching the player toggles play and pause on
         * ACTION_UP and consumes every touch. The shared itemLayoutParams is rebuilt to fill the
         * page on each call.
         */
        private void createVideoPage(int pos) {
            View videoView = LayoutInflater.from(context).inflate(R.layout.item_product_banner_video, bannerPager, false);
            final VideoView playerView = videoView.findViewById(R.id.video_view);
            final ImageView coverImage = videoView.findViewById(R.id.video_cover);
            coverImage.setVisibility(View.VISIBLE);// 显示封面
            final ImageView playIcon = videoView.findViewById(R.id.video_play_icon);
            final ImageView muteIcon = videoView.findViewById(R.id.video_mute_icon);
            if (headerBanner != null && !TextUtils.isEmpty(headerBanner.productUrl)) {
                Glide.with(context).asBitmap().load(headerBanner.productUrl).error(R.drawable.product_banner_default).into(coverImage);
            }
            muteIcon.setOnClickListener((v) -> toggleVideoMute(muteIcon, playerView, v));
            // The play icon rides on the player as a tag so the touch listener can reach it.
            playerView.setTag(R.string.tag_play_icon, playIcon);
            playerView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImageView playView = (ImageView) v.getTag(R.string.tag_play_icon);
                    if (playerView.isPlaying()) {
                        playerView.pause();
                        playView.setVisibility(View.VISIBLE);
                    } else {
                        playerView.start();
                        playView.setVisibility(View.GONE);
                    }
                }
                return true;
            });
            playIcon.setVisibility(View.VISIBLE);
            itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            playerView.setOnPreparedListener(mp -> onVideoPrepared(playerView, coverImage, playIcon, mp));
            playerView.setOnCompletionListener(mp -> onVideoCompletion(coverImage, playIcon, mp));
            // 播放出错时不弹系统提示
            playerView.setOnErrorListener((mp, what, extra) -> true);// 拦截系统默认弹窗
            videoViews.put(pos, videoView);
        }

        // 播放完毕循环播放
        private void onVideoCompletion(ImageView coverImage, ImageView playIcon, MediaPlayer mp) {
            if (currentIsVideo) {
                mp.start();
                coverImage.setVisibility(View.GONE);// 开始播放隐藏cover
                playIcon.setVisibility(View.GONE);// 开始播放隐藏播放按钮

            }
        }

        // 音量控制
        private void toggleVideoMute(ImageView bView, VideoView vView, View v) {
            if (videoUnmuted) {
                bView.setBackgroundResource(R.drawable.video_muted);
                muteVideo(vView);
            } else {
                bView.setBackgroundResource(R.drawable.video_sound_on);
                unmuteVideo(vView);
            }
        }

        // 准备就绪
        private void onVideoPrepared(VideoView playerView, ImageView coverImage, ImageView playIcon, MediaPlayer mp) {
            playerView.setTag(R.string.tag_media_player, mp);
            if (!videoUnmuted) {
                mp.setVolume(0, 0);// 初始声音由开关控制，静音 0 - 1
            } else {
                mp.setVolume(1, 1);
            }

            mp.setOnVideoSizeChangedListener((player, width, height) -> fitVideoToBanner(playerView, player, width, height));// 比例适配
            if (currentIsVideo) {// 用来播放第一次资源加载成功时，已经是视频的情况，直接播放即可
                mp.start();
                coverImage.setVisibility(View.GONE);// 开始播放隐藏cover
                playIcon.setVisibility(View.GONE);// 开始播放隐藏播放按钮

            }
        }

        // 视频比例适配
        private void fitVideoToBanner(VideoView playerView, MediaPlayer player, int width, int height) {
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();
            final float videoRatio = (float) videoWidth / videoHeight;

            // Layout changes go through the main handler, which onDestroy clears.
            mainHandler.post(() -> {
                float bannerRatio = 1.0f * Global.screenWidth / Util.dp2px(375f);// banner宽高比
                int fixHeight = Util.dp2px(375f);// banner高度

                RelativeLayout.LayoutParams currentLayoutParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                if (bannerRatio > videoRatio) {
                    // 适配宽
                    int newHeight = (int) (Global.screenWidth / videoRatio);
                    // 只偏移超出高度的一半
                    int fixTop = -(newHeight - fixHeight) / 2;
                    currentLayoutParams.width = Global.screenWidth;
                    currentLayoutParams.height = newHeight;
                    currentLayoutParams.topMargin = fixTop;
                    currentLayoutParams.bottomMargin = fixTop;
                    playerView.setLayoutParams(currentLayoutParams);
                    Log.logHttpReturn("hsw", "login video topfix=" + fixTop);
                } else {
                    // 适配高
                    int newWidth = (int) (fixHeight * videoRatio);
                    // 只偏移超出宽度的一半
                    int fixLeft = -(newWidth - Global.screenWidth) / 2;
                    currentLayoutParams.width = newWidth;
                    currentLayoutParams.height = fixHeight;
                    currentLayoutParams.leftMargin = fixLeft;
                    currentLayoutParams.rightMargin = fixLeft;
                    playerView.setLayoutParams(currentLayoutParams);
                    Log.logHttpReturn("hsw", "login video leftfix=" + fixLeft);
                }
            });
        }

        // 用于改变音量
        private void unmuteVideo(VideoView videoView) {
            if (videoView != null) {
                try {
                    MediaPlayer mp = (MediaPlayer) videoView.getTag(R.string.tag_media_player);
                    if (mp != null) {
                        videoUnmuted = true;
                        mp.setVolume(1, 1);// 有声
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Mirror of unmuteVideo, turning sound off and clearing videoUnmuted.
         */
        private void muteVideo(VideoView videoView) {
            if (videoView != null) {
                try {
                    MediaPlayer mp = (MediaPlayer) videoView.getTag(R.string.tag_media_player);
                    if (mp != null) {
                        videoUnmuted = false;
                        mp.setVolume(0, 0);// 静音
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Detaches each cached player, suspends it and drops its listeners, then empties the
         * cache; onDestroy calls it.
         */
        public void releaseVideoViews() {
            for (int i = 0; i < videoViews.size(); i++) {
                int key = videoViews.keyAt(i);
                View container = videoViews.get(key);
                if (container != null) {
                    VideoView playerView = container.findViewById(R.id.video_view);
                    if (playerView != null) {
                        if (playerView.getParent() != null && playerView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) playerView.getParent()).removeView(playerView);
                        }
                        playerView.suspend();
                        playerView.setOnPreparedListener(null);
                        playerView.setOnCompletionListener(null);
                        playerView.setOnErrorListener(null);// 释放错误回调
                    }
                }
            }
            videoViews.clear();
        }

        // 切换页面时控制视频播放
        public void onPageChanged(int pos) {
            // 计算真实索引
            if (bannerList == null || bannerList.size() <= 0) {
                return;
            }
            int position = pos % bannerList.size();
            if (!(position < bannerList.size())) {
                return;
            }
            ProductBannerInfo productBannerInfo = bannerList.get(position);
            if (productBannerInfo == null) {
                return;
            }
            if (productBannerInfo.isVideo()) {
                currentIsVideo = true;
                for (int i = 0; i < videoViews.size(); i++) {
                    int viewPosition = videoViews.keyAt(i);
                    View container = videoViews.get(viewPosition);
                    if (container == null) {
                        continue;
                    }
                    VideoView playerView = container.findViewById(R.id.video_view);
                    ImageView playIconView = container.findViewById(R.id.video_play_icon);
                    ImageView muteIconView = container.findViewById(R.id.video_mute_icon);
                    ImageView coverImageView = container.findViewById(R.id.video_cover);
                    if (viewPosition == pos % 3) {
                        // 也刷新mute按钮状态
                        if (videoUnmuted) {
                            muteIconView.setBackgroundResource(R.drawable.video_sound_on);// 开声音
                        } else {
                            muteIconView.setBackgroundResource(R.drawable.video_muted);// 静音
                        }
                        if (playerView != null) {
                            playerView.setVisibility(View.VISIBLE);
                            if (playerView.isPlaying()) {
                                playerView.pause();
                                playerView.stopPlayback();
                            }
                            playerView.setVideoURI(Uri.parse(productBannerInfo.videoUrl));
                            if (coverImageView != null) {
                                coverImageView.setVisibility(View.VISIBLE);
                            }
                            if (playIconView != null) {
                                playIconView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (playerView != null) {
                            playerView.pause();
                            playerView.stopPlayback();
                            playerView.setVideoURI(null);
                            playerView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } else {
                currentIsVideo = false;
                // 逐个暂停视频
                for (int i = 0; i < videoViews.size(); i++) {
                    int viewPosition = videoViews.keyAt(i);
                    View container = videoViews.get(viewPosition);
                    if (container == null) {
                        continue;
                    }
                    VideoView playerView = container.findViewById(R.id.video_view);
                    if (playerView != null && playerView.isPlaying()) {
                        playerView.pause();
                        playerView.stopPlayback();
                    }
                }
            }
        }

        /**
         * Besides the listener, it drops the list; setBannerList then ignores updates, getCount
         * returns 0, and getBannerList hands back a fresh empty list.
         */
        public void clearClickListener() {
            clickListener = null;
            if (bannerList != null) {
                bannerList.clear();
                bannerList = null;
            }
        }

        /**
         * The header is updated even when the list is null or the adapter was cleared; the items
         * are copied, not kept.
         */
        public void setBannerList(List<ProductBannerInfo> bannerList, ProductBannerInfo headerBanner) {
            if (headerBanner != null) {
                this.headerBanner = headerBanner;
            }

            if (this.bannerList == null) {
                return;
            }
            if (bannerList == null) {
                return;
            }
            this.bannerList.clear();
            this.bannerList.addAll(bannerList);
            notifyDataSetChanged();
        }

        /**
         * Never returns null, recreating an empty list when cleared.
         */
        public ArrayList<ProductBannerInfo> getBannerList() {
            if (bannerList == null) {
                bannerList = new ArrayList<>();
            }
            return bannerList;
        }

        public void setClickListener(ProductPageClickListener listener) {
            clickListener = listener;
        }
    }
}
