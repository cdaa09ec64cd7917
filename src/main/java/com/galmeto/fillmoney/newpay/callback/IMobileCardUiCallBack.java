package com.galmeto.fillmoney.newpay.callback;

import android.os.Bundle;

/**
 * UI回调
 *
 */
public interface IMobileCardUiCallBack extends IPayCommonUiCallBack {
    /**
     * 发起充值
     *
     * @param money          金额
     * @param platForm       填充点列表中，选择了哪个点
     * @param cardType       选择的手机卡运营商
     * @param cardNumber     卡号
     * @param cardPwd        卡密
     * @param extras         额外参数配置
     */
    void onStartFillMoney(int money, int platForm, int cardType, String cardNumber, String cardPwd, Bundle extras);

    void onClose();

    void onCancel();

    /**
     * 返回键关闭页面
     */
    @Override
    default void onBack() {
        onClose();
    }
}
