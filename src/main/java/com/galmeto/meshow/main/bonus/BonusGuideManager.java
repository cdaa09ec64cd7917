/*
 * Shows a full-screen bonus guide dialog whose action button leads either to a login screen or
 * straight to MyBonusActivity. The constructor builds the dialog and its click handlers once, and
 * showGuide displays it when the app config allows. When a visitor taps the action, loginPending
 * is set and the login activity is started. openBonusAfterLogin later opens the bonus screen only
 * if that flag is still set, and clearLoginPending drops it.
 */
package com.galmeto.meshow.main.bonus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;

/***
 * 红包说明管理类
 *
 */
public class BonusGuideManager {

    private static final String tag = "BonusGuideManager";
    private Context context;
    private Dialog guideDialog;
    private View rootView;
    /**
     * Set only when a visitor is sent to log in from the action button; reset by
     * openBonusAfterLogin after use, or by clearLoginPending.
     */
    private boolean loginPending = false;

    private ImageView actionButton;
    private ImageView closeButton;

    public BonusGuideManager(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(2131493163, null);
        actionButton = rootView.findViewById(R.id.item_action_btn);
        closeButton = rootView.findViewById(R.id.item_action_close);
        // An empty listener still makes the root view clickable, so taps on its blank area are
        // consumed and do nothing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtilActionEvent.insertNormalPage(context,
                        "601", "60101");
                MeshowUtilActionEvent.insertNormalPage(context,
                        "601", "60104");
                // guideDialog is assigned further down the constructor, but it is read only on a
                // tap, by which time it is set.
                guideDialog.dismiss();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visitors go to login first and get the bonus screen only through
                // openBonusAfterLogin; logged-in users go straight to it.
                if (CommonSetting.getInstance().isVisitor()) {
                    try {
                        // The flag is set before the login activity is launched, so it is already
                        // true when openBonusAfterLogin runs after that launch.
                        loginPending = true;
                        Intent intent = new Intent();
                        intent.setClass(context, Class
                                .forName("com.galmeto.meshow.account.UserLogin"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    MeshowUtilActionEvent.insertNormalPage(context,
                            "601", "60103");
                    openMyBonusActivity();
                }
                guideDialog.dismiss();
                MeshowUtilActionEvent.insertNormalPage(context,
                        "601", "60101");
            }
        });
        guideDialog = new Dialog(context, 2131820877);
        guideDialog.setCanceledOnTouchOutside(false);
    }

    private void openMyBonusActivity() {
        Intent myBonusIntent = new Intent();
        myBonusIntent.setClass(context, MyBonusActivity.class);
        myBonusIntent.putExtra("key_auto_open", true);
        context.startActivity(myBonusIntent);
    }

    public void clearLoginPending(){
        loginPending = false;
    }

    public void showGuide(){
        // The show-guide setting is cleared before the config check, so the guide counts as shown
        // even when the config disables it and nothing appears.
        CommonSetting.getInstance().setIsShowGuideBonus(false);
        if(AppConfig.getInstance().getConfig().isBonusGuideEnabled()) {
            guideDialog.setContentView(rootView);
            // Calling again while the dialog is visible skips resizing and show, yet the page
            // event below is still recorded.
            if(!guideDialog.isShowing()){
                // The window is sized to the stored screen dimensions so the guide covers the
                // whole screen.
                WindowManager.LayoutParams windowParams = guideDialog.getWindow().getAttributes();
                windowParams.width = Global.screenWidth;
                windowParams.height = Global.screenHeight;
                guideDialog.getWindow().setAttributes(windowParams);
                guideDialog.show();
            }
            MeshowUtilActionEvent.insertNormalPage(context, "42",
                    "4215");
        }
        Log.i(tag, "CommonSetting.getInstance().isShowGuideBonus() = " + CommonSetting.getInstance().isShowGuideBonus());
    }

    public void openBonusAfterLogin(){
        // Resetting the flag afterwards makes this one-shot: a second call without a new login
        // attempt does nothing.
        if(loginPending){
            MeshowUtilActionEvent.insertNormalPage(context, "601",
                    "60102");
            openMyBonusActivity();
            loginPending = false;
        }
    }
}
