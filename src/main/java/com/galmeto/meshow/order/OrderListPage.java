/*
 * Base for one order-list page: subclasses supply the model and UI through createModel2 and
 * createUi2, and this class wires them with two callbacks created on first use. The model reports
 * loaded orders and state changes to the UI, and the UI sends cancel, refresh, load-more and list
 * actions back to the model or the page listener. Orders that arrive before the UI exists are
 * parked in pendingCallback and applied in createUi. The visible and status values are stored so a
 * UI created later still receives them.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.List;

public abstract class OrderListPage extends PageWrapper<BaseOrderModel, BaseOrderUI> {

    private BaseOrderModel.IBaseOrderModelCallback modelCallback;
    private BaseOrderUI.IBaseOrderUICallback uiCallback;

    /**
     * Holds at most one deferred order load. A second load before the UI exists replaces the
     * first, and createUi runs it and clears it.
     */
    Callback0 pendingCallback;
    private boolean visible = true;

    protected int status;

    /**
     * True when the list is shown to the seller side, false for the buyer side.
     */
    protected boolean business;

    /**
     * Told when an order on this page changed state, so the other pages reload.
     */
    private Callback0 dataChangeCallback;

    /**
     * Built on the first call and reused afterwards, so the model keeps one callback instance.
     */
    protected BaseOrderModel.IBaseOrderModelCallback getModelCallback() {
        if (null == modelCallback) {
            modelCallback = new BaseOrderModel.IBaseOrderModelCallback() {

                @Override
                public void onOrdersLoaded(List<OrderInfo> orderList, boolean hasMore, boolean refresh) {
                    if (null != ui) {
                        ui.setOrderList(orderList, hasMore, refresh);
                    } else {
                        // UI not created yet: apply once it is
                        pendingCallback = () -> applyOrders(orderList, hasMore, refresh);
                    }
                }

                @Override
                public void onOrderStateChanged(String billId, int status) {
                    if (null != ui) {
                        ui.updateOrderState(billId, status);
                    }
                    // Runs even when the UI is not yet created, so the other pages still hear of
                    // the change.
                    if (null != dataChangeCallback) {
                        dataChangeCallback.invoke();
                    }
                }

                // Checks ui again because it runs later, from createUi.
                private void applyOrders(List orders, boolean hasMore, boolean refresh) {
                    if (null != ui) {
                        ui.setOrderList(orders, hasMore, refresh);
                    }
                }

            };
        }
        return modelCallback;
    }

    @Override
    public void refresh() {
        // Loads only while loaded is false. onActivityResumed clears the flag, so the first
        // refresh after each resume reloads from the model and later calls do nothing.
        if (null != model && !loaded) {
            model.refresh();
            loaded = true;
        }
    }

    protected BaseOrderUI.IBaseOrderUICallback getUiCallback() {
        if (null == uiCallback) {
            uiCallback = new BaseOrderUI.IBaseOrderUICallback() {

                @Override
                public void onOrderAction(String billId) {
                    // Asks for confirmation first. Only the positive button calls cancelOrder, and
                    // the neutral button is given no listener here.
                    KKDialog dialog = new KKDialog.Builder(context)
                            .setMessage(R.string.order_cancel_tip)
                            .setPositiveButton(R.string.dialog_ok, new KKDialog.OnClickListener() {
                                @Override
                                public void onClick(KKDialog kkDialog) {
                                    if (null != model) {
                                        model.cancelOrder(billId);
                                    }
                                }
                            }).setNeutralButton(R.string.dialog_cancel)
                            .create2();
                    dialog.show();
                }

                @Override
                public void onRefreshRequested() {
                    if (null != model) {
                        model.refresh();
                    }
                }

                @Override
                public void onListAction() {
                    if (null != listener) {
                        listener.onPageChanged();
                    }
                }

                @Override
                public void onLoadMoreRequested() {
                    if (null != model) {
                        model.loadMore();
                    }
                }
            };
        }
        return uiCallback;
    }

    public OrderListPage(Context context) {
        super(context);
    }

    public OrderListPage(Context context, int imgResId) {
        super(context, imgResId);
    }

    @Override
    public void onActivityResumed() {
        super.onActivityResumed();
        // Clearing the flag makes the next refresh call reload the list.
        loaded = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads the orders, whatever the request code, and the UI still receives
        // every result.
        if (resultCode == Activity.RESULT_OK) {
            if (null != model) {
                model.refresh();
            }
        }
        if (null != ui) {
            ui.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stored so a UI created later gets the same load-more setting in createUi.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (null != ui) {
            ui.setLoadMoreEnabled(visible);
        }
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }

    public void setOnDataChangeCallback(Callback0 callback) {
        this.dataChangeCallback = callback;
    }

    /**
     * Stored so createUi can pass the page type to a UI built after this call.
     */
    public void setStatus(int status) {
        this.status = status;
        if (null != ui) {
            ui.setPageType(status);
        }
    }

    protected abstract BaseOrderModel createModel2();

    @Override
    protected BaseOrderModel createModel() {
        // Built once, and the callback is set right away so the model's results reach this page.
        if (null == model) {
            model = createModel2();
            model.setCallback(getModelCallback());
        }
        return model;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.order_list_page, null);
    }

    protected abstract BaseOrderUI createUi2(View view);

    @Override
    protected BaseOrderUI createUi(View root) {
        // The UI is built once, and its callback, load-more state and page type come from the
        // stored fields before any pending load is applied.
        if (null == ui) {
            ui = createUi2(root);
            ui.setCallback(getUiCallback());
            ui.setLoadMoreEnabled(visible);
            ui.setPageType(status);
        }
        // Runs after ui is assigned, so applyOrders finds a non-null ui. It is cleared afterwards
        // so it never runs twice.
        if (null != pendingCallback) {
            pendingCallback.invoke();
            pendingCallback = null;
        }
        return ui;
    }
}
