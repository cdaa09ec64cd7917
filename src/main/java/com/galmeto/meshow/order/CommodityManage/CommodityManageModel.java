/*
 * Wraps the commodity-management network calls and turns their parsed responses into callbacks for
 * the owning page. Construction immediately submits the project-manager info request, so the
 * counts can arrive before anything asks for them. Later calls reload the counts, check for
 * discount products or set the shelf status. Each response handler calls back only while callback
 * is non-null, and release clears it so replies arriving afterwards are dropped.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.content.Context;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.sns.httpparser.ProductManagerInfoParser;
import com.galmeto.meshow.room.sns.req.GetProjectManagerInfoReq;
import com.galmeto.meshow.room.sns.req.HasDiscountProductReq;
import com.galmeto.meshow.room.sns.req.SetUpShowShelfStatusReq;
import com.galmeto.meshow.struct.ProjectManagerInfoBean;

public class CommodityManageModel extends BasePageModel {

    /**
     * Receives the three response results; each method runs only if the matching handler's checks
     * pass.
     */
    public interface CommodityManageModelCallback {
        void onShelfStatusSet(boolean success);

        void onDiscountChecked(boolean hasDiscountProduct);

        void onCommodityCountsLoaded(int sellingCount, int offShelfCount);
    }

    private static final String TAG = "CommodityManageModel";
    private CommodityManageModelCallback callback;

    private Context context;

    public CommodityManageModel(Context context, CommodityManageModelCallback callback) {
        this.context = context;
        this.callback = callback;
        // Both calls run during construction, so the count request is already in flight before the
        // page's view may exist.
        loadManagerInfo();
        getShelfStatus();
    }

    /**
     * 查询折扣产品结果返回
     */
    private void onHasDiscountResult(SingleValueParser parser) throws Exception {
        // A failed request or a null value produces no callback at all, so onDiscountChecked is
        // not called in those cases; a non-null value is cast to boolean.
        if (parser.isSuccess()) {
            if (parser.getValue() != null) {
                boolean hasDiscountProduct = (boolean) parser.getValue();
                if (null != callback) {
                    callback.onDiscountChecked(hasDiscountProduct);
                }
            }
        }
    }

    private void onManagerInfoResult(ProductManagerInfoParser p) throws Exception {
        // Counts are reported only when the request succeeds and carries an info bean; the selling
        // count and the off-shelves count are passed in that order.
        if (p.isSuccess()) {
            ProjectManagerInfoBean v = p.getProjectManagerInfo();
            if (v != null) {
                if (null != callback) {
                    callback.onCommodityCountsLoaded(v.sellingProjectNum, v.offShelvesProjectNum);
                }
            }
        }
    }

    private void onSetShelfStatusResult(RcParser p) throws Exception {
        Log.logDoTaskMsgIn(TAG, "setShelfStatus onResponse p.isSuccess() = " + p.isSuccess());
        // Unlike the other handlers, this one reports an outcome either way, false on failure, as
        // long as callback is set.
        if (p.isSuccess()) {
            if (null != callback) {
                callback.onShelfStatusSet(true);
            }
        } else {
            if (null != callback) {
                callback.onShelfStatusSet(false);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Cleared after the base release, so responses still in flight find no receiver.
        callback = null;
    }

    /**
     * 设置购物车状态
     */
    public void setShelfStatus(int showShelfStatus) {
        Log.logDoTaskMsgIn(TAG, "setShelfStatus showShelfStatus = " + showShelfStatus);
        // The result handler runs onSetShelfStatusResult, which reports success or failure through
        // onShelfStatusSet.
        HttpTaskManager.getInstance().submit(new SetUpShowShelfStatusReq(context, showShelfStatus,
                (p) -> onSetShelfStatusResult(p)));
    }

    /**
     * 获取购物车状态（目前只打印日志）
     */
    public void getShelfStatus() {
        Log.logDoTaskMsgIn(TAG, "getShelfStatus");

    }

    /**
     * 查询项目管理信息
     */
    public void loadManagerInfo() {
        HttpTaskManager.getInstance().submit(new GetProjectManagerInfoReq(context,
                (p) -> onManagerInfoResult(p)));
    }

    /**
     * 查询折扣产品
     */
    public void checkHasDiscountProduct() {
        HttpTaskManager.getInstance().submit(new HasDiscountProductReq(context,
                CommonSetting.getInstance().getUserId(),
                (p) -> onHasDiscountResult(p)));
    }
}
