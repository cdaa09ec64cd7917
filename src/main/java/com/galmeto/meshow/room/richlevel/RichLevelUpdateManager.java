/*
 * Runs the rich-level upgrade celebration in a room. One data manager holds the celebration panel
 * beans and tells its observers (icon manager, timer manager and celebration pop) when beans
 * change. Panels enter through showUserUpdateCelebratePanel, which builds the managers on the main
 * thread on first use and holds back panels until that is done. Each bean is then added and the
 * centred pop is opened. The timer listener refreshes countdowns and removes expired panels.
 * Red-envelope results share one reusable dialog and queue while it is visible, and release()
 * tears everything down on pause and on destroy.
 */
package com.galmeto.meshow.room.richlevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.bangim.frame.model.IMUserLevelUpdateRedEvelopeModel;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.GetUserLevelUpResourceParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetConfigInfoByKeyReq;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserLevelUpConfigInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.UI.vert.mgr.RoomTopActivityManager;
import com.galmeto.meshow.room.poplayout.MeshowPoper;
import com.galmeto.meshow.struct.UserUpdateMoneyChangeBean;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;

import java.util.ArrayList;

/**
 * 富豪升级
 *
 * 1.庆祝小图标管理 IconManager
 *
 * 2.升级时间管理 TimerManager
 *
 * 3.庆祝面板弹窗
 */
public class RichLevelUpdateManager extends BaseMeshowVertManager implements IMeshowVertMgr.IKKState {

    private static final String LOG_TAG = RichLevelUpdateManager.class.getSimpleName();

    protected Context context ;
    protected View view;
    /**
     * Set true at the end of initManagers and false in release. It decides whether an incoming
     * panel is added at once or chained into pendingAfter.
     */
    private boolean initialized = false;

    /**
     * 庆祝小图标
     */
    protected RichLevelCelebrateIconManager iconManager;

    /**
     * 倒计时定时器
     */
    private RichLevelTimerManager timerManager;

    /**
     * 庆祝面板管理
     */
    private RichLevelCelebrateDataManager celebrateDataManager;

    /**
     * 庆祝面板
     */
    private RichLevelUpdateCelebratePop celebratePop;

    private RichLevelUpdateListener listener;

    /**
     * 房间用户id
     */
    private long roomUserId;

    /**
     * 升级结果弹窗 (可领取红包)
     */
    private LevelUpEvelopeResultDialog.Builder resultDialogBuilder;

    /**
     *  当前升级弹窗展示中，待展示的红包列表
     */
    private ArrayList<IMUserLevelUpdateRedEvelopeModel> pendingRedEnvelopes;

    /**
     * A chain of panel additions waiting for initManagers. Each new After wraps the previous one,
     * so the queued panels run in arrival order, and the chain is cleared after it runs once.
     */
    private After pendingAfter;

    /**
     * Built at most once per initialization. release sets it to null, so the next initManagers
     * builds a fresh one for the new timer manager.
     */
    private RichLevelTimerManager.UserLevelTimerListener timerListener;

    protected RoomTopActivityManager.ITopActivityListener topActivityListener;

    /**
     * Only stores the collaborators and wraps the view in a MeshowPoper. The data, icon, timer and
     * pop managers are built later by initManagers.
     */
    public RichLevelUpdateManager(Context context, View view, RichLevelUpdateListener listener, RoomTopActivityManager.ITopActivityListener listener2) {
        this.context = context;
        this.view = view;
        this.listener = listener;
        this.topActivityListener = listener2;
        poper = new MeshowPoper(this.view);
    }

    /**
     * Opens the pop from an icon click only when at least one bean is held, and forwards icon
     * visibility to the room listener. createIconManager reads this field, and destroy sets it to
     * null.
     */
    protected RichLevelCelebrateIconManager.CelebrateIconListener iconListener = new RichLevelCelebrateIconManager.CelebrateIconListener() {
        @Override
        public void onIconClick() {
            if (celebrateDataManager != null && celebrateDataManager.getBeans().size() > 0) {
                showCelebratePop();
            }
        }

        @Override
        public void onIconShow() {
            if(listener!=null){
                listener.setCelebrateIconVisible(true);
            }
        }

        @Override
        public void onIconHide() {
            if(listener!=null){
                listener.setCelebrateIconVisible(false);
            }
        }
    };

    /**
     * Created in the constructor and never reassigned. Whether it is showing controls countdown
     * ticks, the tip toast, keyboard handling and whether the pop is attached again.
     */
    private final MeshowPoper poper;

    /**
     * Creates the pop only once while a context exists. It is registered with the data manager
     * only if one exists, so a pop built from showCelebratePop when no data manager exists gets no
     * bean updates.
     */
    private void initCelebratePop() {
        Log.logDoTaskMsgIn(LOG_TAG, "initCelebratePop");
        if (celebratePop == null && context != null) {
            celebratePop = new RichLevelUpdateCelebratePop(context, listener);
            if (celebrateDataManager != null) {
                celebrateDataManager.addObserver(celebratePop);
            }
        }
    }

    private void initManagers() {
        // A null data manager is the "not yet built" marker, so this block runs once until release. The
        // icon, timer and pop are registered as observers before the URL request, so setAnimUrls
        // finds them already created.
        if (celebrateDataManager == null) {
            celebrateDataManager = new RichLevelCelebrateDataManager();

            iconManager = createIconManager();
            celebrateDataManager.addObserver(iconManager);

            initTimerListener();
            timerManager = new RichLevelTimerManager(timerListener);
            celebrateDataManager.addObserver(timerManager);

            initCelebratePop();

            reqAnimResourceInfo();
            initialized = true;
            if (pendingAfter != null) {
                pendingAfter.execute();
                pendingAfter = null;
            }
        }
    }

    /**
     * Can be reached from the HTTP callback, so the work is posted to the main thread. The icon
     * gets the open animation and the pop gets the wait animation.
     */
    private void setAnimUrls(final String boxWaitUrl, final String boxOpenUrl) {
        Log.logDoTaskMsgIn(LOG_TAG, "setAnimUrl boxWaitUrl = " + boxWaitUrl + " boxOpenUrl = " + boxOpenUrl);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (iconManager != null) {
                    iconManager.setOpenAnimUrl(boxOpenUrl);
                }

                if (celebratePop != null) {
                    celebratePop.setOpenWaitAnimUrl(boxWaitUrl);
                }
            }
        });
    }

    private void initTimerListener() {
        if (timerListener != null) {
            return;
        }

        timerListener = new RichLevelTimerManager.UserLevelTimerListener() {

            @Override
            public void onTimerTick(long holderId, long millisUntilFinished) {
                if (poper != null && poper.isShowing() && celebratePop != null) {
                    celebratePop.updateHolder(holderId, millisUntilFinished / 1000); // the card shows seconds (Util.formatTimeOrSeconds)
                }
            }

            @Override
            public void onTimerFinish(long holderId, boolean isListEmpty) {
                if (celebrateDataManager != null) {
                    celebrateDataManager.removeCelebratePanel(holderId);
                }
                if (isListEmpty && poper != null && poper.isShowing()) {
                    poper.dismissWindow();
                }
            }
        };
    }

    /**
     * The tip is checked before the bean is added, so it appears only when the pop is already
     * visible and earlier beans are present. The pop is then requested, and showCelebratePop does
     * nothing if it is already showing.
     */
    private void addCelebrateBean(UserUpdateShowPanelBean bean) {
        showCelebrateTip();
        if (celebrateDataManager != null) {
            celebrateDataManager.addCelebratePanel(bean);
        }
        if (celebrateDataManager.getBeans().size() > 0) {
            showCelebratePop();
        }
    }

    /**
     * The URLs are reused from settings only when both are saved; if either is empty the config is
     * requested again. A successful reply saves both URLs and applies them, and a failed or
     * unparsed reply leaves the animations unset.
     */
    private void   reqAnimResourceInfo() {
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getRichLevelBoxOpenUrl()) && !TextUtils.isEmpty(CommonSetting.getInstance().getRichLevelBoxWaitUrl())) {
            Log.logDoTaskMsgIn(LOG_TAG, "reqAnimResourceInfo getSaved url");
            setAnimUrls(CommonSetting.getInstance().getRichLevelBoxWaitUrl(), CommonSetting.getInstance().getRichLevelBoxOpenUrl());
        } else {
            Log.logDoTaskMsgIn(LOG_TAG, "reqAnimResourceInfo request");
            HttpTaskManager.getInstance().submit(new GetConfigInfoByKeyReq("userLevelUpResource", new IHttpCallback<Parser>() {
                @Override
                public void onResult(Parser p) throws Exception {
                    Log.logDoTaskMsgIn(LOG_TAG,"reqAnimResourceInfo onResponse p.isSuccess() = " + p.isSuccess());
                    if (p.isSuccess() && p instanceof GetUserLevelUpResourceParser) {
                        UserLevelUpConfigInfo info = ((GetUserLevelUpResourceParser) p).getConfigInfo();
                        if (info != null) {
                            CommonSetting.getInstance().saveRichLevelBoxWaitUrl(info.boxWaitUrl);
                            CommonSetting.getInstance().saveRichLevelBoxOpenUrl(info.boxOpenUrl);
                            setAnimUrls(info.boxWaitUrl, info.boxOpenUrl);
                        }
                    }

                }
            }));
        }

    }

    /**
     * Runs on the main thread. The pop is attached and shown only when the window is not already
     * up, so repeated calls while it is visible do not attach it again. Dismissing the window
     * closes every panel in the data manager.
     */
    private void showCelebratePop() {

        runOnMain(new Runnable() {
            @Override
            @SuppressLint("WrongConstant")
            public void run() {
                if (celebratePop == null) {
                    initCelebratePop();
                }

                if (!poper.isShowing()) {
                    poper.attach(celebratePop);
                    poper.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (celebrateDataManager != null) {
                                celebrateDataManager.closeAllPanels();
                            }
                        }
                    });
                    poper.getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                    // This second call replaces the mode set on the line above: the keyboard stays
                    // hidden on open, and the window resizes when the keyboard appears.
                    poper.getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    poper.showWithGravityX(Gravity.CENTER);
                }
            }
        });

    }

    /**
     * 面板展示中且已有庆祝数据时的提示
     */
    public void showCelebrateTip() {
        // The toast appears only when the pop is visible and the data manager already holds at
        // least one bean.
        if (poper != null && poper.isShowing() && (celebrateDataManager!= null && celebrateDataManager.getBeanCount() > 0)) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    Util.showToastById(R.string.rich_level_celebrate_tip);
                }
            });
        }
    }

    /**
     * 新升级结果弹窗
     */
    public void showLevelUpResultDialog(IMUserLevelUpdateRedEvelopeModel redEvelopeModel) {
        Log.logDoTaskMsgIn(LOG_TAG, "showLevelUpResultDialog redEvelopeModel = " + redEvelopeModel);
        // The first call builds the dialog and wires its dismiss to show the oldest queued model.
        // While the dialog is visible, new models are queued; otherwise the model is swapped in.
        // For example, if B and C arrive while A is shown, dismissing A shows B and dismissing B
        // shows C. show() is called in every branch, including the queued one.
        if (resultDialogBuilder == null) {
            resultDialogBuilder = new LevelUpEvelopeResultDialog.Builder(this.context, roomUserId, redEvelopeModel);
            resultDialogBuilder.create().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (pendingRedEnvelopes != null && !pendingRedEnvelopes.isEmpty()) {
                        showLevelUpResultDialog(pendingRedEnvelopes.remove(0));
                    }
                }
            });
        } else if (resultDialogBuilder.isShowing()) {
            if (pendingRedEnvelopes == null) {
                pendingRedEnvelopes = new ArrayList<>();
            }
            pendingRedEnvelopes.add(redEvelopeModel);
        } else {
            resultDialogBuilder.updateModel(roomUserId, redEvelopeModel);
        }

        resultDialogBuilder.show();
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        Log.logDoTaskMsgIn(LOG_TAG, "onNewRoom");
        if (pendingRedEnvelopes != null) {
            pendingRedEnvelopes.clear();
        }

        roomUserId = info != null ? info.getUserId() : 0;
        if (celebrateDataManager != null) {
            celebrateDataManager.removeAllCelebratePanel();
        }
    }


    /**
     * 更新庆祝弹窗内余额
     */
    public void onUserUpdateMoneyChange(final UserUpdateMoneyChangeBean moneyChangeBean) {
        // A null change is ignored. The update is posted to the main thread and reaches only an
        // existing pop.
        Log.logDoTaskMsgIn(LOG_TAG, "onUserUpdateCelebrateMoneyChange userUpdateMoneyChangeBean = " + moneyChangeBean);
        if (moneyChangeBean == null) {
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (celebratePop != null) {
                    celebratePop.onCelebrateMoneyChange(moneyChangeBean);
                }
            }
        });

    }

    /**
     * 退出房间或销毁时释放资源
     */
    public void release() {

        // Timers stop first, so no tick or finish runs during teardown. The data manager is set to
        // null so the next panel runs initManagers again. The result dialog builder is kept and
        // reused.
        if (timerManager != null) {
            timerManager.removeAllTimers();
        }

        if (poper != null && poper.isShowing()) {
            poper.dismissWindow();
        }
        if (celebrateDataManager != null) {
            celebrateDataManager.deleteObservers();
            celebrateDataManager = null;
        }
        if (celebratePop != null) {
            celebratePop.destroy();
            celebratePop = null;
        }
        // Once cleared, the next showUserUpdateCelebratePanel defers its bean and posts
        // initManagers again.
        initialized = false;

        timerListener = null;

        if (resultDialogBuilder != null && resultDialogBuilder.isShowing()) {
            resultDialogBuilder.dismiss();
        }

        if (pendingRedEnvelopes != null) {
            pendingRedEnvelopes.clear();
        }
    }

    /**
     * 关闭庆祝面板并展示升级结果弹窗
     */
    public void startAnimAndShowResult(final IMUserLevelUpdateRedEvelopeModel redEvelopeModel) {
        // A null model is ignored. On the main thread the pop is closed first, then the model goes
        // through the dialog's queue-or-show logic.
        Log.logDoTaskMsgIn(LOG_TAG, "startAnimAndShowResult redEvelopeModel = " + redEvelopeModel);
        if (redEvelopeModel == null) {
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (poper != null && poper.isShowing()) {
                    poper.dismissWindow();
                }
                showLevelUpResultDialog(redEvelopeModel);
            }
        });

    }

    @Override
    public void destroy() {
        // Unlike pause, destroy also drops the room listener and the icon listener after
        // releasing.
        super.destroy();
        Log.logDoTaskMsgIn(LOG_TAG,"destroy");
        release();
        // The listeners are kept over pause(), so a later panel builds the managers with them
        // again; after destroy the manager no longer reports icon visibility to the listener.
        listener = null;
        iconListener = null;
    }

    public void onKKLogin() {
        Log.logDoTaskMsgIn(LOG_TAG, "onKKLogin");
    }

    /**
     * Keyboard show and height changes are not handled here.
     */
    public void onKeyboardChanged(boolean isKeyboardShown, long keyboardHeight) {

    }

    @Override
    public void onKeyboardHidden() {
        // Focus is reset inside the pop only while it is visible.
        if (poper != null && poper.isShowing() && celebratePop != null) {
            celebratePop.resetFocused();
        }
    }

    @Override
    public void release2() {
        super.release2();
        Log.logDoTaskMsgIn(LOG_TAG,"beforeNewRoom");
    }

    public void onKKLogout() {
        Log.logDoTaskMsgIn(LOG_TAG, "onKKLogout");
    }

    @Override
    public void pause() {
        // Pausing frees the managers but keeps the listeners, so a later panel can build
        // everything again.
        super.pause();
        Log.logDoTaskMsgIn(LOG_TAG,"onExitRoom");
        release();
    }

    /**
     * 房间内升级庆祝面板监听接口
     */
    public interface RichLevelUpdateListener extends CardAdapter.CardListener {

        /**
         * Called with true or false by iconListener when the celebration icon shows or hides.
         */
        public void setCelebrateIconVisible(boolean visible);

    }

    /**
     * Protected so a subclass can supply another icon manager. It passes the current iconListener,
     * which is null after destroy.
     */
    protected RichLevelCelebrateIconManager createIconManager() {
        return new RichLevelCelebrateIconManager(context,iconListener, topActivityListener);
    }

    public void showUserUpdateCelebratePanel(final UserUpdateShowPanelBean bean) {
        Log.logDoTaskMsgIn(LOG_TAG, "showUserUpdateCelebratePannel userUpdateShowPannelBean = " + bean);
        // Beans without panels and empty lists are dropped before any initialization.
        if(bean == null || bean.getList() == null || bean.getList().size() == 0 || poper == null) {
            return;
        }

        // Before the first panel, the managers are built lazily on the main thread. Panels that
        // arrive before initialization finishes are chained and added in arrival order.
        if(!initialized) {
            // For example, if P1 and then P2 arrive before initialization, the outer After runs
            // the P1 After and then adds P2. Each call posts initManagers, but only the first run
            // builds the managers because of its data-manager null check.
            final After previousAfter = pendingAfter;
            pendingAfter = new After() {
                @Override
                public void execute() {
                    if (previousAfter != null) {
                        previousAfter.execute();
                    }
                    addCelebrateBean(bean);
                }
            };
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    initManagers();
                }
            });
        } else {
            addCelebrateBean(bean);
        }
    }
}
