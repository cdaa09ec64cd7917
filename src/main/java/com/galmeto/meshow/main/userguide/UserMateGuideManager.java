/*
 * Shows a match guide dialog built from a UserMateInfo stored on the application object.
 * checkAndShowMateGuide reads that stored info and, only if one is present, waits for the top
 * activity and passes control through showMateDialogWithActivity to showMateDialog. showMateDialog
 * asks for the top activity again and builds the dialog inside that callback. The dialog fills the
 * avatar, name, age badge, city and match rate from the info, closes only through its two buttons,
 * and posts an action event when shown, cancelled or opened.
 */
package com.galmeto.meshow.main.userguide;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.UserMateInfo;

public class UserMateGuideManager {


    private void showMateDialog(UserMateInfo info) {
        KKCommonApplication.getInstance().getTopActivity(activity -> {
            // The dialog is created inside the callback because it needs the activity the callback
            // supplies.
            final Dialog dialog = new Dialog(activity, R.style.Theme_KKDialog);
            dialog.setCanceledOnTouchOutside(false);
            View layout = LayoutInflater.from(activity)
                    .inflate(R.layout.kk_dialog_user_mate, null);
            TextView tvMate = layout.findViewById(R.id.tv_mate);
            CircleImageView civAvatar = layout.findViewById(R.id.civ_avatar);
            TextView tvName = layout.findViewById(R.id.tv_name);
            TextView tvAge = layout.findViewById(R.id.tv_age);
            TextView tvCity = layout.findViewById(R.id.tv_city);
            TextView tvCancel = layout.findViewById(R.id.tv_cancel);
            TextView tvOpen = layout.findViewById(R.id.tv_open);
            TextView tvContent = layout.findViewById(R.id.tv_content);

            tvContent.setText(info.content);
            // The match rate goes in as the single format argument of the kk_mate_percent string
            // resource.
            tvMate.setText(Util.getStringWithArgs(R.string.kk_mate_percent, info.matchRate));
            GlideUtil.loadImageSized(activity, Util.dpToPx2(100.0F), info.gender, info.portrait, civAvatar);
            // Without a nickname the name view keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(info.nickname)) {
                tvName.setText(info.nickname);
            }
            // Gender 1 gets the male age badge; every other value, including unknown ones, gets
            // the female badge.
            if (info.gender == 1) {
                tvAge.setBackgroundResource(R.drawable.kk_user_mate_male);
            } else {
                tvAge.setBackgroundResource(R.drawable.kk_user_mate_female);
            }
            // A zero or negative age leaves the badge text empty rather than showing 0.
            if (info.age > 0) {
                tvAge.setText(String.valueOf(info.age));
            } else {
                tvAge.setText("");
            }

            tvCity.setText(Util.getCityName(activity, info.cityId, false));

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (null != info) {
                        MeshowUtilActionEvent.postParamList("717", "71702", String.valueOf(info.roomId));
                    }
                }
            });
            tvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != dialog) {
                        dialog.dismiss();
                        if (null != info) {
                            // roomId is passed as both room arguments. The open event is posted
                            // with the same room id after the room is entered.
                            Util.enterRoomSimple(activity, info.roomId, info.roomId, info.roomSource, info.screenType);
                            MeshowUtilActionEvent.postParamList("717", "71701", String.valueOf(info.roomId));

                        }

                    }

                }
            });
            dialog.setContentView(layout);
            // With setCanceledOnTouchOutside(false) above, this leaves the cancel and open buttons
            // as the only ways to close the dialog.
            dialog.setCancelable(false);
            dialog.show();
            // Posted once each time the dialog is shown. The cancel and open handlers post their
            // own events with the room id.
            MeshowUtilActionEvent.postParamList("717", "99");
        });
    }

    private void showMateDialogWithActivity(UserMateInfo info, Activity activity) {
        this.showMateDialog(info);
    }

    /**
     * 检查并展示用户配对引导信息
     */
    public void checkAndShowMateGuide() {
        // Reads the 'mateInfo' extra through removeExtra. When none is stored, nothing is shown.
        UserMateInfo info = (UserMateInfo) KKCommonApplication.getInstance().removeExtra("mateInfo");
        if (null != info) {
            KKCommonApplication.getInstance().getTopActivity(activity -> showMateDialogWithActivity(info, activity));
        }
    }
}
