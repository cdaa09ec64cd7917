/*
 * Business order model with order type 0 and status filter 2, built without a context.
 */
package com.galmeto.meshow.order;

public class BusinessOrderAllModel extends BaseOrderModel {
    protected BusinessOrderAllModel() {
        super(null);
    }

    @Override
    protected int getOrderType() {
        return 0;
    }

    @Override
    protected int getStatusFilter() {
        return 2;
    }
}
