/*
 * Feeds order rows into a RecyclerView and picks a view holder for each row from that order's
 * orderState; every holder shares one callback. Holders report detail, ship and status actions
 * through the callback. A ship action opens OrderShipDialog, and confirming it marks the order as
 * state 3. A status action goes straight to updateOrderState, which either rewrites the order's
 * state in place or, when filterState says the new state no longer belongs in this list, removes
 * the order and tells the listener. Callers fill the list with setOrders or appendOrders, and
 * fillShipNumber pushes a tracking number into the open ship dialog.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.OrderInfo;

import java.util.ArrayList;

public class OrderRecyclerAdapter extends RecyclerView.Adapter<BaseOrderViewHolder>
{
    /**
     * Which states this list keeps: filters 1, 2 and 3 keep only that same state, 5 keeps states 5
     * and 6, and any other value keeps every state.
     */
    private int filterState;
    /**
     * Handed to every holder as its viewType, so it selects the per-mode details each holder
     * draws.
     */
    private int displayMode;
    private ArrayList<OrderInfo> orderList;
    /**
     * Built on the first ship action and reused after that, so a single dialog serves all rows.
     */
    private OrderShipDialog.Builder shipDialogBuilder;
    private Context context;
    /**
     * Passed to each holder's bind as orderState; setCurrentState rebinds every visible row so the
     * new value takes effect at once.
     */
    private int currentState;
    private IOrderRecyclerAdapterListener listener;
    /**
     * Read only when a holder is created, so setClickable affects rows built after the call and
     * not holders already in use.
     */
    private boolean clickable = true;

    private BaseOrderViewHolder.BaseOrderViewHoderCallback callback = new BaseOrderViewHolder.BaseOrderViewHoderCallback()
    {
        @Override
        public void onDetailAction(String orderNo)
        {
            if (listener != null)
            {
                listener.onOrderAction(orderNo);
            }
        }

        private void onShipConfirm(String orderNo)
        {
            Util.showToastOnUiThread(Util.getStringRes(R.string.order_shipped_toast));
            updateOrderState(orderNo, 3);
        }

        private void showShipDialog(Activity activity)
        {

            shipDialogBuilder = new OrderShipDialog.Builder(activity).create();
            shipDialogBuilder.setCancelableOutside(true);
            // Confirming the dialog shows a toast and moves the order to state 3, so in a list
            // filtered to state 2 the shipped order drops out.
            shipDialogBuilder.setCallback((orderNo) -> onShipConfirm(orderNo));
        }

        @Override
        public void onPrimaryAction(String orderNo)
        {
            // On the first ship action the dialog is built from the current top activity; later
            // actions reuse it and only swap in the new order id before showing it.
            if (shipDialogBuilder == null)
            {
                KKCommonApplication.getInstance().getTopActivity((activity) -> {
                    showShipDialog(activity);
                });
            }
            shipDialogBuilder.setOrderId(orderNo);
            shipDialogBuilder.show();
        }

        @Override
        public void onStatusAction(String orderNo, int orderState)
        {
            updateOrderState(orderNo, orderState);
        }

    };

    public OrderRecyclerAdapter(Context context, int displayMode)
    {
        this.context = context;
        this.displayMode = displayMode;
    }

    private void removeOrder(OrderInfo orderInfo)
    {
        // ArrayList.contains and remove compare with equals. An unset list or an order that is not
        // in it is ignored without any notification.
        if (orderList == null || !orderList.contains(orderInfo))
        {
            return;
        }
        orderList.remove(orderInfo);
        notifyDataSetChanged();
        if (listener != null)
        {
            listener.onOrderListChanged();
            // onListEmpty fires only when a removal empties the list and a listener is set;
            // setOrders with an empty list never calls it.
            if (orderList.size() == 0)
            {
                listener.onListEmpty();
            }
        }
    }

    public void setFilterState(int filterState)
    {
        this.filterState = filterState;
    }

    public void setClickable(boolean clickable)
    {
        this.clickable = clickable;
    }

    public void setCurrentState(int currentState)
    {
        this.currentState = currentState;
        notifyDataSetChanged();
    }

    public void updateOrderState(String orderNo, int state)
    {
        if (orderList == null || orderList.size() == 0)
        {
            return;
        }

        if (TextUtils.isEmpty(orderNo))
        {
            return;
        }

        // Null entries are skipped. Only the first order with a matching number is handled, since
        // every branch returns after it.
        for (OrderInfo orderInfo : orderList)
        {
            if (orderInfo == null)
            {
                continue;
            }
            if (orderNo.equals(orderInfo.orderNo))
            {
                // An order whose new state no longer fits this list's filter is removed
                if (filterState == 1)
                {
                    if (state != 1)
                    {
                        removeOrder(orderInfo);
                        return;
                    }
                } else if (filterState == 2)
                {
                    if (state != 2)
                    {
                        removeOrder(orderInfo);
                        return;
                    }
                } else if (filterState == 3)
                {
                    if (state != 3)
                    {
                        removeOrder(orderInfo);
                        return;
                    }
                } else if (filterState == 5)
                {
                    // Filter 5 holds both state 5 and state 6, so an order moving from 5 to 6
                    // stays in the list and is only redrawn.
                    if (state != 5 && state != 6)
                    {
                        removeOrder(orderInfo);
                        return;
                    }
                }
                // Changing the state in place also changes the row's view type, so
                // notifyDataSetChanged rebinds the row with the holder class for its new state.
                orderInfo.orderState = state;
                notifyDataSetChanged();
                if (listener != null)
                {
                    listener.onOrderListChanged();
                }

                return;
            }
        }
    }

    @Override
    public BaseOrderViewHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        BaseOrderViewHolder holder = null;
        // The view type is the order state
        switch (type)
        {
            case 1:
                holder = new OrderWaitPaidViewHolder(view, displayMode, clickable, callback);
                break;
            case 2:
                holder = new OrderWaitDeliveredViewHolder(view, displayMode, clickable, callback);
                break;
            case 3:
                holder = new OrderAlreadyDeliveredViewHolder(view, displayMode, clickable, callback);
                break;
            case 4:
                holder = new OrderConfirmReceiptViewHolder(view, displayMode, clickable, callback);
                break;
            case 5:
                holder = new OrderRefundViewHolder(view, displayMode, clickable, callback);
                break;
            case 6:
                holder = new OrderRefundSuccessViewHolder(view, displayMode, clickable, callback);
                break;
            case 7:
                holder = new OrderAutoCancelViewHolder(view, displayMode, clickable, callback);
                break;
            case 8:
                holder = new OrderPendingViewHolder(view, displayMode, clickable, callback);
                break;
        }
        // Any state outside 1 to 8, including the 0 that getItemViewType returns past the end,
        // falls back to the wait-paid holder.
        if (holder == null)
        {
            holder = new OrderWaitPaidViewHolder(view, displayMode, clickable, callback);
        }
        return holder;
    }

    public void setOrders(ArrayList<OrderInfo> orders)
    {
        // The adapter keeps its own list object and only replaces the contents. addAll copies
        // element references, so later changes to the caller's list do not reach the adapter.
        if (orderList == null)
        {
            orderList = new ArrayList<OrderInfo>();
        } else
        {
            orderList.clear();
        }
        if (orders != null && orders.size() > 0)
        {
            orderList.addAll(orders);
        }
        notifyDataSetChanged();
    }

    public void appendOrders(ArrayList<OrderInfo> orders)
    {
        // Null or empty input is ignored and does not trigger a refresh.
        if (orders == null || orders.size() <= 0)
        {
            return;
        }
        if (orderList == null)
        {
            orderList = new ArrayList<OrderInfo>();
        }
        orderList.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseOrderViewHolder holder, int position)
    {
        OrderInfo orderInfo = orderList.get(position);
        holder.bind(orderInfo, currentState);
    }

    @Override
    public int getItemCount()
    {
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns 0 when the list is unset or the position lies past its end; onCreateViewHolder
        // maps 0 to its default holder.
        if (orderList != null && position < orderList.size())
        {
            return orderList.get(position).orderState;
        }
        return 0;
    }

    public void setListener(IOrderRecyclerAdapterListener listener)
    {
        this.listener = listener;
    }

    public void fillShipNumber(String number)
    {
        // The number is applied only while the dialog exists and is showing; empty numbers are
        // dropped.
        if (!TextUtils.isEmpty(number) && shipDialogBuilder != null && shipDialogBuilder.isShowing())
        {
            shipDialogBuilder.fillTrackingNumber(number);
        }
    }

    public interface IOrderRecyclerAdapterListener
    {
        void onOrderListChanged();

        void onListEmpty();


        void onOrderAction(String orderNo);
    }
}
