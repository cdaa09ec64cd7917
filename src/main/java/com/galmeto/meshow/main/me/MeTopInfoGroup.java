/*
 * Drives the top section of the "me" screen: avatar with its wearable, nickname, level icons, user
 * id row, login prompt and stealth switch. The constructor finds every view and applies the
 * visitor or logged-in layout, so all other methods rely on it having run first. refresh() and
 * updateProfile() then fill the views from the MeshowSetting singleton, which is the shared source
 * of login state, profile, lucky-id settings and stealth flags. A stealth click shows the optional
 * loading dialog and submits a request, and onStealthResult() closes the dialog and redraws the
 * switch.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkbasiclib.struct.UserPropBean;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.StatusBarUtils;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.room.sns.req.SetStealthReq;

import java.io.File;

class MeTopInfoGroup implements View.OnClickListener {
    private static final String TAG = MeTopInfoGroup.class.getSimpleName();

    private Context context;
    private View rootView;
    private TextView nameText;
    private WearAvatarView wearAvatarView;
    private TextView loginRegisterText;
    private ImageView richLevelImage;
    private ImageView charmImage;
    private TextView stealthSwitchText;
    private TextView idText;
    private TextView copyIdText;
    private View idLayout;
    private View idContainer;
    /**
     * Optional; showDialog and dismissDialog do nothing when it is null, so the stealth request
     * still runs without any progress UI.
     */
    private CustomProgressDialog loadingDialog;


    /**
     * Views are looked up once here, so rootView must already contain every id that initViews
     * reads; a missing view leaves a null field and the listener calls that follow would throw.
     */
    MeTopInfoGroup(Context context, View rootView, CustomProgressDialog loadingDialog) {
        this.context = context;
        this.rootView = rootView;
        this.loadingDialog = loadingDialog;

        initViews();
    }

    private void dismissDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The id is a string resource used as the dialog message.
     */
    private void showDialog(int id) {
        if (null == loadingDialog) {
            return;
        }

        loadingDialog.setMessage(context.getString(id));
        loadingDialog.show();
    }

    /**
     * Only called for logged-in users, from refresh(). The avatar request goes through the
     * application context, so Glide ties it to the application lifecycle rather than to this
     * screen's context. The gender icon is shown until the image arrives.
     */
    private void loadUserInfo() {
        UserProfile userProfile = MeshowSetting.getInstance().getUserProfile();
        String sheshowid = MeshowSetting.getInstance().getAvatarUrl();
        int gender = userProfile.getSex();
        Log.logDoTaskMsgIn(TAG, "sex = " + gender);
        // The placeholder is chosen from the profile's sex value, so visitors and unknown genders
        // get whatever ResourceUtil maps that value to.
        int placeHolder = ResourceUtil.getGenderIconId(gender);
        Glide.with(KKCommonApplication.getInstance()).asBitmap().load(sheshowid).placeholder(placeHolder).into(wearAvatarView.getAvatarView());

        loginRegisterText.setVisibility(View.GONE);
        nameText.setText(userProfile.getNickName());

        updateLevels(userProfile);
    }

    /**
     * Shared by loadUserInfo and updateProfile so both paths draw the level icons the same way.
     */
    private void updateLevels(UserProfile userProfile) {
        ResourceUtil.setVLevelIconSimple(userProfile.getRichLevel(), userProfile.getUserId(), richLevelImage);

        int chatMaxLengthIconResId = Util.getScaledDimen(userProfile.actorLevel);
        // -1 means no icon for this level. The view is hidden in that case so that an icon from an
        // earlier profile is not left showing.
        if (chatMaxLengthIconResId != -1) {
            charmImage.setVisibility(View.VISIBLE);
            charmImage.setImageResource(chatMaxLengthIconResId);
        } else {
            charmImage.setVisibility(View.GONE);
        }
    }

    /**
     * Copies from the rendered text rather than from settings, so it copies whichever id
     * updateIdStyle displayed, lucky id or user id. For example, a three-character label followed
     * by 12345 copies "12345". The text must be at least three characters long or subSequence
     * throws.
     */
    private void copyId(View v) {
        // skip the three-character label in front of the id
        String userIdString = idText.getText().subSequence(3, idText.getText().length()).toString();
        Util.copyToClipboard(userIdString);
        Util.showLegacyToastRes(context, R.string.kk_copy_success);
    }

    /**
     * Name, login prompt, stealth switch, edit button and avatar all go through onClick, while the
     * id row has its own handler, copyId.
     */
    private void initViews() {
        nameText = rootView.findViewById(R.id.name_tv);
        wearAvatarView = rootView.findViewById(R.id.wav_layout);
        loginRegisterText = rootView.findViewById(R.id.me_tv_login_register);
        richLevelImage = rootView.findViewById(R.id.rich_image_start);
        charmImage = rootView.findViewById(R.id.iv_charm);
        stealthSwitchText = rootView.findViewById(R.id.me_stealth_switch);
        nameText.setOnClickListener(this);
        loginRegisterText.setOnClickListener(this);
        stealthSwitchText.setOnClickListener(this);
        rootView.findViewById(R.id.tv_edit).setOnClickListener(this);
        wearAvatarView.setOnClickListener(this);

        idContainer = rootView.findViewById(R.id.id_ly);
        copyIdText = rootView.findViewById(R.id.copy_id);
        idText = rootView.findViewById(R.id.tv_id);
        idLayout = rootView.findViewById(R.id.ll_id);
        idLayout.setOnClickListener(this::copyId);

        // Spacer view sized to the system status bar height with a transparent background, so the
        // content sits below the status bar.
        View statusBar = rootView.findViewById(R.id.status_bar_height);
        statusBar.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams statusBarLayoutParams = statusBar.getLayoutParams();
        statusBarLayoutParams.height = StatusBarUtils.getStatusBarHeight(context);
        statusBar.setBackgroundColor(0);

        // Only the visibility state is set up here; the profile data itself is loaded later by
        // refresh().
        boolean isVisitorLogin = MeshowSetting.getInstance().isVisitor();
        updateLoginState(isVisitorLogin);
    }

    /**
     * A visitor sees only the login prompt and a default avatar with its wearable cleared. In the
     * logged-in branch, stealth switch visibility is left to updateStealthSwitch and the avatar to
     * loadUserInfo.
     */
    private void updateLoginState(boolean isVisitorLogin) {
        if (isVisitorLogin) {
            loginRegisterText.setVisibility(View.VISIBLE);
            stealthSwitchText.setVisibility(View.GONE);
            wearAvatarView.clearWear();
            wearAvatarView.getAvatarView().setImageResource(R.drawable.kk_head_avatar_nosex);
            idLayout.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
        } else {
            loginRegisterText.setVisibility(View.GONE);
            idLayout.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * When the lucky id is lit (value 1), the purple set is the default, and icon types 1 to 4
     * replace it with their own colour, background and icon. For example, type 3 selects the
     * kk_lucky_id_red set, and any other type keeps purple. In every other case the plain grey
     * style is used and the ordinary user id is shown.
     */
    private void updateIdStyle() {
        int color;
        int bgRes;
        Drawable icon;
        if (MeshowSetting.getInstance().getLuckyIsLight() == 1) {
            color = ResourceUtil.getColorById(R.color.kk_8c6aff);
            bgRes = R.drawable.eh_158c6aff_2_rectangle;
            icon = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_purple);
            int luckyIconType = MeshowSetting.getInstance().getLuckyIconType();

            if (luckyIconType == 4) {
                color = ResourceUtil.getColorById(R.color.kk_ff9f0f);
                bgRes = R.drawable.eh_15ff9f0f_2_rectangle;
                icon = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_orange);
            } else if (luckyIconType == 3) {
                color = ResourceUtil.getColorById(R.color.kk_ff57bc);
                bgRes = R.drawable.eh_15ff57bc_2_rectangle;
                icon = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_red);
            } else if (luckyIconType == 2) {
                color = ResourceUtil.getColorById(R.color.kk_8c6aff);
                bgRes = R.drawable.eh_158c6aff_2_rectangle;
                icon = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_purple);
            } else if (luckyIconType == 1) {
                color = ResourceUtil.getColorById(R.color.kk_10c9f1);
                bgRes = R.drawable.eh_1510c9f1_2_rectangle;
                icon = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_blue);
            }

            // setCompoundDrawables does not size the drawable itself, so its bounds must be set
            // first or it would not appear.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            idContainer.setBackgroundResource(bgRes);
            // In lucky style the tinted background sits on the whole id container, so the copy
            // button's own background is removed.
            copyIdText.setBackgroundResource(0);
            idText.setCompoundDrawables(icon, null, null, null);
            idText.setTextColor(color);
            idText.setText(ResourceUtil.getStringById(R.string.kk_meshow_id_) + MeshowSetting.getInstance().getLuckId());
        } else {
            idContainer.setBackgroundResource(0);
            copyIdText.setBackgroundResource(R.drawable.kk_bg_dddddd_corner_8);
            idText.setCompoundDrawables(null, null, null, null);
            idText.setTextColor(ResourceUtil.getColorById(R.color.eh_808080));
            idText.setText(ResourceUtil.getStringById(R.string.kk_meshow_id_) + MeshowSetting.getInstance().getUserId());
        }
    }

    /**
     * Ignores null and any profile that is not the current user's. Reads from a clone of the
     * argument, so nothing below changes the caller's object.
     */
    void updateProfile(UserProfile changedProfile) {
        if (changedProfile == null) {
            return;
        }
        changedProfile = changedProfile.clone();
        if (changedProfile.getUserId() == MeshowSetting.getInstance().getUserId()) {
            String newAvatarUrl = changedProfile.getPortraitUrl();
            Log.logVerbose(TAG, "avatar---" + newAvatarUrl);
            if (!MeshowSetting.getInstance().isVisitor() && !TextUtils.isEmpty(newAvatarUrl)) {
                // a locally cached copy of the avatar is preferred over loading it again
                String namecardPath = Global.IMAGE_CACHE_PATH + newAvatarUrl.hashCode();
                File namecard = new File(namecardPath);
                if (null != wearAvatarView && null != wearAvatarView.getAvatarView()) {

                    if (namecard.exists()) {
                        Log.logVerbose(TAG, "HTTP_VIEW_NAMECARD---setImageURI---" + namecardPath);
                        wearAvatarView.getAvatarView().setImageURI(Uri.parse(namecardPath));
                    } else {
                        // No cached file exists, so the avatar is loaded at 80dp through
                        // GlideUtil, which falls back based on the profile's sex.
                        GlideUtil.loadImageWithSizeFallback(changedProfile.getSex(), Util.dpToPx2(80.0F), newAvatarUrl, wearAvatarView.getAvatarView());
                    }
                }
            }
            // Stores the new prop list on the profile held in settings, so later reads see the
            // same props that are drawn here.
            MeshowSetting.getInstance().getUserProfile().setUserPropList(changedProfile.getUserPropList());
            // The old wearable is cleared first, so if no prop qualifies the avatar is shown with
            // none.
            wearAvatarView.clearWear();
            // Only the first prop of type 8 that is lit and has a large image is applied; the
            // break stops the search at one.
            for (UserPropBean prop : changedProfile.getUserPropList()) {
                if (prop.getType() == 8 && prop.getIsLight() == 1 && !TextUtils.isEmpty(prop.getLargeUrl())) {
                    wearAvatarView.updateWear(false, prop.getImgType(), -1, prop.getLargeUrl());
                    break;
                }
            }
            updateLevels(changedProfile);
            updateStealthSwitch();
        }
    }

    /**
     * Login state is always reapplied. Profile and id data are loaded only for logged-in users,
     * and visitors keep the defaults set by updateLoginState.
     */
    void refresh() {
        boolean isVisitorLogin = MeshowSetting.getInstance().isVisitor();
        updateLoginState(isVisitorLogin);

        if (!isVisitorLogin) {
            loadUserInfo();
            updateIdStyle();
        }
    }

    /**
     * Name, avatar and edit button share one path. Teenager mode ignores the click, a visitor is
     * sent to login, and a logged-in user opens their own profile through the router. The page
     * event code recorded differs for a name click versus the other two views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_tv:
            case R.id.wav_layout:
            case R.id.tv_edit: {
                if (TeenagerManager.isTeenagerMode()) {
                    return;
                }
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(context);
                } else {
                    UIRouter.getInstance()
                            .openUri(context, "KKComp://app/profile?userId=" + MeshowSetting.getInstance().getUserId(), null);
                    if (v.getId() == R.id.name_tv) {
                        MeshowUtilActionEvent.insertNormalPage(context, "217", "21701");
                    } else {
                        MeshowUtilActionEvent.insertNormalPage(context, "217", "21702");
                    }
                }
                break;
            }
            case R.id.me_tv_login_register:
                UserLogin.startLogin(context);
                break;
            // The request runs asynchronously. The dialog stays open until onStealthResult
            // dismisses it, and teenager mode blocks the click entirely.
            case R.id.me_stealth_switch:
                if (TeenagerManager.isTeenagerMode()) {
                    return;
                }
                showDialog(R.string.kk_stealth_switch);
                HttpTaskManager.getInstance().submit(new SetStealthReq(context));
                break;
        }
    }

    /**
     * The switch is shown only when canStealth is true. Its text and selected state both follow
     * isStealth; otherwise it is hidden and unselected.
     */
    void updateStealthSwitch() {
        if (stealthSwitchText == null)
            return;

        if (null == stealthSwitchText)
            return;

        if (MeshowSetting.getInstance().canStealth()) {
            if (MeshowSetting.getInstance().isStealth()) {
                stealthSwitchText.setText(context.getString(R.string.kk_me_uninvisible));
            } else {

                stealthSwitchText.setText(context.getString(R.string.kk_me_open_invisible));
            }
            stealthSwitchText.setSelected(MeshowSetting.getInstance().isStealth());
            stealthSwitchText.setVisibility(View.VISIBLE);
        } else {
            stealthSwitchText.setVisibility(View.GONE);
            stealthSwitchText.setSelected(false);
        }
    }

    /**
     * The dialog is dismissed for every result, but only a result of 0 redraws the switch from the
     * current settings.
     */
    void onStealthResult(long result) {
        dismissDialog();
        if (result != 0) {
            return;
        }
        MeTopInfoGroup.this.updateStealthSwitch();
    }
}
