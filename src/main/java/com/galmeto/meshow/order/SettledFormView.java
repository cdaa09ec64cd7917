/*
 * Runs an application form inside a given root view that collects applicant name, phone, area, up
 * to three categories, and identity, license, product and store images, and reports each change to
 * a SettledFormListener. Image slots follow one path: slot click, storage permission, source menu,
 * camera or gallery activity started with a request code offset from a SettledReqCode ordinal,
 * onActivityResult forwarded by the host, upload, then the slot view and the listener both get the
 * URL. Category choices are stored as tags on their TextViews, and the duplicate,
 * special-permission and picker-preselection checks read them back from there. setCampList must
 * run before the pickers open and before fillReApplyInfo, since category lookups find nothing in
 * empty lists. The context must be an Activity. Submit is enabled through setCommitValid and
 * confirmed through a dialog that calls onDialogConfirmed.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.struct.AreaInfo;
import com.galmeto.kkcommon.util.CameraUtil;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.kkcommon.widget.pickerview.OptionsPickerView;
import com.galmeto.kkcommon.widget.pickerview.view.OptionsPickerBuilder;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.order.address.AddressAreaSelectPop;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.SettledAddImageView;
import com.galmeto.meshow.struct.SettledCampItemBean;
import com.galmeto.meshow.struct.SettledCampListBean;
import com.galmeto.meshow.struct.UserLatestUnPassApplyBean;
import com.galmeto.upload.MeshowUploadManager;
import com.galmeto.upload.MeshowUploadOption;
import com.galmeto.upload.UploadStat;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for the rows, link and button wired in initViews, and as the
 * add/remove listener of every image slot, which calls onImageClick and onImageRemoved.
 */
public class SettledFormView implements SettledAddImageView.SettledAddImageListener, View.OnClickListener {
    private static final String logTag = SettledFormView.class.getSimpleName();
    /**
     * First-level categories, filled by setCampList with only those entries that have at least one
     * second-level category. Index i here pairs with index i of campList2, and the picker and
     * findCampIndexes rely on that pairing.
     */
    private List<SettledCampItemBean> campList1;
    /**
     * Second-level lists aligned with campList1: campList2.get(i) is the child list of
     * campList1.get(i). Picker positions (options1, options2) index into both lists together.
     */
    private List<List<SettledCampItemBean>> campList2;
    private View rootView;
    private View formContainer;
    private RadioGroup typeRadioGroup;
    private View optionalSection;
    private AddressAreaSelectPop areaSelectPop;
    /**
     * Area selection handed to AddressAreaSelectPop through show(). The dismiss handler reads
     * entry 0 as the province and entry 1 as the city, and fillReApplyInfo appends restored codes
     * here.
     */
    private List<AreaInfo> selectedAreas = new ArrayList<>();
    private EditText applyNameEdit;
    private EditText phoneEdit;
    private SettledAddImageView identifyFrontView;
    private SettledAddImageView identifyBackView;
    private View areaRow;
    private TextView areaText;
    private View mainCampRow;
    private TextView mainCampText;
    private View subCampRow1;
    private View subCampRow2;
    private TextView subCampText1;
    private TextView subCampText2;
    private SettledAddImageView businessLicenseView;
    private View foodLicenseRow;
    private SettledAddImageView foodLicenseView;
    private SettledAddImageView productionPicView1;
    private SettledAddImageView productionPicView2;
    private SettledAddImageView productionPicView3;
    private SettledAddImageView storePicView1;
    private SettledAddImageView storePicView2;
    private CheckBox agreeCheckBox;
    private TextView licenseLinkText;
    private Button submitButton;
    private Context context;
    private SettledFormListener formListener;
    private CustomProgressDialog progressDialog;
    private Dialog confirmDialog;
    private File cachedFile;
    /**
     * Target file of the latest camera capture. takePhoto sets it and handlePickedImage reads it
     * back when a result in the 1000 range arrives. A newer capture replaces it, so only the last
     * requested photo can be uploaded.
     */
    private File pendingPhotoFile;
    /**
     * Kept so the gallery and camera item callbacks can dismiss the menu that launched them. Each
     * showPhotoSourceMenu call replaces it with a new menu.
     */
    private IosContextMenu contextMenu;
    /**
     * 只能输入汉字和英文
     */
    InputFilter letterFilter = (source, start, end, dest, dstart, dend) -> {
        //只能输入汉字或者英文
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        // Scans only the inserted range source[start, end). Any character that is neither a
        // Chinese character nor an ASCII letter rejects the whole insertion by returning the empty
        // string. Pasting "ab1" therefore inserts nothing rather than "ab", and digits, spaces and
        // punctuation are all refused.
        for (int i = start; i < end; i++) {
            Matcher matcher = pattern.matcher(String.valueOf(source.charAt(i)));
            if (Util.isChineseChar(source.charAt(i))) {
                continue;
            }
            if (!matcher.matches()) {
                return "";
            }
        }
        // Returning null keeps the inserted text unchanged. This line is reached only when every
        // character passed, including a deletion, where start equals end and the loop does not
        // run.
        return null;
    };

    /**
     * @param context  上下文
     * @param rootView 根 View
     * @param listener 事件回调
     */
    public SettledFormView(Context context, View rootView, SettledFormListener listener) {
        this.context = context;
        this.rootView = rootView;
        // Every child view is looked up inside this container rather than rootView. rootView is
        // used only as the anchor for the area popup.
        this.formContainer = rootView.findViewById(R.id.settled_form_layout);
        // The listener is stored before initViews runs, because initViews ends with
        // refreshChecked, which reports the initially checked type through onTypeSelected.
        this.formListener = listener;
        initViews();
    }

    /**
     * 根据图片上传返回值 设置图片
     *
     * @param reqCode 图片对应类型
     * @param imgUrl  服务器返图图片 url
     */
    private void refreshAddImageView(int reqCode, String imgUrl) {
        Log.logDoTaskMsgIn(logTag, "refreshSettledAddImageView  requestCode = " + reqCode + " url = " + imgUrl);
        // Maps an int code back to its slot by comparing it with SettledReqCode ordinals, so
        // callers pass bare ordinals, not the 1000/2000 offset codes. handlePickedImage strips the
        // offset before uploading. A code that matches no image slot, such as a category ordinal 9
        // to 11, changes nothing.
        if (reqCode == SettledReqCode.REQ_IDENTIFY_FRONT.ordinal()) {
            // 身份证 前
            if (identifyFrontView != null) {
                identifyFrontView.setImageSource(imgUrl);
            }
        } else if (reqCode == SettledReqCode.REQ_IDENTIFY_BACK.ordinal()) {
            // 身份证 后
            if (identifyBackView != null) {
                identifyBackView.setImageSource(imgUrl);
            }
        } else if (reqCode == SettledReqCode.REQ_BUSINESS_LICENSE.ordinal()) {
            // 营业执照
            if (businessLicenseView != null) {
                businessLicenseView.setImageSource(imgUrl);
            }
        } else if (reqCode == SettledReqCode.REQ_FOOD_CIRCULATION_LICENSE.ordinal()) {
            // 食品流通证
            if (foodLicenseView != null) {
                foodLicenseView.setImageSource(imgUrl);
            }
        } else if (reqCode == SettledReqCode.REQ_PRODUCTION_PIC_1.ordinal()) {
            // 货品图片 1
            if (productionPicView1 != null) {
                productionPicView1.setImageSource(imgUrl);
            }
        } else if (reqCode == SettledReqCode.REQ_PRODUCTION_PIC_2.ordinal()) {
            // 货品图片 2
            if (productionPicView2 != null) {
                productionPicView2.setImageSource(imgUrl);
            }
        } else if (reqCode == SettledReqCode.REQ_PRODUCTION_PIC_3.ordinal()) {
            // 货品图片 3
            if (productionPicView3 != null) {
                productionPicView3.setImageSource(imgUrl);
            }
        } else if (reqCode == SettledReqCode.REQ_STORE_PIC_1.ordinal()) {
            // 店铺门面 1
            if (storePicView1 != null) {
                storePicView1.setImageSource(imgUrl);
            }
        } else if (reqCode == SettledReqCode.REQ_STORE_PIC_2.ordinal()) {
            // 店铺门面 2
            if (storePicView2 != null) {
                storePicView2.setImageSource(imgUrl);
            }
        }
    }

    /**
     * 显示确认弹窗
     */
    private void showConfirmDialog() {
        // No dialog can be built without a context, so the call does nothing.
        if (context == null) {
            return;
        }
        // The dialog is built once and reused. setCancelable(false) blocks back-press and
        // outside-touch dismissal, so within this class it closes through onDialogConfirm or
        // dismissConfirmDialog.
        if (confirmDialog == null) {
            confirmDialog = new KKDialog.Builder(context)
                    .setMessage(R.string.settled_confirm_message)
                    .setCancelable(false)
                    .setPositiveButton(this::onDialogConfirm)
                    .create();
        }
        confirmDialog.show();
    }

    /**
     * 根据 radio button 选项显示选择的一型还是二型差异化 View
     */
    private void refreshChecked(int radioId) {
        Log.logDoTaskMsgIn(logTag, "refreshChecked  checkedId = " + radioId);
        // rb_type_two shows the optional section and reports 2; rb_type_one hides it and reports
        // 1. Any other id, including the -1 that RadioGroup returns when nothing is checked,
        // leaves both the visibility and the listener untouched.
        if (radioId == R.id.rb_type_two) {
            // 一型
            optionalSection.setVisibility(View.VISIBLE);
            if (formListener != null) {
                formListener.onTypeSelected(2);
            }
        } else if (radioId == R.id.rb_type_one) {
            // 二型
            optionalSection.setVisibility(View.GONE);
            if (formListener != null) {
                formListener.onTypeSelected(1);
            }
        }
    }

    /**
     * 根据品类信息找到对应的 SettledCampItemBean
     *
     * @param catId 品类id
     * @return 返回 catId 对应的 SettledCampItemBean
     */
    private SettledCampItemBean findCampItemByCatId(int catId) {
        // A non-positive id never matches, so null is returned at once. onCampSelected treats a
        // null bean as "ignore this selection".
        if (catId <= 0) {
            return null;
        }
        if (campList1 == null || campList1.size() == 0 ||
                campList2 == null || campList2.size() == 0) {
            return null;
        }
        SettledCampItemBean targetBean = null;
        // Only second-level ids are searched, so a first-level id never matches. The result is
        // null when the id is not among the loaded categories, for example before setCampList has
        // run.
        for (SettledCampItemBean firstCategory : campList1) {
            if (firstCategory.getSecondItemCatList() != null) {
                for (SettledCampItemBean secondCategory : firstCategory.getSecondItemCatList()) {
                    if (secondCategory.getCatId() == catId) {
                        targetBean = secondCategory;
                        break;
                    }
                }
            }
        }
        return targetBean;
    }

    /**
     * 一级品类 二级品类被选择时 更新数据
     *
     * @param reqCode 触发回调的 View id
     * @param bean    品类对应的 SettledCampItemBean
     * @param catName 选择的品类名称
     */
    private void onCampSelected(SettledReqCode reqCode, SettledCampItemBean bean, String catName) {
        Log.logDoTaskMsgIn(logTag, "onCampSelected reqCode = " + reqCode + " bean = " + bean + " content = " + catName);
        // A null bean, such as the result for an id not found in the loaded lists, leaves the form
        // unchanged and fires no onCampChanged.
        if (bean == null) {
            return;
        }
        // 品类重复
        if (isDuplicateCamp(reqCode, bean)) {
            Util.showToastById(R.string.settled_camp_duplicate);
            return;
        }
        // 专营品类 才显示食品流通证
        final boolean isSpecialCategory = bean.getSpecialPermission() == 1;
        if (isSpecialCategory || hasSpecialPermission(reqCode)) {
            setFoodLicenseVisible(true);
        } else {
            setFoodLicenseVisible(false);
        }
        // The tag is written only after the checks above, so those checks see the selections as
        // they were before this choice.
        refreshCampSelect(reqCode, bean, catName);
        if (formListener != null) {
            // The listener receives the slot's ordinal (9, 10 or 11) and the chosen second-level
            // id.
            formListener.onCampChanged(reqCode.ordinal(), bean.getCatId());
        }
    }

    /**
     * 是否有其他品类具有专营权限
     *
     * @param reqCode 触发回调的 View id
     * @return true 其他品类有专营权限， false 其他品类没有专营权限
     */
    private boolean hasSpecialPermission(SettledReqCode reqCode) {
        // Reads the other slots' tags, where getSpecialPermission() == 1 marks a special category.
        // The slot named by reqCode is forced to false, and any image request code falls through
        // to false.
        boolean hasPermissionInMain;
        boolean hasPermissionInSub1;
        boolean hasPermissionInSub2;
        switch (reqCode) {
            case REQ_MAIN_CAMP:
                // 其他品类是否有专营权限
                hasPermissionInMain = false;
                hasPermissionInSub1 = (subCampText1 != null && subCampText1.getTag() != null &&
                        ((SettledCampItemBean) subCampText1.getTag()).getSpecialPermission() == 1);
                hasPermissionInSub2 = (subCampText2 != null && subCampText2.getTag() != null &&
                        ((SettledCampItemBean) subCampText2.getTag()).getSpecialPermission() == 1);
                return hasPermissionInMain || hasPermissionInSub1 || hasPermissionInSub2;
            case REQ_SUB_CAMP_1:
                hasPermissionInMain = (mainCampText != null && mainCampText.getTag() != null &&
                        ((SettledCampItemBean) mainCampText.getTag()).getSpecialPermission() == 1);
                hasPermissionInSub1 = false;
                hasPermissionInSub2 = (subCampText2 != null && subCampText2.getTag() != null &&
                        ((SettledCampItemBean) subCampText2.getTag()).getSpecialPermission() == 1);
                return hasPermissionInMain || hasPermissionInSub1 || hasPermissionInSub2;
            case REQ_SUB_CAMP_2:
                hasPermissionInMain = (mainCampText != null && mainCampText.getTag() != null &&
                        ((SettledCampItemBean) mainCampText.getTag()).getSpecialPermission() == 1);
                hasPermissionInSub1 = (subCampText1 != null && subCampText1.getTag() != null &&
                        ((SettledCampItemBean) subCampText1.getTag()).getSpecialPermission() == 1);
                hasPermissionInSub2 = false;
                return hasPermissionInMain || hasPermissionInSub1 || hasPermissionInSub2;
        }
        return false;
    }

    /**
     * 确认弹窗 确认按钮回调
     */
    private void onDialogConfirm(KKDialog dialog) {
        // Once the listener is detached, both the statistics event and onDialogConfirmed are
        // skipped, but the dialog is still dismissed.
        if (formListener != null) {
            // 数据统计上报 事件
            MeshowUtilActionEvent.postParamList("716", "71601");
            formListener.onDialogConfirmed();
        }
        confirmDialog.dismiss();
    }

    /**
     * 一型 或 二型 选择回调
     *
     * @param group RadioGroup
     */
    private void onTypeChecked(RadioGroup group, int checkId) {
        refreshChecked(checkId);
    }

    /**
     * 图片选择弹窗 相册选项 回调
     */
    private void onGalleryItemClick(SettledReqCode reqCode, View v) {
        // Starts the gallery activity before dismissing the menu. The picked image comes back
        // later through onActivityResult.
        pickFromGallery(reqCode);
        contextMenu.dismiss();
    }

    /**
     * 选择地址弹框
     */
    private void showAreaPicker() {
        // Hides the keyboard first so it does not cover the popup.
        Util.hideSoftInput(context);
        // The popup and its dismiss listener are created once. Later calls reuse them and pass the
        // same selectedAreas list.
        if (areaSelectPop == null) {
            areaSelectPop = new AddressAreaSelectPop(context, 2);
            areaSelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Fewer than two entries means no province and city pair is available, so the
                    // text and the listener keep their previous values. Otherwise the two area
                    // names are joined with no separator, and their codes are reported as province
                    // then city.
                    if (selectedAreas.size() > 1) {
                        areaText.setText(selectedAreas.get(0).areaName + selectedAreas.get(1).areaName);
                        if (formListener != null) {
                            formListener.onAreaChanged(selectedAreas.get(0).areaCode, selectedAreas.get(1).areaCode);
                        }
                    }
                }
            });
        }
        areaSelectPop.show(rootView, selectedAreas);
    }

    /**
     * 图片 View 被点击
     *
     * @param viewId 事件触发的 View id
     */
    private void onAddImageViewClick(int viewId) {
        // Only the nine image slot ids are mapped. Each opens the source menu with its own request
        // code, so the returned image lands in the right slot.
        if (viewId == R.id.iv_identify_front) {
            showPhotoSourceMenu(SettledReqCode.REQ_IDENTIFY_FRONT);
        } else if (viewId == R.id.iv_identify_back) {
            showPhotoSourceMenu(SettledReqCode.REQ_IDENTIFY_BACK);
        } else if (viewId == R.id.iv_business_license) {
            showPhotoSourceMenu(SettledReqCode.REQ_BUSINESS_LICENSE);
        } else if (viewId == R.id.iv_food_license) {
            showPhotoSourceMenu(SettledReqCode.REQ_FOOD_CIRCULATION_LICENSE);
        } else if (viewId == R.id.iv_production_pic_1) {
            showPhotoSourceMenu(SettledReqCode.REQ_PRODUCTION_PIC_1);
        } else if (viewId == R.id.iv_production_pic_2) {
            showPhotoSourceMenu(SettledReqCode.REQ_PRODUCTION_PIC_2);
        } else if (viewId == R.id.iv_production_pic_3) {
            showPhotoSourceMenu(SettledReqCode.REQ_PRODUCTION_PIC_3);
        } else if (viewId == R.id.iv_store_pic_1) {
            showPhotoSourceMenu(SettledReqCode.REQ_STORE_PIC_1);
        } else if (viewId == R.id.iv_store_pic_2) {
            showPhotoSourceMenu(SettledReqCode.REQ_STORE_PIC_2);
        }
    }

    /**
     * 以日期拼接图片命名
     */
    private String makeImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The name carries only the date, in the default locale's date format. Each '/' is swapped
        // for '-' because a slash would be read as a directory separator in the file path.
        return "IMG_" + DateFormat.getDateInstance().format(date).replace('/', '-') + ".jpg";
    }

    /**
     * 根据品类id获取品类名称
     *
     * @param catId 品类id
     * @return 对应的品类名称，获取失败时返回 null
     */
    private String getCampOptionName(int catId) {
        // Builds the display text "first second" from the first-level and second-level names of
        // the matching id. Returns null if the lists are empty, the id is not found, or either
        // name is empty; refreshCampSelect then leaves the slot's text and tag unchanged.
        if (campList1 == null || campList1.size() == 0 ||
                campList2 == null || campList2.size() == 0) {
            return null;
        }
        String firstCatName = "";
        String secCatName = "";
        for (SettledCampItemBean firstCategory : campList1) {
            if (firstCategory.getSecondItemCatList() != null) {
                for (SettledCampItemBean secondCategory : firstCategory.getSecondItemCatList()) {
                    if (secondCategory.getCatId() == catId) {
                        firstCatName = firstCategory.getCatName();
                        secCatName = secondCategory.getCatName();
                        break;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(firstCatName) || TextUtils.isEmpty(secCatName)) {
            return null;
        }
        Log.logDoTaskMsgIn(logTag, "getCampOptionName catId = " + catId
                + " firstCatName = " + firstCatName + " secCatName = " + secCatName);
        return firstCatName + " " + secCatName;
    }

    /**
     * 图片选择弹窗 拍照选项 回调
     */
    private void onTakePhotoClick(SettledReqCode reqCode, View view) {
        takePhoto(reqCode);
        contextMenu.dismiss();
    }

    /**
     * 拍摄照片
     */
    private void takePhoto(SettledReqCode reqCode) {
        Log.logDoTaskMsgIn(logTag, "doTakePhoto");
        // The file is remembered in pendingPhotoFile because handlePickedImage does not read a
        // path from the camera result; it uses this field instead.
        pendingPhotoFile = new File(FileUtils.getCacheFilesPath(), makeImageFileName());
        // The request code is 1000 plus the slot ordinal. For example, REQ_STORE_PIC_1 (ordinal 7)
        // becomes 1007, and handlePickedImage subtracts 1000 to recover 7. The cast requires
        // context to be an Activity.
        CameraUtil.takePhoto((Activity) context, true, pendingPhotoFile, 1000 + reqCode.ordinal());
    }

    private void initViews() {
        typeRadioGroup = formContainer.findViewById(R.id.rg_settled_type);
        applyNameEdit = formContainer.findViewById(R.id.et_apply_name);
        // Filters run in array order: letterFilter first, then the 10-character length cap.
        applyNameEdit.setFilters(new InputFilter[]{letterFilter, new InputFilter.LengthFilter(10)});
        applyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (formListener != null) {
                    // Reports the full current text after each edit, not only the changed part.
                    formListener.onApplyNameChanged(applyNameEdit.getText().toString());
                }
            }
        });
        phoneEdit = formContainer.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (formListener != null) {
                    // The listener only ever sees a number that passes Util.isValidPhoneNumber.
                    // Anything else, including a partly typed number, is reported as the empty
                    // string.
                    formListener.onPhoneChanged(Util.isValidPhoneNumber(phoneEdit.getText().toString()) ? phoneEdit.getText().toString() : "");
                }
            }
        });
        identifyFrontView = formContainer.findViewById(R.id.iv_identify_front);
        // Each image slot registers this object, so its taps reach onImageClick and its removals
        // reach onImageRemoved.
        identifyFrontView.setAddImgListener(this);
        identifyBackView = formContainer.findViewById(R.id.iv_identify_back);
        identifyBackView.setAddImgListener(this);
        areaRow = formContainer.findViewById(R.id.ll_area);
        areaRow.setOnClickListener(this);
        areaText = formContainer.findViewById(R.id.tv_area);
        mainCampRow = formContainer.findViewById(R.id.ll_main_camp);
        mainCampRow.setOnClickListener(this);
        mainCampText = formContainer.findViewById(R.id.tv_main_camp);
        subCampRow1 = formContainer.findViewById(R.id.ll_sub_camp_1);
        subCampRow1.setOnClickListener(this);
        subCampText1 = formContainer.findViewById(R.id.tv_sub_camp_1);
        subCampRow2 = formContainer.findViewById(R.id.ll_sub_camp_2);
        subCampRow2.setOnClickListener(this);
        subCampText2 = formContainer.findViewById(R.id.tv_sub_camp_2);
        businessLicenseView = formContainer.findViewById(R.id.iv_business_license);
        optionalSection = formContainer.findViewById(R.id.ll_optional_section);
        businessLicenseView.setAddImgListener(this);
        foodLicenseRow = formContainer.findViewById(R.id.ll_food_license);
        foodLicenseView = formContainer.findViewById(R.id.iv_food_license);
        foodLicenseView.setAddImgListener(this);
        productionPicView1 = formContainer.findViewById(R.id.iv_production_pic_1);
        productionPicView1.setAddImgListener(this);
        productionPicView2 = formContainer.findViewById(R.id.iv_production_pic_2);
        productionPicView2.setAddImgListener(this);
        productionPicView3 = formContainer.findViewById(R.id.iv_production_pic_3);
        productionPicView3.setAddImgListener(this);
        storePicView1 = formContainer.findViewById(R.id.iv_store_pic_1);
        storePicView1.setAddImgListener(this);
        storePicView2 = formContainer.findViewById(R.id.iv_store_pic_2);
        storePicView2.setAddImgListener(this);
        agreeCheckBox = formContainer.findViewById(R.id.cb_agree);
        // Toggling the box only reports through onAgreeChanged. The submit button changes only
        // when setCommitValid runs again.
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeCheckedChanged(buttonView, isChecked));
        licenseLinkText = formContainer.findViewById(R.id.tv_license_link);
        licenseLinkText.setOnClickListener(this);
        submitButton = formContainer.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // Registered before the initial refreshChecked call below. That call syncs the optional
        // section with the layout's default check and reports the starting type once.
        typeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onTypeChecked(group, checkedId));
        refreshChecked(typeRadioGroup.getCheckedRadioButtonId());
    }

    /**
     * 弹出图片选择弹窗
     *
     * @param reqCode 触发回调的 View id
     */
    private void showPhotoSourceMenu(SettledReqCode reqCode) {
        Log.logDoTaskMsgIn(logTag, "doPickPhotoAction reqCode = " + reqCode);
        // 检测SDCard状态是否可用
        if (!Util.isExternalStorageMounted()) {
            Util.showToastById(R.string.sdcard_unavailable);
            return;
        }

        if (MeshowSetting.getInstance().getUserProfile() == null) {
            Util.showToastById(R.string.user_info_missing);
            return;
        }

        if (Util.getNetworkType(Util.getAppContext()) == 0) {
            Util.showToastById(R.string.network_unavailable);
            return;
        }

        // A new menu is built on each call. Both item callbacks capture reqCode, so whichever
        // source is chosen knows which slot to fill.
        contextMenu = new IosContextMenu(context);
        contextMenu.addStyledItem(R.string.pick_from_gallery, R.color.text_dark, (view) -> onGalleryItemClick(reqCode, view), R.id.menu_gallery)
                .addStyledItem(R.string.take_photo, R.color.text_dark, (view) -> onTakePhotoClick(reqCode, view), R.id.menu_take_photo);
        contextMenu.buildAndShow();
    }

    /**
     * 一级品类 二级品类 是否有重复
     *
     * @param reqCode 触发回调的 View id
     * @param bean    选中品类的 SettledCampItemBean
     * @return true 有重复， false 没重复
     */
    private boolean isDuplicateCamp(SettledReqCode reqCode, SettledCampItemBean bean) {
        // Compares catId against the tags of the other two slots; an empty slot has a null tag and
        // never matches. Example: sub 1 holds id 12 and the main picker returns id 12, so
        // REQ_MAIN_CAMP yields true. Image request codes reach the final false.
        if (bean == null) {
            return false;
        }
        switch (reqCode) {
            case REQ_MAIN_CAMP:
                // 对比一级品类不能与二级品类重复
                boolean duplicateWithSub1 = subCampText1 != null && subCampText1.getTag() != null &&
                        ((SettledCampItemBean) (subCampText1.getTag())).getCatId() == bean.getCatId();
                boolean duplicateWithSub2 = subCampText2 != null && subCampText2.getTag() != null &&
                        ((SettledCampItemBean) (subCampText2.getTag())).getCatId() == bean.getCatId();
                return duplicateWithSub1 || duplicateWithSub2;
            case REQ_SUB_CAMP_1:
                // 对比二级品类1不能与一级品类 二级品类2 重复
                boolean duplicateWithMain1 = mainCampText != null && mainCampText.getTag() != null &&
                        ((SettledCampItemBean) (mainCampText.getTag())).getCatId() == bean.getCatId();
                boolean duplicateWithSub22 = subCampText2 != null && subCampText2.getTag() != null &&
                        ((SettledCampItemBean) (subCampText2.getTag())).getCatId() == bean.getCatId();
                return duplicateWithMain1 || duplicateWithSub22;
            case REQ_SUB_CAMP_2:
                // 对比二级品类2不能与一级品类 二级品类1 重复
                boolean duplicateWithMain2 = mainCampText != null && mainCampText.getTag() != null &&
                        ((SettledCampItemBean) (mainCampText.getTag())).getCatId() == bean.getCatId();
                boolean duplicateWithSub12 = subCampText1 != null && subCampText1.getTag() != null &&
                        ((SettledCampItemBean) (subCampText1.getTag())).getCatId() == bean.getCatId();
                return duplicateWithMain2 || duplicateWithSub12;
        }
        return false;
    }

    /**
     * 一级品类或二级品类 OptionsPickerView 选中项目时回调
     */
    private void onCampOptionSelected(SettledReqCode reqCode, int options1, int options2, int options3, View handlerView) {
        // options1 and options2 index campList1 and campList2 together, which relies on
        // setCampList keeping the two lists aligned. options3 and the view are not used.
        String catName = campList1.get(options1).getCatName() + " " +
                campList2.get(options1).get(options2);
        onCampSelected(reqCode, campList2.get(options1).get(options2), catName);
    }

    /**
     * 显示一级品类和二级品类选择框
     *
     * @param reqCode 触发回调的 View id
     */
    private void showCampPicker(SettledReqCode reqCode) {
        Log.logDoTaskMsgIn(logTag, "showPickView reqCode = " + reqCode + " mCampOptionList1 = " + campList1
                + " mCampOptionList2 = " + campList2);
        // The picker opens only after setCampList has supplied non-empty lists.
        if (campList1 == null || campList1.size() == 0 ||
                campList2 == null || campList2.size() == 0) {
            return;
        }
        int catOption1 = 0;
        int catOption2 = 0;
        // Starts the wheels on the slot's current choice. With no choice, or no match, they start
        // at (0, 0).
        int[] selectedIndexes = findCampIndexes(reqCode);
        if (selectedIndexes != null) {
            catOption1 = selectedIndexes[0];
            catOption2 = selectedIndexes[1];
        }
        // 底部弹出选择框
        OptionsPickerView mPvOptions = new OptionsPickerBuilder(context,
                (options1, options2, options3, v) -> onCampOptionSelected(reqCode, options1, options2, options3, v))
                .setTitleBgColor(Util.getResColor(R.color.picker_title_bg)) //标题背景颜色
                .setTextColor(Color.BLACK)
                .setTextSize(20)
                .setCyclic(false)
                .setTitleText(Util.getResString(R.string.camp_picker_title)) // 标题
                .setSelectOptions(catOption1, catOption2)//设置选中项的坐标
                .build();
        // campList2 supplies the second column for whichever row is chosen in campList1.
        mPvOptions.setPicker(campList1, campList2);
        //弹出选择器。
        mPvOptions.show();
    }

    /**
     * 创建上传回调
     */
    private UploadStat createUploadState(int reqCode) {
        // Each upload gets its own callback object carrying the slot code, so each response is
        // routed to the slot it was started for.
        return new SelletedUploadState(reqCode);
    }

    /**
     * 处理选择的图片
     */
    private void handlePickedImage(int requestCode, Intent data) {
        // Request codes arrive in three ranges: 2000 and up for gallery picks, 1000 to 1999 for
        // camera captures, and bare ordinals 0 to 8. The 2000 test must come first, because a
        // gallery code such as 2003 also satisfies >= 1000. Example: 2003 uploads to slot 3,
        // REQ_FOOD_CIRCULATION_LICENSE.
        if (requestCode >= 2000) {
            //处理系统相册返回图片
            if (data == null || data.getData() == null) {
                Util.showToastById(R.string.image_not_found);
                return;
            }
            Uri uri = data.getData();
            // The picked content URI is copied into a local file so the uploader can read it by
            // path. A null path means the copy failed.
            String imgPath = Util.copyUriToFile(context, uri);
            Log.logDoTaskMsgIn(logTag, "handleResule get gallery imgpath->" + imgPath);
            if (imgPath == null) {
                Util.showToastById(R.string.image_not_found);
            } else {
                uploadImage(new File(imgPath), requestCode - 2000);
            }

        } else if (requestCode >= 1000) {
            // 处理拍照返回图片
            if (pendingPhotoFile == null || !pendingPhotoFile.exists()) {
                Util.showToastById(R.string.image_not_found);
            } else {
                uploadImage(pendingPhotoFile, requestCode - 1000);
            }
        } else if (requestCode == SettledReqCode.REQ_IDENTIFY_FRONT.ordinal()
                || requestCode == SettledReqCode.REQ_IDENTIFY_BACK.ordinal()
                || requestCode == SettledReqCode.REQ_BUSINESS_LICENSE.ordinal()
                || requestCode == SettledReqCode.REQ_FOOD_CIRCULATION_LICENSE.ordinal()
                || requestCode == SettledReqCode.REQ_PRODUCTION_PIC_1.ordinal()
                || requestCode == SettledReqCode.REQ_PRODUCTION_PIC_2.ordinal()
                || requestCode == SettledReqCode.REQ_PRODUCTION_PIC_3.ordinal()
                || requestCode == SettledReqCode.REQ_STORE_PIC_1.ordinal()
                || requestCode == SettledReqCode.REQ_STORE_PIC_2.ordinal()) {
            uploadImage(cachedFile, requestCode);
        }
    }

    /**
     * 上传图片
     *
     * @param file 图片文件
     */
    private void uploadImage(File file, int reqCode) {
        Log.logDoTaskMsgIn(logTag, "upload  file = " + file + " reqCode = " + reqCode);
        // The network and the file are checked before any dialog appears, so a failed check leaves
        // no progress dialog behind.
        if (Util.getNetworkType(context) == 0) {
            Util.showToastById(R.string.network_unavailable);
            return;
        }

        if (file == null || !file.exists()) {
            Util.showToastById(R.string.image_not_found);
            return;
        }

        // Each upload creates a new progress dialog and stores it in the field, so
        // hideProgressDialog only dismisses the newest one.
        progressDialog = new CustomProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(Util.getResString(R.string.uploading));
        progressDialog.show(); // shown before the upload starts: its answer comes on the upload's thread and may come first
        // reqCode here is the bare ordinal. The callback carries it to refreshAddImageView and
        // onImageUploaded.
        MeshowUploadOption uploadOption = new MeshowUploadOption(null, 15, file.getAbsolutePath(), createUploadState(reqCode));
        MeshowUploadManager.getInstance().uploadWithMd5(uploadOption);
    }

    /**
     * 从相册选择
     */
    private void pickFromGallery(SettledReqCode reqCode) {
        Log.logDoTaskMsgIn(logTag, "doPickPhotoFromGallery");
        // Below API 19 the generic GET_CONTENT picker is used; from 19 on, ACTION_PICK on the
        // external image store. Both use 2000 plus the ordinal as the request code, so
        // REQ_IDENTIFY_BACK (ordinal 1) gives 2001.
        int currentApiVersion = Build.VERSION.SDK_INT;
        final String manufacturer = Build.BRAND;
        final int pickReqCode = 2000 + reqCode.ordinal();
        if (currentApiVersion < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    pickReqCode);

        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            ((Activity) context).startActivityForResult(
                    Intent.createChooser(intent, "选择图片"),
                    pickReqCode);
        }
    }

    /**
     * 勾选框状态变化回调
     */
    private void onAgreeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (formListener != null) {
            formListener.onAgreeChanged(isChecked);
        }
    }

    /**
     * 隐藏网络请求进度条
     */
    private void hideProgressDialog() {
        Log.logDoTaskMsgIn(logTag, "hideProgressDialog");
        // Does nothing when no dialog exists or it is already dismissed, so both upload callbacks
        // can call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示食品流通证
     *
     * @param visible true 显示 false 隐藏
     */
    private void setFoodLicenseVisible(boolean visible) {
        Log.logDoTaskMsgIn(logTag, "setFoodLicenseVisible visible = " + visible);
        if (foodLicenseRow != null) {
            // Hiding also calls resetImage on the food license slot. Showing leaves the slot's
            // content as it was.
            foodLicenseRow.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (!visible && foodLicenseView != null) {
                foodLicenseView.resetImage();
            }
        }
    }

    /**
     * 数据回调监听
     */
    public interface SettledFormListener {
        /**
         * @param reqCode 图片对应类型
         */
        void onImageRequested(int reqCode);

        /**
         * 一型 二型 选择回调
         *
         * @param type 1 二型 2 一型
         */
        void onTypeSelected(int type);

        /**
         * 申请人姓名发生变化
         */
        void onApplyNameChanged(String name);

        /**
         * 电话发生变化
         */
        void onPhoneChanged(String phone);

        /**
         * 地址发生变化
         */
        void onAreaChanged(String provienceCode, String cityCode);

        /**
         * 图片上传成功
         *
         * @param reqCode 图片类型
         * @param imgUrl  图片 url
         */
        void onImageUploaded(int reqCode, String imgUrl);

        /**
         * 品类 发生变化
         *
         * @param reqCode 触发回调的 View id
         * @param catId   选择品类对应 id
         */
        void onCampChanged(int reqCode, int catId);

        /**
         * 勾选框状态变化回调
         *
         * @param isAgree true 同意 false不同意
         */
        void onAgreeChanged(boolean isAgree);

        /**
         * 确认弹窗 确认按钮回调
         */
        void onDialogConfirmed();
    }

    /**
     * Ordinals double as int request codes: 0 to 8 name the image slots and 9 to 11 the category
     * slots. Camera and gallery add 1000 and 2000, and listener calls receive the bare ordinal.
     * Reordering or inserting constants therefore changes every code exchanged with the host.
     */
    public enum SettledReqCode {
        REQ_IDENTIFY_FRONT,
        REQ_IDENTIFY_BACK,
        REQ_BUSINESS_LICENSE,
        REQ_FOOD_CIRCULATION_LICENSE,
        REQ_PRODUCTION_PIC_1,
        REQ_PRODUCTION_PIC_2,
        REQ_PRODUCTION_PIC_3,
        REQ_STORE_PIC_1,
        REQ_STORE_PIC_2,
        REQ_MAIN_CAMP,
        REQ_SUB_CAMP_1,
        REQ_SUB_CAMP_2,
    }

    /**
     * A non-static inner class, so the callbacks can reach the outer progress dialog, slot views
     * and listener. reqCode is the bare slot ordinal.
     */
    class SelletedUploadState implements UploadStat {
        private int reqCode;

        public SelletedUploadState(int reqCode) {
            this.reqCode = reqCode;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // The dialog is hidden first, so it closes even when the response lacks a usable URL.
            hideProgressDialog();
            Log.logDoTaskMsgIn(logTag, "Upload onSuccess response = " + response.toString());
            // url starts empty. If the key is missing or parsing throws, it stays empty and the
            // failure toast below is shown.
            String url = "";
            long pictureId = 0;
            try {
                if (response.has("pictureId")) {
                    pictureId = response.getLong("pictureId");
                }
                if (response.has("url")) {
                    url = response.optString("url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.logDoTaskMsgIn(logTag, "Upload onSuccess response JSONException e = " + e.toString());
            }
            if (!TextUtils.isEmpty(url)) {
                refreshAddImageView(reqCode, url);
                if (formListener != null) {
                    formListener.onImageUploaded(reqCode, url);
                }
                return;
            }
            Util.showToastById(R.string.upload_failed);
        }

        @Override
        public void onProgress(int progress, int total, JSONObject extras) {
        }

        @Override
        public void onFailure(Throwable error, JSONObject errorResponse) {
            Log.logDoTaskMsgIn(logTag, "Upload onFailure");
            // Failure only closes the dialog and shows a toast. The slot keeps whatever image it
            // showed before.
            hideProgressDialog();
            Util.showToastById(R.string.upload_failed);
        }
    }

    public void showReApplyView() {
        Log.logDoTaskMsgIn(logTag, "showReApplyView ");
        // 显示表单
        if (formContainer != null) {
            // Only reveals the form container; filling it is left to fillReApplyInfo.
            formContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setCampList(SettledCampListBean campListBean) {
        Log.logDoTaskMsgIn(logTag, "onGetItemCatList campListBean = " + campListBean);
        // A null bean or a null category list leaves any previously loaded lists in place.
        if (campListBean == null || campListBean.getItemCatList() == null) {
            return;
        }
        List<SettledCampItemBean> mainCatList = campListBean.getItemCatList();
        // 第一个品类集合 campList1 = mainCatList
        campList1 = new ArrayList<>();
        campList2 = new ArrayList<>();
        for (SettledCampItemBean itemBean : mainCatList) {
            // First-level categories without children are dropped from both lists together,
            // keeping index i of campList1 paired with index i of campList2. Example: with A (2
            // children), B (none) and C (1 child), campList1 is [A, C] and campList2 is [A's
            // children, C's children].
            if (itemBean.getSecondItemCatList() != null && itemBean.getSecondItemCatList().size() > 0) {
                // 第一个品类下有品类，才显示
                campList1.add(itemBean);
                // 第二个品类集合campList2
                campList2.add(itemBean.getSecondItemCatList());
            }
        }
    }

    @Override
    public void onImageRemoved(int viewId) {
        // Maps the removed slot's view id back to its code. An unknown id leaves reqCode null, and
        // nothing is reported.
        SettledReqCode reqCode = null;
        if (viewId == R.id.iv_identify_front) {
            reqCode = SettledReqCode.REQ_IDENTIFY_FRONT;
        } else if (viewId == R.id.iv_identify_back) {
            reqCode = SettledReqCode.REQ_IDENTIFY_BACK;
        } else if (viewId == R.id.iv_business_license) {
            reqCode = SettledReqCode.REQ_BUSINESS_LICENSE;
        } else if (viewId == R.id.iv_food_license) {
            reqCode = SettledReqCode.REQ_FOOD_CIRCULATION_LICENSE;
        } else if (viewId == R.id.iv_production_pic_1) {
            reqCode = SettledReqCode.REQ_PRODUCTION_PIC_1;
        } else if (viewId == R.id.iv_production_pic_2) {
            reqCode = SettledReqCode.REQ_PRODUCTION_PIC_2;
        } else if (viewId == R.id.iv_production_pic_3) {
            reqCode = SettledReqCode.REQ_PRODUCTION_PIC_3;
        } else if (viewId == R.id.iv_store_pic_1) {
            reqCode = SettledReqCode.REQ_STORE_PIC_1;
        } else if (viewId == R.id.iv_store_pic_2) {
            reqCode = SettledReqCode.REQ_STORE_PIC_2;
        }
        if (formListener != null && reqCode != null) {
            // The removal is reported through onImageRequested with the bare ordinal.
            formListener.onImageRequested(reqCode.ordinal());
        }
    }

    public void detachListener() {
        // Every callback site checks formListener for null, so events after this call are dropped.
        formListener = null;
    }

    /**
     * 根据重新申请需要回填的信息 填充到表单中
     */
    public void fillReApplyInfo(UserLatestUnPassApplyBean applyBean) {
        // setCampList must have run first: the category steps look ids up in the loaded lists, and
        // an unknown id yields a null bean that onCampSelected ignores.
        Log.logDoTaskMsgIn(logTag, "fillReApplyInfo applyBean = " + applyBean);
        if (applyBean == null) {
            return;
        }
        if (applyBean.getApplyType() == 1) {
            // 1是二型
            applyBean.setApplyType(2);
        }
        if (!TextUtils.isEmpty(applyBean.getApplyName())) {
            applyNameEdit.setText(applyBean.getApplyName());
        }
        if (!TextUtils.isEmpty(applyBean.getMobilePhone())) {
            phoneEdit.setText(applyBean.getMobilePhone());
        }
        // Area codes are restored only when a location description exists. The AreaInfo entries
        // get empty names, and the listener receives the codes as given even when the city code is
        // empty.
        if (!TextUtils.isEmpty(applyBean.getLocationDesc())) {
            areaText.setText(applyBean.getLocationDesc());
            if (!TextUtils.isEmpty(applyBean.getProvinceCode())) {
                selectedAreas.add(new AreaInfo(applyBean.getProvinceCode(), ""));
                if (!TextUtils.isEmpty(applyBean.getCityCode())) {
                    selectedAreas.add(new AreaInfo(applyBean.getCityCode(), ""));
                }
            }
            if (formListener != null) {
                formListener.onAreaChanged(applyBean.getProvinceCode(), applyBean.getCityCode());
            }
        }
        // Image fields hold paths relative to this prefix, and each restored URL is the prefix
        // plus the path. The identity, business license, product and store blocks below require a
        // non-empty prefix.
        String prefix = applyBean.getPathPrefix();
        if (!TextUtils.isEmpty(applyBean.getIdcardFront()) && !TextUtils.isEmpty(prefix)) {
            if (formListener != null) {
                // The listener is told first, so it holds the URL just as after a fresh upload.
                // The slot view is then updated to show it.
                formListener.onImageUploaded(SettledReqCode.REQ_IDENTIFY_FRONT.ordinal(), prefix + applyBean.getIdcardFront());
            }
            refreshAddImageView(SettledReqCode.REQ_IDENTIFY_FRONT.ordinal(), prefix + applyBean.getIdcardFront());
        }
        if (!TextUtils.isEmpty(applyBean.getIdcardReverse()) && !TextUtils.isEmpty(prefix)) {
            if (formListener != null) {
                formListener.onImageUploaded(SettledReqCode.REQ_IDENTIFY_BACK.ordinal(), prefix + applyBean.getIdcardReverse());
            }
            refreshAddImageView(SettledReqCode.REQ_IDENTIFY_BACK.ordinal(), prefix + applyBean.getIdcardReverse());
        }
        // 一级品类
        if (applyBean.getMainCategoryId() > 0) {
            // The main category is restored before the sub-categories, so their duplicate and
            // special-permission checks see it in the main slot's tag.
            onCampSelected(SettledReqCode.REQ_MAIN_CAMP,
                    findCampItemByCatId(applyBean.getMainCategoryId()),
                    getCampOptionName(applyBean.getMainCategoryId()));
        }
        // 二级品类
        List<Integer> catList = applyBean.getLessCategoryIdsN();
        // Only the first two ids are used, filling sub slots 1 and 2; any further ids are ignored.
        if (catList != null && catList.size() > 0) {
            int secCatId = catList.get(0);
            onCampSelected(SettledReqCode.REQ_SUB_CAMP_1,
                    findCampItemByCatId(secCatId),
                    getCampOptionName(secCatId));
            if (catList.size() > 1) {
                // 二级品类 2
                int secCatId2 = catList.get(1);
                onCampSelected(SettledReqCode.REQ_SUB_CAMP_2,
                        findCampItemByCatId(secCatId2),
                        getCampOptionName(secCatId2));
            }
        }
        if (!TextUtils.isEmpty(applyBean.getBusinesslicense()) && !TextUtils.isEmpty(prefix)) {
            if (formListener != null) {
                formListener.onImageUploaded(SettledReqCode.REQ_BUSINESS_LICENSE.ordinal(), prefix + applyBean.getBusinesslicense());
            }
            refreshAddImageView(SettledReqCode.REQ_BUSINESS_LICENSE.ordinal(), prefix + applyBean.getBusinesslicense());
        }
        if (!TextUtils.isEmpty(applyBean.getFoodLicense())) {
            if (formListener != null) {
                formListener.onImageUploaded(SettledReqCode.REQ_FOOD_CIRCULATION_LICENSE.ordinal(), prefix + applyBean.getFoodLicense());
            }
            refreshAddImageView(SettledReqCode.REQ_FOOD_CIRCULATION_LICENSE.ordinal(), prefix + applyBean.getFoodLicense());
        }
        // Up to three product images fill the product slots in list order; entries beyond the
        // third are ignored.
        if (applyBean.getItemImges() != null && applyBean.getItemImges().size() > 0 && !TextUtils.isEmpty(prefix)) {
            String imgUrl = (String) applyBean.getItemImges().get(0);
            if (formListener != null) {
                formListener.onImageUploaded(SettledReqCode.REQ_PRODUCTION_PIC_1.ordinal(), prefix + imgUrl);
            }
            refreshAddImageView(SettledReqCode.REQ_PRODUCTION_PIC_1.ordinal(), prefix + imgUrl);
            if (applyBean.getItemImges().size() > 1) {
                imgUrl = (String) applyBean.getItemImges().get(1);
                if (formListener != null) {
                    formListener.onImageUploaded(SettledReqCode.REQ_PRODUCTION_PIC_2.ordinal(), prefix + imgUrl);
                }
                refreshAddImageView(SettledReqCode.REQ_PRODUCTION_PIC_2.ordinal(), prefix + imgUrl);
            }
            if (applyBean.getItemImges().size() > 2) {
                imgUrl = (String) applyBean.getItemImges().get(2);
                if (formListener != null) {
                    formListener.onImageUploaded(SettledReqCode.REQ_PRODUCTION_PIC_3.ordinal(), prefix + imgUrl);
                }
                refreshAddImageView(SettledReqCode.REQ_PRODUCTION_PIC_3.ordinal(), prefix + imgUrl);
            }
        }
        // Up to two store images fill the store slots in list order; further entries are ignored.
        if (applyBean.getShopImges() != null && applyBean.getShopImges().size() > 0 && !TextUtils.isEmpty(prefix)) {
            String imgUrl = (String) applyBean.getShopImges().get(0);
            if (formListener != null) {
                formListener.onImageUploaded(SettledReqCode.REQ_STORE_PIC_1.ordinal(), prefix + imgUrl);
            }
            refreshAddImageView(SettledReqCode.REQ_STORE_PIC_1.ordinal(), prefix + imgUrl);
            if (applyBean.getShopImges().size() > 1) {
                imgUrl = (String) applyBean.getShopImges().get(1);
                if (formListener != null) {
                    formListener.onImageUploaded(SettledReqCode.REQ_STORE_PIC_2.ordinal(), prefix + imgUrl);
                }
                refreshAddImageView(SettledReqCode.REQ_STORE_PIC_2.ordinal(), prefix + imgUrl);
            }
        }
    }

    /**
     * 将选中的一二级品类更新到 View 中
     */
    private void refreshCampSelect(SettledReqCode reqCode, SettledCampItemBean bean, String content) {
        Log.logDoTaskMsgIn(logTag, "refreshCampSelect reqCode = " + reqCode + " bean = " + bean + " content = " + content);
        // Text, tag and dark text color are written together. The tag is what the duplicate,
        // special-permission and preselection checks read later. Empty content skips the whole
        // slot update.
        if (bean == null) {
            return;
        }
        switch (reqCode) {
            case REQ_MAIN_CAMP:
                // 一级品类选择回调
                if (mainCampText != null && !TextUtils.isEmpty(content)) {
                    mainCampText.setText(content);
                    mainCampText.setTag(bean);
                    mainCampText.setTextColor(Util.getResColor(R.color.text_dark));
                }
                break;
            case REQ_SUB_CAMP_1:
                // 二级品类1选择回调
                if (subCampText1 != null && !TextUtils.isEmpty(content)) {
                    subCampText1.setText(content);
                    subCampText1.setTag(bean);
                    subCampText1.setTextColor(Util.getResColor(R.color.text_dark));
                }
                break;
            case REQ_SUB_CAMP_2:
                // 二级品类2选择回调
                if (subCampText2 != null && !TextUtils.isEmpty(content)) {
                    subCampText2.setText(content);
                    subCampText2.setTag(bean);
                    subCampText2.setTextColor(Util.getResColor(R.color.text_dark));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Dispatches by view id to the category pickers, the confirm dialog, the agreement page
        // and the area picker. Any other id does nothing.
        if (viewId == R.id.ll_main_camp) {
            // 一级品类
            showCampPicker(SettledReqCode.REQ_MAIN_CAMP);
        } else if (viewId == R.id.ll_sub_camp_1) {
            // 二级品类 1
            showCampPicker(SettledReqCode.REQ_SUB_CAMP_1);
        } else if (viewId == R.id.ll_sub_camp_2) {
            // 二级品类 2
            showCampPicker(SettledReqCode.REQ_SUB_CAMP_2);
        } else if (viewId == R.id.btn_submit) {
            // 底部提交按钮被点击
            showConfirmDialog();
        } else if (viewId == R.id.tv_license_link) {
            // 入驻协议页面
            new WebViewBuilder()
                    .setContext(context)
                    .setUrl(MeshowServerConfig.KK_SELLER_SETTLED_LICENSE.getUrl())
                    .setTitle(Util.getResString(R.string.settled_license_title))
                    .open();
        } else if (viewId == R.id.ll_area) {
            // 地址选择
            showAreaPicker();
        }
    }

    /**
     * Returns {i, j} such that campList1[i] and its child list position j hold the slot's current
     * category; showCampPicker uses it for preselection. Example: if sub slot 1 holds the second
     * child of the third listed first-level category, the result is {2, 1}. Returns null when the
     * lists are empty, any slot text view is missing, the slot is empty, or the id is not found.
     */
    public int[] findCampIndexes(SettledReqCode reqCode) {
        if (campList1 == null || campList1.size() == 0 ||
                campList2 == null || campList2.size() == 0 ||
                mainCampText == null || subCampText1 == null || subCampText2 == null) {
            return null;
        }
        int[] indexes = null;
        SettledCampItemBean bean;
        switch (reqCode) {
            case REQ_SUB_CAMP_1:
                bean = subCampText1.getTag() != null ? (SettledCampItemBean) subCampText1.getTag() : null;
                break;
            case REQ_SUB_CAMP_2:
                bean = subCampText2.getTag() != null ? (SettledCampItemBean) subCampText2.getTag() : null;
                break;
            case REQ_MAIN_CAMP:
                bean = mainCampText.getTag() != null ? (SettledCampItemBean) mainCampText.getTag() : null;
                break;
            default:
                bean = null;
        }
        if (bean == null) {
            return null;
        }
        for (int i = 0; i < campList1.size(); i++) {
            SettledCampItemBean objBean = campList1.get(i);
            if (objBean.getSecondItemCatList() != null) {
                for (int j = 0; j < objBean.getSecondItemCatList().size(); j++) {
                    if (objBean.getSecondItemCatList().get(j).getCatId() == bean.getCatId()) {
                        indexes = new int[2];
                        indexes[0] = i;
                        indexes[1] = j;
                        break;
                    }
                }
            }
        }
        return indexes;
    }

    public void dismissConfirmDialog() {
        // Dismisses only a showing dialog. The dialog object is kept for reuse by
        // showConfirmDialog.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Submit is enabled only when the agreement box is checked at this moment and pass is true. If
     * either view is missing, the button is left as it is.
     */
    public void setCommitValid(boolean pass) {
        Log.logDoTaskMsgIn(logTag, "onCommitValid  isValid = " + pass);
        if (submitButton != null && agreeCheckBox != null) {
            boolean isAgree = agreeCheckBox.isChecked();
            // 只有勾选且校验通过才能点击
            submitButton.setEnabled(isAgree && pass);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.logDoTaskMsgIn(logTag, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // Cancelled or failed picks are ignored. The host activity must forward its results here,
        // because this class starts the camera and gallery through that activity.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        handlePickedImage(requestCode, data);
    }

    /**
     * 图片选择按钮点击事件回调
     */
    @Override
    public void onImageClick(int viewId) {
        // The slot menu opens only after storage permission is granted; a denial shows a toast and
        // nothing else. The cast requires context to be an Activity.
        FileUtils.runWithStoragePermission((Activity) context,
                () -> onAddImageViewClick(viewId),
                () -> Util.showToastById(R.string.storage_permission_denied)
        );
    }
}
