/*
 * Shows a user's props in a grid and, for the account's owner, lets each tile run an action on
 * that prop. refreshProps builds entries from the name card (stealth and medals) and starts
 * presenter requests for props, ID tickets (owner only) and lucky IDs. Each PropsListViewImp
 * callback adds or patches its own group in the shared PropsAdapter and then re-checks the empty
 * state. Tile clicks call presenter operations whose results come back through the same callbacks.
 * The nested ContinueLuckIdWindow collects a renewal length and payment method and passes the
 * choice back through its listener to presenter.setContinueLuckId.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.ContinueLuckIdParser;
import com.galmeto.meshow.room.sns.httpparser.OperatorUserActivityMedalParser;
import com.galmeto.meshow.room.struct.IdTicketCount;
import com.galmeto.meshow.room.struct.Prop;
import com.galmeto.meshow.room.struct.UserVirtualIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own view: presenter calls made here answer asynchronously through the
 * overridden interface methods below. Those methods all write into one adapter, so any of them can
 * change what the grid or the empty layout shows.
 */
@Mvp
public class PropsListActivity extends BaseMvpActivity<PropsListViewImp, PropsListPresenter> implements PropsListViewImp {

    private final String TAG = PropsListActivity.class.getSimpleName();

    /**
     * Counts showLoadError calls since the last refreshProps. showLoadFailed compares it with 3,
     * so the third failed request in a refresh cycle switches the screen to the failure text.
     */
    private int errorCount = 0;
    /**
     * Reset together with errorCount at the start of each refresh.
     */
    int loadCount = 0;

    /**
     * Taken from the "userid" intent extra, or -1 when the extra is absent. It is compared with
     * the logged-in id to decide isSelf.
     */
    private long userId;
    private GridView gridView;
    private PropsAdapter propsAdapter;
    private ProgressBar progressBar;
    private TextView errorInfo;
    private View noDataLayout;
    private TextView noDataText;
    private View goToShopView;
    /**
     * For the owner this is the stored profile, set in onCreate. For others it stays null until
     * showNameCard stores the loaded card. It is the only source of stealth and medal entries.
     */
    private NameCardInfo nameCardInfo;
    /**
     * Gates every click action, the stealth entry, the ID-ticket request and which empty-state
     * text is shown.
     */
    private boolean isSelf = false;
    /**
     * Set by showIdTickets from the entry whose idTicketId is 1. It is handed to a new renewal
     * window as the available count and lowered after a ticket-paid renewal.
     */
    private int ticketCount = 0;


    /**
     * Item tags are Prop objects set by the adapter. A view without a tag, or a click made while
     * viewing another user, does nothing.
     */
    private View.OnClickListener itemClickListener = v -> {
        Object tag = v.getTag();

        if (null == tag) {
            return;
        }

        final Prop prop = (Prop) tag;
        if (isSelf) {
            switch (prop.type) {
                // Car entries: an entry with leftTime 0 is ignored. propState 2 makes this ucId
                // the default. propState 1 sends -1, which clears the default, and
                // onDefaultCarInSet then shows the cancel toast for -1.
                case 5:
                    if (prop.leftTime == 0) {
                        return;
                    }
                    if (prop.propState == 2) {
                        presenter.setDefaultCarIn(prop.ucId);
                    } else if (prop.propState == 1) {
                        presenter.setDefaultCarIn(-1L);
                    }
                    break;

                // Lucky-ID entries are set or unset by their propState in handleLuckProp.
                case 3:
                    handleLuckProp(prop);
                    break;

                // Toggles stealth; onStealthSet reports the new state and refreshes the adapter.
                case 2:
                    presenter.goStealth();
                    break;

                // Medal entries with medalType 2 are not toggled. medalId here holds the medal's
                // getUserId value, copied there by addMedalProps.
                case 4:
                    if (prop.medalType != 2) {
                        presenter.operatorActivityMedal(prop.medalId);
                    }
                    break;

                // These three types have no item action; type 1 still has a secondary action.
                case 1:
                case 6:
                case 7:
                    break;

                // All other types toggle: luckIsLight 1 sends 0 (off), anything else sends 1 (on).
                // showOperatedProps shows the off toast for value 0 and the on toast otherwise.
                default:
                    if (prop.luckIsLight == 1) {
                        presenter.operateUserProp(prop.luckId, prop.type, 0);
                    } else {
                        presenter.operateUserProp(prop.luckId, prop.type, 1);
                    }

                    break;
            }
        }
    };

    /**
     * 处理幸运ID操作
     * <p>
     * 如果是设置为默认,设置成功则会更新列表界面状态
     */
    private void handleLuckProp(Prop prop) {
        // propState 2 sets this lucky ID as default and 1 cancels it. Other states do nothing.
        // Results arrive in onLuckPropSet or onLuckPropCancelled.
        if (prop.propState == 2) {
            presenter.setDefaultLuckIn(prop);
        } else if (prop.propState == 1) {
            presenter.cancelDefaultLuckIn(prop);
        }
    }


    /**
     * 每个item上的第二个图标展示，点击会打开web页面的购买界面
     */
    private View.OnClickListener secondaryClickListener = v -> {
        // Read straight from the tag. A tile without a Prop tag returns early, the same as in the
        // item listener.
        Prop prop = (Prop) v.getTag();
        if (null == prop) {
            return;
        }
        if (isSelf) {
            switch (prop.type) {
                // Opens the shop page with propId appended. launch(1) returns through
                // onActivityResult with request code 1, which reloads the list.
                case 1:
                    new WebViewBuilder().setContext(this).setUrl(MeshowServerConfig.KK_SHOP_BUY_VIP.getUrl() + prop.propId).setTitle(getString(R.string.kk_kktv_shop_title)).launch(1);
                    break;

                case 3:
                    showContinueLuckWindow(prop);
                    break;

                // Cars open the purchase page only when isRenew is 1, again with request code 1 so
                // the list reloads on return.
                case 5:
                    if (prop.isRenew == 1) { //购买
                        new WebViewBuilder().setContext(this).setUrl(MeshowServerConfig.KK_SHOP_BUY_CAR.getUrl()
                                + prop.carId).setTitle(getString(R.string.kk_kktv_shop_title)).launch(1);
                    }
                    break;
            }
        }
    };

    /**
     * 显示连续窗口
     * <p>
     * 网请求成功会刷新道具界面.
     */
    private void showContinueLuckWindow(Prop prop) {
        // The window opens only for a positive luckId whose luckNewIdType is 1, 3 or 4, the same
        // types initContentView styles with a coloured background.
        if (prop != null && prop.luckId > 0
                && (prop.luckNewIdType == 1 || prop.luckNewIdType == 3 || prop.luckNewIdType == 4)) {
            // ticketCount is copied in at this moment, so a window that is already open does not
            // see later changes to the count.
            ContinueLuckIdWindow continueWindow = new ContinueLuckIdWindow(this, prop, ticketCount);

            continueWindow.setListener((luckId, month, payType) -> onContinueLuckConfirmed(prop, luckId, month, payType));

            if (!continueWindow.isShowing()) {
                continueWindow.showAt(findViewById(R.id.root));
            }
        }
    }

    /**
     * 处理了连续幸运ID确认
     */
    private void onContinueLuckConfirmed(Prop prop, long luckId, int month, boolean payType) {
        // The window's luckId always equals prop.luckId, so the prop's value is used. A payType of
        // true (money) becomes 1 and false (tickets) becomes 0, the codes that
        // showContinueLuckResult branches on.
        presenter.setContinueLuckId(prop.luckId, month, payType ? 1 : 0);
    }

    //初始化
    private void initViews() {
        // Must run after setContentView and after userId, isSelf and nameCardInfo are set in
        // onCreate, because the adapter takes userId and the final refreshProps reads the other
        // two.
        noDataLayout = findViewById(R.id.no_data_layout);
        noDataText = findViewById(R.id.no_data_txt);
        goToShopView = findViewById(R.id.go_to_shop);
        goToShopView.setOnClickListener(this::openVipShop);
        gridView = findViewById(R.id.props_list);
        propsAdapter = new PropsAdapter(PropsListActivity.this, userId);
        propsAdapter.setItemClickListener(itemClickListener);
        propsAdapter.setSecondaryClickListener(secondaryClickListener);
        gridView.setAdapter(propsAdapter);
        progressBar = findViewById(R.id.progress);
        errorInfo = findViewById(R.id.error_info);
        // The loading text and spinner stay until a callback with data or updateEmptyState hides
        // them.
        errorInfo.setText(R.string.kk_loading);

        progressBar.setVisibility(View.VISIBLE);
        errorInfo.setVisibility(View.VISIBLE);
        refreshProps();
    }

    //获取用户道具
    private void refreshProps() {
        // Resetting here gives each refresh its own three-failure threshold. Clearing the adapter
        // stops reloaded groups from being added next to the old ones.
        errorCount = 0;
        loadCount = 0;
        if (null != propsAdapter)
            propsAdapter.clearProps();

        // Without a card, the card is requested and showNameCard adds the stealth and medal
        // entries later. With a card, they are built at once.
        if (null == nameCardInfo) {
            presenter.loadPersonInfo(userId);
        } else {
            List<Prop> props = new ArrayList<>();
            addMysProp(props);
            addMedalProps(props);
            if (!props.isEmpty()) {
                progressBar.setVisibility(View.GONE);
                errorInfo.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                propsAdapter.appendProps(props);
            }
            updateEmptyState();
        }

        // 获取道具
        presenter.viewProps(userId);

        // update prop ticket
        if (isSelf) {
            // Tickets are requested only for the owner, and showIdTickets also ignores them for
            // others.
            presenter.viewIdTicket(userId);
        }
        presenter.viewLuckId(userId);
    }

    /**
     * Adds a stealth entry (type 2) only for the owner and only when the card's mysType is
     * non-zero. The remaining stealth time goes into leftTime.
     */
    private void addMysProp(List<Prop> props) {
        if (nameCardInfo != null && isSelf) {
            if (nameCardInfo.getMysType() != 0) {   //有隐身道具
                Prop prop = new Prop(2);
                long mysTime = nameCardInfo.getMysLeftTime();
                prop.leftTime = mysTime;
                props.add(prop);
            }
        }
    }

    /**
     * Worn medals come first, then unworn ones. Medals with getMedalId 1 and null medals are
     * skipped. Example: ids 1 and 5 yield a single entry for 5. getMedalId is stored as medalType
     * and getUserId as medalId.
     */
    private void addMedalProps(List<Prop> props) {
        if (nameCardInfo == null) {
            return;
        }
        List<UserMedal> medals = new ArrayList<>();
        if (nameCardInfo.getMedalList() != null && nameCardInfo.getMedalList().size() > 0) {
            medals.addAll(nameCardInfo.getMedalList());
        }
        if (nameCardInfo.getNoWearMedalList() != null && nameCardInfo.getNoWearMedalList().size() > 0) {
            medals.addAll(nameCardInfo.getNoWearMedalList());
        }

        if (!medals.isEmpty()) {
            for (UserMedal medal : medals) {
                if (null != medal && medal.getMedalId() != 1) {
                    Prop p = new Prop(4);
                    p.name = medal.getMedalName();
                    p.thumbUrl = medal.getSmallIcon();
                    p.leftTime = medal.getEndTime();
                    p.medalType = medal.getMedalId();
                    p.medalId = medal.getUserId();
                    p.lightState = medal.getStatus();
                    props.add(p);
                }
            }
        }
    }

    /**
     * 打开VIP大人商店页面
     */
    private void openVipShop(View v) {
        // Uses open() rather than launch(1), so returning from this page does not trigger
        // onActivityResult's reload.
        new WebViewBuilder().setContext(this).setUrl(MeshowServerConfig.KK_SHOP_VIP_URL.getUrl()).setTitle(getString(R.string.kk_kktv_shop_title)).open();
    }


    private void showLoadFailed() {
        if (isSelf) {
            // The failure text is shown only when errorCount equals exactly 3, for the owner and
            // for another user. refreshProps resets the count, so further errors past the
            // threshold do not show it again.
            if (errorCount == 3) {
                errorInfo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                errorInfo.setText(R.string.kk_get_prop_failed);
            }
        } else {
            if (errorCount == 3) {
                errorInfo.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                errorInfo.setText(R.string.kk_get_prop_failed);
            }
        }
    }


    /**
     * Decided only by the adapter's current count. Every callback ends here, so the last response
     * to arrive settles whether the grid or the empty layout shows. For other users the shop link
     * is also hidden.
     */
    private void updateEmptyState() {
        //无道具
        if (propsAdapter.getCount() == 0) {
            errorInfo.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            // 空状态展示
            if (isSelf) {
                noDataText.setText(R.string.kk_no_pros_self);
            } else {
                noDataText.setText(R.string.kk_no_pros_him);
                goToShopView.setVisibility(View.GONE);
            }

        } else {
            gridView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void showLoadError() {
        // Counts before checking, so showLoadFailed sees 3 on the third failure.
        ++errorCount;
        showLoadFailed();
    }

    @Override
    public void showActivityMedalResult(OperatorUserActivityMedalParser parser, long medalId) {
        // Only a result code of 0 changes the grid. The medal entries are rebuilt from the
        // response and replaceMedalProps swaps them in for the old medal group.
        if (parser.getResultCode() == 0 && propsAdapter != null) {
            List<Prop> secondPartProps = new ArrayList<>();
            addActivityMedalProps(secondPartProps, parser, medalId);

            if (!secondPartProps.isEmpty()) {
                propsAdapter.replaceMedalProps(secondPartProps);
            }
        }
    }

    /**
     * 幸运ID解锁后回调
     * <p>
     * 自己解锁成功后将幸运ID置为0,刷新界面
     */
    @Override
    public void onLuckPropCancelled(Prop prop) {
        // Only the owner's stored lucky-ID id, type and icon type are reset to 0. The adapter is
        // then updated for luck id 0.
        if (isSelf) {
            String luckIdStr = getString(R.string.kk_luck_cancel, String.valueOf(prop.luckId));
            Util.showToastOnUiThread(luckIdStr);

            // 更新幸运ID设置
            MeshowSetting.getInstance().setLuckyId(0);
            MeshowSetting.getInstance().setLuckyNewIdType(0);
            MeshowSetting.getInstance().setLuckyIconType(0);
            propsAdapter.updatePropStateByLuckId(0, 0);
        }
    }

    @Override
    public void showContinueLuckResult(int prosIndex, int payMonth, int payType, ContinueLuckIdParser parser) {
        try {
            if (payType == 0) {
                long endTime = parser.endTime;
                if (propsAdapter != null) {
                    propsAdapter.updateLuckState(prosIndex, endTime, payMonth, 0);
                }
                // The local ticket count drops by four per month; for example, payMonth 3 removes
                // 12. That keeps the next renewal window's ticket check current without a reload.
                ticketCount = ticketCount - (payMonth * 4);
                // Releases the parsed response once endTime has been read.
                parser.clearJsonObject();//清空解析对象
            } else if (payType == 1) {
                long endTime = parser.endTime;
                long money = parser.showMoney;
                // After a money payment, the stored balance is replaced by the showMoney value
                // from the response.
                MeshowSetting.getInstance().setMoney(money);
                if (propsAdapter != null) {
                    propsAdapter.updateLuckState(prosIndex, endTime, payMonth, 1);
                }
                parser.clearJsonObject();//清空解析对象
            }
            // Shown for any payType value, but skipped if an exception was thrown earlier in the
            // try block.
            Util.showToastById(R.string.coutinues_xiubi_success_tips);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the shop pages use with launch(1), so returning from them
        // reloads all prop groups.
        if (requestCode == 1)
            refreshProps();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_props);
        // With no extra, -1 is used; the result then depends on how it compares with the stored
        // user id.
        userId = getIntent().getLongExtra("userid", -1L);
        if (userId == MeshowSetting.getInstance().getUserId()) {
            isSelf = true;
            // The owner's card comes from the stored profile, so refreshProps builds the stealth
            // and medal entries immediately instead of calling loadPersonInfo.
            nameCardInfo = MeshowSetting.getInstance().getUserProfile();
            title(R.string.kk_my_props);
        } else {
            isSelf = false;
            // With a null card, refreshProps asks the presenter for the other user's card first.
            nameCardInfo = null;
            title(R.string.kk_its_pros);
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != propsAdapter) {
            // After the adapter is nulled, callbacks that check propsAdapter for null do nothing.
            propsAdapter.clear();
            propsAdapter = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        BaseActivityCallback.pageId = "134";
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 设置幸运ID后回调
     * <p>
     * 设置默认成功会更新道具界面中幸运ID状态
     */
    @Override
    public void onLuckPropSet(Prop prop) {
        // Shows the set toast and stores the new id, id type and icon type in settings. The
        // adapter then marks the entry with this luckId.
        int luckId = prop.luckId;
        String luckIdStr = getString(R.string.kk_luck_set, String.valueOf(luckId));
        Util.showToastOnUiThread(luckIdStr);
        MeshowSetting.getInstance().setLuckyId(prop.luckId);
        MeshowSetting.getInstance().setLuckyNewIdType(prop.luckNewIdType);
        MeshowSetting.getInstance().setLuckyIconType(prop.iconType);
        propsAdapter.updatePropStateByLuckId(luckId, 0);
    }

    @Override
    public void showLuckIds(ObjectValueParser<UserVirtualIds> parser) {
        // A null value leaves the screen unchanged, including the empty-state check.
        UserVirtualIds virtualList = parser.getValue();
        if (virtualList != null) {
            List<Prop> props = virtualList.idList;
            if (props != null && props.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                errorInfo.setVisibility(View.GONE);
                propsAdapter.appendProps(props);
            } else {
                // An empty list for the owner means no lucky ID exists, so a stored positive id is
                // cleared to 0.
                if (isSelf && MeshowSetting.getInstance().getLuckId() > 0) {
                    MeshowSetting.getInstance().setLuckyId(0);//只有后台清除幸运号时 清除本地数据
                }
            }
            // Runs for empty lists too, so a user with no lucky IDs can still end on the empty
            // layout.
            updateEmptyState();
        }
    }

    @Override
    public void onStealthSet() {
        // The toast is chosen from two stored flags: the stealth state picks the invisible or
        // visible text, and the super flag picks the super variant. That gives four possible
        // messages.
        if (MeshowSetting.getInstance().isStealth()) {
            Util.showToastById(CommonSetting.getInstance().isSuperMys() ? R.string.kk_make_invisible_super : R.string.kk_make_invisible_text);
        } else {
            Util.showToastById(CommonSetting.getInstance().isSuperMys() ? R.string.kk_make_visible_super : R.string.kk_make_visible_text);
        }
        propsAdapter.refreshAndDismiss();
    }

    @Override
    public void showIdTickets(ObjectValueParser<IdTicketCount> parser) {
        // The grid is made visible before the owner check. For others nothing is added and the
        // empty state is not re-checked here.
        IdTicketCount tickets = parser.getValue();
        if (tickets != null) {
            List<Prop> props = tickets.propList;
            gridView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            errorInfo.setVisibility(View.GONE);
            if (isSelf) {
                // Takes the count from the first entry with idTicketId 1. If there is none,
                // ticketCount keeps its earlier value.
                for (Prop property : props) {
                    if (property.idTicketId == 1) {
                        ticketCount = property.idTicketCount;
                        break;
                    }
                }
                propsAdapter.appendProps(props);
                updateEmptyState();
            }
        }
    }

    @Override
    public void showOperatedProps(ArrayList<Prop> props, int type, int value, String target) {
        // Needs a non-empty list and a live adapter. value 0 shows the off toast and anything else
        // the on toast, with the target string filled in.
        if (props != null && props.size() > 0 && propsAdapter != null) {
            if (value == 0) {
                Util.showToastOnUiThread(Util.getStringWithArgs(R.string.kk_bubble_off, target));
            } else {
                Util.showToastOnUiThread(Util.getStringWithArgs(R.string.kk_bubble_on, target));
            }
            // Entries of this type are replaced with the returned list, then message -212 is sent
            // at once.
            propsAdapter.replacePropsOfType(props, type);
            HttpMessageDump.getInstance().sendNow(-212);
        }
    }

    @Override
    public void showPropList(ArrayList<Prop> props) {
        // A null list sets the failure text and returns. It does not count toward errorCount and
        // leaves the spinner as it is.
        if (null == props) {
            Log.logError(TAG, "get my props failed->on error data");
            Util.showToastById(R.string.kk_get_prop_failed);
            errorInfo.setText(R.string.kk_get_prop_failed);
            return;
        }
        if (props.size() > 0) {
            errorInfo.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

            if (isSelf) {
                propsAdapter.appendProps(props);
            } else {   // 他人道具中过滤掉类型7
                List<Prop> showProps = new ArrayList<>();
                for (Prop prop : props) {
                    if (prop != null && prop.type != 7)
                        showProps.add(prop);
                }
                propsAdapter.appendProps(showProps);
            }
        }

        // Runs even for an empty list so the empty layout can appear.
        updateEmptyState();
    }

    @Override
    public void showNameCard(NameCardInfo cardInfo) {
        // Keeping the card lets a later refreshProps build stealth and medal entries without
        // another loadPersonInfo.
        nameCardInfo = cardInfo;
        List<Prop> props = new ArrayList<>();

        addMysProp(props);
        addMedalProps(props);

        if (!props.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            errorInfo.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            propsAdapter.appendProps(props);
        }
        updateEmptyState();
    }

    @Override
    public void onDefaultCarInSet(long ucId) {
        // The adapter is updated first. A ucId of -1 means the default was cleared, matching the
        // -1 sent from the item listener.
        propsAdapter.updateCarState(ucId, 0);
        if (ucId == -1) {
            Util.showToastById(R.string.kk_car_cancel_success);
        } else {
            Util.showToastById(R.string.kk_car_set_success);
        }
    }

    /**
     * Builds medal entries from an operation response the same way addMedalProps does, but it also
     * shows a toast for the medal whose getUserId equals medalId. Status 1 gives the worn text and
     * other values the unworn text.
     */
    private void addActivityMedalProps(List<Prop> props, OperatorUserActivityMedalParser parser, long medalId) {
        if (parser == null) {
            return;
        }
        List<UserMedal> medals = new ArrayList<>();
        if (parser.wearMedals != null && parser.wearMedals.size() > 0) {
            medals.addAll(parser.wearMedals);
        }
        if (parser.noWearMedals != null && parser.noWearMedals.size() > 0) {
            medals.addAll(parser.noWearMedals);
        }

        if (!medals.isEmpty()) {
            for (UserMedal medal : medals) {
                if (medal.getUserId() == medalId) {
                    if (medal.getStatus() == 1) {
                        Util.showToastOnUiThread(getString(R.string.kk_areadly_weared));
                    } else {
                        Util.showToastOnUiThread(getString(R.string.kk_areadly_unweared));
                    }
                }
                if (medal.getMedalId() != 1) {
                    Prop p = new Prop(4);
                    p.name = medal.getMedalName();
                    p.thumbUrl = medal.getSmallIcon();
                    p.leftTime = medal.getEndTime();
                    p.medalType = medal.getMedalId();
                    p.medalId = medal.getUserId();
                    p.lightState = medal.getStatus();
                    props.add(p);
                }
            }
        }
    }

    /**
     * A bottom popup for renewing a lucky ID. monthCount and payByMoney hold the current choice.
     * Each month or payment click updates them and calls refreshPayState, which restyles both
     * payment rows and rebinds the confirm button.
     */
    static class ContinueLuckIdWindow {
        ContinueLuckIdListener listener;
        PopupWindow popupWindow;
        private Context context;
        private View contentView;

        private Prop prop;
        private int monthCount;
        /**
         * Tickets available, compared in refreshPayState with luckReletTecket times monthCount.
         */
        private int overLuckCount;
        /**
         * 是否使用秀币支付，否则扣除幸运号
         */
        private boolean payByMoney;

        public ContinueLuckIdWindow(Context context, Prop prop, int overLuckCount) {
            this.context = context;
            this.prop = prop;
            this.overLuckCount = overLuckCount;
            initContentView();
            // Focusable and touchable outside, so a tap outside the popup or the back key can
            // close it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);

        }

        private void initContentView() {
            contentView = LayoutInflater.from(context).inflate(R.layout.kk_props_luckid_continue_dialog, null);

            View clostBtn = contentView.findViewById(R.id.close_btn);
            clostBtn.setOnClickListener(this::onCloseClick);

            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tvLuckId = contentView.findViewById(R.id.lucky_id);

            // 第一高亮，其他暗色
            TextView tvOneMonth = contentView.findViewById(R.id.one_mouth);
            // One month is the default choice. The other three options only get
            // setSelected(false), so their colours come from the layout until a month is clicked.
            setOptionSelected(tvOneMonth, true);
            monthCount= 1;
            TextView tvThreeMonth = contentView.findViewById(R.id.three_mouth);
            tvThreeMonth.setSelected(false);

            TextView tvSixMonth = contentView.findViewById(R.id.six_mouth);
            tvSixMonth.setSelected(false);

            TextView tvTwelveMonth = contentView.findViewById(R.id.twelve_mouth);
            tvTwelveMonth.setSelected(false);

            // 秀币支付
            TextView tvPayByXiuBi = contentView.findViewById(R.id.xiubi_pay);
            TextView tvOverXiuBi = contentView.findViewById(R.id.over_xiubi);
            ImageView ivSelectXiubi = contentView.findViewById(R.id.xiubi_icon);

            // Money is the default method. The first refreshPayState may still force it if tickets
            // run short.
            payByMoney = true;
            setPayIconSelected(ivSelectXiubi, true);

            TextView tvPayByLuck = contentView.findViewById(R.id.luck_pay);
            TextView tvOverLuck = contentView.findViewById(R.id.over_luck);
            ImageView ivSelectLuck = contentView.findViewById(R.id.luck_icon);

            setPayIconSelected(ivSelectLuck, false);

            Button btnConfirm = contentView.findViewById(R.id.sure_btn);
            // The id badge colour follows iconType: 1 black, 2 purple, 3 red, and 4 or any other
            // value orange. If luckIsLight is not 1, the drawable is greyed and the text darkened.
            if (prop.luckNewIdType == 1 || prop.luckNewIdType == 3 || prop.luckNewIdType == 4) {
                int drawableId = R.drawable.kk_lucky_id_orange_bg;
                Drawable drawable = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_orange_bg);
                if (prop.iconType == 1) {
                    drawable = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_black_bg);
                    drawableId = R.drawable.kk_lucky_id_black_bg;
                } else if (prop.iconType == 2) {
                    drawable = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_purple_bg);
                    drawableId = R.drawable.kk_lucky_id_purple_bg;
                } else if (prop.iconType == 3) {
                    drawable = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_red_bg);
                    drawableId = R.drawable.kk_lucky_id_red_bg;
                } else if (prop.iconType == 4) {
                    drawable = ResourceUtil.getDrawableById(R.drawable.kk_lucky_id_orange_bg);
                }
                if (drawable != null) {
                    if (prop.luckIsLight != 1) {   //没有可以用的,灰色展示
                        Util.toGrayscale(drawable);
                        tvLuckId.setTextColor(ResourceUtil.getColorById(R.color.kk_luckid_darkgraw));
                        // Below API 16 only setBackgroundDrawable is available for setting a
                        // Drawable.
                        if (Build.VERSION.SDK_INT < 16) {
                            tvLuckId.setBackgroundDrawable(drawable);
                        } else {
                            tvLuckId.setBackground(drawable);
                        }
                    } else {   //可用的
                        tvLuckId.setTextColor(ResourceUtil.getColorById(R.color.kk_fffcf0));
                        // Usable ids get the background by resource id, so the drawable greyed in
                        // the other branch is not used here.
                        tvLuckId.setBackgroundResource(drawableId);
                    }
                }
            }
            tvLuckId.setText(String.valueOf(prop.luckId));

            // The views are locals, so each month listener passes all of them on for the restyle
            // and the button update.
            tvOneMonth.setOnClickListener(v -> select1Month(tvOneMonth, tvThreeMonth, tvSixMonth, tvTwelveMonth, tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck, v));
            tvThreeMonth.setOnClickListener(v -> select3Months(tvOneMonth, tvThreeMonth, tvSixMonth, tvTwelveMonth, tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck, v));
            tvSixMonth.setOnClickListener(v -> select6Months(tvOneMonth, tvThreeMonth, tvSixMonth, tvTwelveMonth, tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck, v));
            tvTwelveMonth.setOnClickListener(v -> selectTwelveMonths(tvOneMonth, tvThreeMonth, tvSixMonth, tvTwelveMonth, tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck, v));

            tvOverXiuBi.setText(ResourceUtil.getStringFormatted(R.string.kk_prop_over_xiubi, MeshowSetting.getInstance().getMoney()));
            tvOverLuck.setText(ResourceUtil.getStringFormatted(R.string.kk_prop_over_luck, overLuckCount));

            ivSelectXiubi.setOnClickListener(v -> selectMoneyPay(tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck, v));
            ivSelectLuck.setOnClickListener(v -> selectLuckPay(tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck, v));

            // Styles the payment rows and binds the confirm button for the defaults before the
            // popup is shown.
            refreshPayState(tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck);
        }

        /**
         * Each month handler selects one option, deselects the other three, stores the month count
         * and recalculates the payment state, since both costs scale with months.
         */
        private void select1Month(TextView tvOneMonth, TextView tvThreeMonth, TextView tvSixMonth, TextView tvTwelveMonth, TextView tvPayByXiuBi, TextView tvPayByLuck, Button btnConfirm, ImageView ivSelectXiubi, ImageView ivSelectLuck, View view) {
            setOptionSelected(tvOneMonth, true);
            setOptionSelected(tvThreeMonth, false);
            setOptionSelected(tvSixMonth, false);
            setOptionSelected(tvTwelveMonth, false);
            monthCount = 1;
            refreshPayState(tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck);
        }

        private void select3Months(TextView tvOneMonth, TextView tvThreeMonth, TextView tvSixMonth, TextView tvTwelveMonth, TextView tvPayByXiuBi, TextView tvPayByLuck, Button btnConfirm, ImageView ivSelectXiubi, ImageView ivSelectLuck, View view) {
            setOptionSelected(tvOneMonth, false);
            setOptionSelected(tvThreeMonth, true);
            setOptionSelected(tvSixMonth, false);
            setOptionSelected(tvTwelveMonth, false);
            monthCount = 3;
            refreshPayState(tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck);
        }

        private void select6Months(TextView tvOneMonth, TextView tvThreeMonth, TextView tvSixMonth, TextView tvTwelveMonth, TextView tvPayByXiuBi, TextView tvPayByLuck, Button btnConfirm, ImageView ivSelectXiubi, ImageView ivSelectLuck, View view) {
            setOptionSelected(tvOneMonth, false);
            setOptionSelected(tvThreeMonth, false);
            setOptionSelected(tvSixMonth, true);
            setOptionSelected(tvTwelveMonth, false);
            monthCount = 6;
            refreshPayState(tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck);
        }

        private void selectTwelveMonths(TextView tvOneMonth, TextView tvThreeMonth, TextView tvSixMonth, TextView tvTwelveMonth, TextView tvPayByXiuBi, TextView tvPayByLuck, Button btnConfirm, ImageView ivSelectXiubi, ImageView ivSelectLuck, View view) {
            setOptionSelected(tvOneMonth, false);
            setOptionSelected(tvThreeMonth, false);
            setOptionSelected(tvSixMonth, false);
            setOptionSelected(tvTwelveMonth, true);
            monthCount = 12;
            refreshPayState(tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck);
        }

        /**
         * Selected options get white text on the orange rounded background. Unselected ones get
         * grey text on a grey-outlined background.
         */
        public void setOptionSelected(TextView textView, boolean isSelected) {
            if (isSelected) {
                textView.setSelected(true);
                textView.setTextColor(0xFFFFFFFF);
                textView.setBackground(ResourceUtil.getDrawableById(R.drawable.basic_solid_ffb300_radius_2_btn));
            } else {
                textView.setSelected(false);
                textView.setTextColor(ResourceUtil.getColorById(R.color.kk_aaaaaa));
                textView.setBackground(ResourceUtil.getDrawableById(R.drawable.kk_bg_with_corner_aaaaaa));
            }
        }

        /**
         * Records the user's choice; refreshPayState may still override it if tickets are short.
         */
        private void selectMoneyPay(TextView tvPayByXiuBi, TextView tvPayByLuck, Button btnConfirm, ImageView ivSelectXiubi, ImageView ivSelectLuck, View view) {
            Log.logHttpReturn("luckid","payType money=true");
            payByMoney = true;
            refreshPayState(tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck);
        }

        /**
         * Chooses ticket payment. The choice holds only while the ticket balance covers the
         * selected months.
         */
        private void selectLuckPay(TextView tvPayByXiuBi, TextView tvPayByLuck, Button btnConfirm, ImageView ivSelectXiubi, ImageView ivSelectLuck, View view) {
            Log.logHttpReturn("luckid","payType money=false");
            payByMoney = false;
            refreshPayState(tvPayByXiuBi, tvPayByLuck, btnConfirm, ivSelectXiubi, ivSelectLuck);
        }

        /**
         * 刷新支付方式
         * <p>
         * 1. 幸运号不够强制切换到秀币
         * 2. 显示秀币和幸运号展示样式
         * 3. 显示按钮点击行为
         */
        private void refreshPayState(TextView tvPayByXiuBi, TextView tvPayByLuck, Button btnConfirm, ImageView ivSelectXiubi, ImageView ivSelectLuck) {
            // Forces money payment when tickets cannot cover the selection. Example:
            // luckReletTecket 4 and monthCount 3 need 12 tickets; with overLuckCount 10 money is
            // forced, and the ticket row shows 12 in the disabled grey colour.
            if (overLuckCount < prop.luckReletTecket * monthCount) {
                // 幸运号不足时，必须使用秀币支付
                payByMoney = true;

                tvPayByXiuBi.setText(Html.fromHtml(ResourceUtil.
                        getStringFormatted(R.string.kk_prop_xiubi_pay_selected, String.valueOf(prop.luckReletPrice * monthCount))));
                tvPayByLuck.setText(ResourceUtil.
                        getStringFormatted(R.string.kk_prop_luck_pay_nomal, String.valueOf(prop.luckReletTecket * monthCount)));
                tvPayByLuck.setTextColor(context.getResources().getColor(R.color.kk_cccccc));
                setPayIconSelected(ivSelectXiubi, true);
                setPayIconSelected(ivSelectLuck, false);

            } else if (payByMoney) {

                tvPayByXiuBi.setText(Html.fromHtml(ResourceUtil.
                        getStringFormatted(R.string.kk_prop_xiubi_pay_selected, String.valueOf(prop.luckReletPrice * monthCount))));

                tvPayByLuck.setText(ResourceUtil.
                        getStringFormatted(R.string.kk_prop_luck_pay_nomal, String.valueOf(prop.luckReletTecket * monthCount)));
                tvPayByLuck.setTextColor(context.getResources().getColor(R.color.kk_474747));
                setPayIconSelected(ivSelectXiubi, true);
                setPayIconSelected(ivSelectLuck, false);

            } else {

                tvPayByXiuBi.setText(ResourceUtil.
                        getStringFormatted(R.string.kk_prop_xiubi_pay_nomal, String.valueOf(prop.luckReletPrice * monthCount)));
                tvPayByLuck.setText(Html.fromHtml(ResourceUtil.
                        getStringFormatted(R.string.kk_prop_luck_pay_selected, String.valueOf(prop.luckReletTecket * monthCount))));

                setPayIconSelected(ivSelectXiubi, false);
                setPayIconSelected(ivSelectLuck, true);
            }

            // Runs last because the button depends on payByMoney after any forcing above.
            updateButton(btnConfirm);
        }

        /**
         * 更新按钮样式
         * <p>
         * 1. 秀币支付几种点击事件
         * 1.1 秀币支付，秀币不足时进入充值
         * 1.2 秀币支付，秀币足够进行支付
         * 2. 幸运号支付
         */
        private void updateButton(Button btnConfirm) {
            if (payByMoney) {
                // When the money balance is below luckReletPrice times monthCount, the button
                // offers recharge instead of payment. Example: price 100 and 6 months need 600.
                if (MeshowSetting.getInstance().getMoney() >= prop.luckReletPrice * monthCount) {
                    btnConfirm.setText(ResourceUtil.getStringById(R.string.kk_prop_continue));
                    btnConfirm.setOnClickListener(this::onPayConfirm);
                } else {
                    btnConfirm.setText(ResourceUtil.getStringById(R.string.kk_prop_un_continue));
                    btnConfirm.setOnClickListener(this::onPayRechargeClick);
                }
            } else {
                btnConfirm.setText(ResourceUtil.getStringById(R.string.kk_prop_continue));
                btnConfirm.setOnClickListener(this::onContinueConfirm);
            }
        }

        /**
         * 设置支付图标
         */
        private void setPayIconSelected(ImageView ivSelectXiubi, boolean selected) {
            if (selected) {
                ivSelectXiubi.setSelected(true);
                ivSelectXiubi.setImageResource(R.drawable.kk_luckid_paytype_select);
            } else {
                ivSelectXiubi.setSelected(false);
                ivSelectXiubi.setImageResource(R.drawable.kk_luckid_paytype_unselect);
            }
        }

        /**
         * Reports the id, months and payment choice to the listener, then closes the popup whether
         * or not a listener is set.
         */
        private void onPayConfirm(View v) {
            if (listener != null) {
                listener.onConfirm(prop.luckId, monthCount, payByMoney);
            }
            popupWindow.dismiss();
        }

        /**
         * Visitors are sent to the default room; other users have the recharge page value set to
         * "100" before entering.
         */
        private void onPayRechargeClick(View v) {
            if (MeshowSetting.getInstance().isVisitor()) {
                Util.openRoomDefault(context);
            } else {
                CommonSetting.getInstance().setRechargePage("100");
                Util.canEnterRoomNow(context);
            }
        }

        /**
         * The ticket-payment confirm does the same as onPayConfirm, passing payByMoney (false
         * here).
         */
        private void onContinueConfirm(View v) {
            if (listener != null) {
                listener.onConfirm(prop.luckId, monthCount, payByMoney);
            }
            popupWindow.dismiss();
        }

        private void onCloseClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        public void setListener(ContinueLuckIdListener listener) {
            this.listener = listener;
        }

        public boolean isShowing() {
            if (popupWindow != null) {
                return popupWindow.isShowing();
            }
            return false;
        }

        public void showAt(View locationView) {
            // Anchored at the bottom with a y offset of minus the content height, which is 0 if
            // the content view has not been laid out yet.
            popupWindow.showAtLocation(locationView, Gravity.BOTTOM, 0, -popupWindow.getContentView().getHeight());
        }


        /**
         * payType is true for money payment and false for ticket payment.
         */
        public interface ContinueLuckIdListener {
            void onConfirm(long luckId, int monthCount, boolean payType);
        }
    }
}
