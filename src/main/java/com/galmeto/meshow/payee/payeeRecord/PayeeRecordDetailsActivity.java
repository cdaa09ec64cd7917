/*
 * Shows one withdrawal record in full, read from the intent extra that PayeeRecordActivity
 * attaches on a row tap. onCreate reads the bean, then showDetails sets the title and fills
 * amount, status, type, account, time and id. The status code is mapped to text here. This mapping
 * has a success case for status 2, which the list adapter does not have.
 */
package com.galmeto.meshow.payee.payeeRecord;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.GetWithdrawList;

public class PayeeRecordDetailsActivity extends BaseActivity {

    private GetWithdrawList.WithdrawListBean withdrawBean;
    /**
     * Stays null unless the status matches one of the three cases in showDetails.
     */
    private String statusText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_payee_record_details);
        // The extra key must match the one PayeeRecordActivity writes; a missing extra yields
        // null, which showDetails handles.
        withdrawBean = (GetWithdrawList.WithdrawListBean)getIntent().getSerializableExtra(GetWithdrawList.class.getSimpleName());
        showDetails();
    }

    private void showDetails() {
        initTitleBar(getString(R.string.kk_imactor_account_record));
        // The title is set before this check, so it appears even when no record was passed.
        if (withdrawBean == null){
            return;
        }
        // Statuses 1, 2 and 3 map to in-progress, success and failed text; any other value leaves
        // statusText null, so the status field shows empty. The id is passed through
        // String.valueOf so that setText receives text.
        switch (withdrawBean.withdrawStatus){
            case 1:
                statusText = getString(R.string.kk_payee_record_status_ing);
                break;
            case 2:
                statusText = getString(R.string.kk_payee_record_status_success);
                break;
            case 3:
                statusText = getString(R.string.kk_payee_record_status_failed);
                break;
        }
        ((TextView)findViewById(R.id.kk_payee_record_details_values)).
                setText(MeshowUtil.formatMoney(withdrawBean.withdrawAmount));
        ((TextView)findViewById(R.id.kk_payee_record_details_status)).
                setText(statusText);
        ((TextView)findViewById(R.id.kk_payee_record_details_type)).
                setText(withdrawBean.withdrawType);
        ((TextView)findViewById(R.id.kk_payee_record_details_account)).
                setText(withdrawBean.withdrawAccount);
        ((TextView)findViewById(R.id.kk_payee_record_details_time)).
                setText(MeshowUtil.formatDurationMs(withdrawBean.applyTime));
        ((TextView)findViewById(R.id.kk_payee_record_details_id)).
                setText(String.valueOf(withdrawBean.withdrawId));
    }
}
