/*
 * Maps taps on the room's dice game layout to the users seated there, using a region template
 * fetched from MicTemplateManager. The constructor asks for the template, which loads at once if
 * the manager is done, or later through a pending callback. setGamePos binds a user id to the
 * template region with a matching pos. onTouchAt turns raw pixel coordinates into percentages of
 * the content area, collects the regions that contain the point and reports the first one with a
 * bound user to the listener. reset and destroy drop both the bindings and the template, so the
 * next setGamePos fetches the template again.
 */
package com.galmeto.meshow.room.game.dice;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomGameRegionManager extends BaseMeshowVertManager {
    /**
     * User id to seat region. Different users may map to the same region, since put only keys on
     * uid.
     */
    protected HashMap<Long, MicTemplateManager.Region> gamePositions = new HashMap<Long, MicTemplateManager.Region>();
    private MicTemplateManager.Template currentTemplate;
    private static final String logTag = RoomGameRegionManager.class.getSimpleName();
    private DiceRegionListener listener;
    /**
     * Read once at construction. It picks which status bar offset onTouchAt applies for special
     * templates.
     */
    private boolean hasExtraOffset = Global.hasNotch();

    public RoomGameRegionManager(DiceRegionListener listener) {
        super();
        requestTemplate();
        this.listener = listener;
    }

    /**
     * Returns false with no listener, so taps are still handled and just go unreported.
     */
    private boolean isListenerBlocking() {
        if (listener != null) {
            return listener.isBlocked();
        }
        return false;
    }


    /**
     * Measured from Global.contentTop against an area three quarters of the screen width tall.
     * With screenWidth 1080 the area is 810 px, so a y of contentTop + 405 gives 50.
     */
    private float toPercentHeight(float y) {
        return ((y - Global.contentTop) / (Global.screenWidth * 3 / 4)) * 100;

    }

    /**
     * Percent of screen width. For example x 540 on a 1080 px screen gives 50.
     */
    private float toPercentWidth(float x) {
        return (x / Global.screenWidth) * 100;

    }

    @Override
    public void onRoomInfoChanged(RoomInfo result) {

    }

    private void loadTemplate() {
        this.currentTemplate = MicTemplateManager.getInstance().getTemplate(220706);
        Log.logDoTaskMsgIn(logTag, "initTemplate after execute  mCurTemplate = " + currentTemplate);
    }

    /**
     * Tries the cached template first, then the manager's current copy, and only then loads the
     * fallback template and asks once more. A false result means no region data exists, so callers
     * must bail out.
     */
    private boolean ensureTemplate() {
        Log.logDoTaskMsgIn(logTag, "checkTemplate mCurTemplate = " + currentTemplate);
        if (this.currentTemplate != null) {
            return true;
        }

        this.currentTemplate = MicTemplateManager.getInstance().getTemplate(220706);
        if (this.currentTemplate != null) {
            return true;
        }

        MicTemplateManager.getInstance().loadFallbackTemplate();
        this.currentTemplate = MicTemplateManager.getInstance().getTemplate(220706);
        return this.currentTemplate != null;
    }


    /**
     * Reverse lookup by scanning every entry. If several users share the region, the id returned
     * depends on HashMap iteration order.
     */
    private Long findUserIdByRegion(MicTemplateManager.Region region) {
        if (region == null) {
            return null;
        }
        Long result = null;
        if (gamePositions != null) {
            for (Long key : gamePositions.keySet()) {
                if (region.equals(gamePositions.get(key))) {
                    result = key;
                }
            }
        }
        return result;
    }

    public void onTouchAt(float x, float y) {
        if (isListenerBlocking()) {
            return;
        }

        // Special templates shift the point down by half the top inset. With statusBarHeight 60
        // and notchHeight 40 on a notched device, y 500 becomes 440 + 50 = 490. Otherwise it
        // becomes 440.
        if (MicTemplateManager.getInstance().isCurrentTemplateSpecial()) {
            y = (y - Global.statusBarHeight) + (hasExtraOffset ? (Global.statusBarHeight + Global.notchHeight) / 2 : Global.statusBarHeight / 2);
        } else {
            y = (y - Global.statusBarHeight);
        }
        int nX = (int) toPercentWidth(x);
        int nY = (int) toPercentHeight(y);

        // error out of game region
        if (!(nY <= 100 && nY >= 0)) {
            // Only the vertical percent is range checked. An out-of-range nX simply matches no
            // region.
            return;
        }
        ArrayList<MicTemplateManager.Region> filteredPos = getRegionsAt(nX, nY);

        if (filteredPos != null && gamePositions != null) {
            // Regions come in template order, and the first one that has a bound user wins.
            for (int i = 0; i < filteredPos.size(); i++) { //select the first
                MicTemplateManager.Region region = filteredPos.get(i);
                if (gamePositions.containsValue(region)) {
                    Long uid = findUserIdByRegion(region);
                    if (uid != null) {
                        notifyUserSelected(uid);
                        return;
                    }
                }
            }
        }
    }

    protected void notifyUserSelected(Long uid) {
        if (listener != null) {
            listener.onPosSelected(uid);
        }
    }

    public synchronized void reset() {
        clearGamePos();
        this.currentTemplate = null;
    }

    /**
     * Ignores non-positive ids and negative positions. If no region has this pos, any earlier
     * binding for uid is kept unchanged.
     */
    public synchronized void setGamePos(long uid, int pos) {
        Log.logDoTaskMsgIn(logTag, "addGamePos userId = " + uid + "  pos = " + pos);
        if (uid <= 0 || pos < 0) {
            return;
        }

        if (!ensureTemplate()) {
            return;
        }

        for (MicTemplateManager.Region region : this.currentTemplate.regions) {
            if (pos == region.pos) {
                gamePositions.put(uid, region);
                break;
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        reset();
    }

    public ArrayList<MicTemplateManager.Region> getRegionsAt(int nX, int nY) {
        if (this.currentTemplate == null) {
            return null;
        }
        ArrayList<MicTemplateManager.Region> result = new ArrayList<MicTemplateManager.Region>();
        for (MicTemplateManager.Region region : this.currentTemplate.regions) {
            if (region.contains(nX, nY)) {
                result.add(region);
            }
        }
        return result;
    }

    public void requestTemplate() {
        After after = new After() {
            @Override
            public void execute() {
                loadTemplate();
            }
        };
        // Any other manager state leaves the template unloaded until ensureTemplate runs.
        if (MicTemplateManager.getInstance().getState() == MicTemplateManager.State.requesting) { //请求没完成，不加载
            MicTemplateManager.getInstance().addPendingCallback(after);
        } else if (MicTemplateManager.getInstance().getState() == MicTemplateManager.State.done) { //请求完成的话，加载一般走这里
            after.execute();
        } else if (MicTemplateManager.getInstance().getState() == MicTemplateManager.State.none) {
            MicTemplateManager.getInstance().addPendingCallback(after);
            MicTemplateManager.getInstance().refresh();
        }
    }

    /**
     * Converts the template's integer percents to fractions, so x 25 becomes 0.25. The region's z
     * value is passed on as groupId.
     */
    public synchronized Region getUserRegion(long userId) {
        Log.logDoTaskMsgIn(logTag, "getGamePos userId = " + userId);
        if (userId <= 0) {
            return null;
        }
        MicTemplateManager.Region region = gamePositions.get(userId);
        if (region == null) {
            return null;
        }
        Region result = new Region();
        result.uid = (int) userId;
        result.x = (float) region.x * 1f / 100;
        result.y = (float) region.y * 1f / 100f;
        result.width = (float) region.w * 1f / 100f;
        result.height = (float) region.h * 1f / 100f;
        result.groupId = region.z;

        return result;
    }

    /**
     * Synchronized like setGamePos, so bindings cannot change mid-clear.
     */
    public synchronized void clearGamePos() {
        Log.logDoTaskMsgIn(logTag, "clearGamePos");
        if (gamePositions == null || gamePositions.size() == 0) {
            return;
        }
        gamePositions.clear();
    }

    public interface DiceRegionListener {
        public void onPosSelected(long uid);

        public boolean isBlocked();
    }
}
