/*
 * Validates a lottery draft for its view and receives picture-upload callbacks for it.
 * submitLottery runs isValid and tells the view to enable or disable submission, while hasContent
 * reports whether any field has been filled. PicUploadListener shares the presenter's isUploading
 * flag. Upload results add URLs to the draft's image lists, and a failure clears the flag.
 * onAllTasksDone then either reports failure or clears the local paths and runs the pending
 * action.
 */
package com.galmeto.meshow.order.view;

import android.text.TextUtils;

import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.order.CommodityManage.CommodityPicUploadManager;
import com.galmeto.meshow.order.CommodityManage.CommodityPicUploadTask;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.LotteryDetailBean;

import java.util.ArrayList;

public class LotteryPresenter extends BasePresenter<LotteryEditView> {
    /**
     * Read and cleared by PicUploadListener. onAllTasksDone treats false as an upload that already
     * failed.
     */
    boolean isUploading = false;

    public void onTimeChanged(long leftTime) {

    }

    public void onDataBound(LotteryDetailBean bean) {

    }

    public void submitLottery(LotteryDetailBean bean){
        if(isValid(bean)){
            getView().enableSubmit();
        }else{
            getView().disableSubmit();
        }
    }

    public boolean isValid(LotteryDetailBean bean){
        // Counts both uploaded URLs and local paths still waiting, so a picture not yet uploaded
        // already satisfies the image rule.
        int prizeImgNum = bean.drawImg.size() + bean.drawImgPath.size();

        // Range checks require a delivery price of at least 100, a draw count from 1 to 999999 and
        // a prize count from 1 to 10. Both times must be set and there must be at least one prize
        // picture. Failing any of these returns false without a toast.
        if(!TextUtils.isEmpty(bean.drawName) && bean.drawPrice >=0 && bean.expressPrice >= 100 &&
                bean.numberOfDrawing > 0 && bean.numberOfDrawing <=999999 && bean.prizeCount > 0
                && bean.prizeCount <= 10 && bean.startTime > 0 && bean.drawingTime >0 && prizeImgNum > 0){
            // Cross-field checks run only once the basic checks pass, and each shows a toast. For
            // example, prizeCount 5 with numberOfDrawing 3 returns false with the prize count
            // message.
            if(bean.drawingTime <= bean.startTime){
                Util.showToast(R.string.lottery_drawing_time_error);
                return false;
            }
            if(bean.prizeCount > bean.numberOfDrawing){
                Util.showToast(R.string.lottery_prize_count_error);
                return false;
            }
            return true;
        }else{
            return false;
        }
    }

    public boolean hasContent(LotteryDetailBean bean){
        // Unlike isValid, drawPrice counts here only when above 0, and the description and prize
        // pictures also count as content.
        return !TextUtils.isEmpty(bean.drawName) || bean.drawPrice > 0|| bean.expressPrice >= 100||bean.numberOfDrawing > 0|| bean.prizeCount > 0 || bean.drawImg.size() > 0 || bean.drawImgPath.size() > 0 || !TextUtils.isEmpty(bean.drawDesc)  || bean.prizeImg.size() > 0 || bean.prizeImgPath.size() > 0  || bean.startTime > 0 || bean.drawingTime >0;
    }

    static class PicUploadListener implements CommodityPicUploadManager.CommodityPicUploadListener {
        LotteryDetailBean detail;

        After afterAction;

        /**
         * Must be set before any callback arrives, because onAllTasksDone and onUploadFailed use
         * it without a null check.
         */
        LotteryPresenter presenter;

        @Override
        public void onAllTasksDone() {
            Log.d("LotteryPresenter", "onAllFinish isUploading = " + this.presenter.isUploading + " mUploadAfterAciton = " + this.afterAction);
            // A cleared flag means a failure was already seen, so the pending action is skipped.
            if (!this.presenter.isUploading) {
                if (this.presenter.getView() != null)
                    this.presenter.getView().onSubmitFailed();
                return;
            }
            // The local paths are cleared because their uploaded URLs are now in prizeImg and
            // drawImg. This keeps isValid's summed image count from counting a picture twice.
            this.detail.prizeImgPath.clear();
            this.detail.drawImgPath.clear();
            this.presenter.isUploading = false;
            After after = this.afterAction;
            if (after != null)
                after.execute();
        }

        @Override
        public void onUploadFailed() {
            Log.d("LotteryPresenter", "onUploadFaild ");
            this.presenter.isUploading = false;
            if (this.presenter.getView() != null)
                this.presenter.getView().onSubmitFailed();
        }

        @Override
        public void onUploadSucceeded(CommodityPicUploadTask.CommodityPicType picType, String picUrl) {
            Log.d("LotteryPresenter", "onUploadSuccess picType = " + picType.ordinal() + " picUrl = " + picUrl + " mCommodityEditInfo = " + this.detail);
            LotteryDetailBean lotteryDetailBean = this.detail;
            if (lotteryDetailBean == null)
                return;
            // Banner pictures become draw images and detail pictures become prize images; any
            // other picture type is dropped.
            if (picType == CommodityPicUploadTask.CommodityPicType.bannerPic) {
                if (lotteryDetailBean.drawImg == null)
                    this.detail.drawImg = new ArrayList<String>();
                this.detail.drawImg.add(picUrl);
            } else if (picType == CommodityPicUploadTask.CommodityPicType.detailPic) {
                if (lotteryDetailBean.prizeImg == null)
                    this.detail.prizeImg = new ArrayList<String>();
                this.detail.prizeImg.add(picUrl);
            }
        }
    }
}
