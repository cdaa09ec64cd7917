/*
 * Binds one row of the selling list, picking buttons, labels and texts by the product's kind. The
 * base class finds the shared views, and the override of initViews adds this holder's buttons and
 * sends every click to one shared listener. bindData first resets the views every kind touches,
 * then handles exactly one of resale, proxy, self-run and auction. After that, cash-back,
 * off-shelf or invalid status and buy limits are layered on top. Each click reads the last bound
 * commodityInfo and forwards its product id, plus the current user's details for some buttons, to
 * the adapter listener.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

public class SellingCommodityViewHolder extends CommodityViewHolder {

    private Button proxyButton;
    protected Button ownButton; //取消归属
    private Button selfButton;
    private Button resaleButton;//转售

    private View footerView;

    private RelativeLayout buyLimitLayout;//限购
    private TextView buyLimitText;

    private Button keyAgentButton;// 重点代理
    private Button distributeButton;// 分销
    private LinearLayout detailLayout;
    /**
     * Assigned only after the super constructor returns, so it is still 0 while initViews runs;
     * only bindData may depend on it.
     */
    private int type;//类型，2厅主

    public SellingCommodityViewHolder(View itemView, int type, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(itemView, listener);
        this.type = type;
    }

    private View.OnClickListener clickListener;
    /**
     * Created lazily because initViews runs from the super constructor; the field has no
     * initializer, so the instance made then is not wiped afterwards.
     */
    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = view -> onViewClick(view);
        }
        return clickListener;
    }

    /**
     * Sends the click to one listener method chosen by the clicked view's id. Only the last two
     * branches also check commodityInfo for null.
     */
    private void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.o〇o〇o) {
            if (listener != null) {
                listener.onShelfToggled(commodityInfo.productId, commodityInfo.isProxyProduct());
            }
        } else if (id == R.id.o〇oO) {
            if (listener != null) {
                listener.onProductRemoved(commodityInfo.productId);
            }
        } else if (id == R.id.o8O〇o0) {
            if (listener != null) {
                // Clicking the row body sends the current user's id, avatar and sex together with
                // the item's stock.
                listener.onCommissionSet(commodityInfo.productId,
                        CommonSetting.getInstance().getUserId(), CommonSetting.getInstance().getAvatar256Url(),
                        CommonSetting.getInstance().getSex(), commodityInfo.stockNum, commodityInfo.productType);
            }
        } else if (id == R.id.〇0〇8) {
            if (listener != null) {
                listener.onProductUpdated(commodityInfo.productId, commodityInfo);
            }

        } else if (id == R.id.Oo〇O〇0) {//转售
            if (listener != null) {
                // Resale sends the actor stock narrowed to int rather than stockNum.
                listener.onSellingPriceSet(commodityInfo.productId, CommonSetting.getInstance().getUserId(),
                        CommonSetting.getInstance().getAvatar256Url(), CommonSetting.getInstance().getSex(), (int) commodityInfo.actorStockNum);
            }

        } else if (id == R.id.〇0O〇O8O) {
            if (listener != null && commodityInfo != null) {
                listener.onAgentToggled(commodityInfo.isKeyAgent(), commodityInfo.productId);
            }
        } else if (id == R.id.〇o8O8oOOo) {
            if (listener != null && commodityInfo != null) {
                listener.onDistributionToggled(commodityInfo.isDistribution(), commodityInfo.productId);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        if (contentView != null) {
            contentView.setOnClickListener(getClickListener());
        }

        proxyButton = itemView.findViewById(R.id.o〇o〇o);
        proxyButton.setOnClickListener(getClickListener());

        ownButton = itemView.findViewById(R.id.o〇oO);
        ownButton.setText(R.string.oOoO0O08o);
        ownButton.setOnClickListener(getClickListener());

        selfButton = itemView.findViewById(R.id.〇0〇8);
        selfButton.setOnClickListener(getClickListener());

        footerView = itemView.findViewById(R.id.〇OO〇);

        resaleButton = itemView.findViewById(R.id.Oo〇O〇0);
        resaleButton.setOnClickListener(getClickListener());

        // Overrides the base defaults: this list shows the discount layout instead of the plain
        // price layout.
        priceLayout.setVisibility(View.GONE);
        discountPriceLayout.setVisibility(View.VISIBLE);

        keyAgentButton = itemView.findViewById(R.id.〇0O〇O8O);
        keyAgentButton.setOnClickListener(getClickListener());
        distributeButton = itemView.findViewById(R.id.〇o8O8oOOo);
        distributeButton.setOnClickListener(getClickListener());

        // Hidden until bindData finds a resale item bound while type is 2.
        keyAgentButton.setVisibility(View.GONE);
        distributeButton.setVisibility(View.GONE);

        detailLayout = itemView.findViewById(R.id.Oo〇OOO);

        buyLimitLayout = itemView.findViewById(R.id.O80o〇〇0);
        buyLimitText = itemView.findViewById(R.id.O〇888o);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindData(CommodityInfo info, int index) {
        super.bindData(info, index);

        if (info == null) {
            return;
        }

        // Views are recycled, so everything a branch below may change is first put back to its
        // default here.
        soldOutLayout.setVisibility(View.GONE);

        priceLayout.setVisibility(View.GONE);
        discountPriceLayout.setVisibility(View.VISIBLE);

        bottomView.setVisibility(View.GONE);

        labelText.setVisibility(View.GONE);
        indexText.setVisibility(View.VISIBLE);
        indexText.setText("" + (index + 1));

        commissionText.setVisibility(View.INVISIBLE);

        stockLayout.setVisibility(View.VISIBLE);
        auctionLayout.setVisibility(View.GONE);

        // 售价
        if (info.discountPrice > -1) {
            priceText.setText(Util.formatYuan(info.discountPrice));
            originalPriceText.setText(Util.formatYuan(info.productPrice));
        } else {
            priceText.setText(Util.formatYuan(info.productPrice));
            originalPriceText.setText("");
        }

        if (info.isResaleProduct()) { //转售的
            // Resale is offered only while stock is above 0.
            resaleButton.setVisibility(info.stockNum > 0 ? View.VISIBLE : View.GONE);
            proxyButton.setVisibility(View.GONE);
            ownButton.setVisibility(View.GONE);
            selfButton.setVisibility(View.GONE);

            // The key-agent and distribution toggles, and the subordinate commission, only appear
            // for type 2.
            if (type == 2) { //厅主
                keyAgentButton.setVisibility(View.VISIBLE);
                distributeButton.setVisibility(View.VISIBLE);

                if (info.isDistribution()) { //开启分销
                    distributeButton.setText(R.string.o〇oo);
                    commissionText.setVisibility(View.VISIBLE);
                    commissionText.setText(Util.getStringWithArgs(R.string.O0O8O00, Util.formatYuan(info.subordinateCommissionAmount), info.subordinateCommissionRate));
                } else {
                    distributeButton.setText(R.string.〇0O〇8);
                }
                if (info.isKeyAgent()) {
                    keyAgentButton.setText(R.string.O〇8oO〇O);
                } else {
                    keyAgentButton.setText(R.string.〇o8O0O〇〇);
                }
            } else {
                keyAgentButton.setVisibility(View.GONE);
                distributeButton.setVisibility(View.GONE);
            }
            // The row body is not clickable for resale items, so the commission callback cannot
            // fire from them.
            if (contentView != null) {
                contentView.setClickable(false);
            }

            stockText.setText(Util.getStringWithArgs(R.string.〇O0o8Ooo,info.stockNum));

            // With 0 or less stock the sold-out overlay replaces the detail layout.
            if (info.stockNum > 0) {
                soldOutLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
            } else {
                soldOutLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);
            }

        } else if (info.isProxyProduct()) { // 代理
            detailLayout.setVisibility(View.VISIBLE);
            keyAgentButton.setVisibility(View.GONE);
            distributeButton.setVisibility(View.GONE);
            resaleButton.setVisibility(View.GONE);
            proxyButton.setVisibility(View.VISIBLE);
            ownButton.setVisibility(View.GONE);
            selfButton.setVisibility(View.GONE);
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(R.string.o〇OO0oOO0);

            if (contentView != null) {
                contentView.setClickable(true);
            }

            stockText.setText(Util.getStringWithArgs(R.string.O8008, info.stockNum));

            commissionText.setVisibility(View.VISIBLE);
            commissionText.setText(Util.getStringWithArgs(R.string.O〇O0o〇0, Util.formatYuan(info.distributorCommissionAmount), info.distributorCommissionRate));

            if (info.stockNum > 0) {
                soldOutLayout.setVisibility(View.GONE);
            } else {
                soldOutLayout.setVisibility(View.VISIBLE);
            }

        } else if (info.isSelfProduct()) { // 自营
            detailLayout.setVisibility(View.VISIBLE);
            selfButton.setVisibility(View.VISIBLE);
            resaleButton.setVisibility(View.GONE);
            keyAgentButton.setVisibility(View.GONE);
            distributeButton.setVisibility(View.GONE);
            ownButton.setVisibility(View.VISIBLE);
            proxyButton.setVisibility(View.VISIBLE);

            if (contentView != null) {
                contentView.setClickable(true);
            }

            stockText.setText(Util.getStringWithArgs(R.string.O8008, info.stockNum));

            commissionText.setVisibility(View.INVISIBLE);

            if (info.stockNum > 0) {
                soldOutLayout.setVisibility(View.GONE);
            } else {
                soldOutLayout.setVisibility(View.VISIBLE);
            }
        } else if (info.isAuctionProduct()) { // 竞拍商品
            detailLayout.setVisibility(View.VISIBLE);
            selfButton.setVisibility(View.VISIBLE);
            resaleButton.setVisibility(View.GONE);
            keyAgentButton.setVisibility(View.GONE);
            distributeButton.setVisibility(View.GONE);
            ownButton.setVisibility(View.VISIBLE);
            proxyButton.setVisibility(View.VISIBLE);

            if (contentView != null) {
                contentView.setClickable(true);
            }

            // For auctions the stock text is replaced by the formatted countdown, and the stock
            // layout is hidden; the reset above shows it again on the next bind.
            stockText.setText(Util.getStringWithArgs(R.string.o〇〇, Util.formatDuration3(info.auctionTimeDown)));

            auctionLayout.setVisibility(View.VISIBLE);
            upsetPriceText.setText(Util.formatYuan(info.upsetPrice));

            commissionText.setVisibility(View.VISIBLE);
            // The commission slot shows the minimum bid increase instead.
            commissionText.setText(Util.getStringWithArgs(R.string.oO, Util.formatYuan(info.minIncrease)));
            stockLayout.setVisibility(View.GONE);

            labelText.setVisibility(View.VISIBLE);
            labelText.setText(R.string.o〇0);

        } else {
            // An item of none of the four kinds hides its details and is not clickable.
            detailLayout.setVisibility(View.GONE);
            if (contentView != null) {
                contentView.setClickable(false);
            }
        }

        // Applied after the kind branches, so it overrides their commission text and label.
        // Chances are fractions: 0.5 is shown as "50.0".
        if (info.isCashBack()) { // 返利商品
            commissionText.setVisibility(View.VISIBLE);
            commissionText.setText(Util.getStringWithArgs(R.string.o〇〇oO, String.valueOf(info.cashBackChance * 100.0F), String.valueOf(info.prizeChance * 100.0F)));
            labelText.setVisibility(View.VISIBLE);
            labelText.setText(R.string.o8O8oo0);
        }

        // Off-shelf takes precedence over invalid. Otherwise only the status text changes, and the
        // overlay keeps the visibility set by the stock check.
        if (info.isOffShelf()) {
            soldOutLayout.setVisibility(View.VISIBLE);
            statusText.setText(R.string.〇Ooo〇ooo);
        } else if (info.isInvalid()) {
            soldOutLayout.setVisibility(View.VISIBLE);
            statusText.setText(R.string.OO08);
        } else {
            statusText.setText(R.string.oOo〇0);
        }

        if(info.isBuyLimit()) {
            buyLimitLayout.setVisibility(View.VISIBLE);
            buyLimitText.setText(Util.getStringWithArgs(R.string.OoO00〇8,String.valueOf(info.buyLimit)));
        } else {
            buyLimitLayout.setVisibility(View.GONE);
        }
    }
}
