package com.galmeto.fillmoney.newpay.callback;

import android.os.Bundle;

/**
 * UI回调
 *
 */
public interface IPayMethodUiCallBack extends IPayCommonUiCallBack {
    /**
     * 支付返回
     *
     * @param payMethod      选择的方式
     * @param selectPosition 填充点列表中，选择了哪个点
     * @param paramBundle    额外参数配置
     */
    void onPayMethodResult(int payMethod, int selectPosition, Bundle paramBundle);

}
