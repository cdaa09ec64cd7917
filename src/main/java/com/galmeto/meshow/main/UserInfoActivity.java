/*
 * Shows a user's name card: nickname, id, sex, city, introduction, actor, rich and star level
 * progress, medals, an optional honor wall and, for the signed-in user, an edit entry and a
 * quit-family button. onCreate registers with HttpMessageDump, reads the user id and an optional
 * NameCardInfo from the intent and binds the views; it then either binds the passed card at once
 * or asks the presenter to load it. showNameCard stores a clone and posts message 1 to MyHandler,
 * which calls bindProfile. A separate person-info request for the signed-in user's own id feeds
 * onProfileParsed, which finds medal id 1 and decides whether the quit button appears. onResult
 * handles dumped HTTP results: mode 10005002 patches profile fields and rebinds, and mode 10008007
 * completes the quit-family flow and closes the screen.
 */
package com.galmeto.meshow.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.family.FamilyInfoActivity;
import com.galmeto.meshow.family.FamilyWindow;
import com.galmeto.meshow.main.mynamecard.MyNameCardEdit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@Mvp
public class UserInfoActivity extends BaseMvpActivity<UserInfoViewImp, UserInfoPresenter> implements UserInfoViewImp, IHttpCallback<Parser> {

    /**
     * Card being displayed; it is null until it comes from the intent or from showNameCard, and
     * onResult later overwrites some of its fields in place.
     */
    private NameCardInfo userInfo;
    /**
     * Created in onCreate before initViews and before any presenter load, so showNameCard can post
     * to it.
     */
    private MyHandler handler;
    /**
     * Taken from the "userid" intent extra, with -1 when the extra is absent; comparing it with
     * the signed-in id switches on the own-profile UI.
     */
    private long userId;

    private int highlightColor = Color.parseColor("#e67200");
    /**
     * Default color of the id text, used whenever no luck-id type picks another color.
     */
    private int grayColor = Color.parseColor("#898888");

    private TextView nameText, sexText, idText, areaText, introductionText,
            labelText;
    private ImageView actorImageStart, richImageStart;
    private LinearLayout medalLayout;
    private ProgressBar actorProgress, richProgress;
    private TextView actorProgressInfo, richProgressInfo;
    private ImageView actorImageEnd, richImageEnd, starImageStart, starImageEnd;
    private TextView starNothingText;
    private RelativeLayout userStarPos, starLayout;
    private ProgressBar starProgress;
    private TextView starProgressInfo;
    private Button exitButton;

    private final int pageType = 2;

    private LinearLayout honorContainer;
    private LinearLayout honorLayout;
    /**
     * Medal with id 1 from the signed-in user's own profile; it stays null until onProfileParsed
     * finds it, and onQuitFamilyClick reads it.
     */
    private UserMedal userMedal;
    /**
     * Key returned by HttpMessageDump.addCallback; onDestroy clears it after unregistering, so the
     * unregister call runs at most once.
     */
    private String messageDumpKey;
    /**
     * Non-null while a family dialog is open; this keeps a second dialog from opening on top of
     * it.
     */
    private FamilyWindow familyWindow;


    /**
     * Opens a FamilyWindow for the signed-in user's family id and passes an int mode picked by the
     * dialog type: quit 0, quit-warn 6, repeat apply 1, multi apply 2, joined 3. It returns at
     * once while a window is still open, so repeated clicks do not stack dialogs.
     */
    private void showFamilyDialog(FamilyInfoActivity.DIALOG_TYPE dialogType) {
        if (familyWindow != null) {
            return;
        }
        int nykId = MeshowSetting.getInstance().getFamilyId();
        switch (dialogType) {
            case DIALOG_TYPE_QUIT_FAMILY:
                familyWindow = new FamilyWindow(this, nykId, 0);
                break;
            case DIALOG_TYPE_QUIT_FAMILY_WARN:
                familyWindow = new FamilyWindow(this, nykId, 6);
                break;
            case DIALOG_TYPE_APPLY_REPEAT_FAMILY:
                familyWindow = new FamilyWindow(this, nykId, 1);
                break;
            case DIALOG_TYPE_APPLY_MULTI_FAMILY:
                familyWindow = new FamilyWindow(this, nykId, 2);
                break;
            case DIALOG_TYPE_JOINED_FAMILY:
                familyWindow = new FamilyWindow(this, nykId, 3);
                break;
        }
        // The dismiss listener sets the field back to null, which lets the guard at the top allow
        // the next dialog.
        familyWindow.show();
        familyWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                familyWindow = null;
            }
        });
    }

    /**
     * View callback that hands the medal list to the honor-wall renderer.
     */
    @Override
    public void showMedals(ArrayList<UserMedal> medalList) {
        showHonorMedals(medalList);
    }

    /**
     * A null or empty list hides the honor section. Otherwise the old icons are removed, so
     * repeated calls do not append duplicates, and each medal with a non-empty desc gets a 17x14
     * dp icon with a 10 dp left margin. The desc string is passed to GlideUtil as the image
     * source. Example: at density 2.0 an icon is 34x28 px with a 20 px margin.
     */
    private void showHonorMedals(ArrayList<UserMedal> medalList) {
        if (medalList == null || medalList.size() == 0) {
            honorContainer.setVisibility(View.GONE);
        } else {
            if (null != honorLayout) honorLayout.removeAllViews();
            honorContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < medalList.size(); i++) {
                UserMedal medal = medalList.get(i);
                if (medal == null || medal.getDesc() == null || TextUtils.isEmpty(medal.getDesc())) {
                    continue;
                }
                ImageView mi = new ImageView(this);
                mi.setBackgroundColor(getResources().getColor(R.color.transparent));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (17 * Global.density), (int) (14 * Global.density));
                lp.setMargins((int) (10 * Global.density), 0, 0, 0);
                mi.setLayoutParams(lp);
                GlideUtil.loadImage(mi, medal.getDesc(), options -> options.setSize(16));
                honorLayout.addView(mi);
            }
        }
    }

    /**
     * Shows the warning variant when medal id 1 still has days left (ceilDays of its end time
     * above 0), when the pet version index is 2 or when the family type is 1; in any other case it
     * shows the plain quit dialog.
     */
    private void onQuitFamilyClick(View v) {
        if ((userMedal != null && Util.ceilDays(userMedal.getEndTime()) > 0) || MeshowSetting.getInstance().getPetVersionIndex() == 2 || MeshowSetting.getInstance().getFamilyType() == 1) {
            showFamilyDialog(FamilyInfoActivity.DIALOG_TYPE.DIALOG_TYPE_QUIT_FAMILY_WARN);
        } else
            showFamilyDialog(FamilyInfoActivity.DIALOG_TYPE.DIALOG_TYPE_QUIT_FAMILY);
    }

    /**
     * Request code 2 is the name-card editor started from the title bar. Result code 15 makes the
     * presenter reload the card for userId, so edited fields appear on screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (2 == requestCode
                && 15 == resultCode) {
            presenter.loadPersonInfo(userId);
        }
    }

    /**
     * Runs only on a successful parse with a non-null profile. It reads medals from a clone of the
     * profile, looks up medal id 1 and then re-evaluates the quit button. On failure the button
     * stays as initViews left it, hidden.
     */
    private void onProfileParsed(final ProfileParser parser) throws Exception {
        if (parser.isSuccess()) {
            if (null != parser.myProfile ){
                // 设置最新的徽章
                ArrayList<UserMedal> namecardMedals = parser.myProfile.clone().getMedalList();
                userMedal = UserMedal.findByMedalId(namecardMedals, 1);
                updateQuitButton();
            }
        }
    }

    /**
     * Hides the button first, then shows it and wires the click only when all of these hold: the
     * user is not in a family whose type is 1 or whose pet version index is above 1, the card is
     * the user's own, the family id is not special, and live status is 3. Example: family 5, type
     * 0, pet index 1, own card, status 3 shows the button; pet index 2 hides it.
     */
    private void updateQuitButton() {
        exitButton.setVisibility(View.GONE);
        boolean isShowQuitBtn = !(MeshowSetting.getInstance().getFamilyId() > 0
                && (MeshowSetting.getInstance().getFamilyType() == 1 || MeshowSetting.getInstance().getPetVersionIndex() > 1));
        isShowQuitBtn = isShowQuitBtn && userId == MeshowSetting.getInstance().getUserId();
        isShowQuitBtn = !Util.isSpecialFamily(MeshowSetting.getInstance().getFamilyId()) && isShowQuitBtn;
        isShowQuitBtn = isShowQuitBtn && MeshowSetting.getInstance().getLiveStatus() == 3;
        if (isShowQuitBtn) {
            exitButton.setVisibility(View.VISIBLE);
            exitButton.setOnClickListener(this::onQuitFamilyClick);
        }
    }

    /**
     * Fills every section from userInfo and returns early when it is null. It can run more than
     * once, from MyHandler and from onResult.
     */
    private void bindProfile() {
        if (userInfo == null) return;
        nameText.setText(userInfo.getNickName());
        showLuckId();
        sexText.setText(Util.getStatusText(userInfo
                .getSex()));

        // A city id of 0 means no city, and the area text is then cleared.
        int city = userInfo.getCityId();
        if (city != 0) {
            areaText.setText(Util.getCityName(this, city, false));
        } else {
            areaText.setText("");
        }

        if (!TextUtils.isEmpty(userInfo.getIntroduce())) {
            introductionText.setText(userInfo.getIntroduce());
        } else {
            introductionText.setText(R.string.kk_none);
        }

        // The label always gets the same fixed text here, whatever the card holds.
        labelText.setText("无");


        /**
         * 演员等级、大富豪等级
         */
        int imgActor = Util.getScaledDimen(userInfo.actorLevel);
        // The next-level icon comes from actorLevel + 1 and is drawn in grayscale as a level not
        // yet reached. A lookup of 0 or less means there is no such icon, and the image is made
        // INVISIBLE, so it keeps its layout space.
        int imgActorNext = Util.getScaledDimen(userInfo.actorLevel + 1);
        if (imgActor > 0) {
            actorImageStart.setImageResource(imgActor);
        } else {
            actorImageStart.setVisibility(View.INVISIBLE);
        }
        if (imgActorNext > 0) {
            Drawable drawableActor = getResources().getDrawable(imgActorNext);
            Util.toGrayscale(drawableActor);
            actorImageEnd.setImageDrawable(drawableActor);
        } else {
            actorImageEnd.setVisibility(View.INVISIBLE);
        }

        // ResourceUtil draws the current rich-level icon from the level and the user id.
        ResourceUtil.setVLevelIconSimple(userInfo.getRichLevel(), userInfo.getUserId(), richImageStart);

        int imgRichNext = ResourceUtil.getVLevelDrawableId(userInfo
                .getRichLevel() + 1);

        // With no next rich icon the end image becomes GONE, so unlike the actor end image it
        // gives up its space.
        if (imgRichNext > 0) {
            Drawable drawableRich = getResources().getDrawable(imgRichNext);
            Util.toGrayscale(drawableRich);
            richImageEnd.setImageDrawable(drawableRich);
        } else {
            richImageEnd.setVisibility(View.GONE);
        }

        // Percentage is (current - start) * 100 / (end - start) in long integer math, and stays 0
        // when the range is zero. Example: start 1000, end 3000, current 1500 gives 500 * 100 /
        // 2000 = 25, and the text shows 1500 remaining.
        int actor_percentage = 0;
        Long actor_current = userInfo.actorLevelCurrent();
        Long actor_start = userInfo.actorLevelStart();
        Long actor_end = userInfo.actorLevelEnd();
        if ((actor_end - actor_start) != 0) {
            actor_percentage = (int) ((actor_current - actor_start) * 100
                    / (actor_end - actor_start));
        }
        actorProgress.setProgress(actor_percentage);
        actorProgressInfo.setText(getString(R.string.kk_me_rich_next, Util.formatNumber2(actor_end- actor_current)));

        // Same percentage and remaining-amount formula, applied to the rich level values.
        int rich_percentage = 0;
        Long rich_current = userInfo.getRicheLvCurrent();
        Long rich_start = userInfo.getRicheLvStart();
        Long rich_end = userInfo.getRicheLvEnd();
        if ((rich_end - rich_start) != 0) {
            rich_percentage = (int) ((rich_current - rich_start) * 100
                    / (rich_end - rich_start));
        }
        richProgress.setProgress(rich_percentage);
        richProgressInfo.setText(getString(R.string.kk_me_rich_next, Util.formatNumber2(rich_end - rich_current)));

        /**
         * 星光等级
         */
        if (userInfo.getUserId() == CommonSetting.getInstance().getUserId() ) {
            starLayout.setVisibility(View.VISIBLE);
            long userCurrentScore = userInfo
                    .getStarCurrent();
            long userMinScore = userInfo
                    .getStarMin();
            long userMaxScore = userInfo
                    .getStarMax();
            int userLevel = userInfo.getStarLevel();
            // Level 9 or above counts as top level: it shows the level-9 icon and hides the
            // no-star text, the progress block and the next icon.
            if (userLevel >= 9) {// 满级
                starImageStart.setImageResource(ResourceUtil.getStarLevelIconId(9));
                starNothingText.setVisibility(View.GONE);
                userStarPos.setVisibility(View.GONE);
                starImageEnd.setVisibility(View.GONE);
            } else {// 非满级
                // Below level 1 there is no current icon, so the no-star text takes its place.
                if (userLevel < 1) {
                    starNothingText
                            .setVisibility(View.VISIBLE);
                    starImageStart.setVisibility(View.GONE);
                } else {
                    starNothingText.setVisibility(View.GONE);

                    starImageStart.setVisibility(View.VISIBLE);
                    starImageStart.setImageDrawable(getResources().getDrawable(
                            ResourceUtil.getStarLevelIconId(userInfo.getStarLevel())));
                }
                // The next star icon comes from level + 1 and is hidden when the lookup returns 0
                // or less.
                int imgStarNext = ResourceUtil.getStarLevelIconId(userInfo.getStarLevel() + 1);

                if (imgStarNext > 0) {
                    Drawable drawableStar = getResources().getDrawable(imgStarNext);
                    Util.toGrayscale(drawableStar);
                    starImageEnd.setImageDrawable(drawableStar);
                } else {
                    starImageEnd.setVisibility(View.GONE);
                }

                // Same percentage formula; example min 0, max 200, current 50 gives 25, with 150
                // shown as remaining.
                int starProgressValue = 0;
                if ((userMaxScore - userMinScore) != 0) {
                    starProgressValue = (int) ((userCurrentScore - userMinScore) * 100
                            / (userMaxScore - userMinScore));
                }
                starProgress.setProgress(starProgressValue);
                starProgressInfo.setText(getString(R.string.kk_me_rich_next, Util.formatNumber2(userMaxScore - userCurrentScore)));
            }
        } else {
            starLayout.setVisibility(View.GONE);
        }

        // For the user's own card, medals in the not-worn list with status 2 go to the front of
        // the list. Each one is inserted at index 0, so their order is reversed: not-worn A then B
        // gives B, A, then the worn medals. A null list is created on the first such medal.
        ArrayList<UserMedal> medalList = userInfo.getMedalList();
        if(userInfo.getUserId() == CommonSetting.getInstance().getUserId()){    //自己的userinfo
            //名片未点亮的徽章
            ArrayList<UserMedal> noWearMedals = userInfo.getNoWearMedalList();
            if(noWearMedals!=null && noWearMedals.size() >0){
                for(UserMedal medal:noWearMedals){
                    if(medal.getStatus() == 2) {        //已获得的未点亮的
                        if(medalList == null) {
                            medalList = new ArrayList<>();
                            medalList.add(medal);
                        }
                        else
                            medalList.add(0,medal);
                    }
                }
            }
        }

        /**
         * 徽章
         */
        medalLayout.removeAllViews();
        // With no medals at all, a gray placeholder text takes the place of the icons.
        if (medalList == null || medalList.size() == 0) {
            TextView tv = new TextView(this);
            tv.setText(getString(R.string.kk_namecard_no_medal));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.kk_text_normal_size));
            tv.setTextColor(getResources().getColor(R.color.kk_text_gray));
            medalLayout.addView(tv);
        } else {
            // Icons are skipped for a null or empty desc and for status 1. If nothing is left to
            // show, the same placeholder text is added, so the row is never blank.
            boolean exsitMedal = false;
            for (int i = 0; i < medalList.size(); i++) {
                UserMedal medal = medalList.get(i);
                if (medal == null || medal.getDesc() == null || TextUtils.isEmpty(medal.getDesc())) {
                    continue;
                }
                if(medal.getStatus() == 1)   //未点亮的不显示
                    continue;
                exsitMedal = true;
                ImageView mi = new ImageView(this);
                mi.setBackgroundColor(getResources().getColor(R.color.transparent));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (17 * Global.density), (int) (14 * Global.density));
                lp.setMargins((int) (10 * Global.density), 0, 0, 0);
                mi.setLayoutParams(lp);
                GlideUtil.loadImage(mi, medal.getDesc(), options -> options.setSize(16));
                medalLayout.addView(mi);
            }
            if (!exsitMedal) {      //没有点亮的徽章
                TextView tv = new TextView(this);
                tv.setText(getString(R.string.kk_namecard_no_medal));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.kk_text_normal_size));
                tv.setTextColor(getResources().getColor(R.color.kk_text_gray));
                medalLayout.addView(tv);
            }
        }

        // Only an actor tag of 1 asks the presenter for the honor wall; in every other case the
        // honor section stays hidden, as initViews set it.
        if (userInfo.getActorTag() == 1) {
            presenter.loadHonorWall(userId);
        }
    }

    /**
     * 显示全民码，普通用户显示userId
     */
    private void showLuckId() {
        // With luckId above 0: types 1, 3 and 4 start with the orange icon and color, which icon
        // types 1 to 4 override (black, purple, red, orange). Types 40 to 45 use a fixed icon in
        // opaque red. Type 0 and any other type get no icon and gray text. setBounds is needed
        // because setCompoundDrawables draws with the drawable's existing bounds. Example: luckId
        // 8888, type 3, icon type 2 gives the purple icon and the text " 8888".
        Drawable davble = null;
        String newKKIdStr = "";
        int newKKIdColor = this.grayColor;
        long luckId = userInfo.getLuckId();
        if (luckId > 0) {
            switch (userInfo.getLuckNewIdType()){
                case 1:
                case 3:
                case 4:
                    newKKIdColor = getResources().getColor(R.color.kk_ff9600);
                    davble = getResources().getDrawable(R.drawable.kk_lucky_id_orange);
                    if (userInfo.getIconType() == 1) {
                        newKKIdColor = getResources().getColor(R.color.kk_343434);
                        davble = getResources().getDrawable(R.drawable.kk_lucky_id_black);
                    }else if (userInfo.getIconType() == 2) {
                        newKKIdColor = getResources().getColor(R.color.kk_9d12ff);
                        davble = getResources().getDrawable(R.drawable.kk_lucky_id_purple);
                    }else if (userInfo.getIconType() == 3){
                        newKKIdColor = getResources().getColor(R.color.kk_ff2424);
                        davble = getResources().getDrawable(R.drawable.kk_lucky_id_red);
                    }else if (userInfo.getIconType() == 4){
                        newKKIdColor = getResources().getColor(R.color.kk_ff9600);
                        davble = getResources().getDrawable(R.drawable.kk_lucky_id_orange);
                    }
                    davble.setBounds(0, 0,
                            davble.getMinimumWidth(),
                            davble.getMinimumHeight());
                    break;
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                    davble = getResources().getDrawable(R.drawable.kk_meshow_icon_sheng);
                    newKKIdColor = 0xffff0000;
                    davble.setBounds(0, 0,
                            davble.getMinimumWidth(),
                            davble.getMinimumHeight());
                    break;
                case 0:
                default:
                    break;
            }
            idText.setCompoundDrawables(davble, null, null, null);
            // The leading space puts a gap between the icon and the number.
            newKKIdStr = " " + luckId;
        }else {
            // With no luck id the plain user id is shown in gray with no icon.
            luckId = userInfo.getUserId();
            idText.setCompoundDrawables(davble, null, null, null);
            newKKIdStr = "" + luckId;
        }
        idText.setTextColor(newKKIdColor);
        idText.setText(newKKIdStr);
    }

    /**
     * The order matters. The dump callback is registered before any request, the handler exists
     * before the presenter can answer, and initViews runs before bindProfile, which writes to
     * those views. initViews also starts the person-info request, so that request runs on every
     * create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_meshow_userinfo);
        messageDumpKey = HttpMessageDump.getInstance().addCallback(this);
        userId = getIntent().getLongExtra("userid", -1);
        userInfo = (NameCardInfo) getIntent().getSerializableExtra("UserProfile");
        handler = new MyHandler(this);
        initViews();
        if (userInfo == null) {
            presenter.loadPersonInfo(userId);
        } else {
            bindProfile();
        }
    }

    /**
     * Unregisters from the message dump, so the activity gets no more results after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageDumpKey != null) {
            HttpMessageDump.getInstance().unregister(messageDumpKey);
            messageDumpKey = null;
        }
    }

    /**
     * Holds the activity only through a weak reference, so a pending message does not keep a
     * finished activity alive. Created on the main thread in onCreate, it runs bindProfile there
     * for message 1 and ignores every other message.
     */
    private static class MyHandler extends Handler {

        private WeakReference<UserInfoActivity> activityRef;

        public MyHandler(UserInfoActivity activity) {
            this.activityRef = new WeakReference<UserInfoActivity>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            UserInfoActivity activity = activityRef.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case 1:
                    activity.bindProfile();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Always requests the signed-in user's own id rather than userId, because the quit-button
     * decision depends on the viewer's own profile; the parsed result goes to onProfileParsed.
     */
    private void requestPersonInfo() {
        GetPersonInfoReq personInfo = new GetPersonInfoReq(this, MeshowSetting.getInstance().getUserId(), parser -> {
            onProfileParsed(parser);
        });
        HttpTaskManager.getInstance().submit(personInfo);
    }

    /**
     * Both right-hand title buttons start hidden. On the user's own card the text button opens
     * MyNameCardEdit with request code 2, the code onActivityResult checks, and logs event
     * 133/13303. The remaining-amount texts appear only on the own card.
     */
    private void initTitleBar4(){
        title(R.string.kk_user_info);
        findViewById(R.id.right_bt).setVisibility(View.GONE);
        findViewById(R.id.right_bt_text).setVisibility(View.GONE);
        if(userId == MeshowSetting.getInstance().getUserId()){
            findViewById(R.id.right_bt_text).setVisibility(View.VISIBLE);
            right(R.string.kk_namecard_edit).rightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserInfoActivity.this,MyNameCardEdit.class);
                    startActivityForResult(intent,2);
                    MeshowUtilActionEvent.insertNormalPage(UserInfoActivity.this, "133", "13303");
                }
            });
            findViewById(R.id.actor_progress_info).setVisibility(View.VISIBLE);
            findViewById(R.id.rich_progress_info).setVisibility(View.VISIBLE);
            findViewById(R.id.star_progress_info).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.actor_progress_info).setVisibility(View.GONE);
            findViewById(R.id.rich_progress_info).setVisibility(View.GONE);
            findViewById(R.id.star_progress_info).setVisibility(View.GONE);
        }
    }


    /**
     * Finds every view and starts the exit button and the honor section hidden. The copy button
     * copies the id text exactly as displayed, including the leading space for luck ids, and logs
     * event 133/13302.
     */
    private void initViews() {
        initTitleBar4();

        nameText = findViewById(R.id.name);
        idText = (TextView) findViewById(R.id.id);
        sexText = (TextView) findViewById(R.id.sex);
        areaText = (TextView) findViewById(R.id.area);
        introductionText = (TextView) findViewById(R.id.introduction);
        labelText = (TextView) findViewById(R.id.label);


        actorImageStart = findViewById(R.id.actor_image_start);
        actorProgress = findViewById(R.id.actor_progress);
        actorProgressInfo = findViewById(R.id.actor_progress_info);
        actorImageEnd = findViewById(R.id.actor_image_end);

        richImageStart = (ImageView) findViewById(R.id.rich_image_start);
        richProgress = (ProgressBar) findViewById(R.id.rich_progress);
        richProgressInfo = (TextView) findViewById(R.id.rich_progress_info);
        richImageEnd = (ImageView) findViewById(R.id.rich_image_end);

        medalLayout = findViewById(R.id.medal_ll);
        honorContainer = findViewById(R.id.honor);
        honorLayout = findViewById(R.id.honor_ll);

        starImageStart = (ImageView) findViewById(R.id.star_image_start);
        starNothingText = findViewById(R.id.star_image_nothing);
        userStarPos = findViewById(R.id.user_star_pos2);
        starProgress = findViewById(R.id.star_progress);
        starProgressInfo = findViewById(R.id.star_progress_info);
        starImageEnd = (ImageView) findViewById(R.id.star_image_end);
        starLayout = (RelativeLayout) findViewById(R.id.rl_star);
        exitButton = (Button) findViewById(R.id.btn_exit);

        exitButton.setVisibility(View.GONE);

        findViewById(R.id.copy_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.copyToClipboard(idText.getText().toString());
                Util.showToastById(R.string.kk_copy_success);
                MeshowUtilActionEvent.insertNormalPage(UserInfoActivity.this, "133", "13302");
            }
        });

        honorContainer.setVisibility(View.GONE);

        requestPersonInfo();
    }

    /**
     * Sets the shared page id to 133, the same id this screen's event logs use, before the base
     * class resumes.
     */
    @Override
    protected void onResume() {
        BaseActivityCallback.pageId = "133";
        super.onResume();
    }


    /**
     * Mode 10005002 with result 0 or 30001047 reads the "profile" extra and ignores a null
     * profile. The nickname is copied only for result 0, while sex, city and introduction are
     * copied for both codes before the card is rebound. Mode 10008007 on success resets the
     * settings state, sets live status to 0, shows a toast and finishes; on failure it shows the
     * exit button again.
     */
    @Override
    public void onResult(final Parser p) throws Exception {
        if (p.getMode() == 10005002) {
            long code = p.getResultCode();
            if (code == 0 || code == 30001047) {
                UserProfile pf = (UserProfile) p.getExtra("profile");
                if (pf == null) {
                    return;
                }
                if (code == 0) {
                    userInfo.setNickName(pf.getNickName());
                }
                userInfo.setSex(pf.getSex());
                userInfo.setCityId(pf.getCityId());
                userInfo.setIntroduce(pf.getIntroduce());
                this.bindProfile();
            }
        } else if (p.getMode() == 10008007) {
            if (p.isSuccess()) {
                MeshowSetting.getInstance().resetState();
                Log.logDoTaskMsgIn(BaseActivity.TAG, "apply quit family >>> ok ");
                if (null != exitButton) {
                    exitButton.setVisibility(View.GONE);
                }
                Util.showToastById(R.string.kk_family_quit_ok);
                MeshowSetting.getInstance().setLiveStatus(0);
                finish();
            } else {
                Log.logDoTaskMsgIn(BaseActivity.TAG, "apply join family >>> error ");
                if (null != exitButton) {
                    exitButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Stores a clone of the card; a null clone shows the no-such-user dialog. Otherwise message 1
     * is posted, so binding runs through MyHandler.
     */
    @Override
    public void showNameCard(NameCardInfo nameCardInfo) {
        this.userInfo = nameCardInfo.clone();
        if (userInfo == null) {
            Util.showDialogById(this, R.string.kk_no_this_user);
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
