/*
 * BaseBean with a seller's two counters, kept by @Keep through code shrinking.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

import androidx.annotation.Keep;

@Keep
public class SellerManagerInfo extends BaseBean {

    public int unreadMessageNum;  // 未读消息数量
    public int processingOrderNum;  // 进行中的订单数量

}
