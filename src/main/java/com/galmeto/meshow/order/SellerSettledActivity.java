/*
 * Seller onboarding screen built on an MVP base. The activity owns three view helpers (progress,
 * application form and review result), forwards their events to the presenter, and takes data back
 * through the SettledView methods. On create it requests the current apply status and the item
 * category list. Form edits update presenter state, a confirmed dialog commits the form, and a
 * successful commit fetches the status again. From the result view the user returns to a re-apply
 * form or goes live through the ApplyLiveHelper singleton, whose status check follows onResume and
 * onPause and which is destroyed with the activity.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.SettledCampListBean;
import com.galmeto.meshow.struct.UserLatestUnPassApplyBean;

/**
 * 卖家入驻首页
 */
@Mvp
public class SellerSettledActivity extends BaseMvpActivity<SettledView, SettledPresenter> implements SettledView {
    private static final String TAG = SellerSettledActivity.class.getSimpleName();

    private SettledProgressView progressView;
    private SettledFormView formView;
    private SettledResultView resultView;

    private ApplyLiveHelper applyLiveHelper;

    /**
     * 申请表单事件回调
     */
    private SettledFormView.SettledFormListener formListener = new SettledFormView.SettledFormListener() {
        // Each callback does nothing while presenter is null. Otherwise it passes the value
        // straight to the matching presenter method.
        @Override
        public void onTypeSelected(int applyType) {
            if (presenter != null) {
                presenter.setApplyType(applyType);
            }
        }

        @Override
        public void onPhoneChanged(String phone) {
            if (presenter != null) {
                presenter.setPhoneNumber(phone);
            }
        }

        @Override
        public void onCampChanged(int camp, int campPosition) {
            if (presenter != null) {
                presenter.setCampSelect(camp, campPosition);
            }
        }

        @Override
        public void onDialogConfirmed() {
            if (presenter != null) {
                presenter.commitForm();
            }
        }

        @Override
        public void onAreaChanged(String city, String ds) {
            if (presenter != null) {
                presenter.setAreaSelect(city, ds);
            }
        }

        @Override
        public void onImageRequested(int position) {
            if (presenter != null) {
                presenter.resetImage(position);
            }
        }

        @Override
        public void onImageUploaded(int position, String url) {
            if (presenter != null) {
                presenter.setImageUrl(position, url);
            }
        }

        @Override
        public void onAgreeChanged(boolean isAgree) {
            if (presenter != null) {
                presenter.checkValid();
            }
        }

        @Override
        public void onApplyNameChanged(String name) {
            if (presenter != null) {
                presenter.setName(name);
            }
        }
    };

    /**
     * 审核结果回调
     */
    private SettledResultView.SettledResultListener resultListener = new SettledResultView.SettledResultListener() {
        // Going back to the form resets progress to step 1 and reloads the earlier submission so
        // it can be edited and sent again.
        @Override
        public void onClose() {//回到表单
            if (formView != null) {
                formView.showReApplyView();
            }
            if (progressView != null) {
                progressView.setStep(1);
            }
            if (presenter != null) {
                presenter.loadApplyedInfo();
            }
        }

        @Override
        public void onAction() {//前往直播
            openLiveRoom();
        }
    };

    private void openLiveRoom() {
        if (applyLiveHelper != null) {
            // Both listener callbacks are empty and all three flags are false, so nothing on this
            // screen reacts when going live starts.
            applyLiveHelper.goLive(this, new ApplyLiveHelper.GotoLiveListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onReady() {
                }
            }, false, false, false);
        }
    }

    private void loadData() {
        if (presenter != null) {
            // Status and categories are requested together. Results arrive through the SettledView
            // methods below.
            presenter.getApplyStatus();
            presenter.loadItemCatList();
        }
    }

    private void initViews() {
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText(this.getString(R.string.seller_settled_title));
        progressView = new SettledProgressView(findViewById(R.id.settled_progress));
        // The view helpers are built here from their layout containers, before loadData runs, so
        // the presenter's results have somewhere to go.
        formView = new SettledFormView(this, findViewById(R.id.settled_form), formListener);
        resultView = new SettledResultView(findViewById(R.id.settled_result), resultListener);
        // Shared singleton. onDestroy destroys this instance.
        applyLiveHelper = ApplyLiveHelper.getInstance();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_settled);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (formView != null) {
            // Detaches the form and result listeners before the helper singleton is destroyed.
            formView.detachListener();
        }
        if (resultView != null) {
            resultView.clearListener();
        }
        if (applyLiveHelper != null) {
            ApplyLiveHelper.destroyInstance();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (formView != null) {
            // Dismisses the form's confirm dialog when the window detaches.
            formView.dismissConfirmDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (applyLiveHelper != null) {
            // The helper's status check runs only while the screen is in the foreground: it is
            // refreshed on resume and stopped here on pause.
            applyLiveHelper.stopStatusCheck();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (applyLiveHelper != null) {
            applyLiveHelper.refreshApplyStatus(this);
        }
    }

    @Override
    public void showApplyError(long turnoverProtecTime) {
    }

    @Override
    public void showUnPassApply(UserLatestUnPassApplyBean info) {
        if (formView != null) {
            formView.fillReApplyInfo(info);
        }
    }

    @Override
    public void setCampList(SettledCampListBean campList) {
        if (formView != null) {
            formView.setCampList(campList);
        }
    }

    @Override
    public void setSubmitEnabled(boolean isFormInfoValid) {
        if (formView != null) {
            formView.setCommitValid(isFormInfoValid);
        }
    }

    @Override
    public void onCommitSuccess() {
        if (presenter != null) {
            // After a successful commit the status is fetched again, so the screen can move on
            // from the form.
            presenter.getApplyStatus();
        }
    }

    @Override
    public void onCommitFailed() {

    }

    /**
     * 判断点击的是否为edittext以外的区域
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Only a focused EditText counts, and null or any other view returns false. Example: a
        // field at left 40, top 200, 300 wide and 80 high is inside for 40 < x < 340 and 200 < y <
        // 280, and a touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN. The event still goes to super, so hiding the keyboard does
        // not consume the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                Util.hideSoftKeyboard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (formView != null) {
            // Results go on to the form view after the base class has handled them.
            formView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
