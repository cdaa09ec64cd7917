/*
 * Runs the PK prop feature of a vertical room. It keeps a catalog of props, shows a floating entry
 * button, and renders each side's active buffs with countdown timers and a rate multiplier. It
 * also plays an icon animation when the logged-in user uses a prop. Prop-list, buff and prop-use
 * callbacks move their view work onto the main thread through runOnMain. The catalog in propList
 * is shared state: buff events that arrive while it is empty are parked in pendingAction and
 * replayed when setPropsAndNotify gets a non-empty list. Keyboard callbacks pause and restore the
 * entry, and destroy, pause and release2 hide the views and drop the lists.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoomPKPropsManager extends BaseMeshowVertManager implements IMeshowVertMgr.IPKPropsState, BaseActivity.KeyboardListener {
    protected RoomListener.RoomPKPropsListener pkPropsListener;
    /**
     * Prop catalog used to look up name, icon and type by propId. mergeProps and
     * decrementPropCount change the count fields of its entries in place, and it is the same list
     * object passed to the listener's onPropsUpdated.
     */
    protected ArrayList<PKProp> propList;
    protected Context context;

    private View rootView;
    /**
     * User id of the current room, taken from onRoomInfoChanged; it stays 0 until room info
     * arrives.
     */
    private long selfUserId;
    /**
     * Written only as a side effect of isSelfTeam.
     */
    private PKTeamInfo selfTeamInfo;
    /**
     * Refreshed from the listener in applyBuff and handleBuffEvent before deciding which side a
     * buff or prop belongs to.
     */
    private PKTeamInfo myTeamInfo;
    private PKTeamInfo cachedTeamInfo;
    private RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener;

    // 用于挂载入口按钮视图
    private View floatingView;
    // 道具图标（显示在入口按钮）
    private ImageView toggleButton;
    // 入口按钮是否由房间状态主动请求显示
    private boolean showRequested = false;
    // 是否因键盘/弹窗暂停
    private boolean paused = false;

    // 延后执行的操作
    After pendingAction;


    // 我的道具面板
    private RelativeLayout myBuffPanel;
    // 敌方道具面板
    private RelativeLayout oppBuffPanel;
    // 我的道具倍率文本（形如 x1.0）
    private TextView myBuffCountText;
    // 敌方道具倍率文本（形如 x1.0）
    private TextView oppBuffCountText;
    // 我的道具容器
    private LinearLayout myBuffLayout;
    // 敌方道具容器
    private LinearLayout oppBuffLayout;
    // 敌方道具容器父层
    private LinearLayout oppBuffContainer;
    // 增益提示
    private ImageView gainIcon;
    // 减益提示
    private ImageView lossIcon;

    // 我方正在生效的道具集合
    private ArrayList<PKProp> myBuffProps;
    // 敌方正在生效的道具集合
    private ArrayList<PKProp> oppBuffProps;
    // 我的道具倒计时集合
    private ArrayList<CountDownTimer> myTimers;
    // 敌方道具倒计时集合
    private ArrayList<CountDownTimer> oppTimers;
    // 额外的道具倒计时集合
    private ArrayList<CountDownTimer> extraTimers;
    // 暂存道具列表
    private ArrayList<PKProp> cachedPropList;


    /**
     * All views are resolved once here. The entry view is inflated with no parent and stays
     * detached until updateToggleIcon hands it to the activity function listener.
     */
    public RoomPKPropsManager(Context context, View rootView, RoomListener.RoomPKPropsListener pkPropsListener, RoomActivityFunctionManager.IActivityFunctionListener activityFunctionListener) {
        this.context = context;
        this.rootView = rootView;
        this.pkPropsListener = pkPropsListener;
        this.activityFunctionListener = activityFunctionListener;
        initViews(rootView);
    }

    private void initViews(View rootView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent, the layout params of the XML root are not applied, and attaching the
        // view is left to onViewAdded.
        floatingView = inflater.inflate(R.layout.pk_props_entry, null);
        toggleButton = floatingView.findViewById(R.id.pk_props_btn);
        toggleButton.setOnClickListener(v -> onPropsClick(v));

        // These lookups expect rootView to contain both buff panels; hideAllBuffs checks each of
        // these fields for null before using it.
        myBuffPanel = rootView.findViewById(R.id.my_buff_panel);
        oppBuffPanel = rootView.findViewById(R.id.opp_buff_panel);
        myBuffCountText = rootView.findViewById(R.id.my_buff_rate);
        oppBuffCountText = rootView.findViewById(R.id.opp_buff_rate);
        myBuffLayout = rootView.findViewById(R.id.my_buff_layout);
        oppBuffLayout = rootView.findViewById(R.id.opp_buff_layout);
        oppBuffContainer = rootView.findViewById(R.id.opp_buff_container);
        gainIcon = rootView.findViewById(R.id.pk_gain_icon);
        lossIcon = rootView.findViewById(R.id.pk_loss_icon);
    }

    /**
     * Does nothing without a listener; otherwise it opens the props panel through the listener and
     * posts the action event.
     */
    private void onPropsClick(View v) {
        if (pkPropsListener != null) {
            pkPropsListener.onPropsShow();
            MeshowUtilActionEvent.postSimple("300", "30059");
        }
    }

    /**
     * Fills in server prop entries in place by copying name, icon, type and description from the
     * catalog entry with the same propId. The first match wins, and entries with no match keep
     * their own fields. The same list is returned, so a null or empty input, or an empty catalog,
     * comes back untouched. Example: a buff entry with propId 5 and a catalog entry 5 of type 2
     * ends with propType 2, which renderBuffs then counts as a reduction.
     */
    public ArrayList<PKProp> fillPropDetails(ArrayList<PKProp> propConfigs) {
        if (propConfigs != null && propConfigs.size() > 0 && propList != null && propList.size() > 0) {
            for (PKProp source : propConfigs) {
                for (PKProp target : propList) {
                    if (source != null && target != null && source.propId == target.propId) {
                        source.name = target.name;
                        source.icon = target.icon;
                        source.propType = target.propType;
                        source.desc = target.desc;
                        break;
                    }
                }
            }
        }
        return propConfigs;
    }

    /**
     * Linear scan of the catalog that returns the first entry with the id. It returns null when
     * the catalog is null or empty, or when it lacks the id.
     */
    public PKProp findPropById(long propId) {
        if (propList != null && propList.size() != 0) {
            for (PKProp propConfig : propList) {
                if (propConfig != null && propConfig.propId == propId) {
                    return propConfig;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the catalog even when the new list is null or empty, and in that case resets the UI
     * instead. A non-empty list, for a room whose id differs from the PK team's userId, notifies
     * the listener, shows the entry and runs any parked buff action.
     */
    private void setPropsAndNotify(ArrayList<PKProp> props) {
        propList = props;
        if (props != null && props.size() != 0 && !isSelfTeam()) {
            if (pkPropsListener != null) {
                pkPropsListener.onPropsUpdated(props);
            }
            postShowBuffs();
            // pendingAction is consumed only on this branch. Buffs parked while the catalog was
            // empty wait until a non-empty list arrives for a room that is not the team's own. The
            // action is cleared after it runs, so the next catalog update cannot replay it.
            if (pendingAction != null) {
                pendingAction.execute();
                pendingAction = null;
            }
            return;
        }
        postResetState();
    }


    /**
     * Adds incoming counts onto catalog entries with the same propId; for example, an existing
     * count of 2 plus an incoming 3 gives 5. Incoming ids that are absent from a non-empty catalog
     * are not added. The incoming list becomes the catalog only when the catalog is null or empty.
     * The listener is notified whenever the incoming list is non-empty.
     */
    private void mergeProps(ArrayList<PKProp> props) {
        if (props != null && props.size() != 0) {
            if (propList != null && propList.size() != 0) {
                // 更新已有的道具
                for (PKProp newProp : props) {
                    for (PKProp existingProp : propList) {
                        if (existingProp != null && newProp != null && existingProp.propId == newProp.propId) {
                            existingProp.count += newProp.count;
                            break;
                        }
                    }
                }
            } else {
                propList = props;
            }

            if (pkPropsListener != null) {
                pkPropsListener.onPropsUpdated(propList);
            }
        }
    }

    /**
     * Returns true when the listener's team info has a userId equal to the room's user id, and
     * stores that team info in selfTeamInfo. Returns false when there is no listener or no team
     * info.
     */
    private boolean isSelfTeam() {
        if (pkPropsListener != null && (selfTeamInfo = pkPropsListener.getTeamInfo()) != null) {
            if (selfUserId == selfTeamInfo.userId) {
                // 该队伍属于当前房间时不显示入口
                return true;
            }
        }
        return false;
    }

    @Override
    public void onViewReady() {
    }


    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // A null room info keeps the previously recorded id.
        if (roomInfo != null) {
            selfUserId = roomInfo.getUserId();
        }
    }

    /**
     * Always posted; showBuffEntry decides on the main thread whether the paused state lets the
     * entry appear.
     */
    public void postShowBuffs() {
        runOnMain(this::showBuffEntry);
    }

    @Override
    public void onPropsAdded(ArrayList<PKProp> propList) {
        // Merging runs on the main thread, the same thread that applies buffs and decrements
        // counts.
        runOnMain(() -> mergePropsDeferred(propList));
    }

    @Override
    public void onPropsUpdated(ArrayList<PKProp> propList) {
        postPropsUpdate(propList);
    }

    /**
     * Both list callbacks replace the catalog in the same way.
     */
    @Override
    public void onPropList(String data, ArrayList<PKProp> propList) {
        postPropsUpdate(propList);
    }

    @Override
    public void onBuffs(ArrayList<PKBuff> buff) {
        // Buffs arrive with one prop per entry. They are grouped into one PKBuff per team before
        // being applied, and a null or empty list is ignored.
        if (buff != null && buff.size() != 0) {
            ArrayList<PKBuff> groupedBuffs = groupBuffsByTeam(buff);
            if (groupedBuffs != null && groupedBuffs.size() > 0) {
                runOnMain(() -> applyBuffs(groupedBuffs));
            }
        }
    }


    /**
     * 重置道具状态
     */
    private void resetState() {
        // Clearing showRequested means a later keyboard-hidden event will not bring the entry
        // back.
        showRequested = false;
        hideAllBuffs();
    }

    /**
     * 道具生效
     */
    public void applyBuff(PKBuff buffInfo) {
        if (buffInfo == null) {
            return;
        }
        ArrayList<PKProp> buffProps = buffInfo.props;
        if (buffProps == null || buffProps.size() == 0) {
            return;
        }
        // Team info is refreshed so the side check below uses the current PK pairing.
        if (pkPropsListener != null) {
            pkPropsListener.getPkType();
            myTeamInfo = pkPropsListener.getTeamInfo();
        }
        // 补充道具的详细信息（图标、效果类型等）
        buffInfo.props = fillPropDetails(buffInfo.props);
        // A buff belongs to my side when its teamId equals my team's userId, or the room's user id
        // if there is no team info; every other buff goes to the opponent panel. The lists are
        // created lazily because pause, release2 and destroy set the prop lists to null.
        if (buffInfo.teamId == (myTeamInfo == null ? selfUserId : myTeamInfo.userId)) {
            // 我的道具
            if (myTimers == null) {
                myTimers = new ArrayList<>();
            }
            if (myBuffProps == null) {
                myBuffProps = new ArrayList<>();
            }
            renderBuffs(buffInfo, myBuffProps, myBuffLayout, myTimers, myBuffPanel, myBuffCountText, true);
        } else {
            // 敌方道具
            if (oppTimers == null) {
                oppTimers = new ArrayList<>();
            }
            if (oppBuffProps == null) {
                oppBuffProps = new ArrayList<>();
            }
            renderBuffs(buffInfo, oppBuffProps, oppBuffLayout, oppTimers, oppBuffPanel, oppBuffCountText, false);
        }

    }


    /**
     * 播放道具使用动画
     */
    private void playPropAnimation(PKProp prop, ImageView imageView) {
        // Nothing plays without an icon URL.
        if (prop == null || imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(prop.icon)) {
            return;
        }
        // 加载预览图
        GlideUtil.loadImageUrl(imageView, prop.icon);
        // With a linear interpolator and a duration equal to the end value, progress equals
        // elapsed milliseconds, so each threshold below is a time in ms.
        ValueAnimator animator = ValueAnimator.ofInt(0, 2240);
        animator.setDuration(2240L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int progress = (int) animation.getAnimatedValue();
            // 放大/缩小阶段
            if (progress <= 240) {
                // From 0 to 240 ms the scale grows linearly from 0 to 4; progress 120 gives 2.
                float scale = (float) progress / 240 * 4;
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
            } else if (progress <= 440) {
                // From 240 to 440 ms the scale shrinks from 4 to 2; at 340 it is (2 - 0.5) * 2 =
                // 3.
                float scale = (1 + 1 - (float) (progress - 240) / 200) * 2;
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
            } else { // 抖动
                // From 440 to 1240 ms nothing is updated, so the icon holds scale 2 and rotation
                // 0.
                if (progress <= 1240) { // 抖动之前-静止阶段
                    return;
                }
                if (progress <= 1360) { // 第 1 次旋转
                    // 从 0 旋转到 45度，耗时 120ms
                    float rotation = ((float) (progress - 1240) / 120) * 45;
                    imageView.setRotation(rotation);
                } else if (progress <= 1480) { // 第 2 次旋转
                    // 从 45 度旋转至 0 度，再旋转至 -45 度，耗时 120ms
                    float rotation = (((float) (progress - 1360) / 120 * 2) - 1) * -45;
                    imageView.setRotation(rotation);
                } else if (progress <= 1600) { // 第 3 次旋转
                    // 从 -45 度旋转至 0 度，再旋转至 45 度，耗时 120ms
                    float rotation = (((float) (progress - 1480) / 120 * 2) - 1) * 45;
                    imageView.setRotation(rotation);
                } else if (progress <= 1720) { // 第 4 次旋转
                    // 从 45 度旋转至 0 度，再旋转至 -45 度，耗时 120ms
                    float rotation = (((float) (progress - 1600) / 120 * 2) - 1) * -45;
                    imageView.setRotation(rotation);
                } else if (progress <= 1840) { // 第 5 次旋转
                    // 从 -45 度旋转回 0 度，耗时 120ms
                    float rotation = (((float) (progress - 1720) / 120) - 1) * 45;
                    imageView.setRotation(rotation);
                } else if (progress <= 2040) { // 放大
                    // 200ms 内放大
                    float scale = ((float) (progress - 1840) / 200) + 2;
                    imageView.setScaleX(scale);
                    imageView.setScaleY(scale);
                } else if (progress <= 2240) { // 缩小
                    // 200ms 内缩小
                    float scale = ((1 - ((float) (progress - 2040) / 200)) * 3);
                    imageView.setScaleX(scale);
                    imageView.setScaleY(scale);
                }
            }
        });
        animator.start();
    }

    /**
     * 释放资源
     */
    @Override
    public void destroy() {
        // The reset is posted to the main thread and runs after the lists below are cleared.
        // Clearing propList empties the same list object that was handed to onPropsUpdated.
        super.destroy();
        postResetState();
        if (myBuffProps != null) {
            myBuffProps.clear();
            myBuffProps = null;
        }
        if (oppBuffProps != null) {
            oppBuffProps.clear();
            oppBuffProps = null;
        }
        if (cachedPropList != null) {
            cachedPropList.clear();
            cachedPropList = null;
        }
        if (propList != null) {
            propList.clear();
            propList = null;
        }
    }

    /**
     * 渲染道具指定道具信息
     */
    private void renderBuffs(PKBuff buffInfo, ArrayList<PKProp> buffProps, LinearLayout layout,
                             ArrayList<CountDownTimer> timers, RelativeLayout panel,
                             TextView countText, boolean isMine) {
        if (buffInfo == null || buffInfo.props == null
                || buffInfo.props.size() <= 0
                || layout == null || buffProps == null) {
            return;
        }
        // Old timers are cancelled before the rebuild so their onFinish cannot remove views or
        // recompute the rate on the new panel.
        if (timers != null && timers.size() > 0) { // 清除定时器
            for (CountDownTimer timer : timers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            timers.clear();
        }
        layout.removeAllViews();
        buffProps.clear();
        panel.setVisibility(View.GONE);
        // The rate is kept as a percentage in a one-element array so the timers' onFinish can
        // rewrite it from inside the anonymous class. It starts at 100, shown as x1.0.
        int[] count = new int[]{100};
        int renderCount = 0;
        for (PKProp buffProp : buffInfo.props) {
            if (buffProp == null) {
                continue;
            }
            // Type 1 adds its count and type 2 subtracts it; props of +20 and -10 give 110, shown
            // as x1.1. Other types are displayed but leave the rate unchanged.
            switch (buffProp.propType) {
                case 1: // 增加倍率
                    count[0] += buffProp.count;
                    break;
                case 2: // 减少倍率
                    count[0] -= buffProp.count;
                    break;
            }
            // 创建道具视图
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, then added to the layout below.
            View itemView = inflater.inflate(R.layout.pk_buff_item, null, false);

            // 道具图标
            ImageView iconView = itemView.findViewById(R.id.buff_icon);
            switch (buffProp.propType) {
                case 1: // 增加倍率
                    iconView.setBackgroundResource(R.drawable.pk_buff_add_bg);
                    break;
                case 2: // 减少倍率
                    iconView.setBackgroundResource(R.drawable.pk_buff_reduce_bg);
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(buffProp.icon)) {
                GlideUtil.loadImageUrl(iconView, buffProp.icon);
            }
            // 道具持续时间
            TextView durationText = itemView.findViewById(R.id.buff_time);
            layout.addView(itemView);
            buffProps.add(buffProp);
            // expireTime is the remaining life in milliseconds. The label ticks once per second
            // with whole seconds, so 15500 ms remaining shows 15s.
            CountDownTimer cTimer = new CountDownTimer(buffProp.expireTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (durationText != null) {
                        durationText.setText(String.valueOf(millisUntilFinished / 1000) + "s");
                    }
                }

                @Override
                public void onFinish() {
                    // On expiry the item view and its prop leave the panel. When none remain, the
                    // panel is hidden and the rate text is left as it was.
                    if (layout != null && itemView != null) {
                        layout.removeView(itemView);
                        buffProps.remove(buffProp);
                        if (layout.getChildCount() == 0) {
                            panel.setVisibility(View.GONE);
                            return;
                        }
                        synchronized (RoomPKPropsManager.this) {
                            // The rate is recomputed from the props still listed rather than by
                            // undoing the expired one, so the result does not depend on the order
                            // in which props expire.
                            count[0] = 100;
                            if (buffProps != null && buffProps.size() > 0) {
                                for (PKProp prop : buffProps) {
                                    if (prop != null) {
                                        switch (prop.propType) {
                                            case 1: // 增加倍率
                                                count[0] += prop.count;
                                                break;
                                            case 2: // 减少倍率
                                                count[0] -= prop.count;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
                            // The width is 10dp + 28dp plus 30dp per remaining item, so two items
                            // give 98dp before dpToPx2 converts each part.
                            params.width = Util.dpToPx2(10.0F) + Util.dpToPx2(28.0F) + layout.getChildCount() * Util.dpToPx2(30.0F);
                            countText.setText("x" + (count[0] / 100f));
                            panel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };
            cTimer.start();
            timers.add(cTimer);
            renderCount++;
        }
        // The panel is shown only if at least one non-null prop was rendered; otherwise it stays
        // hidden from the reset above.
        synchronized (this) {
            if (renderCount > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
                params.width = Util.dpToPx2(10.0F) + Util.dpToPx2(28.0F) + renderCount * Util.dpToPx2(30.0F);
                countText.setText("x" + (count[0] / 100f));
                panel.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 根据队伍ID区分敌方和我方的道具效果
     */
    private ArrayList<PKBuff> groupBuffsByTeam(ArrayList<PKBuff> buffList) {
        // Turns a flat list of one-prop buffs into one PKBuff per team that carries all of that
        // team's props. For example, (A,p1),(B,p2),(A,p3) becomes A:[p1,p3] and B:[p2]. Entries
        // with a null buff or null prop are skipped, and the output order follows HashMap
        // iteration, not input order.
        ArrayList<PKBuff> result = new ArrayList<>();
        if (buffList != null && buffList.size() > 0) {
            Map<Long, ArrayList<PKProp>> propsMap = new HashMap<>();
            for (PKBuff buff : buffList) {
                if (buff == null || buff.prop == null) {
                    continue;
                }
                if (propsMap.containsKey(buff.teamId)) { // 相同队伍存在，则直接添加
                    propsMap.get(buff.teamId).add(buff.prop);
                } else {// 没有该队伍，需要新建列表
                    ArrayList<PKProp> propList = new ArrayList<>();
                    propList.add(buff.prop);
                    propsMap.put(buff.teamId, propList);
                }
            }
            if (propsMap.size() > 0) {
                for (Map.Entry<Long, ArrayList<PKProp>> entry : propsMap.entrySet()) {
                    PKBuff buff = new PKBuff();
                    buff.teamId = entry.getKey();
                    buff.props = entry.getValue();
                    result.add(buff);
                }
            }
        }
        return result;
    }

    /**
     * 合并道具数据
     */
    private void mergePropsDeferred(ArrayList<PKProp> props) {
        mergeProps(props);
    }

    /**
     * 更新道具数据
     */
    private void postPropsUpdate(ArrayList<PKProp> props) {
        // setPropsAndNotify touches views, so it is posted to the main thread.
        runOnMain(() -> setPropsAndNotify(props));
    }

    @Override
    public void onPropUsed(long userId, String nickName, long senderId, long receiverId) {
        // The userId argument becomes eventType in handleBuffEvent, the value compared with the
        // logged-in user's id.
        dispatchBuffEvent(userId, nickName, senderId, receiverId);
    }

    @Override
    public void onPropSent(int code, long userId, String nickName, long senderId, long receiverId) {
        // Code 1008 only shows the error toast; no count is decremented and no event is
        // dispatched.
        if (code == 1008) {
            Util.showToast(R.string.pk_prop_error_tip);
            return;
        }
        dispatchBuffEvent(userId, nickName, senderId, receiverId);
    }

    @Override
    public void onBuffChanged(PKBuff myBuff, PKBuff oppBuff) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Both buffs need catalog details, so with an empty catalog they are parked. A
                // later onBuffChanged or onBuffs call before the catalog arrives replaces this
                // pending action.
                if (propList == null || propList.size() == 0) {
                    // 道具列表为空时延后处理
                    pendingAction = new After() {
                        @Override
                        public void execute() {
                            if (myBuff != null) {
                                applyBuff(myBuff);
                            }
                            if (oppBuff != null) {
                                applyBuff(oppBuff);
                            }
                        }
                    };
                } else { // 直接处理道具
                    if (myBuff != null) {
                        applyBuff(myBuff);
                    }
                    if (oppBuff != null) {
                        applyBuff(oppBuff);
                    }
                }
            }
        });
    }

    /**
     * 处理服务器推送的道具相关事件
     */
    private void dispatchBuffEvent(long eventType, String nickName, long senderId, long receiverId) {
        // The arguments are reordered for handleBuffEvent: senderId goes first and is looked up
        // there as a prop id.
        runOnMain(() -> handleBuffEvent(senderId, eventType, nickName, receiverId));
    }


    /**
     * 处理服务器推送的道具相关事件
     * senderId 道具ID
     * eventType 使用道具的用户ID
     * nickName 使用道具的用户昵称
     * receiverId 道具作用的队伍ID
     */
    private void handleBuffEvent(long senderId, long eventType, String nickName, long receiverId) {
        // Without a listener the PK type is treated as 0, which takes the non-three-way branch.
        int status = pkPropsListener != null ? pkPropsListener.getPkType() : 0;
        PKProp currentProp = findPropById(senderId);
        boolean isBlessingEffect;
        // In a three-way PK (type 3), only the count is decremented and the message is shown; no animation
        // plays. The blessing flag is set only when the receiver is this room's user.
        if (status == 3) {
            // Only the user whose id equals eventType has the prop's catalog count reduced.
            if (eventType == CommonSetting.getInstance().getUserId()) {
                decrementPropCount(senderId);
            }
            if (pkPropsListener != null) {
                boolean isSelfSend = receiverId == selfUserId;
                isBlessingEffect = receiverId == selfUserId;
                pkPropsListener.onPropUsed(eventType, nickName, findPropById(senderId),
                        isSelfSend, isSelfTeam(), isBlessingEffect);
            }
        } else {
            if (pkPropsListener != null) {
                myTeamInfo = pkPropsListener.getTeamInfo();
            }
            // An id missing from the catalog ends here, with no decrement, no animation and no
            // listener call.
            if (currentProp != null) {
                // 判断道具作用方向
                switch (currentProp.propType) {
                    // Type 1 raises a rate, so it is a blessing when aimed at my team; type 2
                    // lowers one, so it is a blessing when aimed anywhere else. Without team info,
                    // type 1 counts as a loss and type 2 as a blessing.
                    case 1:
                        isBlessingEffect = myTeamInfo != null && myTeamInfo.userId == receiverId;
                        break;
                    case 2:
                        isBlessingEffect = myTeamInfo == null || myTeamInfo.userId != receiverId;
                        break;
                    default:
                        isBlessingEffect = false;
                        break;
                }

                // Only the user who used the prop sees the animation, on the gain or loss icon
                // chosen above.
                if (eventType == CommonSetting.getInstance().getUserId()) {
                    decrementPropCount(senderId);
                    playPropAnimation(currentProp, isBlessingEffect ? gainIcon : lossIcon);
                }
                if (pkPropsListener != null) {
                    boolean isSelfSend = receiverId == selfUserId;
                    pkPropsListener.onPropUsed(eventType, nickName, findPropById(senderId),
                            isSelfSend, isSelfTeam(), isBlessingEffect);
                }
            }
        }


    }


    /**
     * 使用道具后将对应道具数量减一
     *
     * @param senderId 道具ID
     */
    protected void decrementPropCount(long senderId) {
        // Every catalog entry with the id is decremented, not just the first, and counts never go
        // below 0. The listener gets the whole catalog even when nothing matched.
        if (propList == null || propList.size() == 0) {
            return;
        }
        // 更新已有的道具
        for (PKProp existingProp : propList) {
            if (existingProp != null && existingProp.propId == senderId) {
                if (existingProp.count > 0) {
                    existingProp.count--;
                }
            }
        }

        if (pkPropsListener != null) {
            pkPropsListener.onPropsUpdated(propList);
        }
    }

    /**
     * Each call hands the entry view to the activity function listener and then picks the entry
     * icon by PK type.
     */
    public void updateToggleIcon() {
        if (activityFunctionListener != null) {
            activityFunctionListener.onViewAdded(floatingView);
        }
        // A three-way PK (type 3) selects the alternate entry icon.
        if (pkPropsListener != null && pkPropsListener.getPkType() == 3) {
            toggleButton.setImageResource(R.drawable.pk_props_entry_alt);
        } else {
            toggleButton.setImageResource(R.drawable.pk_props_entry_normal);
        }
    }

    private void showBuffEntry() {
        // The request is recorded before the paused check so onKeyboardHidden can show the entry
        // once the keyboard closes.
        showRequested = true;
        if (paused) {
            return;
        }
        updateToggleIcon();
    }

    public void hideAllBuffs() {
        // Removes the entry, asks the listener to hide the props panel, hides both buff panels and
        // cancels every timer so no onFinish runs against the cleared layouts.
        if (activityFunctionListener != null) {
            activityFunctionListener.onViewRemoved(floatingView);
        }
        if (pkPropsListener != null) {
            pkPropsListener.hidePropsPanel();
        }
        if (myBuffPanel != null && myBuffPanel.getVisibility() == View.VISIBLE) {
            myBuffPanel.setVisibility(View.GONE);
        }
        if (oppBuffPanel != null && oppBuffPanel.getVisibility() == View.VISIBLE) {
            oppBuffPanel.setVisibility(View.GONE);
        }
        if (myTimers != null && myTimers.size() > 0) {
            for (CountDownTimer timer : myTimers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            myTimers.clear();
        }
        if (oppTimers != null && oppTimers.size() > 0) {
            for (CountDownTimer timer : oppTimers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            oppTimers.clear();
        }
        if (extraTimers != null && extraTimers.size() > 0) {
            for (CountDownTimer timer : extraTimers) {
                if (timer != null) {
                    timer.cancel();
                }
            }
            extraTimers.clear();
        }
        // Item views are removed last. The prop lists are left as they are, and renderBuffs clears
        // them on its next call.
        if (myBuffLayout != null && myBuffLayout.getChildCount() > 0) {
            myBuffLayout.removeAllViews();
        }
        if (oppBuffLayout != null && oppBuffLayout.getChildCount() > 0) {
            oppBuffLayout.removeAllViews();
        }
    }

    /**
     * 在主线程重置道具状态
     */
    public void postResetState() {
        runOnMain(this::resetState);
    }

    private void applyBuffs(ArrayList<PKBuff> buffList) {
        // With an empty catalog the whole batch is parked, replacing any earlier pending action.
        if (propList == null || propList.size() == 0) {
            pendingAction = () -> applyBuffsNow(buffList);
        } else {
            applyBuffsNow(buffList);
        }
    }

    private void applyBuffsNow(ArrayList<PKBuff> buffList) {
        for (PKBuff buffInfo : buffList) {
            if (buffInfo == null) {
                continue;
            }
            applyBuff(buffInfo);
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        super.onKeyboardShown(height);
        // paused blocks showBuffEntry, and showRequested is kept so the entry can come back.
        paused = true;
        hideAllBuffs();
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        paused = false;
        // Only the entry icon returns here; the buff panels stay hidden until the next buff update
        // renders them again.
        if (showRequested) {
            updateToggleIcon();
        }
    }

    @Override
    public void release2() {
        // Same teardown as destroy, and it also clears the three team-info references, which
        // destroy and pause keep.
        super.release2();
        postResetState();
        if (myBuffProps != null) {
            myBuffProps.clear();
            myBuffProps = null;
        }
        if (oppBuffProps != null) {
            oppBuffProps.clear();
            oppBuffProps = null;
        }
        if (cachedPropList != null) {
            cachedPropList.clear();
            cachedPropList = null;
        }
        if (propList != null) {
            propList.clear();
            propList = null;
        }
        if (myTeamInfo != null) {
            myTeamInfo = null;
        }
        if (cachedTeamInfo != null) {
            cachedTeamInfo = null;
        }
        if (selfTeamInfo != null) {
            selfTeamInfo = null;
        }
    }

    @Override
    public void pause() {
        super.pause();
        // After this teardown the catalog is null, so buff events are parked until
        // setPropsAndNotify receives a new non-empty list.
        postResetState();
        if (myBuffProps != null) {
            myBuffProps.clear();
            myBuffProps = null;
        }
        if (oppBuffProps != null) {
            oppBuffProps.clear();
            oppBuffProps = null;
        }
        if (cachedPropList != null) {
            cachedPropList.clear();
            cachedPropList = null;
        }
        if (propList != null) {
            propList.clear();
            propList = null;
        }
    }


}
