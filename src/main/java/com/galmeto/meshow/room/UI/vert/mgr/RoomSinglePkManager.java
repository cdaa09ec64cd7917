/*
 * Drives the single-PK overlay in a vertical room from socket messages. bufferingFilter,
 * registered with SocketManager in the constructor and again on each room-info change, hands the
 * PK messages to handleSocketMessage. That method updates the shared pkInfo and resultState, then
 * draws on the lazily inflated info view through main-thread or delayed posts. The first 10022002
 * message sets one readiness bit and onRoomInfoChanged sets the other; the other types are held in
 * pendingMessages until both bits are set. Buff messages wait in pendingPropsCallback until
 * onPropList supplies props. Readme and result popups share one RoomPopStack, and destroy removes
 * the filter.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback3;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.parser.ObjectSocketBaseParser;
import com.galmeto.kkcommon.sns.socket.parser.PKBuffParser;
import com.galmeto.kkcommon.struct.PKBuff;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.model.PKResourceManager;
import com.galmeto.meshow.room.UI.vert.mgr.pop.SinglePkPropReadmePop;
import com.galmeto.meshow.room.UI.vert.mgr.pop.SinglePkResultPop;
import com.galmeto.meshow.room.UI.vert.mgr.view.ISinglePkInfoView;
import com.galmeto.meshow.room.UI.vert.mgr.view.SinglePkInfoView;
import com.galmeto.meshow.struct.SinglePkInfo;
import com.galmeto.meshow.struct.SinglePkResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class RoomSinglePkManager extends BaseMeshowVertManager implements IMeshowVertMgr.IPKPropsState{

    /**
     * Readiness bits kept in readyFlags: this one is set after a 10022002 message, the next after
     * a room-info change, and LISTENER_ALL (1 | 2 = 3) means both are set.
     */
    private final static int LISTENER_INFO = 0x1;
    private final static int LISTENER_ROOM_INFO = 0x1 << 1;
    private final static int LISTENER_ALL = 0x3;

    protected RoomInfo roomInfo;

    /**
     * Combination of the LISTENER_* bits; buffered messages are only replayed when it equals
     * LISTENER_ALL.
     */
    int readyFlags = 0;

    private IRoomSinglePkManagerListener listener;

    /**
     * Created once by getInfoView and reused; null until the stub has been inflated.
     */
    ISinglePkInfoView infoView;

    private View infoViewContainer;

    /**
     * Shared PK state: replaced on each 10022002 message and changed in place by the later message
     * types.
     */
    SinglePkInfo pkInfo;
    private String propTitle;
    private ArrayList<PKProp> propList;

    /**
     * Dispatches a message immediately. bufferingFilter calls it directly, and so does
     * flushPendingMessages when it replays held messages.
     */
    ISocketMsgFilter pkMsgFilter = new ISocketMsgFilter() {
        @Override
        public boolean filter(int msgType, JSONObject msg) {
            return handleSocketMessage(msgType, msg);
        }
    };

    /**
     * Parses one PK socket message by type, updates pkInfo, and schedules the matching view
     * change. Types other than 10022002 read pkInfo directly. They only arrive here after
     * bufferSocketMessage has seen a 10022002 message and set LISTENER_INFO. A return of true
     * means the type was handled; unknown types fall through to handleUnknownMessage.
     */
    private boolean handleSocketMessage(int msgType, JSONObject msg) {
        switch (msgType) {
            case 10022002:
                ObjectSocketBaseParser<SinglePkInfo> parserPkInfo =
                        new ObjectSocketBaseParser<SinglePkInfo>(msg) {
                        };
                parserPkInfo.parseFields();
                pkInfo = parserPkInfo.data;
                // The anchor id comes from the room, not from the message, so it is only set once
                // room info is known.
                if (roomInfo != null && pkInfo != null) {
                    pkInfo.setAnchorId(roomInfo.getUserId());
                }
                // A new PK clears the result from the previous one, which 10022012 sets and
                // 10022013 reads.
                resultState = 0;
                onPkStart();
                return true;
            case 10022003:
                ObjectSocketBaseParser<SinglePkInfo.RandomTaskDTOBean> parser =
                        new ObjectSocketBaseParser<SinglePkInfo.RandomTaskDTOBean>(msg) {
                        };
                parser.parseFields();
                pkInfo.setPkState(2);
                SinglePkInfo.RandomTaskDTOBean taskTaksDTOInfo = parser.data;
                if (taskTaksDTOInfo != null) {
                    pkInfo.setRandomTaskDTO(taskTaksDTOInfo);
                    withPkInfo((info) -> showRandomTask(info));
                    // The toast is delayed by the task's own start time, so it appears when the
                    // task begins rather than when the message arrives.
                    postDelayedToast(ResourceUtil.getStringFormatted(
                            R.string.single_pk_random_task_start, taskTaksDTOInfo.getAddition()),
                            taskTaksDTOInfo.getRandomTaskStartTime());
                }
                return true;
            case 10022004:
                int taskTaksCurrent = msg.optInt("current");
                if (pkInfo.getRandomTaskDTO() != null) {
                    pkInfo.getRandomTaskDTO().setCurrent(taskTaksCurrent);
                    withPkInfo((info) -> showRandomTaskProgress(info));
                }
                return true;
            case 10022005:
                // Only a value of exactly 1 counts as success; a missing field reads as 0, and the
                // props are then hidden.
                boolean taskReult = msg.optInt("randomTaskResult") == 1;
                withPkInfo((info) -> info.setPropsVisible(taskReult));
                pkInfo.setPkState(2);
                if (taskReult && pkInfo.getRandomTaskDTO() != null) {
                    postDelayedToast(ResourceUtil.getStringFormatted(R.string.single_pk_random_task_success,
                            pkInfo.getRandomTaskDTO().getAddition()), 0);
                }
                // After 3000 ms the view goes back to the start layout built from pkInfo,
                // replacing the task result shown meanwhile.
                postInfoViewDelayed(3000, (info) -> showPkInfoState(info));
                return true;
            case 10022006:
                int total = msg.optInt("total");
                int rivalTotal = msg.optInt("rivalTotal");
                pkInfo.setTotal(total);
                pkInfo.setRivalTotal(rivalTotal);
                withPkInfo((info) -> showPkInfo(info));
                return true;
            case 10022007:

                ObjectSocketBaseParser<SinglePkInfo.SprintTaskDTOBean> sprintTaskParser =
                        new ObjectSocketBaseParser<SinglePkInfo.SprintTaskDTOBean>(msg) {
                        };
                sprintTaskParser.parseFields();
                pkInfo.setPkState(4);
                SinglePkInfo.SprintTaskDTOBean sprintTaskInfo = sprintTaskParser.data;
                if (sprintTaskInfo != null) {
                    pkInfo.setSprintTaskDTO(sprintTaskInfo);
                    withPkInfo((info) -> info.updateSprintTask(sprintTaskInfo));
                    postDelayedToast(
                            ResourceUtil.getStringById(R.string.single_pk_sprint_task_start),
                            sprintTaskInfo.getSprintTaskStartTime());
                }
                return true;
            case 10022008:
                long myTotal = msg.optLong("myTotal");
                long rivalSprintTotal = msg.optLong("rivalTotal");
                if (pkInfo.getSprintTaskDTO() != null) {
                    pkInfo.getSprintTaskDTO().setMyTotal(myTotal);
                    pkInfo.getSprintTaskDTO().setRivalTotal(rivalSprintTotal);
                    withPkInfo((info) -> showSprintTask(info));
                }
                return true;
            case 10022009:

                ObjectSocketBaseParser<SinglePkInfo.SprintResultInfo> sprintTaskResultParser =
                        new ObjectSocketBaseParser<SinglePkInfo.SprintResultInfo>(msg) {
                        };
                sprintTaskResultParser.parseFields();
                SinglePkInfo.SprintResultInfo sprintResultInfo = sprintTaskResultParser.data;
                if (sprintResultInfo != null) {
                    // When the sprint winner is the logged-in user, the listener is told before
                    // the result is drawn.
                    if (sprintResultInfo.getUserId() == CommonSetting.getInstance().getUserId()) {
                        if (listener != null) {
                            listener.onSelfWon();
                        }
                    }
                    withPkInfo((info) -> info.showSprintResult(sprintResultInfo));
                    // After 3000 ms the start layout is shown again, which clears the sprint
                    // result drawn just above.
                    postInfoViewDelayed(3000, (info) -> refreshPkInfo(info));
                    if (sprintResultInfo.finishTask()) {
                        postDelayedToast(ResourceUtil.getStringFormatted(R.string.single_pk_sprint_task_finished,
                                sprintResultInfo.getNickname(), sprintResultInfo.getPropName()), 0);
                    }
                }
                return true;
            case 10022010:

                ObjectSocketBaseParser<SinglePkInfo.FinalTimeDTOBean> finalTimeParser
                        = new ObjectSocketBaseParser<SinglePkInfo.FinalTimeDTOBean>(msg) {
                };
                finalTimeParser.parseFields();
                pkInfo.setPkState(6);
                pkInfo.setFinalTimeDTO(finalTimeParser.data);
                withPkInfo((info) -> showFinalTime(info));
                postToast(ResourceUtil.getStringById(R.string.single_pk_final_time_start));
                return true;
            case 10022011:
                // optInt falls back to state 1 and 0 left time when the fields are missing.
                // finalTimeDTO must already exist from a 10022010 message, because it is changed
                // in place.
                int finalTimeState = msg.optInt("finalTimeState", 1);
                int finalTimeStateLeftTime = msg.optInt("finalTimeStateLeftTime", 0);
                SinglePkInfo.FinalTimeDTOBean finalTimeDTOBean = pkInfo.getFinalTimeDTO();
                finalTimeDTOBean.setFinalTimeState(finalTimeState);
                finalTimeDTOBean.setFinalTimeStateLeftTime(finalTimeStateLeftTime);
                withPkInfo((info) -> showFinalTimeState(finalTimeDTOBean, info));
                return true;
            case 10022012:
                // Kept both for the progress display and for the top-fan toast condition when
                // 10022013 arrives.
                resultState = msg.optInt("result");
                withPkInfo((info) -> showResultState(info));
                return true;
            case 10022013:
                // The onParsed hook turns each fan's relative portrait path into a full one using
                // the result's pathPrefix. Fans without a portrait keep null.
                ObjectSocketBaseParser<SinglePkResult> parserPkResult = new ObjectSocketBaseParser<SinglePkResult>(msg) {
                    @Override
                    public void onParsed(SinglePkResult data) {
                        KKNullCheck.ifNotNull(data.getFansList()).filter(it -> it.size() > 0)
                                .ifPresent(list -> {
                                    for (int i = 0; i < list.size(); i++) {
                                        SinglePkResult.FansListBean fansListBean = list.get(i);
                                        if (fansListBean.getPortrait() != null) {
                                            fansListBean.setPortrait(Util.concatPath(data.getPathPrefix(), fansListBean.getPortrait()));
                                        }
                                    }
                                });
                    }
                };
                parserPkResult.parseFields();

                // The listener is told a result arrived even when parsing produced no data.
                if (listener != null) {
                    listener.onResultReceived();
                }

                SinglePkResult pkResult = parserPkResult.data;
                if (pkResult != null) {
                    if (pkInfo != null) {
                        pkResult.isHasSword(pkInfo.isAnchorSword());
                    }
                    if (roomInfo != null) {
                        pkResult.setAnchorId(roomInfo.getUserId());
                    }
                    // The result panel is drawn 3000 ms later, so the last progress and final-time
                    // updates stay visible first.
                    postInfoViewDelayed(3000, (info) -> info.showResult(pkResult));
                    // The first fan's nickname is announced only when resultState from a preceding
                    // 10022012 message is 3 and the fan list is not empty.
                    if (pkResult.getFansList() != null && pkResult.getFansList().size() > 0 && resultState == 3) {
                        postToast(ResourceUtil.getStringFormatted(R.string.single_pk_top_fan, pkResult.getFansList().get(0).getNickname()));
                    }
                }
                return true;
            case 10022016:
                PKBuffParser buffParser =  new PKBuffParser(msg);
                buffParser.parse();
                // The parser is released only after the buffs list has been handed over, and
                // handleBuffsCallback may keep that list for later.
                handleBuffsCallback(buffParser.buffs);
                buffParser.release();
                return true;

        }
        return handleUnknownMessage(msgType, msg);
    }

    /**
     * Hook for subclasses; in this class it reports every message type outside the PK set as not
     * handled.
     */
    protected boolean handleUnknownMessage(int msgType, JSONObject msg) {
        return false;
    }

    private void showPkInfoState(ISinglePkInfoView info1) {
        info1.showStart(pkInfo);
    }

    private void refreshPkInfo(ISinglePkInfoView info1) {
        info1.showStart(pkInfo);
    }

    private void showRandomTask(ISinglePkInfoView info) {
        info.showRandomTask(pkInfo.getRandomTaskDTO());
    }

    private void showSprintTask(ISinglePkInfoView info) {
        info.showSprintTask(pkInfo.getSprintTaskDTO());
    }

    /**
     * Last value from a 10022012 message; reset to 0 when a new PK starts.
     */
    int resultState = 0;
    private void showResultState(ISinglePkInfoView info) {
        info.setProgress(resultState);
    }

    private void showFinalTimeState(SinglePkInfo.FinalTimeDTOBean finalTimeDTOBean, ISinglePkInfoView info) {
        info.showFinalTime(finalTimeDTOBean, pkInfo.isSwordPk());
    }

    private void showFinalTime(ISinglePkInfoView info) {
        info.updateFinalTime(pkInfo.getFinalTimeDTO(), pkInfo.isSwordPk());
    }

    private void showRandomTaskProgress(ISinglePkInfoView info) {
        info.updateRandomTask(pkInfo.getRandomTaskDTO());
    }

    private void showPkInfo(ISinglePkInfoView info) {
        info.showInfo(pkInfo);
    }

    /**
     * Holds at most one deferred buff update; a newer buff message replaces an older one still
     * waiting for props.
     */
    Callback0 pendingPropsCallback;
    /**
     * Buffs can only be matched to props once the prop list is known. With a non-empty list the
     * update runs now; otherwise onPropList runs it later.
     */
    public void handleBuffsCallback(ArrayList<PKBuff> buffs) {
        pendingPropsCallback = () -> handleBuffs(buffs);
        if(propList != null && propList.size() > 0) {
            pendingPropsCallback.invoke();
            pendingPropsCallback = null;
        }
    }

    /**
     * Props are matched on createTime, not on the id. For example, a buff whose prop has propId 7
     * and createTime 100 gets a clone of the listed prop with createTime 100, and that clone's
     * propId is set back to 7. Buffs with no match keep their own prop.
     */
    private void handleBuffs(ArrayList<PKBuff> buffs) {
        // 用道具列表中的副本替换 buff 的 prop，保留原 propId
        // 注意 PKBuff 同时有一个 prop
        ArrayList<PKBuff> tempBuffs = buffs;
        if (buffs != null) {
            for (int i = 0; i < tempBuffs.size(); i++) {
                PKBuff buff = tempBuffs.get(i);
                long propId = buff.prop.propId;
                PKProp prop = findPropById(buff.prop.createTime);
                if(prop != null) {
                    prop.propId = propId;
                    buff.prop = prop;
                }
            }
        }
        // Drawing is moved to the main thread because buff messages arrive through the socket
        // filter.
        runOnMain(() -> showPropBuffs(tempBuffs));
    }

    @Override
    public void onBuffs(ArrayList<PKBuff> buffs) {

    }

    @Override
    public void onBuffChanged(PKBuff oldBuff, PKBuff newBuff) {

    }

    @Override
    public void onPropSent(int userId, long propId, String productId, long createTime,long price) {
        // Nothing is drawn until a non-empty prop list is known, because the sent prop is located
        // by its createTime in that list.
        KKNullCheck.ifNotEmpty(propList, list -> usePropById(createTime, price, list));
    }

    /**
     * Callbacks to the host room. onPkStateChanged receives state 2 from the info view's guest
     * callback and state 3 when the readme is closed.
     */
    public interface IRoomSinglePkManagerListener {
        void onPkStateChanged(long userId, int pkState);
        void onShowToast(String message);
        void onShowMessage(String message);
        void onResultReceived();
        void onSelfWon();
        void onPkInfoUpdated(SinglePkInfo pkInfo);
    }

    ISocketMsgFilter bufferingFilter = new ISocketMsgFilter() {
        @Override
        public boolean filter(int msgType, JSONObject msg) {
            return bufferSocketMessage(msgType, msg);
        }
    };

    /**
     * Held messages keyed by type, so only the newest message of each type survives until the
     * flush.
     */
    SparseArray<JSONObject> pendingMessages = new SparseArray<>();

    /**
     * Applies the readiness rule. A 10022002 message is handled at once, because it is what sets
     * LISTENER_INFO. The other PK types are handled directly once both bits are set, and stored
     * otherwise. Stored PK types still report true, so they count as handled even while waiting.
     */
    private boolean bufferSocketMessage(int msgType, JSONObject msg) {
        switch (msgType) {
            case 10022002:
                pkMsgFilter.filter(msgType, msg);
                readyFlags |= LISTENER_INFO;
                flushPendingMessages();
                return true;
            case 10022003:
            case 10022004:
            case 10022005:
            case 10022006:
            case 10022007:
            case 10022008:
            case 10022009:
            case 10022010:
            case 10022011:
            case 10022012:
            case 10022013:
            case 10022016:
                if (readyFlags == LISTENER_ALL) {
                    if (pkMsgFilter.filter(msgType, msg)) {
                        return true;
                    }
                } else {
                    pendingMessages.put(msgType, msg);
                }
                return true;
        }
        return handleUnknownMessage(msgType, msg);
    }

    /**
     * Runs only when both bits are set. SparseArray iterates keys in ascending order, so held
     * messages replay in numeric type order, not arrival order. For example, 10022012 replays
     * before 10022013 and sets resultState first.
     */
    private void flushPendingMessages() {
        if (readyFlags == LISTENER_ALL) {
            for (int i = 0; i < pendingMessages.size(); i++) {
                int key = pendingMessages.keyAt(i);
                JSONObject jsonObject = pendingMessages.get(key);
                pkMsgFilter.filter(key, jsonObject);
            }
            pendingMessages.clear();
        }
    }

    private void onMessage(String message) {
        if (listener != null) {
            listener.onShowToast(message);
        }
    }

    public void onPkStart() {
        if (listener != null) {
            listener.onPkInfoUpdated(pkInfo);
        }
        // The call's result is not kept; it only makes sure the resource manager instance exists
        // when a PK starts.
        PKResourceManager.getInstance();
        runOnMain(() -> refreshPkState());
    }

    private void notifyToast(String message) {
        KKNullCheck.ifNotEmpty(listener, it -> {
            it.onShowMessage(message);
        });
    }

    /**
     * Without room info, buffs are shown against the local user's id, and only while the app
     * reports being on its main page. Inside a room the room owner's id is used.
     */
    private void showPropBuffs(ArrayList<PKBuff> buffs) {
        if (getInfoView() == null) return;

        if (roomInfo == null) {
            if (KKCommonApplication.getInstance().isInMainPage()) {
                getInfoView().showBuffs(buffs, CommonSetting.getInstance().getUserId());
            }
        } else {
            getInfoView().showBuffs(buffs, roomInfo.getUserId());
        }
    }

    /**
     * Looks up by createTime despite the name. It returns a clone, so the caller can change propId
     * without touching propList. A clone failure returns null, and the buff then keeps its own
     * prop.
     */
    private PKProp findPropById(long createTime) {
        try {
            if (propList != null) {
                for (int i = 0; i < propList.size(); i++) {
                    if (createTime == propList.get(i).createTime) {
                        PKProp prop = (PKProp) propList.get(i).clone();
                        return prop;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Only the first prop with a matching createTime is shown.
     */
    private void usePropById(long createTime, long price, ArrayList<PKProp> list) {
        for (int i = 0; i < list.size(); i++) {
            PKProp prop = list.get(i);
            if (prop.createTime == createTime) {
                runOnMain(() -> showPropUsed(prop, price));
                break;
            }
        }
    }

    private void showPropUsed(PKProp prop, long price) {
        KKNullCheck.ifNotEmpty(getInfoView(), view -> {
            applyPropUsed(prop, price, view);
        });
    }

    private void applyPropUsed(PKProp prop, long userId, ISinglePkInfoView info) {
        // The flag is true only when room info is known and its user id equals the passed value.
        info.showPkProp(prop, roomInfo != null && roomInfo.getUserId() == userId);
    }

    /**
     * Does nothing until a PK has started. Otherwise the callback is moved to the main thread and
     * runs only if the info view can be obtained.
     */
    public void withPkInfo(Callback1<ISinglePkInfoView> consumer) {
        KKNullCheck.ifNotEmpty(pkInfo, pkInfo -> withInfoViewAfterInfo(consumer, pkInfo));
    }

    public void onPkDataUpdated(long propId, String productId, long createTime, long price) {}

    @Override
    public void onPropList(String propTitle, ArrayList<PKProp> propList) {
        // A null list is ignored entirely. An empty list is stored, and it still releases a
        // pending buff update.
        if (propList == null) {
            return;
        }
        this.propTitle = propTitle;
        this.propList = propList;
        runOnMain(() -> updatePropReadme(propTitle, propList));

        // Releases buffs that arrived before any props, so they can be matched now.
        if (pendingPropsCallback != null) {
            pendingPropsCallback.invoke();
            pendingPropsCallback = null;
        }

    }

    @Override
    public void release2() {
        super.release2();
        // Clears only the room-info bit (3 becomes 1). Later messages are held again until
        // onRoomInfoChanged runs, while a PK already started still counts.
        readyFlags &= LISTENER_INFO;
        KKNullCheck.ifNotEmpty(infoView, it -> it.destroy());
    }

    public void onRoomUpdated() {

    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        // The push room's socket (acquirePush) is a new one, built after the constructor: register there too.
        SocketManager.withInstance(this::registerFilter);
        // Setting this bit can complete readiness, so messages held so far are replayed right
        // away.
        readyFlags |= LISTENER_ROOM_INFO;
        flushPendingMessages();
    }

    public void onPropsCleared(ArrayList<PKProp> propList) {
    }

    public void onPropsReset(ArrayList<PKProp> propList) {
    }


    View rootView;

    private final Callback3<Integer, Boolean, Boolean> winningStreakCallback;

    private RoomPopStack popStack;
    SinglePkPropReadmePop readmePop;
    /**
     * Passed to the info view. true shows the prop readme popup, creating the pop stack and popup
     * on first use. false reports PK state 3 for the room owner to the listener.
     */
    Callback1<Boolean> readmeCallback = new Callback1<Boolean>() {
        @Override
        public void invoke(Boolean show) {
            if(show) {
                if(popStack == null) {
                    popStack = new RoomPopStack(rootView);
                }

                if(readmePop == null) {
                    readmePop = new SinglePkPropReadmePop(rootView.getContext());
                }

                popStack.pushPopable(readmePop);
                // When the readme is dismissed, the readme click is reported.
                popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        readmePop.reportReadmeClick();
                    }
                });
                // The popup is filled with the latest props before it is shown. updatePropReadme
                // keeps it current while it stays open.
                readmePop.updateProps(propTitle, propList);
                popStack.showCurrentAtAnchor();
            } else {
                if(listener != null) {
                    if(roomInfo != null)
                        listener.onPkStateChanged(roomInfo.getUserId(), 3);
                }
            }
        }

    };

    /**
     * The filter is registered before the listener is assigned. The room-info bit stays unset
     * until onRoomInfoChanged, so only a 10022002 message is handled before that.
     */
    public RoomSinglePkManager(View rootView, RoomPopStack popStack, Callback3<Integer, Boolean, Boolean> winningStreakCallback, IRoomSinglePkManagerListener listener) {
        this.rootView = rootView;
        this.winningStreakCallback = winningStreakCallback;
        this.popStack = popStack;
        SocketManager.withInstance(this::registerFilter);
        this.listener = listener;
    }

    private void registerFilter(SocketManager socketManager) {
        socketManager.addFilter(bufferingFilter);
    }

    private void unregisterFilter(SocketManager socketManager) {
        socketManager.removeFilter(bufferingFilter);
    }

    // 更新道具说明
    private void updatePropReadme(String propTitle, ArrayList<PKProp> propList) {
        // Refreshes the readme only when it is the pop currently shown, so a hidden readme is not
        // redrawn.
        if(popStack != null && readmePop != null) {
            if(popStack.getCurrentPopable() instanceof SinglePkPropReadmePop
                    && popStack.isCurrentShowing()) {
                readmePop.updateProps(propTitle, propList);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        KKNullCheck.ifNotEmpty(infoView, it -> it.destroy());
        // Removes the buffering filter so socket messages stop reaching this manager after it is
        // destroyed.
        SocketManager.withInstance(this::unregisterFilter);
    }

    private void postToast(String text) {
        runOnMain(() -> notifyToast(text));
    }

    /**
     * Delay is in milliseconds; a value of 0, as used for the success toasts, still goes through
     * the handler instead of running inline.
     */
    private void postDelayedToast(String text, int delayMills) {
        DelayedTaskHandler.postDelayed(
                () -> dispatchDelayedToast(text), delayMills);
    }

    /**
     * Unlike postToast, this goes to the listener directly from the delayed task without an extra
     * main-thread hop.
     */
    private void dispatchDelayedToast(String text) {
        KKNullCheck.ifNotEmpty(listener, it -> it.onShowMessage(text));
    }

    private void postInfoViewDelayed(int delayMills, Callback1<ISinglePkInfoView> callback) {
        DelayedTaskHandler.postDelayed(
                () -> withInfoView(callback), delayMills);
    }

    /**
     * Called on the main thread by onPkStart; it does nothing if the 10022002 parse produced no
     * data.
     */
    private void refreshPkState() {
        KKNullCheck.ifNotEmpty(pkInfo, it -> applyPkInfo(it));
    }

    /**
     * Passes the streak total, whether winningStreakUser equals 1, and the sword flag of the given
     * info.
     */
    private void invokeWinningStreak(SinglePkInfo pkInfo, Callback3<Integer, Boolean, Boolean> consumer) {
        consumer.accept(this.pkInfo.getWinningStreakTotal(), this.pkInfo.getWinningStreakUser() == 1, pkInfo.isSwordPk());
    }

    /**
     * The winning-streak callback runs even when the info view cannot be obtained. The sprint
     * area's visibility is only set for sword PKs. States 1, 3 and 5 show the start layout, 2, 4
     * and 6 each use their own view method, and any other state leaves the view as it is.
     */
    private void applyPkInfo(SinglePkInfo pkInfo) {
        KKNullCheck.ifNotEmpty(winningStreakCallback, callback -> {
            invokeWinningStreak(pkInfo, callback);
        });

        if(getInfoView() == null) return;

        if(pkInfo.isSwordPk()) {
            getInfoView().setSprintVisible(pkInfo.isAnchorSword());
        }
        switch (pkInfo.getPkState()) {
            case 1:
            case 3:
            case 5:
                getInfoView().showStart(pkInfo);
                break;
            case 2:
                getInfoView().refreshPkInfo(pkInfo);
                break;
            case 4:
                getInfoView().showPkInfo(pkInfo);
                break;
            case 6:
                getInfoView().updateInfo(pkInfo);
                break;
        }
    }

    /**
     * Given to the info view as its guest callback; it reports state 2 only when room info is
     * known.
     */
    private void notifyGuestState() {
        if (listener != null) {
            if(roomInfo != null) {
                listener.onPkStateChanged(roomInfo.getUserId(), 2);
            }
        }
    }

    private void notifyInfoView(Callback1<ISinglePkInfoView> callback1) {
        KKNullCheck.ifNotEmpty(getInfoView(), view -> {
            if (callback1 != null) callback1.invoke(view);
        });
    }

    private void withInfoView(Callback1<ISinglePkInfoView> callback) {
        KKNullCheck.ifNotEmpty(getInfoView(), view -> callback.invoke(view));
    }

    private void withInfoViewAfterInfo(Callback1<ISinglePkInfoView> callback, SinglePkInfo data) {
        runOnMain(() -> notifyInfoView(callback));
    }

    /**
     * Synchronized so that concurrent callers do not both try to inflate the stub. The container
     * is cached because a ViewStub can only be inflated once. Any exception is printed and null is
     * returned, and every caller checks for that.
     */
    public synchronized ISinglePkInfoView getInfoView() {
        try {
            if (infoViewContainer == null) {
                infoViewContainer = ((ViewStub) (rootView.findViewById(R.id.single_pk_info_stub))).inflate()
                        .findViewById(R.id.single_pk_info_view);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoViewContainer.getLayoutParams();
                // The top margin is the status bar height minus 25dp in pixels. For example, a 72
                // px status bar and a 75 px result from dpToPx2 give a margin of -3.
                layoutParams.topMargin = Global.statusBarHeight - Util.dpToPx2(25f);
                infoViewContainer.setLayoutParams(layoutParams);
            }
            if (infoView == null && infoViewContainer != null) {
                // The view gets four callbacks: readme toggle, result display, guest-state report,
                // and message toast.
                infoView = new SinglePkInfoView(infoViewContainer, readmeCallback,
                        (this::onResult),
                        () -> notifyGuestState(),
                        (this::onMessage));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoView ;
    }

    private void onResult(SinglePkResult result) {
        showResult(result);
    }

    /**
     * A ladderState of 0 shows a toast instead of the popup. Otherwise the result pop is created
     * once and pushed on the stack. It is shown only if it is now the current pop and not already
     * showing, so repeated results update it in place.
     */
    private void showResult(SinglePkResult result) {
        if(result == null) return;

        MeshowUtilActionEvent.postSimple("300", "30060");

        if(result.getLadderState() == 0) {
            Util.showToastById(R.string.single_pk_no_ladder);
            return;
        }

        if(popStack == null) {
            popStack = new RoomPopStack(rootView);
        }
        if(resultPop == null) {
            resultPop = new SinglePkResultPop(rootView.getContext(), this::dismissResultPop);
        }
        popStack.pushPopable(resultPop);

        // Dismissing the stack reports a result click through refreshResultPop.
        popStack.setOnDismissListener(this::refreshResultPop);
        resultPop.setResult(result);
        if(popStack.getCurrentPopable() instanceof SinglePkResultPop
                && !popStack.isCurrentShowing()) {
            popStack.showCurrentAtAnchor();
        }
    }

    SinglePkResultPop resultPop;

    /**
     * Passed to the result popup. It dismisses only when the current pop is the result pop, so
     * another pop on top is left alone.
     */
    private void dismissResultPop() {
        if(popStack != null) {
            if (popStack.getCurrentPopable() instanceof SinglePkResultPop) {
                popStack.dismissCurrent();
            }
        }
    }

    /**
     * Reached only through the dismiss listener that showResult sets right after creating
     * resultPop, so resultPop is non-null here.
     */
    private void refreshResultPop() {
        resultPop.reportResultClick();
    }
}
