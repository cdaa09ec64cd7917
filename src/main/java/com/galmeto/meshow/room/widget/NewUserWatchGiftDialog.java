/*
 * Shows a modal dialog offering the first award of a NewUserWatchInfo and claims it from the
 * server when the receive button is tapped. The button sends a ReceiveNewUserWatchAwardReq built
 * from watchTime and roomSource; ReceiveAwardCallback, which holds a back-reference to the dialog,
 * dismisses it and hands the returned info to the callback only on a successful, non-null result.
 * Closing and showing each post an action event with watchTime. The constructor reads watchInfo
 * directly, so it must not be null there.
 */
package com.galmeto.meshow.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.databinding.KkNewUserWatchGiftDialogBinding;
import com.galmeto.meshow.room.sns.req.ReceiveNewUserWatchAwardReq;
import com.galmeto.meshow.room.struct.NewUserWatchAwardInfo;
import com.galmeto.meshow.room.struct.NewUserWatchInfo;

public class NewUserWatchGiftDialog extends Dialog {
    NewUserWatchInfo watchInfo;
    Callback1<NewUserWatchInfo> callback;

    @Override
    public void show() {
        super.show();
        if (watchInfo != null) {
            MeshowUtilActionEvent.postParamList("300", "30132", String.valueOf(watchInfo.watchTime));
        }
    }

    /**
     * Leaves watchInfo and callback null and binds no layout.
     */
    protected NewUserWatchGiftDialog() {
        super(null);
    }

    /**
     * The watch award on offer (its first award shown); the receive button asks for it
     * (ReceiveNewUserWatchAwardReq) and the callback gets the received info.
     */
    public NewUserWatchGiftDialog(Context context, NewUserWatchInfo watchInfo, int roomSource, Callback1<NewUserWatchInfo> callback) {
        super(context, R.style.Theme_NewUserWatchAwardDialog);
        this.watchInfo = watchInfo;
        this.callback = callback;
        KkNewUserWatchGiftDialogBinding binding = KkNewUserWatchGiftDialogBinding.inflate(getLayoutInflater());
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(binding.getRoot());
        // The listener reaches the dialog through a field set after construction; it must be set
        // before any click, which holds because both happen here.
        CloseClickListener close = new CloseClickListener();
        close.dialog = this;
        binding.secondImage.setOnClickListener(close);
        // A null or empty award list leaves award null, skipping icon, name and description, while
        // the tips and the receive button are still bound.
        NewUserWatchAwardInfo award = watchInfo.awardList == null || watchInfo.awardList.isEmpty() ? null : watchInfo.awardList.get(0);
        if (award != null) {
            if (!TextUtils.isEmpty(award.propIcon)) GlideUtil.loadUrlImage(award.propIcon, binding.thirdImage);
            // For example name "Rose" with count 5 shows "Rosex5"; a count of zero or less shows
            // the name alone.
            binding.secondText.setText(award.count > 0 ? award.propName + "x" + award.count : award.propName);
            if (!TextUtils.isEmpty(award.desc)) binding.firstText.setText(award.desc);
        }
        binding.fourthText.setVisibility(TextUtils.isEmpty(watchInfo.tips) ? View.INVISIBLE : View.VISIBLE);
        // The text is set even when empty, in which case INVISIBLE hides it while keeping its
        // space.
        binding.fourthText.setText(watchInfo.tips);
        ReceiveAwardCallback received = new ReceiveAwardCallback();
        received.dialog = this;
        // Every tap sends a fresh request, and the dialog stays open until a successful reply
        // arrives.
        binding.thirdText.setOnClickListener(v -> HttpTaskManager.getInstance().sendRequest(
                new ReceiveNewUserWatchAwardReq(watchInfo.watchTime, roomSource, received)));
    }

    static class CloseClickListener implements View.OnClickListener {
        NewUserWatchGiftDialog dialog;

        @Override
        public void onClick(View view) {
            if (this.dialog.watchInfo != null) {
                MeshowUtilActionEvent.postParamList("300", "30134", String.valueOf(this.dialog.watchInfo.watchTime));
            }
            this.dialog.dismiss();
        }
    }

    static class ReceiveAwardCallback implements IHttpCallback<DataValueParser<NewUserWatchInfo>> {
        NewUserWatchGiftDialog dialog;

        @Override
        public void onResult(DataValueParser<NewUserWatchInfo> parser) throws Exception {
            // A failed result or a null value leaves the dialog open and the callback uncalled, so
            // the user can tap again.
            if (parser.isSuccess()) {
                NewUserWatchInfo value = parser.getValue();
                if (value != null) {
                    // Dismissal comes before accept, so the callback sees the dialog closed;
                    // callback must be non-null by this point.
                    this.dialog.dismiss();
                    this.dialog.callback.accept(value);
                }
            }
        }
    }
}
