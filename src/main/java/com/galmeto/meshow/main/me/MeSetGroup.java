/*
 * Binds the settings group on the personal page (help, settings, activity list, third-party
 * service and rate us) to one click handler that opens the matching screen or the app market and
 * posts analytics. The rate-us entry is hidden for the channel named by a ChannelEnum constant.
 * The owner can show or hide the help panel through showHelpPanel and hideHelpPanel.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.ChannelEnum;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.main.bringgoods.ThirdServiceActivity;
import com.galmeto.meshow.main.more.ActivityListActivity;
import com.galmeto.meshow.main.more.FeedBack;
import com.galmeto.meshow.main.more.SettingActivity;

// 个人页设置的分组，包括帮助，设置，活动，第三方服务，评价我们
class MeSetGroup implements View.OnClickListener, TeenagerManager.TeenagerState {

    private Context context;
    private View rootView;
    private View thirdServiceView;
    private View helpPanel;
    private View assessView;
    private View activityView;

    MeSetGroup(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        bindViews();
    }

    /**
     * Only views kept in fields are touched again later; setPanel stays local because it only
     * needs a listener.
     */
    private void bindViews() {
        helpPanel = rootView.findViewById(R.id.me_help_panel);
        View setPanel = rootView.findViewById(R.id.me_set_panel);
        activityView = rootView.findViewById(R.id.rl_activity);
        thirdServiceView = rootView.findViewById(R.id.rl_third_service);
        assessView = rootView.findViewById(R.id.kk_assess_we);

        // On that channel the rate-us entry is hidden but still gets the listener below; a view
        // set to GONE receives no taps.
        if (ChannelEnum.CHANNEL_HUAWEI.matchesCode(MeshowSetting.getInstance().
                getSourceCode())) {
            assessView.setVisibility(View.GONE);
        }

        helpPanel.setOnClickListener(this);
        setPanel.setOnClickListener(this);
        activityView.setOnClickListener(this);
        thirdServiceView.setOnClickListener(this);
        assessView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.kk_assess_we:
                // If openAppMarket throws, the event on the next line is skipped and the
                // task_shop_none toast is shown instead.
                try {
                    Util.openAppMarket(context, context.getPackageName());
                    MeshowUtilActionEvent.insertNormalPage(context, "104",
                            "10404");
                } catch (Exception e) {
                    Util.showToastById(R.string.task_shop_none);
                }
                break;
            // Help posts two events, the page event and 718007 with the user id. Settings and
            // activity post only a page event, and third-party service posts none.
            case R.id.me_help_panel:
                Intent intentFeedBack = new Intent(context, FeedBack.class);
                context.startActivity(intentFeedBack);
                MeshowUtilActionEvent.insertNormalPage(context, "217",
                        "21711");
                MeshowUtilActionEvent.postParamList("718", "718007",
                        String.valueOf(MeshowSetting.getInstance().getUserId()));
                break;
            case R.id.me_set_panel:
                Intent intentSetting = new Intent(context, SettingActivity.class);
                context.startActivity(intentSetting);
                MeshowUtilActionEvent.insertNormalPage(context, "217",
                        "21712");
                break;
            case R.id.rl_activity:
                MeshowUtilActionEvent.insertNormalPage(context, "217",
                        "21716");
                Intent intent = new Intent(context, ActivityListActivity.class);
                context.startActivity(intent);
                break;
            case R.id.rl_third_service:
                context.startActivity(new Intent(context, ThirdServiceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The owner decides from outside whether help is offered; the other entries stay as they are.
     */
    public void showHelpPanel() {
        helpPanel.setVisibility(View.VISIBLE);
    }

    public void hideHelpPanel() {
        helpPanel.setVisibility(View.GONE);
    }
}
