package com.galmeto.fillmoney.newpay.callback;

import android.os.Bundle;

/**
 * UI回调
 *
 */
public interface IPayMethodUiCallBack extends IPayCommonUiCallBack {
    /**
     * 发起支付
     *
     * @param payment        选择的方式
     * @param index          填充点列表中，选择了哪个点
     * @param data           额外参数配置
     */
    void onPay(int payment, int index, Bundle data);

    /**
     * 打开活动页
     */
    void onOpenUrl(String url);
}
