/*
 * Sets up the shared gold task UI for the standalone activity. It passes 1 as the last constructor
 * argument, styles the tabs with activity colors and a 14dp drawable indicator, and supplies the
 * task page and the train page. Each train action starts an activity, except the feed action. The
 * train page built here is kept in trainPage2 so that onResume can reach it.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.goldtask.traintask.BaseTrainPage;
import com.galmeto.meshow.goldtask.traintask.BaseTrainUI;
import com.galmeto.meshow.goldtask.traintask.TrainDynamicActivity;
import com.galmeto.meshow.goldtask.traintask.TrainStealActivity;
import com.galmeto.meshow.goldtask.traintask.TrainTaskActivity;
import com.galmeto.meshow.room.R;

/**
 * 金币任务独立页面的界面
 */
public class GoldTaskActivityUI extends BaseGoldTaskUI {

    /**
     * Holds the page from the most recent createTrainPage call, and stays null until the base
     * class makes that call.
     */
    private BaseTrainPage trainPage2;

    /**
     * Passes a fixed 1 as the final base argument, where GoldTaskPopUI passes 0.
     */
    public GoldTaskActivityUI(Context context, View rootView, boolean fromRecharge,int currentPage) {
        super(context, rootView, fromRecharge,currentPage, 1);
    }

    @Override
    public void initTabViews() {
        tabIndicator.setTextColors(ContextCompat.getColor(this.context, R.color.gold_task_tab_selected), ContextCompat.getColor(this.context, R.color.gold_task_tab_normal));
        // A 14dp width is converted to pixels, which makes it much narrower than the popup's 72dp
        // indicator.
        tabIndicator.setIndicatorWidth(Util.dpToPx(14.0F));
        tabIndicator.setIndicatorBg(R.drawable.gold_task_tab_indicator);
    }

    @Override
    public BaseTaskPage createTaskPage() {
        return new TaskActivityPage(context);
    }

    @Override
    public BaseTrainPage createTrainPage() {
        BaseTrainPage trainPage = new BaseTrainPage(context) {

            @Override
            public int getLayoutId() {
                return R.layout.gold_task_train_page;
            }

            @Override
            public BaseTrainUI createTrainUI(Context context, View view) {
                // The user id comes from CommonSetting and the flag is true, where the popup
                // variant uses MeshowSetting and false.
                return new BaseTrainUI(context,view, CommonSetting.getInstance().getUserId(),true) {

                    @Override
                    protected void onClaimAction() {
                        // Each action starts a new activity from the context given to the train
                        // UI, so repeated taps stack further screens.
                        Intent intent = new Intent(context, TrainTaskActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    protected void onRewardAction() {
                        Intent intent = new Intent(context, TrainDynamicActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    protected void onExtraAction() {
                        Intent intent = new Intent(context,TrainStealActivity.class);
                        context.startActivity(intent);
                    }

                    @Override
                    protected void onFeedAction() {

                        // The instruction opens as a web page built from context, not as a
                        // popup.
                        new WebViewBuilder().setContext(context)
                                .setUrl(MeshowServerConfig.TRAIN_INSTRUCTION.getUrl())
                                .setTitle(ResourceUtil.getStringById(R.string.gold_task_train_instruction))
                                .open();

                    }
                };
            }
        };
        // Kept before returning so that onResume can find this page later.
        trainPage2 = trainPage;
        return trainPage;
    }

    public void onResume() {
        // Skipped until createTrainPage has run and the page has built its UI. The page's resume
        // (PageWrapper's onActivityDestroyed, BaseTrainUI.onInit) refreshes the UI.
        if (trainPage2 != null && trainPage2.ui != null) {
            trainPage2.onActivityDestroyed();
        }
    }
}
