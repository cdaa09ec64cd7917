package com.galmeto.fillmoney.newpay.callback;

/**
 * 通用 UI回调
 *
 */
public interface IPayCommonUiCallBack {
    /**
     * 返回键
     */
    void onBack();

    /**
     * 支付配置为空时重新获取；没有配置的页面不需要处理
     */
    default void onLoadPaymentConfig() {
    }
}
