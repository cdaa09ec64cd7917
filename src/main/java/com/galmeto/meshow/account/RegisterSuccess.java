/*
 * Post-registration profile screen. onCreate marks the user as just registered, saves the
 * quick-register password carried in the intent, and hosts MyProfileEditUI; view clicks and
 * activity results are delegated to it. When the editor reports back, codes 0 and 30001047 save
 * name and sex and broadcast a profile update, while a null result skips the save. Any other code
 * does nothing and leaves the screen open. After either case, message -65495 is sent and
 * navigateAfterRegister picks the next screen from the intent extras, teenager mode and whether a
 * room activity exists.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.ChannelEnum;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.openplatform.AccountDBManager;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.NewUserGuideActivity;
import com.galmeto.meshow.main.mynamecard.MyProfileEditUI;

import org.json.JSONObject;

public class RegisterSuccess extends BaseActivity {
    private static final String TAG = RegisterSuccess.class.getSimpleName();

    private MyProfileEditUI profileEditUI;
    private String phoneNumber;

    private void finishQuietly() {
        finish();
    }

    /**
     * Only an extra whose JSON has a "password" key is used. The password is combined with
     * phoneNumber into one credential string, which goes into settings and the account DB. A parse
     * failure is logged and nothing is stored.
     */
    private void saveQuickRegisterPassword() {
        String parameter = getIntent().getStringExtra("RegisterSuccess.udpd");

        if (TextUtils.isEmpty(parameter))
            Log.e(TAG, "not phoneregister or other register");
        else {
            try {
                JSONObject jsonObject = Util.parseJson(parameter);
                if (jsonObject != null && jsonObject.has("password")) {
                    String password = jsonObject.getString("password");
                    String key = Util.buildEncryptedCredentials(phoneNumber, password);
                    MeshowSetting.getInstance().setUP(key);
                    UserLoginDBHelper.getInstance().submitAccountTask(phoneNumber, key, -4, 2);

                } else
                    Log.e(TAG, "server error:quick register has no phoneNumber1");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "server error:quick register has no phoneNumber2");
            }

        }
    }

    /**
     * Enters the given room, using the Home_Channel source name with "$channel" replaced by "42".
     */
    private void enterHomeChannel(RoomNode room) {
        Util.enterRoom(RegisterSuccess.this, room.userId, room.roomId, room.roomSource,
                room.streamType, EnterFromManager.FromItem.Home_Channel
                        .withCallback(s -> s.replace("$channel", "42"))
                        .buildName());
    }

    private void proceedToNext() {
        HttpMessageDump.getInstance().sendMessage(-65495);
        navigateAfterRegister();
    }

    private void startAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * The result, name and sex come from MyProfileEditUI's callback. A null result still proceeds,
     * but any code other than 0 or 30001047 leaves the user on this screen.
     */
    private void onRegisterResult(Object result, Object name, Object sex) {
        if (result == null) {
            proceedToNext();
            return;
        }

        long code = ((Long)result).longValue();
        if (code == 0)
            saveProfileAndProceed((String)name, (Integer)sex);
        else if (code == 30001047L)
            saveProfileAndProceed((String)name, (Integer)sex);
    }

    /**
     * Updates the local account record for the current user id, then broadcasts message 10001008
     * with a partial profile holding only sex, nickname and an empty follow list.
     */
    private void saveProfileAndProceed(String name, int sex) {
        AccountDBManager.getInstance().updateAccountInfo(MeshowSetting.getInstance().getUserId(), name, sex);

        UserProfile tmpProfile = new UserProfile();
        tmpProfile.setSex(sex);
        tmpProfile.setNickName(name);
        tmpProfile.setFollowIds("");
        HttpMessageDump.getInstance().sendMessageWithData(10001008, new UserProfile[]{tmpProfile});

        proceedToNext();
    }

    /**
     * Opens the new-user guide when requested and the source is the Baidu channel. Otherwise,
     * launches from Loading go to the main live tab, and other launches either just finish (room
     * open or teenager mode) or enter a home-channel room through LoginUtil.
     */
    private void navigateAfterRegister() {
        if (getIntent().getBooleanExtra(UserLogin.EXTRA_SHOW_GUIDE, false) && ChannelEnum.CHANNEL_BAIDU.matchesCode(MeshowSetting.getInstance().getSourceCode())) {
            Intent intent = new Intent(RegisterSuccess.this, NewUserGuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (TextUtils.equals(getIntent().getStringExtra(UserLogin.LOGIN_FROM), Loading.class.getSimpleName())) {
                Intent intent = new Intent(RegisterSuccess.this, MainActivity.class);
                intent.putExtra("Fragment", "live");
                if (TeenagerManager.isTeenagerMode()) {
                    startActivity(intent);
                    finish();
                } else {
                    LoginUtil.invokeCallback(null, () -> startAndFinish(intent));
                }
            } else {
                if (KKCommonApplication.getInstance().getRoomActivity() != null) {
                    finish();
                } else {
                    if (!TeenagerManager.isTeenagerMode()) {
                        LoginUtil.invokeCallback(room -> enterHomeChannel(room), () -> finishQuietly());
                    } else {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        HttpMessageDump.getInstance().sendMessage(-65440);
        Log.i("xlg", "finish");
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        profileEditUI.onActivityResult(requestCode, resultCode, data);
    }

    public void onAvatarClick(View v) {
        profileEditUI.onAvatarClick(v);
    }

    @Override
    public void onBackPressed() {
        // The profile is saved before the default back handling finishes the activity.
        profileEditUI.saveProfile();
        super.onBackPressed();
    }

    public void onBirthdayClick(View v) {
        profileEditUI.onBirthdayClick(v);
    }

    public void onCityClick(View v) {
        profileEditUI.onCityClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the account as just registered before any UI is built.
        MeshowSetting.getInstance().setJustRegistered(true);

        setContentView(R.layout.register_success);

        // Read before saveQuickRegisterPassword, which needs it to build the stored credential.
        phoneNumber = getIntent().getStringExtra("phoneNum");

        profileEditUI = new MyProfileEditUI(this, findViewById(R.id.profile));
        // The editor's result drives saving and navigation through onRegisterResult.
        profileEditUI.setCallback((res, name, sex) -> onRegisterResult(res, name, sex));

        saveQuickRegisterPassword();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        profileEditUI.onDestroy();
    }

    @SuppressLint("InflateParams")
    public void onNameClick(View v) {
        profileEditUI.onNameClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("InflateParams")
    public void onSexClick(View v) {
        profileEditUI.onSexClick(v);
    }
}
