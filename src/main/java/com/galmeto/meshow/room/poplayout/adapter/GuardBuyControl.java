/*
 * Drives a guard purchase panel inside an existing root view: a grid of period options, original
 * and current price texts, a bonus-days line and a confirm button. The constructor looks up the
 * views and wires a GuardDateAdapter, whose selection callback updates selectedPrice and the price
 * texts. setGuardInfo feeds the price list and discount to the adapter, selects the first option
 * and refreshes the bonus line. A purchase can only go through after that call. The confirm button
 * hands the current guardInfo and selected price to the OnBuyListener.
 */
package com.galmeto.meshow.room.poplayout.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.GuardPriceInfo;

import java.util.List;

public class GuardBuyControl {

    private GridView dateGrid;
    private TextView originalPriceText;
    private TextView priceText;
    private Button confirmButton;
    private TextView extraText;
    private Context context;
    private GuardDateAdapter dateAdapter;
    private View rootView;
    private GuardInfo guardInfo;
    private GuardPriceInfo selectedPrice;
    public boolean buyEnabled = true;
    private int mode;

    public interface OnBuyListener {
        void onBuy(GuardInfo guardInfo, GuardPriceInfo priceInfo);
    }
    private OnBuyListener buyListener;

    public GuardBuyControl(Context context, View rootView, int mode) {
        this.context = context;
        this.rootView = rootView;
        this.mode = mode;
        initViews();
        initClickListeners();
    }

    private void notifyBuy(View v) {
        // Any missing piece drops the click without feedback: no listener, no setGuardInfo yet, or
        // no period selected.
        if (buyListener == null) return;
        if (guardInfo == null) return;
        if (selectedPrice == null) return;
        buyListener.onBuy(guardInfo, selectedPrice);
    }

    private void initClickListeners() {
        confirmButton.setOnClickListener(this::notifyBuy);
    }

    // Shows the bonus days of the longest period that has any
    private void updateExtraDays(GuardInfo info) {
        // Hidden first, so null info, an empty list or a list without bonus days leaves the line
        // hidden.
        extraText.setVisibility(View.GONE);
        List<GuardPriceInfo> priceList = info != null ? info.getGuardPriceList() : null;
        int size = priceList != null ? priceList.size() : 0;
        // Walks the list backwards and stops at the last entry, in list order, whose extra days
        // are above zero. For example, extra days 0, 3, 0 show the middle entry.
        for (int i = size - 1; i >= 0; i--) {
            GuardPriceInfo priceInfo = priceList.get(i);
            int extraDays = priceInfo.getExtraDays();
            if (extraDays > 0) {
                extraText.setText(context.getString(R.string.extra_days_format, priceInfo.getPeriod(), extraDays));
                extraText.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    private void initViews() {
        dateGrid = rootView.findViewById(R.id.date_grid);
        originalPriceText = rootView.findViewById(R.id.original_price_text);
        priceText = rootView.findViewById(R.id.amount_text);
        confirmButton = rootView.findViewById(R.id.confirm_button);
        extraText = rootView.findViewById(R.id.period_text);

        // The adapter reports each selection through onDateSelected, which then updates the price
        // texts.
        dateAdapter = new GuardDateAdapter(context, mode);
        dateAdapter.setOnGuardListener(this::onDateSelected);

        // setFlags replaces all paint flags with the strike-through flag alone.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //删除线
        dateGrid.setAdapter(dateAdapter);
    }

    private void onDateSelected(int position, GuardPriceInfo info) {
        this.selectedPrice = info;
        // Reads guardInfo. setGuardInfo assigns that field before calling selectPosition(0), which
        // is what makes it non-null here.
        if (isDiscounted(guardInfo, info)) {
            // Discounted: shows the struck original and the reduced price, e.g. 1000 at discount
            // 0.8 shows 1000 struck through and 800. Otherwise the strike text is cleared and only
            // the original price is shown.
            originalPriceText.setText(ResourceUtil.getStringFormatted(R.string.original_price_format, Util.formatCountCompact((long) info.getOrgPrice())));
            priceText.setText(Util.formatFloatCount(getDiscountedPrice(guardInfo, info)));
        } else {
            originalPriceText.setText("");
            priceText.setText(Util.formatCountCompact((long) info.getOrgPrice()));
        }
    }

    public boolean isDiscounted(GuardInfo info, GuardPriceInfo priceInfo) {
        // A discount applies only when the factor is strictly between 0 and 1 and enough
        // discounted days remain to cover the period. For example, 0.8 with 30 days left covers a
        // 30-day period but not a 90-day one.
        return info.discount < 1 && info.discount > 0 && info.remainDiscountDay >= priceInfo.getPeriod();
    }

    public void setOnBuyListener(OnBuyListener listener) {
        this.buyListener = listener;
    }

    public void setGuardInfo(GuardInfo info) {
        this.guardInfo = info;
        if (dateAdapter != null) {
            // info must not be null. The prices and discount go to the adapter before
            // selectPosition(0), so the first option's callback already sees the new data.
            dateAdapter.setPriceList(info.getGuardPriceList());
            dateAdapter.setDiscountInfo(guardInfo.discount, guardInfo.remainDiscountDay);
            dateAdapter.selectPosition(0);
        }
        updateExtraDays(guardInfo);
    }

    public void setConfirmText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
        }
    }

    public float getDiscountedPrice(GuardInfo info, GuardPriceInfo priceInfo) {
        if (isDiscounted(info, priceInfo)) {
            // Scales the original price by the factor, e.g. 300 × 0.5 = 150; onDateSelected
            // formats the result with formatFloatCount.
            return priceInfo.getOrgPrice() * info.discount;
        } else {
            return priceInfo.getOrgPrice();
        }
    }

    public void setBuyEnabled(boolean enabled) {
        this.buyEnabled = enabled;
    }
}
