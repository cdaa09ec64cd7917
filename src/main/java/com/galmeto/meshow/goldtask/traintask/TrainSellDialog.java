/*
 * Shows a confirmation dialog for selling a pet. showDetail fills in the pet's level, the award
 * descriptions and an experience bar, then shows the dialog. The sell button sends the pet id to
 * the server. On success the dialog closes, a reused TrainAwardDialog shows the returned award,
 * and the callback receives the sold pet's level. Cancel only closes the dialog and posts an
 * action event.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.VerticalProgressBar;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.TrainSellPetReq;
import com.galmeto.meshow.room.struct.TrainLevelAwardBean;
import com.galmeto.meshow.room.struct.TrainPetInfoBean;

public class TrainSellDialog {
    private Context context;
    private Dialog dialog;
    private View contentView;
    /**
     * Receives the sold pet's level after a successful sale, or 0 when no pet info was set.
     */
    private Callback1<Integer> callback;
    private Button cancelButton;
    private Button sellButton;
    private TextView levelText;
    private TextView awardText;
    private VerticalProgressBar expProgressBar;

    public TrainSellDialog(@NonNull Context context, Callback1<Integer> callback) {
        this.context = context;
        this.callback = callback;
        dialog = new Dialog(this.context, R.style.o8o0);
        // Touching outside does not close the dialog, which leaves the buttons or the back key.
        dialog.setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Created on the first successful sale and reused for later ones.
     */
    private TrainAwardDialog awardDialog;
    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.〇o0o8o8〇, null);
        dialog.setContentView(contentView);
        cancelButton = contentView.findViewById(R.id.〇〇O);
        sellButton = contentView.findViewById(R.id.〇〇800);
        levelText = contentView.findViewById(R.id.〇8o8O);
        awardText = contentView.findViewById(R.id.〇O8〇080);
        expProgressBar = contentView.findViewById(R.id.o00oO);
        // The bar is drawn horizontally even though it is a VerticalProgressBar.
        expProgressBar.setVertical(false);
        cancelButton.setOnClickListener(this::onCancelClick);
        sellButton.setOnClickListener(this::onSellClick);
    }

    private TrainPetInfoBean petInfo;
    private TrainLevelAwardBean levelAward;
    private void onSellResponse(ObjectValueParser<TrainLevelAwardBean> parser) throws Exception {
        // A failed response does nothing, so the dialog stays open and the user can press sell
        // again.
        if (parser.isSuccess()) {
            dialog.dismiss();
            if (awardDialog == null) {
                awardDialog = new TrainAwardDialog(context);
            }
            awardDialog.showAward(parser.getValue());
            if (callback != null) {
                callback.invoke(petInfo == null ? 0 : petInfo.getLevel());
            }
        }
    }

    private void onCancelClick(View view) {
        // The check avoids dismissing a dialog that is not showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        MeshowUtilActionEvent.postParamList("626", "62602");
    }

    private void onSellClick(View view) {
        requestSell();
    }

    private void requestSell() {
        // This reads petInfo, so showDetail must have run before the sell button is pressed.
        HttpTaskManager.getInstance().submit(new TrainSellPetReq(context, petInfo.getPetId(), this::onSellResponse));
    }

    public void showDetail(TrainPetInfoBean petInfo, TrainLevelAwardBean awardBean) {
        this.petInfo = petInfo;
        this.levelAward = awardBean;
        // For example, level 5 gives "LV.5".
        this.levelText.setText("LV." + this.petInfo.getLevel());
        // Each award description goes on its own line, followed by a newline. With no awards, the
        // text view is hidden instead of being left empty.
        if (levelAward.getAwardList().size() > 0) {
            awardText.setVisibility(View.VISIBLE);
            StringBuffer awardStr = new StringBuffer();
            for (TrainLevelAwardBean.AwardListBean award : levelAward.getAwardList()) {
                awardStr.append(award.getDesc());
                awardStr.append("\n");
            }
            awardText.setText(awardStr);
        } else {
            awardText.setVisibility(View.GONE);
        }
        // A negative next-level value fills the bar completely at 100 of 100, rather than passing
        // a negative maximum to the bar.
        if (petInfo.getNextLevelExp() < 0) {
            expProgressBar.setMaxCount(100f);
            expProgressBar.setCurrentCount(100f);
        } else {
            expProgressBar.setMaxCount(petInfo.getNextLevelExp());
            expProgressBar.setCurrentCount(petInfo.getLevelExp());
        }
        dialog.show();
    }
}
