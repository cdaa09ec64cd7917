/*
 * Shows one auction product. It fetches product info by productId, then fills a looping banner
 * pager of videos and images, a short bid-record list, a list of detail images, supplier and
 * coupon views, and a countdown driven by a main-looper Handler. onCreate builds the Handler and
 * views before the first requestProductInfo. onProductInfoResponse fetches the actor's IM profile,
 * calls the audio helper's onVideoLiveStop when videos exist, and hands the product to
 * bindProductInfo, whose last step, bindSupplier, requests coupons. When the countdown reaches
 * zero, or a bid succeeds, the product is fetched again. onDestroy stops the Handler, calls
 * onVideoLiveStart to balance the audio call, and releases adapters and players.
 */
package com.galmeto.meshow.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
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
import com.galmeto.kkcommon.struct.AuctionRecordList;
import com.galmeto.kkcommon.struct.PhotoImage;
import com.galmeto.kkcommon.struct.ProductBannerInfo;
import com.galmeto.kkcommon.struct.ProductDetailInfo;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.struct.SupplierInfo;
import com.galmeto.kkcommon.util.GlideUtil;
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
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.ProductSharePop;
import com.galmeto.meshow.room.sns.req.GetProductDetailCouponReq;
import com.galmeto.meshow.room.sns.req.GetProductInfoReq;
import com.galmeto.meshow.room.sns.req.UserBiddingReq;
import com.galmeto.meshow.struct.CouponInfo;
import com.galmeto.meshow.struct.CouponList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/auctionDetail")

public class AuctionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used only as the log tag.
     */
    private static final String simpleName = AuctionDetailActivity.class.getSimpleName();
    private TextView expressPriceText;
    private RelativeLayout returnLayout;
    private CircleImageView supplierAvatarView;
    private TextView supplierNameText;
    private TextView sellingCountText;

    private View titleBarView;
    /**
     * The scroll distance over which the top overlay fades out and the title bar fades in is 250dp
     * minus 50dp. If dpToPx2 gave 500 and 100 px, headerHeight is 400, scrollHeight45 is 180 and
     * scrollHeight90 is 360.
     */
    private int headerHeight = Util.dpToPx2(250) - Util.dpToPx2(50);
    private int scrollHeight45 = (int) (headerHeight * 0.45f);
    private int scrollHeight90 = (int) (headerHeight * 0.9f);
    private ViewPager bannerPager;
    /**
     * Holds the raw pager position, not a banner index. With two or more banners the pager reports
     * Integer.MAX_VALUE pages, so readers take it modulo the banner count.
     */
    private int currentPage = 0;
    private TextView pageIndexText;
    private LinearLayout indicatorLayout;
    private ProductPageAdapter pageAdapter;
    /**
     * Set by updateIndicator; it is the total in the "n/total" page text.
     */
    private int pageCount;
    private TextView productNameText;
    private View supplierView;

    private TextView detailDescText;
    private RecyclerView detailRecycler;
    private ProductDetailAdapter detailAdapter;
    private Button bidButton;
    private ObservableScrollView scrollView;
    private ImageView backImage;
    private View fadeTopView;
    private TextView productNameShortText;
    private View bottomView;
    private RoomPoper popper;
    private View popperView;
    private View descLayout;
    private LinearLayout dealPriceLayout;
    private LinearLayout noBidLayout;
    private LinearLayout bidRecordLayout;

    private ProductInfo productInfo;

    private View couponLayout;
    private TextView auctionTimeText;
    private LinearLayout auctioningLayout;
    private TextView nowPriceText;
    /**
     * Loaded from auctionTimeDown in bindProductInfo; each H_LOOP tick lowers it by one until it
     * reaches zero.
     */
    private long remainingSeconds;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView dealPriceText;
    /**
     * Created in onCreate on the main looper. bindProductInfo sends to it and adjustVideoSize
     * posts to it, so neither may run before onCreate.
     */
    private Handler handler;
    private ProductCountPop countPop;

    /**
     * Ignores non-positive ids. The request runs asynchronously and delivers its result to
     * onCouponResponse. bindSupplier calls this with the product's actorId.
     */
    public void requestCoupon(long targetActorId) {
        if (productId <= 0 || targetActorId <= 0) {
            return;
        }
        GetProductDetailCouponReq couponReq = new GetProductDetailCouponReq(
                this,
                productId,
                targetActorId,
                1,
                1,
                this::onCouponResponse
        );
        HttpTaskManager.getInstance().submit(couponReq);
    }

    /**
     * Only the first coupon of a non-empty list is shown. A failed response, a null list or an
     * empty list leaves the coupon layout as it was.
     */
    private void onCouponResponse(ObjectValueParser p) throws Exception {
        Log.logDoTaskMsgIn(simpleName, "reqProductDetailCoupones onResponse p.isSuccess() = " + p.isSuccess());
        if (p.isSuccess()) {
            CouponList couponList = (CouponList) p.getValue();
            if (couponList != null) {
                ArrayList<CouponInfo> coupons = couponList.list;
                if (coupons != null && coupons.size() > 0) {
                    showCoupon(couponList.list.get(0));
                }
            }
        }
    }

    /**
     * Makes the coupon row visible and fills couponFormat with reductionAmount and couponAmount,
     * each passed through formatFenToYuan.
     */
    private void showCoupon(CouponInfo couponInfo) {
        if (couponInfo == null) {
            return;
        }
        if (couponLayout != null) {
            couponLayout.setVisibility(View.VISIBLE);
        }
        if (couponText != null) {
            couponText.setText(Util.getStringWithArgs(R.string.couponFormat,
                    Util.formatFenToYuan(couponInfo.reductionAmount, false),
                    Util.formatFenToYuan(couponInfo.couponAmount, false)));
        }
    }


    private TextView couponText;

    private void onCouponClick() {
    }

    /**
     * Filled by bindSupplier from productInfo.actorId just before it requests coupons.
     */
    private long actorId;//主播的id
    private ProductSharePop sharePop;
    /**
     * The bidder fields are filled asynchronously by onBidderInfo when sellerId is positive. The
     * actor fields are filled by onActorInfo after each product response and are passed to the
     * share pop.
     */
    private String bidderAvatar;
    private String bidderName;
    private String actorAvatar;
    private String actorName;
    private int actorGender;
    private int bidderGender;

    /**
     * Reports RESULT_OK to the caller only when a bid succeeded during this visit; otherwise the
     * result stays at its default.
     */
    @Override
    public void finish() {
        if (bidSubmitted) {
            setResult(RESULT_OK);
        }
        super.finish();
    }


    /**
     * Keeps the dots and the index text in step with the pager and lets the adapter start or stop
     * videos for the selected page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (pageAdapter != null && pageAdapter.getBanners().size() > 0) {
                // old must be read before currentPage is overwritten below. The modulo maps a
                // virtual position to a banner index: with 3 banners, currentPage 7 gives dot 1.
                int old = currentPage % pageAdapter.getBanners().size();
                int now = position % pageAdapter.getBanners().size();
                if (old < indicatorLayout.getChildCount()) {
                    ImageView indicator = (ImageView) indicatorLayout.getChildAt(old);
                    if (indicator != null) {
                        indicator.setImageResource(R.drawable.dotUnselected);
                    }
                }
                if (now < indicatorLayout.getChildCount()) {
                    ImageView indicator = (ImageView) indicatorLayout.getChildAt(now);
                    if (indicator != null) {
                        indicator.setImageResource(R.drawable.dotSelected);
                    }
                }
                // For example, now 1 with pageCount 3 shows "2/3".
                pageIndexText.setText((now + 1) + "/" + pageCount);
            }
            currentPage = position;
            if (pageAdapter != null) {
                // The raw position is passed on, because the adapter takes it modulo the banner
                // count to pick the banner and modulo 3 to pick the video slot.
                pageAdapter.playBannerAt(currentPage);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Set in onCreate from whether the wechat extra is non-empty. When true, the bid button opens
     * a dialog offering to copy the wechat value instead of submitting a bid.
     */
    boolean hasWechat = false;
    private boolean canBid = false;
    /**
     * Set true only by a successful onBidResponse and read by finish.
     */
    private boolean bidSubmitted;
    /**
     * Together with sellerId, decides canBid in onCreate.
     */
    @Autowired
    public boolean canPickUp;
    /**
     * When true, onCreate hides the bottom bar. A non-empty wechat forces it to false.
     */
    @Autowired
    public boolean isPreview = false;

    private void initPager() {
        bannerPager = findViewById(R.id.roomResId101);
        // With a limit of 1 the pager keeps at most three pages alive: the current page and one
        // neighbour on each side. That is why video pages can share three slots keyed by position
        // % 3.
        bannerPager.setOffscreenPageLimit(1);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        pageAdapter = new ProductPageAdapter(this);
        pageAdapter.setClickListener(this::onBannerClick);
        bannerPager.setAdapter(pageAdapter);
        indicatorLayout = findViewById(R.id.indicatorLayout);
        pageIndexText = findViewById(R.id.pageIndexText);
    }

    /**
     * On success, shows a toast, re-fetches the product and disables the button as already bid.
     * The later bindProductInfo then sets the button again from the server's userBiddingPrice. On
     * failure, bidSubmitted stays false, so finish reports no result.
     */
    private void onBidResponse(ObjectValueParser p) throws Exception {
        if (p.isSuccess()) {
            bidSubmitted = true;
            Util.showToastById(R.string.bidSuccess);
            requestProductInfo();
            bidButton.setEnabled(false);
            bidButton.setText(R.string.bidAlreadyPlaced);
        } else {
            Util.showToastById(R.string.bidFailed);
            bidSubmitted = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // audioStarted is true only after stopAudio called onVideoLiveStop. This call balances it
        // once and clears the flag.
        if (audioStarted) {
            AudioManagerHelper.getInstance().onVideoLiveStart();
            audioStarted = false;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clears the banner list, suspends the slot players, drops their listeners, then discards
        // the adapter.
        if (pageAdapter != null) {
            pageAdapter.clearBanners();
            pageAdapter.releaseVideos();
            pageAdapter = null;
        }
        pageChangeListener = null;
        if (detailAdapter != null) {
            detailAdapter.clearDetails();
        }
        if (countPop != null) {
            countPop.release();
        }
        if (pageAdapter != null) {
            pageAdapter.releaseVideos();
        }
        KKNullCheck.ifNotEmpty(
                handler,
                h -> h.removeCallbacksAndMessages(null)
        );
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countPop != null && countPop.isShowing()) {
            countPop.dismiss();
        }

    }

    /**
     * Calls stopAudio only for a non-null product with at least one video URL. Products with only
     * images leave audio untouched.
     */
    private void stopAudioIfVideo(ProductInfo p) {
        KKNullCheck.ifNotNull(p)
                .filter(product -> product.videoUrls != null)
                .filter(product -> product.videoUrls.size() > 0)
                .ifPresent(this::stopAudio);
    }

    /**
     * A failed response is ignored and the current views stay. A successful but null product still
     * reaches bindProductInfo, which clears the handler before its null check, so the countdown
     * stops.
     */
    private void onProductInfoResponse(ObjectValueParser p) throws Exception {
        Log.logDoTaskMsgIn(simpleName, "getProductInfo onResponse p.isSuccess() = " + p.isSuccess());
        if (p.isSuccess()) {
            ProductInfo product = (ProductInfo) p.getValue();
            if (product != null) {
                // The actor's IM profile is looked up asynchronously by the formatted id and
                // stored by onActorInfo.
                KV2TIMUserInfoCache.getInstance().getUserInfoAsync(ImUtil.formatBangId(product.actorId), this::onActorInfo);
            }
            stopAudioIfVideo(product);
            bindProductInfo(product);
        }
    }

    /**
     * Vertical list of product detail images. It keeps its own copy of the list and reports a
     * tapped position through the callback, which leads to openDetailViewer.
     */
    class ProductDetailAdapter extends RecyclerView.Adapter<ProductDetailAdapter.ProductDetailHolder> {
        private Context context;
        private ArrayList<ProductDetailInfo> details;

        public ProductDetailAdapter(Context context, Callback1<Integer> detailImageClickCallback) {
            this.context = context;
            this.clickCallback = detailImageClickCallback;
        }

        @Override
        public void onBindViewHolder(ProductDetailHolder holder, int position) {
            if (details != null) {
                ProductDetailInfo detail = details.get(position);
                holder.imageView.setOnClickListener(view -> this.onItemClick(position, view));
                // The image is loaded only for a non-null detail with a non-empty URL. The same
                // drawable serves as placeholder and error image.
                if (detail != null && !TextUtils.isEmpty(detail.productDetailUrl)) {
                    holder.imageView.setTag(detail.productDetailUrl);
                    Glide.with(context)
                            .asBitmap()
                            .load(detail.productDetailUrl)
                            .placeholder(R.drawable.drawableId2131233895)
                            .fitCenter()
                            .error(R.drawable.drawableId2131233895).into(holder.imageView);
                }
            }
        }

        private void onItemClick(int position, View view) {
            if (this.clickCallback != null) {
                clickCallback.invoke(position);
            }
        }

        @Override
        public ProductDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layoutResourceId058, parent, false);
            return new ProductDetailHolder(view);
        }

        /**
         * A null input is ignored and the previous list stays. Otherwise the contents are copied,
         * so later changes to the caller's list do not reach the adapter.
         */
        public void setDetails(List<ProductDetailInfo> details1) {
            if (details1 == null) {
                return;
            }
            if (details == null) {
                details = new ArrayList<ProductDetailInfo>();
            }
            details.clear();
            details.addAll(details1);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return details == null ? 0 : details.size();
        }

        /**
         * Called from onDestroy. Afterwards getItemCount returns 0 and the adapter has no context
         * for inflating or loading.
         */
        public void clearDetails() {
            if (details != null) {
                details.clear();
                details = null;
            }
            context = null;
        }

        /**
         * Returns the adapter's own list, or null after clearDetails. openDetailViewer checks for
         * null.
         */
        public ArrayList<ProductDetailInfo> getDetails() {
            return details;
        }

        private Callback1<Integer> clickCallback;

        class ProductDetailHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ProductDetailHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.productImage);
            }
        }
    }

    /**
     * Nested scrolling is turned off and the layout manager auto-measures, so the list lays out at
     * full height and moves with the surrounding ObservableScrollView.
     */
    private void initDetailList() {
        detailRecycler = findViewById(R.id.detailRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        detailRecycler.setLayoutManager(layoutManager);
        detailAdapter = new ProductDetailAdapter(this, this::onDetailImageClick);
        detailRecycler.setNestedScrollingEnabled(false);
        detailRecycler.setHasFixedSize(false);
        detailRecycler.setAdapter(detailAdapter);
    }

    /**
     * Must run after setContentView. It looks up every view, wires click listeners, then builds
     * the pager, the scroll listener and the detail list. The title bar starts fully transparent
     * and is revealed by onScrollChanged.
     */
    private void initViews() {
        popperView = findViewById(R.id.popperView);
        popper = new RoomPoper(popperView);
        titleBarView = findViewById(R.id.titleBarView);
        titleBarView.setAlpha(0);
        backImage = findViewById(R.id.backImage);
        fadeTopView = findViewById(R.id.fadeTopView);
        findViewById(R.id.closeButton).setOnClickListener(this);
        backImage.setOnClickListener(this);
        productNameShortText = findViewById(R.id.productNameShortText);

        initPager();
        initScrollView();
        productNameText = findViewById(R.id.productNameText);
        // bidLayout holds the shareButton view, so hiding bidLayout in bindProductInfo hides
        // sharing.
        bidLayout = findViewById(R.id.shareButton);
        bidLayout.setOnClickListener(this);
        expressPriceText = findViewById(R.id.expressPriceText);
        returnLayout = findViewById(R.id.returnLayout);
        couponLayout = findViewById(R.id.couponLayout);
        couponLayout.setOnClickListener(this);
        supplierView = findViewById(R.id.supplierView);
        supplierView.setOnClickListener(this);

        supplierAvatarView = findViewById(R.id.roomResId246);
        supplierNameText = findViewById(R.id.roomResId529);
        sellingCountText = findViewById(R.id.sellingCountText);
        couponText = findViewById(R.id.couponText);
        descLayout = findViewById(R.id.roomResId243);
        detailDescText = findViewById(R.id.detailDescText);
        bottomView = findViewById(R.id.bottomView);
        chatLayout = findViewById(R.id.roomResId080);
        chatLayout.setOnClickListener(this);
        if (hasWechat) {
            chatLayout.setVisibility(View.GONE);
        } else {
            chatLayout.setVisibility(View.GONE);
        }
        bidButton = findViewById(R.id.bidButton);
        bidButton.setOnClickListener(this);
        auctionTimeText = findViewById(R.id.auctionTimeText);
        auctioningLayout = findViewById(R.id.auctioningLayout);
        nowPriceText = findViewById(R.id.nowPriceText);
        hourText = findViewById(R.id.hourText);
        minuteText = findViewById(R.id.roomResId345);
        secondText = findViewById(R.id.secondText);
        // The three countdown fields use the same font asset, loaded once for each field.
        hourText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        minuteText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        secondText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
        dealPriceLayout = findViewById(R.id.dealPriceLayout);
        dealPriceText = findViewById(R.id.roomResId511);
        noBidLayout = findViewById(R.id.noBidLayout);
        bidRecordLayout = findViewById(R.id.bidRecordLayout);
        initDetailList();
    }

    /**
     * Rebuilds the whole page from one product response and is called again on every refresh. It
     * stores info in productInfo for later clicks and sharing, then sets the auction block, bid
     * records, texts, bid button, banners, detail images and supplier.
     */
    private void bindProductInfo(ProductInfo info) {
        Log.logDoTaskMsgIn(simpleName, "setProductInfo info = " + info);
        // Stops any running countdown before it may be restarted below. Without this, each refresh
        // would add another one-second loop, and every loop would decrement remainingSeconds.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (info == null) {
            return;
        }
        productInfo = info;

        // auctionState 1 shows the current price and the countdown; any other value shows the
        // ended layout with the end time.
        if (info.auctionState == 1) {
            //拍卖中
            auctioningLayout.setVisibility(View.VISIBLE);
            dealPriceLayout.setVisibility(View.GONE);
            noBidLayout.setVisibility(View.GONE);
            nowPriceText.setText(Util.formatYuanFromCents(productInfo.nowPrice));
            remainingSeconds = info.auctionTimeDown;
            // 16 equals H_LOOP (0x10), so this starts the one-second countdown loop in the
            // Handler.
            handler.sendEmptyMessage(16);
            auctionTimeText.setText(Util.getStringWithArgs(R.string.minIncreaseFormat, Util.formatYuan(info.minIncrease)));
        } else {
            //拍卖结束
            auctioningLayout.setVisibility(View.GONE);
            // After the auction ends, the deal price is shown only when bid records exist;
            // otherwise the no-bid layout is shown.
            if (info.auctionBiddingRecordDTOS.size() > 0) {
                dealPriceLayout.setVisibility(View.VISIBLE);
                dealPriceText.setText(Util.formatYuanFromCents(productInfo.dealPrice));
                noBidLayout.setVisibility(View.GONE);
            } else {
                dealPriceLayout.setVisibility(View.GONE);
                noBidLayout.setVisibility(View.VISIBLE);
            }
            auctionTimeText.setText(Util.getStringRes(R.string.auctionEndLabel) + " " + Util.formatDateTimeShort(info.auctionEndTime));
        }
        if (info.auctionBiddingRecordDTOS.size() > 0) {
            bidRecordLayout.setVisibility(View.VISIBLE);
            bidRecordLayout.removeAllViews();
            // Shows at most three records, with a header inflated once before the first.
            // removeAllViews runs first so refreshes do not add duplicates. Five records give a
            // header plus three rows.
            int count = info.auctionBiddingRecordDTOS.size() > 3 ? 3 : info.auctionBiddingRecordDTOS.size();
            for (int i = 0; i < count; i++) {
                Log.logDoTaskMsgIn(simpleName, "add record" + info.auctionBiddingRecordDTOS.get(i));
                if (i == 0) {
                    bidRecordLayout.addView(LayoutInflater.from(this).inflate(R.layout.bidRecordHeader, bidRecordLayout, false));
                }
                bidRecordLayout.addView(createBidRecordView(info.auctionBiddingRecordDTOS.get(i)));
            }
            // Tapping the record block opens the full record list for this auction.
            bidRecordLayout.setOnClickListener(v -> openAuctionRecord(info, v));
        } else {
            bidRecordLayout.setVisibility(View.GONE);
        }
        BigDecimal currency = new BigDecimal(100);
        productNameText.setText(productInfo.productName);
        productNameShortText.setText(Util.truncateWithEllipsis(productInfo.productName, 6));
        // A zero or negative express price shows the free-shipping label instead of an amount.
        if (productInfo.expressPrice <= 0) {
            expressPriceText.setText(R.string.expressFree);
        } else {
            expressPriceText.setText(getResources().getString(R.string.expressPriceFormat, Util.formatFenToYuan(productInfo.expressPrice, true)));
        }
        if (!TextUtils.isEmpty(productInfo.productDetailDesc)) {
            descLayout.setVisibility(View.VISIBLE);
            detailDescText.setText(productInfo.productDetailDesc);
        } else {
            descLayout.setVisibility(View.GONE);
        }
        if (productInfo.supportReturn == 1) {
            returnLayout.setVisibility(View.VISIBLE);
        } else {
            returnLayout.setVisibility(View.GONE);
        }
        // isValid 1 lets an auction in progress be bid on unless the user's own bid already
        // reaches the higher of nowPrice and upsetPrice. With nowPrice 5000 and upsetPrice 3000, a
        // userBiddingPrice of 5000 disables the button and 4000 enables it. isValid 0 disables the
        // button and hides sharing. -1 does the same and also opens a dialog whose confirm closes
        // the page.
        if (productInfo.isValid == 1) {
            if (productInfo.auctionState == 1) {
                long price = productInfo.nowPrice > productInfo.upsetPrice ? productInfo.nowPrice : productInfo.upsetPrice;
                if (productInfo.userBiddingPrice > 0 && productInfo.userBiddingPrice >= price) {
                    bidButton.setEnabled(false);
                    bidButton.setText(R.string.bidAlreadyPlaced);
                } else {
                    bidButton.setEnabled(true);
                    bidButton.setText(R.string.bidNow);
                }
            } else {
                bidButton.setEnabled(false);
                bidButton.setText(getResources().getString(R.string.bidUnavailable));
            }
        } else if (productInfo.isValid == 0) {
            bidButton.setEnabled(false);
            bidButton.setText(getResources().getString(R.string.bidUnavailable));
            canBid = false;
            bidLayout.setVisibility(View.GONE);
        } else if (productInfo.isValid == -1) {
            bidButton.setEnabled(false);
            bidButton.setText(getResources().getString(R.string.productInvalid));
            showErrorDialog(Util.getStringRes(R.string.productInvalid));
            canBid = false;
            bidLayout.setVisibility(View.GONE);
        }
        // Sharing is also hidden for productType 8, and for the user's own product when the user
        // is not an actor.
        if (productInfo.productType == 8 ||
                (productInfo.actorId == CommonSetting.getInstance().getUserId() && !CommonSetting.getInstance().isActor())) {
            bidLayout.setVisibility(View.GONE);
        }
        // Banners are rebuilt with videos first. The first image banner becomes the cover for
        // video pages, the pager returns to item 0 and its slot is played, and the dots are
        // rebuilt from the combined count.
        if (pageAdapter != null) {
            ProductBannerInfo firstBanner = null;
            if (productInfo.productBannerUrls != null && productInfo.productBannerUrls.size() > 0) {
                firstBanner = productInfo.productBannerUrls.get(0);
            }
            pageAdapter.setBanners(getBannerList(), firstBanner);
            bannerPager.setCurrentItem(0);
            pageAdapter.playBannerAt(0);
            updateIndicator(getBannerList() != null ? getBannerList().size() : 0);
        }
        if (detailAdapter != null) {
            detailAdapter.setDetails(productInfo.productDetailUrls);
        }
        // Runs last. bindSupplier also sets actorId and requests coupons, so no coupon request is
        // made when supplier is null.
        bindSupplier(productInfo.supplier);
    }

    /**
     * Builds one record row. biddingState 1 or 2 uses the active colours and the state background,
     * with the winning label for 1 and the lost label for 2. Any other state uses the inactive
     * colours, no background and the none label. Nicknames are cut to 5 characters with an
     * ellipsis.
     */
    private View createBidRecordView(AuctionRecordList.BiddingBean record) {
        View recordItem = LayoutInflater.from(this).inflate(R.layout.bidRecordItem, bidRecordLayout, false);
        TextView nameText = recordItem.findViewById(R.id.nameText);
        TextView timeText = recordItem.findViewById(R.id.timeText);
        CircleImageView avatarView = recordItem.findViewById(R.id.avatarView);
        TextView stateText = recordItem.findViewById(R.id.stateText);
        TextView priceText = recordItem.findViewById(R.id.priceText);

        if (record.biddingState == 2 || record.biddingState == 1) {
            nameText.setTextColor(Util.getColor(R.color.colorActiveText));
            priceText.setTextColor(Util.getColor(R.color.colorActiveText));
            timeText.setTextColor(Util.getColor(R.color.colorActiveText));
            stateText.setTextColor(Util.getColor(R.color.colorActiveButton));
            stateText.setBackgroundResource(R.drawable.biddingStateBg);
            stateText.setText(record.biddingState == 1 ? R.string.biddingStateWinning : R.string.biddingStateLost);
        } else {
            nameText.setTextColor(Util.getColor(R.color.colorInactiveName));
            priceText.setTextColor(Util.getColor(R.color.colorInactiveText));
            timeText.setTextColor(Util.getColor(R.color.colorInactiveText));
            stateText.setTextColor(Util.getColor(R.color.colorInactiveText));
            stateText.setBackgroundResource(0);
            stateText.setText(R.string.biddingStateNone);
        }
        if (!TextUtils.isEmpty(record.nickName)) {
            nameText.setText(Util.truncateWithEllipsis(record.nickName, 5));
        }
        String formattedTime = Util.formatDateTimeShort(record.biddingTime);
        Log.logDoTaskMsgIn(simpleName, "time = " + formattedTime);
        timeText.setText(formattedTime);
        GlideUtil.loadAvatarNoSex(this, Util.dpToPx2(20), record.imageUrl, avatarView);
        priceText.setText(Util.formatYuan(record.afterPrice));
        return recordItem;
    }

    /**
     * Opens the full record list, passing the auction id and its current state as extras.
     */
    private void openAuctionRecord(ProductInfo info, View v) {
        Intent intent = new Intent(this, AuctionRecordActivity.class);
        intent.putExtra("extra_auction_id", info.auctionId);
        intent.putExtra("extra_auction_state", info.auctionState);
        startActivity(intent);
    }

    /**
     * Stores the actor's name, avatar and gender from the IM profile for the share pop.
     */
    private void onActorInfo(KV2TIMUserInfo userInfo) {
        actorName = userInfo.getName();
        actorAvatar = userInfo.getAvatar();
        actorGender = userInfo.getGender();
    }

    /**
     * t is the vertical scroll offset. At the top, the overlay is opaque and the title bar hidden.
     * In the first band the overlay fades out, in the second band the title bar fades in, and
     * beyond that the title bar is fully shown. With scrollHeight45 180 and scrollHeight90 360, t
     * 90 gives overlay alpha 0.5, and t 270 gives title-bar alpha 0.5.
     */
    private void onScrollChanged(int l, int t, int oldl, int oldt) {
        Log.logDoTaskMsgIn(simpleName, "onScroll t = " + t + " mHeight45 = " + scrollHeight45 +
                " mHeight90 = " + scrollHeight90);
        if (t <= 0) { //滑到顶部透明度为0
            Log.logDoTaskMsgIn(simpleName, "onScroll <=0  ");
            fadeTopView.setAlpha(1);
            titleBarView.setAlpha(0);
        } else if (t > 0 && t <= scrollHeight45) { //渐变区域
            float scale = 1 - (float) t * 1 / scrollHeight45;

            Log.logDoTaskMsgIn(simpleName, "onScroll 0~45  scale = " + scale);
            fadeTopView.setAlpha(scale);
            titleBarView.setAlpha(0);
        } else if (t > scrollHeight45 && t <= scrollHeight90) {
            // The band is scrollHeight45 wide, so scale reaches 1 at scrollHeight90: (360 − 180) /
            // 180 = 1.
            float scale = (float) (t - scrollHeight45) * 1 / scrollHeight45;
            Log.logDoTaskMsgIn(simpleName, "onScroll 45~90  scale = " + scale);
            fadeTopView.setAlpha(0);
            titleBarView.setAlpha(scale);
        } else {
            Log.logDoTaskMsgIn(simpleName, "onScroll > 90 ");
            fadeTopView.setAlpha(0);
            titleBarView.setAlpha(1);
        }

    }

    private void initScrollView() {
        scrollView = findViewById(R.id.scrollView);
        scrollView.setOnObservableScrollViewListener((l, t, oldl, oldt) -> {
            onScrollChanged(l, t, oldl, oldt);
        });
    }

    private void onDetailImageClick(Integer position) {
        openDetailViewer(position);
    }

    /**
     * Builds a photo list from every detail URL, using the same URL for the small and the large
     * image, and opens the viewer at the tapped index. The viewer class is found by name at
     * runtime; if it cannot be loaded, the stack trace is printed and nothing opens.
     */
    private void openDetailViewer(int position) {
        if (position >= 0) {
            if (detailAdapter != null && detailAdapter.getDetails() != null && detailAdapter.getDetails().size() != 0
                    && position < detailAdapter.getDetails().size()) {
                ArrayList<PhotoImage> photos = new ArrayList<PhotoImage>();
                for (ProductDetailInfo detail : detailAdapter.getDetails()) {
                    photos.add(new PhotoImage(detail.productDetailUrl, detail.productDetailUrl, 0, 0));
                }
                if (position >= photos.size()) {
                    return;
                }
                try {
                    Class<?> viewerClass = Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer");
                    Intent intent = new Intent(this, viewerClass);
                    intent.putExtra("dynamic_img", photos);
                    intent.putExtra("viewStart", position);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each dot gets 5dp of horizontal margin on both sides, scaled by Global.density.
     */
    private ImageView createIndicatorDot() {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins((int) (5 * Global.density), 0, (int) (5 * Global.density), 0);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Sets the dot row to count children, reusing existing dots. Counts of 0 or 1 hide both the
     * dots and the page text. For larger counts the dots stay invisible and only the page text is
     * shown.
     */
    private void updateIndicator(int count) {
        pageCount = count;
        int childCount = indicatorLayout.getChildCount();
        if (count <= 1) {
            indicatorLayout.setVisibility(View.INVISIBLE);
            pageIndexText.setVisibility(View.GONE);
            return;
        }
        indicatorLayout.setVisibility(View.INVISIBLE);
        pageIndexText.setVisibility(View.VISIBLE);
        // With currentPage 4 and count 3 the text is 4 % 3 + 1 = 2, so "2/3".
        pageIndexText.setText((currentPage % count + 1) + "/" + count);
        // When growing, existing dots are reused and new ones appended; the selected dot is the
        // current page modulo count.
        if (count >= childCount) {
            for (int i = 0; i < count; i++) {
                ImageView dot;
                if (i >= childCount) {
                    dot = createIndicatorDot();
                    indicatorLayout.addView(dot);
                } else {
                    dot = (ImageView) indicatorLayout.getChildAt(i);
                }
                if (i == currentPage % count) {
                    dot.setImageResource(R.drawable.dotSelected);
                } else {
                    dot.setImageResource(R.drawable.dotUnselected);
                }
            }
        } else {
            // drop the surplus dots from the end
            for (int i = childCount - count; i > 0; i--) {
                // Removes childCount − count dots from the end: 5 dots with count 3 lose the last
                // two.
                indicatorLayout.removeViewAt(indicatorLayout.getChildCount() - 1);
            }
            int remaining = indicatorLayout.getChildCount();
            for (int i = 0; i < remaining; i++) {
                ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
                if (i == currentPage % count) {
                    dot.setImageResource(R.drawable.dotSelected);
                } else {
                    dot.setImageResource(R.drawable.dotUnselected);
                }
            }
        }
    }

    /**
     * Looping pager adapter: with two or more banners, each position maps to banner position %
     * size. Image pages are built fresh on each instantiate. Video pages reuse three slot views
     * kept in videoViews under position % 3 and moved into each page's container. currentIsVideo
     * decides whether prepared or completed players start. videoMuted is shared by all slots.
     */
    class ProductPageAdapter extends PagerAdapter {
        private Context context;
        private ProductPageClickListener clickListener;
        private ArrayList<ProductBannerInfo> banners;
        private ProductBannerInfo currentBanner;
        private SparseArray<View> videoViews;
        private boolean currentIsVideo = false;
        /**
         * When true, prepared players run at volume 1 and the button shows the sound-on icon; when
         * false, volume is 0.
         */
        private boolean videoMuted = false;

        public ProductPageAdapter(Context context) {
            this.context = context;
            this.banners = new ArrayList<ProductBannerInfo>();
            this.videoViews = new SparseArray<View>();
        }

        /**
         * Picks the banner at position % size. For a video, the slot at position % 3 gets the URL
         * again with its cover and play button shown; playback starts later in onVideoPrepared
         * because currentIsVideo is now true. Every other slot is stopped, cleared and hidden. For
         * an image, any playing slot is stopped, and currentIsVideo false keeps callbacks from
         * restarting it.
         */
        public void playBannerAt(int position) {
            int pos = banners != null && banners.size() > 0 ? position % banners.size() : 0;
            if (banners != null && banners.size() > 0 && pos < banners.size()) {
                ProductBannerInfo banner = banners.get(pos);
                if (banner != null) {
                    if (banner.isVideo()) {
                        this.currentIsVideo = true;
                        for (int i = 0; i < videoViews.size(); i++) {
                            int key = videoViews.keyAt(i);
                            View rootView = videoViews.get(key);
                            if (rootView != null) {
                                VideoView videoView = rootView.findViewById(R.id.videoView);
                                ImageView videoButton = rootView.findViewById(R.id.roomResId285);
                                ImageView muteButton = rootView.findViewById(R.id.toggleView);
                                ImageView coverImage = rootView.findViewById(R.id.coverImage);
                                // The key is compared with the raw position % 3, the same rule
                                // instantiateItem uses to pick the slot, not with the banner
                                // index.
                                if (key == position % 3) {
                                    if (videoMuted) {
                                        muteButton.setBackgroundResource(R.drawable.soundOnIcon);
                                    } else {
                                        muteButton.setBackgroundResource(R.drawable.soundOffIcon);
                                    }
                                    if (videoView != null) {
                                        videoView.setVisibility(View.VISIBLE);
                                        if (videoView.isPlaying()) {
                                            videoView.pause();
                                            videoView.stopPlayback();
                                        }
                                        // Setting the URI starts preparation; onVideoPrepared
                                        // starts playback once the player is ready.
                                        videoView.setVideoURI(Uri.parse(banner.videoUrl));
                                        if (coverImage != null) {
                                            coverImage.setVisibility(View.VISIBLE);
                                        }
                                        if (videoButton != null) {
                                            videoButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    if (videoView != null) {
                                        videoView.pause();
                                        videoView.stopPlayback();
                                        videoView.setVideoURI(null);
                                        videoView.setVisibility(View.INVISIBLE);
                                    }
                                }

                            }
                        }
                    } else {
                        this.currentIsVideo = false;
                        for (int i = 0; i < videoViews.size(); i++) {
                            int key = videoViews.keyAt(i);
                            View rootView = videoViews.get(key);
                            if (rootView != null) {
                                VideoView videoView = rootView.findViewById(R.id.videoView);
                                if (videoView != null && videoView.isPlaying()) {
                                    videoView.pause();
                                    videoView.stopPlayback();
                                }
                            }
                        }
                    }
                }

            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.logVerbose("pagerlog","destroyItem---position = "+ position);
            // Only the page root is removed. A video slot view stays in videoViews and is detached
            // from its old container when instantiateItem reuses it.
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            if (banners == null) {
                return 0;
            }
            // Zero or one banner gives the real count with no looping. Two or more give
            // Integer.MAX_VALUE pages. With 3 banners, position 4 shows banner 1.
            return banners.size() <= 1 ? banners.size() : Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View rootView = LayoutInflater.from(AuctionDetailActivity.this).inflate(R.layout.productBannerItem, container, false);
            RelativeLayout pageContainer = rootView.findViewById(R.id.roomResId069);
            ImageView productImage = rootView.findViewById(R.id.productImage);
            if (banners != null && banners.size() > 0) {
                final int pos = position % banners.size();
                if (banners.size() > pos && banners.get(pos) != null) {
                    final ProductBannerInfo banner = banners.get(pos);
                    if (banner.isVideo()) {
                        // video pages are cached in three slots and reused
                        if (videoViews.get(position % 3) == null) {
                            createVideoPage(position % 3);
                        } else {
                            View videoPage = videoViews.get(position % 3);
                            // A View can have only one parent, and addView throws
                            // IllegalStateException for an attached view, so the slot is detached
                            // from its previous container first.
                            if (videoPage != null && videoPage.getParent() != null &&
                                    videoPage.getParent() instanceof ViewGroup) {
                                ((ViewGroup) videoPage.getParent()).removeView(videoPage);
                            }
                        }
                        pageContainer.addView(videoViews.get(position % 3), this.videoLayoutParams);

                    } else {
                        String imageUrl = banner.productUrl;
                        if (!TextUtils.isEmpty(imageUrl)) {
                            productImage.setVisibility(View.VISIBLE);
                            Glide.with(context)
                                    .asBitmap()
                                    .load(imageUrl)
                                    .error(R.drawable.placeholderImage).into(productImage);
                        } else {
                            productImage.setImageResource(R.drawable.placeholderImage);
                        }
                        // pos is the banner index, which goes through onBannerClick to
                        // openBannerViewer. Only image pages get this listener.
                        productImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.onBannerClick(pos);
                                }
                            }
                        });
                    }
                }
            }
            container.addView(rootView);
            return rootView;
        }

        private RelativeLayout.LayoutParams videoLayoutParams;

        /**
         * Builds the slot view for the given key without attaching it. Its cover is currentBanner,
         * the first image banner set by setBanners. Tapping the video toggles play and pause, the
         * mute button toggles volume, and the error listener returns true so VideoView shows no
         * error dialog of its own. videoLayoutParams is rebuilt each time and makes the slot fill
         * the page container.
         */
        private void createVideoPage(int position) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.productPageItem, bannerPager, false);
            VideoView videoView = rootView.findViewById(R.id.videoView);

            ImageView coverImage = rootView.findViewById(R.id.coverImage);
            coverImage.setVisibility(View.VISIBLE);

            ImageView videoButton = rootView.findViewById(R.id.roomResId285);
            ImageView muteButton = rootView.findViewById(R.id.toggleView);
            if (this.currentBanner != null) {
                if (!TextUtils.isEmpty(currentBanner.productUrl)) {
                    Glide.with(context)
                            .asBitmap()
                            .load(currentBanner.productUrl)
                            .error(R.drawable.placeholderImage).into(coverImage);
                }
            }
            muteButton.setOnClickListener(view -> {
                toggleMute(muteButton, videoView, view);
            });
            // The play button is stored as a tag so the touch listener can find it from the view
            // it receives.
            videoView.setTag(R.string.videoIconTagKey, videoButton);
            videoView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ImageView videoButtonView = (ImageView) v.getTag(R.string.videoIconTagKey);
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        videoButtonView.setVisibility(View.VISIBLE);
                    } else {
                        videoView.start();
                        videoButtonView.setVisibility(View.GONE);
                    }
                }
                // Returning true consumes every touch on the video, so a tap only toggles play and
                // pause.
                return true;
            });
            videoButton.setVisibility(View.VISIBLE);
            this.videoLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            this.videoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setOnPreparedListener(mp -> onVideoPrepared(videoView, coverImage, videoButton, mp));
            videoView.setOnCompletionListener(mp -> onVideoCompleted(coverImage, videoButton, mp));
            videoView.setOnErrorListener((mp, what, extra) -> true);
            videoViews.put(position, rootView);
        }

        /**
         * The icon and volume follow videoMuted. The flag itself is changed only inside muteVideo
         * or unmuteVideo, and only once the player has been prepared and tagged.
         */
        private void toggleMute(ImageView muteButton, VideoView videoView, View view) {
            if (videoMuted) {
                muteButton.setBackgroundResource(R.drawable.soundOffIcon);
                muteVideo(videoView);
            } else {
                muteButton.setBackgroundResource(R.drawable.soundOnIcon);
                unmuteVideo(videoView);
            }
        }

        private void unmuteVideo(VideoView videoView) {
            if (videoView != null) {
                try {
                    // The player is the one stored by onVideoPrepared; before preparation the tag
                    // is null and nothing changes.
                    MediaPlayer mp = (MediaPlayer) videoView.getTag(R.string.playerTagKey);
                    if (mp != null) {
                        videoMuted = true;
                        mp.setVolume(1, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void muteVideo(VideoView videoView) {
            if (videoView != null) {
                try {
                    MediaPlayer mp = (MediaPlayer) videoView.getTag(R.string.playerTagKey);
                    if (mp != null) {
                        videoMuted = false;
                        mp.setVolume(0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Stores the player as a tag for later volume toggles and sets the volume from videoMuted.
         * It registers the size listener that fits the video to the page. Playback, with the cover
         * and play button hidden, starts only when the selected page is a video.
         */
        private void onVideoPrepared(VideoView videoView, ImageView coverImage, ImageView videoButton, MediaPlayer mp) {
            videoView.setTag(R.string.playerTagKey, mp);
            if (!videoMuted) {
                mp.setVolume(0, 0);
            } else {
                mp.setVolume(1, 1);
            }
            mp.setOnVideoSizeChangedListener((mp12, width, height) -> {
                this.adjustVideoSize(videoView, mp12, width, height);
            });
            if (currentIsVideo) {
                mp.start();
                coverImage.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
            }
        }

        /**
         * Restarts playback at the end while the selected page is a video, so the video loops.
         */
        private void onVideoCompleted(ImageView coverImage, ImageView videoButton, MediaPlayer mp) {
            if (currentIsVideo) {
                mp.start();
                coverImage.setVisibility(View.GONE);
                videoButton.setVisibility(View.GONE);
            }
        }

        /**
         * Centre-crops the video into a box screenWidth wide and 375dp high, using negative
         * margins to centre it. With a 1080 × 750 box (ratio 1.44), a 16:9 video takes the else
         * branch: width 1333, side margins −126. A 9:16 video becomes 1080 × 1920 with top and
         * bottom margins −585.
         */
        private void adjustVideoSize(VideoView videoView, MediaPlayer mp, int width, int height) {
            final float scaleRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
            // Posted to the main-looper handler so the layout change runs on the UI thread.
            AuctionDetailActivity.this.handler.post(() -> {
                int height2 = Util.dpToPx2(375);
                float sRatio = Global.screenWidth * 1f / height2;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                int deviceHeight;
                int videoWidth;
                int topfix;
                int lfix;
                if (sRatio > scaleRatio) {
                    deviceHeight = (int) (Global.screenWidth / scaleRatio);
                    topfix = -(deviceHeight - height2) / 2;
                    layoutParams.width = Global.screenWidth;
                    layoutParams.height = deviceHeight;
                    layoutParams.topMargin = topfix;
                    layoutParams.bottomMargin = topfix;
                    videoView.setLayoutParams(layoutParams);
                    Log.logHttpReturn("videolog", "login video topfix=" + topfix);
                } else {
                    videoWidth = (int) (height2 * scaleRatio);
                    lfix = -(videoWidth - Global.screenWidth) / 2;
                    layoutParams.width = videoWidth;
                    layoutParams.height = height2;
                    layoutParams.leftMargin = lfix;
                    layoutParams.rightMargin = lfix;
                    videoView.setLayoutParams(layoutParams);
                    Log.logHttpReturn("videolog", "login video leftfix=" + lfix);
                }
            });
        }

        /**
         * Detaches, suspends and drops the listeners of every slot player, then empties the map.
         * Any video page created later would build fresh slots.
         */
        public void releaseVideos() {
            for (int i = 0; i < videoViews.size(); i++) {
                int key = videoViews.keyAt(i);
                View rootView = videoViews.get(key);
                if (rootView != null) {
                    VideoView videoView = rootView.findViewById(R.id.videoView);
                    if (videoView != null) {
                        if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) videoView.getParent()).removeView(videoView);
                        }
                        videoView.suspend();
                        videoView.setOnPreparedListener(null);
                        videoView.setOnCompletionListener(null);
                        videoView.setOnErrorListener(null);
                    }
                }
            }
            videoViews.clear();
        }

        /**
         * After this, getBanners returns a new empty list, and setBanners no longer copies
         * anything, because banners is null when it checks.
         */
        public void clearBanners() {
            clickListener = null;
            if (banners != null) {
                banners.clear();
                banners = null;
            }
        }

        /**
         * currentBanner is set before notifyDataSetChanged, so video slots created for the new
         * data get the new cover. A null currentBanner keeps the old one, and the list is replaced
         * only when both lists are non-null.
         */
        public void setBanners(List<ProductBannerInfo> banners1, ProductBannerInfo currentBanner) {
            if (currentBanner != null) {
                this.currentBanner = currentBanner;
            }
            if (banners != null && banners1 != null) {
                banners.clear();
                banners.addAll(banners1);
                notifyDataSetChanged();
            }
        }

        public ArrayList<ProductBannerInfo> getBanners() {
            if (banners == null) {
                banners = new ArrayList<ProductBannerInfo>();
            }
            return banners;
        }

        public void setClickListener(ProductPageClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    private void onBannerClick(int position) {
        openBannerViewer(position);
    }

    /**
     * Receives the banner index of a tapped image page.
     */
    public interface ProductPageClickListener {
        void onBannerClick(int position);
    }

    private View bidLayout;

    /**
     * Returns a new list on each call, null without a product. Videos come first and images after;
     * openBannerViewer's index shift relies on this order.
     */
    private ArrayList<ProductBannerInfo> getBannerList() {
        if (productInfo == null) {
            return null;
        }
        ArrayList<ProductBannerInfo> banners = new ArrayList<ProductBannerInfo>();

        if (productInfo.videoUrls != null && productInfo.videoUrls.size() > 0) {
            banners.addAll(productInfo.videoUrls);
        }
        if (productInfo.productBannerUrls != null && productInfo.productBannerUrls.size() > 0) {
            banners.addAll(productInfo.productBannerUrls);
        }
        return banners;
    }

    /**
     * Maps a tapped banner index to an index among image banners only, because the viewer receives
     * images only.
     */
    private void openBannerViewer(int position) {
        if (position < 0 || pageAdapter == null || pageAdapter.getBanners() == null || pageAdapter.getBanners().size() == 0) {
            return;
        }
        int newPos = position;
        if (position < pageAdapter.getBanners().size()) {
            ArrayList<PhotoImage> photos = new ArrayList<PhotoImage>();
            for (ProductBannerInfo banner : pageAdapter.getBanners()) {
                // videos are not shown in the photo viewer, so shift the start index past them
                if (banner.isVideo()) {
                    // For [video, imageA, imageB], tapping index 2 gives newPos 1, which is
                    // imageB. Because videos precede images, every video passed lies before the
                    // tapped image.
                    newPos--;
                    continue;
                }
                photos.add(new PhotoImage(banner.productUrl, banner.productUrlBig, 0, 0));
            }
            if (newPos >= photos.size()) {
                return;
            }
            try {
                Class<?> viewerClass = Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer");
                Intent intent = new Intent(this, viewerClass);
                intent.putExtra("dynamic_img", photos);
                intent.putExtra("viewStart", newPos);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // The analytics event is sent for any tap inside the banner range, even when the
            // viewer class could not be loaded.
            MeshowUtilActionEvent.postSimple("662", "66207");
        }
    }

    /**
     * H_LOOP is one countdown tick; H_LOOP_END stops the loop and refreshes the product.
     */
    private static final int H_LOOP = 0x10;
    private static final int H_LOOP_END = 0X11;
    /**
     * Set by stopAudio and cleared by onDestroy after the matching onVideoLiveStart.
     */
    boolean audioStarted;
    /**
     * Holds the error dialog from showErrorDialog so onDestroy can dismiss it if it is still
     * showing.
     */
    private Dialog dialog;


    private LinearLayout chatLayout;

    /**
     * Dispatches clicks by view id. Back and close both finish the page, so a successful bid still
     * returns RESULT_OK.
     */
    @Override
    public void onClick(View view) {
        if (R.id.bidButton == view.getId()) {
            // With a wechat value, the bid button opens a dialog that can copy that value instead
            // of submitting a bid. The analytics event below is sent on both paths.
            if (hasWechat) {
                new KKDialog.Builder(this)
                        .setTitle(R.string.shareDialogTitle)
                        .setMessage(ResourceUtil.getStringFormatted(R.string.shareDialogMessage, wechat))
                        .setPositiveButton(R.string.shareDialogPositive, this::copyWechatId)
                        .setCanceledOnTouchOutside(Boolean.TRUE)
                        .setHideNeutralButton()
                        .create2()
                        .show();
            } else {
                submitBid();

            }
            MeshowUtilActionEvent.postParamList("662", "66203", String.valueOf(productId));
        } else if (R.id.backImage == view.getId() || R.id.closeButton == view.getId()) {
            MeshowUtilActionEvent.postSimple("662", "66206");
            finish();
        } else if (R.id.roomResId080 == view.getId()) {
            if (productInfo != null) {
                IMDetailUtil.openChatById(this, productInfo.actorId, IMDetailUtilKt.getTypeTwo());
            }
            MeshowUtilActionEvent.postSimple("662", "66208");
        } else if (R.id.shareButton == view.getId()) {
            showSharePop();
            MeshowUtilActionEvent.postSimple("662", "66202");
        } else if (R.id.couponLayout == view.getId()) {
            onCouponClick();
        } else if (R.id.supplierView == view.getId()) {
            // The supplier's room opens only when a product is loaded and it has a supplier with a
            // positive userId.
            if (productInfo != null && productInfo.supplier != null && productInfo.supplier.userId > 0) {
                Util.openRoom(this, productInfo.supplier.userId,
                        productInfo.supplier.userId, 20,
                        2, Util.getHomeChannelFrom(null, "LiveBuy.Detail.Supplier"));
            }
        }
    }

    /**
     * Dismisses any open pop, builds the share pop once with the actor fields available at that
     * moment, then shows it. Without productInfo the pop stays null and a later tap tries again;
     * once built, it is reused and keeps its first values.
     */
    private void showSharePop() {
        if (popper == null) {
            return;
        }
        if (popper.isShowing()) {
            popper.dismissWindow();
        }
        if (sharePop == null) {
            if(productInfo != null) {
                sharePop = new ProductSharePop(this,
                        productId,
                        productInfo.actorId,
                        actorAvatar,
                        actorName,
                        actorGender,
                        productInfo.productName,
                        productInfo.productBannerUrls.get(0).productUrl, 20);
                sharePop.setShareListener(this::dismissPopper);
            }
        }
        popper.attach(sharePop);
        popper.showWithGravityX(80);
    }

        private void dismissPopper(View view) {
            if (popper != null) {
                popper.dismissWindow();
            }
        }

        /**
         * Does nothing before product info has loaded. It sends the current nowPrice and
         * minIncrease from the last bound product, with the result going to onBidResponse.
         */
        private void submitBid() {
            if (productInfo == null) {
                return;
            }
            UserBiddingReq r = new UserBiddingReq(this,
                    productInfo.actorId, productInfo.auctionId,
                    productInfo.nowPrice, productInfo.minIncrease, this::onBidResponse);
            HttpTaskManager.getInstance().submit(r);
        }

        private void copyWechatId(KKDialog dialog) {
            Util.copyToClipboard(" " + wechat);
        }

        /**
         * Empty messages show nothing. The dialog is kept in dialog for onDestroy, and confirming
         * it closes the page.
         */
        private void showErrorDialog(String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            dialog = new KKDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.confirm, (dialog1) -> {
                        this.onDialogConfirm(dialog1);
                    })
                    .setHideNeutralButton()
                    .create2();
            dialog.show();
        }

        private void onDialogConfirm(KKDialog dialog) {
            finish();
        }

    /**
     * Used by the product and coupon requests, the share pop and the analytics events.
     */
    @Autowired
    public long productId;

    @Autowired
    public long sellerId;

    @Autowired
    public String wechat;

    @Autowired
    public int actorStockNum;


    /**
     * Loads the supplier avatar, falling back to the gender icon on an empty URL or a load error,
     * and fills the name and the selling count. It then copies the product's actorId and requests
     * coupons, so the coupon request depends on a supplier being present.
     */
    private void bindSupplier(SupplierInfo supplier) {
        if (supplier == null) {
            return;
        }
        if (!hasWechat && !canPickUp) {
            supplierView.setVisibility(View.GONE);
        } else {
            supplierView.setVisibility(View.GONE);

        }
        if (!TextUtils.isEmpty(supplier.portrait)) {
            Glide.with(this)
                    .asBitmap()
                    .load(supplier.portrait)
                    .error(ResourceUtil.getGenderIconId(supplier.gender))
                    .into(supplierAvatarView);
        } else {
            supplierAvatarView.setImageResource(ResourceUtil.getGenderIconId(supplier.gender));
        }
        if (!TextUtils.isEmpty(supplier.nickname)) {
            supplierNameText.setText(supplier.nickname);
        }
        sellingCountText.setText(Util.getStringWithArgs(R.string.sellingCountFormat, String.valueOf(supplier.sellingProductNum)));
        if (productInfo != null) {
            actorId = productInfo.actorId;
            requestCoupon(actorId);
        }
    }


    /**
     * Order matters. The Handler must exist before any product response reaches bindProductInfo,
     * and hasWechat must be set before initViews and the click handling read it. The product is
     * requested last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityAuctionDetail);
        // Countdown loop on the main thread: each H_LOOP shows the remaining time and schedules
        // the next tick one second later.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case H_LOOP:
                        // 3725 seconds gives hour 1, min 2 and sec 5.
                        long hour = remainingSeconds / 3600;
                        long min = (remainingSeconds % 3600) / 60;
                        long sec = (remainingSeconds % 3600) % 60;
                            if (hour > 0) {
                                hourText.setText(String.valueOf(hour));
                            } else {
                                hourText.setText(String.valueOf(0));
                            }
                            if (min > 0) {
                                minuteText.setText(String.valueOf(min));
                            } else {
                                minuteText.setText(String.valueOf(0));
                            }
                            if (sec > 0) {
                                secondText.setText(String.valueOf(sec));
                            } else {
                                secondText.setText(String.valueOf(0));
                            }
                            // While time remains, it decrements and posts the next tick after 1000
                            // ms; at zero it shows 0:0:0 and sends H_LOOP_END instead.
                            if(remainingSeconds > 0) {
                                remainingSeconds--;
                                handler.sendEmptyMessageDelayed(H_LOOP, 1000);
                            } else {
                                handler.sendEmptyMessage(H_LOOP_END);
                            }
                        break;
                    case H_LOOP_END:
                        // Removes any queued tick, then fetches the product again; the response
                        // restarts the countdown or switches to the ended layout.
                        handler.removeMessages(H_LOOP);
                        requestProductInfo();
                        break;
                }

            }
        };
        if (TextUtils.isEmpty(wechat)) {
            hasWechat = false;
        } else {
            hasWechat = true;
            this.isPreview = false;
        }
        bidSubmitted = false;
        initViews();
        // Requires a positive sellerId with canPickUp false.
        canBid = sellerId > 0 && !canPickUp;
        if (sellerId > 0) {
            KV2TIMUserInfoCache.getInstance().getUserInfoAsync(ImUtil.formatBangId(sellerId), this::onBidderInfo);
        }
        bottomView.setVisibility(isPreview ? View.GONE : View.VISIBLE);
        bidLayout.setVisibility(canBid ? View.GONE : View.GONE);
        requestProductInfo();
        MeshowUtilActionEvent.postParamList("662", "66201", String.valueOf(productId));
    }

    private void onBidderInfo(KV2TIMUserInfo kv2TIMUserInfo) {
        bidderName = kv2TIMUserInfo.getName();
        bidderAvatar = kv2TIMUserInfo.getAvatar();
        bidderGender = kv2TIMUserInfo.getGender();
    }

    /**
     * Called from onCreate, at the end of the countdown and after a successful bid. Each call
     * sends a new asynchronous request for the current productId.
     */
    public void requestProductInfo() {
        Log.logDoTaskMsgIn(simpleName, "getProductInfo");
        GetProductInfoReq req = new GetProductInfoReq(this, productId, this::onProductInfoResponse);
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * The argument is unused. Setting audioStarted makes onDestroy call onVideoLiveStart.
     */
    private void stopAudio(ProductInfo info) {
        AudioManagerHelper.getInstance().onVideoLiveStop();
        audioStarted = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 101 with RESULT_OK also closes this page.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
        }
    }

}
