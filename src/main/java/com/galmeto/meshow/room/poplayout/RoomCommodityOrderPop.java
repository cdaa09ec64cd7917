/*
 * A bottom payment sheet for a product sold in a live room. It shows the product's image, name,
 * unit price, quantity, stock and total, and lets the user choose Alipay or WeChat. The buy button
 * submits BuyRoomCommodityReq; a successful reply stores the order number, refreshes the stock,
 * and starts the chosen payment activity by class name with request code 10 (Alipay) or 12
 * (WeChat). The host must pass activity results to handleActivityResult. On success it runs the
 * callback, posts an event, shows a toast and dismisses the top of the pop stack.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.BuyRoomCommodityReq;
import com.galmeto.meshow.room.struct.RoomCommodityOrderNo;

/**
 * 直播间支付框
 */
public class RoomCommodityOrderPop extends RoomPopableWithWindow implements View.OnClickListener, RoomPopable, IPopAutoDissmissParent {
    private static final String logTag = RoomCommodityOrderPop.class.getSimpleName();
    private long roomId;
    private View alipayOption;
    private View wechatOption;
    private TextView quantityText;
    private TextView priceText;
    private TextView nameText;
    private ImageView productImage;
    private TextView stockText;
    private TextView totalPriceText;
    private View buyButton;
    private View rootView;
    private TextView tipText;
    private View selectedPayView;
    /**
     * Set only from a successful order reply; both payment methods return early while it is empty.
     */
    private String orderNo;
    protected Context context;
    private ProductInfo product;
    private RoomPopStack popStack;
    private Callback1<ProductInfo> resultCallback;
    /**
     * Set after a successful payment and cleared again when getView is called.
     */
    private boolean paymentDone;

    /**
     * The view is inflated here, so bindProduct can fill it straight away.
     */
    public RoomCommodityOrderPop(Context context, long roomId, RoomPopStack stack, Callback1<ProductInfo> resultCallback) {
        this.context = context;
        this.roomId = roomId;
        this.popStack = stack;
        this.resultCallback = resultCallback;
        if (paymentDone) {
            paymentDone = false;
        }
        ensureView();
    }

    /**
     * A failed reply is ignored. Stock is copied only when the reply's productId matches, and if
     * no option is selected the order number is just stored.
     */
    private void onOrderParsed(ObjectValueParser<RoomCommodityOrderNo> objectValueParser) throws Exception {
        if (objectValueParser.isSuccess()) {
            RoomCommodityOrderNo orderNo = objectValueParser.getValue();
            this.orderNo = orderNo.orderNo;

            //更新商品库存
            if (product.productId == orderNo.productId) {
                product.stockNum = orderNo.stockNum;
            }

            //拉起支付
            if (selectedPayView == alipayOption) {
                payByAlipay();
            } else if (selectedPayView == wechatOption) {
                payByWechat();
            }
        }
    }

    /**
     * Keeps at most one option in the selected state; choosing the current one again changes
     * nothing.
     */
    private void selectPayOption(View option) {
        if (selectedPayView != option) {
            if (selectedPayView != null) {
                selectedPayView.setSelected(false);
            }
            selectedPayView = option;
            selectedPayView.setSelected(true);

        }
    }

    /**
     * The unit price is the discount whenever discountPrice is above -1, so a discount of 0
     * counts. For example, a discount of 1990 with a count of 3 sends 5970 as "money".
     */
    public void payByWechat() {
        Log.logDoTaskMsgIn(logTag, "onWeChat orderNo = " + orderNo);
        if (!TextUtils.isEmpty(orderNo) && product != null) {
            if (!isWechatInstalled()) {
                return;
            }
            long realPrice;
            if (product.discountPrice > -1) {
                realPrice = product.discountPrice;
            } else {
                realPrice = product.productPrice;
            }
            long amount = (long) realPrice * product.productCount;
            Class<?> pay;

            try {
                // Loaded by name, so when the class is absent nothing is launched.
                pay = Class.forName("com.galmeto.meshow.wxapi.WXPayEntryActivity");
                Intent WXIntent = new Intent(context, pay);
                WXIntent.putExtra("money", amount);
                WXIntent.putExtra("pay_type", 2);
                // good_id carries the server's order number, not the product id; request code 12
                // is what handleActivityResult matches for WeChat.
                WXIntent.putExtra("good_id", orderNo);
                ((Activity) context).startActivityForResult(WXIntent, 12);
            } catch (ClassNotFoundException e) {

            }
        }
    }

    protected void showOrderError() {
        Util.showToastOnUiThread(Util.getStringRes(R.string.Oo08o8〇〇));
    }

    protected void onPaySuccess(Intent intent) {
        if (resultCallback != null) {
            resultCallback.invoke(product);
        }
        // The amount and order id come from the returned intent's extras, with 0 as the amount
        // when the extra is missing.
        MeshowUtilActionEvent.postParamList("711", "71101",
                String.valueOf(intent.getLongExtra("money", 0)), intent.getStringExtra("order_id"), "2");
        Util.showToastOnUiThread(Util.getStringRes(R.string.o88Oo〇0));
        paymentDone = true;
        popStack.dismissCurrent();
    }

    @Override
    public void release() {
        super.release();
    }

    public boolean isWechatInstalled() {
        return OtherAppInstallChecker.INSTANCE.isWeChatSupportedOrPrompt(context);
    }

    /**
     * 设置商品数据
     */
    public void bindProduct(ProductInfo product) {
        this.product = product;
        // Before the view exists, the product is only stored.
        if (rootView == null) {
            return;
        }
        // Each bind resets the choice to Alipay.
        selectPayOption(alipayOption);

        // A null product loads an empty URL, so only the placeholder shows.
        RequestBuilder<Bitmap> thumbnail =
                Glide.with(KKCommonApplication.getInstance()).asBitmap()
                        .load(product == null ? "" : product.productUrl)
                        .placeholder(R.drawable.O〇ooo〇00);
        thumbnail.into(productImage);

        nameText.setText(product == null ? "" : product.productName);
        quantityText.setText("x" + (product == null ? "" : product.productCount));
        stockText.setText(ResourceUtil.getStringFormatted(R.string.OoO0o〇O〇, new Object[]{product == null ? "" : product.stockNum}));
        if (product == null) {
            priceText.setText(Util.formatYuan(0));
            totalPriceText.setText(Util.formatYuan(0));
        } else {
            // The total is unit price times count: a price of 1500 with a count of 2 shows 3000,
            // both formatted by Util.formatYuan.
            if (product.discountPrice > -1) {
                priceText.setText(Util.formatYuan(product.discountPrice));
                totalPriceText.setText(Util.formatYuan(product.discountPrice * product.productCount));
            } else {
                priceText.setText(Util.formatYuan(product.productPrice));
                totalPriceText.setText(Util.formatYuan(product.productPrice * product.productCount));
            }
        }
    }

    /**
     * Overridable; ensureView looks up the same view IDs in whatever layout this returns.
     */
    protected View inflateView() {
        return LayoutInflater.from(context).inflate(R.layout.〇O8〇o008o, null);
    }

    /**
     * Safe to call more than once: the view is built and its listeners are attached only on the
     * first call.
     */
    public View ensureView() {
        if (rootView == null) {
            rootView = inflateView();
            productImage = rootView.findViewById(R.id.Oo80O);
            nameText = rootView.findViewById(R.id.〇88o);
            priceText = rootView.findViewById(R.id.o0880oO);
            quantityText = rootView.findViewById(R.id.O〇o0o0o〇);
            alipayOption = rootView.findViewById(R.id.o〇OO00);
            alipayOption.setOnClickListener(this);
            tipText = rootView.findViewById(R.id.OoOO00);
            wechatOption = rootView.findViewById(R.id.OO80O0);
            wechatOption.setOnClickListener(this);
            stockText = rootView.findViewById(R.id.Oo〇0oO);
            totalPriceText = rootView.findViewById(R.id.〇00o〇8O);
            // The total uses a bundled font loaded from assets on each build.
            totalPriceText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
            buyButton = rootView.findViewById(R.id.oO8oO〇);
            buyButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public View getView() {
        if (paymentDone) {
            paymentDone = false;
        }
        return rootView;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean canAutoDismiss() {
        // Returning false here means the pop stack must not close this sheet automatically.
        return false;
    }

    @Override
    public int getAnimStyle() {
        return R.style.O〇o8ooOo〇;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public String getTag() {
        return null;
    }

    /**
     * Only codes 10 and 12 are handled. -1 (RESULT_OK) counts as paid, 0 (RESULT_CANCELED) is
     * silent, and any other result shows the order error toast.
     */
    public void handleActivityResult(long requestCode, int resultCode, Intent data) {
        if (requestCode != 10 && requestCode != 12) {
            return;
        }

        if (resultCode == -1) {
            if (requestCode == 10) {
                onPaySuccess(data);
            } else if (requestCode == 12) {
                onPaySuccess(data);
            }
        } else if (resultCode != 0) {
            showOrderError();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.o〇OO00) {
            selectPayOption(alipayOption);
        } else if (id == R.id.OO80O0) {
            selectPayOption(wechatOption);
        } else if (id == R.id.oO8oO〇) {
            // Users who must log in are sent away before any order request is made.
            if (CommonSetting.getInstance().isNeedLogin()) {
                Util.openRoomDefault(context);
            } else if (product != null) {
                // The reply goes to onOrderParsed, which starts the payment for whichever option
                // is selected at that moment.
                HttpTaskManager.getInstance().submit(new BuyRoomCommodityReq(context,
                        product.productId, product.productCount, roomId, objectValueParser -> onOrderParsed(objectValueParser)));
            }
        }
    }

    /**
     * Same price rule as payByWechat but without an app check, using request code 10.
     */
    public void payByAlipay() {
        Log.logDoTaskMsgIn(logTag, "onAlipayClick orderNo = " + orderNo);
        if (!TextUtils.isEmpty(orderNo) && product != null) {
            Class<?> pay;
            long realPrice;
            if (product.discountPrice > -1) {
                realPrice = product.discountPrice;
            } else {
                realPrice = product.productPrice;
            }
            long amount = (long) realPrice * product.productCount;
            try {
                pay = Class.forName("com.galmeto.fillmoney.AlipayActivity");
                Intent amountItem = new Intent(context, pay);
                amountItem.putExtra("money", amount);
                amountItem.putExtra("pay_type", 2);
                amountItem.putExtra("good_id", orderNo);
                ((Activity) context).startActivityForResult(amountItem, 10);
            } catch (ClassNotFoundException e) {
            }
        }
    }
}
