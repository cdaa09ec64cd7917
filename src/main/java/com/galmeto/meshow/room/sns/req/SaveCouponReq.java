/*
 * Publishes a shop coupon by POSTing to /liveshop/addShopCoupon on the HTTP_SERVER_NEW host and
 * parsing the reply with RcParser. The coupon's amount, count, type, validity window, claim
 * window, reduction and per-user limit are held in @HttpParam fields. Errors add ErrorFactoryV2's
 * coupon set on top of the base task's errors.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;

/**
 * 发布优惠券
 */
public class SaveCouponReq extends HttpTaskV2ErrorToast<RcParser> {
    @HttpParam
    private long couponAmount;  // 券金额
    @HttpParam
    private int couponCount;  // 发行数量
    @HttpParam
    private long couponId;  // 券id，编辑用
    @HttpParam
    private int couponType;  // 是否满减券（1:是，0:否，默认0）
    @HttpParam
    private long endTime;  // 优惠券有效结束时间（毫秒）
    @HttpParam
    private long receiveEndTime;  // 领券时间（领取结束时间）
    @HttpParam
    private long receiveStartTime;  // 领券时间（领取开始时间）
    @HttpParam
    private long reductionAmount;  // 优惠券减免金额
    @HttpParam
    private long startTime;  // 优惠券有效开始时间（毫秒）
    @HttpParam
    private int userLimitCount;  // 每人限购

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
        // The two NormalParam flags are combined with bitwise OR, so one int asks for both the
        // user id and the token.
        return HttpTaskV2.NormalParam.USER_ID | HttpTaskV2.NormalParam.TOKEN;
    }

    @Override
    protected String getPath() {
        return "/liveshop/addShopCoupon";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

}
