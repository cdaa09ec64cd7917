/*
 * Shows the status of a live application and offers the one action that fits it. The "applystate"
 * extra selects texts, icon and button label in bindStateView. States -1, 6 and 13 are failures:
 * the button sends CancelApplyReq and then opens PreApplyLiveActivity, and leaving the page also
 * sends a cancel. States 0, 5 and 7 are in progress: the button asks for confirmation before
 * cancelling. A cancel with result code 0 resets ApplyLiveHelper's applyState to -100 and leaves
 * through onBackPressed. Each button choice and successful cancel logs page events.
 */
package com.galmeto.meshow.push.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.apply.http.CancelApplyReq;

/**
 * 申请状态界面
 */
public class ApplyStateActivity extends BaseActivity{

    /**
     * Handled values are -1, 0, 5, 6, 7 and 13; any other leaves the title and button text empty
     * and the icon id 0.
     */
    private int applyState;
    private int verifyType;

    /**
     * 11222 is the default when the extra is absent; event logging and state 0 compare against it.
     */
    int familyId = 11222;
    String familyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_state_activity);
        applyState = getIntent().getIntExtra("applystate", 0);
        familyId = getIntent().getIntExtra("familyId", 11222);
        familyName = getIntent().getStringExtra("familyName");
        verifyType = getIntent().getIntExtra("verifyType", 0);
        bindStateView();
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller before finishing.
        setResult(RESULT_OK);
        // Only states -1, 6 and 13 send a cancel here. The re-entry from onCancelApplyResult comes
        // from states 0, 5 and 7, so it sends no second request.
        cancelApplyIfNeeded();
        finish();
        super.onBackPressed();
    }

    private void onCancelApplyResult(RcParser parser) throws Exception {
        // Only result code 0 continues; any other code leaves the page open with no message.
        if (parser.getResultCode() == 0L) {
            // 埋点
            switch (applyState) {
                case 0:
                case 5:
                case 7:
                    MeshowUtilActionEvent.insertNormalPage(ApplyStateActivity.this, "205", "20501");
                    // The extra event is logged only when a familyId other than the default 11222
                    // was passed in.
                    if (familyId != 11222) {
                        MeshowUtilActionEvent.insertNormalPage(ApplyStateActivity.this, "623", "62301");
                    }
                    break;
                case -1:
                case 6:
                case 13:
                    MeshowUtilActionEvent.insertNormalPage(ApplyStateActivity.this, "210", "21001");
                    break;
            }
            // Resets the shared ApplyLiveHelper singleton's state before leaving the page.
            ApplyLiveHelper.getInstance().applyState = -100;
            onBackPressed();
        }
    }

    /**
     * Logs the confirm event for the state group, then sends the cancel; its result arrives in
     * onCancelApplyResult.
     */
    private void onConfirmCancelClicked(KKDialog dialog) {
        switch (applyState) {
            case 0:
            case 5:
            case 7:
                MeshowUtilActionEvent.insertNormalPage(this, "206", "20602");
                break;
            case -1:
            case 6:
            case 13:
                MeshowUtilActionEvent.insertNormalPage(this, "209", "20902");
                if (familyId != 11222) {
                    MeshowUtilActionEvent.insertNormalPage(this, "624", "62402");
                }
                break;
        }
        HttpTaskManager.getInstance().submit(new CancelApplyReq(ApplyStateActivity.this, parser -> onCancelApplyResult(parser)));
    }

    private void onCloseClicked(View v) {
        onBackPressed();
    }

    /**
     * The parser is not checked: the pre-apply screen opens after any result and this page
     * finishes.
     */
    private void onReapplyResult(RcParser parser) throws Exception {
        startActivity(new Intent(this, PreApplyLiveActivity.class));
        finish();
    }

    private void onActionButtonClicked(View v) {
        if (applyState == -1 ||
                applyState == 6||
                applyState == 13) {
            // Failed states cancel the old application first so that a new one can start from
            // PreApplyLiveActivity.
            HttpTaskManager.getInstance().submit(new CancelApplyReq(ApplyStateActivity.this, parser -> onReapplyResult(parser)));
        } else if (applyState == 0
                || applyState == 5
                || applyState == 7) {
            showCancelConfirmDialog(R.string.apply_cancel_confirm_message);
        }
    }

    /**
     * The positive button runs the cancel; the neutral button only logs the decline event.
     */
    private void showCancelConfirmDialog(int msgRes) {
        new KKDialog.Builder(this)
                .setTitle(msgRes)
                .setPositiveButton(R.string.apply_cancel_confirm_yes, dialog -> onConfirmCancelClicked(dialog))
                .setNeutralButton(R.string.apply_cancel_confirm_no,
                        dialog -> logDialogDismiss(dialog))
                .setHideNeutralButton().create2().show();
    }

    private void logDialogDismiss(KKDialog dialog) {
        switch (applyState) {
            case 0:
            case 5:
            case 7:
                MeshowUtilActionEvent.insertNormalPage(this, "206", "20601");
                break;
            case -1:
            case 6:
            case 13:
                MeshowUtilActionEvent.insertNormalPage(this, "209", "20901");
                break;
        }
    }

    /**
     * 状态为 -1、6、13 时离开页面，取消申请
     */
    private void cancelApplyIfNeeded() {
        // The request is sent after finish has been triggered, so only a failure toast is shown;
        // showToastOnUiThread lets the callback post it from any thread.
        if (applyState == -1 || applyState == 6 || applyState == 13) {
            HttpTaskManager.getInstance().submit(
                    new CancelApplyReq(ApplyStateActivity.this,
                            parser -> {
                                if (!parser.isSuccess()) {
                                    Util.showToastOnUiThread(ErrorCode.getErrorMessage(parser.getResultCode()));
                                }
                            }));
        }
    }

    private void bindStateView() {
        findViewById(R.id.title_bar_layout).setBackgroundColor(
                getResources().getColor(R.color.apply_state_title_bg));

        TextView titleView = findViewById(R.id.apply_state_title);
        ImageView iconView = findViewById(R.id.apply_state_icon);
        TextView reasonView = findViewById(R.id.apply_state_reason);
        TextView denyReasonView = findViewById(R.id.apply_state_deny_reason);

        // Shown in the deny-reason view when non-empty; state 0 with a non-default familyId clears
        // it.
        String denyReason = getIntent().getStringExtra("checkReason");

        // These defaults stay in place for states not listed in the switch.
        String ok = "";
        String titleText = "";
        int titleIconResId = 0;
        SpannableString reasonString = null;
        switch (applyState) {
            case 0:
                // Both branches use the same tip; they differ only in whether checkReason is
                // cleared.
                if (familyId == 11222) {
                    reasonString = new SpannableString(getString(R.string.apply_state_verifying_tip));
                } else {
                    reasonString = new SpannableString(getString(R.string.apply_state_verifying_tip));
                    denyReason = null;
                }
                ok = getString(R.string.apply_state_cancel);
                titleText = getString(R.string.apply_state_verifying);
                titleIconResId = ResourceUtil.getDrawableIdByName("verify_id_card_verifing");
                break;
            case 7:
                titleText = getString(R.string.apply_state_verifying);
                reasonString = new SpannableString(getString(R.string.apply_state_success_tip));
                // The view is hidden, though checkReason may still set its text below.
                denyReasonView.setVisibility(View.GONE);
                ok = getString(R.string.apply_state_cancel);
                titleIconResId = ResourceUtil.getDrawableIdByName("verify_id_card_success");
                break;
            case -1:
            case 6:
            case 13:
                titleText = getString(R.string.apply_state_fail);
                titleIconResId = ResourceUtil.getDrawableIdByName("verify_id_card_fail");
                reasonString = new SpannableString(getString(R.string.apply_state_fail_tip));
                ok = getString(R.string.apply_state_reapply);
                break;
            case 5:
                titleText = getString(R.string.apply_state_verifying);
                reasonString = new SpannableString(getString(R.string.apply_state_family_tip));
                ForegroundColorSpan lightBlueStyle = new ForegroundColorSpan(getResources().getColor(R.color.apply_state_family_name));
                SpannableString familyNameStyle = new SpannableString(getString(R.string.apply_state_family_name, familyName));
                // The coloured span starts at fixed character index 10 of the formatted string, so
                // the string resource must place the name there. For example, name "Ab" colours
                // indices 10 to 12.
                int start = 10;
                // Requires the familyName extra in state 5, since length() is called on it.
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at the span edges uncoloured.
                familyNameStyle.setSpan(lightBlueStyle, start, (start + familyName.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                denyReasonView.setText(familyNameStyle);
                titleIconResId = ResourceUtil.getDrawableIdByName("verify_id_card_success");
                ok = getString(R.string.apply_state_cancel);
                break;

        }
        titleView.setText(titleText);
        iconView.setImageResource(titleIconResId);
        // With no reason string the view keeps the text from the layout.
        if (reasonString != null && reasonString.length() > 0) {
            reasonView.setText(reasonString);
        }
        // Runs after the switch, so in state 5 a non-empty checkReason replaces the coloured
        // family name.
        if (!TextUtils.isEmpty(denyReason)) {
            denyReasonView.setText(denyReason);
        }
        Button actionButton = findViewById(R.id.apply_state_button);
        actionButton.setText(ok);
        actionButton.setOnClickListener(v -> onActionButtonClicked(v));

        findViewById(R.id.apply_state_close).setOnClickListener(v -> onCloseClicked(v));
    }


}
