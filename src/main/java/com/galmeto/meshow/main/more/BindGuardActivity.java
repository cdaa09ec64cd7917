/*
 * Screen that turns SMS login protection on or off for the current account and lists the devices
 * bound to it, letting the user delete one from a context menu. onCreate sets the switch from the
 * profile's SMS switch state, wires the touch handling and requests the device list; the adapter
 * and a tip view follow each server reply. Turning protection on is sent straight from onTouch,
 * while turning it off goes through onCheckedChanged and a confirm dialog before setSmsSwitch
 * submits the request. Both paths update the MeshowSetting flag and the profile state only after
 * the server reports success.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.DeviceListParser;
import com.galmeto.meshow.room.sns.req.CommonDevlceListReq;
import com.galmeto.meshow.room.sns.req.DelCommonDeviceReq;
import com.galmeto.meshow.room.sns.req.LoginSmsSwitchReq;
import com.galmeto.meshow.room.struct.CommonDevice;

/**
 * 绑定守护手机的界面
 */
public class BindGuardActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    private ListView equipmentList;
    private GuardEquipmentAdapter guardAdapter;

    // 开启守护
    private final int enableAction = 0;
    // 关闭守护
    private final int disableAction = 1;

    /**
     * Its checked state is set from the profile in initTitleAndSwitch, and is set again from the
     * saved MeshowSetting flag after a disable succeeds or the dialog's neutral button is pressed.
     */
    private SwitchButton guardSwitch;

    /**
     * Submits the switch request with the user id and the action. The same action value is then
     * stored as the profile's SMS switch state, so 0 means protection on and 1 means off, which is
     * how initTitleAndSwitch and onTouch read it.
     */
    private void setSmsSwitch(int action) {
        HttpTaskManager.getInstance().submit(new LoginSmsSwitchReq(new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser object) {
                if (object.isSuccess()) {
                    if (action == enableAction) {
                        MeshowSetting.getInstance().setAccountProtect(true);
                        Util.showToastById(R.string.kk_count_bind_guard_safe_toast);
                        MeshowUtilActionEvent.insertNormalPage(BindGuardActivity.this, "77", "7701");
                    } else {
                        MeshowSetting.getInstance().setAccountProtect(false);
                        // The switch is read back from the flag just written, which after a
                        // disable is false.
                        guardSwitch.setChecked(MeshowSetting.getInstance().isAccountProtect());
                        MeshowUtilActionEvent.insertNormalPage(BindGuardActivity.this, "77", "7702");
                    }
                    // Written last so the next touch in onTouch sees the new state. After an
                    // enable it is 0 and the change-listener route is taken; after a disable it is
                    // 1 and the next release sends an enable request.
                    MeshowSetting.getInstance().getUserProfile().setSmsSwitchState(action);
                }
            }
        }, MeshowSetting.getInstance().getUserId(), action));
    }



    /**
     * Loads the bound devices once, from onCreate. On success the reply goes to the adapter, and
     * the device tip is shown when at least one item is present.
     */
    private void loadDeviceList() {
        HttpTaskManager.getInstance()
                .submit(new CommonDevlceListReq(this, new IHttpCallback<DeviceListParser>() {
                    @Override
                    public void onResult(DeviceListParser object) throws Exception {
                        if (object.isSuccess()) {
                            guardAdapter.addItems(object.deviceList, true);
                            guardAdapter.notifyDataSetChanged();
                            // The tip is only ever made visible here; deleteDevice hides it again
                            // once the last item is removed.
                            if ((guardAdapter.getItems().size() > 0)) {
                                findViewById(R.id.kk_bind_guard_device_tip).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }));
    }

    /**
     * 关闭守护（或者取消）弹框
     */
    private void showConfirmDialog(Context context, int message, int positiveStr, int neutralStr) {
        // The positive button runs confirmDisableGuard, which sends the disable request. The
        // neutral button runs restoreSwitch, which puts the switch back to the saved protection
        // flag so a cancelled toggle-off is undone.
        KKDialog dialog = new KKDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveStr, dialog1 -> confirmDisableGuard(dialog1)
                )
                .setNeutralButton(neutralStr, dialog12 -> restoreSwitch(dialog12))
                .create2();
        dialog.show();
    }

    /**
     * 恢复设备保护按钮状态
     */
    private void restoreSwitch(final KKDialog dialog) {
        // Reads the saved MeshowSetting flag rather than the profile's switch state.
        guardSwitch.setChecked(MeshowSetting.getInstance().isAccountProtect());
    }

    /**
     * 确认关闭设备保护
     */
    private void confirmDisableGuard(final KKDialog dialog) {
        setSmsSwitch(disableAction);
    }

    /**
     * 删除设备
     */
    private void deleteDevice(String deviceId, int position) {
        final Object item = guardAdapter.getItems().get(position);
        HttpTaskManager.getInstance()
                .submit(new DelCommonDeviceReq(this, new IHttpCallback<RcParser>() {
                    @Override
                    public void onResult(RcParser object) throws Exception {
                        if (object.isSuccess()) {
                            // Removes the item captured when the menu was opened, so other
                            // removals in the meantime do not shift the target.
                            guardAdapter.getItems().remove(item);
                            guardAdapter.notifyDataSetChanged();
                            if (guardAdapter.getItems().size() == 0) {
                                findViewById(R.id.kk_bind_guard_device_tip).setVisibility(View.GONE);
                            }
                        }
                    }
                }, deviceId));
    }

    /**
     * The adapter must exist before loadDeviceList runs, because the request callback writes into
     * guardAdapter.
     */
    private void initEquipmentList() {
        equipmentList = findViewById(R.id.kk_count_bind_guard_equipment_lv);
        guardAdapter = new GuardEquipmentAdapter(this);
        equipmentList.setAdapter(guardAdapter);
        equipmentList.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Logs the page event before the default back handling finishes the activity.
        MeshowUtilActionEvent.insertNormalPage(this, "77", "97");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_count_bind_guard);
        // Order matters: the switch and the list are set up before loadDeviceList, whose callback
        // touches the adapter and the tip view.
        initTitleAndSwitch();
        initEquipmentList();
        loadDeviceList();
    }

    private void initTitleAndSwitch() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_count_bind_guard);

        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MeshowUtilActionEvent.insertNormalPage(BindGuardActivity.this, "77", "98");
            }
        });

        guardSwitch = findViewById(R.id.kk_bind_guard_switchbtn);

        // Profile state 0 means protection is on; any other value shows the switch off.
        if (MeshowSetting.getInstance().getUserProfile().getSmsSwitchState() == 0) {
            guardSwitch.setChecked(true);
        } else {
            guardSwitch.setChecked(false);
        }

        // Only a touch listener is set here. The checked-change listener is attached later, in
        // onTouch, so setting the initial state above does not open the confirm dialog.
        guardSwitch.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MeshowUtilActionEvent.insertNormalPage(this, "77", "99");
    }

    @Override
    protected void onDestroy() {
        // Clears the adapter's items and drops the reference before the superclass teardown.
        if (guardAdapter != null) {
            guardAdapter.clearItems();
            guardAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking opens the confirm dialog instead of sending the request. Checking only
        // updates the local flag, because the enable request has already been sent from onTouch.
        if (!isChecked) {
            showConfirmDialog(BindGuardActivity.this, R.string.kk_count_bind_guard_safe, R.string.kk_count_bind_guard_confirm, R.string.kk_count_bind_guard_donfirm);
        } else {
            MeshowSetting.getInstance().setAccountProtect(isChecked);
        }
    }

    /**
     * While the guard is off (state 1), a touch release sends the enable request at once. While it is on,
     * the touch attaches the change listener so the coming toggle-off goes through
     * onCheckedChanged. Returns false so the switch still handles the touch and toggles.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.kk_bind_guard_switchbtn:
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    break;
                }
                if (MeshowSetting.getInstance().getUserProfile().getSmsSwitchState() == 1) {
                    setSmsSwitch(enableAction);
                } else {
                    guardSwitch.setOnCheckedChangeListener(this);
                }
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
        // The delete menu is offered only while the adapter holds at least one item.
        if (guardAdapter.getItems() != null && guardAdapter.getItems().size() > 0) {
            final IosContextMenu menu = new IosContextMenu(this);
            menu.addItem(R.string.kk_guard_equipment_menu_del, R.color.kk_color_ff3434, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The device is read at tap time from the current item list at the clicked
                    // position, and its model field is sent as the device id.
                    String deviceId = ((CommonDevice) guardAdapter.getItems().get(position)).model;
                    deleteDevice(deviceId, position);
                    menu.dismiss();
                }
            }).buildAndShow();
        }
    }
}
