/*
 * Shows a half-screen recharge pop for one nobility level. It fetches that level's details and the
 * current user's level at the same time, then fills in a price line and a contribution line.
 * showForNobility stores the target id before handing the room parameters to the parent, and
 * initView sends both requests. Each callback stores its result and calls updatePriceText, which
 * waits until the level details and root view exist, so the responses may arrive in either order
 * and the text is still built from both. refreshView puts both texts back to a default label
 * whenever the parent refreshes.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetNobilityInfoReq;
import com.galmeto.meshow.room.sns.req.GetUserNobilityReq;
import com.galmeto.meshow.room.struct.Nobility;
import com.galmeto.meshow.room.struct.NobilityInfo;

/**
 * 骑士等级续费弹窗。
 *
 */
public class RoomRechargeNoblePop extends RoomRechargeHalfPop {
    private static final String TAG = RoomRechargeNoblePop.class.getSimpleName();

    /**
     * Target level id sent with GetNobilityInfoReq and compared with the user's level to choose
     * between the renewal price and the opening price.
     */
    private int nobilityId;
    private NobilityInfo nobilityInfo;
    /**
     * Null until the user request succeeds; updatePriceText reads null as level 0, so a pending or
     * failed request shows the opening price.
     */
    private Nobility userNobility;
    private TextView priceView;
    private TextView nobilityPointView;

    public RoomRechargeNoblePop(Context context, View view, RoomPopStack mPopStack) {
        super(context, view, mPopStack);
    }

    @Override
    protected void updateTitle() {
        // 标题无需更新
    }

    @Override
    protected void refreshView(boolean fromClick) {
        super.refreshView(fromClick);
        // Both views below are looked up from rootView, so nothing can be done until the parent
        // has set it.
        if (rootView == null) {
            return;
        }
        // The views are looked up once and cached; later refreshes only reset their text.
        if (priceView == null) {
            priceView = rootView.findViewById(R.id.noble_price);
            nobilityPointView = rootView.findViewById(R.id.noble_point);
        }

        // 文本都是默认
        priceView.setText(R.string.nobility_point);

        nobilityPointView.setText(R.string.nobility_point);
    }

    /**
     * The id is stored before setRoomParams so that a later loadNobilityInfo sends this id.
     */
    public void showForNobility(Object sheetMsg, long time, boolean isLandscape, int nobilityId) {
        this.nobilityId = nobilityId;
        super.setRoomParams(sheetMsg, time, isLandscape);
    }

    @Override
    public View initView(boolean fromClick) {
        // Both requests are sent on every initView call, and their callbacks write into this
        // instance's fields and views.
        View view = super.initView(fromClick);
        loadNobilityInfo();
        loadUserNobility();
        balanceText.setTypeface(Typeface.DEFAULT);
        return view;
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(
                R.layout.room_recharge_noble_pop, null);
    }

    private void loadNobilityInfo() {
        // Cleared before the user request is sent, so a level left from an earlier showing is not
        // reused; until the new response arrives, the comparison uses level 0.
        userNobility = null;
        //加载骑士等级详情
        HttpTaskManager.getInstance().submit(
                new GetNobilityInfoReq(context, nobilityId,
                        new IHttpCallback<ObjectValueParser<NobilityInfo>>() {
                            @Override
                            public void onResult(ObjectValueParser<NobilityInfo> result) throws Exception {
                                // On failure or an empty value, nobilityInfo keeps its previous
                                // value and the price text is not touched.
                                if (result.isSuccess() && result.getValue() != null) {
                                    nobilityInfo = result.getValue();
                                    //刷新价格文案
                                    updatePriceText();
                                }
                            }
                        }));
    }

    private void loadUserNobility() {
        //加载当前用户骑士等级
        HttpTaskManager.getInstance().submit(
                new GetUserNobilityReq(context,
                        new IHttpCallback<ObjectValueParser<Nobility>>() {
                            @Override
                            public void onResult(ObjectValueParser<Nobility> object) throws Exception {
                                // If the response arrives before the views are looked up, only the
                                // field is stored. Otherwise the line becomes label, '：',
                                // formatted points and unit.
                                if (object.isSuccess() && object.getValue() != null) {
                                    userNobility = object.getValue();
                                    //视图已初始化
                                    if (nobilityPointView != null) {
                                        //总贡献值
                                        nobilityPointView.setText(
                                                ResourceUtil.getStringById(R.string.nobility_point)
                                                        + "："
                                                        + Util.formatNumber2(object.getValue().userNobilityPoint)
                                                        + ResourceUtil.getStringById(R.string.nobility_point_unit));
                                    }
                                }
                                // Runs even when the request fails, so the price is rebuilt with
                                // level 0 if no user level was stored.
                                updatePriceText();
                            }
                        }));
    }

    private void updatePriceText() {
        // Until the level details arrive there is nothing to price; their callback calls this
        // again.
        if (rootView == null || nobilityInfo == null) {
            return;
        }

        //等级相等就是续费
        if ((userNobility != null ? userNobility.nobilityLevel : 0) == nobilityInfo.nobilityId) {
            priceView.setText(formatCount(nobilityInfo.renewNobilityPoint) + ResourceUtil.getStringById(R.string.nobility_point));
        } else {
            priceView.setText(formatCount(nobilityInfo.openShowMoney) + ResourceUtil.getStringById(R.string.currency_unit) + "+" + formatCount(nobilityInfo.openNobilityPoint) + ResourceUtil.getStringById(R.string.nobility_point));
        }
    }
}
