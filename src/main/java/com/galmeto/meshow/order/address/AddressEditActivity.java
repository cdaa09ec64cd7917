/*
 * Screen for creating a new consignee address or editing an existing one, chosen by whether the
 * launching intent carries an "address" extra. In edit mode onCreate builds the views from the
 * passed bean, then loadAddress fetches a fresh copy by id and fillFields pushes it into the form;
 * in add mode the form starts empty. Every text change funnels into updateSaveButton, which
 * enables saving only when all four fields are filled and the phone holds its formatted 13
 * characters. Save and delete submit requests through HttpTaskManager, and on success return the
 * bean in a RESULT_OK intent and finish; on failure the progress dialog closes and the screen
 * stays open.
 */
package com.galmeto.meshow.order.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserAddressInfoNewReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserAddressInfoAddReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserAddressInfoDeleteReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserAddressInfoEditReq;
import com.galmeto.kkcommon.struct.AddressInfoBean;
import com.galmeto.kkcommon.struct.AreaInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加或修改地址
 */
public class AddressEditActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Background view: clicking it hides the keyboard, and it is also the anchor the area popup is
     * shown against.
     */
    private View mPopAnchor;
    /**
     * Save button in the title bar; its enabled state is recomputed by updateSaveButton after
     * every relevant change.
     */
    private TextView mActionBarRightTV;

    private EditText mNameET;
    private EditText mPhoneET;
    private EditText mDetailET;

    private SwitchButton mDefaultSwitch;
    /**
     * Hidden in edit mode when the loaded address is already the default one.
     */
    private View mDefaultSwitchOff;

    private TextView mAreaTV;
    /**
     * Created on the first click of the area row and reused for later clicks.
     */
    private AddressAreaSelectPop mSelectPop;

    /**
     * Selected areas in level order; indexes 0, 1 and 2 are read as province, city and district by
     * saveAddress and by the popup dismiss listener.
     */
    private List<AreaInfo> mSelectedAreas = new ArrayList<>();

    /**
     * 编辑时界面显示的地址
     */
    private AddressInfoBean mAddressInfo;

    private CustomProgressDialog mProgress;

    /**
     * Set only by the title-bar back click so onBackPressed can log that route apart from the
     * system back key; onBackPressed clears it again.
     */
    private boolean mBackVisible;

    /**
     * Built on first use and reused, so repeated back presses never stack dialogs.
     */
    private Dialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.〇88O8008〇);

        // Null means add mode; its presence selects edit mode for the rest of the activity,
        // including event prefixes and which request saveAddress sends.
        mAddressInfo = (AddressInfoBean) getIntent().getSerializableExtra("address");

        // Views must exist before loadAddress, because its callback writes into the edit texts.
        initViews();

        if (mAddressInfo != null) {
            loadAddress();
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard while the window still exists, before the base class tears the
        // activity down.
        Util.hideSoftKeyboard(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        MeshowUtilActionEvent.insertNormalPage(this, getActionPrefix(), "99");
        super.onResume();
    }

    /**
     * Returns one of two fixed prefixes, the first for add mode and the second for edit mode;
     * every event logged in this class uses it.
     */
    private String getActionPrefix() {
        return mAddressInfo == null ? "681" : "682";
    }

    private void initViews() {
        initTitleBar(mAddressInfo == null ? R.string.address_edit_title_add : R.string.address_edit_title_edit);
        findViewById(R.id.〇o〇080o).setOnClickListener(this);

        //保存按钮
        mActionBarRightTV = (TextView) findViewById(R.id.O08〇oo0);
        mActionBarRightTV.setTextColor(getResources().getColorStateList(R.color.〇008));
        mActionBarRightTV.setText(R.string.O〇〇o〇0O0);
        mActionBarRightTV.setOnClickListener(this);

        //点击背景使编辑框失去焦点
        mPopAnchor = findViewById(R.id.oo〇o〇o);
        mPopAnchor.setOnClickListener(this);

        findViewById(R.id.roomResId096).setOnClickListener(this);
        mAreaTV = findViewById(R.id.O0088800);

        EditInputLayout inputViewName = findViewById(R.id.roomResId351);
        mNameET = inputViewName.getEditext();
        mNameET.setTextSize(15f);
        mNameET.setSingleLine();
        inputViewName.setMaxLength(10); //设置最大长度
        mNameET.setHint(R.string.〇oo〇O0);
        mNameET.addTextChangedListener(this);
        mNameET.setOnFocusChangeListener(mFocusChangeListener);

        EditInputLayout inputViewDetail = findViewById(R.id.O0〇0〇o〇oo);
        mDetailET = inputViewDetail.getEditext();
        // The detail field is a taller multi-line box with text aligned to the top left and extra
        // right padding.
        mDetailET.setPadding(Util.dpToPx2(15f), Util.dpToPx2(12.5f), Util.dpToPx2(30f), Util.dpToPx2(12.5f));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDetailET.getLayoutParams();
        lp.height = Util.dpToPx2(83f);
        mDetailET.setGravity(Gravity.TOP | Gravity.LEFT);
        mDetailET.setLayoutParams(lp);
        mDetailET.setTextSize(15f);
        mDetailET.setMinLines(3);
        inputViewDetail.setMaxLength(140); //设置最大长度
        mDetailET.setHint(R.string.address_edit_detail_hint);
        mDetailET.addTextChangedListener(this);
        mDetailET.setOnFocusChangeListener(mFocusChangeListener);

        mDefaultSwitch = findViewById(R.id.O0o8O〇O〇);
        mDefaultSwitchOff = findViewById(R.id.O〇〇O);

        // A new address starts checked as default only when the caller passed an address_count of
        // zero or less, or none at all since the fallback is 0.
        if (mAddressInfo == null) {
            //无编辑地址。
            mDefaultSwitch.setChecked(getIntent().getIntExtra("address_count", 0) <= 0);
        } else {
            if (mAddressInfo.getDefaultAddress() == 1) {
                mDefaultSwitchOff.setVisibility(View.GONE);
            } else {
                mDefaultSwitch.setChecked(false);
            }

            // The delete button exists in the layout but is only shown and wired in edit mode.
            View deleteButton = findViewById(R.id.roomResId037);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        }
        // Attached after the initial checked state is set, so that setup logs no event; later user
        // toggles log one code for on and another for off.
        mDefaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    MeshowUtilActionEvent.insertNormalPage(AddressEditActivity.this, getActionPrefix(), mAddressInfo == null ? "68108" : "68208");
                } else {
                    MeshowUtilActionEvent.insertNormalPage(AddressEditActivity.this, getActionPrefix(), mAddressInfo == null ? "68109" : "68209");
                }
            }
        });

        EditInputLayout EditInputLayout = findViewById(R.id.O0oOo);
        mPhoneET = EditInputLayout.getEditext();
        mPhoneET.setTextSize(15f);
        mPhoneET.setSingleLine();
        EditInputLayout.setMaxLength(13); //设置最大长度
        mPhoneET.setHint(R.string.O0oOo8oo0);
        // Thirteen characters is exactly an 11-digit number in 3-4-4 groups with two spaces.
        mPhoneET.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Empty text returns at once, so clearing the field never triggers a rewrite.
                if (TextUtils.isEmpty(arg0.toString())) return;

                // 按 3-4-4 格式插入空格
                StringBuilder edited = new StringBuilder();
                // Spaces typed by the user are dropped, except that the characters at index 3 and
                // 8 are always kept; a space is then inserted before the 4th and 9th appended
                // character. Example: "13812345678" becomes "138 1", then "138 1234 5", and ends
                // as "138 1234 5678".
                for (int i = 0; i < arg0.length(); i++) {
                    if (i == 3 || i == 8 || arg0.charAt(i) != ' ') {
                        edited.append(arg0.charAt(i));
                        // When the rebuilt text reaches length 4 or 9 and its last char is a
                        // digit, a space goes in before that digit, pushing it to length 5 or 10.
                        if (edited.length() == 4 || edited.length() == 9) {
                            if (edited.charAt(edited.length() - 1) != ' ') {
                                edited.insert(edited.length() - 1, ' ');
                            }
                        }
                    }
                }
                // Only rewrites when the result differs; setText re-enters this watcher, and on
                // that second pass the formatted text comes back unchanged, which stops the
                // recursion.
                if (!edited.toString().equals(arg0.toString())) {
                    // Cursor sits after the edit start by default. Typing the 4th digit into "138"
                    // gives start 3, before 0, and a space at index 3 in "138 1", so the cursor
                    // moves to 5, after the new digit.
                    int position = arg1 + 1;
                    if (arg1 < edited.length() && edited.charAt(arg1) == ' ') {
                        if (arg2 == 0) {
                            position++;
                        } else {
                            position--;
                        }
                    } else {
                        // When one character was replaced and no space sits at the edit start, the
                        // cursor moves back one.
                        if (arg2 == 1) {
                            position--;
                        }
                    }
                    mPhoneET.setText(edited.toString());
                    // Clamped so a cursor computed past the end of the shorter rewritten text
                    // stays valid.
                    mPhoneET.setSelection(Math.min(position, edited.length()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every phone change, including the rewrite above, so the 13-character
                // check sees the formatted text.
                updateSaveButton();
            }
        });
        mPhoneET.setOnFocusChangeListener(mFocusChangeListener);

        // In add mode all fields are empty here, so the save button starts disabled.
        updateSaveButton();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.oo〇o〇o) {
            Util.hideSoftKeyboard(this);
        } else if (id == R.id.〇o〇080o) {
            // Flag is set before calling onBackPressed so that method logs this as the title-bar
            // route.
            mBackVisible = true;
            onBackPressed();
        } else if (id == R.id.O08〇oo0) {
            MeshowUtilActionEvent.insertNormalPage(this, getActionPrefix(), mAddressInfo == null ? "68103" : "68203");
            // saveAddress validates the phone first and sends nothing if it fails.
            saveAddress();
        } else if (id == R.id.roomResId037) {
            MeshowUtilActionEvent.insertNormalPage(this, getActionPrefix(), "68210");
            showDeleteConfirm(mAddressInfo);
        } else if (id == R.id.roomResId096) {
            Util.hideSoftKeyboard(this);
            MeshowUtilActionEvent.insertNormalPage(this, getActionPrefix(), mAddressInfo == null ? "68106" : "68206");
            // The popup is handed mSelectedAreas; the dismiss listener reads it back and refreshes
            // the text only when at least three levels are present.
            if (mSelectPop == null) {
                mSelectPop = new AddressAreaSelectPop(this, 3);
                mSelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (mSelectedAreas.size() > 2) {
                            setAreaText(mSelectedAreas.get(0).areaName, mSelectedAreas.get(1).areaName, mSelectedAreas.get(2).areaName);
                            updateSaveButton();
                        }
                    }
                });
            }
            mSelectPop.show(mPopAnchor, mSelectedAreas);
        }
    }

    private void showExitConfirm() {
        if (exitDialog == null) {
            exitDialog = new KKDialog.Builder(AddressEditActivity.this)
                    .setMessage(R.string.address_edit_leave_confirm)
                    .setPositiveButton(R.string.oo888o, dialog -> onExitConfirmed(dialog))
                    .setNeutralButton(dialog -> logDialogCancel(dialog))
                    .create2();
        }
        // Guards against calling show on a dialog that is already visible.
        if (exitDialog.isShowing()) return;

        exitDialog.show();
    }

    /**
     * Confirming logs the event and finishes without a result, discarding the unsaved input.
     */
    private void onExitConfirmed(KKDialog dialog) {
        MeshowUtilActionEvent.insertNormalPage(AddressEditActivity.this, getActionPrefix(), mAddressInfo == null ? "68111" : "68214");
        finish();
    }

    private void logDialogCancel(KKDialog dialog) {
        MeshowUtilActionEvent.insertNormalPage(AddressEditActivity.this, getActionPrefix(), mAddressInfo == null ? "68110" : "68213");
    }

    /**
     * Unlike the exit dialog, a new delete dialog is built each time.
     */
    private void showDeleteConfirm(final AddressInfoBean info) {
        new KKDialog.Builder(this).setMessage(R.string.address_edit_delete_confirm)
                .setPositiveButton(R.string.O0〇〇8OO, dialog -> onDeleteConfirmed(info, dialog))
                .setNeutralButton(dialog -> logDeleteCancel(dialog))
                .create2().show();
    }

    private void onDeleteConfirmed(AddressInfoBean info, KKDialog dialog) {
        MeshowUtilActionEvent.insertNormalPage(AddressEditActivity.this, getActionPrefix(), "68212");
        deleteAddress(info);
    }

    private void logDeleteCancel(KKDialog dialog) {
        MeshowUtilActionEvent.insertNormalPage(AddressEditActivity.this, getActionPrefix(), "68211");
    }

    /**
     * On success the deleted bean goes back with is_delete set to true, so the caller can remove
     * it from its list.
     */
    private void deleteAddress(final AddressInfoBean info) {
        showProgress();
        HttpTaskManager.getInstance().submit(new UserAddressInfoDeleteReq(this, info, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                // Progress is dismissed before the success check, so a failed response leaves the
                // screen usable.
                dismissProgress();
                if (parser.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("address", info);
                    intent.putExtra("is_delete", true);
                    setResult(Activity.RESULT_OK, intent);

                    Util.hideSoftKeyboard(AddressEditActivity.this);
                    finish();
                }
            }
        }));
    }

    /**
     * Builds a fresh bean from the form rather than changing mAddressInfo, so the shown address is
     * untouched until the server accepts the change.
     */
    private void saveAddress() {
        if (!checkInput()) return;

        showProgress();
        final AddressInfoBean addressInfoBean = new AddressInfoBean();
        addressInfoBean.setConsigneeName(mNameET.getText().toString());
        // Spaces added by the formatter are stripped: "138 1234 5678" is sent as "13812345678".
        addressInfoBean.setConsigneeMobile(mPhoneET.getText().toString().replaceAll(" +", ""));
        addressInfoBean.setDetailAddress(mDetailET.getText().toString());
        // A missing area level is sent as null instead of failing on the list index.
        addressInfoBean.setProvince(mSelectedAreas.size() > 0 ? mSelectedAreas.get(0).areaName : null);
        addressInfoBean.setCity(mSelectedAreas.size() > 1 ? mSelectedAreas.get(1).areaName : null);
        addressInfoBean.setDistrict(mSelectedAreas.size() > 2 ? mSelectedAreas.get(2).areaName : null);
        addressInfoBean.setDefaultAddress(mDefaultSwitch.isChecked() ? 1 : 0);
        // Edit mode reuses the existing id so the server updates that record; the result intent
        // carries neither is_add nor is_delete.
        if (mAddressInfo != null) {
            addressInfoBean.setAddressId(mAddressInfo.getAddressId());
            HttpTaskManager.getInstance().submit(new UserAddressInfoEditReq(this, addressInfoBean, new IHttpCallback<RcParser>() {
                @Override
                public void onResult(RcParser parser) throws Exception {
                    dismissProgress();
                    if (parser.isSuccess()) {
                        Intent intent = new Intent();
                        intent.putExtra("address", addressInfoBean);
                        setResult(Activity.RESULT_OK, intent);

                        Util.hideSoftKeyboard(AddressEditActivity.this);
                        finish();
                    }
                }
            }));
        } else {
            // Add mode takes the new id from the response value and stores it on the bean before
            // returning it with is_add set.
            HttpTaskManager.getInstance().submit(new UserAddressInfoAddReq(this, addressInfoBean, new IHttpCallback<SingleValueParser<Integer>>() {
                @Override
                public void onResult(SingleValueParser<Integer> parser) throws Exception {
                    dismissProgress();
                    if (parser.isSuccess()) {
                        addressInfoBean.setAddressId(parser.getValue());
                        Intent intent = new Intent();
                        intent.putExtra("address", addressInfoBean);
                        intent.putExtra("is_add", true);
                        setResult(Activity.RESULT_OK, intent);

                        Util.hideSoftKeyboard(AddressEditActivity.this);
                        finish();
                    }
                }
            }));
        }
    }

    /**
     * Checks only the phone number, with spaces removed; the other fields are covered by the save
     * button's enabled state.
     */
    private boolean checkInput() {
        String phone = mPhoneET.getText().toString().replaceAll(" +", "");
        if (!Util.isValidPhoneNumber(phone)) {
            Util.showToastOnUiThread(getApplicationContext().getString(R.string.〇0O〇O8〇O8));
            return false;
        }
        return true;
    }

    private void loadAddress() {
        if (mAddressInfo == null) return;

        showProgress();
        // Fetches the address again by id instead of trusting the bean passed in the intent.
        HttpTaskManager.getInstance().submit(new GetUserAddressInfoNewReq(this, mAddressInfo.getAddressId(), new IHttpCallback<ObjectValueParser<AddressInfoBean>>() {
            @Override
            public void onResult(ObjectValueParser<AddressInfoBean> parser) throws Exception {
                dismissProgress();
                if (parser.isSuccess()) {
                    // The fetched bean replaces the one from the intent, so later saves and
                    // deletes use the server copy.
                    mAddressInfo = parser.getValue();
                    fillFields();
                }
            }
        }));
    }

    /**
     * Fields whose stored value is empty keep their current text instead of being cleared.
     */
    private void fillFields() {
        if (mAddressInfo == null) return;

        if (!TextUtils.isEmpty(mAddressInfo.getConsigneeName())) {
            mNameET.setText(mAddressInfo.getConsigneeName());
        }

        if (!TextUtils.isEmpty(mAddressInfo.getConsigneeMobile())) {
            // Setting the phone text goes through the formatting watcher, so a stored 11-digit
            // number is shown with spaces.
            mPhoneET.setText(mAddressInfo.getConsigneeMobile());
        }

        if (!TextUtils.isEmpty(mAddressInfo.getDetailAddress())) {
            mDetailET.setText(mAddressInfo.getDetailAddress());
        }

        if (mAddressInfo.getDefaultAddress() == 1) {
            mDefaultSwitchOff.setVisibility(View.GONE);
        } else {
            mDefaultSwitch.setChecked(false);
        }

        String province = mAddressInfo.getProvince();
        String city = mAddressInfo.getCity();
        String district = mAddressInfo.getDistrict();
        // Nesting keeps list positions aligned with levels: a city is only added after a province,
        // and a district only after both.
        if (!TextUtils.isEmpty(province)) {
            // Entries are built from names only; saveAddress and the dismiss listener read nothing
            // but areaName.
            mSelectedAreas.add(new AreaInfo("", province));
            if (!TextUtils.isEmpty(city)) {
                mSelectedAreas.add(new AreaInfo("", city));
                if (!TextUtils.isEmpty(district)) {
                    mSelectedAreas.add(new AreaInfo("", district));
                }
            }
        }
        // Uses the raw strings, so a district is still displayed even when it was skipped from the
        // list above.
        setAreaText(province, city, district);

        updateSaveButton();
    }

    /**
     * Save is enabled only when the phone is exactly 13 characters and name, detail and area text
     * are all non-empty.
     */
    private void updateSaveButton() {
        mActionBarRightTV.setEnabled(mPhoneET.getText().length() == 13
                && mNameET.getText().length() > 0
                && mDetailET.getText().length() > 0
                && mAreaTV.getText().length() > 0);
    }

    /**
     * Shared watcher for the name and detail fields; it only re-evaluates the save button.
     */
    @Override
    public void afterTextChanged(Editable arg0) {
        updateSaveButton();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Dialog is created once and reused; back can cancel it, but outside touches cannot.
     */
    private void showProgress() {
        if (mProgress == null) {
            mProgress = new CustomProgressDialog(this);
            mProgress.setCanceledOnTouchOutside(false);
            mProgress.setCancelable(true);
            mProgress.setMessage(getString(R.string.O〇8OO8O0o));
        }
        mProgress.show();
    }

    /**
     * Safe to call before any showProgress because of the null check.
     */
    private void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Logs one code for the title-bar back and another for the system back key, then decides
     * whether to confirm.
     */
    @Override
    public void onBackPressed() {
        if (mBackVisible) {
            MeshowUtilActionEvent.insertNormalPage(this, getActionPrefix(), "98");
            mBackVisible = false;
        } else {
            MeshowUtilActionEvent.insertNormalPage(this, getActionPrefix(), "97");
        }

        // Only add mode with some input asks before leaving; edit mode and an empty new form exit
        // at once.
        if (mAddressInfo == null && (mNameET.getText().length() > 0
                || mPhoneET.getText().length() > 0
                || mAreaTV.getText().length() > 0
                || mDetailET.getText().length() > 0)) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Concatenates the parts with no separator and treats null as empty: "A", "B", null gives
     * "AB".
     */
    private void setAreaText(String str1, String str2, String str3) {
        mAreaTV.setText((str1 == null ? "" : str1)
                + (str2 == null ? "" : str2)
                + (str3 == null ? "" : str3));
    }

    /**
     * The first time the name field gains focus no event is logged; later focus gains are.
     */
    private boolean skipFirstFocus = true;

    /**
     * Logs which field gained focus, with separate codes for add and edit mode; losing focus is
     * ignored.
     */
    private View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) return;

            if (v == mNameET) {
                if (skipFirstFocus) {
                    skipFirstFocus = false;
                    return;
                }
                MeshowUtilActionEvent.insertNormalPage(AddressEditActivity.this, getActionPrefix(), mAddressInfo == null ? "68104" : "68204");
            } else if (v == mPhoneET) {
                MeshowUtilActionEvent.insertNormalPage(AddressEditActivity.this, getActionPrefix(), mAddressInfo == null ? "68105" : "68205");
            } else if (v == mDetailET) {
                MeshowUtilActionEvent.insertNormalPage(AddressEditActivity.this, getActionPrefix(), mAddressInfo == null ? "68107" : "68207");
            }
        }
    };
}
