/*
 * Shows whether five permission groups are granted (camera, microphone, overlay, phone state,
 * storage) and lets the user act on each. initViews binds the rows once in onCreate. Each rule
 * label opens PermissoinSettingDetailActivity with an int key from 0 to 4 naming the group. Each
 * state label and its arrow icon both call the same request method, which hands a permission to
 * PermissionSettingPage. refreshPermissionStates runs on every onResume, so the labels switch
 * between turned-on and go-to-settings after the user returns from the system settings.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.permission.KKPermissions;
import com.galmeto.kkcommon.util.permission.PermissionSettingPage;
import com.galmeto.meshow.R;

/**
 * 权限设置页面
 *
 */
public class PermissoinSettingActivity extends BaseActivity {
    private TextView micRuleTv;
    private TextView photoStateTv;
    private TextView floatRuleTv;
    private TextView photoRuleTv;
    private TextView floatStateTv;
    private TextView phoneRuleTv;
    private TextView saveRuleTv;
    private TextView micStateTv;
    private TextView phoneStateTv;
    private TextView saveStateTv;
    private ImageView photoRightBtn;
    private ImageView micRightBtn;
    private ImageView floatRightBtn;
    private ImageView phoneRightBtn;
    private ImageView saveRightBtn;


    /**
     * Keys 0 to 4 mean photo, mic, float, phone and save, and must stay in step with the if-chain
     * in PermissoinSettingDetailActivity.initContent, which picks its title and text by the same
     * numbers.
     */
    private void openPhotoDetail(View v) {
        Intent intent = new Intent(this, PermissoinSettingDetailActivity.class);
        intent.putExtra("permissoin_detail_key", 0);
        startActivity(intent);
    }

    private void openMicDetail(View v) {
        Intent intent = new Intent(this, PermissoinSettingDetailActivity.class);
        intent.putExtra("permissoin_detail_key", 1);
        startActivity(intent);
    }

    private void openFloatDetail(View v) {
        Intent intent = new Intent(this, PermissoinSettingDetailActivity.class);
        intent.putExtra("permissoin_detail_key", 2);
        startActivity(intent);
    }

    private void openPhoneDetail(View v) {
        Intent intent = new Intent(this, PermissoinSettingDetailActivity.class);
        intent.putExtra("permissoin_detail_key", 3);
        startActivity(intent);
    }

    private void openSaveDetail(View v) {
        Intent intent = new Intent(this, PermissoinSettingDetailActivity.class);
        intent.putExtra("permissoin_detail_key", 4);
        startActivity(intent);
    }

    /**
     * A row's state label and its arrow icon call the same request method, so both taps do the
     * same thing; the mic, float, phone and save rows below are paired the same way.
     */
    private void onPhotoStateClick(View v) {
        requestCameraPermission();
    }

    private void onPhotoRightClick(View v) {
        requestCameraPermission();
    }

    private void onMicStateClick(View v) {
        requestMicPermission();
    }

    private void onMicRightClick(View v) {
        requestMicPermission();
    }

    private void onFloatStateClick(View v) {
        requestFloatPermission();
    }

    private void onFloatRightClick(View v) {
        requestFloatPermission();
    }

    private void onPhoneStateClick(View v) {
        requestPhonePermission();
    }

    private void onPhoneRightClick(View v) {
        requestPhonePermission();
    }

    private void onSaveStateClick(View v) {
        requestStoragePermission();
    }

    private void onSaveRightClick(View v) {
        requestStoragePermission();
    }

    /**
     * Each row gets one of two strings: turned-on when its check passes, go-setting otherwise. It
     * runs from onResume, so it also picks up grants the user made in the system settings.
     */
    private void refreshPermissionStates() {
        boolean photoGranted = KKPermissions.hasPermission(this, android.Manifest.permission.CAMERA);
        if (photoGranted) {
            photoStateTv.setText(getString(R.string.kk_turned_on));
        } else {
            photoStateTv.setText(getString(R.string.kk_go_setting));
        }

        boolean micGranted = KKPermissions.hasPermission(this, android.Manifest.permission.RECORD_AUDIO);
        if (micGranted) {
            micStateTv.setText(getString(R.string.kk_turned_on));
        } else {
            micStateTv.setText(getString(R.string.kk_go_setting));
        }


        // Before Android M (API 23), drawing overlays needs no runtime grant, so the row shows on.
        // The short-circuit also means Settings.canDrawOverlays, which exists only from API 23, is
        // never called on older systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            floatStateTv.setText(getString(R.string.kk_turned_on));
        } else {
            floatStateTv.setText(getString(R.string.kk_go_setting));
        }


        boolean phoneGranted = KKPermissions.hasPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        if (phoneGranted) {
            phoneStateTv.setText(getString(R.string.kk_turned_on));
        } else {
            phoneStateTv.setText(getString(R.string.kk_go_setting));
        }

        // Storage shows on only when both read and write are granted; if either one is missing,
        // the row shows go-setting.
        boolean readGranted = KKPermissions.hasPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean writeGranted = KKPermissions.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readGranted && writeGranted) {
            saveStateTv.setText(getString(R.string.kk_turned_on));
        } else {
            saveStateTv.setText(getString(R.string.kk_go_setting));
        }
    }


    /**
     * start takes no permission argument, so the permission reaches PermissionSettingPage only
     * through its static field, which must be assigned before start is called. The four request
     * methods below follow the same order.
     */
    private void requestCameraPermission() {
        PermissionSettingPage.permission = android.Manifest.permission.CAMERA;
        PermissionSettingPage.start(this, false);
    }

    private void requestMicPermission() {
        PermissionSettingPage.permission = android.Manifest.permission.RECORD_AUDIO;
        PermissionSettingPage.start(this, false);
    }

    private void requestPhonePermission() {
        PermissionSettingPage.permission = android.Manifest.permission.READ_PHONE_STATE;
        PermissionSettingPage.start(this, false);
    }

    private void requestStoragePermission() {
        PermissionSettingPage.permission = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        PermissionSettingPage.start(this, false);
    }

    /**
     * Overlay access goes through the same static-field route as SYSTEM_ALERT_WINDOW, but its
     * displayed state comes from Settings.canDrawOverlays rather than KKPermissions.
     */
    private void requestFloatPermission() {
        PermissionSettingPage.permission = android.Manifest.permission.SYSTEM_ALERT_WINDOW;
        PermissionSettingPage.start(this, false);
    }

    /**
     * Must run after setContentView, because every findViewById here looks in that layout. An id
     * missing from the layout would leave its field null, and the listener setup below would then
     * throw.
     */
    private void initViews() {
        initTitleBar(getString(R.string.more_setting_permissoin), this::onBackClick, null);

        photoRuleTv = findViewById(R.id.photo_rule_tv);
        photoStateTv = findViewById(R.id.photo_state_tv);
        photoRightBtn = findViewById(R.id.photo_right_btn);

        micRuleTv = findViewById(R.id.mic_rule_tv);
        micStateTv = findViewById(R.id.mic_state_tv);
        micRightBtn = findViewById(R.id.mic_right_btn);

        floatRuleTv = findViewById(R.id.float_rule_tv);
        floatStateTv = findViewById(R.id.float_state_tv);
        floatRightBtn = findViewById(R.id.float_right_btn);

        phoneRuleTv = findViewById(R.id.phone_rule_tv);
        phoneStateTv = findViewById(R.id.phone_state_tv);
        phoneRightBtn = findViewById(R.id.phone_right_btn);

        saveRuleTv = findViewById(R.id.save_rule_tv);
        saveStateTv = findViewById(R.id.save_state_tv);
        saveRightBtn = findViewById(R.id.save_right_btn);


        // Rule labels only open the explanation page; they never request a permission.
        photoRuleTv.setOnClickListener(this::openPhotoDetail);
        micRuleTv.setOnClickListener(this::openMicDetail);
        floatRuleTv.setOnClickListener(this::openFloatDetail);
        phoneRuleTv.setOnClickListener(this::openPhoneDetail);
        saveRuleTv.setOnClickListener(this::openSaveDetail);


        // Both the state label and the arrow icon of each row are wired, so a tap on either part
        // of the row starts the request.
        photoStateTv.setOnClickListener(this::onPhotoStateClick);
        photoRightBtn.setOnClickListener(this::onPhotoRightClick);
        micStateTv.setOnClickListener(this::onMicStateClick);
        micRightBtn.setOnClickListener(this::onMicRightClick);
        floatStateTv.setOnClickListener(this::onFloatStateClick);
        floatRightBtn.setOnClickListener(this::onFloatRightClick);
        phoneStateTv.setOnClickListener(this::onPhoneStateClick);
        phoneRightBtn.setOnClickListener(this::onPhoneRightClick);
        saveStateTv.setOnClickListener(this::onSaveStateClick);
        saveRightBtn.setOnClickListener(this::onSaveRightClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Refreshes the labels each time the page comes to the front. That includes the first show
     * after onCreate, so the views bound in initViews are already in place.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPermissionStates();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_permissoin_setting);
        initViews();
    }


}
