/*
 * Binds the commodity-management model to its UI and relays events both ways: UI actions become
 * model requests, and model results become UI updates. createModel and createUi each build their
 * object only once. Counts that arrive before the UI exists are kept in pendingCounts and applied
 * when it is built. The type passed in decides which panels show and is returned to the UI as the
 * commodity status. Commodity edits reload the counts and notify the page listener, which the
 * activity uses to reload the other tab.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.R;

public class CommodityManagePage extends PageWrapper<CommodityManageModel, CommodityManagePageUI> {

    /**
     * Both callbacks are built lazily and reused, so the model and the UI get the same instances
     * on every call.
     */
    private CommodityManagePageUI.CommodityManagePageUICallback uiCallback;
    private CommodityManageModel.CommodityManageModelCallback modelCallback;

    /**
     * Role type from the activity; it decides panel and bottom bar visibility in createUi and is
     * the value getCommodityStatus returns.
     */
    private int pageType2;

    /** The counts that came before the page's view was made, shown when it is. */
    private int[] pendingCounts;

    public CommodityManagePage(Context context, int type) {
        super(context);
        this.pageType2 = type;
    }

    private CommodityManageModel.CommodityManageModelCallback createModelCallback() {
        if (modelCallback == null) {
            modelCallback = new CommodityManageModel.CommodityManageModelCallback() {

                @Override
                public void onShelfStatusSet(boolean isSuccess) {
                    Log.logDoTaskMsgIn("CommodityManagePage", "onSetShelfStatusResult isSuccess = " + isSuccess + " mPageUI = " + ui);
                    if (null != ui) {
                        ui.onSetShelfStatusResult(isSuccess);
                    }
                }

                @Override
                public void onDiscountChecked(boolean hasDiscountProduct) {
                    if (null != ui) {
                        ui.showShelfConfirmDialog(hasDiscountProduct);
                    }
                }

                @Override
                public void onCommodityCountsLoaded(int sellingCount, int unCarriagedCount) {
                    Log.logDoTaskMsgIn("CommodityManagePage", "onGetCommodityCounts sellingCount = " + sellingCount + " unCarriagedCount = "
                            + unCarriagedCount + " mPageUI = " + ui);
                    // The model starts loading counts in its constructor, so this can run before
                    // createUi; the pair is then kept and applied once the UI exists. A later
                    // result replaces an earlier pending one.
                    if (null != ui) {
                        ui.refreshTabCount(sellingCount, unCarriagedCount);
                    } else {
                        pendingCounts = new int[]{sellingCount, unCarriagedCount};
                    }
                }
            };
        }
        return modelCallback;
    }

    private CommodityManagePageUI.CommodityManagePageUICallback createUiCallback() {
        if (uiCallback == null) {
            uiCallback = new CommodityManagePageUI.CommodityManagePageUICallback() {

                @Override
                public int getCommodityStatus() {
                    return pageType2;
                }

                @Override
                public void onShelfSwitchOn() {
                    if (null != model) {
                        ((CommodityManageModel) model).checkHasDiscountProduct();
                    }
                }

                @Override
                public void onShelfStatusChanged(int shelfStatus) {
                    if (null != model) {
                        ((CommodityManageModel) model).setShelfStatus(shelfStatus);
                    }
                }

                @Override
                public void onCommodityChanged() {
                    if (null != model) {
                        ((CommodityManageModel) model).loadManagerInfo();
                    }
                    if (null != listener) {
                        listener.onPageChanged();
                    }
                }
            };
        }
        return uiCallback;
    }

    @Override
    protected CommodityManageModel createModel() {
        if (model == null) {
            model = new CommodityManageModel(context, createModelCallback());
        }
        return model;
    }

    @Override
    protected CommodityManagePageUI createUi(View parent) {
        if (null == ui) {
            ui = new CommodityManagePageUI(context, parent, createUiCallback());
            // Sits inside the first-time branch after ui is assigned, because setPanelVisible and
            // setBottomBarVisible do nothing while ui is null. Types 1, 3 and 4 hide both, 5 shows
            // both, and 2 shows only the panel; other values leave the UI defaults.
            if (pageType2 == 1
                    || pageType2 == 3
                    || pageType2 == 4
            ) {
                setPanelVisible(false);
                setBottomBarVisible(false);
            } else if (pageType2 == 5) {
                setPanelVisible(true);
                setBottomBarVisible(true);
            } else if (pageType2 == 2) {
                setPanelVisible(true);
                setBottomBarVisible(false);
            }
            if (pendingCounts != null) {
                ui.refreshTabCount(pendingCounts[0], pendingCounts[1]);
                pendingCounts = null;
            }
        }
        return ui;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.page_commodity_manage, null);
    }

    @Override
    public void refresh() {
        if (null == model) {
            return;
        }
        if (!loaded) {
            loaded = true;
        }
    }

    @Override
    public void release() {
        // The model is released after the base release, which clears its callback so late
        // responses no longer reach this page.
        super.release();
        if (null != model) {
            model.release();
        }
    }

    public void setPanelVisible(boolean isEnabled) {
        if (null != ui) {
            ui.setToolbarEnabled(isEnabled);
        }
    }

    public void setBottomBarVisible(boolean visible) {
        if (null != ui) {
            ui.setAddButtonVisible(visible);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != ui) {
            ui.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoadPage() {
        if (null != model) {
            ((CommodityManageModel) model).loadManagerInfo();
        }
        if (null != ui) {
            ui.hideOtherPages(1);
        }
    }
}
