/*
 * Shows the signed-in user's friend-center summary (free cards, K-bean balance, identity check,
 * chat fee, family or invite code) and sends each row's tap to the matching screen. onCreate sets
 * the layout, registers this activity with HttpMessageDump, binds views and asks the presenter for
 * a forced refresh. The presenter answers through showFriendInfo and showPrivateMsgFeeResult, and
 * the click handlers read its cached MyFriendInfo. The info is refreshed again after screens
 * opened with request codes 50 or 51 return RESULT_OK, after the listed AppMsgParser modes and
 * after a fee is saved. isWhiteUser decides which rows are shown and which taps do anything.
 */
package com.galmeto.meshow.friend.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lxj.xpopup.XPopup;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.RouteUtils;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.friend.center.pop.PrivateMsgFeeInfo;
import com.galmeto.meshow.friend.center.pop.RecommenderCodePop;
import com.galmeto.meshow.main.faceauth.FaceAuthSuccessActivity;
import com.galmeto.meshow.main.kgold.KGoldAccountActivity;
import com.galmeto.meshow.struct.MyFriendInfo;
import com.galmeto.meshow.util.ZUtils;

import java.lang.ref.WeakReference;

@Route(path = "/friendCenter", desc = "交友达人中心")
@Mvp
public class FriendCenterActivity extends BaseMvpActivity<IFriendCenterView, FriendCenterPresenter> implements IFriendCenterView, IHttpCallback {
    private TextView freeCardCountTv;
    private TextView kBeansCountTv;
    private TextView realPersonAuthStateTv;
    private TextView myFamilyStateTv;
    private TextView chatChargeLevelStateTv;
    private RecommenderCodePop recommenderCodePop;
    private String messageDumpId;
    private View chatChargeGroup;
    private View myInviteGroup;
    private TextView myInviteCodeTv;
    private View myFamilyVGroup;
    private Callback1<PrivateMsgFeeInfo> privateMsgFeeCallback = this::handlePrivateMsgFee;

    private void handlePrivateMsgFee(PrivateMsgFeeInfo info) {
        this.presenter.setPrivateMsgFee(info);
    }

    /**
     * authStatus 2, labelled verified in getAuthStatusText, opens the success screen. Statuses 1
     * and 0 both start the pre-check through ZUtils and differ only in the logged event. Any other
     * value does nothing.
     */
    private void onRealPersonAuthClick(MyFriendInfo myInfo) {
        switch (myInfo.authStatus) {
            case 2:
                MeshowUtilActionEvent.postParamList("807", "80707");
                startActivity(new Intent(this, FaceAuthSuccessActivity.class));
                break;

            case 1:
                // 已过期
                // 去认证
                MeshowUtilActionEvent.postParamList("807", "80709");
                ZUtils.INSTANCE.requestPreJudge(this);
                break;
            case 0:
                // 去认证
                MeshowUtilActionEvent.postParamList("807", "80708");
                ZUtils.INSTANCE.requestPreJudge(this);
                break;
        }
    }

    /**
     * The refresh is forced (true). onCreate calls this only after initViews, so the TextViews
     * that showFriendInfo writes to are already bound.
     */
    private void requestFriendInfo() {
        this.presenter.refreshFriendInfo(true);
    }

    /**
     * Only white-listed users (isWhiteUser == 1) reach the invite page, and other users get no
     * response. This is the reverse of openFreeCardMembers, which acts only for users who are not
     * white-listed.
     */
    private void openFriendInvite(MyFriendInfo myInfo) {
        if (myInfo.isWhiteUser == 1) {
            // 好友邀请
            UIRouter.getInstance().openUri(this, "KKComp://app/friendInvite", null);
            MeshowUtilActionEvent.insertNormalPage(FriendCenterActivity.this, "807", "80706");
        }
    }

    /**
     * The right title button becomes a dp_46 square with dp_15 padding on every side, which leaves
     * 46 − 2×15 = 16dp for the FAQ icon.
     */
    private void initTitleBar2() {
        ImageView imgv = findViewById(R.id.right_bt);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgv.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.dp_46);
        params.height = getResources().getDimensionPixelSize(R.dimen.dp_46);
        imgv.setImageResource(R.drawable.kk_friend_center_feq_icon);
        imgv.setPadding(
                getResources().getDimensionPixelSize(R.dimen.dp_15),
                getResources().getDimensionPixelSize(R.dimen.dp_15),
                getResources().getDimensionPixelSize(R.dimen.dp_15),
                getResources().getDimensionPixelSize(R.dimen.dp_15)
        );
        title(R.string.kk_me_friend_center)
                .rightListener(this::onFaqClick);
    }

    private void showRecommenderCodePop(MyFriendInfo myFriendInfo) {

        // Built once and reused for the life of the activity. onDestroy calls dismiss() on it.
        if (recommenderCodePop == null) {
            recommenderCodePop = (RecommenderCodePop) new XPopup.Builder(this).asCustom(new RecommenderCodePop(this));
        }

        // Returning while the popup is open keeps repeated taps from showing it a second time.
        if (recommenderCodePop.isShow()) {
            return;
        }
        // The popup gets only a weak reference to the info, so it holds no strong reference to the
        // presenter's object.
        recommenderCodePop.setMyFriendInfoRef(new WeakReference<>(myFriendInfo));
        recommenderCodePop.show();
    }

    /**
     * Request code 51 makes onActivityResult refresh the info when that screen ends with
     * RESULT_OK.
     */
    private void openFreeCardMembers(MyFriendInfo myInfo) {
        // 畅聊卡人员
        if (myInfo.isWhiteUser != 1) {
            // 如果不是白名单用户
            UIRouter.getInstance()
                    .openUri(this, "KKComp://app/freeCardMembers", null, 51);
            MeshowUtilActionEvent.insertNormalPage(this, "807", "80701");
        }
    }

    /**
     * This must run after setContentView. It stores the views that showFriendInfo later fills and
     * binds every row's click handler.
     */
    private void initViews() {
        initTitleBar2();
        findViewById(R.id.top_free_card_v).setOnClickListener(this::onFreeCardClick);
        freeCardCountTv = findViewById(R.id.freed_card_count_tv);
        findViewById(R.id.top_k_bean_accout_v).setOnClickListener(this::onTopKBeanAccountClick);
        kBeansCountTv = findViewById(R.id.k_beans_count_tv);
        // As with the free-card, family and invite rows, the handler is given the presenter's
        // cached info through KKNullCheck.ifNotEmpty rather than reading fields directly.
        findViewById(R.id.real_person_auth_v).setOnClickListener($ -> KKNullCheck.ifNotEmpty(this.presenter.getMyFriendInfo(), this::onRealPersonAuthClick));
        realPersonAuthStateTv = findViewById(R.id.real_person_auth_state_tv);
        chatChargeGroup = findViewById(R.id.chat_charge_gp);
        findViewById(R.id.chat_charge_level_v).setOnClickListener($ -> this.onChatChargeLevelClick($));
        chatChargeLevelStateTv = findViewById(R.id.chat_charge_level_state_tv);
        myFamilyVGroup = findViewById(R.id.my_family_v_gp);
        findViewById(R.id.my_family_v).setOnClickListener(this::onMyFamilyClick);
        myFamilyStateTv = findViewById(R.id.my_family_state_tv);
        myInviteGroup = findViewById(R.id.my_invite_v_gp);
        findViewById(R.id.my_invite_v).setOnClickListener(this::onMyInviteClick);
        myInviteCodeTv = findViewById(R.id.my_invite_code_tv);
    }

    private void onMyInviteClick(View view) {
        KKNullCheck.ifNotEmpty(this.presenter.getMyFriendInfo(), this::openFriendInvite);
    }

    /**
     * Status values 0, 1 and 2 map to fixed labels. Any other value returns an empty string, which
     * leaves the label blank.
     */
    private String getAuthStatusText(MyFriendInfo info) {
        switch (info.authStatus) {
            case 0:
                return "去认证";
            case 1:
                return "认证已失效";
            case 2:
                return "已认证";
        }
        return "";
    }

    /**
     * No request code is passed, so returning from the charge settings screen does not trigger a
     * refresh here.
     */
    private void onChatChargeLevelClick(View view) {
        RouteUtils.INSTANCE.openRoute(this, "/ChargeSettingActivity");
        MeshowUtilActionEvent.postParamList("807", "80710");
    }

    /***
     * 邀请码 && 所属家族
     * @param view
     */
    private void onMyFamilyClick(View view) {
        // Taps are ignored until the presenter has friend info. An invitee (isInvitee == 1) sees
        // the recommender code popup. Anyone else opens the bind screen with request code 50,
        // which onActivityResult treats as a reason to refresh.
        if (this.presenter.getMyFriendInfo() == null) return;
        if (this.presenter.getMyFriendInfo().isInvitee == 1) {
            checkRecommenderCode();
            MeshowUtilActionEvent.insertNormalPage(this, "807", "80705");
        } else {
            UIRouter.getInstance().openUri(this, "KKComp://app/BindRecomender", null, 50);
            MeshowUtilActionEvent.insertNormalPage(this, "807", "80704");
        }
    }

    private void onTopKBeanAccountClick(View view) {
        // 个人K豆账户
        startActivity(new Intent(this, KGoldAccountActivity.class));
        MeshowUtilActionEvent.insertNormalPage(this, "807", "80702");
    }

    private void checkRecommenderCode() {
        KKNullCheck.ifNotEmpty(this.presenter.getMyFriendInfo(), this::showRecommenderCodePop);
    }

    private void onFreeCardClick(View view) {
        KKNullCheck.ifNotEmpty(this.presenter.getMyFriendInfo(), this::openFreeCardMembers);
    }

    private void onFaqClick(View view) {
        new WebViewBuilder()
                .setContext(this)
                .setUrl(MeshowServerConfig.FRIEND_CENTER_FAQ_URL.getUrl())
                .setTitle(Util.getStringRes(R.string.kk_friend_center_faq_title))
                .disableWebview()
                .open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts. Codes 50 and 51 are the ones passed in onMyFamilyClick and
        // openFreeCardMembers, and all other codes are ignored.
        if (resultCode == RESULT_OK) {
            // 50: 绑定推荐人, 51: 畅聊卡人员
            switch (requestCode) {
                case 50:
                case 51:
                    this.presenter.refreshFriendInfo(true);
                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_friend_center);
        // The returned id is kept so onDestroy can unregister the same callback.
        this.messageDumpId = HttpMessageDump.getInstance().addCallback(this);
        initViews();
        requestFriendInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An empty id means there is no registration to undo.
        if (!TextUtils.isEmpty(messageDumpId)) {
            HttpMessageDump.getInstance().unregister(messageDumpId);
        }

        // The popup exists only if showRecommenderCodePop has run at least once.
        if (recommenderCodePop != null) {
            recommenderCodePop.dismiss();
        }
    }

    /**
     * A white-listed user sees the invite code row, while the chat-charge and family rows are
     * hidden. Any other user sees the charge and family rows. For example, isWhiteUser 0 with
     * isInvitee 1 shows the family row with the nickname, and isInvitee 0 shows the bind prompt
     * instead.
     */
    @Override
    public void showFriendInfo(@NonNull MyFriendInfo info) {
        this.freeCardCountTv.setText(String.valueOf(info.chatFreelyNum));
        // kgold is formatted with formatNumber2 and inserted into the kk_friend_kgold_value string
        // template.
        this.kBeansCountTv.setText(ResourceUtil.getStringFormatted(R.string.kk_friend_kgold_value, Util.formatNumber2(info.kgold)));
        // 私信费用设置
        if (info.isWhiteUser == 1) {
            chatChargeGroup.setVisibility(View.GONE);
        } else {
            chatChargeGroup.setVisibility(View.VISIBLE);
        }
        if (info.isWhiteUser == 1) {
            myFamilyVGroup.setVisibility(View.GONE);
            myInviteGroup.setVisibility(View.VISIBLE);
            myInviteCodeTv.setText(info.code);
        } else {
            myFamilyVGroup.setVisibility(View.VISIBLE);
            myInviteGroup.setVisibility(View.GONE);
            if (info.isInvitee == 1) {
                myFamilyStateTv.setText(info.nickname);
            } else {
                this.myFamilyStateTv.setText(Util.getStringRes(R.string.kk_friend_to_bind_family));
            }
        }
        this.realPersonAuthStateTv.setText(getAuthStatusText(info));
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Only AppMsgParser results with mode -211 or -206 force a refresh. Every other message
        // from HttpMessageDump is ignored.
        if (parser instanceof AppMsgParser) {
            int mode = parser.getMode();
            if (mode == -211 || mode == -206) {
                if (this.presenter != null) {
                    this.presenter.refreshFriendInfo(true);
                }
            }
        }
    }

    @Override
    public void showPrivateMsgFeeResult(boolean isSuccess, @Nullable PrivateMsgFeeInfo info) {
        // The info is refreshed only when the save succeeded and the presenter passed back a fee
        // info. The success or failure toast is shown in either case.
        if (isSuccess) {
            if (this.chatChargeLevelStateTv != null && info != null) {
                // 请求好友信息
                this.presenter.refreshFriendInfo(true);
            }

            Util.showToastById(R.string.kk_friend_fee_set_success);
        } else {
            Util.showToastById(R.string.kk_friend_fee_set_failed);
        }
    }
}
