/*
 * Bottom pop for choosing how many units of one product to buy, bounded by a stock limit. The
 * constructor inflates the views, sets the starting quantity and stock text, and wires the
 * buttons. Plus and minus move the quantity within 1 to maxCount. Tapping the quantity opens a
 * ShopNumberInputPop on the same pop stack, and its callback writes a typed value back if it does
 * not exceed the limit. Add to cart dismisses the pop, copies the displayed quantity into the
 * product and opens order confirmation with it.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;

public class ShopNumberPop extends RoomPopableWithWindow implements RoomPopable {
    private View rootView;
    private TextView stockText;
    private TextView quantityText;
    private TextView increaseButton;
    private TextView decreaseButton;
    private View addToCartButton;
    private ProductInfo product;
    private Context context;
    private RoomPopStack popStack;
    private ShopNumberInputPop numberInputPop;
    /**
     * Upper bound for the quantity, taken from the limit argument. When it is zero or less, the
     * display starts at "0", neither button can move it, and every typed value is rejected.
     */
    private int maxCount;

    public ShopNumberPop(Context context, RoomPopStack popStack, ProductInfo item, int limit) {
        this.context = context;
        this.popStack = popStack;
        this.maxCount = limit;
        product = item;
        inflateView();

        // A positive limit starts the quantity at 1 and shows the limit as stock. Otherwise stock
        // shows 0 and the quantity shows "0", which addToCart rejects.
        if (maxCount > 0) {
            stockText.setText(ResourceUtil.getStringFormatted(R.string.shop_stock_count, limit));
            quantityText.setText("1");
        } else {
            stockText.setText(ResourceUtil.getStringFormatted(R.string.shop_stock_count, 0));
            quantityText.setText("0");
        }

        increaseButton.setOnClickListener(view -> {
            onIncreaseClick(view);
        });

        decreaseButton.setOnClickListener(view -> {
            onDecreaseClick(view);
        });

        addToCartButton.setOnClickListener(view -> {
            addToCart(item, view);
        });

        quantityText.setOnClickListener(view -> {
            showNumberInput(view);
        });
    }

    @Override
    public int getHeight() {
        return Util.dpToPx2(255.0F);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Creates and binds the views only once. The constructor calls it before touching any child
     * view.
     */
    public View inflateView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.shop_number_pop, null);
            increaseButton = rootView.findViewById(R.id.increase_btn);
            decreaseButton = rootView.findViewById(R.id.decrease_btn);
            stockText = rootView.findViewById(R.id.stock_text);
            addToCartButton = rootView.findViewById(R.id.confirm_btn);
            quantityText = rootView.findViewById(R.id.quantity_text);
        }
        return rootView;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_bottom_animation;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    private void onDecreaseClick(View view) {
        decreaseQuantity();
    }

    private void onIncreaseClick(View view) {
        increaseQuantity();
    }

    /**
     * Clamps at 1: from 1, 1-1=0 is below 1 and is raised back to 1. At 1 the decrease button gets
     * its disabled background, so going from 2 to 1 switches it to the disabled drawable.
     */
    private void decreaseQuantity() {
        int quantity = getQuantity() - 1;
        if (quantity < 1) {
            quantity += 1;
        }

        if (quantity > 1) {
            decreaseButton.setBackgroundResource(R.drawable.shop_decrease_enabled);
        } else {
            decreaseButton.setBackgroundResource(R.drawable.shop_decrease_disabled);
        }
        quantityText.setText(String.valueOf(quantity));
    }

    /**
     * Parses the number from the quantity text. Falls back to 1 when the view is missing or the
     * text is empty.
     */
    private int getQuantity() {
        int quantity = 1;
        if (quantityText == null) {
            return quantity;
        }

        if (!TextUtils.isEmpty(quantityText.getText())) {
            quantity = Integer.parseInt(quantityText.getText().toString());
        }
        return quantity;
    }

    private void addToCart(ProductInfo item, View view) {
        // A quantity below 1, such as the "0" shown when the limit is not positive, stops here
        // before the pop is dismissed.
        if (getQuantity() < 1) {
            return;
        }
        popStack.dismissCurrent();
        OrderInfo orderInfo = new OrderInfo();
        // Any exception while parsing the count or opening the order screen is caught and dropped.
        // By then the pop has already been dismissed.
        try {
            //记录购买的商品信息
            item.productCount = quantityText != null &&
                    quantityText.getText().toString() != null
                    ? Integer.valueOf(quantityText.getText().toString()) : 0;
            // The order carries this single product, with productCount set from the displayed
            // quantity.
            orderInfo.products = new ArrayList<>();
            orderInfo.products.add(item);
            MeshowUtil.openOrderConfirmWithGift(context, orderInfo, 100);
        } catch (Exception e) {
        }
    }

    private void showNumberInput(View view) {
        // The input pop is created once and reused, keeping the same callback across openings.
        if (numberInputPop == null) {
            numberInputPop = new ShopNumberInputPop(context, popStack, new com.galmeto.kkbasiclib.callbacks.Callback1<String>() {
                @Override
                public void invoke(String s) {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }

                    // The input pop strips leading zeros and clears an all-zero entry, so a
                    // non-empty value here does not start with 0. With maxCount 5, typing "8"
                    // shows the over-stock toast and leaves the quantity unchanged.
                    int value = Integer.valueOf(s);
                    if (value > maxCount) {
                        Util.showToastById(R.string.shop_number_over_stock);
                    } else {
                        quantityText.setText(s);
                    }
                }
            });
        }
        // show runs before the pop is pushed onto the stack, so the view is inflated and reset and
        // the delayed focus request is queued first.
        numberInputPop.show();
        popStack.setStackOptions(true, false)
                .show(numberInputPop)
                .setSoftInputMode(numberInputPop.getMaxLength())
                .showAtGravityOnly(Gravity.BOTTOM);
    }

    /**
     * Stops at maxCount with a toast. With maxCount 3 and quantity 3, 4 exceeds the limit, so the
     * toast shows and 3 is kept. Any result above 1 gives the decrease button its enabled
     * background.
     */
    private void increaseQuantity() {
        int quantity = getQuantity() + 1;
        if (quantity > maxCount) {
            Util.showToastById(R.string.shop_number_max);
            quantity -= 1;
        }

        if (quantity > 1) {
            decreaseButton.setBackgroundResource(R.drawable.shop_decrease_enabled);
        }
        quantityText.setText(String.valueOf(quantity));
    }
}
