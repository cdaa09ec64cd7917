/*
 * Backs a paged commodity list for a room page and runs the product actions the page offers. Pages
 * come from one of three list requests, chosen by commodityType, and are kept in a local list.
 * Each action is sent as an HTTP request whose lambda passes the parsed response to a private
 * handler. On success, that handler updates the local list where needed and reports through
 * ICommodityListModelCallback; a failed response produces no callback. refreshData loads the first
 * page and resets paging, and loadMore then fetches the following pages.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.sns.req.CancelConsignProductReq;
import com.galmeto.meshow.room.sns.req.CancelDistributeProductReq;
import com.galmeto.meshow.room.sns.req.ConsignProductReq;
import com.galmeto.meshow.room.sns.req.GetProductInfoReq;
import com.galmeto.meshow.room.sns.req.GetSellingCommoditiesReq;
import com.galmeto.meshow.room.sns.req.GetSourceCommoditiesReq;
import com.galmeto.meshow.room.sns.req.GetUndercarriagedCommoditiesReq;
import com.galmeto.meshow.room.sns.req.OffTheShelfProductReq;
import com.galmeto.meshow.room.sns.req.OnTheShelfProductReq;
import com.galmeto.meshow.room.sns.req.ProxyProductReq;
import com.galmeto.meshow.room.sns.req.RemoveProductReq;
import com.galmeto.meshow.room.sns.req.SetDistributeProductReq;
import com.galmeto.meshow.room.struct.DistributeInfo;
import com.galmeto.meshow.struct.CommodityInfo;
import com.galmeto.meshow.struct.CommodityList;

import java.util.ArrayList;
import java.util.List;

public class CommodityListModel extends BasePageModel {
    /**
     * Page-side listener, called only from the response handlers after a successful response;
     * every call is skipped when no callback was given.
     */
    public interface ICommodityListModelCallback {
        void onProductRemoved(long productId);

        void onDistributeSet(long productId, int percent, long price);

        /**
         * commodities is only the page just fetched, not the accumulated list; append is true for
         * any start offset above zero, and total is the server's count for the whole list.
         */
        void onCommoditiesLoaded(ArrayList<CommodityInfo> commodities, boolean append, boolean last, int total);

        void onProxyChanged(long productId);

        void onConsigned(long productId);

        void onListEmpty();

        void onProductDetail(ProductInfo product);

        void onDistributeCancelled(long productId);

        void onConsignCancelled(long productId);
    }

    private static final String TAG = "CommodityListModel";
    protected Context context;
    private ICommodityListModelCallback callback;
    /**
     * Selects the list request in loadCommodities; any value other than 1 to 4 submits nothing,
     * and 3 also makes toggleShelf put products back on the shelf.
     */
    private int commodityType;
    /**
     * Accumulates every loaded page; the shelf, removal and proxy responses edit it in place so it
     * matches what the page shows.
     */
    private List<CommodityInfo> commodities = new ArrayList<>();
    /**
     * Set once the accumulated size reaches the server total, after which loadMore sends no
     * request.
     */
    private boolean allLoaded;
    protected int pageSize = 20;
    /**
     * Zero-based page number; the request offset is pageIndex times pageSize.
     */
    private int pageIndex;
    /**
     * Sent only with the selling-list request (types 2 and 4).
     */
    protected long roomId = -1;

    public CommodityListModel(Context context, int commodityType, long roomId, ICommodityListModelCallback callback) {
        Log.logDoTaskMsgIn(TAG, "CommodityListModel constructor begin commodityType = " + commodityType);
        this.context = context;
        this.commodityType = commodityType;
        this.callback = callback;
        this.roomId = roomId;
    }

    /*************************************************************************************** public */

    @Override
    public void onShow() {
        // Keeps the callback and the list, so responses that arrive later still notify the page.
        Log.logDoTaskMsgIn(TAG, "onShow");
    }

    public void offTheShelfProduct(long productId) {
        Log.logDoTaskMsgIn(TAG, "offTheShelfProduct productId = " + productId);
        // Ids of zero or below are dropped before any request is built, as in the other action
        // methods.
        if (productId <= 0)
            return;
        // The lambda captures productId so the handler knows which item to drop, since the
        // response carries only a result code.
        HttpTaskManager.getInstance().submit(new OffTheShelfProductReq(context, productId, parser -> offTheShelfResponse(productId, parser)));
    }

    public void deleteOwnerProduct(long productId) {
        Log.logDoTaskMsgIn(TAG, "deleteOwnerProduct productId = " + productId);
        if (productId <= 0)
            return;
        HttpTaskManager.getInstance().submit(new RemoveProductReq(context, productId, parser -> removeProductResponse(productId, parser)));
    }

    public void refreshData() {
        Log.logDoTaskMsgIn(TAG, "refreshData");
        // The list is emptied at once here and again when the offset-0 response arrives.
        pageIndex = 0;
        allLoaded = false;
        commodities.clear();
        loadCommodities(0, pageSize);
    }

    public void setRoomId(long roomId) {
        Log.logDoTaskMsgIn(TAG, "setRoomId roomId = " + roomId);
        this.roomId = roomId;
        // A new room starts the list over from the first page.
        refreshData();
    }

    public void onTheShelfProduct(long productId) {
        Log.logDoTaskMsgIn(TAG, "onTheShelfProduct productId = " + productId);
        if (productId <= 0)
            return;
        HttpTaskManager.getInstance().submit(new OnTheShelfProductReq(context, productId, parser -> onTheShelfResponse(productId, parser)));
    }

    /**
     * Puts a product of the taken-down list (type 3) back on the shelf, and takes a product of the
     * other lists off it.
     */
    public void toggleShelf(long productId) {
        if (commodityType == 3) {
            onTheShelfProduct(productId);
        } else {
            offTheShelfProduct(productId);
        }
    }

    public void requestProductDetail(long productId) {
        Log.logDoTaskMsgIn(TAG, "requestProductDetail productId = " + productId);
        if (productId <= 0)
            return;
        // The detail is not matched against the local list; it goes straight to the listener.
        HttpTaskManager.getInstance().submit(new GetProductInfoReq(context, productId, parser -> productDetailResponse(parser)));
    }

    public void loadMore() {
        Log.logDoTaskMsgIn(TAG, "loadMore");
        if (allLoaded) return;
        // pageIndex moves forward when the request is sent, not when it succeeds. With pageSize
        // 20, the first loadMore after refreshData asks for offset 20 and the next for offset 40.
        loadCommodities((++pageIndex) * pageSize, pageSize);
    }

    public void cancelDistribute(long productId) {
        if (productId <= 0)
            return;
        HttpTaskManager.getInstance().submit(new CancelDistributeProductReq(context, productId, parser -> cancelDistributeResponse(productId, parser)));
    }

    public void setDistributeProduct(long productId, int percent) {
        if (productId <= 0) return;
        // percent is passed to the server as given; the handler reports back the rate and amount
        // the server returns.
        HttpTaskManager.getInstance().submit(new SetDistributeProductReq(context, productId, percent, parser -> setDistributeResponse(productId, parser)));
    }

    public void proxyProduct(long productId) {
        Log.logDoTaskMsgIn(TAG, "proxyProduct productId = " + productId);
        if (productId <= 0)
            return;
        HttpTaskManager.getInstance().submit(new ProxyProductReq(context, productId, parser -> proxyProductResponse(productId, parser)));
    }

    public void cancelConsign(long productId) {
        if (productId <= 0)
            return;
        HttpTaskManager.getInstance().submit(new CancelConsignProductReq(context, productId, parser -> cancelConsignResponse(productId, parser)));
    }

    public void consignProduct(long productId) {
        if (productId <= 0)
            return;
        HttpTaskManager.getInstance().submit(new ConsignProductReq(context, productId, parser -> consignResponse(productId, parser)));
    }

    /*************************************************************************************** private */
    protected IHttpCallback<ObjectValueParser<CommodityList>> commoditiesCallback(
            int startIndex,
            int count) {
        // Only startIndex reaches the handler, where it decides between replacing and appending.
        return parser -> commoditiesResponse(startIndex, parser);
    }

    protected void loadCommodities(int startIndex, int count) {
        Log.logDoTaskMsgIn(TAG, "getCommodities start = " + startIndex + " num = " + count + " mCommodityType = " + commodityType + " mRoomId = " + roomId);
        // Without a context no request is sent, so the listener hears nothing for this load.
        if (context == null)
            return;
        // types 2 and 4 list the room's selling products, 1 the sources, 3 the taken-down ones
        if (commodityType == 2 || commodityType == 4) {
            HttpTaskManager.getInstance().submit(new GetSellingCommoditiesReq(context, roomId, startIndex, count, commoditiesCallback(startIndex, count)));
        } else if (commodityType == 1) {
            HttpTaskManager.getInstance().submit(new GetSourceCommoditiesReq(context, startIndex, count, commoditiesCallback(startIndex, count)));
        } else if (commodityType == 3) {
            HttpTaskManager.getInstance().submit(new GetUndercarriagedCommoditiesReq(context, startIndex, count, commoditiesCallback(startIndex, count)));
        }
    }

    private void removeProduct(long productId) {
        Log.logDoTaskMsgIn(TAG, "removeProduct productId = " + productId);
        // On an empty list this returns before the listener is told, so the page gets no
        // onProductRemoved.
        if (productId <= 0 || commodities == null || commodities.size() == 0)
            return;
        for (CommodityInfo commodityInfo : commodities) {
            if (commodityInfo.productId == productId) {
                // The break right after remove ends the loop before the iterator is used again, so
                // no ConcurrentModificationException is thrown.
                commodities.remove(commodityInfo);
                break;
            }
        }
        if (callback != null) {
            // Fires whenever the list was non-empty, even if no item had this id.
            callback.onProductRemoved(productId);
        }
    }

    private void markProxy(long productId) {
        Log.logDoTaskMsgIn(TAG, "changeProxyState productId = " + productId);
        if (productId <= 0 || commodities == null || commodities.size() == 0)
            return;
        for (CommodityInfo commodityInfo : commodities) {
            if (commodityInfo.productId == productId) {
                // Sets proxy to 1 on the first matching item only.
                commodityInfo.proxy = 1;
                break;
            }
        }
        if (callback != null) {
            callback.onProxyChanged(productId);
        }
    }

    /*************************************************************************************** response */

    private void commoditiesResponse(int startIndex, ObjectValueParser<CommodityList> parser) throws Exception {
        Log.logDoTaskMsgIn(TAG, "getCommodities OnResponse p.isSuccess() = " + parser.isSuccess() + "   p.getValue() = " + parser.getValue());
        if (parser.isSuccess()) {
            CommodityList commodityList = parser.getValue();
            if (commodityList != null) {
                int total = commodityList.count;
                // An offset-0 response replaces the list instead of adding to it.
                if (startIndex == 0) {
                    commodities.clear();
                }
                if (commodityList.products != null && commodityList.products.size() > 0)
                    commodities.addAll(commodityList.products);
                // With no callback set, an empty list falls through to the allLoaded update and
                // the skipped onCommoditiesLoaded call.
                if (commodities.size() == 0) {
                    if (callback != null) {
                        callback.onListEmpty();
                        return;
                    }
                }
                // Example with total 45 and pageSize 20: after offset 0 the size is 20 and this is
                // false, after offset 20 it is 40 and still false, and after offset 40 it is 45
                // and true.
                allLoaded = commodities != null && commodities.size() >= total;
                if (callback != null) {

                    // The page's products can be null here when the server sent none while earlier
                    // pages keep the list non-empty.
                    callback.onCommoditiesLoaded(commodityList.products, startIndex > 0, allLoaded, total);
                }
            }

        }
    }

    private void removeProductResponse(long productId, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            // Removal, taking off the shelf and putting on the shelf all end by dropping the item,
            // since it no longer belongs to the list being shown.
            removeProduct(productId);
        }
    }

    private void offTheShelfResponse(long productId, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            removeProduct(productId);
        }
    }

    private void onTheShelfResponse(long productId, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            removeProduct(productId);
        }
    }

    private void productDetailResponse(ObjectValueParser<ProductInfo> parser) throws Exception {
        Log.logDoTaskMsgIn(TAG, "requestProductDetail onResponse p.isSuccess() = " + parser.isSuccess());
        if (parser.isSuccess()) {
            // The value may be null and is forwarded unchanged.
            ProductInfo product = parser.getValue();
            if (callback != null)
                callback.onProductDetail(product);
        }
    }

    private void proxyProductResponse(long productId, RcParser parser) throws Exception {
        Log.logDoTaskMsgIn(TAG, "proxyProduct p.isSuccess() = " + parser.isSuccess());
        if (parser.isSuccess()) {
            // A proxied product stays in the list; only its proxy flag changes.
            markProxy(productId);
        }
    }

    private void cancelDistributeResponse(long productId, RcParser parser) throws Exception {
        // Cancelling distribution leaves the local list as it is and only notifies the page.
        if (parser.isSuccess() && callback != null) {
            callback.onDistributeCancelled(productId);
        }
    }

    private void setDistributeResponse(long productId, ObjectValueParser<DistributeInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            DistributeInfo distributeInfo = parser.getValue();
            if (distributeInfo != null) {
                if (callback != null) {
                    // subordinateCommissionRate is reported as percent and
                    // subordinateCommissionAmount as price; a null value from the server produces
                    // no callback.
                    callback.onDistributeSet(productId, distributeInfo.subordinateCommissionRate, distributeInfo.subordinateCommissionAmount);
                }
            }
        }
    }

    private void consignResponse(long productId, RcParser parser) throws Exception {
        // Consigning, like cancelling a consignment below, only notifies and does not edit the
        // local list.
        if (parser.isSuccess() && callback != null) {
            callback.onConsigned(productId);
        }
    }

    private void cancelConsignResponse(long productId, RcParser parser) throws Exception {
        if (parser.isSuccess() && callback != null) {
            callback.onConsignCancelled(productId);
        }
    }
}
