/*
 * Registers two UI filters with ConversationMessageFilter. The first shows a charge-result dialog
 * built from the message's prize URL, and the second shows a consume reminder whose title and text
 * come from the message. Each filter keeps the dialog it opened so onDestroy can dismiss it, and
 * both isEnabled checks require the message to be under one minute old.
 */
package com.galmeto.meshow;

import android.app.Activity;
import android.content.Context;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkim.filter.CommonUiFilter;
import com.galmeto.kkim.filter.ConversationMessageFilter;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.room.UI.vert.RoomFirstChargeResultDialog;

import java.util.LinkedList;

public class IMAutoDialogManager {

  //充值优惠卷弹窗
  public static void registerMessageFilters() {


    CommonUiFilter chargeCouponDialogFilter = new CommonUiFilter() {

      RoomFirstChargeResultDialog chargeResultDialog;

      @Override
      public void onDestroy() {
        // The reference is cleared only when the dialog is still showing. A dialog that was
        // already dismissed stays referenced until execute replaces it.
        if (chargeResultDialog != null && chargeResultDialog.isShowing()){
          chargeResultDialog.dismiss();
          chargeResultDialog = null;
        }
      }

      // The timestamp is taken as seconds and widened to long before it is multiplied by 1000. For
      // example, a message stamped 90 s ago gives 90000 ms, which is not under 60000, so the
      // filter reports disabled.
      @Override
      public boolean isEnabled() {
        // 一分钟内的才显示
        return System.currentTimeMillis() - ((long) message.getV2Message().getTimestamp() * 1000) < 60 * 1000;
      }

      @Override
      public void execute(final Context context) {
        String chargePrizeUrl = message.getContentJson().optString("chargePrizeUrl");
        chargeResultDialog = new RoomFirstChargeResultDialog(context,chargePrizeUrl);
        chargeResultDialog.show();
      }
    };

    CommonUiFilter consumeDialogFilter = new CommonUiFilter() {
      KKDialog consumeDialog;

      @Override
      public void onDestroy() {
        if (consumeDialog != null && consumeDialog.isShowing()){
          consumeDialog.dismiss();
          consumeDialog = null;
        }
      }

      @Override
      public boolean isEnabled() {
        // Always disabled while the main page is in front.
        if (KKCommonApplication.getInstance().isInMainPage()) {
          return false;
        }
        Activity roomActivity = KKCommonApplication.getInstance().getCommonRoomActivity();
        boolean isIM = false;
        // With no room activity, the filter still applies when the last activity in the app's list
        // is the IM detail screen. An empty list counts as not IM.
        if (roomActivity == null) {
          LinkedList<Activity> activities = KKCommonApplication.getInstance().getActivities();
          if (activities.size() > 0) {
            Activity activity = activities.getLast();

            if (activity instanceof MeshowIMDetailActivity) {
              isIM = true;
            }
          }
        }

        // The reminder therefore needs an open room or the IM detail screen, plus the same
        // one-minute age check as the coupon filter.
        if (roomActivity == null && !isIM) {
          return false;
        } else {
          //一分钟内才显示
          return System.currentTimeMillis() - ((long) message.getV2Message().getTimestamp() * 1000) < 60 * 1000;
        }
      }

      @Override
      public void execute(Context context) {
        KKDialog.Builder dialogBuilder = new KKDialog.Builder(context);
        String title = message.getContentJson().optString("title");
        String remindContent = message.getContentJson().optString("remindContent");
        // Clicking the neutral button sends an immediate message through HttpMessageDump.
        consumeDialog = dialogBuilder.setLayout(R.layout.kk_new_dialog)
                .setIconResId(R.drawable.kk_room_consume_alert_dlg_t)
                .setTitle(title)
                .setMessage(remindContent)
                .setPositiveButton(R.string.kk_s_i_know)
                .setNeutralButton(R.string.kk_consume_alert_dlg_cc, dialog -> HttpMessageDump.getInstance().sendNow(-273))
                .create2();
        consumeDialog.show();
      }
    };

    // Each call builds new filter instances and registers them under keys 1 and 2.
    ConversationMessageFilter.getInstance().addUiFilter(1, chargeCouponDialogFilter);
    ConversationMessageFilter.getInstance().addUiFilter(2, consumeDialogFilter);



  }
}
