/*
 * Lets the signed-in user edit their name card. onCreate copies sex, nickname, city id, user id
 * and birthday from MeshowSetting into a local UserProfile. Sex, city and birthday are changed
 * through dialogs and pickers, while nickname and description editing open other routed screens.
 * Those edits stay in the local profile until back is pressed; saveProfileOrExit then compares the
 * profile with MeshowSetting and either submits an UpdateProfileReq or just finishes. Avatar
 * changes work differently: a picked image is uploaded at once, and the result arriving in
 * onResult stores the new URL in MeshowSetting and reloads the avatar.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.filetrans.UploadTask;
import com.galmeto.kkcommon.sns.filetrans.Uploadmanager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.abnormalLoginParam;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.YImagePickUtil;
import com.galmeto.kkcommon.widget.EHContextMenu;
import com.galmeto.kkcommon.widget.pickerview.OptionsPickerView;
import com.galmeto.kkcommon.widget.pickerview.listener.OnTimeSelectListener;
import com.galmeto.kkcommon.widget.pickerview.view.OptionsPickerBuilder;
import com.galmeto.kkcommon.widget.pickerview.view.TimePickerBuilder;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.UpdateProfileReq;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.upload.MeshowUploadWrapper;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reachable at the router path /myNameCard. The activity is also an IHttpCallback registered with
 * HttpMessageDump, so app-wide messages reach onResult while it is alive.
 */
@Route(path = "/myNameCard", desc = "个人资料页")
public class MyNameCardEdit extends BaseActivity implements IHttpCallback<Parser> {

    /**
     * Sex codes on this screen: 0 is woman and 1 is man. Any other value shows the secrecy text in
     * applySex.
     */
    private final int SEX_MAN = 1;
    private final int SEX_SECRECY = 2;

    private final int resultCodeNone = 4;
    private TextView nickNameText, sexText;
    private TextView cityText;
    private ImageView avatarView;

    /**
     * Parallel lists for the two-level city picker: cityGroups.get(i) holds the cities of
     * provinces.get(i). loadCityData fills them once and onDestroy clears them.
     */
    private List<City> provinces;
    private List<List<City>> cityGroups;
    
    /**
     * Created on the first upload and reused after that. Each upload sets a new cancel listener on
     * it; onResult mode 206 or uploadHandler dismisses it.
     */
    private ProgressDialog uploadDialog;

    private TextView desText;
    private TextView idText;
    private TextView birthdayText;
    private LinearLayout birthdayLayout;

    /**
     * Working copy of the editable fields. Edits land here and reach MeshowSetting only after a
     * successful UpdateProfileReq. onProfileUpdated may replace it, and onDestroy sets it to null.
     */
    private UserProfile profile;

    // 选择已经修改的性别
    private int selectedSex;

    /**
     * Built on first use by showSexPopup and reused after that.
     */
    private MyNameCardChangeSexPop sexPopup;

    /**
     * Key returned by HttpMessageDump.addCallback; onDestroy needs it to unregister.
     */
    private String httpTag;

    private final String brandXiaomi = "Xiaomi";

    private final String brandMeizu = "Meizu";
    private ImageView richLevelIcon;
    /**
     * Kept in a field because the popup receives only a WeakReference to it. This field keeps the
     * callback reachable for as long as the activity lives.
     */
    private Callback1<Integer> sexCallback = this::applySex;


    /**
     * Sex callback from MyNameCardChangeSexPop. Stores the sex in the local profile, reloads the
     * avatar so the placeholder matches, and updates the label. Example: 1 shows the man string, 0
     * the woman string, and 2 or any other value the secrecy string. Nothing is sent here; saving
     * happens on back.
     */
    private void applySex(Integer sex) {
        // Ignores a callback that arrives after onDestroy has cleared profile.
        if (profile == null) return;

        profile.setSex(sex);
        GlideUtil.loadImageWithConfig(avatarView, MeshowSetting.getInstance().getAvatarUrl(), null,
                config -> config.setPlaceholderResId(ResourceUtil.getGenderIconId(sex)));
        if (sex == 0) {
            sexText.setText(R.string.kk_sex_woman);
        } else if (sex == 1) {
            sexText.setText(R.string.kk_sex_man);
        } else {
            sexText.setText(R.string.kk_sex_secrecy);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_mynamecard_edit);
        // Registered before any request is made so responses reach onResult; onDestroy releases
        // the tag.
        httpTag = HttpMessageDump.getInstance().addCallback(this);

        // The profile is built from stored settings, so it starts equal to them. saveProfileOrExit
        // therefore sees no change until the user edits a field.
        profile = new UserProfile();
        profile.setSex(MeshowSetting.getInstance().getSex());
        profile.setNickName(MeshowSetting.getInstance().getNickName());
        profile.setCityId(MeshowSetting.getInstance().getCityId());
        profile.setUserId(MeshowSetting.getInstance().getUserId());
        profile.setBirthday(MeshowSetting.getInstance().getUserProfile().getBirthday());

        // Starts equal to the profile's sex so the sex dialog opens on the current choice.
        selectedSex = profile.getSex();

        provinces = new ArrayList<>();
        cityGroups = new ArrayList<>();

        // Must run before any city picker opens; it fills provinces and cityGroups in place.
        loadCityData();

        initViews();

    }

    /**
     * Decides whether back should save. Sex is always compared, but city and birthday count only
     * when set, so a city id of zero or below or an empty birthday never triggers an update.
     * Example: with stored city 10, profile city 0 gives no update and profile city 12 gives one.
     * Nickname and introduction are not compared.
     */
    private void saveProfileOrExit() {
        boolean needUpdate = false;
        if (profile.getSex() != MeshowSetting.getInstance().getSex()) {
            needUpdate = true;
        }
        if (profile.getCityId() > 0) {
            if (profile.getCityId() != MeshowSetting.getInstance().getCityId()) {
                needUpdate = true;
            }
        }
        if (!TextUtils.isEmpty(profile.getBirthday())) {
            if (!TextUtils.equals(profile.getBirthday(), MeshowSetting.getInstance().getUserProfile().getBirthday())) {
                needUpdate = true;
            }
        }

        if (needUpdate) {
            // Without a token or a network, a toast is shown and the screen stays open. The edits
            // are kept and back can be tried again.
            if (MeshowSetting.getInstance().getToken() == null) {
                Util.showToastById(R.string.kk_login_not_yet);
                return;
            }

            if (Util.getNetworkType2(this) == 0) {
                Util.showToastById(R.string.kk_error_no_network);
                return;
            }

            // Sends the whole local profile; onProfileUpdated handles the response and closes the
            // screen.
            HttpTaskManager.getInstance().submit(new UpdateProfileReq(this, profile, this::onProfileUpdated));
        } else {
            finish();
        }
    }

    /**
     * Parses the city asset, a JSON array of objects with id, parent_id and name. Entries with
     * parent_id 0 become provinces; all others are grouped in cityMap under their parent id. A
     * JSONException is printed and not rethrown.
     */
    private void loadCityData() {
        String cityData = readCityFile();
        SparseArray<ArrayList<City>> cityMap = new SparseArray<>();
        // Keyed on the City object itself, so a sorted province can still find its id without
        // relying on City's equals or hashCode.
        Map<City, Integer> provinceIds = new IdentityHashMap<>();
        try {
            JSONArray array = new JSONArray(cityData);
            for (int i = 0, c = array.length(); i < c; i++) {
                JSONObject json = (JSONObject) array.get(i);
                int id = json.getInt("id");
                int pId = json.getInt("parent_id");
                String name = json.getString("name");
                City city = new City(id, pId, name);
                if (pId != 0) {
                    if (cityMap.get(pId) == null) {
                        cityMap.put(pId, new ArrayList<>());
                    }
                    cityMap.get(pId).add(city);
                } else {
                    provinces.add(city);
                    provinceIds.put(city, id);
                }
            }

            // Uses City's natural order. This must happen before the groups are built so group
            // order follows province order.
            Collections.sort(provinces);

            // The picker pairs provinces.get(i) with cityGroups.get(i), so both lists must line up
            // by index. Groups are added in the same order as the sorted provinces, and a
            // province without cities gets an empty group.
            for (City province : provinces) {
                ArrayList<City> group = cityMap.get(provinceIds.get(province));
                if (group == null) {
                    group = new ArrayList<>();
                }
                // Cities in each group are sorted too, so the picker's second index refers to the
                // sorted group.
                Collections.sort(group);
                cityGroups.add(group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm button of the plain sex dialog. Copies selectedSex into the profile and reloads the
     * avatar with isEdit true, so the placeholder uses the unsaved sex rather than the stored one.
     */
    private void confirmSexChange(Dialog dialog, View view) {
        Log.logDoTaskMsgIn("MyNameCardEdit", "change sex to ->" + selectedSex);
        profile.setSex(selectedSex);
        reloadAvatar(true);
        dialog.dismiss();
        MeshowUtilActionEvent.insertNormalPage(MyNameCardEdit.this, "116", "11607");
    }

    /**
     * Receives the image path from YImagePickUtil for both menu entries.
     */
    Callback1<String> avatarCallback = this::onAvatarPicked;

    /**
     * Starts an avatar upload and shows a horizontal progress dialog. A null or empty path only
     * shows a file-not-found toast.
     */
    private void uploadAvatar(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            Util.showToastById(R.string.kk_error_file_not_found);
        } else {
            // 将文件加入上传列表
            if (uploadDialog == null) {
                uploadDialog = new ProgressDialog(this);
                uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                uploadDialog.setCanceledOnTouchOutside(false);
                uploadDialog.setCancelable(true);
            }
            final UploadTask uploadTask = new UploadTask(filepath, 0);
            uploadDialog.setMessage(getResources().getString(R.string.kk_uploading));
            // The listener is replaced on every upload, so cancelling the reused dialog cancels
            // this task and not an earlier one.
            uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.logDoTaskMsgIn("MyNameCardEdit"," ==>ProgressDialog onCancel");
                    Uploadmanager.getInstance().cancelUpload(uploadTask);
                }
            });
            uploadTask.setListener(this);
            uploadTask.setProgressDialog(uploadDialog);
            MeshowUploadWrapper.create().startUpload(uploadTask);
            // The dialog is shown after the upload starts. It closes when mode 206 reaches
            // onResult, or through uploadHandler.
            uploadDialog.show();
        }
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Accounts that need a phone binding get a prompt instead of the photo menu. The same check
     * guards nickname and description edits, but not sex, city or birthday.
     */
    public void onAvatarClick(View view) {
        Log.logDoTaskMsgIn("MyNameCardEdit",  "onAvatarClick");
        if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(this, R.string.kk_chat_check_phone_profile);
        } else {
            showAvatarMenu();
            MeshowUtilActionEvent.insertNormalPage(MyNameCardEdit.this, "116", "11602");
        }
    }

    /**
     * Sex chooser built on a plain Dialog. Tapping an option changes only selectedSex, and the
     * profile changes only when the next button is pressed. Dismissing the dialog in any way
     * resets selectedSex to the profile's value.
     */
    @SuppressLint("InflateParams")
    public void onSexClick(View view) {
        Log.logDoTaskMsgIn("MyNameCardEdit",  "onSexClick");

        final Dialog dialog = new Dialog(this, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(true);
        View targetView;
        LayoutInflater inflater = LayoutInflater.from(this);
        targetView = inflater.inflate(R.layout.kk_meshow_sex_select_window, null);
        final TextView nextBtn = targetView.findViewById(R.id.next_btn);
        final ImageView manChoice = targetView.findViewById(R.id.man_choice);
        final ImageView womanChoice = targetView.findViewById(R.id.woman_choice);
        final View manS = targetView.findViewById(R.id.man_s);
        final View womanS = targetView.findViewById(R.id.woman_s);
        dialog.setContentView(targetView);
        dialog.show();

        // Example: a profile sex of 2 is not SEX_MAN, so the dialog opens on woman and
        // selectWomanOption sets selectedSex to 0. Confirming would then save 0.
        if (selectedSex == SEX_MAN) {
            selectManOption(manChoice, womanChoice, manS, womanS);
        } else {
            selectWomanOption(manChoice, womanChoice, manS, womanS);
        }
        manChoice.setOnClickListener(v -> onManChoiceClick(manChoice, womanChoice, manS, womanS, v));
        womanChoice.setOnClickListener(v -> onWomanChoiceClick(manChoice, womanChoice, manS, womanS, v));

        nextBtn.setOnClickListener(v -> confirmSexChange(dialog, v));
        // Also runs after a cancel, so an unconfirmed choice does not carry over to the next
        // opening.
        dialog.setOnDismissListener(v -> onSexDialogDismiss(v));

        MeshowUtilActionEvent.insertNormalPage(MyNameCardEdit.this, "116", "11606");
    }

    /**
     * 使用 XPopup 的性别选择 popup
     */
    public void onSexFieldClick() {
        Log.logDoTaskMsgIn("MyNameCardEdit",  "onSexClick");

        showSexPopup();
    }

    /**
     * The popup is created once and keeps only a weak reference to sexCallback.
     */
    private void showSexPopup() {
        if (sexPopup == null) {
            sexPopup = (MyNameCardChangeSexPop) new XPopup.Builder(this)
                    .asCustom(new MyNameCardChangeSexPop(this, new WeakReference<>(sexCallback)));
        }
        sexPopup.show();
    }

    /**
     * Nickname editing happens on a screen reached by URI. onResume re-reads the nickname from
     * MeshowSetting when this screen comes back.
     */
    @SuppressLint("InflateParams")
    public void onNameClick(View view) {
        if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(this, R.string.kk_chat_check_phone_profile);
        } else {
            UIRouter.getInstance().openUri(this, "KKComp://app/editMyName", null);
        }
    }

    public void onCityClick(View view) {
        Log.logDoTaskMsgIn("MyNameCardEdit",  "onCityClick");
        showCityPicker();
        MeshowUtilActionEvent.insertNormalPage(MyNameCardEdit.this, "116", "11608");
    }

    public void onDesClick(View view) {
        if (Util.needsPhoneBind()) {
            Util.showForgotPasswordDialog(this, R.string.kk_chat_check_phone_profile);
        } else {
            UIRouter.getInstance().openUri(this, "KKComp://app/editMyDesc", null);
        }
    }

    /**
     * Binds the views used later and wires the back, birthday, level and sex-row clicks. Field
     * texts are filled in onResume, not here. The rich level icon is set once from the stored
     * level.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_namecard_edit_title);
        findViewById(R.id.left_bt).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        nickNameText = findViewById(R.id.nick_name);
        cityText = findViewById(R.id.city);
        avatarView = findViewById(R.id.avatar);
        sexText = (TextView) findViewById(R.id.sex_text);
        desText = findViewById(R.id.des);
        idText = findViewById(R.id.tv_id);
        birthdayText = findViewById(R.id.tv_birthday);
        birthdayLayout = findViewById(R.id.ll_birthday);

        richLevelIcon = findViewById(R.id.iv_rich_level);

        richLevelIcon.setImageResource(ResourceUtil.getVLevelDrawableId(MeshowSetting.getInstance().getRicheLv()));

        birthdayLayout.setOnClickListener(v -> onBirthdayClick(v));

        findViewById(R.id.ll_level).setOnClickListener(v -> openMyLevel(v));
        // The sex row opens the XPopup chooser, which applies changes directly through applySex.
        findViewById(R.id.sex_layout).setOnClickListener(v -> onSexFieldClick());
    }

    /**
     * Run by uploadHandler one second after an avatar upload succeeds. Uses the stored sex for the
     * placeholder.
     */
    private void refreshAvatarAfterUpload() {
        reloadAvatar(false);
    }

    private void onBirthdayClick(View view) {
        showBirthdayPicker();
    }

    /**
     * Bound to the looper of the thread that creates the activity. A message must carry a
     * PhotoNode: its thumbUrl becomes the avatar URL and the progress dialog is closed. onResult
     * also posts the delayed avatar refresh here, and onDestroy clears and nulls it.
     */
    @SuppressLint("HandlerLeak")
    public Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }
            PhotoNode photo = (PhotoNode) msg.obj;
            MeshowSetting.getInstance().setAvatarUrl(photo.thumbUrl);

            //更新头像
            reloadAvatar(false);
        }
    };


    /**
     * Handles only request code 1 with RESULT_OK. The extra cityId holds a City whose sortOrder is
     * used as the city id, the same field the city picker reads.
     */
    @Override
    protected void onActivityResult(int reqestCode, int resultCode, Intent data) {
        super.onActivityResult(reqestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (reqestCode) {
            case 1:
                if (data != null) {
                    City city = (City) data.getSerializableExtra("cityId");
                    if (city != null) {
                        int id = city.sortOrder;
                        profile.setCityId(id);
                        cityText.setText(Util.getCityName(this, id, false));
                    }
                }
        }
    }

    /**
     * Does not call super, so the screen closes only through finish in saveProfileOrExit or
     * onProfileUpdated. With pending changes while offline or logged out, back leaves the screen
     * open.
     */
    @Override
    public void onBackPressed() {
        saveProfileOrExit();

        MeshowUtilActionEvent.insertNormalPage(MyNameCardEdit.this, "116", "97");
    }

    /**
     * Unregisters the HTTP callback and drops pending handler messages, including a delayed avatar
     * refresh. profile is set to null, which applySex and refreshProfileViews check for.
     */
    @Override
    protected void onDestroy() {
        Log.logDoTaskMsgIn("MyNameCardEdit",  "onDestroy");
        super.onDestroy();
        
        if (httpTag != null) {
            HttpMessageDump.getInstance().unregister(httpTag);
            httpTag = null;
        }

        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
            uploadHandler = null;
        }

        if (provinces != null) {
            provinces.clear();
        }

        if (cityGroups != null) {
            cityGroups.clear();
        }

        nickNameText = null;
        avatarView = null;
        cityText = null;
        profile = null;

    }

    /**
     * Dispatches app-wide messages by mode. -65516 finishes the screen and 206 is an upload
     * result. -65501 refills the views from MeshowSetting. 40000021 opens safe login when its
     * result code is 402101 and this activity is on top. All other modes are ignored.
     */
    @Override
    public void onResult(Parser parser) throws Exception {
        int mode = parser.getMode();
        switch (mode) {
            case -65516: {
                finish();
                break;
            }

            case 206: {
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                AppMsgParser appMsgParser = (AppMsgParser) parser;
                if (appMsgParser.isSuccess()) {
                    Log.logDoTaskMsgIn("MyNameCardEdit", "upload success-");
                    PhotoNode uploadTask = (PhotoNode) appMsgParser.getData();
                    if (uploadTask == null) {
                        Log.logError("MyNameCardEdit", "no uploadtask data");
                        Util.showLegacyToastRes(this, R.string.kk_upload_failed);
                        return;
                    }
                    Log.logDoTaskMsgIn("MyNameCardEdit", "uploadtask.getUploadType()=" + appMsgParser.getType());

                    // Only type 0 updates the avatar. The full photoUrl is stored now, and the
                    // view reloads one second later through uploadHandler.
                    if (appMsgParser.getType() == 0) {
                        Log.logVerbose("MyNameCardEdit","upload avatar success");
                        MeshowSetting.getInstance().setAvatarUrl(uploadTask.photoUrl);
                        uploadHandler.postDelayed(() -> refreshAvatarAfterUpload(), 1000);
                    }
                } else {
                    // On failure the parser's message is shown with a toast posted to the UI
                    // thread.
                    Util.showToastOnUiThread(appMsgParser.getMessage2());
                }
                break;
            }
            case -65501: {
                fillFromSettings();
                break;
            }
            case 40000021: {
                AppMsgParser msgParser = (AppMsgParser) parser;
                if (parser.getResultCode() == 402101L) {

                    // Nothing happens unless this activity is the top one.
                    if (!Util.isTopActivity(this)) {
                        return;
                    }


                    MeshowUtil.openSafeLogin(this, (abnormalLoginParam) msgParser.getData());

                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Also runs on return from the name, description, level and image screens, so their results
     * show here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshProfileViews();
    }

    /**
     * Handles the UpdateProfileReq response. Codes other than 0 and 30001047 set result 16 and
     * restore the stored nickname. Those two codes set result 15 and replace the local profile
     * with the extra named profile. Only code 0 writes sex, birthday and city back to
     * MeshowSetting. The screen finishes in every case except a missing returned profile.
     */
    private void onProfileUpdated(RcParser rcParser) throws Exception {
        Log.logDoTaskMsgIn("MyNameCardEdit", "modify callback");
        long resultCode = rcParser.getResultCode();
        if (resultCode != 0 && resultCode != 30001047L) {
            setResult(16);
            profile.setNickName(MeshowSetting.getInstance().getNickName());
        } else {
            setResult(15);
            UserProfile updated = (UserProfile) rcParser.getExtra("profile");
            if (updated == null) {
                return;
            }
            profile = updated;
            if (resultCode == 0) {
                MeshowSetting.getInstance().setSex(profile.getSex());
                MeshowSetting.getInstance().getUserProfile().setBirthday(profile.getBirthday());
                MeshowSetting.getInstance().setCityId(profile.getCityId());
            } else if (resultCode == 30001047L) {
                profile.setNickName(MeshowSetting.getInstance().getNickName());
            }
        }
        finish();
    }

    /**
     * Opens a year-month-day picker that runs from today's date 100 years back to today's date 18
     * years back. It starts at the profile's birthday, or at the fallback from
     * parseBirthdayMillis. Example: if the current year is Y, the range runs from Y-100 to Y-18,
     * both on today's month and day.
     */
    public void showBirthdayPicker() {
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        Calendar currDate = Calendar.getInstance();
        currDate.setTime(new Date(System.currentTimeMillis()));
        int minYear = currDate.get(Calendar.YEAR) - 100;
        int maxYear = currDate.get(Calendar.YEAR) - 18;
        //起始时间
        minDate.setTime(new Date(System.currentTimeMillis()));
        minDate.set(Calendar.YEAR, minYear);
        //结束时间
        maxDate.setTime(new Date(System.currentTimeMillis()));
        maxDate.set(Calendar.YEAR, maxYear);
        long selectDateMills = parseBirthdayMillis(profile.getBirthday());
        //默认选中时间
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(selectDateMills);

        // Writes the choice to the label and the profile in yyyy-MM-dd form, the format
        // isValidBirthday and parseBirthdayMillis read. Saving happens only on back.
        TimePickerBuilder pickerBuilder = new TimePickerBuilder(MyNameCardEdit.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                birthdayText.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
                profile.setBirthday(new SimpleDateFormat("yyyy-MM-dd").format(date));
            }
        });

        // The boolean array shows only the year, month and day columns; the hour to second labels
        // are set but hidden.
        pickerBuilder.setTitleText(ResourceUtil.getStringById(R.string.eh_birthday_edit_title))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setBgColor(ResourceUtil.getColorById(R.color.kk_ededed))
                .setTextColorCenter(ResourceUtil.getColorById(R.color.kk_333333))
                .setCancelColor(ResourceUtil.getColorById(R.color.kk_999999))
                .setSubmitColor(ResourceUtil.getColorById(R.color.kk_999999))
                .setTitleSize(16)
                .setDate(selectedDate)
                .setRangDate(minDate, maxDate)
                .build()
                .show();//弹出时间选择器
    }


    /**
     * Returns the birthday as epoch milliseconds in the default time zone. A null or unparsable
     * string falls back to a fixed literal by calling itself once. That literal parses, so the
     * recursion stops after one step.
     */
    public long parseBirthdayMillis(String birthString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (birthString == null) {
            return parseBirthdayMillis("1990-06-01");
        }
        try {
            return format.parse(birthString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return parseBirthdayMillis("1990-06-01");
        }
    }

    /**
     * Passes the stored full UserProfile to the level screen, not the local edited copy.
     */
    private void openMyLevel(View view) {
        Intent i = new Intent(this, EHMyLevelActivity.class);
        i.putExtra("intent_info", MeshowSetting.getInstance().getUserProfile());
        startActivity(i);
    }

    /**
     * Checks external storage, then login, then network, stopping with a toast at the first
     * failure. Then it offers camera or gallery; both lead to avatarCallback.
     */
    private void showAvatarMenu() {
        if (!Util.isExternalStorageMounted()) {
            Util.showToastById(R.string.kk_no_sdcard);
            return;
        }
        if (MeshowSetting.getInstance().getToken() == null) {
            Util.showToastById(R.string.kk_login_not_yet);
            return;
        }

        if (Util.getNetworkType2(this) == 0) {
            Util.showToastById(R.string.kk_error_no_network);
            return;
        }

        EHContextMenu menu = new EHContextMenu(this);
        menu.addStyledItem(R.string.kk_take_photo_camera, R.color.kk_333333, 
            v -> onTakePhotoCamera(menu, v), R.id.group_take_photo)
            .addStyledItem(R.string.eh_take_photo, R.color.kk_333333,
                v -> onPickGallery(menu, v), R.id.group_photos)
            .show();
    }

    /**
     * Each menu item starts its pick and then closes the menu it came from.
     */
    private void onTakePhotoCamera(EHContextMenu menu, View v) {
        pickCameraAvatar();
        menu.dismiss();
    }

    private void onPickGallery(EHContextMenu menu, View v) {
        pickGalleryAvatar();
        menu.dismiss();
    }

    private void pickGalleryAvatar() {
        Log.logDoTaskMsgIn("MyNameCardEdit", "pickGalleryAvatar");
        // Uses YImagePickUtil.pickCroppedImage; the path returns through onAvatarPicked.
        YImagePickUtil.pickCroppedImage(this, true, avatarCallback);
    }

    private void pickCameraAvatar() {
        Log.logDoTaskMsgIn("MyNameCardEdit", "pickCameraAvatar");
        // Uses YImagePickUtil.pickSingleImage; the path returns through onAvatarPicked.
        YImagePickUtil.pickSingleImage(this, true, avatarCallback);
    }

    /**
     * Two-level picker over provinces and cityGroups. options1 indexes a province and options2 a
     * city in its group; that city's sortOrder becomes the profile's city id. A province with no
     * cities leaves the profile unchanged.
     */
    private void showCityPicker() {

        OptionsPickerView pickerView = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            Log.logDoTaskMsgIn("MyNameCardEdit", "options1: " + options1 + "options2: " + options2 + "options3: " + options3);
            if (cityGroups.get(options1).isEmpty()) {
                return;
            }
            // Example: options1 2 and options2 0 pick the first city of the third sorted province.
            int cityId = cityGroups.get(options1).get(options2).sortOrder;
            profile.setCityId(cityId);
            cityText.setText(Util.getCityName(MyNameCardEdit.this, cityId, false));
        }).setBgColor(ResourceUtil.getColorById(R.color.kk_ededed))
                .setTextColorCenter(ResourceUtil.getColorById(R.color.kk_333333))
                .setCancelColor(ResourceUtil.getColorById(R.color.kk_999999))
                .setSubmitColor(ResourceUtil.getColorById(R.color.kk_999999))
                .setTitleText(ResourceUtil.getStringById(R.string.eh_edit_city))
                .setTitleSize(16).build();

        pickerView.setPicker(provinces, cityGroups);//二级选择器
        pickerView.show();
    }

    /**
     * Fills every field from MeshowSetting rather than from the local profile. Only nickname and
     * introduction are copied into the profile, so unsaved sex, city and birthday edits stay
     * there. A city id of 0 shows empty text, and an empty or unparsable birthday shows the
     * no-date string.
     */
    private void fillFromSettings() {
        MeshowSetting setting = MeshowSetting.getInstance();

        if (profile != null) {
            profile.setNickName(setting.getNickName());
            profile.setIntroduce(setting.getUserProfile().getIntroduce());
        }
        nickNameText.setText(setting.getNickName());
        desText.setText(setting.getUserProfile().getIntroduce());

        reloadAvatar(false);

        int cityId = setting.getCityId();
        if (cityId != 0) {
            cityText.setText(Util.getCityName(this, cityId, false));
        } else {
            cityText.setText("");
        }
        idText.setText(String.valueOf(setting.getUserId()));

        String birthOrigin = setting.getUserProfile().getBirthday();
        if (TextUtils.isEmpty(birthOrigin) || !isValidBirthday(birthOrigin)) {
            birthdayText.setText(R.string.eh_setting_no_date);
        } else {
            birthdayText.setText(setting.getUserProfile().getBirthday());
        }
        sexText.setText(Util.getStatusText(setting.getSex()));
    }

    /**
     * Returns false only when yyyy-MM-dd parsing throws. Callers check for empty strings first.
     */
    public boolean isValidBirthday(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads the asset kktv/city.dat into one byte buffer sized by available() and decodes it as
     * GBK. Any exception is printed and not rethrown.
     */
    private String readCityFile() {
        StringBuilder data = new StringBuilder();
        try {
            InputStream is = getResources().getAssets().open("kktv/city.dat");
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            data.append(new String(buffer, "gbk"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Shows the local profile, including unsaved sex, city and birthday edits, after re-reading
     * nickname and introduction from MeshowSetting. Falls back to fillFromSettings when profile is
     * null.
     */
    private void refreshProfileViews() {
        if (profile != null) {
            profile.setNickName(MeshowSetting.getInstance().getNickName());
            profile.setIntroduce(MeshowSetting.getInstance().getUserProfile().getIntroduce());
            nickNameText.setText(profile.getNickName());
            desText.setText(profile.getIntroduce());

            // With no avatar view, the refresh stops before city, id, birthday and sex are shown.
            if(avatarView == null)
                return;
            String avatarUrl = MeshowSetting.getInstance().getAvatarUrl();
            final int sex = profile.getSex();
            GlideUtil.loadImageWithConfig(avatarView, avatarUrl, null, config -> config.setPlaceholderResId(ResourceUtil.getGenderIconId(sex)));

            int cityId = profile.getCityId();
            if (cityId != 0) {
                cityText.setText(Util.getCityName(this, cityId, false));
            } else {
                cityText.setText("");
            }
            idText.setText(String.valueOf(profile.getUserId()));
            if (TextUtils.isEmpty(profile.getBirthday()) || !isValidBirthday(profile.getBirthday())) {
                birthdayText.setText(R.string.eh_setting_no_date);
            } else {
                birthdayText.setText(profile.getBirthday());
            }

            sexText.setText(Util.getStatusText(profile.getSex()));
        } else {
            fillFromSettings();
        }
    }

    /**
     * Loads the stored avatar URL with a gender placeholder. isEdit true takes the sex from the
     * unsaved profile and false from MeshowSetting, so after confirmSexChange the placeholder
     * shows the edited sex before it is saved.
     */
    private void reloadAvatar(boolean isEdit) {
        if(avatarView == null)
            return;
        String avatarUrl = MeshowSetting.getInstance().getAvatarUrl();
        int sex;
        if (isEdit) {
            sex = profile.getSex();
        } else {
            sex = MeshowSetting.getInstance().getSex();
        }
        GlideUtil.loadImageWithConfig(avatarView, avatarUrl, null, config -> config.setPlaceholderResId(ResourceUtil.getGenderIconId(sex)));
    }

    /**
     * A null path shows a toast; any other path goes to uploadAvatar, which also rejects an empty
     * one.
     */
    private void onAvatarPicked(String path) {
        if (path == null) {
            Util.showToastById(R.string.kk_error_file_not_found);
            return;
        } else {
            uploadAvatar(path);
        }
    }

    private void onManChoiceClick(ImageView manChoice, ImageView woman, View manS, View womanS, View v) {
        selectManOption(manChoice, woman, manS, womanS);
    }

    private void onWomanChoiceClick(ImageView manChoice, ImageView woman, View manS, View womanS, View v) {
        selectWomanOption(manChoice, woman, manS, womanS);
    }

    /**
     * Drops an unconfirmed choice. After confirmSexChange the profile already holds selectedSex,
     * so nothing changes.
     */
    private void onSexDialogDismiss(DialogInterface v) {
        selectedSex = profile.getSex();
    }

    /**
     * Highlights woman, shows only the woman marker and sets selectedSex to 0. selectManOption
     * mirrors this with 1.
     */
    private void selectWomanOption(ImageView manChoice, ImageView woman, View manS, View womanS) {
        woman.setImageResource(R.drawable.kk_select_sex_woman_pressed);
        manChoice.setImageResource(R.drawable.kk_select_sex_man_normal);
        manS.setVisibility(View.GONE);
        womanS.setVisibility(View.VISIBLE);

        selectedSex = 0;
    }

    private void selectManOption(ImageView manChoice, ImageView woman, View manS, View womanS) {
        manChoice.setImageResource(R.drawable.kk_select_sex_man_pressed);
        woman.setImageResource(R.drawable.kk_select_sex_woman_normal);
        manS.setVisibility(View.VISIBLE);
        womanS.setVisibility(View.GONE);
        selectedSex = 1;
    }
}
