/*
 * Builds the request that sends edited product data to /liveshop/updateProduct on the
 * HTTP_SERVER_NEW base URL. The constructor fills its @HttpParam fields from a CommodityEditInfo.
 * Optional source values are copied only when they pass their presence check, so any unset field
 * keeps its Java default of 0 or null. The reply is read by a plain RcParser, and coupon error
 * codes are registered in addition to the parent's error setup.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.struct.CommodityEditInfo;

import java.util.List;

public class UpdateProductReq extends HttpTaskV2ErrorToast<RcParser> {
    
    @HttpParam
    private long productId;
    
    @HttpParam
    private String productBannerUrls;
    
    @HttpParam
    private long catId;
    
    @HttpParam
    private String productName;
    
    @HttpParam
    private long productPrice;
    
    @HttpParam
    private int stockNum;
    
    @HttpParam
    private long expressPrice;
    
    @HttpParam
    private String productDetailDesc;
    
    @HttpParam
    private String productDetailUrls;
    
    @HttpParam
    private int subordinateCommissionRate;
    
    @HttpParam
    private int supportReturn;
    
    @HttpParam
    private int productType;
    
    @HttpParam
    private int buyLimit;

    /**
     * A null info returns right after super, so every parameter stays at its default and the
     * request object exists but carries no product data.
     */
    public UpdateProductReq(Context context, CommodityEditInfo mCommodityEditInfo, IHttpCallback<RcParser> callback) {
        super(context, callback);
        if (mCommodityEditInfo == null) {
            return;
        }

        // productId is copied from createTime with no check, unlike the guarded fields that
        // follow.
        productId = mCommodityEditInfo.createTime;
        List<String> imageUrls = mCommodityEditInfo.imageUrls;
        // Banner URLs are set only when the list is non-null and non-empty and the joined text is
        // itself non-empty, so a null or empty list leaves productBannerUrls null.
        if (null != imageUrls && imageUrls.size() > 0) {
            String mImageUrls = Util.joinWithComma(mCommodityEditInfo.imageUrls);
            if (!TextUtils.isEmpty(mImageUrls)) {
                productBannerUrls = mImageUrls;
            }
        }
        // Each has-check guards its copy, so a missing source value leaves the target field at 0
        // or null instead of overwriting it.
        if (mCommodityEditInfo.hasShopId()) {
            catId = mCommodityEditInfo.shopId;
        }
        if (mCommodityEditInfo.hasCoverImage()) {
            productName = mCommodityEditInfo.coverImage;
        }
        if (mCommodityEditInfo.hasStartTime()) {
            productPrice = mCommodityEditInfo.startTime;
        }
        if (mCommodityEditInfo.hasStock()) {
            stockNum = mCommodityEditInfo.stock;
        }
        if (mCommodityEditInfo.hasEndTime()){
            expressPrice = mCommodityEditInfo.endTime;
        }
        if (!TextUtils.isEmpty(mCommodityEditInfo.description)) {
            productDetailDesc = mCommodityEditInfo.description;
        }
        // Video URLs follow the same two-step guard as the images: a non-empty list is joined, and
        // the text is kept only if non-empty.
        List<String> videoUrls = mCommodityEditInfo.videoUrls;
        if (null != videoUrls && videoUrls.size() > 0) {
            String mVideoUrls = Util.joinWithComma(mCommodityEditInfo.videoUrls);
            if (!TextUtils.isEmpty(mVideoUrls)) {
                productDetailUrls = mVideoUrls;
            }
        }
        
        // The commission rate is copied only when auditStatus is exactly 1; any other status
        // leaves it at 0.
        if (mCommodityEditInfo.auditStatus == 1){
            subordinateCommissionRate = mCommodityEditInfo.rewardCount;
        }
        // supportReturn here and buyLimit below are copied unconditionally, unlike the guarded
        // fields around them.
        supportReturn = mCommodityEditInfo.selfSaleFlag;
        // productType takes saleType only while isOnSale() is true; otherwise it stays 0.
        if (mCommodityEditInfo.isOnSale()) {
            productType = mCommodityEditInfo.saleType;
        }
        buyLimit = mCommodityEditInfo.specId;
        
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    public void configureErrors(HttpTask.ErrorBuilder builder) {
        super.configureErrors(builder);
        // Coupon error codes are registered after the parent's registrations, in addition to them.
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    protected String getPath() {
        return "/liveshop/updateProduct";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    /**
     * @return 请求方式 "POST" 或者 "GET"
     */
    @Override
    public String getMethod() {
        return "POST";
    }

}
