/*
 * Runs a seller's commodity list page by pairing a CommodityListModel, which loads and changes
 * products, with a CommodityListPageUI, which shows them, and links the two through one cached
 * callback object each. UI events such as taps, toggles and swipes arrive in the UI callback,
 * which either calls the model directly or first asks the user to confirm in a KKDialog. Model
 * results come back through the model callback, which updates the list rows and notifies the page
 * listener or the result callback. Subclasses supply the role type, page type and anchor id, which
 * are read when the model and UI are first created. Detail and edit screens are started with
 * request codes 100 and 500, and a successful result from either reloads the list.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.struct.ProductBannerInfo;
import com.galmeto.kkcommon.struct.ProductDetailInfo;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.widget.SetDistributionDialog;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.CommodityEditInfo;
import com.galmeto.meshow.struct.CommodityInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class CommodityListPage extends PageWrapper<CommodityListModel, CommodityListPageUI> {

    /**
     * These dialogs are kept so that release can dismiss them. operationDialog is shared by the
     * remove prompt and the shelf-status prompt, so it holds only whichever of the two was shown
     * last.
     */
    private Dialog removeDialog;
    private Dialog deleteDialog;
    private Dialog operationDialog;

    private CommodityListModel.ICommodityListModelCallback modelCallback;

    private CommodityListPageUI.ICommodityListUICallback uiCallback;

    /**
     * Receives the total count reported with each list load, and is cleared on release.
     */
    private Callback1<Integer> resultCallback;

    public CommodityListPage(Context context) {
        super(context);
    }

    /**
     * Builds a new dialog on every call, so the field always points at the latest one. Confirming
     * asks the model to proxy the product with this id.
     */
    private void showRemoveDialog(long id) {
        removeDialog = new KKDialog.Builder(context)
                .setMessage(R.string.commodity_key_agent_clear_message)
                .setPositiveButton(R.string.commodity_key_agent_clear_confirm, dialog -> onRemoveConfirmed(id, dialog))
                .setNeutralButton(R.string.commodity_dialog_cancel)
                .create2();

        if (!removeDialog.isShowing()) {
            removeDialog.show();
        }
    }

    /**
     * The dialog argument is not used, and nothing happens if the model has not been created yet.
     */
    private void onRemoveConfirmed(long id, KKDialog dialog) {
        if (model != null) {
            model.proxyProduct(id);
        }
    }

    /**
     * Follows the same flow as showRemoveDialog with different text, and confirming also ends in
     * model.proxyProduct.
     */
    private void showDeleteDialog(long id) {
        deleteDialog = new KKDialog.Builder(context)
                .setMessage(R.string.commodity_proxy_mark_message)
                .setPositiveButton(R.string.commodity_proxy_mark_confirm, dialog -> onDeleteConfirmed(id, dialog))
                .setNeutralButton(R.string.commodity_dialog_cancel)
                .create2();

        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    private void onDeleteConfirmed(long id, KKDialog dialog) {
        if (model != null) {
            model.proxyProduct(id);
        }
    }

    /**
     * Prompts before removing a product. The confirm action sits on the negative button and
     * reaches model.deleteOwnerProduct through confirmAction.
     */
    private void showOperationDialog(long id) {
        operationDialog = new KKDialog.Builder(context)
                .setTitle(R.string.commodity_remove_title)
                .setMessage(R.string.commodity_remove_message)
                .setNegativeButton(R.string.commodity_remove_confirm, dialog -> onOperationConfirmed(id, dialog))
                .setNeutralButton(R.string.commodity_action_cancel)
                .create2();

        operationDialog.show();
    }

    private void onOperationConfirmed(long id, KKDialog dialog) {
        confirmAction(id);
    }

    private void confirmAction(long id) {
        if (model != null) {
            model.deleteOwnerProduct(id);
        }
    }

    /**
     * Prompts before toggling the shelf state. It reuses operationDialog, replacing any earlier
     * remove prompt held there.
     */
    private void showStatusDialog(long id, boolean isOnShelf) {
        operationDialog = new KKDialog.Builder(context)
                .setMessage(getAuditRequiredMessage(isOnShelf))
                .setNegativeButton(R.string.commodity_shelf_confirm, dialog -> onStatusDialogConfirm(id, dialog))
                .setNeutralButton(R.string.commodity_action_cancel)
                .create2();

        operationDialog.show();
    }

    /**
     * Picks the prompt text, and only role type 2 with the product currently on shelf gets the
     * audit wording. For example, (true, role 2) gives commodity_shelf_audit_message, while (true,
     * role 4) or (false, role 2) give commodity_shelf_message.
     */
    private int getAuditRequiredMessage(boolean isOnShelf) {
        if (isOnShelf && getRoleType() == 2) {
            return R.string.commodity_shelf_audit_message;
        }

        return R.string.commodity_shelf_message;
    }

    private void onStatusDialogConfirm(long id, KKDialog dialog) {
        confirmStatusChange(id);
    }

    private void confirmStatusChange(long id) {
        if (model != null) {
            model.toggleShelf(id);
        }
    }

    /**
     * Starts the edit flow: the model fetches the product detail and answers through
     * onProductDetail, which then calls openCommodityEdit.
     */
    private void selectCommodity(long id) {
        if (model != null) {
            model.requestProductDetail(id);
        }
    }

    /**
     * Ignores ids of zero or below. Role type 4 opens its own anchor room with preview off, and
     * every other role previews the seller's room; for example, role 2 with sellerId 77 gives
     * roomId 77 and isPreview true. Both routes use request code 100 so that onActivityResult can
     * reload the list afterwards.
     */
    private void openCommodityDetail(final long productId, long sellerId, int stockNum, int itemType) {
        if (productId <= 0) {
            return;
        }
        boolean isActor = getRoleType() == 4;

        boolean isPreview = !isActor;
        long roomId = isActor ? getAnchorId() : sellerId;
        // auction items open the auction detail page
        if (itemType == 1) {
            UIRouter.getInstance().openUri(context, "KKComp://meshow/auctionDetail?sellerId=" + sellerId + "&productId=" + productId + "&isPreview=" + isPreview + "&actorStockNum=" + stockNum, null, 100);
        } else {
            MeshowUtil.openProductDetail(context, productId, roomId, isPreview, stockNum, false, 100);
        }
    }

    /**
     * Uses the same room choice as openCommodityDetail but never preview mode, and passes true as
     * the extra flag to MeshowUtil.openProductDetail. It also uses request code 100.
     */
    private void openProductRoom(long productId, long sellerId, int stockNum) {
        if (productId <= 0) {
            return;
        }

        boolean isActor = getRoleType() == 4;
        long roomId = isActor ? getAnchorId() : sellerId;

        MeshowUtil.openProductDetail(context, productId, roomId, false,
                stockNum, true, 100);
    }

    /**
     * Copies the fetched ProductInfo into a CommodityEditInfo and opens CommodityEditActivity.
     * Optional values are copied only when present: non-empty text, non-empty lists, a positive
     * catId and non-negative prices. Otherwise the CommodityEditInfo defaults stay, while the
     * remaining fields are copied as they are.
     */
    private void openCommodityEdit(ProductInfo detailProductInfo) {
        if (detailProductInfo == null) return;
        Intent intent = new Intent(context, CommodityEditActivity.class);

        CommodityEditInfo commodityEditInfo = new CommodityEditInfo();

        commodityEditInfo.createTime = detailProductInfo.productId;
        commodityEditInfo.saleType = detailProductInfo.productType;
        List<String> imageUrls = null;
        // Banner and detail lists are flattened to their URL strings. A null or empty source
        // leaves the target list unset rather than setting an empty one.
        if (detailProductInfo.productBannerUrls != null && detailProductInfo.productBannerUrls.size() > 0) {
            imageUrls = new ArrayList<>();
            for (ProductBannerInfo productBannerUrl : detailProductInfo.productBannerUrls) {
                imageUrls.add(productBannerUrl.productUrl);
            }
        }
        if (imageUrls != null && imageUrls.size() > 0) {
            commodityEditInfo.imageUrls = imageUrls;
        }
        if (detailProductInfo.catId > 0) {
            commodityEditInfo.shopId = detailProductInfo.catId;
        }
        if (!TextUtils.isEmpty(detailProductInfo.catName)) {
            commodityEditInfo.title = detailProductInfo.catName;
        }
        if (!TextUtils.isEmpty(detailProductInfo.productName)) {
            commodityEditInfo.coverImage = detailProductInfo.productName;
        }
        if (detailProductInfo.productPrice >= 0) {
            commodityEditInfo.startTime = detailProductInfo.productPrice;
        }
        commodityEditInfo.stock = detailProductInfo.stockNum;
        if (detailProductInfo.expressPrice >= 0) {
            commodityEditInfo.endTime = detailProductInfo.expressPrice;
        }
        if (!TextUtils.isEmpty(detailProductInfo.productDetailDesc)) {
            commodityEditInfo.description = detailProductInfo.productDetailDesc;
        }
        List<String> detailStrUrls = null;
        if (detailProductInfo.productDetailUrls != null && detailProductInfo.productDetailUrls.size() > 0) {
            detailStrUrls = new ArrayList<>();
            for (ProductDetailInfo productDetailUrl : detailProductInfo.productDetailUrls) {
                detailStrUrls.add(productDetailUrl.productDetailUrl);
            }
        }

        if (detailStrUrls != null && detailStrUrls.size() > 0) {
            commodityEditInfo.videoUrls = detailStrUrls;
        }

        commodityEditInfo.selfSaleFlag = detailProductInfo.supportReturn;
        commodityEditInfo.auditStatus = detailProductInfo.supportDistribution;
        commodityEditInfo.rewardCount = detailProductInfo.subordinateCommissionRate;
        commodityEditInfo.categoryId = detailProductInfo.isCashBack;
        commodityEditInfo.specId = detailProductInfo.buyLimit;

        commodityEditInfo.score = detailProductInfo.minIncrease;
        commodityEditInfo.price = detailProductInfo.upsetPrice;
        commodityEditInfo.sellerId = detailProductInfo.auctionId;
        commodityEditInfo.status = detailProductInfo.isValid;
        intent.putExtra("is_commodity_updte_type", true);
        // The launch below casts the context to Activity, so this page must be hosted with an
        // Activity context. Request code 500 is the value onActivityResult matches to reload after
        // an edit.
        Bundle bundle = new Bundle();
        bundle.putSerializable("commodity_edit_info", commodityEditInfo);
        intent.putExtras(bundle);

        ((Activity) context).startActivityForResult(intent, 500);
    }


    /**
     * Loads data only on the first call, because the loaded flag stops later calls from fetching
     * again. Pull-to-refresh and onLoadPage reload whatever the flag says.
     */
    @Override
    public void refresh() {
        if (model != null && !loaded) {
            model.refreshData();
            loaded = true;
        }
    }


    /**
     * Drops the result callback so later loads stop reporting counts, then dismisses any held
     * dialog that is still on screen. Dialogs built inline by the distribution and consign toggles
     * are not held in fields, so they are not dismissed here.
     */
    @Override
    public void release() {
        super.release();
        resultCallback = null;
        if (removeDialog != null && removeDialog.isShowing()) {
            removeDialog.dismiss();
        }

        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }

        if (operationDialog != null && operationDialog.isShowing()) {
            operationDialog.dismiss();
        }

    }

    public void setResultCallback(Callback1<Integer> resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Reloads the whole list after a successful return from the edit screen (500) or a detail
     * screen (100). Cancelled results and any other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 500) {
                if (model != null)
                    model.refreshData();
            } else if (requestCode == 100) {
                if (model != null)
                    model.refreshData();
            }
        }
    }

    public void showEmptyView() {
        if (ui != null) {
            ui.showEmptyState();
        }
    }

    /**
     * Unlike refresh, this reloads every time it is called.
     */
    @Override
    public void onLoadPage() {
        if (model != null) {
            model.refreshData();
        }
    }

    /**
     * Builds the UI once and caches it. The UI receives the shared UI callback, so its views and
     * adapter route their events back to this page.
     */
    @Override
    protected CommodityListPageUI createUi(View view) {
        if (ui == null) {
            ui = new CommodityListPageUI(context, view, getRoleType(), getPageType(), createUiCallback());
        }
        return ui;
    }

    /**
     * Created on first use and cached, so the UI and its adapter share one instance. Each list
     * action either calls the model at once or shows a confirm dialog first, and the toggles
     * branch on the current state.
     */
    protected CommodityListPageUI.ICommodityListUICallback createUiCallback() {
        if (uiCallback == null) {
            uiCallback = new CommodityListPageUI.ICommodityListUICallback() {

                @Override
                public void onLoadMore() {
                    if (model != null) {
                        model.loadMore();
                    }
                }

                @Override
                public void onRefresh2() {
                    if (model != null) {
                        model.refreshData();
                    }
                }

                @Override
                public void onListEmpty() {
                    if (ui != null) {
                        ui.showEmptyState();
                    }
                }

                @Override
                public void onProductUpdated(long id, CommodityInfo commodityInfo) {
                    selectCommodity(id);
                }

                // Passes the tap straight to model.onTheShelfProduct without showing a dialog.
                @Override
                public void onProductClicked(long id) {
                    if (model != null) {
                        model.onTheShelfProduct(id);
                    }
                }

                // Neither this handler nor onSellingPriceSet uses the price arguments; only ids,
                // stock and item type reach the detail screens.
                @Override
                public void onCommissionSet(long id, long sellerId, String orgPrice, int price, int stockNum, int itemType) {
                    openCommodityDetail(id, sellerId, stockNum, itemType);
                }

                @Override
                public void onSellingPriceSet(long id, long sellerId, String orgPrice, int price, int stockNum) {
                    openProductRoom(id, sellerId, stockNum);
                }

                @Override
                public void onShelfToggled(long id, boolean isOnShelf) {
                    showStatusDialog(id, isOnShelf);
                }

                // When distribution is on, asks the user to confirm cancelling it. When it is off,
                // shows SetDistributionDialog, and the index picked there becomes the distribution
                // value passed to the model.
                @Override
                public void onDistributionToggled(boolean isOnShelf, long id) {
                    if (isOnShelf) {
                        new KKDialog.Builder(context)
                                .setMessage(R.string.commodity_cancel_distribution_message)
                                .setNegativeButton(R.string.commodity_cancel_distribution_confirm, dialog -> confirmCancelDistribute(id, dialog))
                                .setNeutralButton(R.string.commodity_agent_dialog_cancel)
                                .create2().show();
                    } else {
                        new SetDistributionDialog(context, (ViewGroup) getView(), index -> {
                            applyDistribution(id, index);
                        }).show();

                    }
                }

                // Uses the same on/off branching for consignment: cancelling sits on the negative
                // button and consigning on the positive button.
                @Override
                public void onAgentToggled(boolean isOnShelf, long id) {
                    if (isOnShelf) {
                        new KKDialog.Builder(context)
                                .setMessage(R.string.commodity_cancel_consign_message)
                                .setNegativeButton(R.string.commodity_cancel_consign_confirm, dialog -> confirmCancelConsign(id, dialog))
                                .setNeutralButton(R.string.commodity_agent_dialog_cancel)
                                .create2().show();
                    } else {
                        new KKDialog.Builder(context)
                                .setMessage(R.string.commodity_consign_message)
                                .setPositiveButton(R.string.commodity_consign_confirm, dialog -> confirmConsign(id, dialog))
                                .setNeutralButton(R.string.commodity_agent_dialog_cancel)
                                .create2().show();
                    }
                }

                @Override
                public void onProxyMarked(long id) {
                    showDeleteDialog(id);
                }

                @Override
                public void onKeyAgentCleared(long id) {
                    showRemoveDialog(id);
                }

                @Override
                public void onProductRemoved(long id) {
                    showOperationDialog(id);
                }
            };
        }
        return uiCallback;
    }

    private void confirmCancelConsign(long id, KKDialog dialog) {
        if (model != null) {
            model.cancelConsign(id);
        }
    }

    private void confirmConsign(long id, KKDialog dialog) {
        if (model != null) {
            model.consignProduct(id);
        }
    }

    private void confirmCancelDistribute(long id, KKDialog dialog) {
        if (model != null) {
            model.cancelDistribute(id);
        }
    }

    /**
     * Skips a null choice coming from the distribution dialog.
     */
    private void applyDistribution(long id, Integer value) {
        if (model != null && value != null) {
            model.setDistributeProduct(id, value);
        }
    }

    /**
     * Only updates the model's room id; the list is not reloaded here.
     */
    public void notifyCommodityChanged(long newMyRoomId) {
        if (model != null) {
            model.setRoomId(newMyRoomId);
        }
    }

    /**
     * Created on first use and cached. Each result is passed to the UI only if the UI exists, so
     * results that arrive before the UI is created are dropped.
     */
    protected CommodityListModel.ICommodityListModelCallback createModelCallback() {

        if (modelCallback == null) {
            modelCallback = new CommodityListModel.ICommodityListModelCallback() {

                @Override
                public void onCommoditiesLoaded(ArrayList<CommodityInfo> list, boolean isLoadMore, boolean loadFinish, int count) {
                    if (ui != null) {
                        ui.showCommodityList(list, isLoadMore, loadFinish);
                    }

                    if (resultCallback != null) {
                        resultCallback.invoke(count);
                    }
                }

                @Override
                public void onDistributeSet(long id, int value, long actorId) {
                    if (ui != null) {
                        ui.updateCommodityState(id, value, actorId);
                    }
                }

                @Override
                public void onDistributeCancelled(long id) {
                    if (ui != null) {
                        ui.setCommodityOnShelf(id);
                    }
                }

                @Override
                public void onConsigned(long id) {
                    if (ui != null) {
                        ui.hideCommodity(id);
                    }
                }

                @Override
                public void onConsignCancelled(long id) {
                    if (ui != null) {
                        ui.markCommodityChanged(id);
                    }
                }

                // Both this handler and onProductRemoved notify the page listener after updating
                // the row, because the list content has changed.
                @Override
                public void onProxyChanged(long id) {
                    if (ui != null) {
                        ui.removeCommodity(id);
                    }

                    if (listener != null) {
                        listener.onPageChanged();
                    }
                }

                @Override
                public void onListEmpty() {
                    if (ui != null) {
                        ui.showEmptyState();
                    }
                }

                @Override
                public void onProductRemoved(long id) {
                    if (ui != null) {
                        ui.updateCommodity(id);
                    }

                    if (listener != null) {
                        listener.onPageChanged();
                    }
                }

                // Completes the edit flow that selectCommodity started.
                @Override
                public void onProductDetail(ProductInfo productInfo) {
                    openCommodityEdit(productInfo);
                }

            };
        }

        return modelCallback;
    }

    /**
     * Built once with the role type and anchor id current at that moment. Later room changes reach
     * the model only through notifyCommodityChanged.
     */
    @Override
    protected CommodityListModel createModel() {
        if (model == null) {
            model = new CommodityListModel(context, getRoleType(), getAnchorId(), createModelCallback());
        }

        return model;
    }

    /**
     * Inflated with no parent, so the root's layout params come from whatever container later adds
     * the view.
     */
    @Override
    protected View createView(LayoutInflater layouInflater) {
        return layouInflater.inflate(R.layout.commodity_list_page, null);
    }

    /**
     * Supplied by subclasses. Page type goes to the UI and adapter, and anchor id is the room used
     * for role 4. Role type 4 opens screens as the actor, while role 2 gets the audit prompt, the
     * hint and swipe handling.
     */
    protected abstract int getPageType();

    protected abstract long getAnchorId();

    protected abstract int getRoleType();

}
