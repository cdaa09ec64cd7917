/*
 * Maps PK participants to rectangular regions of a MicTemplateManager template and turns screen
 * touches into user selections. setTemplateType applies a template type at once, or queues it
 * until MicTemplateManager has finished loading. Applying clears user positions, loads the
 * template and calls onTemplateReady. addUserPosition binds a user id to the template region with
 * the same pos; getUserRegion and getRegionForPos turn those percent-based regions into fractional
 * Region values. handleTouch converts a screen point to percents of the PK area, finds the regions
 * containing it, and reports the first one bound to a user.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.Region;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.After;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomPKRegionManager extends BaseMeshowVertManager {

    private final static String logTag = RoomPKRegionManager.class.getSimpleName();
    // 所有播放器的遮层的位置
    protected HashMap<Long, MicTemplateManager.Region> regionsByUser = new HashMap<>();
    /**
     * This type is used by loadTemplate until setTemplateType replaces it, and ensureTemplate uses
     * it to choose between the fallback and default loads.
     */
    private int templateType = 220706;
    private MicTemplateManager.Template currentTemplate;
    /**
     * Read once at construction; handleTouch uses it to add notch height to the touch offset.
     */
    private boolean offsetEnabled = Global.hasNotch();
    private PKRegionListener listener;

    public RoomPKRegionManager(PKRegionListener listener) {
        this.listener = listener;
    }

    /**
     * Truncated percent of screen width, e.g. x = 540 on a 1080 px screen gives 50.
     */
    private int toPercentX(float x) {
        return (int) (x / Global.screenWidth * 100f);
    }

    private void applyTemplate(int templateType) {
        // Resetting first stops users bound to the old template's regions from surviving the
        // switch.
        this.resetTemplate();
        this.templateType = templateType;
        currentTemplate = loadTemplate();
        if (listener != null)
            listener.onTemplateReady();
        Log.logDoTaskMsgIn(logTag, "initPKTemplate after execute  mCurTemplate = " + currentTemplate);
    }

    private boolean shouldIntercept() {
        return listener != null && listener.interceptTouch();
    }

    /**
     * y is measured from pkAreaTop and divided by the PK area height, screenWidth * ph / pw. With
     * width 1080, ph 3 and pw 4 the height is 810, so 405 px below the top gives 50. Without a
     * template, a 6/7 ratio is assumed instead.
     */
    private int toPercentY(float y) {
        if (currentTemplate != null) {
            return (int) ((y - Global.pkAreaTop) / (float) (Global.screenWidth * currentTemplate.ph / currentTemplate.pw) * 100f);
        }
        // 容错处理
        return (int) ((y - Global.pkAreaTop) / (float) (Global.screenWidth * 6 / 7) * 100f);
    }

    /**
     * Tries the cached template, then a fresh lookup, then asks MicTemplateManager to load the
     * fallback (or the default when the type is 70403) and looks up once more. Callers bail out
     * when this returns false.
     */
    private boolean ensureTemplate() {
        Log.logDoTaskMsgIn(logTag, "checkTemplate mCurTemplate = " + currentTemplate);
        if (currentTemplate != null) {
            return true;
        }

        currentTemplate = loadTemplate();
        if (currentTemplate != null) {
            return true;
        }

        if (templateType != 70403) {
            MicTemplateManager.getInstance().loadFallbackTemplate();
        } else {
            MicTemplateManager.getInstance().loadDefaultTemplate();
        }

        currentTemplate = loadTemplate();
        return currentTemplate != null;
    }

    private MicTemplateManager.Template loadTemplate() {
        MicTemplateManager.Template template = MicTemplateManager.getInstance().getTemplate(templateType);
        // Also publishes the template's ph and pw as application extras, 0 when no template is
        // found.
        KKCommonApplication.getInstance().putIntegerExtra("pkTemplateH", template == null ? 0 : template.ph);
        KKCommonApplication.getInstance().putIntegerExtra("pkTemplateW", template == null ? 0 : template.pw);
        return template;
    }

    /**
     * find user id by region
     *
     * @param region region
     * @return user id
     */
    private Long findUserIdByRegion(MicTemplateManager.Region region) {
        // No break, so if several users hold an equal region the last one met in HashMap order,
        // which is unspecified, is returned.
        Long targetUserId = null;
        if (region != null && regionsByUser != null) {
            for (Long userId : regionsByUser.keySet()) {
                if (region.equals(regionsByUser.get(userId))){
                    targetUserId = userId;
                }
            }
        }
        return targetUserId;
    }


    /**
     * handle touch event
     *
     * @param x offset in x axis
     * @param y offset in y axis
     */
    public void handleTouch(float x, float y) {
        // transfer y
        if (shouldIntercept())
            return;
        // Converts from screen y to content y by removing the status bar height.
        float touchY = y - Global.statusBarHeight;
        // 由于视频超出屏幕，实际点击位置需要增加
        if (MicTemplateManager.getInstance().isCurrentTemplateSpecial()) {
            // For special templates the touch is shifted down by half of the status bar, plus the
            // notch when offsetEnabled. E.g. a status bar of 60 and a notch of 80 add 70 instead
            // of 30.
            touchY += offsetEnabled ? (Global.statusBarHeight + Global.notchHeight) / 2 : Global.statusBarHeight / 2;
        }

        int percentX = toPercentX(x);
        int percentY = toPercentY(touchY);

        // Only touches inside the PK area vertically are tested; x is not bounded here and is left
        // to region.contains.
        if (percentY <= 100f && percentY >= 0f) {
            int tempPercentX = percentX;
            int tempPercentY = percentY;
            ArrayList<MicTemplateManager.Region> regions = getRegionsAt(tempPercentX,tempPercentY);
            if (regions != null && regionsByUser != null) {
                // Regions are visited in template order, so where regions overlap the first one
                // bound to a user wins and ends the search.
                for (int i = 0; i < regions.size(); i++) {
                    MicTemplateManager.Region region = regions.get(i);
                    if (regionsByUser.containsValue(region)) {
                        Long userId = findUserIdByRegion(region);
                        if (userId != null) {
                            notifyUserSelected(userId);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * reset template
     */
    public synchronized void resetTemplate() {
        clearUserPositions();
        currentTemplate = null;
    }

    /**
     * add user position
     *
     * @param userId user id
     * @param pos    user position in pk
     */
    public synchronized void addUserPosition(long userId, int pos) {
        Log.logDoTaskMsgIn(logTag, "addPKPos userId = " + userId + "  pos = " + pos);
        // Invalid ids or positions, and a missing template, leave the map unchanged.
        if (userId <= 0 || pos < 0)
            return;

        if (!ensureTemplate()) {
            return;
        }

        MicTemplateManager.Region region;
        // Only the first region with a matching pos is used. If none matches, the user is not
        // recorded.
        for (MicTemplateManager.Region tmpRegion : currentTemplate.regions) {
            if (pos == tmpRegion.pos) {
                region = tmpRegion;
                regionsByUser.put(userId, region);

                // For the current user, the region's size is also published as extras;
                // clearUserPositions resets them to 0.
                if (userId == CommonSetting.getInstance().getUserId()) {
                    KKCommonApplication.getInstance().putIntegerExtra("pkTemplateDH", region.h);
                    KKCommonApplication.getInstance().putIntegerExtra("pkTemplateDW", region.w);
                }
                break;
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        resetTemplate();
    }


    /**
     * get user pk position and show player in position
     *
     * @param userId user Id
     * @return region
     */
    public synchronized Region getUserRegion(long userId) {

        Log.logDoTaskMsgIn(logTag, "getPKPos userId = " + userId);
        if (userId <= 0)
            return null;

        MicTemplateManager.Region memberRegion = regionsByUser.get(userId);
        if (memberRegion == null) {
            return null;
        }
        // Template values are percents, divided by 100 into fractions, e.g. x = 25 becomes 0.25.
        // The remaining template fields are copied across unchanged.
        Region region = new Region();
        region.uid = (int) userId;
        region.x = (float) (memberRegion.x * 1.0f / 100);
        region.y = (float) (memberRegion.y * 1.0f / 100);
        region.width = (float) (memberRegion.w * 1.0f / 100);
        region.height = (float) (memberRegion.h * 1.0f / 100);
        region.groupId = memberRegion.z;
        region.frameIndex = memberRegion.showInfoState;
        region.layer = memberRegion.infoPosition;
        region.flag = memberRegion.scorePosition;
        region.regionType = memberRegion.audioPosition;
        return region;
    }

    public MicTemplateManager.Template getTemplate() {
        return currentTemplate;
    }

    /***
     * get region tag for point x, y
     * @param x offset x
     * @param y offset y
     * @return region
     */
    public ArrayList<MicTemplateManager.Region> getRegionsAt(int x, int y) {
        if (currentTemplate == null) {
            return null;
        }
        // An empty list means no region contains the point; null only means no template is loaded.
        ArrayList<MicTemplateManager.Region> targetRegions = new ArrayList<>();
        // specify the region of template
        for (MicTemplateManager.Region region : currentTemplate.regions) {
            // region contains point
            if (region.contains(x, y)) {
                targetRegions.add(region);
            }
        }
        return targetRegions;
    }

    /**
     * set template type
     *
     * @param templateType template type
     */
    public boolean setTemplateType(int templateType) {
        Log.logDoTaskMsgIn(logTag, "setPKTemplate ");
        // create task
        After task = () -> applyTemplate(templateType);

        // If loading is in progress, the task is queued. If loading is done, it runs now on the
        // caller's thread. If nothing has been loaded, it is queued and a refresh is started. Any
        // other state does nothing.
        if (MicTemplateManager.getInstance().getState() == MicTemplateManager.State.requesting) {

            MicTemplateManager.getInstance().addPendingCallback(task);

        } else if (MicTemplateManager.getInstance().getState() == MicTemplateManager.State.done) {

            task.execute();

        } else if (MicTemplateManager.getInstance().getState() == MicTemplateManager.State.none) {

            MicTemplateManager.getInstance().addPendingCallback(task);
            MicTemplateManager.getInstance().refresh();
        }
        // Returns false in every branch.
        return false;
    }

    /**
     * get the region of a position in the pk template
     *
     * @param pos position in pk
     * @return region
     */
    public synchronized Region getRegionForPos(long pos) {
        // Reads the template directly, with no user binding, and fills only position, size and
        // groupId. Returns null when no region has this pos.
        if (pos < 0)
            return null;

        if (!ensureTemplate()) {
            return null;
        }

        Region region = new Region();
        for (MicTemplateManager.Region memberRegion : currentTemplate.regions) {
            if (pos == memberRegion.pos) {
                region.x = (float) (memberRegion.x * 1.0f / 100);
                region.y = (float) (memberRegion.y * 1.0f / 100);
                region.width = (float) (memberRegion.w * 1.0f / 100);
                region.height = (float) (memberRegion.h * 1.0f / 100);
                region.groupId = memberRegion.z;
                return region;
            }
        }
        return null;
    }


    protected void notifyUserSelected(Long userId) {
        if (listener != null) {
            listener.onUserSelected(userId);
        }
    }

    /**
     * clear user positions
     */
    public synchronized void clearUserPositions() {
        Log.logDoTaskMsgIn(logTag, "clearPKPos");
        // The early return skips rewriting the extras when nothing was bound.
        if (null == regionsByUser || regionsByUser.size() == 0)
            return;
        regionsByUser.clear();
        KKCommonApplication.getInstance().putIntegerExtra("pkTemplateDH", 0);
        KKCommonApplication.getInstance().putIntegerExtra("pkTemplateDW", 0);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }


    /**
     * interceptTouch returning true makes handleTouch ignore the touch; onTemplateReady fires
     * after applyTemplate has loaded the new template.
     */
    public interface PKRegionListener {
        boolean interceptTouch();

        void onUserSelected(long userId);

        void onTemplateReady();
    }

}
