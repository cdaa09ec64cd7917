/*
 * Creates or edits a fixed-price or auction product by POSTing to /liveshop/saveProduct on the
 * HTTP_SERVER_NEW host. The constructor copies values out of a CommodityEditInfo into the
 * @HttpParam fields and joins the image and video URL lists into single strings.
 * SaveAuctionProductReq extends this class with auction fields and its own host and path. Errors
 * add ErrorFactoryV2's coupon set, and the reply is read with RcParser.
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

/**
 * 编辑商品(包括新增商品)
 */
public class SaveProductReq extends HttpTaskV2ErrorToast<RcParser> {

    public SaveProductReq(Context context, CommodityEditInfo editInfo, IHttpCallback<RcParser> httpCallback) {
        super(context, httpCallback);
        // A null editInfo leaves every field at its Java default: 0 for numbers and null for the
        // strings.
        if (editInfo == null)
            return;
        productId = editInfo.createTime;
        productType = editInfo.saleType;
        // The list is joined only when it has entries, and the field is set only when the joined
        // text is non-empty, so an empty list or an empty join leaves productBannerUrls null.
        if (editInfo.imageUrls != null && editInfo.imageUrls.size() > 0) {
            String url = Util.joinWithComma(editInfo.imageUrls);
            if (!TextUtils.isEmpty(url)) {
                productBannerUrls = url;
            }
        }
        catId = editInfo.shopId;
        productName = editInfo.coverImage;
        productPrice = editInfo.startTime;
        stockNum = editInfo.stock;
        expressPrice = editInfo.endTime;
        productDetailDesc = editInfo.description;

        // The video list follows the same rule as the image list: productDetailUrls stays null
        // unless the list joins to non-empty text.
        if (editInfo.videoUrls != null && editInfo.videoUrls.size() > 0) {
            String url = Util.joinWithComma(editInfo.videoUrls);
            if (!TextUtils.isEmpty(url)) {
                productDetailUrls = url;
            }
        }
        supportReturn = editInfo.selfSaleFlag;
        supportDistribution = editInfo.auditStatus;
        // The commission rate is taken only when distribution is on; for example, auditStatus 0
        // leaves subordinateCommissionRate at 0 whatever rewardCount holds.
        if (supportDistribution == 1) {
            subordinateCommissionRate = editInfo.rewardCount;
        }
        buyLimit = editInfo.specId;

    }

    @HttpParam
    private long productId;  // 商品id，编辑用
    @HttpParam
    private int productType; // 1:一口价商品，2:竞拍商品
    @HttpParam
    private String productBannerUrls;  // 商品图片地址（多个用“,”隔开）
    @HttpParam
    private long catId;  // 商品分类
    @HttpParam
    private String productName;  // 商品名称
    @HttpParam
    private long productPrice;  // 商品价格
    @HttpParam
    private int stockNum;  // 库存
    @HttpParam
    private String productDetailDesc;  // 商品描述
    @HttpParam
    private String productDetailUrls;  // 商品详情图片地址（多个用“,”隔开）
    @HttpParam
    private int supportReturn;  // 是否支持无理由退货, 1支持，2不支持
    @HttpParam
    private int supportDistribution;  // 开启分销商，0不开启，1开启
    @HttpParam
    private int subordinateCommissionRate;  // 下级佣金比例
    @HttpParam
    private int buyLimit;  // 商品限购次数
    @HttpParam
    private long expressPrice;  // 运费价格（单位分）
    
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
		ErrorFactoryV2.registerCouponErrors(builder);
	}

    @Override
    protected String getPath() {
        return "/liveshop/saveProduct";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }
}
