/*
 * Shows one order's details and drives its next step for either a paying viewer (role 1) or a
 * shipping viewer (role 2), with the role and order number read from the intent. onCreate binds
 * the views, then sends the user-profile request and the order request. The order response sets
 * the shared orderInfo and runs refreshUi, which passes it to the status, address, express,
 * product, price, commission, time and button binders. The single primary button dispatches by
 * order state and role to payment, coupon update, cancel, ship dialog, receipt confirmation or
 * refund screens. Child screens answer through onActivityResult by request code, and the activity
 * hands the updated orderInfo back to its caller with setResult before finishing.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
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
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.struct.PhotoImage;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ScanUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.address.AddressListActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.ApplySendOrderReq;
import com.galmeto.meshow.room.sns.req.GetEBusinessUserProfileReq;
import com.galmeto.meshow.room.sns.req.GetOrderCouponUsableByOrderReq;
import com.galmeto.meshow.room.sns.req.GetOrderInfoReq;
import com.galmeto.meshow.room.sns.req.ReceiveOrderReq;
import com.galmeto.meshow.room.sns.req.UpdateOrderCouponReq;
import com.galmeto.meshow.room.struct.ExpressInfo;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.CouponInfo;
import com.galmeto.meshow.struct.EBusinessUserProfile;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Most binders below read the view fields without checks, so they run only after initViews. The
 * ones that need orderInfo are reached through refreshUi's null check or through callbacks that
 * follow a successful order load.
 */
public class OrderDetailActivity extends BaseActivity {

    protected TextView totalPriceText;
    /**
     * Replaced whole by each order response and then changed locally (orderState, addrInfo) after
     * actions succeed. It is the object put into every result intent this screen returns.
     */
    protected OrderInfo orderInfo;
    /**
     * Starts empty but is overwritten by the intent extra, which can be null. The load, address,
     * ship and receive paths test it with TextUtils.isEmpty before sending anything.
     */
    protected String orderNo = "";
    /**
     * Read from the "type" extra, default 1. Value 1 unlocks paying, cancelling and confirming
     * receipt; value 2 unlocks shipping and the supplier-only sections. Other values fall through
     * most role checks.
     */
    protected int viewerRole = 1;
    protected TextView commissionTitleText;
    protected TextView nicknameText;
    protected TextView distributorCommissionText;
    protected TextView commissionRateText;
    protected TextView commissionHintText;
    protected View commissionView;
    protected View actionButtonsView;
    protected TextView primaryActionButton;
    protected TextView payAmountText;
    protected View payBarView;
    protected View orderActionView;
    protected RelativeLayout contactLayout;
    protected LinearLayout addressSelectLayout;
    protected TextView consigneeNameText;
    protected TextView consigneeMobileText;
    protected TextView addressDetailText;
    protected TextView copyAllButton;
    protected LinearLayout addressPromptLayout;
    protected TextView sellerNameText;
    protected TextView orderMoneyText;
    protected TextView expressMoneyText;
    protected TextView couponDiscountText;
    protected View couponRowView;
    protected View couponSelectView;
    protected TextView couponCountText;
    protected TextView priceLabelText;
    protected View supplierCallView;
    protected RelativeLayout addAddressLayout;
    protected RelativeLayout logisticsLayout;
    protected View dividerView;
    private RoomPoper roomPopper;
    private ImageView statusIconView;
    private TextView statusHintText;
    private TextView payReminderView;
    private RelativeLayout footerLayout;
    private TextView expressNoText;
    private TextView courierNameText;
    private ImageView productImageView;
    private TextView productNameText;
    private TextView productPriceText;
    private TextView productCountText;
    private TextView couponHintText;
    private LinearLayout shipInfoLayout;
    private TextView commissionTypeText;
    private TextView orderNoText;
    private TextView orderStateText;
    private TextView paymentMethodText;
    private TextView payTimeText;
    private TextView sendTimeText;
    private TextView receiveTimeText;
    private TextView copyInfoText;
    private TextView helpButton;
    /**
     * Last count from the usable-coupon request; it only decides the coupon label's text and
     * color.
     */
    private int couponCount;

    /**
     * Off-screen paint used only to measure the mobile string. It is created at the end of
     * initViews, so fitConsigneeMobile does nothing before then.
     */
    private Paint measurePaint;
    /**
     * Set to 2 in onCreate and replaced by the profile's roleType. The commission section for
     * order types 9 and 10 appears only when it is 2.
     */
    private int userRoleType;
    //自定义弹窗builder
    private OrderShipDialog.Builder shipDialogBuilder;
    /**
     * Cached by bindExpress from the last rendered order.
     */
    private ExpressInfo expressInfo;

    /**
     * Set only after a successful cancel result (request code 3). The back handlers then return
     * orderInfo as RESULT_OK and clear the flag.
     */
    private boolean orderChanged = false;

    //选择的优惠券
    private CouponInfo selectedCoupon;

    /**
     * setContentView comes before initViews, and initViews before both requests, because both
     * callbacks write into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default role type until onUserProfileLoaded replaces it.
        userRoleType = 2;
        this.setContentView(R.layout.kk_activity_order_detail);
        Intent intent = getIntent();
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            viewerRole = intent.getIntExtra("type", 1);
        }
        initViews();
        // The profile and order requests run independently, so their responses may arrive in
        // either order; onUserProfileLoaded handles both cases.
        loadUserProfile();
        loadOrderInfo();
    }

    /**
     * Same result logic as onBackPressed: orderInfo is returned only when a cancel changed it.
     * Otherwise the screen finishes without setting a result here.
     */
    private void onBackClick(View view) {
        if (orderChanged) {
            orderChanged = false;
            Intent data = new Intent();
            data.putExtra("orderInfo", orderInfo);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void onContactClick(View view) {
        MeshowUtil.contactBuyer(this, orderInfo);
    }

    /**
     * Passes the current address, if any, and the "select_a" flag. The pick comes back under
     * request code 1 and is applied through applyAddressForOrder.
     */
    private void openAddressList() {
        Intent intent = new Intent(this, AddressListActivity.class);
        if (orderInfo != null) {
            intent.putExtra("address", orderInfo.addrInfo);
        }
        intent.putExtra("select_a", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Copies the order-number and creation-time lines built by buildAddressCopyText, not the
     * consignee lines. When both lines are empty, nothing is copied and no toast shows.
     */
    private void onCopyClick(View view) {
        String info = buildAddressCopyText();
        if (!TextUtils.isEmpty(info)) {
            Util.copyToClipboard(info);
            Util.showToastById(R.string.KK_copied);
        }
    }

    /**
     * Callback from the ship dialog. It marks the order as state 3 locally instead of reloading,
     * returns it to the caller and closes.
     */
    private void onOrderShipped(String trackingNumber) {
        Util.showToastOnUiThread(getString(R.string.KK_order_status_changed));
        Intent data = new Intent();
        orderInfo.orderState = 3;
        data.putExtra("orderInfo", orderInfo);
        setResult(RESULT_OK, data);
        finish();
    }

    private void onPrimaryActionClick(View view) {
        onPrimaryAction();
    }

    private void onHelpClick(View view) {
        MeshowUtil.openCustomerService(this);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call. An empty supplier number does nothing.
     */
    private void dialSupplier(View view) {
        if (TextUtils.isEmpty(orderInfo.supplierMobile)) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orderInfo.supplierMobile)));
    }

    /**
     * Asynchronous; the result arrives in onOrderInfoLoaded. With no order number nothing is
     * requested and the screen keeps its layout defaults.
     */
    protected void loadOrderInfo() {
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }
        HttpTaskManager.getInstance().submit(new GetOrderInfoReq(this, orderNo, this::onOrderInfoLoaded));
    }

    /**
     * On failure the previous orderInfo and UI stay as they are. The coupon-count request goes out
     * before rendering but answers later, so its label is filled separately from refreshUi.
     */
    private void onOrderInfoLoaded(ObjectValueParser<OrderInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            orderInfo = parser.getValue();
            if (shouldLoadUsableCoupons()) {
                loadUsableCouponCount();
            }
            refreshUi();
        }
    }

    //买家待支付的订单且未使用优惠券时才查询可用优惠券
    private boolean shouldLoadUsableCoupons() {
        // Only role 1 qualifies. State 1, order type 3 and a zero couponAmount must then all hold,
        // so an order that already carries a coupon skips the query.
        if (viewerRole != 1) {
            return false;
        }
        return orderInfo != null && orderInfo.orderState == 1 && orderInfo.orderType == 3 && orderInfo.couponAmount == 0L;
    }

    private void loadUsableCouponCount() {
        HttpTaskManager.getInstance().submit(new GetOrderCouponUsableByOrderReq(this, orderNo, this::onUsableCouponCountLoaded));
    }

    /**
     * On success the coupon picker row is shown. A count of 3 gives the usable-count string
     * formatted with 3 in the usable color. A count of 0 gives the no-coupon string in the
     * unusable color. On failure the row stays as laid out.
     */
    private void onUsableCouponCountLoaded(SingleValueParser<Integer> parser) throws Exception {
        if (parser.isSuccess()) {
            couponCount = parser.getValue();
            if (couponCountText != null) {
                couponSelectView.setVisibility(View.VISIBLE);
                couponCountText.setText(couponCount > 0
                        ? Util.getStringWithArgs(R.string.KK_usable_coupon_count, couponCount)
                        : Util.getStringRes(R.string.KK_no_usable_coupon));
                couponCountText.setTextColor(Util.getColorById(couponCount > 0 ? R.color.coupon_usable_color : R.color.coupon_unusable_color));
            }
        }
    }

    /**
     * Prefers the order's own supplierId when it is positive, else the first product's. It returns
     * 0 for a null order, a null or empty product list, or a null first product. Example:
     * supplierId 0 with products[0].supplierId 55 gives 55.
     */
    private long getSupplierId(OrderInfo info) {
        if (info == null) {
            return 0L;
        }
        if (info.supplierId > 0L) {
            return info.supplierId;
        }
        ArrayList<ProductInfo> products = info.products;
        if (products != null && products.size() != 0) {
            ProductInfo product = info.products.get(0);
            if (product == null) {
                return 0L;
            }
            return product.supplierId;
        }
        return 0L;
    }

    /**
     * Full re-render from orderInfo; it does nothing until an order has loaded.
     * updateCopyButtonVisibility runs last because it reads the addressPromptLayout visibility
     * that bindAddress has just settled.
     */
    protected void refreshUi() {
        if (orderInfo == null) {
            return;
        }
        updateStatusIcon(orderInfo);
        bindAddress(orderInfo.addrInfo);
        bindExpress(orderInfo);
        // Role 2 sees the contact and ship-info sections only when the supplier from getSupplierId
        // is the logged-in user. Every other role hides contact and always shows ship info.
        if (viewerRole == 2) {
            //只有供应商本人可见
            if (getSupplierId(orderInfo) != CommonSetting.getInstance().getUserId()) {
                orderActionView.setVisibility(View.GONE);
            } else {
                orderActionView.setVisibility(View.VISIBLE);
            }
            if (getSupplierId(orderInfo) != CommonSetting.getInstance().getUserId()) {
                shipInfoLayout.setVisibility(View.GONE);
            } else {
                shipInfoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            orderActionView.setVisibility(View.GONE);
            shipInfoLayout.setVisibility(View.VISIBLE);
        }
        // Seller name and supplier-call row are shown to role 1 only. The name keeps its previous
        // text when the nickname is empty.
        sellerNameText.setVisibility(viewerRole == 1 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(orderInfo.sellerNickname)) {
            sellerNameText.setText(orderInfo.sellerNickname);
        }
        bindProducts(orderInfo.products);
        supplierCallView.setVisibility(viewerRole == 1 ? View.VISIBLE : View.GONE);
        bindPrices(orderInfo);
        // Renders the commission section. It is also re-run alone when the profile arrives after
        // the order.
        refreshActionButtons(orderInfo);
        bindOrderTimes(orderInfo);
        updateStatusButtons(orderInfo);
        updateCopyButtonVisibility();
    }

    /**
     * States 1 to 3 share the processing icon, 4 gets the done icon, and 5 to 8 and any unknown
     * value get the closed icon. States 7, 8 and unknown values show the same text. The pay
     * reminder is visible only in state 1.
     */
    protected void updateStatusIcon(OrderInfo orderInfo) {
        switch (orderInfo.orderState) {
            case 1:
                statusIconView.setImageResource(R.drawable.order_state_processing);
                statusHintText.setText(Util.getStringRes(R.string.KK_order_status_wait_pay));
                payReminderView.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusIconView.setImageResource(R.drawable.order_state_processing);
                statusHintText.setText(Util.getStringRes(R.string.KK_order_status_payed));
                payReminderView.setVisibility(View.GONE);
                break;
            case 3:
                statusIconView.setImageResource(R.drawable.order_state_processing);
                statusHintText.setText(Util.getStringRes(R.string.KK_order_status_shipped));
                payReminderView.setVisibility(View.GONE);
                break;
            case 4:
                statusIconView.setImageResource(R.drawable.order_state_done);
                statusHintText.setText(Util.getStringRes(R.string.KK_order_status_received));
                payReminderView.setVisibility(View.GONE);
                break;
            case 5:
                statusIconView.setImageResource(R.drawable.order_state_closed);
                statusHintText.setText(Util.getStringRes(R.string.KK_order_status_apply_refund));
                payReminderView.setVisibility(View.GONE);
                break;
            case 6:
                statusIconView.setImageResource(R.drawable.order_state_closed);
                statusHintText.setText(Util.getStringRes(R.string.KK_order_status_refund_cancel));
                payReminderView.setVisibility(View.GONE);
                break;
            case 7:
                statusIconView.setImageResource(R.drawable.order_state_closed);
                statusHintText.setText(Util.getStringRes(R.string.KK_order_status_closed));
                payReminderView.setVisibility(View.GONE);
                break;
            case 8:
                statusIconView.setImageResource(R.drawable.order_state_closed);
                statusHintText.setText(Util.getStringRes(R.string.KK_order_status_closed));
                payReminderView.setVisibility(View.GONE);
                break;
            default:
                statusIconView.setImageResource(R.drawable.order_state_closed);
                statusHintText.setText(Util.getStringRes(R.string.KK_order_status_closed));
                payReminderView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The primary button is enabled only for a complete address as defined by isAddressComplete.
     * Both bindAddress and the state-1 branch of updateStatusButtons call this.
     */
    protected void updateActionEnabled(AddressInfoBean addressInfo) {
        if (isAddressComplete(addressInfo)) {
            primaryActionButton.setEnabled(true);
        } else {
            primaryActionButton.setEnabled(false);
        }
    }

    //点击事件
    protected void onPrimaryAction() {
        // Dispatch is by order state, then by role. A pair with no branch, such as state 3 with
        // role 2 or state 4 with any role, does nothing.
        if (orderInfo != null) {
            switch (orderInfo.orderState) {
                case 1:
                    if (viewerRole == 1) {
                        // With a coupon chosen, payment waits for the coupon update to succeed and
                        // is then started from onCouponUpdated with the coupon amount taken off.
                        if (selectedCoupon != null) {
                            updateOrderCoupon(selectedCoupon, orderNo);
                        } else {
                            // Pays the server's waitPayMoney in cents.
                            payOrder(orderInfo.orderNo, orderInfo.waitPayMoney);
                        }
                    }
                    break;
                case 2:
                    if (viewerRole == 1) {
                        // The cancel screen answers under request code 3, which marks the order as
                        // state 5 locally.
                        Intent intent = new Intent(this, OrderCancelActivity.class);
                        intent.putExtra("orderInfo", orderInfo);
                        startActivityForResult(intent, 3);
                    } else if (viewerRole == 2) {
                        if (!TextUtils.isEmpty(orderNo)) {
                            // Built once and reused, so the order id and callback set here stay
                            // fixed for the life of the activity. Scanned tracking numbers reach
                            // it through onActivityResult while it is showing.
                            if (shipDialogBuilder == null) {
                                //创建builder
                                shipDialogBuilder = new OrderShipDialog.Builder(this).create();
                                //外部点击是否可消失
                                shipDialogBuilder.setCancelableOutside(true);
                                //设置订单ID
                                shipDialogBuilder.setOrderId(orderNo);
                                //设置回调函数
                                shipDialogBuilder.setCallback(this::onOrderShipped);
                            }
                            shipDialogBuilder.show();
                        }
                    }
                    break;
                case 3:
                    if (viewerRole == 1) {
                        // Nothing is sent yet; the receipt request goes out only from the dialog's
                        // positive button.
                        showReceiveConfirm();
                    }
                    break;
                case 5:
                case 6:
                    if (orderInfo != null) {
                        // States 5 and 6 open the refund screen for any role, passing the role as
                        // "type". No result is awaited.
                        Intent intent = new Intent(this, OrderRefundActivity.class);
                        intent.putExtra("orderInfo", orderInfo);
                        intent.putExtra("type", viewerRole);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //订单支付
    protected void payOrder(String orderNo, long amount) {
        // The value 44 matches the request-code case in onActivityResult that closes this screen
        // with orderInfo.
        MeshowUtil.openOrderPay(this, false, orderNo, amount, 44);
    }

    /**
     * 展示/隐藏控件
     * 底部按钮、
     */
    private void updateStatusButtons(OrderInfo orderInfo) {
        // Sets up the bottom bar for each state and role. Example: state 1, role 1 and
        // waitPayMoney 1999 show "19.99" beside the pay label, and the button is enabled only when
        // the address is complete.
        if (orderInfo == null) {
            return;
        }
        switch (orderInfo.orderState) {
            case 1:
                if (viewerRole == 1) {
                    actionButtonsView.setVisibility(View.VISIBLE);
                    payBarView.setVisibility(View.VISIBLE);
                    // Locale.US fixes the dot as decimal separator. Dividing cents by 100.0 gives
                    // two places, so 500 becomes 5.00.
                    payAmountText.setText(String.format(Locale.US, "%.2f", orderInfo.waitPayMoney / 100.0));
                    primaryActionButton.setText(getString(R.string.KK_order_action_now_pay));
                    updateActionEnabled(orderInfo.addrInfo);
                } else {
                    payBarView.setVisibility(View.GONE);
                    actionButtonsView.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (viewerRole == 1) {
                    actionButtonsView.setVisibility(View.VISIBLE);
                    primaryActionButton.setText(getString(R.string.KK_order_apply_refund));
                    primaryActionButton.setBackgroundResource(R.drawable.order_refund_btn_bg);
                } else if (viewerRole == 2) {
                    // Role 2 gets the ship button only as the order's supplier, the same check
                    // refreshUi uses for the contact section.
                    if (getSupplierId(orderInfo) != CommonSetting.getInstance().getUserId()) {
                        actionButtonsView.setVisibility(View.GONE);
                    } else {
                        actionButtonsView.setVisibility(View.VISIBLE);
                        primaryActionButton.setText(getString(R.string.KK_order_action_ship));
                    }
                }
                break;
            case 3:
                if (viewerRole == 1) {
                    actionButtonsView.setVisibility(View.VISIBLE);
                    primaryActionButton.setText(getString(R.string.KK_order_action_confirm_receive));
                } else {
                    actionButtonsView.setVisibility(View.GONE);
                }
                break;
            case 4:
                actionButtonsView.setVisibility(View.GONE);
                break;
            // States 5 and 6 relabel the primary button but leave actionButtonsView's visibility
            // as it was.
            case 5:
            case 6:
                primaryActionButton.setVisibility(View.VISIBLE);
                primaryActionButton.setText(getString(R.string.KK_order_action_refund_detail));
                break;
            case 7:
                actionButtonsView.setVisibility(View.GONE);
                break;
            // State 8 and unknown states leave every bottom view as it was.
            default:
                break;
        }
    }

    /**
     * 收货人信息填充
     */
    protected void bindAddress(AddressInfoBean addressInfo) {
        //重置初始状态
        addressSelectLayout.setEnabled(false);
        // Resetting first means a rebind after an address change cannot leave an earlier prompt or
        // add-address row visible. In any state other than 1, the address shows but cannot be
        // tapped.
        addressSelectLayout.setVisibility(View.VISIBLE);
        addressPromptLayout.setVisibility(View.GONE);
        addAddressLayout.setVisibility(View.GONE);
        // With a null address, the three texts keep whatever they held before.
        if (addressInfo != null) {
            if (!TextUtils.isEmpty(addressInfo.getConsigneeName())) {
                consigneeNameText.setText(addressInfo.getConsigneeName());
            } else {
                consigneeNameText.setText("");
            }
            if (!TextUtils.isEmpty(addressInfo.getConsigneeMobile())) {
                // fitConsigneeMobile sizes the view to the text. If measurePaint is not set yet,
                // the text is not written at all.
                fitConsigneeMobile(addressInfo.getConsigneeMobile());
            } else {
                fitConsigneeMobile("");
            }
            if (!TextUtils.isEmpty(addressInfo.getDetailAddress())) {
                addressDetailText.setText(addressInfo.getDetailAddress());
            } else {
                addressDetailText.setText("");
            }
        }
        // Only state 1 lets the address change. For role 1, a complete address shows the editable
        // prompt for every order type except 2. An incomplete address is hidden, and the
        // add-address row appears for every type except 2, which gets neither.
        if (orderInfo.orderState == 1 && viewerRole == 1) {
            //完整地址
            if (isAddressComplete(addressInfo)) {
                addressSelectLayout.setVisibility(View.VISIBLE);
                if (orderInfo.orderType == 1 || orderInfo.orderType == 3) {
                    addressPromptLayout.setVisibility(View.VISIBLE);
                    addressSelectLayout.setEnabled(true);
                } else {
                    //不支持编辑
                    if (orderInfo.orderType == 2) {
                        addressPromptLayout.setVisibility(View.GONE);
                        addressSelectLayout.setEnabled(false);
                    } else {
                        addressPromptLayout.setVisibility(View.VISIBLE);
                        addressSelectLayout.setEnabled(true);
                    }
                }
            } else {
                //未完整
                addressSelectLayout.setVisibility(View.GONE);
                if (orderInfo.orderType == 1 || orderInfo.orderType == 3) {
                    addAddressLayout.setVisibility(View.VISIBLE);
                } else {
                    if (orderInfo.orderType == 2) {
                        addAddressLayout.setVisibility(View.GONE);
                    } else {
                        addAddressLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Re-checked here because onAddressApplied rebinds only the address, without a full
            // refresh.
            updateActionEnabled(addressInfo);
        } else if (orderInfo.orderState == 1 && viewerRole == 2) {
            //卖家只在地址完整时显示收货地址
            addressSelectLayout.setVisibility(isAddressComplete(addressInfo) ? View.VISIBLE : View.GONE);
        }
        // Runs last because it reads the addressPromptLayout visibility set above.
        updateCopyButtonVisibility();
    }

    /**
     * Returns early until initViews has bound all five views. The copy button is hidden when all
     * three address texts are empty or while the editable prompt shows, and shown otherwise.
     */
    private void updateCopyButtonVisibility() {
        if (consigneeNameText == null
                || consigneeMobileText == null
                || addressDetailText == null
                || addressPromptLayout == null
                || copyAllButton == null) {
            return;
        }
        //无地址时去掉复制按钮
        boolean hasAddressInfo = !TextUtils.isEmpty(consigneeNameText.getText())
                || !TextUtils.isEmpty(consigneeMobileText.getText())
                || !TextUtils.isEmpty(addressDetailText.getText());
        if (hasAddressInfo) {
            if (addressPromptLayout.getVisibility() == View.VISIBLE) {
                copyAllButton.setVisibility(View.GONE);
            } else {
                copyAllButton.setVisibility(View.VISIBLE);
            }
        } else {
            copyAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * A null expressInfo leaves the waybill and courier texts untouched. The logistics row, which
     * opens OrderLogisticsActivity, is visible only in states 3 and 4, whatever the express data.
     */
    protected void bindExpress(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        expressInfo = orderInfo.expressInfo;
        if (expressInfo != null) {
            if (!TextUtils.isEmpty(expressInfo.waybillNumber)) {
                expressNoText.setText(expressInfo.waybillNumber);
            } else {
                expressNoText.setText("");
            }
            if (!TextUtils.isEmpty(expressInfo.courierCompany)) {
                courierNameText.setText(expressInfo.courierCompany);
            } else {
                courierNameText.setText("");
            }
        }
        if (orderInfo.orderState == 3 || orderInfo.orderState == 4) {
            logisticsLayout.setVisibility(View.VISIBLE);
        } else {
            logisticsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Read once in initViews for the title bar.
     */
    protected String getTitleText() {
        return getString(R.string.KK_order_details);
    }

    /**
     * 地址是否完整
     */
    protected boolean isAddressComplete(AddressInfoBean addressInfo) {
        // All four conditions must hold. An address with full text but an id of 0 still counts as
        // incomplete.
        return addressInfo != null
                && addressInfo.getAddressId() > 0
                && !TextUtils.isEmpty(addressInfo.getConsigneeName())
                && !TextUtils.isEmpty(addressInfo.getConsigneeMobile())
                && !TextUtils.isEmpty(addressInfo.getDetailAddress());
    }

    /**
     * 应用地址
     */
    protected void applyAddressForOrder(AddressInfoBean addressInfo) {
        // Links the chosen address to the order on the server by its id. The UI changes only after
        // success, in onAddressApplied, which receives the same bean through the lambda.
        if (TextUtils.isEmpty(orderNo) || addressInfo == null) {
            return;
        }
        HttpTaskManager.getInstance().submit(new ApplySendOrderReq(this, orderNo, addressInfo.getAddressId(), parser -> onAddressApplied(addressInfo, parser)));
    }

    /**
     * Updates the local orderInfo so later refreshes and the returned order carry the new address,
     * then rebinds only the address area.
     */
    private void onAddressApplied(AddressInfoBean addressInfo, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            if (orderInfo != null) {
                orderInfo.addrInfo = addressInfo;
            }
            bindAddress(addressInfo);
        }
    }

    /**
     * Asks for the logged-in user's profile, in parallel with the order request.
     */
    private void loadUserProfile() {
        HttpTaskManager.getInstance().submit(new GetEBusinessUserProfileReq(this, CommonSetting.getInstance().getUserId(), this::onUserProfileLoaded));
    }

    /**
     * If the order has already arrived, only the commission section is redrawn with the new role
     * type; if not, the later refreshUi reads userRoleType itself. A failure or null profile keeps
     * the default 2.
     */
    private void onUserProfileLoaded(ObjectValueParser<EBusinessUserProfile> parser) throws Exception {
        if (parser.isSuccess() && parser.getValue() != null) {
            EBusinessUserProfile profile = parser.getValue();
            userRoleType = profile.roleType;
            if (orderInfo != null) {
                refreshActionButtons(orderInfo);
            }
        }
    }

    /**
     * Request codes are 1 for the address picker, 3 for the cancel screen and 44 for payment. Any
     * other code is passed to ScanUtil as a possible scan result for the ship dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    AddressInfoBean addressInfo = (AddressInfoBean) data.getSerializableExtra("address");
                    if (addressInfo != null) {
                        applyAddressForOrder(addressInfo);
                    }
                }
                break;
            // A successful cancel is mirrored locally as state 5 and re-rendered without a server
            // reload. orderChanged then makes the back handlers return the order.
            case 3:
                if (resultCode == RESULT_OK) {
                    if (orderInfo != null) {
                        orderInfo.orderState = 5;
                        refreshUi();
                    }
                    orderChanged = true;
                }
                break;
            // Any result code, including a cancelled payment, closes the screen and returns
            // orderInfo as RESULT_OK. No reload happens here.
            case 44:
                Intent i = new Intent();
                i.putExtra("orderInfo", orderInfo);
                setResult(RESULT_OK, i);
                finish();
                break;
            default:
                // The scanned text fills the ship dialog's tracking field only while the dialog is
                // showing; otherwise it is dropped.
                String result = ScanUtil.parseScanResult(requestCode, resultCode, data);
                if (!TextUtils.isEmpty(result)) {
                    if (shipDialogBuilder != null && shipDialogBuilder.isShowing()) {
                        shipDialogBuilder.fillTrackingNumber(result);
                    }
                }
                break;
        }
    }

    /**
     * Without a change, the default back behavior runs and no result is set here.
     */
    @Override
    public void onBackPressed() {
        if (orderChanged) {
            orderChanged = false;
            Intent data = new Intent();
            data.putExtra("orderInfo", orderInfo);
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the first product is shown. The default image is set as the background and again as
     * Glide's placeholder, so it shows while loading and when the URL is empty. A price of 2550
     * cents prints as ¥25.50 and a count of 2 as x2.
     */
    private void bindProducts(ArrayList<ProductInfo> products) {
        if (products == null || products.size() <= 0) {
            return;
        }
        ProductInfo product = products.get(0);
        if (product == null) {
            return;
        }
        productImageView.setBackgroundResource(R.drawable.product_default_image);
        if (!TextUtils.isEmpty(product.productUrl)) {
            Glide.with(this).asBitmap().load(product.productUrl).placeholder(R.drawable.product_default_image).into(productImageView);
        }
        if (!TextUtils.isEmpty(product.productName)) {
            productNameText.setText(product.productName);
        } else {
            productNameText.setText("");
        }
        productPriceText.setText("¥" + String.format("%.2f", product.productPrice / 100.0));
        productCountText.setText("x" + product.productCount);
        couponHintText.setVisibility(product.supportReturn == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The amount shown depends on state: 1 and 7 use waitPayMoney, 6 uses refundMoney, and all
     * other states use payMoney.
     */
    private void bindPrices(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        orderMoneyText.setText("¥" + String.format("%.2f", orderInfo.orderMoney / 100.0));
        expressMoneyText.setText("¥" + String.format("%.2f", orderInfo.expressMoney / 100.0));
        long moneyBase;
        if (orderInfo.orderState == 1 || orderInfo.orderState == 7) {
            moneyBase = orderInfo.waitPayMoney;
        } else if (orderInfo.orderState == 6) {
            moneyBase = orderInfo.refundMoney;
        } else {
            moneyBase = orderInfo.payMoney;
        }
        // The spans assume the string ends in a dot and two digits. For 12345 cents, "¥123.45" has
        // length 7: the ¥ gets 12dp, "123" (positions 1 to 4) gets 18dp and ".45" (4 to 7) gets
        // 12dp, all in the price color.
        String totalPrice = "¥" + String.format("%.2f", moneyBase / 100.0);
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder(totalPrice);
        priceBuilder.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(12.0f)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceBuilder.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(18.0f)), 1, totalPrice.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceBuilder.setSpan(new AbsoluteSizeSpan(Util.dpToPx2(12.0f)), totalPrice.length() - 3, totalPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.order_price_color)), 0, totalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (orderInfo.orderState == 1) {
            priceLabelText.setText(Util.getStringRes(R.string.KK_order_wait_pay_amount));
        } else {
            priceLabelText.setText(Util.getStringRes(R.string.KK_order_paid_amount));
        }

        totalPriceText.setText(priceBuilder);
        // The coupon row is only ever switched on here, never hidden. couponAmount is in cents and
        // formatted by Util.formatFenToYuan.
        if (orderInfo.couponAmount > 0) {
            couponRowView.setVisibility(View.VISIBLE);
            couponDiscountText.setText("-¥" + Util.formatFenToYuan(Long.valueOf(orderInfo.couponAmount), true));
        }
    }

    /**
     * Works in two passes. First each line shows only when its data exists (a non-empty payment
     * name, or a time above 0). Then the switch hides the lines the state should not show,
     * whatever the data. Example: state 2 with sendTime set still hides the send time. State 4 and
     * unknown states keep the first-pass result.
     */
    private void bindOrderTimes(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(orderNo)) {
            // Uses the activity's orderNo from the intent rather than orderInfo.orderNo.
            orderNoText.setText(getString(R.string.KK_order_no_format, orderNo));
        } else {
            orderNoText.setText("");
        }
        orderStateText.setText(getString(R.string.KK_order_add_time, Util.formatDateTime2(orderInfo.addTime)));
        if (!TextUtils.isEmpty(orderInfo.paymentName)) {
            paymentMethodText.setText(Util.getStringWithArgs(R.string.KK_order_payment_method, orderInfo.paymentName));
            paymentMethodText.setVisibility(View.VISIBLE);
        } else {
            paymentMethodText.setVisibility(View.GONE);
        }
        if (orderInfo.payTime > 0) {
            payTimeText.setText(Util.getStringWithArgs(R.string.KK_order_pay_time, Util.formatDateTime2(orderInfo.payTime)));
            payTimeText.setVisibility(View.VISIBLE);
        } else {
            payTimeText.setVisibility(View.GONE);
        }
        if (orderInfo.sendTime > 0) {
            sendTimeText.setText(Util.getStringWithArgs(R.string.KK_order_send_time, Util.formatDateTime2(orderInfo.sendTime)));
            sendTimeText.setVisibility(View.VISIBLE);
        } else {
            sendTimeText.setVisibility(View.GONE);
        }
        if (orderInfo.receiveTime > 0) {
            receiveTimeText.setText(Util.getStringWithArgs(R.string.KK_order_receive_time, Util.formatDateTime2(orderInfo.receiveTime)));
            receiveTimeText.setVisibility(View.VISIBLE);
        } else {
            receiveTimeText.setVisibility(View.GONE);
        }
        switch (orderInfo.orderState) {
            case 1:
                paymentMethodText.setVisibility(View.GONE);
                payTimeText.setVisibility(View.GONE);
                sendTimeText.setVisibility(View.GONE);
                receiveTimeText.setVisibility(View.GONE);
                break;
            case 2:
                sendTimeText.setVisibility(View.GONE);
                receiveTimeText.setVisibility(View.GONE);
                break;
            case 3:
                receiveTimeText.setVisibility(View.GONE);
                break;
            case 5:
            case 6:
                sendTimeText.setVisibility(View.GONE);
                receiveTimeText.setVisibility(View.GONE);
                break;
            case 7:
            case 8:
                paymentMethodText.setVisibility(View.GONE);
                payTimeText.setVisibility(View.GONE);
                sendTimeText.setVisibility(View.GONE);
                receiveTimeText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Joins the non-empty name, mobile and detail texts, each of the first two followed by four
     * spaces, e.g. name    mobile    detail. It reads the views, so it copies what bindAddress
     * last displayed.
     */
    private String buildCopyText() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(consigneeNameText.getText())) {
            builder.append(consigneeNameText.getText());
            builder.append("    ");
        }
        if (!TextUtils.isEmpty(consigneeMobileText.getText())) {
            builder.append(consigneeMobileText.getText());
            builder.append("    ");
        }
        if (!TextUtils.isEmpty(addressDetailText.getText())) {
            builder.append(addressDetailText.getText());
        }
        return builder.toString();
    }

    /**
     * Joins the order-number line and the creation-time line with a newline. If the first is
     * empty, only the second remains.
     */
    private String buildAddressCopyText() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(orderNoText.getText())) {
            builder.append(orderNoText.getText());
            builder.append("\n");
        }
        if (!TextUtils.isEmpty(orderStateText.getText())) {
            builder.append(orderStateText.getText());
        }
        return builder.toString();
    }

    /**
     * Builds one PhotoImage per non-null product from its small and big URLs, with zero sizes, and
     * opens the viewer at index 0. The viewer class is looked up by name at runtime; if it is
     * absent the exception is printed and nothing opens.
     */
    private void openProductImages() {
        if (orderInfo == null) {
            return;
        }
        ArrayList<ProductInfo> products = orderInfo.products;
        if (products == null || products.size() <= 0) {
            return;
        }
        try {
            ArrayList<PhotoImage> imageList = new ArrayList<>();
            for (ProductInfo product : products) {
                if (product == null) {
                    continue;
                }
                imageList.add(new PhotoImage(product.productUrl, product.productUrl_big, 0, 0));
            }
            if (imageList.size() > 0) {
                Intent intent = new Intent(OrderDetailActivity.this, Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer"));
                intent.putExtra("dynamic_img", imageList);
                intent.putExtra("viewStart", 0);
                OrderDetailActivity.this.startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    //按文字宽度设置手机号控件宽度
    private void fitConsigneeMobile(String consigneeMobile) {
        // Text size is copied from the view first so the measurement matches how the view draws.
        // Example: a measured 87.3 px gives Math.round(87.8) = 88 px. If any argument or object is
        // null, nothing happens, the text included.
        if (consigneeMobile != null && measurePaint != null && consigneeMobileText != null) {
            measurePaint.setTextSize(consigneeMobileText.getTextSize());
            float width = measurePaint.measureText(consigneeMobile);
            consigneeMobileText.setWidth(Math.round(width + 0.5f));
            consigneeMobileText.setText(consigneeMobile);
        }
    }

    /**
     * Confirmation dialog; only its positive button leads to confirmReceive.
     */
    private void showReceiveConfirm() {
        new KKDialog.Builder(OrderDetailActivity.this).setMessage(getString(R.string.KK_confirm_receive_tip)).setPositiveButton(R.string.KK_confirm, dialog -> {
            confirmReceive(dialog);
        }).create2().show();
    }

    /**
     * Checks run in order. No network or a visitor account shows a toast and stops. An empty order
     * number silently sends nothing.
     */
    private void confirmReceive(KKDialog dialog) {
        if (!Util.isNetworkAvailable()) {
            Util.showToastOnUiThread(Util.getStringRes(R.string.KK_network_error));
            return;
        }
        if (CommonSetting.getInstance().isVisitor()) {
            Util.showToastOnUiThread(Util.getStringRes(R.string.KK_visitor_tip));
            return;
        }
        if (!TextUtils.isEmpty(orderNo)) {
            HttpTaskManager.getInstance().submit(new ReceiveOrderReq(OrderDetailActivity.this, orderNo, this::onOrderReceived));
        }
    }

    /**
     * On success the state becomes 4 locally and the screen closes with the updated order. On
     * failure nothing changes and the screen stays open.
     */
    private void onOrderReceived(RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            Intent i = new Intent();
            orderInfo.orderState = 4;
            i.putExtra("orderInfo", orderInfo);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    private void onProductImageClick(View view) {
        openProductImages();
    }

    private void onAddressSelectClick(View v) {
        openAddressList();
    }

    /**
     * Passes the order number as a Long under "intent_bill". Long.valueOf throws
     * NumberFormatException for a non-numeric value.
     */
    private void onLogisticsClick(View v) {
        Intent intent = new Intent(this, OrderLogisticsActivity.class);
        intent.putExtra("intent_bill", Long.valueOf(orderInfo.orderNo));
        startActivity(intent);
    }

    /**
     * Applies the coupon by its code; payment starts only from the success callback.
     */
    private void updateOrderCoupon(CouponInfo couponInfo, String orderNo) {
        HttpTaskManager.getInstance().submit(new UpdateOrderCouponReq(couponInfo.couponCode, orderNo, parser -> onCouponUpdated(couponInfo, parser)));
    }

    /**
     * loadOrderInfo only submits a request, so payOrder uses the orderInfo already in memory and
     * subtracts the coupon itself. Example: waitPayMoney 5000 with a 500 coupon pays 4500.
     */
    private void onCouponUpdated(CouponInfo couponInfo, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            loadOrderInfo();
            payOrder(orderInfo.orderNo, orderInfo.waitPayMoney - couponInfo.couponAmount);
        }
    }

    /**
     * Binds every view field and click handler. It must run after setContentView and before any
     * binder, since most binders write into these fields without null checks.
     */
    private void initViews() {
        roomPopper = new RoomPoper(findViewById(R.id.root_view));

        ImageView backButton = this.findViewById(R.id.left_bt);
        backButton.setOnClickListener(this::onBackClick);

        ((TextView) this.findViewById(R.id.kk_title_text)).setText(getTitleText());

        helpButton = this.findViewById(R.id.right_bt_text);
        helpButton.setText(getString(R.string.KK_help));
        helpButton.setOnClickListener(this::onHelpClick);

        contactLayout = this.findViewById(R.id.contact_layout);
        statusIconView = this.findViewById(R.id.order_state_icon);
        statusHintText = this.findViewById(R.id.order_state_text);
        payReminderView = this.findViewById(R.id.pay_reminder_text);
        shipInfoLayout = this.findViewById(R.id.ship_info_layout);
        addressSelectLayout = this.findViewById(R.id.address_select_layout);
        addressSelectLayout.setOnClickListener(this::onAddressSelectClick);
        consigneeNameText = this.findViewById(R.id.consignee_name);
        consigneeMobileText = this.findViewById(R.id.consignee_mobile);
        addressDetailText = this.findViewById(R.id.address_detail);
        copyAllButton = this.findViewById(R.id.copy_address_btn);
        // This role-based start value is replaced by the updateCopyButtonVisibility call at the
        // end of this method.
        copyAllButton.setVisibility(viewerRole == 1 ? View.GONE : View.VISIBLE);
        copyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String info = buildCopyText();
                if (!TextUtils.isEmpty(info)) {
                    Util.copyToClipboard(info);
                    Util.showToastById(R.string.KK_copied);
                }
                // The page event is recorded on every click, even when there was nothing to copy.
                MeshowUtilActionEvent.insertNormalPage(OrderDetailActivity.this, "644", "64401");
            }
        });
        addressPromptLayout = this.findViewById(R.id.address_prompt_layout);
        logisticsLayout = this.findViewById(R.id.logistics_layout);
        logisticsLayout.setOnClickListener(this::onLogisticsClick);
        expressNoText = this.findViewById(R.id.express_no);
        courierNameText = this.findViewById(R.id.courier_company);
        addAddressLayout = this.findViewById(R.id.add_address_layout);
        addAddressLayout.setOnClickListener(this::onAddressClick);
        sellerNameText = this.findViewById(R.id.seller_name);
        footerLayout = this.findViewById(R.id.footer_layout);
        productImageView = this.findViewById(R.id.product_image);
        productImageView.setOnClickListener(this::onProductImageClick);
        productNameText = this.findViewById(R.id.product_name);
        productPriceText = this.findViewById(R.id.product_price);
        productCountText = this.findViewById(R.id.product_count);
        couponHintText = this.findViewById(R.id.support_return_text);
        orderActionView = this.findViewById(R.id.contact_buyer_view);
        orderActionView.setOnClickListener(this::onContactClick);
        couponSelectView = this.findViewById(R.id.coupon_select_layout);
        couponCountText = this.findViewById(R.id.coupon_count_text);
        couponSelectView.setOnClickListener(v -> {
            //拦截点击，不做处理
        });
        orderMoneyText = this.findViewById(R.id.order_money);
        expressMoneyText = this.findViewById(R.id.express_money);
        couponRowView = this.findViewById(R.id.coupon_row);
        couponDiscountText = this.findViewById(R.id.coupon_discount);
        supplierCallView = this.findViewById(R.id.supplier_call);
        supplierCallView.setOnClickListener(this::dialSupplier);
        priceLabelText = this.findViewById(R.id.price_label);
        totalPriceText = this.findViewById(R.id.total_price);
        commissionView = this.findViewById(R.id.commission_layout);
        commissionTitleText = this.findViewById(R.id.commission_title);
        commissionHintText = this.findViewById(R.id.commission_hint);
        distributorCommissionText = this.findViewById(R.id.commission_amount);
        commissionRateText = this.findViewById(R.id.commission_rate);
        nicknameText = this.findViewById(R.id.commission_nickname);
        commissionTypeText = this.findViewById(R.id.commission_type);
        dividerView = this.findViewById(R.id.divider);
        orderNoText = this.findViewById(R.id.order_no);
        orderStateText = this.findViewById(R.id.order_add_time);
        paymentMethodText = this.findViewById(R.id.payment_method);
        payTimeText = this.findViewById(R.id.pay_time);
        sendTimeText = this.findViewById(R.id.send_time);
        receiveTimeText = this.findViewById(R.id.receive_time);
        copyInfoText = this.findViewById(R.id.copy_order_info);
        copyInfoText.setOnClickListener(this::onCopyClick);
        actionButtonsView = this.findViewById(R.id.action_bar);
        payBarView = this.findViewById(R.id.pay_bar);
        payAmountText = this.findViewById(R.id.pay_amount);
        primaryActionButton = this.findViewById(R.id.primary_action_btn);
        primaryActionButton.setOnClickListener(this::onPrimaryActionClick);
        updateCopyButtonVisibility();
        // Created last; until it exists, fitConsigneeMobile skips its work.
        measurePaint = new Paint();
    }

    //佣金信息展示
    private void refreshActionButtons(OrderInfo orderInfo) {
        // Hidden first, so any role and type outside the two branches below ends with the section
        // hidden.
        commissionView.setVisibility(View.GONE);
        // Role 2 with order type 4 shows the seller commission from the first product, named by
        // sellerNickname. Example: an amount of 250 cents prints as ¥2.50 and a rate of 10 as 10%.
        if (viewerRole == 2 && orderInfo.orderType == 4) {
            commissionView.setVisibility(View.VISIBLE);
            commissionTitleText.setText(R.string.KK_commission_title);
            commissionHintText.setText(R.string.KK_commission_hint);
            ArrayList<ProductInfo> products = orderInfo.products;
            if (products != null && products.size() > 0) {
                ProductInfo product = orderInfo.products.get(0);
                distributorCommissionText.setText("\u00A5" + String.format("%.2f", product.distributorCommissionAmount / 100.0));
                commissionRateText.setText(product.distributorCommissionRate + "%");
                commissionTypeText.setText(R.string.KK_seller_commission_type);
                if (!TextUtils.isEmpty(orderInfo.sellerNickname)) {
                    nicknameText.setText(orderInfo.sellerNickname);
                }
            }
        } else if (viewerRole == 1 || viewerRole == 2) {
            // Order types 9 and 10 show commission only when userRoleType is 2. Type 10 swaps in
            // the group strings, and both use orderInfo.nickname, which keeps its old text when
            // the nickname is empty. Role 2 with type 4 is taken by the branch above and never
            // reaches here.
            if ((orderInfo.orderType == 9 || orderInfo.orderType == 10) && userRoleType == 2) {
                commissionView.setVisibility(View.VISIBLE);
                ArrayList<ProductInfo> products = orderInfo.products;
                if (products != null && products.size() > 0) {
                    ProductInfo product = orderInfo.products.get(0);
                    distributorCommissionText.setText("\u00A5" + String.format("%.2f", product.distributorCommissionAmount / 100.0));
                    commissionRateText.setText(product.distributorCommissionRate + "%");
                    if (orderInfo.orderType == 10) {
                        commissionTitleText.setText(R.string.KK_group_commission_title);
                        commissionHintText.setText(R.string.KK_group_commission_hint);
                        commissionTypeText.setText(R.string.KK_group_commission_type);
                    } else {
                        commissionTitleText.setText(R.string.KK_commission_title);
                        commissionHintText.setText(R.string.KK_commission_hint);
                        commissionTypeText.setText(R.string.KK_commission_type);
                    }
                    if (!TextUtils.isEmpty(orderInfo.nickname)) {
                        nicknameText.setText(orderInfo.nickname);
                    }
                }
            }
        }
    }

    /**
     * Reached from the add-address row; it opens the same picker as the address row.
     */
    private void onAddressClick(View v) {
        openAddressList();
    }

}
