package com.galmeto.fillmoney.newpay.callback;

import android.os.Bundle;

/**
 * UI回调
 *
 */
public interface IMobileCardUiCallBack extends IPayCommonUiCallBack {
    /**
     * 支付返回
     *
     * @param status         返回状态
     * @param playState      玩法选项状态
     * @param selectPosition 填充点列表中，选择了哪个点
     * @param phone          填充玩法的电话号码
     * @param serviceName    选择的手机卡运营商
     * @param paramBundle    额外参数配置
     *
     */
    void onCardPayResult(int status, int playState, int selectPosition, String phone, String serviceName, Bundle paramBundle);

}
