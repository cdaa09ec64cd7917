/*
 * Manages the right-side popups of a vertical room: a bottom "more" sheet of menus and games, a
 * list of other rooms to switch to, and a stealth toggle entry in the menu. Room info changes,
 * lifecycle calls and HTTP results received through the HttpMessageDump registration update the
 * shared menuList and gameInfoList, which are then pushed to whichever popup is open. The room
 * list can also open by itself after enough menu clicks in a day. The count of those automatic
 * shows is kept in MeshowSetting, and the delayed open and dismiss tasks run on handlerCheck.
 * Menus are matched by id, and insert, remove and visitor filtering change the menu list in place;
 * destroy unregisters the HTTP callback.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.IFrag2MainAction;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomNoblePop;
import com.galmeto.meshow.room.poplayout.VertBottomMorePop;
import com.galmeto.meshow.room.poplayout.VertRoomListPop;
import com.galmeto.meshow.room.roomdata.RoomDataManager;
import com.galmeto.meshow.room.sns.req.SetStealthReq;
import com.galmeto.meshow.room.struct.RoomGameInfoList;
import com.galmeto.meshow.welfare.util.TaskDotManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 右侧menu的弹窗
 * 包括：更多，房间列表，个人信息
 */
public class BaseRightMenuManager extends BaseMeshowVertManager implements IHttpCallback, IMeshowVertMgr.IKKState,
        IMeshowVertMgr.IActivityLifeCycle, IMeshowVertMgr.IGameState {
    protected RoomNoblePop noblePop;
    private VertBottomMorePop bottomMorePop;
    private VertRoomListPop roomListPop;
    /**
     * Set while the room list is open through showRoomList; onRoomListDismissed notifies the
     * listener only while this is still true, so a close that was already reported is not reported
     * again.
     */
    private boolean roomListShown;
    private boolean destroyed;
    protected RoomListener.BaseRightMenuListener menuListener;
    /**
     * User id of the current room's anchor, reset to 0 by pause so the next onRoomInfoChanged
     * counts as an anchor change; rooms whose roomId equals it are left out of the room list.
     */
    private long anchorId;
    private RoomInfo roomInfo;
    /**
     * 当天已自动弹出房间列表的次数，-1表示尚未读取
     */
    private int hourIndex = -1;
    /**
     * Menu clicks counted by recordMenuClick for the current day; shouldAutoShowRoomList compares
     * it with thresholds, and a successful automatic show sets it back to 0.
     */
    private int clickCount;
    /**
     * Day of month of the last counted click; 0 means no click has been recorded yet.
     */
    private int lastClickDay;
    private boolean stealthOn;
    protected RoomPopStack popStack;
    protected Context context;
    private View anchorView;
    /**
     * When false, refreshStealthMenu and the stealth branch of onResult leave the stealth entry
     * out of the menu list.
     */
    protected boolean stealthMenuEnabled = true;
    protected HashMap<String, Integer> nobilityStateMap;
    /**
     * Key returned when registering with HttpMessageDump; destroy uses it to unregister so that
     * onResult stops receiving results.
     */
    public String dumpKey;
    /**
     * Starts as the fragment's room type and is replaced by the room source of each non-null
     * RoomInfo; showRoomList only works for a few of these values.
     */
    private int roomSource;
    private CustomProgressDialog progressDialog;
    private IFrag2MainAction mainAction;
    /**
     * menu全部添加调用，防止多次添加menu
     */
    private boolean menuInitialized = false;
    private List<RightMenu> menuList;
    /**
     * Owned list that setGameInfos clears and refills instead of keeping the caller's list.
     */
    private ArrayList<RoomGameInfo> gameInfoList;
    private BaseKKFragment fragment;

    /**
     * Registers for HTTP results at once, so results can arrive before any room info is set; the
     * fragment's common room serves as the context for popups and requests.
     */
    public BaseRightMenuManager(BaseKKFragment fragment, View anchorView, List<RightMenu> menuList, IFrag2MainAction mainAction, RoomPopStack popStack, CustomProgressDialog progressDialog, RoomListener.BaseRightMenuListener menuListener) {
        destroyed = false;
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.popStack = popStack;
        context = fragment.getCommonRoom();
        dumpKey = HttpMessageDump.getInstance().addCallback(this);
        this.menuListener = menuListener;
        this.progressDialog = progressDialog;
        this.roomSource = fragment.getRoomType();
        this.mainAction = mainAction;
        this.menuList = menuList;
        this.menuInitialized = false;
        onEmptyHook();
    }

    private void onEmptyHook() {
        // 空函数flag
    }

    /**
     * Returns only the day of month, so two dates in different months with the same day number
     * compare equal in recordMenuClick.
     */
    private int getCurrentDay(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        return cal.get(Calendar.DATE);
    }

    /**
     * Counts a click and restarts the count at 1 when the day of month changes. Example: with
     * lastClickDay 5 and clickCount 7, a click on day 6 makes clickCount 1 and lastClickDay 6. The
     * first click ever only stores the day.
     */
    public void recordMenuClick() {
        clickCount++;
        if (lastClickDay == 0) {
            lastClickDay = getCurrentDay();
        } else {
            int currentDay = getCurrentDay();
            if (lastClickDay != currentDay) {
                clickCount = 1;
                lastClickDay = currentDay;
            }
        }
    }

    /**
     * Runs the delayed auto-show check; if showRoomList refuses, nothing is counted. Otherwise the
     * daily show count goes up and is stored, clicks restart from zero, and the list closes 3
     * seconds later. Example: hourIndex 0 becomes 1, so the next automatic show needs more than 9
     * further clicks.
     */
    private void autoShowRoomList() {
        if (!showRoomList()) return;
        int currentHour = ++hourIndex;
        saveAutoShowHour(currentHour);
        clickCount = 0;
        // The dismiss task is created once and reused so that the removeCallbacks calls here and
        // in cancelDelayedTasks find the same instance.
        if (dismissRunnable == null) {
            dismissRunnable = () -> dismissPopupLater();
        }
        handlerCheck.removeCallbacks(dismissRunnable);
        handlerCheck.postDelayed(dismissRunnable, 3000);
        if (menuListener != null) {
            menuListener.onMenuOpen();
        }
    }

    /**
     * The stored count is read only when hourIndex is -1. With 0 earlier shows at least 3 clicks
     * are needed, with 1 show at least 10 clicks, and with 2 or more it never fires.
     */
    private boolean shouldAutoShowRoomList() {
        if (!Util.isValidSource(mainAction.getRoomName())) {
            return false;
        }
        if (hourIndex < 0) {
            hourIndex = getClickCountToday();
        }
        if (hourIndex > 1) return false;
        if (hourIndex == 1 && clickCount > 9) {
            return  true;
        } else if (hourIndex == 0 && clickCount > 2){
            return true;
        }
        return false;
    }

    /**
     * Stores the show count by writing it into the Calendar.HOUR field of the current time, which
     * keeps today's date and AM/PM half; getClickCountToday reads the same field back.
     */
    private void saveAutoShowHour(int hourOfDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        cal.set(Calendar.HOUR, hourOfDay);
        MeshowSetting.getInstance().setRoomListShowTime(cal.getTimeInMillis());
    }

    /**
     * Recovers the show count from the saved timestamp's Calendar.HOUR field only when that
     * timestamp falls on today's year, month and day. A missing or non-positive value, or any
     * other day, gives 0, so the count restarts each day.
     */
    private int getClickCountToday() {
        long roomListShowTime = MeshowSetting.getInstance().getRoomListShowTime();
        if (roomListShowTime <= 0) return 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(roomListShowTime));
        int roomListYear = cal.get(Calendar.YEAR);
        int roomListMonth = cal.get(Calendar.MONTH) + 1;
        int roomListDay = cal.get(Calendar.DAY_OF_MONTH);
        int roomListHour = cal.get(Calendar.HOUR);
        cal.setTime(new Date(System.currentTimeMillis()));
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (day == roomListDay && month == roomListMonth && roomListYear == year) {
            return roomListHour;
        }
        return 0;
    }

    /**
     * 获取房间其他主播信息
     */
    private List<RoomNode> getOtherRoomNodes() {
        // Returns null rather than an empty list when no rooms are loaded; showRoomList treats
        // null and empty the same way.
        List<RoomNode> roomList = RoomDataManager.getInstance().getRooms();
        if (roomList == null || roomList.isEmpty()) {
            return null;
        }
        List<RoomNode> otherList = new ArrayList<>();
        for (RoomNode roomNode : roomList) {
            // Drops the current anchor's room so that the list offers only rooms to switch to.
            if (roomNode.roomId != anchorId) {
                otherList.add(roomNode);
            }
        }
        return otherList;
    }

    /**
     * 显示房间列表，返回是否显示成功
     */
    public boolean showRoomList() {
        // A call while the list is open does not reopen it. It reports a close to the listener and
        // returns false, which also keeps autoShowRoomList from counting a show.
        if (isRoomListShowing()) {
            if (menuListener != null) {
                menuListener.onMenuClose();
                roomListShown = false;
            }
            return false;
        }
        // Only room sources 1, 2, 9, 11 and 17 get a room list.
        if (roomSource != 1
                && roomSource != 11
                && roomSource != 9
                && roomSource != 17
                && roomSource != 2) {
            // 其他类型房间不显示房间列表
            if (menuListener != null) {
                menuListener.onMenuClose();
                roomListShown = false;
            }
            return false;
        }
        List<RoomNode> otherRooms = getOtherRoomNodes();
        if (otherRooms == null || otherRooms.isEmpty()) {
            // 没有其他房间不显示
            if (menuListener != null) {
                menuListener.onMenuClose();
                roomListShown = false;
            }
            return false;
        }
        roomListShown = true;
        // The popup and its listeners are created once and reused; later calls only refresh its
        // rooms.
        if (roomListPop == null) {
            roomListPop = new VertRoomListPop(context);
            roomListPop.setOnDismissListener(() -> onRoomListDismissed());
            roomListPop.setOnClickListeners(view -> onRoomListCancelClick(view),
                    view -> onRoomListOutsideClick(view));
        }
        // A missing RoomInfo passes room number 0.
        roomListPop.updateRooms(otherRooms, roomInfo == null ? 0 : roomInfo.roomNo, anchorId);
        roomListPop.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        return true;
    }

    private boolean isRoomListShowing() {
        return roomListPop != null && roomListPop.isShowing();
    }

    private void onRoomListDismissed() {
        if (roomListShown) {
            menuListener.onMenuClose();
            roomListShown = false;
        }
    }

    private void onRoomListOutsideClick(View v) {
        dismissRoomListPop();
    }

    private void onRoomListCancelClick(View v) {
        cancelDelayedTasks();
    }

    /**
     * The anchor check runs before anchorId is overwritten, so an auto-show check is scheduled
     * only when the room's user differs from the previous one, including the first room after
     * construction or pause. Nobility state is reloaded on every call, even for null.
     */
    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (roomInfo != null) {
            if (roomInfo.getUserId() != anchorId) {
                if (shouldAutoShowRoomList()) {
                    scheduleAutoShow();
                }
            }
            this.anchorId = roomInfo.getUserId();
            roomSource = roomInfo.getRoomSource();
        }
        loadNobilityState(context);
    }

    /**
     * Null or empty input leaves the owned list empty. An open more sheet gets the list at once; a
     * closed one picks it up when showBottomMore runs.
     */
    public void setGameInfos(List<RoomGameInfo> gameInfoList) {
        if (this.gameInfoList == null) {
            this.gameInfoList = new ArrayList<>();
        } else {
            this.gameInfoList.clear();
        }
        if (gameInfoList != null && gameInfoList.size() > 0) {
            this.gameInfoList.addAll(gameInfoList);
        }
        if (bottomMorePop != null && isBottomMoreShowing()) {
            bottomMorePop.setGameList(this.gameInfoList);
        }
    }

    /**
     * Carries the checked state of the id-53 entry from the current list into the new one before
     * swapping, because isAutoMenuChecked reads the old menuList. The stealth entry and the open
     * sheet are refreshed on the main thread.
     */
    public void updateMenuList(List<RightMenu> temp) {
        setAutoMenuState(temp, isAutoMenuChecked());
        menuList = temp;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                refreshStealthMenu();
                refreshBottomMore();
            }
        });
    }

    /**
     * Request code 1 reloads the nobility state on return.
     */
    @Override
    public void onActivityResult2(long requestCode, int resultCode, Intent data){
        super.onActivityResult2(requestCode, resultCode, data);
        if (requestCode == 1L) {
            loadNobilityState(context);
        }
    }

    @Override
    public void onPause() {

    }

    /**
     * Rebuilds the stealth entry, and resumes the noble popup only while it is on the pop stack.
     */
    @Override
    public void onResume() {
        refreshStealthMenu();
        if (noblePop != null) {
            if (popStack.isShowingAny(noblePop)) {
                noblePop.onResume();
            }
        }
    }

    /**
     * Clears pending auto-show work and click tracking; zeroing anchorId makes the next room info
     * count as a new anchor.
     */
    @Override
    public void pause() {
        resetState();
        anchorId = 0;
    }

    /**
     * hourIndex -1 forces shouldAutoShowRoomList to read the stored count again.
     */
    private void resetState(){
        cancelDelayedTasks();
        hourIndex = -1;
        clickCount = 0;
        lastClickDay = 0;
    }

    public void resetClickCount(){
        clickCount = 0;
    }

    /**
     * With after false, menu goes in front of the first entry with the given id. With after true,
     * only the last entry is checked, and on a match menu goes just before it. With no match it
     * goes to index 0 when fromEnd is true, otherwise to the end. Example: ids [10, 20], id 20 and
     * after true give [10, menu, 20]. A null menuList is left alone.
     */
    public void insertMenu(RightMenu menu, int id, boolean after, boolean fromEnd) {
        if (menuList != null) {
            if (menuList.size() > 0) {
                boolean inserted = false;
                if (!after) {
                    for (int i = 0; i < menuList.size(); i++) {
                        if (menuList.get(i) != null && menuList.get(i).id == id) {
                            menuList.add(i, menu);
                            inserted = true;
                            break;
                        }
                    }
                } else {
                    if (menuList.get(menuList.size() - 1).id == id) {
                        menuList.add(menuList.size() - 1, menu);
                        inserted = true;
                    }
                }
                if (!inserted) {
                    menuList.add(fromEnd ? 0 : menuList.size(), menu);
                }
            } else {
                menuList.add(menu);
            }
        }
    }

    /**
     * RightMenu.equals compares only id, so a freshly built menu removes the stored entry with the
     * same id; only the first match is removed.
     */
    protected void removeMenu(RightMenu menu) {
        if (menuList != null && menuList.size() > 0) {
            Iterator<RightMenu> iterator = menuList.iterator();
            while (iterator.hasNext()) {
                RightMenu temp = iterator.next();
                if (temp != null && menu.equals(temp)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Forwards nobility changes only while the noble popup is on the pop stack.
     */
    public void updateNobleState(int nobilityId, boolean stealth) {
        if (noblePop != null && popStack.isShowingAny(noblePop)) {
            noblePop.setNobilityId(nobilityId, stealth);
        }
    }

    @Override
    public void release2() {
        super.release2();
         destroyed = false;
         cancelDelayedTasks();
    }

    /**
     * After this, clicking the stealth entry shows an unavailable toast instead of sending a
     * request.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (dumpKey != null)
            HttpMessageDump.getInstance().unregister(dumpKey);
        destroyed = true;
    }

    /**
     * Animates the menu list into the more sheet only when it is the top popup and showing.
     */
    protected void refreshBottomMore() {
        if (bottomMorePop != null && isBottomMoreShowing()) {
            bottomMorePop.setMenusAnimated(menuList);
        }
    }

    /**
     * Removing a freshly built stealth menu removes any id-52 entry; then the id-53 entry is
     * unchecked and the open sheet refreshed.
     */
    public void onEnterRoom() {
        onEmptyHook();
        removeMenu(createStealthMenu());
        updateMenuState(false);
        refreshBottomMore();
    }

    protected boolean isBottomMoreShowing() {
        RoomPopStack stack = popStack;
        return stack != null && stack.getCurrentPopable() instanceof VertBottomMorePop && popStack.isCurrentShowing();
    }

    protected void updateMenuState(boolean autoChecked) {
        setAutoMenuState(menuList, autoChecked);
        refreshBottomMore();
    }

    /**
     * Returns the checked flag of the first id-53 entry, or false when there is none or the list
     * is empty.
     */
    protected boolean isAutoMenuChecked() {
        boolean autoMenuChecked = false;
        if (menuList != null && !menuList.isEmpty()) {
            for (RightMenu menu : menuList) {
                if (menu != null && menu.id == 53) {
                    autoMenuChecked = menu.checked;
                    break;
                }
            }
        }
        return autoMenuChecked;
    }

    /**
     * Changes only the first id-53 entry of the given list; other entries and later duplicates are
     * untouched.
     */
    private void setAutoMenuState(List<RightMenu> menus, boolean autoChecked) {
        if (menus != null) {
            for (RightMenu temp : menus) {
                if (temp != null && temp.id == 53) {
                    if (temp.checked != autoChecked) {
                        temp.checked = autoChecked;
                    }
                    break;
                }
            }
        }
    }

    /**
     * One menu entry. Equality and hash depend only on id, so title, icon and state don't affect
     * lookups or removal.
     */
    public static class RightMenu {
        /**
         * Category labels are resolved from resources when the class is first loaded.
         */
        public static final String toolCategory = ResourceUtil.getStringById(R.string.right_menu_tool);
        public static final String activityCategory = ResourceUtil.getStringById(R.string.right_menu_activity);
        public static final String otherCategory = ResourceUtil.getStringById(R.string.right_menu_other);
        public int id;
        public String title, subtitle;
        public int iconRes;
        public boolean enabled;
        public View.OnClickListener clickListener;
        public boolean hidden;
        public boolean checked;

        /**
         * id取值范围（1~255），其中 1~51表示工具，52~102 表示活动/其他，205~255 使用otherCategory；
         * 带有256标记位的menu对游客不可见
         */
        public RightMenu(int id, String title, int iconRes, View.OnClickListener clickListener) {
            this.id = id;
            this.title = title;
            this.iconRes = iconRes;
            hidden = false;
            this.clickListener = clickListener;
            enabled = true;
            checked = false;
        }

        /**
         * Clears the 256 visitor bit before choosing a range. Example: id 286 becomes 30 and falls
         * in the tool range. The first two ranges return fixed labels, the 205–255 range returns
         * otherCategory, and any other id, such as 150, returns an empty string.
         */
        public String getCategory() {
            int category = id & (~256);
            if (category >= 1 && category <= 51) {
                return "工具";
            }
            if (category >= 52 && category <= 102) {
                return "活动/其他";
            }
            if (category >= 205 && category <= 255) {
                return otherCategory;
            }
            return "";
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RightMenu rightMenu = (RightMenu) o;

            return id == rightMenu.id;

        }

        @Override
        public int hashCode() {
            return id;
        }

        /**
         * True when bit 256 is set; removeVisitorMenus drops such entries for visitors.
         */
        public boolean isVisitorHidden() {
            return (id&256) == 256;
        }
    }

    /**
     * reset must run before the first addMenu, since menus starts null. build returns the
     * builder's own list, so addMenu after build changes the returned list until reset replaces
     * it.
     */
    public static class RightMenuBuilder {
        List<RightMenu> menus;

        public RightMenuBuilder addMenu(RightMenu menu) {
            menus.add(menu);
            return this;
        }

        public RightMenuBuilder reset() {
            menus = new ArrayList<>();
            return this;
        }

        public List<RightMenu> build() {
            return menus;
        }
    }

    //<editor-fold desc="底部更多">
    protected void showBottomMore(boolean showGame) {
        // Creates the sheet once, pushes it onto the pop stack and configures it; the caller still
        // has to show the stack. The game tab only refreshes games, while the menu tab loads both
        // menus and games.
        if (bottomMorePop == null) {
            bottomMorePop = new VertBottomMorePop(context, popStack, menuListener);
        }
        popStack.pushPopable(bottomMorePop);
        bottomMorePop.updateTabs(showGame);
        bottomMorePop.setDisabledFlag(stealthOn);
        if (showGame) {
            bottomMorePop.refreshGameList(gameInfoList);
        } else {
            bottomMorePop.setMenus(menuList);
            bottomMorePop.setGameList(gameInfoList);
        }
    }

    /**
     * The first open requests the profile, whose result rebuilds the stealth entry. Entries with
     * the visitor bit are stripped from the shared list before each showing, and the task dot
     * check runs only for the menu tab.
     */
    public void openBottomMore(boolean showGame) {
        if (menuInitialized == false) {
            initMenus();
        }
        removeVisitorMenus();
        if (popStack != null) {
            showBottomMore(showGame);
            popStack.showAtGravityOnly(Gravity.BOTTOM);
        }
        if (!showGame){
            showTaskDotIfNeeded();
        }
    }
    //</editor-fold>

    //<editor-fold desc="请求信息">
    public void requestPersonInfo() {
        // Visitors never send the request; for others a successful profile response rebuilds the
        // stealth entry through onProfileLoaded.
        if (CommonSetting.getInstance().isVisitor() == false) {
            HttpTaskManager.getInstance().submit(new GetPersonInfoReq(context, CommonSetting.getInstance().getUserId(), (parser) -> onProfileLoaded(parser)));
        }
    }

    private void onProfileLoaded(ProfileParser parser) throws Exception {
        if (parser.isSuccess()) {
            refreshStealthMenu();
        }
    }
    //</editor-fold>

    private void showTaskDotIfNeeded(){
        // Needs a logged-in user with a profile and the task dot switch set to 1. The response
        // callback feeds updateMenuState, which sets the id-53 entry's checked flag and refreshes
        // the sheet.
        if (!MeshowSetting.getInstance().isLoggedOut() && MeshowSetting.getInstance().getUserProfile() != null
                && AppConfig.getInstance().getConfig().getTaskDotSwitch() == 1) {
            TaskDotManager.Companion.getInstance().requestUserTaskInfo(context, null, this::updateMenuState, true);
        }
    }

    /**
     * Marks menus as initialized right after sending the request, so later opens don't request
     * again even if this one fails.
     */
    private void initMenus() {
        // 先请求，然后加载
        requestPersonInfo();
        menuInitialized = true;
    }

    /**
     * Dispatches on parser mode. 10005057 carries the stealth toggle outcome, 51140110 the
     * treasure box game list, and -65389 unchecks the id-53 entry; -180 and other modes are
     * ignored.
     */
    @Override
    public void onResult(Parser parser) throws Exception {
        if (parser.getMode() == -180) {
        } else if (parser.getMode() == 10005057) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A result code of 0 is success; the toast is picked from the current stealth flag and
            // the isSuperMys flag.
            long res = parser.getResultCode();
            if (res == 0) {
                if (!CommonSetting.getInstance().isStealth()) {
                    Util.showToastById(CommonSetting.getInstance().isSuperMys() ? R.string.stealth_off_super_mys : R.string.stealth_off_success);
                } else {
                    // With stealth on, the success toast appears only when fragment.isRoomReady is
                    // true.
                    boolean fromRoomOut = fragment.isRoomReady();
                    if (fromRoomOut) {
                        Util.showToastById(CommonSetting.getInstance().isSuperMys() ? R.string.stealth_on_super_mys : R.string.stealth_on_success);
                        if (CommonSetting.getInstance().getStealthFirst()) {
                            // If building or showing the first-time tip throws,
                            // setStealthFirst(false) is skipped, so the tip is tried again on the
                            // next success.
                            try {
                                SpannableStringBuilder tipMsg = new SpannableStringBuilder(fragment.getResString(R.string.stealth_first_tip));
                                // Colours the characters from index 10 up to 14 of the tip text.
                                tipMsg.setSpan(new ForegroundColorSpan(0xFF60B8EA), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                Util.showConfirmDialog(context, tipMsg);
                                CommonSetting.getInstance().setStealthFirst(false);
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
                // Rebuilds the stealth entry so its title and icon follow the new flag; removing
                // first keeps a single id-52 entry.
                if (stealthMenuEnabled) {
                    RightMenu stealthMenu = createStealthMenu();
                    removeMenu(stealthMenu);
                    insertMenu(stealthMenu, -1, true, false);
                    refreshBottomMore();
                }
                if (context != null && anchorId >= 0 && mainAction != null) {
                    mainAction.hideToolbar();
                }
            } else {
                Util.showToastById(R.string.stealth_failed);
            }
        } else if (parser.getMode() == 51140110) {
            if (parser.isSuccess()) {
                ObjectValueParser parse = (ObjectValueParser) parser;
                RoomGameInfoList gameInfoList = (RoomGameInfoList) parse.getValue();
                List<RoomGameInfo> boxList = null;
                if (gameInfoList != null) {
                    // Only treasureBoxDTOList is used, and each box is tagged with gameType 2
                    // before storing; a missing list clears the stored games.
                    boxList = gameInfoList.treasureBoxDTOList;
                }
                if (boxList != null && boxList.size() > 0) {
                    for (RoomGameInfo info : boxList) {
                        if (info != null) {
                            info.gameType = 2;
                        }
                    }
                }
                setGameInfos(boxList);
            }
        } else if (parser.getMode() == -65389) {
            updateMenuState(false);
        }
    }

    /**
     * Title and icon follow the current stealth flag. A click is ignored when the listener
     * disables menus. After destroy it is refused with a toast, as it is while started is set and
     * stealth is off. Otherwise it shows the progress dialog and sends SetStealthReq; the stealth
     * branch of onResult later dismisses that dialog.
     */
    private RightMenu createStealthMenu() {
        String menuStr;
        int menuIcon;
        if (CommonSetting.getInstance().isStealth()) {
            menuStr = fragment.getResString(R.string.stealth_menu_on);
            menuIcon = R.drawable.stealth_menu_icon_on;
        } else {
            menuStr = fragment.getResString(R.string.stealth_menu_off);
            menuIcon = R.drawable.stealth_menu_icon_off;
        }
        return new RightMenu(52, menuStr, menuIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!menuListener.isMenuEnabled()) {
                    return;
                }
                if (destroyed) {
                    Util.showToastById(R.string.stealth_unavailable);
                    return;
                } else {
                    if (started && !CommonSetting.getInstance().isStealth()) {
                        Util.showToastById(R.string.stealth_not_allowed);
                        return;
                    }
                }
                if (progressDialog != null) {
                    progressDialog.setMessage(fragment.getResString(R.string.stealth_requesting));
                    progressDialog.show();
                }
                HttpTaskManager.getInstance().submit(new SetStealthReq(context));
            }
        });
    }

    @Override
    public void onStateChanged(boolean started, long recordingTime) {

    }

    /**
     * Requests the profile at once and loads nobility state 500 ms later on handlerCheck;
     * hideMenus also clears that delayed load.
     */
    public void onShow() {
        onEmptyHook();
        requestPersonInfo();
        handlerCheck.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNobilityState(context);
            }
        }, 500);
    }

    /**
     * Does nothing when no KKService is registered with the Router; otherwise the reply map
     * replaces nobilityStateMap.
     */
    private void loadNobilityState(Context context) {
        KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (kkService == null) {
            return;
        }
        kkService.reqNobilityState(context, map -> setNobilityState(map));
    }

    /**
     * Both branches store the argument, so a null reply clears the map.
     */
    private void setNobilityState(HashMap state) {
        if (state == null) {
            nobilityStateMap = null;
        } else {
            nobilityStateMap = state;
        }
    }

    /**
     * For visitors, removes every entry with the visitor bit from the shared list; those entries
     * stay gone until updateMenuList sets a new list.
     */
    protected void removeVisitorMenus() {
        if (CommonSetting.getInstance().isVisitor()) {
            Iterator<RightMenu> iterator = menuList.iterator();
            while (iterator.hasNext()) {
                RightMenu menu = iterator.next();
                if (menu.isVisitorHidden()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Runs only when the entry is enabled and CommonSetting allows stealth. The entry is disabled
     * while stealthOn is set. With id -1 and after true, it is appended at the end unless the last
     * entry has id -1.
     */
    public void refreshStealthMenu() {
        if (stealthMenuEnabled && CommonSetting.getInstance().canStealth()) {
            RightMenu stealthMenu = createStealthMenu();
            stealthMenu.enabled = !stealthOn;
            removeMenu(stealthMenu);
            insertMenu(stealthMenu, -1, true, false);
            refreshBottomMore();
        }
    }

    // 将房间列表弹窗移除
    public void dismissRoomListPop() {
        if (isRoomListShowing()) {
            roomListPop.dismiss();
        }
    }

    private void dismissPopupLater() {
        dismissRoomListPop();
    }

    /**
     * Also drops every pending handlerCheck task, including the auto-show check, the delayed
     * dismiss and onShow's nobility load.
     */
    public void hideMenus() {
        if (isBottomMoreShowing()) {
            popStack.dismissCurrent();
        }
        dismissRoomListPop();
        BaseMeshowVertManager.KKHandlerNullCheck check = handlerCheck;
        if (check != null) {
            check.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Kept as fields so that cancelDelayedTasks can remove the same instances that were posted.
     */
    private Runnable autoShowRunnable;
    private Runnable dismissRunnable;

    private void cancelDelayedTasks() {
        handlerCheck.removeCallbacks(autoShowRunnable);
        handlerCheck.removeCallbacks(dismissRunnable);
    }
    /**
     * 延迟检查是否自动弹出房间列表
     */
    public void scheduleAutoShow(){
        // Each call cancels the pending check and posts it again 500 ms later, so quick repeated
        // room changes lead to a single check.
        if (autoShowRunnable == null) {
            autoShowRunnable = () -> autoShowRoomList();
        }
        handlerCheck.removeCallbacks(autoShowRunnable);
        handlerCheck.postDelayed(autoShowRunnable, 500);
    }
}
