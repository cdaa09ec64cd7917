/*
 * Shows a modal report-rules dialog whose confirm button is locked behind a countdown. The
 * constructor builds the dialog, which does not close on outside touches, then inflates the views
 * and creates the timer. It also registers a dismiss listener that cancels the timer and at once
 * submits a GetReportInfo request whose result fills the two limit texts. show() starts the timer
 * only when the dialog was not already showing, so each showing runs one countdown.
 */
package com.galmeto.meshow.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.http.parser.KKParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetReportInfo;
import com.galmeto.meshow.room.struct.ReportInfoBean;

import org.jetbrains.annotations.NotNull;

public class ReportRuleDialog {

    private Context context;

    private Dialog dialog;

    private View contentView;

    private Button confirmButton;

    private CountDownTimer countDownTimer;

    private TextView maxInvalidText;

    private TextView maxBadText;

    public ReportRuleDialog(@NotNull Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.ReportRuleDialogTheme);
        dialog.setCanceledOnTouchOutside(false);
        initViews();
        // Cancelling on dismiss stops later ticks from touching the button of a closed dialog.
        dialog.setOnDismissListener(d -> countDownTimer.cancel());
        loadReportInfo();
    }

    private void onConfirmClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.report_rule_dialog, null);
        dialog.setContentView(contentView);
        confirmButton = contentView.findViewById(R.id.report_rule_confirm);
        // The initial label shows 5, matching what the first tick computes.
        confirmButton.setText(ResourceUtil.getStringFormatted(R.string.report_rule_countdown, String.valueOf(5)));
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(v -> {
            onConfirmClick(v);

        });
        // the confirm button stays disabled until the countdown ends
        countDownTimer = new CountDownTimer(5100 + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.logDoTaskMsgIn("ReportRuleDialog", "time =" + millisUntilFinished);
                int time;
                // Values below zero are shown as 0.
                if ((time = (int) (millisUntilFinished / 1000 - 1)) < 0) {
                    time = 0;
                }
                if (confirmButton != null) {
                    confirmButton.setEnabled(false);
                    confirmButton.setText(ResourceUtil.getStringFormatted(R.string.report_rule_countdown, String.valueOf(time)));
                }
            }

            @Override
            public void onFinish() {
                if (confirmButton != null) {
                    confirmButton.setText(ResourceUtil.getStringFormatted(R.string.report_rule_countdown, String.valueOf(0)));
                    confirmButton.setEnabled(true);
                    // The countdown text is replaced by the confirm text once the button is
                    // enabled.
                    confirmButton.setText(ResourceUtil.getStringById(R.string.report_rule_confirm));
                }
            }
        };
        maxInvalidText = contentView.findViewById(R.id.max_invalid_report);
        maxBadText = contentView.findViewById(R.id.max_bad_report);
    }

    private void loadReportInfo() {
        HttpTaskManager.getInstance().submit(new GetReportInfo(context, (parser) -> {
            showReportInfo(parser);
        }));
    }

    /**
     * Both limits are read from the parser data cast to ReportInfoBean and formatted into their
     * string resources.
     */
    private void showReportInfo(KKParser parser) throws Exception{
        maxInvalidText.setText(ResourceUtil.getStringFormatted(R.string.report_rule_max_invalid, ((ReportInfoBean) parser.getData()).maxInvalidReport));
        maxBadText.setText(ResourceUtil.getStringFormatted(R.string.report_rule_max_bad, ((ReportInfoBean) parser.getData()).maxBadReport));
    }

    public void show() {
        Log.logDoTaskMsgIn("ReportRuleDialog", "show dialog");
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            countDownTimer.start();
        }
    }

}
