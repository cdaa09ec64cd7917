/*
 * Shows one user's profile page: a header with avatar, name, age badge, id row, level badges, fan
 * and follow counts and a live-room row, above a pager whose details page holds the album,
 * personal details and level progress bars. onResume calls loadProfile every time; a successful
 * response is stored in nameCard, bindNameCard fills every view from it, and loadWishCounts
 * recounts props. Follow, unfollow and upload results are dispatched by mode in onResult, which is
 * registered with HttpMessageDump in initBeforeBind and unregistered in onDestroy. onDestroy
 * clears nameCard, so late callbacks check it and stop. The owner's page offers editing and photo
 * upload or deletion, other pages offer follow, chat and report.
 */
package com.galmeto.meshow.main.mynamecard;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Bind;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.OpenPlatformMagic;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.sns.filetrans.UploadTask;
import com.galmeto.kkcommon.sns.filetrans.Uploadmanager;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.struct.MicRoomInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.StatusBarUtils;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.YImagePickUtil;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkcommon.widget.EHContextMenu;
import com.galmeto.kkcommon.widget.MultiShapeView;
import com.galmeto.kkcommon.widget.ObservableScrollView;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.DeletePhotoReq;
import com.galmeto.meshow.imageviewer.NewPhotoViewer;
import com.galmeto.meshow.main.PropsListActivity;
import com.galmeto.meshow.room.poplayout.adapter.GiftWallAdapter;
import com.galmeto.meshow.room.sns.req.ViewIdTicketReq;
import com.galmeto.meshow.room.sns.req.ViewLuckIdReq;
import com.galmeto.meshow.room.sns.req.ViewPropsReq;
import com.galmeto.meshow.room.struct.IdTicketCount;
import com.galmeto.meshow.room.struct.UserAssetInfo;
import com.galmeto.meshow.room.struct.UserVirtualIds;
import com.galmeto.meshow.userreport.UserReport;
import com.galmeto.upload.MeshowUploadWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The router fills userId and roomIn from the intent; isSelf in initBeforeBind compares userId, so
 * injection has to happen before that method runs.
 */
@Route(path = "/profile", desc = "个人主页")
public class ProfileActivity extends EHBaseActivity implements IHttpCallback<Parser> {

    /**
     * Whose profile is shown; it is sent with the profile, follow, unfollow, prop, lucky-id and
     * ticket requests and compared with the signed-in user's id to set isSelf.
     */
    @Autowired
    long userId;
    /**
     * Read from the "bisRoomIn" extra; when true, finish sets BaseKKRoom.sTransitionRunning before
     * closing the page.
     */
    @Autowired
    boolean roomIn;
    @Bind(R.id.attention_ly)
    View attentionLayout;
    @Bind(R.id.tv_attention)
    TextView attentionText;
    @Bind(R.id.tv_im)
    TextView imLabel;
    @Bind(R.id.avatar)
    ImageView avatar;
    @Bind(R.id.tv_edit)
    View editButton;
    @Bind(R.id.bottom_ly)
    View bottomLayout;

    @Bind(R.id.im_ly)
    View imLayout;

    @Bind(R.id.tv_name)
    TextView nickName;
    @Bind(R.id.tv_age)
    TextView age;

    @Bind(R.id.tv_id)
    TextView idText;
    @Bind(R.id.tv_copy)
    TextView copyButton;
    @Bind(R.id.luck_anim)
    View luckAnim;

    /**
     * Built lazily on the first lit lucky-id bind and restarted on each later bind, so profile
     * reloads replay the same animator.
     */
    private ObjectAnimator luckAnimator;
    @Bind(R.id.id_copy)
    View idCopyLayout;
    @Bind(R.id.iv_charm)
    ImageView charmIcon;
    @Bind(R.id.rich_image_start)
    ImageView richImage;
    @Bind(R.id.tv_fans)
    TextView fansText;
    /**
     * True when userId equals MeshowSetting's user id; set in initBeforeBind and used to pick the
     * photo click handler, the header buttons, the props title and whether the remaining-amount
     * texts are shown.
     */
    private boolean isSelf = false;

    View ipAttributionLayout;
    TextView cityIp;
    /**
     * These props views sit inside the first pager page and are looked up by bindTaPageViews.
     */
    TextView propsTitle;
    TextView propsNum;

    /**
     * Running total shown in the props row; loadWishCounts resets it to 0 and then medals and each
     * request callback add their counts to it.
     */
    private int propCount;
    View propsLayout;

    @Bind(R.id.ll_title_white)
    RelativeLayout whiteTitleBar;
    @Bind(R.id.ll_title_normal)
    RelativeLayout normalTitleBar;
    @Bind(R.id.iv_title_back)
    ImageView titleBack;


    @Bind(R.id.iv_title_report)
    ImageView titleReportButton;
    @Bind(R.id.tv_title_name)
    TextView titleName;
    @Bind(R.id.tv_title_edit)
    View titleEdit;
    @Bind(R.id.sv_scroll)
    ObservableScrollView scrollView;
    @Bind(R.id.top_rl)
    RelativeLayout topLayout;
    private final int pickRequestCode = 3023;
    private final int listRequestCode = 3021;
    /**
     * editCardRequestCode is the request code openEditCard passes to startActivityForResult when
     * opening the edit screen.
     */
    private final int editCardRequestCode = 3033;
    private final int cropRequestCode = 3034;
    private final int uploadRequestCode = 3035;
    private final int photoRequestCode = 3036;
    @Bind(R.id.iv_report)
    ImageView reportButton;
    @Bind(R.id.iv_back)
    ImageView backButton;

    //用户名片信息对象
    private NameCardInfo nameCard;
    /**
     * Created in initBeforeBind with isSelf; initViews gives it a click handler that depends on
     * isSelf, and onDestroy tells it the activity is gone.
     */
    private GridPhotoAdapter photoAdapter;
    /**
     * The album and detail views below live in the first pager page and are found by
     * bindTaPageViews, not bound from the activity layout.
     */
    LinearLayout photoLayout;
    GridView photoGrid;
    TextView constellation;
    TextView area;
    TextView joinTime;
    TextView introduction;

    /**
     * Charm level row: current level icon, progress bar toward the next level, the remaining
     * amount text (owner only) and the next level icon in grayscale.
     */
    ImageView actorImageStart;
    ProgressBar actorProgress;
    TextView actorProgressInfo;
    ImageView actorImageEnd;

    /**
     * Rich level row, laid out like the charm row, plus richFullText, which replaces the
     * next-level icon and remaining text once the top rich level is reached.
     */
    ImageView richIconSecond;
    ProgressBar richProgress;
    TextView richProgressInfo;
    ImageView richImageEnd;
    TextView richFullText;
    @Bind(R.id.tv_order)
    TextView orderText;
    @Bind(R.id.tv_order_detail)
    TextView orderDetail;
    @Bind(R.id.tv_order_line)
    TextView orderLine;

    @Bind(R.id.ll_live)
    LinearLayout liveLayout;
    @Bind(R.id.msv_avatar)
    MultiShapeView avatarView;
    @Bind(R.id.lav_live)
    LottieAnimationView liveAnimation;
    @Bind(R.id.tv_live_name)
    TextView liveName;
    @Bind(R.id.tv_live_state)
    TextView liveState;

    @Bind(R.id.profile_bar)
    CommonBarIndicator profileBar;
    //声明ViewPager
    @Bind(R.id.vp_page)
    ViewPager pager;

    //ViewPager适配器
    private ViewPagerAdapter pagerAdapter;

    //装载区域内容的容器
    private List<View> pageViews;

    /**
     * Gift wall views, assigned only by setupGiftWall and filled by
     * ProfileActivityGiftWallCallback, which checks them for null.
     */
    RecyclerView giftWallView;
    GiftWallAdapter giftWallAdapter;
    TextView giftNumText;
    TextView totalGiftNumText;
    private int currentTab = 0;

    private int highlightColor = Color.parseColor("#e67200");

    private int normalColor = Color.parseColor("#999999");

    /**
     * 标题渐变结束高度
     */
    private final int titleFadeEnd = Util.dpToPx2(195);

    /**
     * 标题渐变开始高度
     */
    private final int titleFadeStart = Util.dpToPx2(130);

    /**
     * 标题默认透明度
     */
    private final int defaultState = 0;

    /**
     * 相册照片上传类型
     */
    private final int photoUploadType = 2;
    /**
     * Progress dialog of the running upload; onUploadResult and onDestroy dismiss it, and
     * onDestroy drops the reference.
     */
    private CustomProgressDialog progressDialog2;
    /**
     * 照片来源
     */
    private int pickSource = 0;

    /**
     * 底部 Tab 高度
     */
    private final int tabBarHeight = Util.dpToPx2(103);

    /**
     * 个人资料高度
     */
    private final int scrollMaxHeight = Global.screenHeight - tabBarHeight - Util.dpToPx2(48);


    /**
     * Wires click handlers onto the bound views. The photo handler relies on photoAdapter, which
     * initBeforeBind creates, so this needs that method to have run first.
     */
    @Override
    protected void initViews() {
        super.initViews();
        //后退按钮点击事件
        backButton.setOnClickListener(this::onBackClicked);


        //后退按钮点击事件
        titleBack.setOnClickListener(this::onTitleBackClicked);

        //编辑资料点击事件
        titleEdit.setOnClickListener(this::onEditClicked);

        //编辑资料点击事件
        editButton.setOnClickListener(this::onEditCardClicked);

        // Chat, like follow and report, sends visitors and users without a token to the login page
        // instead.
        imLayout.setOnClickListener(this::onImClicked);

        //举报按钮点击事件
        reportButton.setOnClickListener(this::onReportButtonClicked);

        // Both report buttons log the same event and open the same menu; bindNameCard shows them
        // only on another user's page.
        titleReportButton.setOnClickListener(this::onTitleReportClicked);

        idCopyLayout.setOnClickListener(this::onCopyIdClicked);

        //跳转直播
        liveLayout.setOnClickListener(this::onLiveClicked);

        // The owner gets a view-or-delete menu per photo and the picker on the cell without a
        // photo; others only open the photo viewer.
        if (isSelf) {
            photoAdapter.setItemClickListener(this::showPhotoMenu);
        } else {
            photoAdapter.setItemClickListener(this::onEmptyPhotoClicked);
        }
    }

    /**
     * The back buttons, the back result in onResult and loadProfile's retry callback all close the
     * page through here, so the room flag is set on each of those paths.
     */
    @Override
    public void finish() {
        if (roomIn) {
            BaseKKRoom.sTransitionRunning = true;
        }
        super.finish();
    }

    /**
     * Transparent status bar with light icons; initBeforeBind pads both title bars by the status
     * bar height so they sit below it on Lollipop and later.
     */
    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setTransparent(true).setDarkFont(false);
    }

    /**
     * Checks run before the camera or gallery menu opens: external storage must be mounted, a
     * token must exist and Util.getNetworkType2 must not return 0; each failure shows its own
     * toast and stops. The picked file later reaches uploadAvatarFile, which uploads it with
     * photoUploadType.
     */
    private void showAvatarPicker() {
        if (!Util.isExternalStorageMounted()) {
            Util.showToastById(R.string.kk_no_sdcard);
            return;
        }


        if (MeshowSetting.getInstance().getToken() == null) {
            Util.showToastById(R.string.kk_login_not_yet);
            return;
        }

        int network = Util.getNetworkType2(this);
        if (network == 0) {
            Util.showLegacyToastRes(this, R.string.kk_error_no_network);
            return;
        }

        pickSource = 2;

        EHContextMenu menu = new EHContextMenu(this);
        // Each item starts its pick flow and then dismisses the menu; both flows deliver their
        // result through pickCallback.
        menu.addResItem(R.string.kk_take_photo_camera, v -> onTakePhotoMenuClicked(menu, v))
                .addResItem(R.string.eh_take_photo, v -> onGalleryMenuClicked(menu, v))
                .show();
    }

    /**
     * Visitors and users without a token go to login. An already followed user gets a confirmation
     * dialog whose confirm button unfollows; anyone else is followed at once. The fans count and
     * the button change only when onResult receives a successful follow or unfollow result.
     */
    private void toggleFollow() {
        if (MeshowSetting.getInstance().isVisitor() || TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
            openLogin();
        } else {
            // Follow state comes from MeshowSetting's local follow list, not from the loaded card.
            if (MeshowSetting.getInstance().hasInFollows(userId)) {
                new KKDialog.Builder(this).setMessage(R.string.eh_profile_cancel_follow_tip)
                        .setNeutralButton(R.string.kk_think)
                        .setNegativeButton(R.string.kk_sure, dialog -> cancelFollow(dialog))
                        .create2()
                        .show();
                // The event is logged when the dialog opens, and the one below when the follow
                // request is sent, not when either completes.
                MeshowUtilActionEvent.insertNormalPage(this, "130", "11521");
            } else {
                HttpTaskManager.getInstance().submit(new FollowReq(this, userId, 0));
                MeshowUtilActionEvent.insertNormalPage(this, "130", "11522");
            }
        }
    }

    /**
     * Shows "followed" with no icon, or "follow" with the white attention icon on the left,
     * depending on MeshowSetting's follow list. The click listener is set again on every call,
     * replacing the previous one, so this can run after each follow change.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void refreshFollowState() {
        if (MeshowSetting.getInstance().hasInFollows(userId)) {
            attentionText.setText(R.string.eh_profile_followed);
            attentionText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            attentionText.setText(R.string.eh_profile_follow);
            attentionText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getResources2().getDrawable(R.drawable.eh_profile_attention_white), null, null, null);
        }
        attentionLayout.setOnClickListener(this::onAttentionClicked);
    }

    /**
     * onResult later sees the unfollow result, lowers the fans count by one and calls
     * refreshFollowState.
     */
    private void cancelFollow(KKDialog dialog) {
        HttpTaskManager.getInstance().submit(new CancelFollowReq(this, userId));
    }

    private void onEditCardClicked(View view) {
        openEditCard();
    }

    /**
     * When the edit screen closes, onResume runs loadProfile again, so the page is refilled from a
     * fresh profile response.
     */
    private void openEditCard() {
        Intent editIntent = new Intent(this, MyNameCardEdit.class);
        startActivityForResult(editIntent, editCardRequestCode);
        MeshowUtilActionEvent.insertNormalPage(this, "130", "11510");
    }

    private void onImClicked(View view) {
        openIm();
    }

    /**
     * Drops the first three characters of the id label before copying. updateLuckyId builds the
     * label as the kk_meshow_id_ string followed by the lucky id or user id, so this relies on
     * that string being exactly three characters long: a label of that prefix plus 12345 copies
     * 12345. subSequence throws IndexOutOfBoundsException if the label is shorter than three
     * characters.
     */
    private void onCopyIdClicked(View view) {
        Util.copyToClipboard(idText.getText().subSequence(3, idText.getText().length()).toString());
        Util.showToastById(R.string.kk_copy_success);
    }

    private void onReportButtonClicked(View view) {
        MeshowUtilActionEvent.insertNormalPage(this, "130", "13013");
        showReportMenu();
    }

    private void onTitleReportClicked(View view) {
        MeshowUtilActionEvent.insertNormalPage(this, "130", "13013");
        showReportMenu();
    }

    private void onEmptyPhotoClicked(View view) {
        // Other users' photo clicks go straight to onPhotoClicked, which ignores a cell that
        // carries no PhotoNode.
        onPhotoClicked(view);
    }

    /**
     * The clicked view's tag is the adapter's PhotoItem holder, and its root layout carries the
     * PhotoNode under the name_card_photo_item_root tag key. A missing node does nothing;
     * otherwise the viewer opens at the node's index in nameCard's album and a click event is
     * logged.
     */
    private void onPhotoClicked(View v) {
        if (v.getTag() != null && v.getTag() instanceof GridPhotoAdapter.PhotoItem) {
            PhotoNode photoNode = (PhotoNode) ((GridPhotoAdapter.PhotoItem) v.getTag()).rootLayout.getTag(R.id.name_card_photo_item_root);
            if (photoNode == null) {
                return;
            } else {
                int index = nameCard.getPhotos().indexOf(photoNode);
                //如果在相册中找不到照片（出现了未知错误），直接返回
                if (index < 0) {
                    return;
                }

                openPhotoViewer(index);
                MeshowUtilActionEvent.insertNormalPage(this, "130", "13006");
            }
        }
    }

    /**
     * Hands the whole album list to NewPhotoViewer with the clicked position as viewStart.
     */
    private void openPhotoViewer(int index) {
        ArrayList<PhotoNode> photos = nameCard.getPhotos();
        Intent intent = new Intent(this, NewPhotoViewer.class);
        intent.putExtra("photos", photos);
        intent.putExtra("viewStart", index);
        startActivity(intent);
    }

    private void onLiveClicked(View view) {
        enterLiveRoom();
    }

    /**
     * Java binds && tighter than ||, so the first branch runs unless the card has roomId 160823375
     * or user id 160823376 and the signed-in user is 160823376. In that case room 160823375 is
     * entered with fixed source and stream arguments. Otherwise the room is entered with the
     * card's user id as both ids and the card's room source and stream type, but only when
     * liveType is above 0 and mic info exists; else a live-finished toast shows. bindNameCard uses
     * the same id test for its third live-row case.
     */
    private void enterLiveRoom() {
        NameCardInfo card = nameCard;
        if (card == null) {
            return;
        }
        MicRoomInfo micRoomInfo = card.getMicRoomInfo();
        UserProfile profile = nameCard;
        if (profile.roomId != 160823375L && profile.getUserId() != 160823376L
                || CommonSetting.getInstance().getUserId() != 160823376L) {
            if (nameCard.getLiveType() > 0 && micRoomInfo != null) {
                Util.enterRoom(this, nameCard.getUserId(), nameCard.getUserId(),
                        nameCard.getRoomSource(), nameCard.getStreamType(), null);
            } else {
                Util.showToastById(R.string.kk_meshowpush_live_finish_label_str);
            }
        } else {
            Util.enterRoom(this, 160823375L, 160823375L, 29, 1, null);
        }
    }

    /**
     * Pager height is the scroll view height minus 40dp and 56dp. Example: an 1800px scroll view
     * where 40dp and 56dp come to 120px and 168px gives a 1512px pager. It reads getHeight, so it
     * is posted to run after layout.
     */
    private void adjustPagerHeight() {
        LinearLayout.LayoutParams pagerLayoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
        pagerLayoutParams.height = scrollView.getHeight() - Util.dpToPx2(40) - Util.dpToPx2(56);
        pager.setLayoutParams(pagerLayoutParams);
    }

    /**
     * Owner's photo click. A cell without a PhotoNode opens showAvatarPicker; a real photo gets a
     * menu to view it or to delete it, the delete path asking for confirmation first.
     */
    private void showPhotoMenu(View v) {
        Log.logDoTaskMsgIn("ProfileActivity", "photo-" + v.getTag() + "v instanceof LinearLayout");
        if (v.getTag() == null || !(v.getTag() instanceof GridPhotoAdapter.PhotoItem)) {
            return;
        }
        PhotoNode photoNode = (PhotoNode) ((GridPhotoAdapter.PhotoItem) v.getTag()).rootLayout.getTag(R.id.name_card_photo_item_root);
        //如果是上传图片按钮
        if (photoNode == null) {
            showAvatarPicker();
            MeshowUtilActionEvent.insertNormalPage(this, "130", "11516");
            return;
        }
        EHContextMenu menu = new EHContextMenu(this);
        menu.addResItem(R.string.eh_profile_view_picture, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPhotoClicked(v);
                        menu.dismiss();
                    }
                })
                .addResItem(R.string.kk_user_report_delete_pic, view -> confirmDeletePhoto(photoNode, menu, view))
                .show();
    }

    private void onAttentionClicked(View view) {
        toggleFollow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eh_activity_profile;
    }

    /**
     * Reads and configures bound views, so they must be bound before this runs. It registers this
     * activity with HttpMessageDump, keeping dumpKey for onDestroy, links scrolling to the title
     * fade, posts the size updates that need measured heights and configures the tab bar. Order
     * matters near the end: isSelf needs the injected userId, setupViewPager has to find photoGrid
     * before photoAdapter is attached to it, and refreshFollowState wires the follow button.
     */
    @Override
    protected void initBeforeBind() {
        super.initBeforeBind();
        //为状态栏留出顶部间距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            whiteTitleBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            normalTitleBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        } else {
            whiteTitleBar.setPadding(0, 0, 0, 0);
            normalTitleBar.setPadding(0, 0, 0, 0);
        }
        cityIp = findViewById(R.id.tv_city_ip);
        ipAttributionLayout = findViewById(R.id.rl_6);
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
        //标题透明度初始化
        whiteTitleBar.setAlpha(defaultState);
        // Only the fans and follows counters use the bundled condensed font from assets.
        fansText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));

        orderText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));

        scrollView.setOnObservableScrollViewListener((x, y, oldX, oldY) -> onScrollChanged(x, y, oldX, oldY));
        // post defers these until after layout, when scrollView and topLayout report their real
        // heights instead of 0.
        scrollView.post(this::resizePager);
        topLayout.post(this::updateScrollLimit);

        // The right title is cleared so one tab shows; bindNameCard later sets the left title to
        // the "me" or "ta" text depending on whose card it is.
        profileBar.setTitles(getString(R.string.eh_about_ta), "");
        profileBar.clearRightTitle();
        profileBar.setBoldSelect(false);
        profileBar.setTextHeight(38);
        profileBar.setTitleSize(14);
        profileBar.setTextColors(ContextCompat.getColor(this, R.color.eh_333333), ContextCompat.getColor(this, R.color.eh_999999));
        profileBar.setIndicatorWidth(Util.dpToPx2(6));
        profileBar.setIndicatorHeight(Util.dpToPx2(5));
        profileBar.setIndicatorBg(R.drawable.eh_0197ff_6_rectangle);
        // Tab clicks move the pager, and the pager listener in setupViewPager moves the indicator
        // back, keeping both in step.
        profileBar.setTabClickCallBack(this::selectTab);

        // Relies on userId having been injected from the intent before this line.
        isSelf = userId == MeshowSetting.getInstance().getUserId();
        setupViewPager();

        // Created after setupViewPager because photoGrid is only found there; the grid may be
        // absent from the page, hence the null check.
        photoAdapter = new GridPhotoAdapter(this, isSelf);

        if (photoGrid != null) {
            photoGrid.setAdapter(photoAdapter);
        }

        refreshFollowState();
    }

    /**
     * Limits scrolling to the top layout's height minus 56dp. Example: a 900px top layout with
     * 56dp = 168px allows 732px of scroll. This is posted after every bind; updateScrollLimit does
     * the same once from initBeforeBind.
     */
    private void refreshScrollLimit() {
        scrollView.setMaxScrollY(topLayout.getHeight() - Util.dpToPx2(56));
    }

    private void updateScrollLimit() {
        scrollView.setMaxScrollY(topLayout.getHeight() - Util.dpToPx2(56));
    }

    /**
     * Same height rule as adjustPagerHeight, posted once from initBeforeBind before any card is
     * loaded.
     */
    private void resizePager() {
        LinearLayout.LayoutParams pagerLayoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
        pagerLayoutParams.height = scrollView.getHeight() - Util.dpToPx2(40) - Util.dpToPx2(56);
        pager.setLayoutParams(pagerLayoutParams);
    }

    /**
     * Receives the index of the tapped tab from profileBar.
     */
    private void selectTab(int index) {
        if (pager != null) {
            pager.setCurrentItem(index);
        }
    }

    /**
     * Finds the detail widgets inside the first pager page, so it has to run after setupViewPager
     * inflated that page. It also wires the props row and titles it for the owner or another user,
     * which needs isSelf already set.
     */
    private void bindTaPageViews() {
        if (pageViews != null && pageViews.size() > 0) {
            View page = pageViews.get(0);
            if (page != null) {
                photoLayout = page.findViewById(R.id.ll_photo);
                photoGrid = page.findViewById(R.id.gv_photo);
                constellation = page.findViewById(R.id.tv_constellation);
                area = page.findViewById(R.id.tv_area);
                joinTime = page.findViewById(R.id.tv_join_time);
                introduction = page.findViewById(R.id.tv_introduction);

                actorImageStart = page.findViewById(R.id.actor_image_start);
                actorProgress = page.findViewById(R.id.actor_progress);
                actorProgressInfo = page.findViewById(R.id.actor_progress_info);
                actorImageEnd = page.findViewById(R.id.actor_image_end);

                richIconSecond = page.findViewById(R.id.rich_image_start1);
                richProgress = page.findViewById(R.id.rich_progress);
                richProgressInfo = page.findViewById(R.id.rich_progress_info);
                richImageEnd = page.findViewById(R.id.rich_image_end);
                richFullText = page.findViewById(R.id.rich_full_tv_end);

                propsTitle = page.findViewById(R.id.tv_props);
                propsNum = page.findViewById(R.id.tv_props_num);
                propsLayout = page.findViewById(R.id.ll_props);

                propsLayout.setOnClickListener(v -> onPropsClicked(v));

                if (isSelf) {
                    propsTitle.setText(R.string.kk_prop_me);
                } else {
                    propsTitle.setText(R.string.kk_prop_ta);
                }
            }
        }

    }

    /**
     * Builds the list with one inflated details page, resolves its widgets and the gift wall, then
     * attaches an adapter that keeps the page views alive. The page listener mirrors pager
     * scrolling into the indicator position and pager selection into the selected tab, and the
     * last two calls start both on page 0.
     */
    private void setupViewPager() {

        //新建页面集合
        pageViews = new ArrayList<>();

        View taView = LayoutInflater.from(this).inflate(R.layout.eh_profile_ta_view, null);
        pageViews.add(taView);

        bindTaPageViews();

        setupGiftWall();

        //初始化ViewPager适配器并设置
        pagerAdapter = new ViewPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);
        //标签Tab内容变化时事件监听
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                profileBar.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                profileBar.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        profileBar.selectTab(0);
        pager.setCurrentItem(0);

    }

    /**
     * Runs only when the page list holds a second page; it then builds a 4-column grid with 12dp
     * bottom spacing per item and a header view holding the two count texts that
     * ProfileActivityGiftWallCallback fills.
     */
    private void setupGiftWall() {
        if (pageViews != null && pageViews.size() > 1) {
            View taView = pageViews.get(1);
            if (taView != null) {
                View headLayout = LayoutInflater.from(this).inflate(R.layout.eh_profile_gift_wall_head_view, null);
                giftNumText = headLayout.findViewById(R.id.num_tv);
                totalGiftNumText = headLayout.findViewById(R.id.total_num_tv);
                giftWallView = taView.findViewById(R.id.gift_wall_rv);

                giftWallView.setLayoutManager(new GridLayoutManager(this, 4));
                RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.bottom = Util.dpToPx2(12);
                    }
                };
                giftWallView.addItemDecoration(itemDecoration);
                //设置动画
                giftWallView.setItemAnimator(new DefaultItemAnimator());
                //初始化适配器
                giftWallAdapter = new GiftWallAdapter(this, false);
                giftWallAdapter.setHeaderView(headLayout);
                giftWallView.setAdapter(giftWallAdapter);

            }
        }
    }

    /**
     * Up to titleFadeStart the white title bar stays transparent; between start and end its alpha
     * is y divided by titleFadeEnd; past the end it is opaque. Example: with start 390px and end
     * 585px, y = 500 gives 500/585, about 0.85.
     */
    private void onScrollChanged(int x, int y, int oldX, int oldY) {
        if (y <= titleFadeStart) {
            whiteTitleBar.setAlpha(defaultState);
        } else {
            if (y > titleFadeStart && y <= titleFadeEnd) {
                whiteTitleBar.setAlpha(y * 1f / titleFadeEnd);
            } else {
                whiteTitleBar.setAlpha(1f);
            }
        }
    }

    /**
     * Opens PropsListActivity for the shown user, passing the id under the lowercase "userid"
     * extra key.
     */
    private void onPropsClicked(View view) {
        Intent intent = new Intent(this, PropsListActivity.class);
        intent.putExtra("userid", userId);
        startActivity(intent);
        MeshowUtilActionEvent.insertNormalPage(this, "130", "11515");
    }

    private void onTitleBackClicked(View view) {
        finish();
    }

    private void onEditClicked(View view) {
        openEditCard();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Uploads the picked file with photoUploadType and shows a cancellable horizontal progress
     * dialog that is handed to the task. A null or missing file only shows the not-found toast.
     */
    private void uploadAvatarFile(File file) {
        if (file != null && file.exists()) {

            UploadTask uploadTask = new UploadTask(file.getAbsolutePath(), photoUploadType);
            progressDialog2 = new CustomProgressDialog(this);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog2.setCancelable(true);
            progressDialog2.setMessage(getResources().getString(R.string.kk_uploading));
            //点击取消后停止上传
            progressDialog2.setOnCancelListener(dialog -> {
                Log.logDoTaskMsgIn("ProfileActivity", " ==>ProgressDialog onCancel");
                //将上传任务从任务列表中取消
                boolean isCancel = Uploadmanager.getInstance().cancelTask(uploadTask);
                if (isCancel) {
                    Util.showToastById(R.string.kk_upload_cancel);
                }
            });
            // With this activity as the task callback, the upload result arrives in onResult and
            // goes on to onUploadResult.
            uploadTask.setCallback(this);
            uploadTask.setProgressDialog(progressDialog2);
            MeshowUploadWrapper.create().startUpload(uploadTask);
            progressDialog2.show();
        } else {
            Util.showToastById(R.string.kk_error_file_not_found);
        }
    }

    /**
     * Without a loaded card there is no chat target, so the click does nothing; the event logs the
     * formatted id of the card's user.
     */
    private void openIm() {
        if (MeshowSetting.getInstance().isVisitor() || TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
            openLogin();
        } else {
            if (nameCard == null) {
                return;
            }
            IMDetailUtil.openChatById(this, nameCard.getUserId(), IMDetailUtilKt.getTypeFour());
            MeshowUtilActionEvent.insertImDetail("130", "13012", ImUtil.formatBangId(nameCard.getUserId()));
        }
    }

    private void openLogin() {
        Util.openLoginPage(this);
    }


    /**
     * Fills every profile view from the card. Its only caller passes nameCard itself, so card and
     * nameCard are the same object here. It expects bindTaPageViews to have found the page
     * widgets, since they are used without null checks.
     */
    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    private void bindNameCard(NameCardInfo card) {
        if (nameCard.getUserId() == CommonSetting.getInstance().getUserId()) {
            profileBar.setTitles(getString(R.string.eh_about_me), "");
        } else {
            profileBar.setTitles(getString(R.string.eh_about_ta), "");
        }
        nickName.setText(Util.nullToEmpty(card.getNickName()));
        titleName.setText(Util.nullToEmpty(card.getNickName()));
        avatar.setOnClickListener(avatarClickListener);
        // Avatar order: the 1280 portrait if set, then the original portrait when a regular
        // portrait url exists, then the default icon.
        if (!TextUtils.isEmpty(card.getPortrait1280Url())) {
            GlideUtil.loadImageWithFallbackRes(Util.getGlobalStatus(), card.getPortrait1280Url(), avatar);
        } else if (!TextUtils.isEmpty(card.getPortraitUrl())) {

            GlideUtil.loadImageWithFallbackRes(Util.getGlobalStatus(), card.getPortraitOriginalUrl(), avatar);
        } else {
            avatar.setImageDrawable(getResources().getDrawable(R.drawable.eh_default_icon));
        }

        // Sex 0 uses the woman style, 1 the man style, and any other value a neutral background
        // with no icon.
        if (card.getSex() == 0) {
            age.setBackgroundResource(R.drawable.eh_room_member_card_age_woman_bg);
            age.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableById(R.drawable.eh_name_card_woman_age), null, null, null);
        } else if (card.getSex() == 1) {
            age.setBackgroundResource(R.drawable.eh_room_member_card_age_man_bg);
            age.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getDrawableById(R.drawable.eh_name_card_man_age), null, null, null);
        } else {
            age.setBackgroundResource(R.drawable.kk_profile_unknown_sex_bg);
            age.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The age badge shows only for a non-empty birthday that Util.isValidDate accepts;
        // otherwise it is emptied and hidden. The constellation text below uses the same test.
        if (!TextUtils.isEmpty(card.getBirthday()) && Util.isValidDate(card.getBirthday())) {
            age.setText(Util.getAgeFromBirthday(card.getBirthday()));
            age.setVisibility(View.VISIBLE);
        } else {
            age.setText("");
            age.setVisibility(View.GONE);
        }

        // Reads nameCard for the id row and may restart the lucky-id animation.
        updateLuckyId();

        ResourceUtil.setVLevelIconSimple(card.getRichLevel(), card.getUserId(), richImage);
        //魅力等级
        int charmResId = Util.getScaledDimen(card.actorLevel);
        // A result of -1 hides the charm badge; any other value is used as its image resource.
        if (charmResId != -1) {
            charmIcon.setVisibility(View.VISIBLE);
            charmIcon.setImageResource(charmResId);
        } else {
            charmIcon.setVisibility(View.GONE);
        }
        fansText.setText(String.valueOf(card.getFansCount()));
        orderText.setText(String.valueOf(card.getFollowsCount()));
        // A city id of 0 shows "-" instead of a city name.
        int cityId = nameCard.getCityId();
        if (cityId != 0) {
            String areaStr = Util.getCityName(this, cityId, false);
            area.setText(areaStr);
        } else {
            area.setText("-");
        }
        introduction.setText(card.getIntroduce());

        // Owner's page: edit buttons and follow counters shown, report buttons and the bottom bar
        // hidden, title padding 118dp on each side instead of 54dp.
        if (isSelf) {
            reportButton.setVisibility(View.GONE);
            titleReportButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            titleEdit.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            titleName.setPadding(Util.dpToPx2(118), 0, Util.dpToPx2(118), 0);
            orderText.setVisibility(View.VISIBLE);
            orderDetail.setVisibility(View.VISIBLE);
            orderLine.setVisibility(View.VISIBLE);
        } else {
            reportButton.setVisibility(View.VISIBLE);
            titleReportButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            titleEdit.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            titleName.setPadding(Util.dpToPx2(54), 0, Util.dpToPx2(54), 0);
            orderText.setVisibility(View.GONE);
            orderDetail.setVisibility(View.GONE);
            orderLine.setVisibility(View.GONE);
        }


        ArrayList<PhotoNode> photos = nameCard.getPhotos();

        // The album row shows when there are photos, and always on the owner's page even with an
        // empty album.
        if (photos.size() > 0 || isSelf) {
            photoLayout.setVisibility(View.VISIBLE);
            if (photoGrid != null) {
                photoGrid.setVisibility(View.VISIBLE);
            }
            photoAdapter.setPhotos(photos);

        } else {
            photoLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(card.getBirthday()) && Util.isValidDate(card.getBirthday())) {

            constellation.setText(Util.formatIntPairString(card.getBirthday()));

        } else {
            constellation.setText("-");
        }
        // The join text is formatted from Util.daysSince applied to the register time.
        joinTime.setText(ResourceUtil.getStringFormatted(R.string.eh_profile_join_time, Util.daysSince(card.getRegisterTime())));

        // An empty introduction falls back to the placeholder string, replacing the plain value
        // set earlier.
        if (!TextUtils.isEmpty(card.getIntroduce())) {
            introduction.setText(card.getIntroduce());
        } else {
            introduction.setText(R.string.eh_profile_introduce);
        }

        NameCardInfo profile = card;
        MicRoomInfo micRoomInfo = profile.getMicRoomInfo();
        // Live row cases, first match wins. On a mic (isOnMicrophone 1): mic poster, mic theme
        // first, speaking label. Not on a mic, roomId equal to the user id and liveType above 0:
        // room poster, room theme first, live label. The hard-coded id case from enterLiveRoom:
        // room poster and a fixed label. Anything else hides the row. If neither theme is set,
        // liveName keeps its previous text.
        if (micRoomInfo != null && micRoomInfo.isOnMicrophone == 1) {
            liveLayout.setVisibility(View.VISIBLE);
            if (micRoomInfo.poster_path_128 != null && !micRoomInfo.poster_path_128.isEmpty()) {
                GlideUtil.loadImageWithId(this, Util.dpToPx2(45), micRoomInfo.poster_path_128, avatarView);
            } else {
                avatarView.setImageDrawable(getResources().getDrawable(R.drawable.eh_default_icon));
            }
            if (!TextUtils.isEmpty(micRoomInfo.roomTheme)) {
                liveName.setText(micRoomInfo.roomTheme);
            } else if (!TextUtils.isEmpty(profile.getRoomTheme())) {
                liveName.setText(profile.getRoomTheme());
            }
            liveState.setText(ResourceUtil.getStringById(R.string.eh_profile_live_state_speak));

        } else if (micRoomInfo != null && micRoomInfo.isOnMicrophone == 0 && profile.roomId == profile.getUserId() && profile.getLiveType() > 0) {
            liveLayout.setVisibility(View.VISIBLE);
            if (profile.getRoomPoster() != null && !profile.getRoomPoster().isEmpty()) {
                GlideUtil.loadImageWithId(this, Util.dpToPx2(45), profile.getRoomPoster(), avatarView);
            } else {
                avatarView.setImageDrawable(getResources().getDrawable(R.drawable.eh_default_icon));
            }
            if (!TextUtils.isEmpty(profile.getRoomTheme())) {
                liveName.setText(profile.getRoomTheme());
            } else if (!TextUtils.isEmpty(micRoomInfo.roomTheme)) {
                liveName.setText(micRoomInfo.roomTheme);
            }

            liveState.setText(ResourceUtil.getStringById(R.string.eh_profile_live_state));

        } else if (micRoomInfo != null && (profile.roomId == 160823375 || profile.getUserId() == 160823376) && CommonSetting.getInstance().getUserId() == 160823376) {
            liveLayout.setVisibility(View.VISIBLE);
            if (profile.getRoomPoster() != null && !profile.getRoomPoster().isEmpty()) {
                GlideUtil.loadImageWithId(this, Util.dpToPx2(45), profile.getRoomPoster(), avatarView);
            } else {
                avatarView.setImageDrawable(getResources().getDrawable(R.drawable.eh_default_icon));
            }
            if (!TextUtils.isEmpty(profile.getRoomTheme())) {
                liveName.setText(profile.getRoomTheme());
            } else if (!TextUtils.isEmpty(micRoomInfo.roomTheme)) {
                liveName.setText(micRoomInfo.roomTheme);
            }

            liveState.setText("进入直播间");
        } else {
            liveLayout.setVisibility(View.GONE);
        }

        // Posted again because the newly bound content changes the measured heights.
        scrollView.post(this::adjustPagerHeight);

        topLayout.post(this::refreshScrollLimit);

        // Both branches show the row; a zero ipAttribution shows the unknown text in place of a
        // city name.
        if (nameCard.ipAttribution != 0)//ip归属地
        {
            ipAttributionLayout.setVisibility(View.VISIBLE);
            String city = Util.getCityName(nameCard.ipAttribution);
            cityIp.setText(getString(R.string.kk_ip_attribution, city));
        } else {
            ipAttributionLayout.setVisibility(View.VISIBLE);
            cityIp.setText(getString(R.string.kk_ip_attribution, getString(R.string.kk_unknown)));
        }

        // Icon for the next charm level (level + 1). A value above 0 is shown through a
        // zero-saturation color matrix, which draws it in grayscale; otherwise the end icon is
        // made invisible.
        final int currentActorLevel = Util.getScaledDimen(nameCard.actorLevel + 1);
        if (charmResId > 0) {
            actorImageStart.setImageResource(charmResId);
        } else {
            actorImageStart.setVisibility(View.INVISIBLE);
        }

        if (currentActorLevel > 0) {
            Drawable d = getResources().getDrawable(currentActorLevel);
            actorImageEnd.setImageDrawable(d);
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
            actorImageEnd.setColorFilter(colorFilter);
        } else {
            actorImageEnd.setVisibility(View.INVISIBLE);
        }

        //富豪等级
        ResourceUtil.setVLevelIcon(nameCard.getRichLevel(), nameCard.getUserId(), richImage);
        ResourceUtil.setVLevelIcon(nameCard.getRichLevel(), nameCard.getUserId(), richIconSecond);

        // Next rich level icon, grayscaled both through Util.toGrayscale and a zero-saturation
        // color filter; a value of 0 or less hides it.
        final int currentRichLevel = ResourceUtil.getVLevelDrawableId(nameCard.getRichLevel() + 1);
        //富豪等级联动设置
        if (currentRichLevel > 0) {
            Drawable d = getResources().getDrawable(currentRichLevel);
            Util.toGrayscale(d);
            richImageEnd.setImageDrawable(d);
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
            richImageEnd.setColorFilter(colorFilter);

        } else {

            richImageEnd.setVisibility(View.GONE);
        }

        Long actorCurrentLevel = nameCard.actorLevelCurrent();
        Long actorStartLevel = nameCard.actorLevelStart();
        Long actorEndLevel = nameCard.actorLevelEnd();

        Long actorLevelOffset = actorEndLevel - actorStartLevel;
        int actorProgressCount = 0;
        // A zero range would make the long division below throw ArithmeticException, so the bar
        // stays at 0.
        if (actorLevelOffset != 0) {
            // For example, start 1000, end 11000 and current 3500 give an offset of 10000.
            // Multiplying 2500 by 100 and dividing by the offset gives 25. The arithmetic is integer (long) division.
            actorProgressCount = (int) ((actorCurrentLevel - actorStartLevel) * 100 / actorLevelOffset);
        }
        actorProgress.setProgress(actorProgressCount);

        // Only the owner sees the remaining amount, end minus current, formatted by
        // Util.formatNumber2; with end 11000 and current 3500 that is 7500.
        if (isSelf) {
            actorProgressInfo.setText(getString(R.string.kk_me_rich_next, Util.formatNumber2(actorEndLevel - actorCurrentLevel)));
        } else {
            actorProgressInfo.setText("");
        }


        /**
         * 富豪等级达到最大富豪等级时，隐藏下个等级图标和等级值，显示最高等级
         */
        if (OpenPlatformMagic.getLowBits(nameCard.getRichLevel()) >= nameCard.maxRichLevel) {
            // At or above maxRichLevel, compared on the low bits of the rich level, the full label
            // and a full bar replace the next-level icon and the remaining text.
            richImageEnd.setVisibility(View.GONE);
            richFullText.setVisibility(View.VISIBLE);
            richProgressInfo.setVisibility(View.GONE);
            richProgress.setProgress(100);
        } else {
            richProgressInfo.setVisibility(View.VISIBLE);
            richFullText.setVisibility(View.GONE);
            ResourceUtil.setVLevelIconSimple(nameCard.getRichLevel() + 1, nameCard.getUserId(), richImageEnd);
            Long richCurrentLevel = nameCard.getRicheLvCurrent();
            Long richStartLevel = nameCard.getRicheLvStart();
            Long richEndLevel = nameCard.getRicheLvEnd();

            Long richLevelOffset = richEndLevel - richStartLevel;
            int richProgressCount = 0;
            // Same rule as the charm bar: start 0, end 200 and current 50 give 5000 / 200 = 25,
            // and a zero range leaves it at 0.
            if (richLevelOffset != 0) {
                richProgressCount = (int) ((richCurrentLevel - richStartLevel) * 100 / richLevelOffset);
            }
            richProgress.setProgress(richProgressCount);
            if (isSelf) {
                richProgressInfo.setText(getString(R.string.kk_me_rich_next, Util.formatNumber2(richEndLevel - richCurrentLevel)));
            } else {
                richProgressInfo.setText("");
            }

        }

    }

    /**
     * Opens the viewer on the avatar alone: a one-item list built from the 1280 portrait or else
     * the regular portrait, started at index 0 (indexOf on that single item), with "recycle" set
     * to false. Without a card or a url nothing opens.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<PhotoNode> photoList = new ArrayList<>();

            PhotoNode p = new PhotoNode();
            if (nameCard == null) {
                return;
            }
            if (!TextUtils.isEmpty(nameCard.getPortrait1280Url())) {
                p.photoUrl = nameCard.getPortrait1280Url();
            } else if (!TextUtils.isEmpty(nameCard.getPortraitUrl())) {
                p.photoUrl = nameCard.getPortraitUrl();
            } else {
                return;
            }
            photoList.add(p);
            Intent intent = new Intent(ProfileActivity.this, NewPhotoViewer.class);
            intent.putExtra("photos", photoList);
            intent.putExtra("viewStart", photoList.indexOf(p));
            intent.putExtra("recycle", false);
            startActivity(intent);

        }
    };

    /**
     * 显示上传结果
     */
    private void onUploadResult(AppMsgParser amp) {
        // The dialog is closed first, whatever the outcome.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.setProgress(0);
            progressDialog2.dismiss();
        }

        Log.logVerbose("ProfileActivity", "uploadRc=" + amp.getResultCode());

        // On success, a copy of the returned node joins the album only when the result's type
        // equals photoUploadType, and a missing node counts as a failure. A failure with result
        // code 20001007 shows nothing; other failures show the server message.
        if (amp.isSuccess()) {
            Log.logDoTaskMsgIn("ProfileActivity", "upload success->");

            PhotoNode node = (PhotoNode) amp.getData();
            if (node == null) {
                Util.showLegacyToastRes(ProfileActivity.this, R.string.kk_upload_failed);
                return;
            }
            Log.logDoTaskMsgIn("ProfileActivity", "uploadtask.getUploadType()=" + amp.getType());
            if (photoUploadType == amp.getType()) {
                PhotoNode pn = new PhotoNode(node);
                // onDestroy clears nameCard, so a result arriving after the page closed is dropped
                // here.
                if (nameCard == null) {
                    return;
                }
                Log.logDoTaskMsgIn("ProfileActivity", "getnode " + pn + "photo count =" + nameCard.getPhotos().size());
                nameCard.getPhotos().add(pn);
                photoAdapter.setPhotos(this.nameCard.getPhotos());
            }
        } else if (amp.getResultCode() != 20001007) {
            Util.showLegacyToast(ProfileActivity.this, amp.getMessage2());
        }
    }

    /**
     * 删除相册照片的确认对话框
     */
    private void confirmDeletePhoto(PhotoNode node, EHContextMenu menu, View view) {
        // A node no longer in the album is logged and ignored, leaving the menu open; otherwise
        // the confirm dialog opens and the menu is dismissed.
        if (nameCard.getPhotos().indexOf(node) < 0) {
            Log.logError("ProfileActivity", "can't find " + node + " in photoList");
            return;
        }
        new KKDialog.Builder(this).setMessage(R.string.kk_user_report_delete_confirm)
                .setPositiveButton(R.string.kk_sure, dialog -> deletePhotoConfirmed(node, dialog))
                .create2()
                .show();
        menu.dismiss();
    }

    /**
     * Shared by the camera and gallery routes, so both end in onImagesPicked.
     */
    Callback1<List<String>> pickCallback = (list) -> {
        onImagesPicked(list);
    };

    private void onTakePhotoMenuClicked(EHContextMenu menu, View v) {
        takePhoto();
        menu.dismiss();
    }

    private void onGalleryMenuClicked(EHContextMenu menu, View v) {
        pickPhotoFromGallery();
        menu.dismiss();
    }

    private void takePhoto() {
        Log.logDoTaskMsgIn("ProfileActivity", "doTakePhoto");

        YImagePickUtil.pickImagesWithPermission(this, true, pickCallback);
    }

    private void pickPhotoFromGallery() {
        Log.logDoTaskMsgIn("ProfileActivity", "doPickPhotoFromGallery");

        YImagePickUtil.pickImages(this, true, 1, pickCallback);
    }

    /**
     * Only the first path is used; a null or empty list, or an empty first path, shows the
     * not-found toast instead of uploading.
     */
    private void onImagesPicked(List<String> list) {
        if (list == null || list.size() == 0) {
            Util.showToastById(R.string.kk_error_file_not_found);
            return;
        }

        String path = list.get(0);
        if (TextUtils.isEmpty(path)) {
            Util.showToastById(R.string.kk_error_file_not_found);
            return;
        }

        uploadAvatarFile(new File(path));
    }

    private void deletePhotoConfirmed(PhotoNode node, KKDialog dialog) {
        deletePhoto(node);
    }

    /**
     * Sends the photo id and url. On success the node is removed from both nameCard and the
     * adapter so the two lists stay in agreement, and the nameCard check drops responses that
     * arrive after onDestroy. A failure shows the failure text followed by the result code.
     */
    private void deletePhoto(PhotoNode node) {
        Log.logDoTaskMsgIn("ProfileActivity", "delete photo ->" + node);
        HttpTaskManager.getInstance().submit(new DeletePhotoReq(this, node.photoId, node.photoUrl, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser object) throws Exception {
                if (object.isSuccess()) {
                    if (nameCard == null) {
                        return;
                    }
                    Util.showLegacyToastRes(ProfileActivity.this, R.string.kk_delete_photo_success);
                    nameCard.deletePhoto(node);
                    photoAdapter.removePhoto(node);
                } else {
                    Util.showLegacyToast(ProfileActivity.this,getString(R.string.kk_delete_photo_failed) + ":" + object.getResultCode());
                }
            }
        }));
    }

    //显示举报菜单
    private void showReportMenu() {
        // A single-item menu; visitors and users without a token go to login instead of the report
        // screen, and the menu closes either way.
        EHContextMenu menu = new EHContextMenu(this);
        menu.addResItem(R.string.kk_user_report_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeshowSetting.getInstance().isVisitor() || TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
                    openLogin();
                } else {
                    MeshowUtilActionEvent.insertNormalPage(ProfileActivity.this, "202", "20201");
                    openReport();
                }
                menu.dismiss();
            }
        }).show();

    }

    //执行举报操作
    private void openReport() {
        // Needs a loaded card for the target id and name; reportTag is always 5.
        if (nameCard == null) {
            return;
        }
        Intent intent = new Intent(ProfileActivity.this, UserReport.class);
        intent.putExtra("com.galmeto.meshow.room.UserReport.toUserId", nameCard.getUserId());
        //用户名
        if (nameCard != null) {
            intent.putExtra("com.galmeto.meshow.room.UserReport.toUserName", nameCard.getNickName());
        }
        intent.putExtra("com.galmeto.meshow.room.UserReport.reportTag", 5);
        startActivity(intent);
        MeshowUtilActionEvent.insertNormalPage(this, "130", "13011");
    }

    /**
     * Called after each partial count, so the shown number rises as responses arrive.
     */
    private void refreshPropsCount() {
        propsNum.setText(Util.getStringWithArgs(R.string.kk_wish_realize_count, propCount));
    }

    /**
     * 加载心愿 门票总数
     */
    private void loadWishCounts() {
        // propCount restarts at 0 on every profile load and then collects four sources: props,
        // lucky ids, id tickets (owner only) and qualifying medals. Medals are counted at once
        // below, and each request adds its size when it answers, so arrival order does not change
        // the total. Example: 2 qualifying medals, 3 props, 1 lucky id and 2 tickets end at 8 on
        // the owner's page; another user's page skips tickets and ends at 6.
        propCount = 0;
        HttpTaskManager.getInstance().submit(new ViewPropsReq(this, userId, parser -> onPropsParsed(parser)));

        HttpTaskManager.getInstance().submit(new ViewLuckIdReq(this, userId, parser -> onLuckIdParsed(parser)));

        // 门票请求，只统计自己的门票
        if (userId == MeshowSetting.getInstance().getUserId()) {
            // A failed ticket request logs the result code and shows a toast; the count is left as
            // it is.
            HttpTaskManager.getInstance().submit(new ViewIdTicketReq(this, userId, new IHttpCallback<ObjectValueParser<IdTicketCount>>() {
                @Override
                public void onResult(ObjectValueParser<IdTicketCount> object) throws Exception {
                    if (object.isSuccess()) {
                        IdTicketCount idTicket = object.getValue();
                        if (idTicket != null) {
                            List propList = idTicket.propList;
                            if (propList != null && propList.size() > 0) {
                                propCount += propList.size();
                                refreshPropsCount();
                                Log.logDoTaskMsgIn("ProfileActivity", "ViewPropsReq =" + propCount);
                                propList.clear();
                            }
                        }
                    } else {
                        Log.logError("ProfileActivity", "rc==" + object.getResultCode());
                        Util.showToastById(R.string.kk_get_ticket_failed);
                    }
                }

            }));
        }

        if (nameCard != null) {

            //勋章
            ArrayList<UserMedal> medalList = new ArrayList<>();
            // addAll throws NullPointerException if getMedalList returns null. A medal counts only
            // when it is non-null, has a small icon and its id is not 1.
            medalList.addAll(nameCard.getMedalList());
            if (!medalList.isEmpty()) {
                for (UserMedal medal : medalList) {
                    if (medal != null && !android.text.TextUtils.isEmpty(medal.getSmallIcon()) && medal.getMedalId() != 1) {
                        propCount++;
                    }
                }
            }

            refreshPropsCount();
            Log.logDoTaskMsgIn("ProfileActivity", "ViewPropsReq =" + propCount);
        }

    }

    /**
     * A failed load only dismisses the active dialog, leaving the previous card and views as they
     * were.
     */
    private void onProfileParsed(final ProfileParser parser) throws Exception {
        if (parser.isSuccess()) {
            nameCard = parser.myProfile;
            bindNameCard(nameCard);
            loadWishCounts();
        } else {
            KKDialog.dismissActive();
        }
    }


    /**
     * Adds the number of lucky ids and refreshes the label; a missing value or empty list leaves
     * the count unchanged.
     */
    private void onLuckIdParsed(final ObjectValueParser<UserVirtualIds> parser) throws Exception {
        UserVirtualIds userVirtualIds = parser.getValue();
        if (userVirtualIds != null) {
            List propList = userVirtualIds.idList;
            if (propList != null && propList.size() > 0) {
                propCount += propList.size();
                refreshPropsCount();
                Log.logDoTaskMsgIn("ProfileActivity", "ViewPropsReq =" + propCount);
                propList.clear();
            }
        }
    }

    /**
     * Adds the number of props and refreshes the label; a missing value returns early and an empty
     * list only logs.
     */
    private void onPropsParsed(final ObjectValueParser<UserAssetInfo> parser) throws Exception {
        UserAssetInfo userAsset = parser.getValue();
        if (userAsset == null) {
            return;
        }
        List propList = userAsset.propList;
        if (propList == null || propList.size() == 0) {
            Log.logDoTaskMsgIn("ProfileActivity", "get my props none...");
        } else {
            propCount += propList.size();
            refreshPropsCount();
            Log.logDoTaskMsgIn("ProfileActivity", "ViewPropsReq =" + propCount);
        }
    }

    /**
     * The anonymous request overrides getViewerType to return 3 and getRetryCallback to finish
     * this activity; a response goes to onProfileParsed.
     */
    private void loadProfile() {
        HttpTaskManager.getInstance().submit(new GetPersonInfoReq(this, userId, parser -> onProfileParsed(parser)) {
            @Override
            public int getViewerType() {
                return 3;
            }

            @Override
            protected Callback0 getRetryCallback() {
                return () -> finishActivity();
            }

            private void finishActivity() {
                ProfileActivity.this.finish();
            }
        });

    }

    /**
     * Closes the upload dialog, notifies the photo adapter, unregisters with dumpKey and clears
     * nameCard, which the pending callbacks check before touching the views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
        progressDialog2 = null;
        if (photoAdapter != null) {
            photoAdapter.onActivityDestroyed();
        }
        HttpMessageDump.getInstance().unregister(dumpKey);
        nameCard = null;
    }

    /**
     * Key returned by HttpMessageDump.addCallback in initBeforeBind and passed back to unregister
     * in onDestroy.
     */
    private String dumpKey;

    /**
     * Reloads on every resume, so returning from the edit, viewer, chat or report screens refills
     * the page and recounts props from zero.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.logDoTaskMsgIn("reality-ProfileActivity", "onResume()");
        loadProfile();
    }

    /**
     * Dispatches by parser mode: 206 is cast to AppMsgParser and handled as an upload result, the
     * follow and unfollow modes also require success and the matching parser class, and -65496
     * closes the page. The fans count is changed by one locally and shown, not reloaded.
     */
    @Override
    public void onResult(Parser p) throws Exception {
        switch (p.getMode()) {
            case 206:
                onUploadResult((AppMsgParser) p);
                break;
            case 10003001:
                if (p.isSuccess() && p instanceof FollowParser) {
                    Log.logDoTaskMsgIn("ProfileActivity", "follow success");
                    Util.showToastById(R.string.kk_follow_success);
                    if (nameCard != null) {
                        int fans = nameCard.getFansCount();
                        nameCard.setFansCount(fans + 1);
                        fansText.setText(String.valueOf(nameCard.getFansCount()));
                    }
                    refreshFollowState();
                }
                break;

            case 10003002:
                if (p.isSuccess() && p instanceof CancelFollowParser) {
                    Util.showToastById(R.string.kk_meshow_cancel_attention);
                    if (nameCard != null) {
                        int fans = nameCard.getFansCount();
                        nameCard.setFansCount(fans - 1);
                        fansText.setText(String.valueOf(nameCard.getFansCount()));
                    }
                    refreshFollowState();
                }
                break;
            //后退
            case -65496:
                this.finish();
                break;
        }
    }


    /**
     * Serves pre-built page views, each view being its own page key. instantiateItem adds the
     * stored view at index 0 and returns it; destroyItem removes it from the container but keeps
     * it in the list, so the same view object returns when the page comes back. isViewFromObject
     * is an identity check matching those keys.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));

        }

        @Override
        public int getCount() {

            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


    }

    /**
     * With luckyidIslight equal to 1 the row shows the lucky id in a color and icon chosen by
     * luckyIconType: 4 orange, 3 red, 2 purple, 1 blue, and any other value keeps the purple
     * default; it also gets a dark background and plays the luckAnim slide. Otherwise it shows the
     * plain user id in white and the copy button its own background. Both labels start with
     * kk_meshow_id_, which onCopyIdClicked strips.
     */
    private void updateLuckyId() {
        if (nameCard.luckyidIslight == 1) {

            int color = ResourceUtil.getColorById(R.color.kk_8c6aff);
            Drawable drawable = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_purple);
            int luckyIconType = nameCard.getLuckyIconType();
            if (luckyIconType == 4) {
                color = ResourceUtil.getColorById(R.color.kk_ff9f0f);
                drawable = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_orange);
            } else if (luckyIconType == 3) {
                color = ResourceUtil.getColorById(R.color.kk_ff57bc);
                drawable = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_red);
            } else if (luckyIconType == 2) {
                color = ResourceUtil.getColorById(R.color.kk_8c6aff);
                drawable = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_purple);
            } else if (luckyIconType == 1) {
                color = ResourceUtil.getColorById(R.color.kk_10c9f1);
                drawable = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_blue);
            }
            idCopyLayout.setBackgroundResource(R.drawable.eh_2b2b3d_4_rectangle);
            copyButton.setBackgroundResource(0);
            copyButton.setTextColor(ResourceUtil.getColorById(R.color.kk_c5c5c5));

            // setCompoundDrawables uses the drawable's own bounds, so it is sized to its minimum
            // width and height first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            idText.setCompoundDrawables(drawable, null, null, null);
            idText.setTextColor(color);
            idText.setText(ResourceUtil.getStringById(R.string.kk_meshow_id_) + nameCard.getLuckyId());
            // Built once: luckAnim moves from 0 to 180dp along X in 1000ms with an accelerating
            // interpolator; later binds restart the same animator.
            if (luckAnimator == null) {
                luckAnimator = ObjectAnimator.ofFloat(luckAnim, "translationX", 0, Util.dpToPx2(180));
                luckAnimator.setDuration(1000);
                luckAnimator.setInterpolator(new AccelerateInterpolator());
            }
            luckAnimator.start();
        } else {
            idCopyLayout.setBackgroundResource(0);
            copyButton.setBackgroundResource(R.drawable.kk_bg_ccffffff_circle_selector);
            copyButton.setTextColor(ResourceUtil.getColorById(R.color.eh_333333));
            idText.setCompoundDrawables(null, null, null, null);
            idText.setTextColor(ResourceUtil.getColorById(R.color.eh_ffffff));
            idText.setText(ResourceUtil.getStringById(R.string.kk_meshow_id_) + nameCard.getUserId());
        }
    }

}
