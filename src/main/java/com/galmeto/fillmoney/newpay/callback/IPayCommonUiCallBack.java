package com.galmeto.fillmoney.newpay.callback;

/**
 * 通用 UI回调
 *
 */
public interface IPayCommonUiCallBack {
    /**
     * 发起支付
     */
    void onPayStart();

    /**
     * 支付错误
     *
     * @param errorMsg 错误msg
     */
    void onPayError(String errorMsg);

    /**
     * 支付完成
     */
    void onPayFinish();
}
