package com.galmeto.meshow.room.struct;

/**
 * Answer of the delivery-info request (获取配送信息), filled by Gson in DeliveryInfoParser. No caller
 * reads a field of it yet, so it declares none.
 */
public class DeliveryInfoBean {
}
