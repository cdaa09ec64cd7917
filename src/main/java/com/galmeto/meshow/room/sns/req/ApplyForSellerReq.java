/*
 * Submits a shop-opening application with the POST method. The constructor flattens a
 * SettledApplyInfo into fields marked @HttpParam. Three map-valued inputs are joined into
 * comma-separated strings: category ids, item images and shop images. Only the user-id and token
 * common parameters are requested. Coupon error codes are registered in addition to the inherited
 * ones, and the reply is read with an RcParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.meshow.room.struct.SettledApplyInfo;

import java.util.Iterator;

/**
 * 申请开店
 */
public class ApplyForSellerReq extends HttpTaskV2ErrorToast<RcParser> {
    @HttpParam
    private int applyType;
    @HttpParam
    private String name;
    @HttpParam
    private String mobilePhone;
    @HttpParam
    private String idCardFront;
    @HttpParam
    private String idCardReverse;
    @HttpParam
    private int mainCategoryId;
    @HttpParam
    private String lessCategoryIds;
    @HttpParam
    private String provinceCode;
    @HttpParam
    private String cityCode;
    @HttpParam
    private String businessLicense;
    @HttpParam
    private String foodLicense;
    @HttpParam
    private String itemImg; // 商品图片
    @HttpParam
    private String shopImg; // 店铺图片
    private SettledApplyInfo applyInfo;

    public ApplyForSellerReq(Context context, SettledApplyInfo applyInfo, IHttpCallback<RcParser> callback) {
        super(context, callback);
        this.applyInfo = applyInfo;
        // If applyInfo is null every field keeps its default: 0 for applyType and mainCategoryId
        // and null for every string.
        if (applyInfo != null) {
            this.applyType = applyInfo.applyType;
            this.name = applyInfo.name;
            this.mobilePhone = applyInfo.mobilePhone;
            this.idCardFront = applyInfo.idCardFront;
            this.idCardReverse = applyInfo.idCardReverse;
            this.mainCategoryId = applyInfo.mainCategoryId;
            // The builder stays null when the map is null, which leaves lessCategoryIds null. An
            // empty map instead produces an empty string.
            StringBuilder stringBuilder = null;
            if (applyInfo.lessCategoryIds != null) {
                stringBuilder = new StringBuilder();
                // Joins only the map's values, in the map's iteration order, and drops the keys.
                // For example, values 3, 8 and 12 become "3,8,12".
                Iterator<Integer> iterator = applyInfo.lessCategoryIds.values().iterator();
                while (iterator.hasNext()) {
                    stringBuilder.append(iterator.next());
                    // A comma is added only when another value follows, so the result never ends
                    // with a separator.
                    if (iterator.hasNext()) {
                        stringBuilder.append(",");
                    }
                }
            }
            if (stringBuilder != null) {
                this.lessCategoryIds = stringBuilder.toString();
            }

            // TextUtils.isEmpty treats null and "" the same way, so either one leaves the target
            // field null instead of setting an empty value.
            if (!TextUtils.isEmpty(applyInfo.bankAccount)) {
                this.provinceCode = applyInfo.bankAccount;
            }
            if (!TextUtils.isEmpty(applyInfo.address)) {
                this.cityCode = applyInfo.address;
            }

            this.businessLicense = applyInfo.businessLicense;
            this.foodLicense = applyInfo.foodLicenseNo;

            StringBuilder itemBuilder = null;
            // Uses the same join over the certificatePaths values. For example, two paths "a.jpg"
            // and "b.jpg" become "a.jpg,b.jpg"; a null map leaves itemImg null.
            if (applyInfo.certificatePaths != null) {
                itemBuilder = new StringBuilder();
                Iterator<String> iterator = applyInfo.certificatePaths.values().iterator();
                while (iterator.hasNext()) {
                    itemBuilder.append(iterator.next());
                    if (iterator.hasNext()) {
                        itemBuilder.append(",");
                    }
                }
            }
            if (itemBuilder != null) {
                this.itemImg = itemBuilder.toString();
            }

            StringBuilder shopBuilder = null;
            // Joins the foodPhotoPaths values into shopImg with the same rule; a null map leaves
            // shopImg null.
            if (applyInfo.foodPhotoPaths != null){
                shopBuilder = new StringBuilder();
                Iterator<String> iterator = applyInfo.foodPhotoPaths.values().iterator();
                while (iterator.hasNext()) {
                    shopBuilder.append(iterator.next());
                    if (iterator.hasNext()) {
                        shopBuilder.append(",");
                    }
                }
            }

            if (shopBuilder != null) {
                this.shopImg = shopBuilder.toString();
            }

        }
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
        ErrorFactoryV2.registerCouponErrors(builder);
    }

    @Override
    public int getNormalParamFlags() {
        // The flags are combined from the named USER_ID and TOKEN constants with a bitwise OR,
        // rather than given as a literal as in the other requests.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    public String getMethod() {
        // This is the only request in these files that overrides the HTTP method.
        return "POST";
    }

    @Override
    protected String getPath() {
        return "/liveshop/applyForSeller";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
