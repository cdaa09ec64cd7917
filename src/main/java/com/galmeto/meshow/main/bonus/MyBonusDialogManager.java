/*
 * Builds and shows modal dialogs for the bonus and red-packet flows. Each static method creates a
 * Dialog with the same theme, inflates its own layout, fills in amounts, texts and images, wires
 * its button handlers and shows it. No state is shared between calls; each dialog lives on only
 * through the closures its handlers capture. Amounts are divided by 100 and printed with two
 * decimals. Buttons either just close the dialog or, when a listener is supplied, pass the bonus
 * to OnBonusDialogListener, and many actions also log a page event through MeshowUtilActionEvent.
 */
package com.galmeto.meshow.main.bonus;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.BountyNewUserValueInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.struct.ActionBonus;
import com.galmeto.meshow.struct.Bonus;
import com.galmeto.meshow.struct.DailyBonus;
import com.galmeto.meshow.struct.SharBonus;

import java.util.ArrayList;
import java.util.Locale;

public class MyBonusDialogManager {

    /**
     * Callback for the buttons that pick a bonus. It receives the bonus the dialog was built with,
     * or null from the red-packet dialog, and it runs before that dialog closes.
     */
    public interface OnBonusDialogListener{
        void onBonusSelected(Bonus bonus);
    }

    /**
     * Shows the red-packet prompt. Touching outside closes it with no callback. The second button
     * reports a null selection and stores 6 under key_bonus_red_packet, but only when a listener
     * exists; the dialog is cancelled either way.
     */
    public static void showRedPacketDialog(final Context context, final OnBonusDialogListener listener) {
        final Dialog dialog = new Dialog(context, 2131820875);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(2131493182, null);

        // Plain close button: it dismisses and logs, and it never calls the listener.
        v.findViewById(2131298752).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MeshowUtilActionEvent.insertNormalPage(context, "610", "61003");
            }
        });

        v.findViewById(2131298138).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // The extra is stored before the callback runs, so the listener can already
                    // read the new value.
                    KKCommonApplication.getInstance().putExtra("key_bonus_red_packet", 6);
                    MeshowUtilActionEvent.insertNormalPage(context, "610", "61004");
                    listener.onBonusSelected(null);
                }
                dialog.cancel();
            }
        });

        dialog.setContentView(v);
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Shows the result of opening a bonus, and a null bonus shows nothing. totalValue is printed
     * divided by 100. It is also compared with the bonus's own threshold field to pick the title
     * and which tip views are visible. Bonus types other than ActionBonus and SharBonus keep the
     * default title and the layout's initial visibility.
     */
    public static void showBonusResult(Context context, long totalValue, final Bonus bonus, final OnBonusDialogListener listener) {
        if(bonus == null) return;

        final Dialog dialog = new Dialog(context, 2131820875);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(2131493171, null);

        final TextView contentTitle = v.findViewById(2131301670);
        final TextView txtBonusValue = v.findViewById(2131299376);
        final TextView txtBonusTips = v.findViewById(2131297744);
        final TextView txtLoginTips = v.findViewById(2131301419);
        final LinearLayout llTipsContainer = v.findViewById(2131301420);

        final TextView txtChargedBonus = v.findViewById(2131299114);
        final TextView txtCouponExpireDate = v.findViewById(2131298011);

        // Larger amounts get smaller text: 99999 prints as 999.99 at 70sp, 250000 prints as
        // 2500.00 at 55sp, and 1000000 or more prints at 40sp.
        if(totalValue < 100000L){
            txtBonusValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 70);
        }else if(totalValue < 1000000L){
            txtBonusValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
        }else{
            txtBonusValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        }

        // Locale.US keeps the decimal separator a period whatever the device locale is.
        txtBonusValue.setText(String.format(Locale.US, "%.2f", totalValue / 100.0F));

        // The default title is set first, and the type branches below may replace it.
        contentTitle.setText(context.getString(2131756150));
        if(bonus instanceof ActionBonus) {
            final ActionBonus actionBonus = (ActionBonus) bonus;

            // When totalValue reaches actionTime, the alternate title and the tips container show
            // and the login tip hides; below it the reverse happens. For example, totalValue 500
            // with actionTime 300 takes the first branch.
            if (totalValue >= actionBonus.actionTime) {
                contentTitle.setText(context.getString(2131756149));
                llTipsContainer.setVisibility(View.VISIBLE);
                txtLoginTips.setVisibility(View.GONE);
            } else {
                llTipsContainer.setVisibility(View.GONE);
                txtLoginTips.setVisibility(View.VISIBLE);
            }

            // INVISIBLE keeps the tip's space in the layout, unlike the GONE used for the
            // containers, so the rows below do not shift.
            if (TextUtils.isEmpty(actionBonus.actionDesc)) {
                txtBonusTips.setVisibility(View.INVISIBLE);
            } else {
                txtBonusTips.setVisibility(View.VISIBLE);
                txtBonusTips.setText(context.getString(2131756155, actionBonus.actionDesc));
            }

            // For coupons this overrides the tip set just above. The description is replaced by
            // the expiry date, and an empty date hides the tip even when a description exists.
            if (actionBonus.actionLevel == ActionBonus.TYPE_COUPON) {
                if (TextUtils.isEmpty(actionBonus.couponExpireDate)) {
                    txtBonusTips.setVisibility(View.INVISIBLE);
                } else {
                    txtBonusTips.setVisibility(View.VISIBLE);
                    txtBonusTips.setText(context.getString(2131756156, actionBonus.couponExpireDate));
                }
            }
        }else if(bonus instanceof SharBonus){
            final SharBonus bonus2nd = (SharBonus) bonus;
            // This is the same threshold rule, but against expireTime, and the tip line is always
            // hidden for this type.
            if(totalValue >= bonus2nd.expireTime){
                contentTitle.setText(context.getString(2131756149));
                llTipsContainer.setVisibility(View.VISIBLE);
                txtLoginTips.setVisibility(View.GONE);
            }else{
                llTipsContainer.setVisibility(View.GONE);
                txtLoginTips.setVisibility(View.VISIBLE);
            }
            txtBonusTips.setVisibility(View.INVISIBLE);
        }

        txtLoginTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MeshowUtilActionEvent.insertNormalPage(context, "605", "60501");
            }
        });

        txtChargedBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MeshowUtilActionEvent.insertNormalPage(context, "606", "60601");
            }
        });

        // This view carries the selection action. With a listener it reports the bonus and only
        // then stores 2 under key_bonus_red_packet, so the extra is written after onBonusSelected
        // returns.
        txtCouponExpireDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onBonusSelected(bonus);
                    KKCommonApplication.getInstance().putExtra("key_bonus_red_packet", 2);
                    MeshowUtilActionEvent.insertNormalPage(context, "606", "60602");
                }
                // cancel goes through the Dialog's cancel path rather than plain dismiss; no
                // cancel listener is attached here.
                dialog.cancel();
            }
        });

        dialog.setContentView(v);

        if (!dialog.isShowing())
            dialog.show();

        // This event is logged once per shown dialog, independent of any button.
        MeshowUtilActionEvent.insertNormalPage(context, "602", "60203");
    }

    /**
     * Informational dialog whose single confirm view closes it and logs. It takes no listener, and
     * when shown it logs the same page code as showBonusResult.
     */
    public static void showBonusIntro(Context context) {
        final Dialog dialog = new Dialog(context, 2131820875);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(2131493172, null);

        final TextView txtConfirm = v.findViewById(2131301419);

        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MeshowUtilActionEvent.insertNormalPage(context, "607", "60701");
            }
        });

        dialog.setContentView(v);
        if (!dialog.isShowing())
            dialog.show();

        MeshowUtilActionEvent.insertNormalPage(context, "602", "60203");
    }

    /**
     * Shows the daily bonus with a level-dependent image, and a null bonus shows nothing. Two
     * views close the dialog and only the second one logs; nothing here reports a selection.
     */
    public static void showDailyBonus(final Context context, DailyBonus bonus) {
        if(bonus == null) return;

        final Dialog dialog = new Dialog(context, 2131820875);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(2131493164, null);

        v.findViewById(2131300458).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ImageView openButton = v.findViewById(2131301714);
        openButton.setClickable(true);

        final TextView txtBonusValue = v.findViewById(2131299337);

        v.findViewById(2131297178).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MeshowUtilActionEvent.insertNormalPage(context, "608", "60801");
            }
        });

        // background image chosen by bonus level
        int bgDrawableId = 2131231692;
        // Levels 1 to 5 map to five images. Level 1, any other level, or a bonus without a level
        // keeps the first image.
        if(bonus.hasBonusLevel()){
            switch (bonus.level){
                case 1:
                    bgDrawableId = 2131231692;
                    break;
                case 2:
                    bgDrawableId = 2131231693;
                    break;
                case 3:
                    bgDrawableId = 2131231694;
                    break;
                case 4:
                    bgDrawableId = 2131231695;
                    break;
                case 5:
                    bgDrawableId = 2131231696;
                    break;
            }
        }
        openButton.setImageResource(bgDrawableId);

        // maxPrice is divided by 100, so 1888 prints as 18.88.
        txtBonusValue.setText(String.format(Locale.US, "%.2f", bonus.maxPrice / 100.0F));

        dialog.setContentView(v);

        if (!dialog.isShowing())
            dialog.show();

        MeshowUtilActionEvent.insertNormalPage(context, "602", "60204");
    }

    /**
     * Bounty variant of the daily dialog. Besides the level image and the amount, it shows invite
     * progress and an avatar chosen from bountyInfos. Unlike showDailyBonus, it reads level
     * without checking hasBonusLevel. A null dailyBonus shows nothing, and a null list leaves the
     * avatar as inflated.
     */
    public static void showBountyBonus(final Context context, final DailyBonus dailyBonus, ArrayList<BountyNewUserValueInfo> bountyInfos, final OnBonusDialogListener listener) {
        if(dailyBonus == null) return;

        final Dialog dialog = new Dialog(context, 2131820875);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(2131493187, null);

        v.findViewById(2131300458).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ImageView openButton = v.findViewById(2131300457);
        openButton.setClickable(true);

        final ImageView usrAvatar = v.findViewById(2131297741);
        final TextView txtNewName = v.findViewById(2131297743);
        final TextView txtDistance = v.findViewById(2131297742);
        final TextView txtBonusValue = v.findViewById(2131299376);

        final TextView txtConfirm = v.findViewById(2131298752);
        final TextView txtCancel = v.findViewById(2131298138);

        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MeshowUtilActionEvent.insertNormalPage(context, "609", "60901");
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener this reports dailyBonus without touching key_bonus_red_packet,
                // and the dialog is cancelled either way.
                if(listener != null){
                    listener.onBonusSelected(dailyBonus);
                    MeshowUtilActionEvent.insertNormalPage(context, "609", "60902");
                }
                dialog.cancel();
            }
        });

        // background image chosen by bonus level
        int bgDrawableId = 2131231692;
        switch (dailyBonus.level){
            case 1:
                bgDrawableId = 2131231692;
                break;
            case 2:
                bgDrawableId = 2131231693;
                break;
            case 3:
                bgDrawableId = 2131231694;
                break;
            case 4:
                bgDrawableId = 2131231695;
                break;
            case 5:
                bgDrawableId = 2131231696;
                break;
        }

        openButton.setImageResource(bgDrawableId);

        // Picks the avatar in a single pass. The first entry whose count equals unlockInvite and
        // has a non-empty imageUrl wins at once. Otherwise the url of the last negative-count
        // entry seen before the loop ends is used, if it is non-empty. Null entries are skipped.
        // For example, entries (-1, url A) and (3, url B) load B when unlockInvite is 3 and load A
        // when it is 5.
        String headUrl = "";
        if(bountyInfos != null){
            boolean matched = false;
            for(BountyNewUserValueInfo bountyNewUserValueInfo : bountyInfos){
                if(bountyNewUserValueInfo == null) continue;

                // a negative count marks the fallback image
                if(bountyNewUserValueInfo.count < 0){
                    headUrl = bountyNewUserValueInfo.imageUrl;
                }

                // A matching count with an empty url does not end the search, so later entries can
                // still match or set the fallback.
                if(bountyNewUserValueInfo.count == dailyBonus.unlockInvite){
                    if (!TextUtils.isEmpty(bountyNewUserValueInfo.imageUrl)) {
                        GlideUtil.loadImageUrl(usrAvatar, bountyNewUserValueInfo.imageUrl);
                        matched = true;
                        break;
                    }
                }
            }

            if(!matched && !TextUtils.isEmpty(headUrl)){
                GlideUtil.loadImageUrl(usrAvatar, headUrl);
            }
        }
        txtNewName.setText(context.getString(2131756153, String.valueOf(dailyBonus.unlockInvite)));
        // Progress reads as current over target, so currentInvite 2 and unlockInvite 5 give "2/5".
        txtDistance.setText(dailyBonus.currentInvite + "/" + dailyBonus.unlockInvite);

        txtBonusValue.setText(String.format(Locale.US, "%.2f", dailyBonus.maxPrice / 100.0F));

        dialog.setContentView(v);

        if (!dialog.isShowing())
            dialog.show();

        // This event carries the level as a parameter, whereas the other dialogs log only page
        // codes.
        MeshowUtilActionEvent.postParams("602", "60205", "bonus_level", dailyBonus.level + "");
    }

    /**
     * Shows a share bonus amount taken from shareRate, divided by 100 like the other amounts. A
     * null bonus shows nothing.
     */
    public static void showShareBonus(final Context context, final SharBonus sharBonus, final MyBonusDialogManager.OnBonusDialogListener listener) {
        if(sharBonus == null) return;

        final Dialog dialog = new Dialog(context, 2131820875);
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(2131493183, null);

        final TextView usrValueBonus = v.findViewById(2131299337);
        final TextView txtOpen = v.findViewById(2131298752);
        final TextView txtDistribute = v.findViewById(2131298138);

        v.findViewById(2131300458).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final ImageView openButton = v.findViewById(2131300457);
        openButton.setClickable(true);


        // Same sizing bands as showBonusResult except the smallest band uses 60sp, so 99999 prints
        // as 999.99 at 60sp.
        if(sharBonus.shareRate < 100000){
            usrValueBonus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        }else if(sharBonus.shareRate < 1000000){
            usrValueBonus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
        }else{
            usrValueBonus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        }

        usrValueBonus.setText(String.format(Locale.US, "%.2f", sharBonus.shareRate / 100.0F));

        txtOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MeshowUtilActionEvent.insertNormalPage(context, "625", "62501");
            }
        });

        // With a listener this stores 8 under key_bonus_red_packet, logs, and then reports
        // sharBonus. This path dismisses rather than cancels, so it skips the cancel path the
        // other selection buttons take.
        txtDistribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    KKCommonApplication.getInstance().putExtra("key_bonus_red_packet", 8);
                    MeshowUtilActionEvent.insertNormalPage(context, "625", "62502");
                    listener.onBonusSelected(sharBonus);
                }

                dialog.dismiss();
            }
        });
        dialog.setContentView(v);

        if (!dialog.isShowing())
            dialog.show();

        MeshowUtilActionEvent.insertNormalPage(context, "602", "60211");
    }
}
