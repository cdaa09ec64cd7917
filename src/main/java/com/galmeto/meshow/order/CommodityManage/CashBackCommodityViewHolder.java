/*
 * Binds one commodity row of a cash-back list, reusing the row views of its parent holder and
 * adding proxy, edit, self-sale, cash-back, key-agent and distribution buttons. initViews looks up
 * the buttons and gives them one shared click listener. bindData then decides, per product, which
 * buttons, stock text, commission text and sold-out overlay are visible. Clicks are routed by view
 * id to the adapter listener, with values read from the commodityInfo field at click time. The
 * constructor's mode only changes what resale products show.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

public class CashBackCommodityViewHolder extends CommodityViewHolder {
    /**
     * Only compared against 2 in bindData, where it decides whether resale products get the key
     * agent and distribution toggles; any other value hides them.
     */
    private int mode;
    private LinearLayout contentLayout;

    protected Button editButton;
    private Button selfSaleButton;

    private Button proxyButton;
    private View clickArea;
    private Button cashBackButton;
    private Button keyAgentButton;
    private Button distributionButton;

    public CashBackCommodityViewHolder(View view, int mode, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(view, listener);
        this.mode = mode;
    }

    /**
     * Created once on first use and shared by every button and the content view, so handleClick
     * must tell the source apart by view id.
     */
    private View.OnClickListener clickListener;
    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = view -> handleClick(view);
        }
        return clickListener;
    }

    /**
     * Routes a click to one listener callback chosen by the clicked view's id; an id that matches
     * no branch, or a click while no listener is set, does nothing. The commission and cash-back
     * branches add the signed-in user's id, avatar URL and sex from CommonSetting to the product
     * values.
     */
    private void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.proxy_btn) {
            if (listener != null) {
                listener.onShelfToggled(commodityInfo.productId, commodityInfo.isProxyProduct());
            }
        } else if (id == R.id.edit_btn) {
            if (listener != null) {
                listener.onProductRemoved(commodityInfo.productId);
            }
        } else if (id == R.id.commission_btn) {
            if (listener != null) {
                listener.onCommissionSet(
                        commodityInfo.productId,
                        CommonSetting.getInstance().getUserId(),
                        CommonSetting.getInstance().getAvatar256Url(),
                        CommonSetting.getInstance().getSex(),
                        commodityInfo.stockNum,
                        commodityInfo.productType
                );
            }
        } else if (id == R.id.self_sale_btn) {
            if (listener != null) {
                listener.onProductUpdated(
                        commodityInfo.productId,
                        commodityInfo
                );
            }
        } else if (id == R.id.cash_back_btn) {
            if (listener != null) {
                listener.onSellingPriceSet(
                        commodityInfo.productId,
                        CommonSetting.getInstance().getUserId(),
                        CommonSetting.getInstance().getAvatar256Url(),
                        CommonSetting.getInstance().getSex(),
                        (int) commodityInfo.actorStockNum
                );
            }
        } else if (id == R.id.key_agent_btn) {
            // The key agent and distribution branches also skip the call when no commodity has
            // been bound yet.
            if (listener != null && commodityInfo != null) {
                listener.onAgentToggled(commodityInfo.isKeyAgent(), commodityInfo.productId);
            }
        } else if (id == R.id.distribution_btn) {
            if (listener != null && commodityInfo != null) {
                listener.onDistributionToggled(commodityInfo.isDistribution(), commodityInfo.productId);
            }
        }
    }

    @Override
    protected void initViews() {
        // The parent's setup runs first; the layouts toggled below, such as priceLayout, are
        // inherited fields.
        super.initViews();

        if (contentView != null) {
            contentView.setOnClickListener(getClickListener());
        }

        proxyButton = itemView.findViewById(R.id.proxy_btn);
        proxyButton.setOnClickListener(getClickListener());

        editButton = itemView.findViewById(R.id.edit_btn);
        editButton.setText(R.string.commodity_edit_btn_text);
        editButton.setOnClickListener(getClickListener());

        selfSaleButton = itemView.findViewById(R.id.self_sale_btn);
        selfSaleButton.setOnClickListener(getClickListener());

        clickArea = itemView.findViewById(R.id.click_area);

        cashBackButton = itemView.findViewById(R.id.cash_back_btn);
        cashBackButton.setOnClickListener(getClickListener());

        // Only the discount price layout is shown in this row; bindData repeats both calls on
        // every bind.
        priceLayout.setVisibility(View.GONE);
        discountPriceLayout.setVisibility(View.VISIBLE);

        keyAgentButton = itemView.findViewById(R.id.key_agent_btn);
        keyAgentButton.setOnClickListener(getClickListener());

        distributionButton = itemView.findViewById(R.id.distribution_btn);
        distributionButton.setOnClickListener(getClickListener());

        // The toggles start hidden; bindData shows them only for resale products when mode is 2.
        keyAgentButton.setVisibility(View.GONE);
        distributionButton.setVisibility(View.GONE);

        contentLayout = itemView.findViewById(R.id.content_layout);
    }

    @Override
    public void bindData(CommodityInfo commodityInfo, int position) {
        super.bindData(commodityInfo, position);
        // A null commodity leaves the row as the parent bound it; nothing below runs.
        if (commodityInfo == null) {
            return;
        }
        soldOutLayout.setVisibility(View.GONE);

        priceLayout.setVisibility(View.GONE);
        discountPriceLayout.setVisibility(View.VISIBLE);

        bottomView.setVisibility(View.GONE);
        labelText.setVisibility(View.GONE);

        indexText.setVisibility(View.VISIBLE);
        // Position is zero-based, so the first row shows "1"; the empty-string concatenation turns
        // the int into text.
        indexText.setText("" + (position + 1));

        // INVISIBLE rather than GONE keeps the commission line's space; the branches below make it
        // visible when they have text for it.
        commissionText.setVisibility(View.INVISIBLE);

        // Any discountPrice above -1, including 0, counts as a discount: with discountPrice 800
        // and productPrice 1000 the main price shows 800 and the original price 1000, both through
        // Util.formatYuan; otherwise the original price text is cleared.
        if (commodityInfo.discountPrice > -1) {
            priceText.setText(Util.formatYuan(commodityInfo.discountPrice));
            originalPriceText.setText(Util.formatYuan(commodityInfo.productPrice));
        } else {
            priceText.setText(Util.formatYuan(commodityInfo.productPrice));
            originalPriceText.setText("");
        }
        // Resale rows hide all four action buttons and ignore taps on the row; their stock line
        // uses the resale format.
        if (commodityInfo.isResaleProduct()) {
            cashBackButton.setVisibility(View.GONE);
            proxyButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            selfSaleButton.setVisibility(View.GONE);
            // only mode 2 shows the key agent and distribution toggles
            if (mode == 2) {
                keyAgentButton.setVisibility(View.VISIBLE);
                distributionButton.setVisibility(View.VISIBLE);
                // An enabled distribution shows the subordinate commission amount and rate; the
                // disabled text leaves the commission line invisible as set above.
                if (commodityInfo.isDistribution()) {
                    distributionButton.setText(R.string.distribution_enabled_text);
                    commissionText.setVisibility(View.VISIBLE);
                    commissionText.setText(Util.getStringWithArgs(
                            R.string.subordinate_commission_format,
                            Util.formatYuan(commodityInfo.subordinateCommissionAmount),
                            commodityInfo.subordinateCommissionRate
                    ));
                } else {
                    distributionButton.setText(R.string.distribution_disabled_text);
                }
                if (commodityInfo.isKeyAgent()) {
                    keyAgentButton.setText(R.string.key_agent_enabled_text);

                } else {
                    keyAgentButton.setText(R.string.key_agent_disabled_text);
                }
            } else {
                keyAgentButton.setVisibility(View.GONE);
                distributionButton.setVisibility(View.GONE);
            }
            if (contentView != null) {
                contentView.setClickable(false);
            }

            stockText.setText(Util.getStringWithArgs(R.string.resale_stock_format, commodityInfo.stockNum));
            // Stock of 0 or less swaps the whole content area for the sold-out overlay; the proxy
            // and self branches keep the content and only add the overlay.
            if (commodityInfo.stockNum > 0) {
                soldOutLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                soldOutLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
        else if (commodityInfo.isProxyProduct()) {
            contentLayout.setVisibility(View.VISIBLE);
            keyAgentButton.setVisibility(View.GONE);
            distributionButton.setVisibility(View.GONE);
            cashBackButton.setVisibility(View.GONE);
            proxyButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            selfSaleButton.setVisibility(View.GONE);
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(R.string.proxy_product_label);
            if (contentView != null) {
                contentView.setClickable(true);
            }
            stockText.setText(Util.getStringWithArgs(R.string.stock_format, commodityInfo.stockNum));
            commissionText.setVisibility(View.VISIBLE);
            commissionText.setText(Util.getStringWithArgs(
                    R.string.distributor_commission_format,
                    Util.formatYuan(commodityInfo.distributorCommissionAmount),
                    commodityInfo.distributorCommissionRate
            ));

            if (commodityInfo.stockNum > 0) {
                soldOutLayout.setVisibility(View.GONE);
            } else {
                soldOutLayout.setVisibility(View.VISIBLE);
            }
        } else if (commodityInfo.isSelfProduct()) {
            contentLayout.setVisibility(View.VISIBLE);
            selfSaleButton.setVisibility(View.VISIBLE);
            cashBackButton.setVisibility(View.GONE);
            keyAgentButton.setVisibility(View.GONE);
            distributionButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            proxyButton.setVisibility(View.VISIBLE);

            if (contentView != null) {
                contentView.setClickable(true);
            }
            stockText.setText(Util.getStringWithArgs(R.string.stock_format, commodityInfo.stockNum));
            commissionText.setVisibility(View.INVISIBLE);

            if (commodityInfo.stockNum > 0) {
                soldOutLayout.setVisibility(View.GONE);
            } else {
                soldOutLayout.setVisibility(View.VISIBLE);
            }
        } else {
            contentLayout.setVisibility(View.GONE);
            if (contentView != null) {
                contentView.setClickable(false);
            }
        }

        // Runs after the kind branches, so for a cash-back product this text replaces any
        // commission text set above. Both chances are scaled by 100 before formatting: a
        // cashBackChance of 0.25 is passed as 25.0.
        if (commodityInfo.isCashBack()) {
            commissionText.setVisibility(View.VISIBLE);
            commissionText.setText(Util.getStringWithArgs(R.string.cash_back_chance_format, Util.formatDecimal2(commodityInfo.cashBackChance * 100.0F), Util.formatDecimal2(commodityInfo.prizeChance * 100.0F)));
        }

        // Off-shelf is checked before invalid, and either one forces the sold-out overlay on even
        // when stock is above 0.
        if (commodityInfo.isOffShelf()) {
            soldOutLayout.setVisibility(View.VISIBLE);
            statusText.setText(R.string.commodity_off_shelf);
        } else if (commodityInfo.isInvalid()) {
            soldOutLayout.setVisibility(View.VISIBLE);
            statusText.setText(R.string.commodity_invalid);
        } else {
            statusText.setText(R.string.commodity_status_normal);
        }
    }
}
