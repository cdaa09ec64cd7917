/*
 * Shows the notification settings screen, where each switch mirrors a locally stored preference.
 * initViews reads the stored values into boolean fields, sets every switch, and only then attaches
 * listeners, so the initial sync triggers no saves. Most listeners ignore the new checked value
 * and flip their field instead, then save all four alert flags and both dynamic flags together
 * through saveNotifySettings; ring and vibrate write their own setting directly. Some toggles also
 * log an action event under the current page id. A close-all row switches everything off, turns
 * off push and sends a follow-push request.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.EditFollowPushReq;

/**
 * 消息设置页面
 */
public class NotifySettingActivity extends BaseActivity {

    /**
     * Field copies of the stored switch states; the toggle handlers flip these rather than reading
     * the switch, so each must match its switch for saves to write the right values.
     */
    private boolean actorAlertOn;
    private boolean friendAlertOn;// 好友应答
    private boolean allAlertOn;// 全体消息提醒
    private boolean followActorOn;// 关注的主播开播时推送
    private boolean dynamicPraiseOn;// 动态点赞通知
    private boolean dynamicCommentOn;// 动态评论通知
    private boolean vibrateOn;//震动
    private boolean ringOn;// 铃声

    private View actorAlertLayout;
    private SwitchButton actorAlertSwitch;
    private SwitchButton friendAlertSwitch;// 好友应答提示开关
    private SwitchButton allAlertSwitch;// 全体消息免扰
    private View followActorLayout;// 关注的主播开播推送visiable
    private SwitchButton followActorSwitch;// 关注的主播开播推送
    private SwitchButton dynamicPraiseSwitch;// 动态点赞通知
    private SwitchButton dynamicCommentSwitch;// 动态评论通知
    private View actorSettingLayout;
    private SwitchButton vibrateSwitch;//震动
    private SwitchButton ringSwitch;// 铃声
    private View closeAllPushLayout;//一键关闭所有推送

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_notify_setting);
        initViews();
    }

    @Override
    protected void onResume() {
        // Assigned before super.onResume(), so the base class's resume already sees this page id;
        // the action events logged below read it back.
        BaseActivityCallback.pageId = "144";
        super.onResume();
        // Checked on every resume rather than once, so returning from another screen picks up the
        // current visitor state.
        if (MeshowSetting.getInstance().isVisitor()) {
            actorSettingLayout.setVisibility(View.GONE);
        } else {
            actorSettingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews() {
        TextView titleTextView = findViewById(R.id.kk_title_text);
        titleTextView.setText(R.string.more_setting_notify);
        ImageView backImageView = findViewById(R.id.left_bt);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivityCallback) callback).backPressed.set(true);
                // The backPressed flag is set first, then the normal back handling runs, and
                // finish() closes the page.
                onBackPressed();
                finish();
            }
        });
        // INVISIBLE rather than GONE, so the button keeps its space in the title bar.
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        //查看推送管理
        findViewById(R.id.notify_time_manager).setOnClickListener(this::onNotifyTimeManagerClick);
        ringSwitch = findViewById(R.id.newsalert_ring);
        vibrateSwitch = findViewById(R.id.newsalert_vibrate);
        actorAlertSwitch = findViewById(R.id.newsalert_actor);
        friendAlertSwitch = findViewById(R.id.newsalert_friend);
        allAlertSwitch = findViewById(R.id.newsalert_all);
        followActorSwitch = findViewById(R.id.follow_actor);
        dynamicCommentSwitch = findViewById(R.id.dynamic_comment_sb);
        dynamicPraiseSwitch = findViewById(R.id.dynamic_praise_sb);
        actorSettingLayout = findViewById(R.id.newslater_seeting_actor_layout);
        followActorLayout = findViewById(R.id.follow_actor_layout);
        actorAlertLayout = findViewById(R.id.newsalert_actor_layout);
        closeAllPushLayout = findViewById(R.id.rl_close_all_push);

        // The four alert flags come from MeshowSetting and the ring, vibrate and dynamic flags
        // from CommonSetting; the dynamic states are stored as ints, where 1 reads as on and any
        // other value as off.
        actorAlertOn = MeshowSetting.getInstance().getNotifyActorState();
        // 好友消息
        friendAlertOn = MeshowSetting.getInstance().getNotifyFriendState();
        // 全体消息免扰
        allAlertOn = MeshowSetting.getInstance().getNotifyAllState();
        // 关注的主播开播时推送
        followActorOn = MeshowSetting.getInstance().getNotifyFollowState();
        //震动
        vibrateOn = CommonSetting.getInstance().isIMVibrateOpen();
        //铃声
        ringOn = CommonSetting.getInstance().isIMRingOpen();
        //动态评论通知
        dynamicCommentOn = CommonSetting.getInstance().getMsgComState() == 1;
        //动态点赞通知
        dynamicPraiseOn = CommonSetting.getInstance().getMsgPraiseState() == 1;

        // Switches are set before setSwitchListeners runs, so this sync does not fire the toggle
        // handlers and rewrites no setting.
        setRingChecked(ringOn);
        setVibrateChecked(vibrateOn);
        setActorAlertChecked(actorAlertOn);
        setFriendAlertChecked(friendAlertOn);
        // updateAllAlert also hides or shows the actor-alert and follow-actor rows to match the
        // flag.
        updateAllAlert(allAlertOn);
        setFollowActorChecked(followActorOn);
        setDynamicCommentChecked(dynamicCommentOn);
        setDynamicPraiseChecked(dynamicPraiseOn);

        setSwitchListeners();

    }

    /**
     * Each setXChecked helper here passes its flag straight to the matching switch's setChecked.
     */
    private void setRingChecked(boolean isOn) {
        if (isOn) {
            ringSwitch.setChecked(true);
        } else {
            ringSwitch.setChecked(false);
        }
    }

    private void setVibrateChecked(boolean isOn) {
        if (isOn) {
            vibrateSwitch.setChecked(true);
        } else {
            vibrateSwitch.setChecked(false);
        }
    }

    private void setActorAlertChecked(boolean isOn) {
        if (isOn) {
            actorAlertSwitch.setChecked(true);
        } else {
            actorAlertSwitch.setChecked(false);
        }
    }

    private void setFriendAlertChecked(boolean isOn) {
        if (isOn) {
            friendAlertSwitch.setChecked(true);
        } else {
            friendAlertSwitch.setChecked(false);
        }
    }

    private void setDynamicCommentChecked(boolean isOn) {
        if (isOn) {
            dynamicCommentSwitch.setChecked(true);
        } else {
            dynamicCommentSwitch.setChecked(false);
        }
    }

    private void setDynamicPraiseChecked(boolean isOn) {
        if (isOn) {
            dynamicPraiseSwitch.setChecked(true);
        } else {
            dynamicPraiseSwitch.setChecked(false);
        }
    }

    private void setFollowActorChecked(boolean isOn) {
        if (isOn) {
            followActorSwitch.setChecked(true);
        } else {
            followActorSwitch.setChecked(false);
        }
    }

    /**
     * Flips the stored flag instead of reading the switch, syncs the switch, saves every flag,
     * then logs an on or off action event under the current page id.
     */
    public void onActorAlertChanged() {
        actorAlertOn = !actorAlertOn;
        setActorAlertChecked(actorAlertOn);
        saveNotifySettings();
        if (actorAlertOn) {
            MeshowUtilActionEvent.insertNormalPage(NotifySettingActivity.this,
                    BaseActivityCallback.pageId, "14410");
        } else {
            MeshowUtilActionEvent.insertNormalPage(NotifySettingActivity.this,
                    BaseActivityCallback.pageId, "14411");
        }
    }

    public void onFriendAlertChanged() {
        friendAlertOn = !friendAlertOn;
        setFriendAlertChecked(friendAlertOn);
        saveNotifySettings();
    }

    /**
     * Unlike the other toggles, the rows are updated and the event logged before saving; the saved
     * values are the same either way.
     */
    public void onAllAlertChanged() {
        allAlertOn = !allAlertOn;
        updateAllAlert(allAlertOn);
        if (allAlertOn) {
            MeshowUtilActionEvent.insertNormalPage(NotifySettingActivity.this,
                    BaseActivityCallback.pageId, "14412");
        } else {
            MeshowUtilActionEvent.insertNormalPage(NotifySettingActivity.this,
                    BaseActivityCallback.pageId, "14413");
        }
        saveNotifySettings();
    }

    /**
     * Both dependent rows are hidden while the flag is on and shown again when it is off; turning
     * it off therefore restores the actor-alert and follow-actor rows.
     */
    private void updateAllAlert(boolean isOn) {
        if (isOn) {
            actorAlertLayout.setVisibility(View.GONE);
            followActorLayout.setVisibility(View.GONE);
            allAlertSwitch.setChecked(true);
        } else {
            actorAlertLayout.setVisibility(View.VISIBLE);
            followActorLayout.setVisibility(View.VISIBLE);
            allAlertSwitch.setChecked(false);
        }
    }

    public void onFollowActorChanged() {
        followActorOn = !followActorOn;
        setFollowActorChecked(followActorOn);
        saveNotifySettings();
    }

    /**
     * Writes all four alert flags in one call and both dynamic flags in another, so any single
     * toggle rewrites the whole set from the fields.
     */
    private void saveNotifySettings() {
        MeshowSetting.getInstance().setWhisper(actorAlertOn, followActorOn,
                allAlertOn, friendAlertOn);

        CommonSetting.getInstance().setDynamicNotify(dynamicCommentOn, dynamicPraiseOn);
    }

    /**
     * Package-private and called once, from initViews, after the initial states have been applied.
     */
    void setSwitchListeners() {
        // Ring and vibrate persist the checked value directly and bypass the boolean fields and
        // saveNotifySettings.
        ringSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonSetting.getInstance().setIMRingOpen(isChecked);
            }
        });
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CommonSetting.getInstance().setIMVibrateOpen(isChecked);
            }
        });
        friendAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onFriendAlertChanged();
            }
        });
        actorAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onActorAlertChanged();
            }
        });
        followActorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onFollowActorChanged();
            }
        });
        allAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAllAlertChanged();
            }
        });
        dynamicPraiseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onDynamicPraiseChanged();
            }
        });
        dynamicCommentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onDynamicCommentChanged();
            }
        });
        closeAllPushLayout.setOnClickListener(this::onCloseAllPushClick);
    }

    /**
     * Switches are cleared through setChecked while the listeners above are still attached; push
     * is then turned off through PushManager, and an EditFollowPushReq is sent with an empty
     * callback, so its result is ignored.
     */
    private void onCloseAllPushClick(View view) {
        ringSwitch.setChecked(false);
        vibrateSwitch.setChecked(false);
        actorAlertSwitch.setChecked(false);
        friendAlertSwitch.setChecked(false);
        allAlertSwitch.setChecked(false);
        followActorSwitch.setChecked(false);
        dynamicCommentSwitch.setChecked(false);
        dynamicPraiseSwitch.setChecked(false);
        PushManager.getInstance().turnOffPush(this);

        HttpTaskManager.getInstance().submit(
                new EditFollowPushReq(this, 2, 0, 0L, parser -> {
                }));
    }

    /**
     * Same pattern as the praise toggle: flip the field, sync the switch, save both dynamic flags,
     * then log an on or off event.
     */
    private void onDynamicCommentChanged() {
        dynamicCommentOn = !dynamicCommentOn;
        setDynamicCommentChecked(dynamicCommentOn);
        saveNotifySettings();
        if (dynamicCommentOn) {
            MeshowUtilActionEvent.insertNormalPage(NotifySettingActivity.this,
                    BaseActivityCallback.pageId, "14414");
        } else {
            MeshowUtilActionEvent.insertNormalPage(NotifySettingActivity.this,
                    "144", "14415");
        }
    }

    private void onDynamicPraiseChanged() {
        dynamicPraiseOn = !dynamicPraiseOn;
        setDynamicPraiseChecked(dynamicPraiseOn);
        saveNotifySettings();
        if (dynamicPraiseOn) {
            MeshowUtilActionEvent.insertNormalPage(NotifySettingActivity.this,
                    BaseActivityCallback.pageId, "14416");
        } else {
            MeshowUtilActionEvent.insertNormalPage(NotifySettingActivity.this,
                    BaseActivityCallback.pageId, "14417");
        }
    }

    /**
     * Visitors are sent to the login screen, loaded by class name; if that class cannot be loaded,
     * the stack trace is printed and nothing opens. Other users open NotifySettingManagerActivity.
     */
    private void onNotifyTimeManagerClick(View view) {
        if (CommonSetting.getInstance().isVisitor()) {
            Intent intent;
            try {
                intent = new Intent(this, Class.forName("com.galmeto.meshow.account.UserLogin"));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            startActivity(intent);
        } else {
            startActivity(new Intent(this, NotifySettingManagerActivity.class));
        }

    }

}
