/*
 * Backs a product edit screen: setters write form input into one CommodityEditInfo, and most of
 * them re-run validateForm, which sets isValid and turns the view's submit button on or off.
 * saveProduct and submitUpdate store the request to send in uploadAfterAction, then
 * startUploadPics turns local picture paths into CommodityPicUploadTask batches. The listener
 * appends each returned URL to the live editInfo and, once all tasks finish, runs the stored
 * action once. The isUploading flag blocks a second batch while one runs, and tells the listener
 * whether a finished batch should still send the request. onDestroy cancels uploads and nulls
 * editInfo, after which getters return defaults and setters do nothing.
 */
package com.galmeto.meshow.order.CommodityManage;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.sns.req.SaveAuctionProductReq;
import com.galmeto.meshow.room.sns.req.SaveProductReq;
import com.galmeto.meshow.room.sns.req.UpdateAuctionProductReq;
import com.galmeto.meshow.room.sns.req.UpdateProductReq;
import com.galmeto.meshow.struct.CommodityEditInfo;

import java.util.ArrayList;
import java.util.List;

public class CommodityEditPresenter extends BasePresenter<CommodityEditView> {
    private boolean editMode = false; // 是否编辑模式
    /**
     * Result of the last validateForm run; saveProduct and submitUpdate do nothing while it is
     * false.
     */
    private boolean isValid = false;
    private CommodityPicUploadManager picUploadManager;
    private After uploadAfterAction;
    /**
     * Updates isUploading, the view and editInfo, and acts on whatever editInfo is current when
     * the upload reports back.
     */
    private CommodityPicUploadManager.CommodityPicUploadListener picUploadListener = new CommodityPicUploadManager.CommodityPicUploadListener() {
        @Override
        public void onAllTasksDone() {
            Log.logDoTaskMsgIn("CommodityEditPresenter", "onAllFinish isUploading = " + isUploading + " mUploadAfterAciton = " + uploadAfterAction);
            // isUploading is already false here when onUploadFailed ran for this batch or
            // onDestroy cancelled it, so the stored request is not sent and only the progress
            // indicator is hidden.
            if (!isUploading) {
                if (getView() != null) {
                    getView().hideUploading();
                }
                return;
            }
            isUploading = false;
            // Cleared right after running, so a later batch cannot resend the same request.
            if (uploadAfterAction != null) {
                uploadAfterAction.execute();
                uploadAfterAction = null;
            }
        }

        @Override
        public void onUploadFailed() {
            Log.logDoTaskMsgIn("CommodityEditPresenter", "onUploadFaild ");
            // Clearing the flag here means that if onAllTasksDone still arrives, it skips
            // uploadAfterAction, so a failed batch does not send the save or update request.
            isUploading = false;
            if (getView() != null) {
                getView().hideUploading();
            }
        }

        @Override
        public void onUploadSucceeded(CommodityPicUploadTask.CommodityPicType picType, String picUrl) {
            Log.logDoTaskMsgIn("CommodityEditPresenter", "onUploadSuccess picType = " + picType.ordinal() + " picUrl = " + picUrl + " mCommodityEditInfo = " + editInfo);
            if(editInfo == null){
                return;
            }
            // Banner uploads come from detailImages and land in imageUrls; detail uploads come
            // from attributeList and land in videoUrls, the list getDetailPics returns.
            if (picType == CommodityPicUploadTask.CommodityPicType.bannerPic) {
                if (editInfo.imageUrls == null) {
                    editInfo.imageUrls = new ArrayList<>();
                }
                editInfo.imageUrls.add(picUrl);
            } else if (picType == CommodityPicUploadTask.CommodityPicType.detailPic) {
                if (editInfo.videoUrls == null) {
                    editInfo.videoUrls = new ArrayList<>();
                }
                editInfo.videoUrls.add(picUrl);
            }


        }
    };
    private boolean isUploading = false;
    /**
     * Single mutable form state: getters and setters read and write it directly, and uploaded URLs
     * are appended to its lists.
     */
    private CommodityEditInfo editInfo = new CommodityEditInfo();
    // Sizes of imageUrls/videoUrls before the first upload batch; later batches trim back to them.
    private int imageUrlsBase = -1;
    private int videoUrlsBase = -1;

    @Override
    public void onDestroy() {
        if (picUploadManager != null) {
            picUploadManager.cancelAll();
            picUploadManager = null;
        }
        isUploading = false;
        isValid = false;
        // With editInfo null, every getter returns its default and every setter and validateForm
        // return early.
        editInfo = null;
    }

//----------------getter;setter------------------------------------------------------------
    public long getCommodityId() {
        // Reads shopId, or returns 0 once the presenter has been destroyed.
        return editInfo != null ? editInfo.shopId : 0;
    }

    public void setCommodityId(long commodityId){
        // Zero and negative ids are ignored, so shopId keeps its previous value.
        if(commodityId <= 0){
            return;
        }
        if(editInfo != null){
            editInfo.shopId = commodityId;
            validateForm();
        }
    }

    public String getCommodityName() {
        return editInfo != null ? editInfo.description : null;
    }

    public void setCommodityName(String commodityName) {
        if(editInfo != null){
            // Not followed by validateForm, because validateForm does not check description.
            editInfo.description = commodityName;
        }
    }

    public int getProductType(){
        return editInfo != null ? editInfo.saleType : 0;
    }

    public void setProductType(int productType){
        if(editInfo != null){
            editInfo.saleType = productType;
            validateForm();
        }
    }

    public List<String> getPreviewPics() {
        return editInfo != null ? editInfo.attributeList : null;
    }

    public void setPreviewPics(List<String> previewPics) {
        if(editInfo != null){
            // attributeList holds the source paths for detailPic uploads; it is not revalidated
            // here.
            editInfo.attributeList = previewPics;
        }
    }

    public List<String> getDetailPics() {
        return editInfo != null ? editInfo.videoUrls : null;
    }

    public void setDetailPics(List<String> detailPics) {
        if(editInfo != null){
            editInfo.videoUrls = detailPics;
        }
    }

    public void setEditInfo(CommodityEditInfo editInfo) {
        if(editInfo == null){
            return;
        }
        // A null argument keeps the current info; isValid is not recomputed, so it still reflects
        // the previous info until validateForm runs.
        this.editInfo = editInfo;
    }

    private void startUploadPics(CommodityEditInfo commodityEditInfo) {
        Log.logDoTaskMsgIn("CommodityEditPresenter","startUploadPics  commodityEditInfo = " + commodityEditInfo + " isUploading = " + isUploading);
        if(commodityEditInfo == null){
            return;
        }
        // A second save during a running batch is dropped here, but the caller has already
        // replaced uploadAfterAction, so the running batch sends the newer request when it
        // finishes.
        if (isUploading) {
            return;
        }
        getView().showUploading();
        isUploading = true;
        // Trimming removes URLs appended by an earlier batch, so saving again does not add the
        // same uploaded pictures twice.
        if (editInfo != null) {
            imageUrlsBase = trimToBase(editInfo.imageUrls, imageUrlsBase);
            videoUrlsBase = trimToBase(editInfo.videoUrls, videoUrlsBase);
        }

        List<CommodityPicUploadTask> tasks = new ArrayList<>();
        if(commodityEditInfo.detailImages != null && commodityEditInfo.detailImages.size() > 0) {
            for (String filePath : commodityEditInfo.detailImages) {
                // Each detailImages path becomes a bannerPic task.
                CommodityPicUploadTask task = new CommodityPicUploadTask(filePath, 12, CommodityPicUploadTask.CommodityPicType.bannerPic);
                tasks.add(task);
            }
        }
        if(commodityEditInfo.attributeList != null && commodityEditInfo.attributeList.size() > 0) {
            for (String filePath : commodityEditInfo.attributeList) {
                CommodityPicUploadTask task = new CommodityPicUploadTask(filePath, 12, CommodityPicUploadTask.CommodityPicType.detailPic);
                tasks.add(task);
            }
        }

        // With nothing to upload, the request is sent immediately, synchronously inside this call.
        if (tasks.size() == 0) {
            isUploading = false;
            if (uploadAfterAction != null) {
                uploadAfterAction.execute();
                uploadAfterAction = null;
            }
            return;
        }

        // The manager is reused across saves until onDestroy cancels and drops it.
        if (picUploadManager == null) {
            picUploadManager = new CommodityPicUploadManager(picUploadListener);
        }
        picUploadManager.startUpload(tasks);

    }

    /**
     * Returns the new base. On the first call (base -1) it records the current size and removes
     * nothing; after that it cuts the list back to base. Example: 2 URLs at the first save give
     * base 2, an upload adds 3, and the next save clears indexes 2 to 4 and returns 2. If the list
     * was replaced by one with 1 entry, nothing is removed and the base drops to 1. A null list
     * yields 0.
     */
    private int trimToBase(List<String> urls, int base) {
        int size = urls != null ? urls.size() : 0;
        if (base < 0) {
            return size;
        }
        if (size > base) {
            // subList().clear() edits the list in place, so every holder of that list object,
            // including copies made by copyEditInfo, sees the trim.
            urls.subList(base, size).clear();
        }
        return Math.min(base, size);
    }

//-----------save/submitProduct--------------------------------------------------------------
    public void saveProduct(){
        Log.logDoTaskMsgIn("CommodityEditPresenter", "saveProduct  mIsValid = " + isValid);
        // Proceeds only after validateForm has marked the form valid.
        if(!isValid){
            return;
        }
        // Assigned before uploading because the request must go out only after uploaded URLs are
        // in editInfo; the field is read when execute runs, so the request uses the editInfo
        // current at that moment.
        uploadAfterAction = new After() {
            @Override
            public void execute() {
                sendSaveProduct(editInfo);
            }
        };
        startUploadPics(editInfo);
    }

    private void sendSaveProduct(CommodityEditInfo editInfo) {
        Log.logDoTaskMsgIn("CommodityEditPresenter", "sendSaveProduct editInfo = " + editInfo);
        if(editInfo == null){
            return;
        }
        // saleType 1 selects the auction request; any other value uses the regular one, and both
        // report to the same view callbacks.
        if(editInfo.saleType == 1) {
            HttpTaskManager.getInstance().submit(new SaveAuctionProductReq(context, editInfo, p -> {
                Log.logDoTaskMsgIn("CommodityEditPresenter", "sendSaveProduct onResponse p.isSuccess() = " + p.isSuccess());
                if (p.isSuccess()) {
                    // The view may have detached before the response arrives, hence the null
                    // checks.
                    if (getView() != null) {
                        getView().onSaveSuccess();
                    }
                } else {
                    if (getView() != null) {
                        getView().onSaveFailed();
                    }
                }
            }));
        }else {
            HttpTaskManager.getInstance().submit(new SaveProductReq(context, editInfo, p -> {
                Log.logDoTaskMsgIn("CommodityEditPresenter", "sendSaveProduct onResponse p.isSuccess() = " + p.isSuccess());
                if (p.isSuccess()) {
                    if (getView() != null) {
                        getView().onSaveSuccess();
                    }
                } else {
                    if (getView() != null) {
                        getView().onSaveFailed();
                    }
                }
            }));
        }


    }

    /**
     * Same branching as sendSaveProduct, but with the update request types.
     */
    private void sendUpdateProduct(CommodityEditInfo editInfo){
        Log.logDoTaskMsgIn("CommodityEditPresenter", "sendUpdateProduct editInfo = " + editInfo);
        if(editInfo == null){
            return;
        }
        if(editInfo.saleType == 1) {
            HttpTaskManager.getInstance().submit(new UpdateAuctionProductReq(context, editInfo, p -> {
                Log.logDoTaskMsgIn("CommodityEditPresenter", "sendUpdateProduct onResponse p.isSuccess() = " + p.isSuccess());
                if (p.isSuccess()) {
                    if (getView() != null) {
                        getView().onSaveSuccess();
                    }
                } else {
                    if (getView() != null) {
                        getView().onSaveFailed();
                    }
                }
            }));
        }else {
            HttpTaskManager.getInstance().submit(new UpdateProductReq(context, editInfo, p -> {
                Log.logDoTaskMsgIn("CommodityEditPresenter", "sendUpdateProduct onResponse p.isSuccess() = " + p.isSuccess());
                if (p.isSuccess()) {
                    if (getView() != null) {
                        getView().onSaveSuccess();
                    }
                } else {
                    if (getView() != null) {
                        getView().onSaveFailed();
                    }
                }
            }));
        }
    }

    public void submitUpdate() {
        if (!isValid) {
            return;
        }
        // This copy only supplies the detailImages and attributeList paths to upload.
        CommodityEditInfo copyEditInfo = copyEditInfo();
        uploadAfterAction = new After() {
            @Override
            public void execute() {
                // A fresh copy is taken when the action runs, so the update includes URLs appended
                // during the upload and any edits made meanwhile.
                sendUpdateProduct(copyEditInfo());
            }
        };
        startUploadPics(copyEditInfo);
    }


    /**
     * Shallow copy: list fields are shared with editInfo rather than duplicated. Fields guarded by
     * has checks keep the values of a new CommodityEditInfo when the check fails. Returns null
     * after onDestroy, and sendUpdateProduct then returns without sending.
     */
    private CommodityEditInfo copyEditInfo(){
        if(editInfo == null){
            return null;
        }
        CommodityEditInfo copyEditInfo = new CommodityEditInfo();
        copyEditInfo.createTime = editInfo.createTime;
        if(editInfo.imageUrls != null){
            copyEditInfo.imageUrls = editInfo.imageUrls;
        }
        copyEditInfo.detailImages = editInfo.detailImages;
        copyEditInfo.saleType = editInfo.saleType;
        if(editInfo.hasShopId()) {
            copyEditInfo.shopId = editInfo.shopId;
        }
        if(editInfo.hasCoverImage()){
            copyEditInfo.coverImage = editInfo.coverImage;
        }
        if(editInfo.hasStartTime()) {
            copyEditInfo.startTime = editInfo.startTime;
        }
        if(editInfo.hasStock()){
            copyEditInfo.stock = editInfo.stock;
        }
        if(editInfo.hasEndTime()) {
            copyEditInfo.endTime = editInfo.endTime;
        }
        copyEditInfo.description = editInfo.description;
        if(editInfo.videoUrls != null){
            copyEditInfo.videoUrls = editInfo.videoUrls;
        }
        copyEditInfo.attributeList = editInfo.attributeList;
        copyEditInfo.score = editInfo.score;
        copyEditInfo.price = editInfo.price;
        copyEditInfo.status = editInfo.status;
        copyEditInfo.rewardCount = editInfo.rewardCount;
        copyEditInfo.auditStatus = editInfo.auditStatus;
        copyEditInfo.selfSaleFlag = editInfo.selfSaleFlag;
        copyEditInfo.categoryId = editInfo.categoryId;
        copyEditInfo.specId = editInfo.specId;
        copyEditInfo.sellerId = editInfo.sellerId;
        return copyEditInfo;
    }

    public void setPromotionText(String strategyName) {
        if(editInfo != null){
            // Stored in coverImage, which validateForm requires through hasCoverImage.
            editInfo.coverImage = strategyName;
            validateForm();
        }
    }

    public void setAuctionId(long start) {
        // Negative values are ignored; the value goes into endTime, which both validation branches
        // check.
        if(start < 0){
            return;
        }
        if(editInfo != null){
            editInfo.endTime = start;
            validateForm();
        }
    }

    public void setAutoRenew(boolean enabled) {
        if(editInfo != null) {
            // true maps to auditStatus 1 and false to 0.
            editInfo.auditStatus = (enabled ? 1 : 0);
            validateForm();
        }
    }

    public void setDisplayOrder(int order) {
        // Every negative order is normalised to -1 before going into specId, which validation does
        // not read.
        if(order < 0){
            order = -1;
        }
        if(editInfo != null){
            editInfo.specId = order;
        }
    }

    public void setCategoryId(long categoryId) {
        if(categoryId < 0){
            return;
        }
        if(editInfo != null){
            // Stored in startTime, which only the non-auction branch of validateForm requires.
            editInfo.startTime = categoryId;
            validateForm();
        }
    }

    public void setDiscountRate(int discountRate) {
        // Accepts 0 to 100 inclusive into rewardCount; for example, 101 is ignored and the
        // previous rate stays.
        if (discountRate >= 0 && discountRate <= 100) {
            if(editInfo != null){
                editInfo.rewardCount = discountRate;
                validateForm();
            }
        }
    }

    public void setStartTime(long startTime) {
        if(startTime < 0){
            return;
        }
        if(editInfo != null){
            // Stored in price, which only the auction branch requires.
            editInfo.price = startTime;
            validateForm();
        }
    }


    public void setGalleryPics(List<String> picUrls){
        if(editInfo != null){
            editInfo.imageUrls = picUrls;
            validateForm();
        }
    }

    public void setBannerPics(List<String> picUrls){
        if(editInfo != null){
            // detailImages holds the source paths for bannerPic uploads.
            editInfo.detailImages = picUrls;
            validateForm();
        }
    }
    /**
     * Recomputes isValid from editInfo and pushes the result to the submit button, so it expects
     * an attached view.
     */
    public void validateForm(){
        if(editInfo == null){
            return;
        }
        if(editInfo.saleType == 1){ // 拍卖
            // An auction needs images, shopId, coverImage, stock, endTime, on-sale state, score
            // and price.
            isValid = editInfo.hasImages() && editInfo.hasShopId() && editInfo.hasCoverImage() && (editInfo.hasStock() && editInfo.hasEndTime() && editInfo.isOnSale()
                    && editInfo.hasScore() && editInfo.hasPrice());
            if(isValid){
                getView().enableSubmit();
            }else{
                getView().disableSubmit();
            }
        }else{ // 非拍卖
            // A non-auction product needs images, shopId, coverImage, startTime, stock, endTime
            // and on-sale state, and when isAudited() is true, hasReward() must be true too.
            isValid = editInfo.hasImages() && editInfo.hasShopId() && editInfo.hasCoverImage() && (editInfo.hasStartTime() && editInfo.hasStock() && (editInfo.hasEndTime() && editInfo.isOnSale()
                    && !(editInfo.isAudited() && !editInfo.hasReward())));
            if(isValid){
                getView().enableSubmit();
            }else{
                getView().disableSubmit();
            }
        }
    }


    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSaleMode(int stockNum) {
        if(stockNum < 0){
            return;
        }
        if(editInfo != null){
            // Negative counts are ignored; the value goes into stock, which both validation
            // branches require.
            editInfo.stock = stockNum;
            validateForm();
        }
    }

    public void setShippingType(int shippingType) {
        if(editInfo != null){
            // status is carried into update copies but is not validated.
            editInfo.status = shippingType;
        }
    }

    public void setPromotionId(long promotionId) {
        if(promotionId < 0){
            return;
        }
        if(editInfo != null){
            // Stored in score, which only the auction branch requires.
            editInfo.score = promotionId;
            validateForm();
        }
    }

    public void setNeedsReview(boolean enabled) {
        if(editInfo != null){
            // A value of 0 here counts as an unsaved change in hasUnsavedChanges.
            editInfo.selfSaleFlag = (enabled ? 1 : 0);
        }
    }


    public boolean hasUnsavedChanges() {
        if (editInfo == null) {
            return false;
        }
        // Any one set field makes this true, including selfSaleFlag equal to 0 and a non-null
        // attributeList or videoUrls even when empty; startTime, price and score are not read
        // here.
        boolean hasUnsavedChanges = (editInfo.hasImages() || editInfo.hasShopId() || editInfo.hasCoverImage() || editInfo.endTime > 0
                || editInfo.hasStock() || editInfo.endTime > 0 || editInfo.isAudited() || editInfo.selfSaleFlag == 0 || editInfo.attributeList != null
                || editInfo.videoUrls != null || !TextUtils.isEmpty(editInfo.description));
        return hasUnsavedChanges;
    }
}
