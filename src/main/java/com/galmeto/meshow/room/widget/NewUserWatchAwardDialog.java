/*
 * Shows a modal, non-cancelable dialog for the first award of a NewUserWatchInfo, filling the
 * icon, the name with a count or days suffix, the description and the tips into the bound layout.
 * The constructor binds everything once, so the content reflects the watchInfo and roomInfo passed
 * in at construction. The close image and the award button each post an action event carrying
 * watchInfo.watchTime before dismissing, and show() posts another event once the window appears.
 * Only a type 1 award triggers the award callback, which receives the prop id and count.
 */
package com.galmeto.meshow.room.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.databinding.KkNewUserWatchAwardDialogBinding;
import com.galmeto.meshow.room.struct.NewUserWatchAwardInfo;
import com.galmeto.meshow.room.struct.NewUserWatchInfo;

public class NewUserWatchAwardDialog extends Dialog {
    private KkNewUserWatchAwardDialogBinding binding;
    private NewUserWatchInfo watchInfo;
    /**
     * Called with (propId, count) when a type 1 award is claimed; when null, claiming only
     * dismisses the dialog.
     */
    private Callback2<Integer, Integer> awardCallback;
    private RoomInfo roomInfo;

    public NewUserWatchAwardDialog(@NonNull Context context, NewUserWatchInfo watchInfo, RoomInfo roomInfo, Callback2<Integer, Integer> awardCallback) {
        super(context, R.style.Theme_NewUserWatchAwardDialog);
        binding = KkNewUserWatchAwardDialogBinding.inflate(getLayoutInflater());
        // Outside touches and the back key are both disabled, so the dialog closes only through
        // the close image or the award button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(binding.getRoot());
        // The window shrinks to the layout's size and is centered on both axes.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        if (attributes != null) {
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            getWindow().setAttributes(attributes);
        }
        this.awardCallback = awardCallback;
        this.watchInfo = watchInfo;
        this.roomInfo = roomInfo;
        // Runs last because bindContent reads watchInfo and roomInfo, which are assigned just
        // above.
        bindContent();
    }

    private void bindContent() {
        binding.secondImage.setOnClickListener(this::onCloseClick);
        // With a null watchInfo, a null or empty award list, or a null first award, nothing else
        // is bound, not even the tips or the award button listener, so only the close image
        // responds.
        if (watchInfo != null && watchInfo.awardList != null && watchInfo.awardList.size() > 0) {
            NewUserWatchAwardInfo awardInfo = watchInfo.awardList.get(0);
            if (awardInfo != null) {
                if (!TextUtils.isEmpty(awardInfo.propIcon)) {
                    GlideUtil.loadUrlImage(awardInfo.propIcon, binding.thirdImage);
                }
                // Type 2 gets the days background and days button text; every other type,
                // including 1, takes the gift branch.
                if (awardInfo.type == 2) {
                    binding.fourthImage.setBackgroundResource(R.drawable.kk_new_user_watch_award_days_bg);
                    binding.thirdText.setText(R.string.kk_new_user_watch_award_button_days);
                } else {
                    binding.fourthImage.setBackgroundResource(R.drawable.kk_new_user_watch_award_gift_bg);
                    // room source 29 with a bundle of 9 or more gifts uses its own button text
                    if (roomInfo != null && roomInfo.getRoomSource() == 29) {
                        if (awardInfo.count >= 9){
                            binding.thirdText.setText(R.string.kk_new_user_watch_award_button_gift_many);
                        } else {
                            binding.thirdText.setText(R.string.kk_new_user_watch_award_button_gift);
                        }
                    } else {
                        binding.thirdText.setText(R.string.kk_new_user_watch_award_button_gift);
                    }
                }
                if (!TextUtils.isEmpty(awardInfo.propName)) {
                    // The suffix stays empty when days or count is zero or less, so the name shows
                    // alone; for example name "Rose" with count 3 gives "Rosex3", while a type 2
                    // award with days above zero appends the formatted days string instead.
                    String gift_num = "";
                    if (awardInfo.type == 2) {
                        if (awardInfo.days > 0) {
                            gift_num = ResourceUtil.getStringFormatted(R.string.kk_new_user_watch_award_days_format, String.valueOf(awardInfo.days));
                        }
                    } else {
                        if (awardInfo.count > 0) {
                            gift_num = "x" + awardInfo.count;
                        }
                    }
                    binding.secondText.setText(awardInfo.propName + gift_num);
                }
                if (!TextUtils.isEmpty(awardInfo.desc)) {
                    binding.firstText.setText(awardInfo.desc);
                }
                // INVISIBLE rather than GONE keeps the tips line's space, so the layout does not
                // shift when tips is empty.
                if (TextUtils.isEmpty(watchInfo.tips)) {
                    binding.fourthText.setVisibility(View.INVISIBLE);
                } else {
                    binding.fourthText.setVisibility(View.VISIBLE);
                    binding.fourthText.setText(watchInfo.tips);
                }
                // The lambda captures this award object, so it is the one claimed no matter what
                // happens to awardList afterwards.
                binding.thirdText.setOnClickListener((view) -> onAwardClick(awardInfo, view));
            }
        }
    }

    /**
     * The event is posted only when watchInfo exists, but the dialog is dismissed either way.
     */
    private void onCloseClick(View view) {
        if (watchInfo != null) {
            MeshowUtilActionEvent.postParamList("300", "30137", String.valueOf(watchInfo.watchTime));
        }
        dismiss();
    }

    private void onAwardClick(NewUserWatchAwardInfo awardInfo, View view) {
        // The body runs only when isQuickClick() returns true; otherwise the tap is ignored and
        // the dialog stays open.
        if (QuickClickHelper.isQuickClick()) {
            if (watchInfo != null) {
                MeshowUtilActionEvent.postParamList("300", "30136", String.valueOf(watchInfo.watchTime));
            }
            // Dismissing first means the callback runs with the dialog already closed.
            dismiss();
            if (awardInfo.type == 1 && awardCallback != null) {
                // propId is cast to int for the callback; count is passed through unchanged.
                awardCallback.accept((int) awardInfo.propId, awardInfo.count);
            }
        }
    }

    @Override
    public void show() {
        // The event is posted after super.show(), so it is sent only once the dialog has been
        // shown.
        super.show();
        if (watchInfo != null) {
            MeshowUtilActionEvent.postParamList("300", "30135", String.valueOf(watchInfo.watchTime));
        }
    }
}
