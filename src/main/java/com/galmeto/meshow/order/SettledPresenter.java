/*
 * Collects a seller application form into one SettledApplyInfo held by the presenter, updating it
 * from setter calls the view makes (name, phone, type, area, categories, image paths). After each
 * edit it re-checks isValid() and pushes the result to the view's submit button, so submitting is
 * only possible once the form is complete. Network work goes through HttpTaskManager:
 * loadItemCatList fetches categories, loadApplyedInfo fetches the user's latest unpassed
 * application, and commitForm sends the form. Each response handler checks getView() for null
 * before calling back, because the view may have detached while the request was running.
 */
package com.galmeto.meshow.order;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.sns.httpparser.SettledItemCampListParser;
import com.galmeto.meshow.room.sns.httpparser.UserLatestUnPassApplyParser;
import com.galmeto.meshow.room.sns.req.ApplyForSellerReq;
import com.galmeto.meshow.room.sns.req.GetSettledItemCampListReq;
import com.galmeto.meshow.room.sns.req.GetUserLatestUnPassApply;
import com.galmeto.meshow.room.struct.SettledApplyInfo;

public class SettledPresenter extends BasePresenter<SettledView> {

    /**
     * Prefix for every log line this presenter writes, so entries can be filtered by class.
     */
    private final static String TAG = SettledPresenter.class.getSimpleName();

    /**
     * The one form state: every setter and resetImage mutates it in place, and commitForm sends
     * this same object.
     */
    private SettledApplyInfo applyInfo = new SettledApplyInfo();

    /**
     * Maps the parser's success flag to onCommitSuccess or onCommitFailed. applyInfo is not
     * cleared either way, so after a failure the user can submit the same data again.
     */
    private void onCommitFormResponse(RcParser responseParser) throws Exception {
        Log.logDoTaskMsgIn(TAG, "commitForm onResponse " + responseParser.isSuccess());
        if (responseParser.isSuccess()) {
            if (getView() != null)
                getView().onCommitSuccess();
        } else {
            if (getView() != null)
                getView().onCommitFailed();
        }
    }

    /**
     * On success the parser's unpassed-application bean goes to showUnPassApply; on failure only
     * the parser's result code reaches the view, through showApplyError.
     */
    private void onApplyedInfoResponse(UserLatestUnPassApplyParser responseParser) throws Exception {
        Log.logDoTaskMsgIn(TAG, "getApplyedInfo onResponse " + responseParser.isSuccess());

        if (responseParser.isSuccess()) {
            if (getView() != null)
                getView().showUnPassApply(responseParser.getUnPassApply());
        } else {
            if (getView() != null)
                getView().showApplyError(responseParser.getResultCode());
        }
    }

    /**
     * Acts only when the request succeeded and the list is non-null; any other response leaves
     * both the form and the view unchanged. The list is loaded into applyInfo before it is handed
     * to the view.
     */
    private void onItemCatListResponse(SettledItemCampListParser responseParser) throws Exception {
        Log.logDoTaskMsgIn(TAG, "getItemCatList onResponse " + responseParser.isSuccess());

        if (responseParser.isSuccess() && responseParser.getCampList() != null) {
            if (applyInfo != null) {
                applyInfo.loadFoodCategories(responseParser.getCampList());
            }
            if (getView() != null)
                getView().setCampList(responseParser.getCampList());
        }

    }

    public void getApplyStatus() {
        Log.logDoTaskMsgIn(TAG, "getApplyStatus");
        if (getContext() == null)
            return;
    }

    /**
     * requestCode is compared with SettledReqCode ordinals: the main category sets mainCategoryId,
     * and the two sub-category codes fill slots 0 and 1. For example, REQ_SUB_CAMP_2 leads to
     * addLessCategory(1, catId). Unknown codes change nothing, but checkValid still runs.
     */
    public void setCampSelect(int requestCode, int catId) {
        Log.logDoTaskMsgIn(TAG, "setCampSelect reqCode = " + requestCode + " catId = " + catId);
        if (applyInfo == null)
            return;

        if (requestCode == SettledFormView.SettledReqCode.REQ_MAIN_CAMP.ordinal()) {
            applyInfo.mainCategoryId = catId;
        } else if (requestCode == SettledFormView.SettledReqCode.REQ_SUB_CAMP_1.ordinal()) {
            applyInfo.addLessCategory(0, catId);
        } else if (requestCode == SettledFormView.SettledReqCode.REQ_SUB_CAMP_2.ordinal()) {
            applyInfo.addLessCategory(1, catId);
        }

        checkValid();
    }

    /**
     * Routes a picked image path by request-code ordinal: the three production codes fill
     * certificate slots 0–2 and the two store codes fill food-photo slots 0–1.
     * REQ_FOOD_CIRCULATION_LICENSE stores the path in foodLicenseNo. Keep this mapping in step
     * with resetImage.
     */
    public void setImageUrl(int requestCode, String imagePath) {
        Log.logDoTaskMsgIn(TAG, "setImageUrl requestCode = " + requestCode + " url = " + imagePath);
        if (applyInfo == null)
            return;

        if (requestCode == SettledFormView.SettledReqCode.REQ_IDENTIFY_FRONT.ordinal()) {
            applyInfo.idCardFront = imagePath;
        } else if (requestCode == SettledFormView.SettledReqCode.REQ_IDENTIFY_BACK.ordinal()) {
            applyInfo.idCardReverse = imagePath;
        } else if (requestCode == SettledFormView.SettledReqCode.REQ_BUSINESS_LICENSE.ordinal()) {
            applyInfo.businessLicense = imagePath;
        } else if (requestCode == SettledFormView.SettledReqCode.REQ_FOOD_CIRCULATION_LICENSE.ordinal()) {
            applyInfo.foodLicenseNo = imagePath;
        } else if (requestCode == SettledFormView.SettledReqCode.REQ_PRODUCTION_PIC_1.ordinal()) {
            applyInfo.addCertificatePath(0, imagePath);
        } else if (requestCode == SettledFormView.SettledReqCode.REQ_PRODUCTION_PIC_2.ordinal()) {
            applyInfo.addCertificatePath(1, imagePath);
        } else if (requestCode == SettledFormView.SettledReqCode.REQ_PRODUCTION_PIC_3.ordinal()) {
            applyInfo.addCertificatePath(2, imagePath);
        } else if (requestCode == SettledFormView.SettledReqCode.REQ_STORE_PIC_1.ordinal()) {
            applyInfo.addFoodPhotoPath(0, imagePath);
        } else if (requestCode == SettledFormView.SettledReqCode.REQ_STORE_PIC_2.ordinal()) {
            applyInfo.addFoodPhotoPath(1, imagePath);
        }

        checkValid();
    }

    /**
     * Returns without sending anything when there is no context. The result arrives asynchronously
     * in onItemCatListResponse.
     */
    public void loadItemCatList() {
        Log.logDoTaskMsgIn(TAG, "getItemCatList ");
        if (getContext() == null)
            return;

        HttpTaskManager.getInstance().submit(new GetSettledItemCampListReq(getContext(), responseParser -> onItemCatListResponse(responseParser)));
    }

    public void setName(String name) {
        Log.logDoTaskMsgIn(TAG, "setName name = " + name);

        if (applyInfo == null)
            return;

        applyInfo.name = name;

        checkValid();
    }

    public void setApplyType(int applyType) {
        Log.logDoTaskMsgIn(TAG, "setApplyType type " + applyType);

        if (applyInfo == null)
            return;

        applyInfo.applyType = applyType;
        checkValid();
    }

    /**
     * Passes the context field straight to the request. The response is handled by
     * onApplyedInfoResponse.
     */
    public void loadApplyedInfo() {
        Log.logDoTaskMsgIn(TAG, "getApplyedInfo");
        HttpTaskManager.getInstance().submit(new GetUserLatestUnPassApply(context, responseParser -> onApplyedInfoResponse(responseParser)));
    }

    /**
     * As written, provinceCode is stored in bankAccount and catId in address.
     */
    public void setAreaSelect(String provinceCode, String catId) {
        Log.logDoTaskMsgIn(TAG, "setAreaSelect provinceCode = " + provinceCode + " catId = " + catId);
        if (applyInfo == null)
            return;

        applyInfo.bankAccount = provinceCode;
        applyInfo.address = catId;
        checkValid();
    }

    /**
     * Returns silently when there is no context or the form fails isValid(). The view gets no
     * callback in that case, so it relies on checkValid having already disabled submit. The live
     * applyInfo object is what the request carries.
     */
    public void commitForm() {

        Log.logDoTaskMsgIn(TAG, "commitForm mSettledApplyInfo =  " + applyInfo);

        if (getContext() == null || applyInfo == null || !applyInfo.isValid())
            return;

        HttpTaskManager.getInstance().submit(new ApplyForSellerReq(getContext(), applyInfo, responseParser -> onCommitFormResponse(responseParser)));
    }

    public void setPhoneNumber(String phoneNumber) {
        Log.logDoTaskMsgIn(TAG, "setPhoneNumber phoneNumber = " + phoneNumber);
        if (applyInfo == null)
            return;

        applyInfo.mobilePhone = phoneNumber;

        checkValid();
    }

    /**
     * Mirrors setImageUrl with the same code-to-slot mapping. Single fields are cleared to null,
     * and slotted images are removed by index, so a form that was valid can become invalid again.
     */
    public void resetImage(int reqCode) {
        Log.logDoTaskMsgIn(TAG, "resetImage reqCode = " + reqCode);
        if (applyInfo == null)
            return;

        if (reqCode == SettledFormView.SettledReqCode.REQ_IDENTIFY_FRONT.ordinal()) {
            applyInfo.idCardFront = null;
        } else if (reqCode == SettledFormView.SettledReqCode.REQ_IDENTIFY_BACK.ordinal()) {
            applyInfo.idCardReverse = null;
        } else if (reqCode == SettledFormView.SettledReqCode.REQ_BUSINESS_LICENSE.ordinal()) {
            applyInfo.businessLicense = null;
        } else if (reqCode == SettledFormView.SettledReqCode.REQ_FOOD_CIRCULATION_LICENSE.ordinal()) {
            applyInfo.foodLicenseNo = null;
        } else if (reqCode == SettledFormView.SettledReqCode.REQ_PRODUCTION_PIC_1.ordinal()) {
            applyInfo.removeCertificatePath(0);
        } else if (reqCode == SettledFormView.SettledReqCode.REQ_PRODUCTION_PIC_2.ordinal()) {
            applyInfo.removeCertificatePath(1);
        } else if (reqCode == SettledFormView.SettledReqCode.REQ_PRODUCTION_PIC_3.ordinal()) {
            applyInfo.removeCertificatePath(2);
        } else if (reqCode == SettledFormView.SettledReqCode.REQ_STORE_PIC_1.ordinal()) {
            applyInfo.removeFoodPhotoPath(0);
        } else if (reqCode == SettledFormView.SettledReqCode.REQ_STORE_PIC_2.ordinal()) {
            applyInfo.removeFoodPhotoPath(1);
        }
        checkValid();

    }

    /**
     * Runs at the end of every setter and resetImage, so the submit button tracks isValid() after
     * each edit.
     */
    public void checkValid() {
        Log.logDoTaskMsgIn(TAG, "checkValid  mSettledApplyInfo = " + applyInfo);
        if (applyInfo == null)
            return;

        if (getView() != null)
            getView().setSubmitEnabled(applyInfo.isValid());
    }
}
