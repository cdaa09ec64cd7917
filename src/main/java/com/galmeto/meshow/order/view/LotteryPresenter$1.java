package com.galmeto.meshow.order.view;

import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.order.CommodityManage.CommodityPicUploadManager;
import com.galmeto.meshow.order.CommodityManage.CommodityPicUploadTask;
import com.galmeto.meshow.struct.LotteryDetailBean;

import java.util.ArrayList;

/**
 * Upload listener that writes uploaded URLs into detail and clears presenter.isUploading when the
 * work ends.
 */
class LotteryPresenter$1 implements CommodityPicUploadManager.CommodityPicUploadListener {
  LotteryDetailBean detail;
  
  After afterAction;
  
  LotteryPresenter presenter;
  
  @Override
  public void onAllTasksDone() {
    Log.d("LotteryPresenter", "onAllFinish isUploading = " + this.presenter.isUploading + " mUploadAfterAciton = " + this.afterAction);
    // If isUploading is already false, for example after onUploadFailed, the view is only told
    // that uploading stopped. The path lists are kept and afterAction is not run.
    if (!this.presenter.isUploading) {
      if (this.presenter.getView() != null)
        this.presenter.getView().onSubmitFailed(); 
      return;
    } 
    // The local path lists are emptied once all tasks finish. By then each success has added its
    // URL to drawImg or prizeImg.
    this.detail.prizeImgPath.clear();
    this.detail.drawImgPath.clear();
    // The flag is cleared before afterAction runs, so that action sees the upload as finished.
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
    // Without a detail, the uploaded URL is dropped.
    if (lotteryDetailBean == null)
      return; 
    // bannerPic URLs go to drawImg and detailPic URLs to prizeImg, with each list created on first
    // use. Other picture types are ignored.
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
