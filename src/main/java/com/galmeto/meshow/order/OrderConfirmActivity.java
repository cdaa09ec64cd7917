/*
 * Shows an order confirmation screen for a single product, lets the buyer pick a delivery address,
 * submits the order and then opens payment. onCreate reads the order and the canPickUp and
 * fromGift flags from the launching intent, builds the views, then either renders the order
 * directly or first refetches the product (gift path), and in both cases loads the user's address.
 * Address choice goes through AddressListActivity under request code 100, and payment through
 * MeshowUtil.openOrderPay under request code 101. Both results come back through onActivityResult.
 * The fields orderInfo, addressInfo and selectedCoupon are shared by rendering, submit-button
 * state and the amounts sent to payment.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserAddressInfoReq;
import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.struct.PhotoImage;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.address.AddressListActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOrderCouponUserUsableCountReq;
import com.galmeto.meshow.room.sns.req.GetProductInfoReq;
import com.galmeto.meshow.room.sns.req.PickUpSelfOrderReq;
import com.galmeto.meshow.room.sns.req.SubmitOrderReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.CouponInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Works only on the first entry of orderInfo.products for display, coupons and submission; any
 * further products are used only by the image viewer.
 */
public class OrderConfirmActivity extends BaseActivity {

    protected View addressInfoLayout,divider;
    protected RelativeLayout emptyAddressLayout;
    protected TextView totalAmountText;
    protected TextView submitButton;
    private ImageView productImage;
    protected LinearLayout addressSelectLayout;
    protected TextView orderAmountText;
    private TextView productNameText,productPriceText,productCountText;
    private View returnSupportView;
    protected TextView consigneeNameText;
    protected TextView consigneeMobileText;
    protected TextView fullAddressText;
    protected TextView orderMoneyText;
    protected TextView expressMoneyText;
    protected TextView submitHintText;
    protected TextView spannedPriceText;
    private LinearLayout bottomBar;
    protected View addressSection,pickUpView;
    private RelativeLayout couponRow;
    /**
     * Taken from the "orderInfo" intent extra; when it is null, onCreate finishes before any view
     * is built, so later methods rely on this.
     */
    protected OrderInfo orderInfo;
    /**
     * Null until loadAddress succeeds or an address comes back from AddressListActivity;
     * commitOrder refuses to submit while it is null.
     */
    protected AddressInfoBean addressInfo;
    /**
     * Copied, together with productId, from the first product in showProductInfo and then passed
     * to the usable-coupon count request.
     */
    private int count;
    protected TextView sellerNameText;
    private RoomPoper roomPopper;
    private long productId;

    /**
     * canPickUp switches the screen to pick-up mode (other title and button text, no coupon row,
     * amount reduced to the delivery price); fromGift picks the gift flow (refetched product,
     * pick-up order request, no coupon count).
     */
    private boolean canPickUp, fromGift;
    protected TextView couponCountText;
    private int couponCount;
    /**
     * Its code is sent with a normal order, and its couponAmount is subtracted in
     * onSubmitOrderResponse, only when it is non-null.
     */
    private CouponInfo selectedCoupon;
    private Paint paint;

    /**
     * Casts the returned value to int and shows either the formatted usable count in the available
     * color or the "none usable" text in the unavailable color; on failure the row is left as it
     * was.
     */
    private void onCouponCountResponse(SingleValueParser p) throws Exception {
        if (p.isSuccess()) {
            couponCount = (int) p.getValue();

            if (couponCountText != null) {
                couponCountText.setText(couponCount > 0 ? Util.getStringWithArgs(R.string.coupon_usable_count, couponCount) : Util.getStringRes(R.string.coupon_none_usable));
                couponCountText.setTextColor(Util.getColorById(couponCount > 0 ?R.color.coupon_available : R.color.coupon_unavailable));
            }

        }
    }

    /**
     * Reveals the address block and sets the submit button from the order's own addrInfo;
     * updateAddressView later recomputes the same state from the selected address, and the last of
     * the two calls wins.
     */
    private void showAddressSection(OrderInfo ort) {
        if (ort == null) {
            return;
        }
        addressSection.setVisibility(View.VISIBLE);
        addressInfoLayout.setVisibility(View.VISIBLE);
        updateSubmitState(ort.addrInfo);
    }

    /**
     * Renders the seller name (hidden when blank), then the product, the amounts and the address
     * section in that order; showProductInfo also fires the coupon count request for non-gift
     * orders.
     */
    private void refreshOrderView() {
        if (orderInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(orderInfo.sellerNickname)) {
            sellerNameText.setVisibility(View.VISIBLE);
            sellerNameText.setText(orderInfo.sellerNickname);
        } else {
            sellerNameText.setVisibility(View.GONE);
        }
        showProductInfo(orderInfo.products);
        showOrderAmounts(orderInfo);
        showAddressSection(orderInfo);
    }

    private void onSubmitClick(View view) {
        commitOrder();
    }

    /**
     * The response is handled on the callback path by onCouponCountResponse; nothing here waits
     * for it.
     */
    private void requestCouponCount(long productId, int productCount, long sellerId) {
        HttpTaskManager.getInstance().submit(
                new GetOrderCouponUserUsableCountReq(this, productId, productCount, sellerId, p -> onCouponCountResponse(p)));
    }

    /**
     * Amounts are in hundredths of the currency unit. The discount is capped at orderMoney and the
     * sum is clamped at zero; in pick-up mode only the delivery price is charged. Example: order
     * 5000, delivery 800, discount 6000 gives 5000+800-5000 = 800, shown as "¥8.00".
     */
    private void updatePriceDisplay(long orderMoney, long deliveryPrice, long discountPrice) {
        long sum = orderMoney + deliveryPrice - (orderMoney < discountPrice ? orderMoney : discountPrice);
        sum = sum < 0 ? 0 : sum;
        if (canPickUp) {
            sum = deliveryPrice;
        }
        // Locale.US keeps '.' as the decimal separator, which the span ranges below depend on,
        // since they assume the string always ends in exactly three characters such as ".00".
        String yuanWithoutUnit = String.format(Locale.US, "%.2f", sum / 100.0);
        String price = "¥" + yuanWithoutUnit;
        final AbsoluteSizeSpan decimalSizeSpan = new AbsoluteSizeSpan(Util.dpToPx2(12));
        final AbsoluteSizeSpan integerSizeSpan = new AbsoluteSizeSpan(Util.dpToPx2(18));
        SpannableStringBuilder priceSpannableString = new SpannableStringBuilder(price);
        // For "¥8.00" (length 5): [0,1) is the currency sign at 12dp, [1,2) the whole-number part
        // "8" at 18dp, and [2,5) ".00" at 12dp; a color span then covers the whole string.
        priceSpannableString.setSpan(decimalSizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSpannableString.setSpan(integerSizeSpan, 1, price.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSpannableString.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(12)), price.length() - 3, price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.price_color)), 0, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedPriceText.setText(priceSpannableString);

        // The second total view gets the same amount without the currency sign or size spans.
        totalAmountText.setText(String.format(Locale.US, "%.2f", sum / 100.0));
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Replaces the product that came with the intent by the fetched one but keeps the count the
     * buyer asked for, and takes the delivery fee from the product's expressPrice. The screen is
     * then redrawn, because in the gift flow onCreate skips the first render. loadProductInfo has
     * already checked that products.get(0) exists before sending the request.
     */
    private void onProductInfoResponse(ObjectValueParser p) throws Exception {
        Log.logDoTaskMsgIn(TAG, "getProductInfo onResponse p.isSuccess() = " + p.isSuccess());
        if (p.isSuccess()) {
            ProductInfo productInfo = (ProductInfo) p.getObject();
            if (productInfo != null) {
                productInfo.productCount = orderInfo.products.get(0).productCount;
                orderInfo.expressMoney = productInfo.expressPrice;
                orderInfo.products.clear();
                orderInfo.products.add(productInfo);

                //update the view
                refreshOrderView();
                // Redraws the address block with whatever address is already held, since
                // refreshOrderView only sets the submit state from the order's addrInfo.
                updateAddressView(addressInfo);

            }

        }
    }

    /**
     * Must run after onCreate has read canPickUp, because the title, the submit text, the coupon
     * row and the bottom bar height all depend on it; every view is looked up here before any
     * rendering method touches it.
     */
    private void initViews() {
        roomPopper = new RoomPoper(findViewById(R.id.root_view));
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));

        TextView title = findViewById(R.id.title_text);
        if (canPickUp) {
            title.setText(getString(R.string.pick_up_confirm_title));
        } else {
            title.setText(getString(R.string.order_confirm_title));
        }

        sellerNameText = findViewById(R.id.seller_name);
        productImage = findViewById(R.id.product_image);
        productImage.setOnClickListener(v -> onProductImageClick(v));
        productNameText = findViewById(R.id.product_name);
        productPriceText = findViewById(R.id.product_price);
        productCountText = findViewById(R.id.product_count);
        returnSupportView = findViewById(R.id.support_return);
        addressSelectLayout = findViewById(R.id.address_layout);
        addressSelectLayout.setOnClickListener(v -> onSelectAddressClick(v));
        consigneeNameText = findViewById(R.id.consignee_name);
        consigneeMobileText = findViewById(R.id.consignee_mobile);
        fullAddressText = findViewById(R.id.full_address);

        emptyAddressLayout = findViewById(R.id.empty_address_layout);
        emptyAddressLayout.setOnClickListener(v -> selectAddress());
        orderMoneyText = findViewById(R.id.order_money);
        expressMoneyText = findViewById(R.id.express_money);
        submitHintText = findViewById(R.id.submit_hint);
        spannedPriceText = findViewById(R.id.total_price);
        couponRow = findViewById(R.id.coupon_layout);
        pickUpView = findViewById(R.id.pick_up_view);
        bottomBar = findViewById(R.id.bottom_bar);

        // Pick-up mode hides the pick-up entry and coupon row and sets the bottom bar to a fixed
        // 44dp height.
        if (canPickUp) {
            pickUpView.setVisibility(View.GONE);
            couponRow.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomBar.getLayoutParams();
            layoutParams.height = Util.dpToPx2(44);
            bottomBar.setLayoutParams(layoutParams);
        }

        couponCountText = findViewById(R.id.coupon_count);

        pickUpView.setOnClickListener(v -> onPlaceholderClick());
        divider = findViewById(R.id.divider);
        orderAmountText = findViewById(R.id.order_amount);
        addressSection = findViewById(R.id.address_section);
        addressInfoLayout = findViewById(R.id.address_info_layout);
        totalAmountText = findViewById(R.id.total_amount);
        submitButton = findViewById(R.id.submit_button);
        if (canPickUp) {
            submitButton.setText(getString(R.string.pick_up_submit));
        }
        submitHintText.setText(Util.getStringRes(R.string.order_submit_hint));
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        paint = new Paint();
    }

    /**
     * Null parts become empty strings and the parts are joined with no separator; for example
     * province "A", city null, district "C" and detail "D" show "ACD".
     */
    private void setFullAddress(String province, String city, String district, String detailAddress) {
        province = province == null ? "" : province;
        city = city == null ? "" : city;
        district = district == null ? "" : district;
        detailAddress = detailAddress == null ? "" : detailAddress;
        fullAddressText.setText(province + city + district + detailAddress);
    }

    /**
     * Checks run in order: order present, address chosen (toast), network up (toast), not a
     * visitor (toast), then a valid product id and a positive count, which fail silently. If the
     * product list is empty, productId stays -1 and nothing is sent.
     */
    private void commitOrder() {
        Log.logDoTaskMsgIn(TAG, "doCommitOrder  orderInfo = " + orderInfo + " addressinfo = " + addressInfo);
        if (orderInfo == null) {
            return;
        }
        if (addressInfo == null) {
            Util.showToastById(R.string.select_address_hint);
            return;
        }

        if (!Util.isNetworkConnected()) {
            Util.showToastOnUiThread(Util.getStringRes(R.string.network_unavailable));
            return;
        }

        if (CommonSetting.getInstance().isVisitor()) {
            Util.showToastOnUiThread(Util.getStringRes(R.string.visitor_not_allowed));
            return;
        }
        long productId = -1;
        int productCount = 0;
        if (orderInfo.products != null && orderInfo.products.size() > 0) {
            productId = orderInfo.products.get(0).productId;
            productCount = orderInfo.products.get(0).productCount;
        }
        Log.logDoTaskMsgIn(TAG, "doCommitOrder  productId = " + productId + " count = " + productCount);
        if (productId < 0 || productCount <= 0) {
            return;
        }
        // Logs the submit action before the request is sent, so it is recorded even if the request
        // later fails.
        MeshowUtilActionEvent.postSimple("664", "66403");
        // submit order
        String couponCode = null;
        if (selectedCoupon != null && !TextUtils.isEmpty(selectedCoupon.couponCode)) {
            couponCode = selectedCoupon.couponCode;
        }

        // Gift orders go through the pick-up request, which carries no coupon, and payment is
        // opened with the delivery fee alone; other orders send the coupon code, which may be
        // null, and are handled in onSubmitOrderResponse.
        if (fromGift) {//从礼物包进来的为自提订单
            HttpTaskManager.getInstance()
                    .submit(new PickUpSelfOrderReq(this, orderInfo.sellerId, productId, productCount, addressInfo.getAddressId(), new IHttpCallback<SingleValueParser<String>>() {
                        @Override
                        public void onResult(SingleValueParser<String> p) throws Exception {
                            if (p.isSuccess()) {
                                String orderNo = p.getValue();
                                openPayment(orderNo, orderInfo.expressMoney);
                            }
                        }
                    }));
        } else {
            HttpTaskManager.getInstance().submit(
                    new SubmitOrderReq(this, orderInfo.sellerId, productId, productCount, addressInfo.getAddressId(),
                            couponCode, p -> onSubmitOrderResponse(p)));
        }
    }

    /**
     * The first render passes a discount of zero, so the total starts as order amount plus
     * delivery fee.
     */
    private void showOrderAmounts(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        orderMoneyText.setText("¥" + String.format(Locale.US, "%.2f", orderInfo.orderMoney / 100.0));
        expressMoneyText.setText("¥" + String.format("%.2f", orderInfo.expressMoney / 100.0));

        updatePriceDisplay(orderInfo.orderMoney, orderInfo.expressMoney, 0);
    }

    /**
     * Only a successful, non-null result replaces addressInfo and redraws the address block and
     * submit state; a failure leaves the current screen untouched.
     */
    private void loadAddress() {
        HttpTaskManager.getInstance()
                .submit(new GetUserAddressInfoReq(this, new IHttpCallback<ObjectValueParser<AddressInfoBean>>() {
                    @Override
                    public void onResult(ObjectValueParser<AddressInfoBean> p) throws Exception {
                        if (p.isSuccess() && p.getObject() != null) {
                            addressInfo = p.getObject();
                            updateAddressView(p.getObject());
                            updateSubmitState(p.getObject());
                        }
                    }
                }));
    }


    /**
     * The amount handed to payment is the order amount minus the coupon, clamped at zero, plus the
     * delivery fee; in pick-up mode it is the delivery fee alone. Example: order 5000, coupon
     * 1000, delivery 800 gives 4800. An empty order number opens nothing.
     */
    private void onSubmitOrderResponse(SingleValueParser p) throws Exception {
        Log.logDoTaskMsgIn(TAG, "doCommitOrder  onResponse p.isSuccess() = " + p.isSuccess());
        if (p.isSuccess()) {
            String orderNo = (String) p.getValue();
            long discount = selectedCoupon != null ? selectedCoupon.couponAmount : 0;
            if (!TextUtils.isEmpty(orderNo)) {
                long orderMoney = orderInfo.orderMoney - discount >= 0 ? orderInfo.orderMoney - discount : 0;
                long expressMoney = canPickUp ? orderInfo.expressMoney : orderMoney + orderInfo.expressMoney;

                openPayment(orderNo, expressMoney);
            }

        }
    }

    private void onSelectAddressClick(View view) {
        selectAddress();
    }

    private void onProductImageClick(View view) {
        openProductImageViewer();
    }

    /**
     * Passes the current address, if any, so the list can mark it, and the "select_a" flag; the
     * choice returns under request code 100 in onActivityResult.
     */
    private void selectAddress() {
        if (orderInfo == null) {
            return;
        }
        Intent intent = new Intent(this, AddressListActivity.class);
        if (addressInfo != null) {
            intent.putExtra("address", addressInfo);
        }
        intent.putExtra("select_a", true);
        startActivityForResult(intent, 100);
        MeshowUtilActionEvent.postSimple("664", "66402");
    }

    /**
     * Shows only the first product and returns early on an empty list or a null first element, so
     * the coupon count is then not requested. The image is the first banner URL when present, with
     * the placeholder as fallback.
     */
    private void showProductInfo(ArrayList<ProductInfo> products) {
        if (products == null || products.size() <= 0) {
            return;
        }
        ProductInfo product = products.get(0);
        if (product == null) {
            return;
        }
        String url = "";
        if (product.productBannerUrls != null && product.productBannerUrls.size() > 0) {
            url = product.productBannerUrls.get(0).productUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).asBitmap().load(url).placeholder(R.drawable.product_placeholder).into(productImage);
        } else {
            productImage.setImageResource(R.drawable.product_placeholder);
        }
        if (!TextUtils.isEmpty(product.productName)) {
            productNameText.setText(product.productName);
        } else {
            productNameText.setText("");
        }
        if (product.supportReturn == 1) {
            returnSupportView.setVisibility(View.VISIBLE);
        } else {
            returnSupportView.setVisibility(View.GONE);
        }

        // Pick-up mode always shows the list price; otherwise a discountPrice above -1 counts as
        // set and is shown, and -1 or less falls back to the list price.
        if (canPickUp) {
            productPriceText.setText("¥" + String.format("%.2f", product.productPrice / 100.0));
        } else if (product.discountPrice > -1) {
            productPriceText.setText("¥" + String.format("%.2f", product.discountPrice / 100.0));
        } else {
            productPriceText.setText("¥" + String.format("%.2f", product.productPrice / 100.0));
        }

        productCountText.setText("x" + product.productCount);

        productId = product.productId;
        count = product.productCount;

        // Gift orders skip the coupon count because the gift submission path sends no coupon.
        if (orderInfo == null || fromGift)
            return;
        requestCouponCount(productId, count, orderInfo.sellerId);
    }

    /**
     * Builds one PhotoImage per non-null product from its small and big URLs and opens the viewer
     * at index 0. The viewer class is resolved by name at runtime; if it is absent, the stack
     * trace is printed and nothing opens.
     */
    private void openProductImageViewer() {
        if (orderInfo == null) {
            return;
        }
        ArrayList<ProductInfo> products = orderInfo.products;
        if (products == null || products.size() <= 0) {
            return;
        }
        try {
            ArrayList imgArrayList = new ArrayList<PhotoImage>();
            for (ProductInfo product : products) {
                if (product != null) {
                    PhotoImage photoImage = new PhotoImage(product.productUrl, product.productUrl_big, 0, 0);
                    imgArrayList.add(photoImage);
                }
            }
            if (imgArrayList.size() > 0) {
                Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer"));
                intent.putExtra("dynamic_img", imgArrayList);
                intent.putExtra("viewStart", 0);
                startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null address is accepted: updateAddressView then shows the empty-address entry and
     * disables submit.
     */
    protected void setSelectedAddress(AddressInfoBean addressInfo) {
        this.addressInfo = addressInfo;
        updateAddressView(addressInfo);
    }

    /**
     * Does nothing unless a first product with an id is present, because the response handler
     * reads products.get(0) again.
     */
    public void loadProductInfo() {
        Log.logDoTaskMsgIn(TAG, "getProductInfo");
        if (orderInfo == null)
            return;

        if (orderInfo.products == null || orderInfo.products.size() <= 0)
            return;

        if (orderInfo.products.get(0) == null)
            return;

        HttpTaskManager.getInstance().submit(new GetProductInfoReq(this, orderInfo.products.get(0).productId,
                p -> onProductInfoResponse(p)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the address picker: with RESULT_OK the "address" extra becomes the
        // selection, and with no data the selection is cleared. Any other result code leaves the
        // current address.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    setSelectedAddress((AddressInfoBean) data.getSerializableExtra("address"));
                } else {
                    setSelectedAddress(null);
                }
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (canPickUp) {
                    Util.showToastOnUiThread(getString(R.string.pick_up_success));
                }
                if (orderInfo != null && orderInfo.products != null && orderInfo.products.size() > 0 && orderInfo.products.get(0) != null) {
                    KKCommonApplication.getInstance().putExtra(KKType.AppParamType.liveBuyGiftPickUpProduct, orderInfo.products.get(0));
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing boolean extras default to false, which gives a normal paid order with coupons.
        if (getIntent() != null) {
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
            canPickUp = getIntent().getBooleanExtra("canPickUp", false);
            fromGift = getIntent().getBooleanExtra("fromGift", false);
        }

        if (orderInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.order_confirm_activity);
        getIntent();
        initViews();
        // The gift flow waits for the refetched product before rendering; the address request is
        // sent in both flows and can finish before or after it.
        if (fromGift) {
            loadProductInfo();
        } else {
            refreshOrderView();
        }
        loadAddress();
    }

    /**
     * Submit is enabled exactly when isAddressComplete accepts the address, so a null or partial
     * address keeps it disabled.
     */
    protected void updateSubmitState(AddressInfoBean address) {
        if (isAddressComplete(address)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Request code 101 routes the payment result to the payment branch of onActivityResult.
     */
    protected void openPayment(String orderNo, long expressMoney) {
        MeshowUtil.openOrderPay(this, fromGift, orderNo, expressMoney, 101);
    }

    /**
     * Requires a positive id plus a non-empty name, mobile and detail line; province, city and
     * district may be empty.
     */
    protected boolean isAddressComplete(AddressInfoBean address) {
        return address != null
               && address.getAddressId() > 0
               && !TextUtils.isEmpty(address.getConsigneeName())
               && !TextUtils.isEmpty(address.getConsigneeMobile())
               && !TextUtils.isEmpty(address.getDetailAddress());
    }

    /**
     * When the address is null the text views keep their old contents, but the filled layout is
     * hidden, so only the empty-address entry is visible.
     */
    protected void updateAddressView(AddressInfoBean address) {
        // The entry stays disabled unless the completeness check below enables it again, so an
        // incomplete address cannot be tapped through this layout.
        addressSelectLayout.setEnabled(false);
        addressSelectLayout.setVisibility(View.VISIBLE);

        if (address != null) {
            if (!TextUtils.isEmpty(address.getConsigneeName())) {
                consigneeNameText.setText(address.getConsigneeName());
            } else {
                consigneeNameText.setText("");
            }
            if (!TextUtils.isEmpty(address.getConsigneeMobile())) {
                consigneeMobileText.setText(address.getConsigneeMobile());
            } else {
                consigneeMobileText.setText("");
            }
            setFullAddress(address.getProvince(), address.getCity(), address.getDistrict(), address.getDetailAddress());
        }
        // Show the address entry only when the address is complete, otherwise show the empty-address entry
        if (isAddressComplete(address)) {
            addressSelectLayout.setVisibility(View.VISIBLE);
            addressSelectLayout.setEnabled(true);
            emptyAddressLayout.setVisibility(View.GONE);
        } else {
            addressSelectLayout.setVisibility(View.GONE);
            emptyAddressLayout.setVisibility(View.VISIBLE);
        }
        updateSubmitState(address);
    }

    /**
     * Bound to pickUpView in initViews; it has no body, so taps there have no effect.
     */
    private void onPlaceholderClick() {
    }
}
