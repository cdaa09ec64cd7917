/*
 * Shows a dialog listing level rewards. It closes itself ten seconds after being shown, or earlier
 * on a touch outside it. showAward fills the text, shows the dialog and schedules message 17 on a
 * main-looper handler, which dismisses the dialog if it is still showing. The dismiss listener set
 * in initView removes any message 17 that is still pending.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.TrainLevelAwardBean;

public class TrainAwardDialog {
    private Context context;
    private Dialog dialog;
    private TextView awardText;
    private View contentView;

    /**
     * Runs on the main looper, so the dismiss happens on the UI thread whichever thread sent the
     * message. Only message 17 is acted on.
     */
    private Handler dismissHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    };

    public TrainAwardDialog(@NonNull Context context) {
        this.context = context;
        dialog = new Dialog(this.context, R.style.AwardDialogTheme);
        dialog.setCanceledOnTouchOutside(true);
        initView();
    }


    /**
     * Removing the pending message stops an old timer from closing a later showing early. For
     * example, if the dialog is shown at 0 s, closed by a touch at 3 s and shown again at 5 s, the
     * first message would otherwise fire at 10 s, only 5 s into the second showing.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        dismissHandler.removeMessages(17);
    }


    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_train_award, null, false);
        dialog.setContentView(contentView);
        awardText = contentView.findViewById(R.id.award_text);

        dialog.setOnDismissListener(dialog -> {
            onDialogDismissed(dialog);
        });

    }

    public void showAward(TrainLevelAwardBean awardBean) {

        // Builds the title followed by a space and each award's description, with "、" between
        // entries: awards A and B give the title + " A、 B". With no awards the text view is
        // hidden, but the dialog is still shown and timed.
        if (awardBean.getAwardList().size() > 0) {
            awardText.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer(ResourceUtil.getStringById(R.string.train_award_title));
            for (int i = 0; i < awardBean.getAwardList().size(); i++) {

                TrainLevelAwardBean.AwardListBean award = awardBean.getAwardList().get(i);
                sb.append(" ");
                sb.append(award.getDesc());
                if (i < awardBean.getAwardList().size() - 1) {
                    sb.append("、");
                }
                // Set on every pass; the text set after the last pass holds the full list.
                awardText.setText(sb);
            }

        } else {
            awardText.setVisibility(View.GONE);
        }

        dialog.show();

        // auto-dismiss after 10 seconds
        dismissHandler.sendEmptyMessageDelayed(17, 10000);
    }
}
