/*
 * Binds one commodity row for the commodity-management lists and is the base the selling and
 * source holders extend. The constructor finds every child view through initViews and sets the
 * default visibilities. bindData then fills in the image, name, price, stock and commission line.
 * Subclasses override both methods, call super first and then adjust the shared protected views.
 * The commodityInfo stored by bindData is what their click handlers later read.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.CommodityInfo;

public class CommodityViewHolder extends RecyclerView.ViewHolder {

    /**
     * Row callbacks; subclasses check it for null before each call, so a holder built without a
     * listener simply ignores clicks.
     */
    protected CommodityListAdapter.CommodityListAdapterListener listener;

    /**
     * Item from the latest bindData call; stays null until the first bind and is what subclass
     * click handlers report back.
     */
    protected CommodityInfo commodityInfo;

    protected View contentView;
    protected ImageView productImageView;
    protected TextView labelText;//标签
    protected TextView productNameText;//商品名称
    protected View separatorView;// 下划线
    protected TextView stockNumText;
    protected TextView commissionInfoText;
    protected TextView productPriceText;
    protected View bottomView;

    protected TextView indexText;//序号

    protected LinearLayout priceLayout;//原价布局
    protected LinearLayout discountPriceLayout;//折扣布局
    protected TextView priceText;//现价
    protected TextView originalPriceText;//原价
    protected LinearLayout stockLayout;//库存布局
    protected TextView stockText;
    protected TextView commissionText;//佣金

    protected LinearLayout auctionLayout; // 竞拍
    protected TextView upsetPriceText;//起拍价

    protected RelativeLayout soldOutLayout; // 已下架
    protected TextView statusText;// 状态

    /**
     * initViews runs inside this constructor, so subclass overrides run before the subclass
     * constructor body and before any subclass field initializers.
     */
    public CommodityViewHolder(View itemView, CommodityListAdapter.CommodityListAdapterListener listener) {
        super(itemView);
        this.listener = listener;
        initViews();
    }

    /**
     * Finds the child views once and sets default visibilities: plain price shown, discount,
     * auction and sold-out layouts hidden, commission text invisible but still taking space.
     */
    protected void initViews() {
        contentView = itemView.findViewById(R.id.o8O〇o0);

        productImageView = itemView.findViewById(R.id.〇o8oo88);// 商品图片
        labelText = itemView.findViewById(R.id.〇oooo);

        productNameText = itemView.findViewById(R.id.OoO00〇8);// 商品名称
        separatorView = itemView.findViewById(R.id.oo8);

        productPriceText = itemView.findViewById(R.id.〇〇O88〇); // 售价
        stockNumText = itemView.findViewById(R.id.O0oO0o00);// 库存
        commissionInfoText = itemView.findViewById(R.id.〇〇OO0);

        bottomView = itemView.findViewById(R.id.O08〇OO);

        indexText = itemView.findViewById(R.id.OOO〇00O);//序号

        priceLayout = itemView.findViewById(R.id.o〇0〇o);
        discountPriceLayout = itemView.findViewById(R.id.o〇O88o8O〇);
        priceLayout.setVisibility(View.VISIBLE);
        discountPriceLayout.setVisibility(View.GONE);
        priceText = itemView.findViewById(R.id.O〇o〇o);
        originalPriceText = itemView.findViewById(R.id.Oo〇o0oo〇);

        stockLayout = itemView.findViewById(R.id.OO0);
        // setFlags replaces the paint's whole flag set, so anti-aliasing is OR-ed in to keep it
        // alongside the strike-through.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加中划线
        stockText = itemView.findViewById(R.id.O8〇oO〇);
        commissionText = itemView.findViewById(R.id.〇088);
        commissionText.setVisibility(View.INVISIBLE);

        auctionLayout = itemView.findViewById(R.id.〇o8OO);
        upsetPriceText = itemView.findViewById(R.id.oo〇8Oo8);
        auctionLayout.setVisibility(View.GONE);

        soldOutLayout = itemView.findViewById(R.id.OOOo〇08o);
        soldOutLayout.setVisibility(View.GONE);
        statusText = itemView.findViewById(R.id.O〇8OO8O0o);
    }

    /**
     * A null item returns at once and leaves the row showing whatever it last displayed.
     */
    public void bindData(CommodityInfo info, int index) {
        if (info == null) {
            return;
        }
        commodityInfo = info;
        // 商品图片
        if (!TextUtils.isEmpty(info.productUrl)) {
            Glide.with(itemView.getContext()).asBitmap().load(info.productUrl).placeholder(R.drawable.O〇ooo〇00).into(productImageView);
        } else {
            // Clearing cancels any pending load for this recycled view so an older request cannot
            // fill it later; the placeholder is then set as background instead.
            Glide.with(itemView.getContext()).clear(productImageView);
            productImageView.setImageDrawable(null);
            productImageView.setBackgroundResource(R.drawable.O〇ooo〇00);
        }
        // 商品名称
        if (!TextUtils.isEmpty(info.productName)) {
            // An empty name leaves the previous text in place.
            productNameText.setText(info.productName);
        }
        productPriceText.setText(Util.formatYuan(info.productPrice));
        stockNumText.setText(String.valueOf(info.stockNum));
        // Fills the commission line with the distributor amount and rate;
        // SourceCommodityViewHolder overwrites it with the subordinate values.
        commissionInfoText.setText(Util.getStringWithArgs(R.string.O〇O0o〇0, Util.formatYuan(info.distributorCommissionAmount), info.distributorCommissionRate));

        // Hidden here; SellingCommodityViewHolder shows it again with a 1-based number.
        indexText.setVisibility(View.GONE);
    }
}
