/*
 * Parses mic-seat layout templates from JSON or from a server request into Template objects,
 * adjusts them through RegionFixManager, and stores them in a SparseArray keyed by template id.
 * fetchTemplate either replays the last successful parser or submits a GetTemplateReq whose
 * callback reaches handleParseResult. That method registers each returned template, marks the
 * state done, selects the current template from templateId and drains the queued After callbacks.
 * requestRegion answers at once when the current template holds the position, and otherwise queues
 * the lookup for the next successful parse. setTemplateId picks the current template, and reset
 * clears that choice and the queue.
 */
package com.galmeto.meshow.room.onmic;

import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.After;
import com.galmeto.meshow.room.onmic.req.GetTemplateReq;
import com.galmeto.meshow.room.onmic.req.MicTemplateParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 管理从服务端获取的 麦位场景xml
 * 麦位xml会解析成 Template
 */
public class MicTemplateManager {

    /**
     * Set lazily by getInstance from Builder.instance.
     */
    static MicTemplateManager instance;

    /**
     * 标准麦位场景
     */
    static String defaultTemplateJson =
            "{\"id\":70403,\"pw\":4,\"ph\":3,\"regions\":[{\"posid\":0,\"dx\":0,\"dy\":0,\"dw\":50,\"dh\":67,\"zd\":0,\"alph\":1,\"fit\":0},{\"posid\":1,\"dx\":0,\"dy\":67,\"dw\":25,\"dh\":34,\"zd\":0,\"alph\":1,\"fit\":0},{\"posid\":2,\"dx\":25,\"dy\":67,\"dw\":25,\"dh\":34,\"zd\":0,\"alph\":1,\"fit\":0},{\"posid\":3,\"dx\":50,\"dy\":0,\"dw\":50,\"dh\":67,\"zd\":0,\"alph\":1,\"fit\":0},{\"posid\":4,\"dx\":75,\"dy\":67,\"dw\":25,\"dh\":34,\"zd\":0,\"alph\":1,\"fit\":0},{\"posid\":5,\"dx\":50,\"dy\":67,\"dw\":25,\"dh\":34,\"zd\":0,\"alph\":1,\"fit\":0}]}";

    /**
     * Parsed by loadFallbackTemplate: regions 0 and 1 split the width in half at zd 0, while
     * region 2 has zd 10, so it sorts first and getBottomSize returns 2 for this template.
     */
    static String fallbackTemplateJson="{\"id\":220706,\"pw\":7,\"ph\":6,\"regions\":[{\"posid\":0,\"dx\":0,\"dy\":0,\"dw\":50,\"dh\":100,\"zd\":0,\"alph\":1.0,\"fit\":0,\"userInfo\":1,\"infoPosition\":5},{\"posid\":1,\"dx\":50,\"dy\":0,\"dw\":50,\"dh\":100,\"zd\":0,\"alph\":1.0,\"fit\":0,\"userInfo\":1,\"infoPosition\":3},{\"posid\":2,\"dx\":30,\"dy\":66,\"dw\":40,\"dh\":34,\"zd\":10,\"alph\":1.0,\"fit\":0,\"userInfo\":1,\"infoPosition\":3}]}";

    /**
     * Private, so the only instance comes through Builder; one fix is registered that forces pw to
     * 11 and ph to 20 for templates 30916 and 40916.
     */
    private MicTemplateManager(){
        fixManager = new RegionFixManager();
        // 各种模版的region微调
        fixManager.register(template -> {
            // The fix mutates the template in place; callers ignore the returned value, so the
            // mutation is what takes effect.
            template.pw = 11;
            template.ph = 20;
            return template;
        }, 30916,40916);
    }

    /**
     * 当前麦位场景ID
     */
    private int templateId;
    /**
     * 当前看到的麦位场景
     */
    Template currentTemplate;
    /**
     * Last successful parse result; once it is set, fetchTemplate runs handleParseResult on it
     * again instead of sending another request.
     */
    private MicTemplateParser lastParser;
    /**
     * Consulted by loadTemplateJson and registerTemplate after each template is sorted.
     */
    RegionFixManager fixManager;

    /**
     * 已经获取或解析的场景列表
     */
    SparseArray<Template> templates = new SparseArray<Template>();

    /**
     * 麦位场景拉取状态
     */
    State state = State.none;
    /**
     * 延时执行的回调
     */
    List<After> pendingCallbacks;

    /**
     * 固定布局修正器，对服务端不规范的布局做修正
     */
    public static class RegionFixManager{

        interface Fix {
            /**
             * @param template
             * @return 返回修正后的template
             */
            Template apply(Template template);
        }
        /**
         * Keyed by template id with one Fix per id; registering the same id again replaces the
         * earlier fix.
         */
        SparseArray<Fix> fixes = new SparseArray<Fix>();

        /**
         * Maps every given id to the same fix; an empty id list registers nothing.
         */
        public void register(Fix fix,int...tempIds){
            for(int i =0;i<tempIds.length;i++) {
                fixes.put(tempIds[i], fix);
            }
        }

        public Fix getFix(int tempId){
            return fixes.get(tempId);
        }
    }

    /**
     * 麦位场景
     */
    @Keep
    public static class Template {
        public int id;
        public int pw;
        public int ph;
        public List<Region> regions;
        /**
         * 预设底边区块个数,底边区块不可遮挡
         */
        public int getBottomSize(){
            // The default template has six regions, all with zd 0, so it returns 1000, the same
            // value as for no regions; the fallback template has two zd 0 regions out of three, so
            // it returns 2.
            if (regions == null || regions.size() == 0)
                return 1000;

            int bottomCounts = 0;
            for(Region r : regions){
                if (r.z == 0){
                    bottomCounts++;
                }
            }
            if(bottomCounts == regions.size()){
                return 1000;
            }
            return bottomCounts;
        }

        /**
         * 根据region的zd属性排序,数值越小,zd属性值越大
         */
        public void sortRegion(){
            // Sorts by descending z, so the frontmost regions come first; Collections.sort is
            // stable, so regions with equal z keep their JSON order.
            Collections.sort(regions, (region1, region2) -> {
                return Integer.compare(region2.z, region1.z);
            });

        }


    }

    @Keep
    public static class Region {
        @SerializedName("posid")
        public int pos;
        @SerializedName("dx")
        public int x;
        @SerializedName("dy")
        public int y;
        @SerializedName("dw")
        public int w;
        @SerializedName("dh")
        public int h;
        @SerializedName("zd")
        // 区块的深度,值越大，越靠近前端
        public int z;

        //fit 和 alph 本端没有用

        /** 区块用户信息的显示样式*/
        @SerializedName("userInfo")
        public int showInfoState;

        /**用户昵称显示位置*/
        public int infoPosition;

        /**积分显示位置 */
        public int scorePosition;
        /**音频指示动画 显示位置.*/
        public int audioPosition;

        public static final int POSITION_TOP_LEFT = 0;
        public static final int POSITION_TOP_CENTER = 1;
        public static final int POSITION_TOP_RIGHT = 2;
        public static final int POSITION_BOTTOM_RIGHT = 3;
        public static final int POSITION_BOTTOM_CENTER = 4;
        public static final int POSITION_BOTTOM_LEFT = 5;

        public static final int NAME_AND_FOLLOW = 1;
        public static final int LV_AND_NAME = 2;

        /**
         * Both edges are inclusive, so a point on a shared border hits both regions; in the
         * default template, x = 50 with y = 10 lies in region 0 (x 0..50) and in region 3 (x
         * 50..100).
         */
        public boolean contains(int x, int y) {
            if (x >= this.x && x <= this.x + w &&
                    y >= this.y && y <= this.y + h) {
                return true;
            }
            return false;
        }

    }

    /**
     * 麦位场景请求状态：
     * none:初始状态
     * requesting:请求中
     * done：请求结束(包括成功失败)
     */
    public enum State{
        none,
        requesting,
        done
    }



    /**
     * 当前麦位场景是否为30916 40916
     **/
    public boolean isCurrentTemplateSpecial(){
        // Checks the id passed to setTemplateId, not currentTemplate.id, so it can be true while
        // no template with that id is registered.
        return isSpecialTemplateId(templateId);
    }

    /**
     * 判断麦位场景是否为30916 40916
     **/
    public static boolean isSpecialTemplateId(int templateId){
        return  30916 == templateId || 40916 == templateId;
    }

    /**
     * Holder class whose field is initialized when getInstance first reads Builder.instance.
     */
    static class Builder {
        static MicTemplateManager instance = new MicTemplateManager();
    }

    public static MicTemplateManager getInstance() {
        if (instance == null)
            instance = Builder.instance;
        return instance;
    }
	
	 /**
	  * Gson ignores JSON fields that Template lacks, such as fit and alph. A template with the
	  * same id replaces the earlier one. currentTemplate is left unchanged until setTemplateId or
	  * a later parse selects again.
	  */
	 public void loadTemplateJson(String json){
        Gson gson = new Gson();
        Template defaultTemplate = gson.fromJson(json, Template.class);
        defaultTemplate.sortRegion();
        RegionFixManager.Fix fix = fixManager.getFix(defaultTemplate.id);
        if(fix!=null){
            fix.apply(defaultTemplate);
        }
        templates.put(defaultTemplate.id, defaultTemplate);

    }

    // 加载 标准麦位场景
    public void loadDefaultTemplate(){
        loadTemplateJson(defaultTemplateJson);
    }

    public void loadFallbackTemplate(){
        loadTemplateJson(fallbackTemplateJson);
    }


    /**
     * Same sort, fix and store steps as loadTemplateJson, applied to an already-built Template.
     */
    public void registerTemplate(Template template){
        template.sortRegion();
        RegionFixManager.Fix fix = fixManager.getFix(template.id);
        if(fix!=null){
            fix.apply(template);
        }
        templates.put(template.id, template);
    }
    /**
     * 主动刷新麦位场景
     */
    public void refresh(){
        // Passing null makes handleParseResult skip the success and failure callbacks.
        fetchTemplate(null);
    }


    public interface OnTemplateGot{
        void onSuccess();
        void onFailed();
    }

    /**
     * 获取麦位场景
     */
    public void fetchTemplate(OnTemplateGot onTemplateGot) {
        // With a cached parser, no request is sent and handleParseResult runs synchronously on the
        // caller's thread.
        if (lastParser != null) {
            handleParseResult(lastParser, onTemplateGot);
        } else {
            // A request is sent only while nothing is stored, so after loadDefaultTemplate or
            // loadFallbackTemplate this branch does nothing and the callback is not called.
            if (templates.size() == 0) {
                state = State.requesting;
                HttpTaskManager.getInstance().submit(createTemplateRequest(onTemplateGot));
            }
        }
    }

    private void handleParseResult(MicTemplateParser parser, OnTemplateGot onTemplateGot) {
        if (parser.isSuccess()) {
            // A successful parse without a template body leaves state, lastParser and the
            // callbacks untouched.
            if (parser.template == null)
                return;

            lastParser = parser;

            // 注册本次获取的模版
            List<Template> templateList = parser.template.templates;
            for (int i = 0; i < templateList.size(); ++i) {
                registerTemplate(templateList.get(i));
            }
            // applyCurrentTemplate runs before the queue drains, so queued region lookups see the
            // newly selected template.
            state = State.done;
            applyCurrentTemplate();

            if (pendingCallbacks != null) {
                //如果有延时回调，则执行
                synchronized (MicTemplateManager.class) {
                    // Each After runs and is then removed, under the class lock that
                    // addPendingCallback and reset also take.
                    Iterator<After> afterIt = pendingCallbacks.iterator();
                    while (afterIt.hasNext()){
                        After after = afterIt.next();
                        after.execute();
                        afterIt.remove();
                    }
                }
            }

            if (onTemplateGot != null){
                onTemplateGot.onSuccess();
            }

        } else {
            // Failure resets state to none; queued callbacks stay in the list for a later success.
            state = State.none;
            if (onTemplateGot != null){
                onTemplateGot.onFailed();
            }
        }
    }

    /**
     * 延时加入一个回调再需要模版调用
     */
    public void addPendingCallback(After callback) {
        // The list is created lazily; reset sets it back to null.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<After>();
        }
        synchronized (MicTemplateManager.class) {
            pendingCallbacks.add(callback);
        }
    }

    @NonNull
    private GetTemplateReq createTemplateRequest(OnTemplateGot onTemplateGot){
        // The request callback carries the caller's listener through to handleParseResult.
        return new GetTemplateReq(parser -> handleParseResult(parser, onTemplateGot));
    }

    @Nullable
    private Region findRegion(int pos){
        // Any exception, including a null currentTemplate or null regions, makes the method return
        // null.
        try{
            // Returns the first region with a matching pos; because regions are sorted by z, the
            // frontmost one wins among duplicates.
            for(int i = 0; i < currentTemplate.regions.size(); ++i){
                Region region = currentTemplate.regions.get(i);
                if(region.pos == pos){
                    return region;
                }
            }
        }catch (Exception e){}
        return null;
    }

    private void notifyRegionListener(OnRegionListener l, int pos){
        l.onRegion(findRegion(pos));
    }

    private void notifyRegionListenerWhenReady(OnRegionListener l, int pos){
        l.onRegion(findRegion(pos));
    }

    /**
     * 获取每个区块的 位置&大小
     */
    public void requestRegion(final int pos, final OnRegionListener l) {
        // When the state is done and the region exists, the listener is called synchronously; if
        // the region is missing, the lookup waits for the next successful parse and may still
        // receive null then.
        if (state == State.done) {
            Region r = findRegion(pos);
            if(r == null){
                addPendingCallback(() -> notifyRegionListener(l, pos));
            }else {
                l.onRegion(r);
            }
        } else {
            // Before the first successful parse, while the state is none or requesting, the lookup
            // is deferred into pendingCallbacks.
            addPendingCallback(new After() {
                @Override
                public void execute() {
                    notifyRegionListenerWhenReady(l, pos);
                }
            });
        }
    }

    public interface OnRegionListener {
        void onRegion(Region r);
    }

    private void applyCurrentTemplate(){
        // Needs a positive id and at least one stored template; an unknown id makes getTemplate
        // return null, which clears currentTemplate. For example, id 70403 after
        // loadDefaultTemplate selects the default layout.
        if (this.templateId > 0 && templates.size() > 0) {
            this.currentTemplate = getTemplate(templateId);
        }
    }


    /**
     * 根据主播 设置切换麦位场景
     */
    public void setTemplateId(int templateId) {
        // May be called before any templates arrive; handleParseResult applies the stored id again
        // after parsing.
        this.templateId = templateId;
        applyCurrentTemplate();
    }


    public Template getCurrentTemplate() {
        return currentTemplate;
    }

    public State getState() {
        return state;
    }


    public Template getTemplate(int templateId) {
        return templates.get(templateId);
    }

    public void reset() {
        // -1 fails the > 0 check in applyCurrentTemplate; stored templates, state and lastParser
        // are kept.
        this.templateId = -1;
        this.currentTemplate = null;
        if (pendingCallbacks != null) {
            synchronized (MicTemplateManager.class) {
                pendingCallbacks.clear();
            }
        }
        pendingCallbacks = null;
    }

    /**
     * 查找一个点命中了哪些麦位
     */
    public ArrayList<Region> getRegionsAt(int x, int y) {
        // null means no template is selected, and an empty list means the point hit nothing;
        // matches keep the z order, frontmost first.
        if (currentTemplate == null) {
            return null;
        }
        ArrayList<Region> result = new ArrayList<Region>();
        for (Region region : currentTemplate.regions) {
            if (region.contains(x, y)) {
                result.add(region);
            }
        }
        return result;
    }

    /***
     * 当前麦位是否为 30916 40916 场景
     */
    public boolean isCurrentSpecialId(){
        if (currentTemplate != null) {
            // Unlike isCurrentTemplateSpecial, this checks the id of the template that is actually
            // selected.
            return (currentTemplate.id == 30916) || (currentTemplate.id == 40916);
        }
        return false;
    }

    /**
     * 获取麦位下半部分大小
     */
    public int getBottomSize2() {
        // 1000 when no template is selected, the same value getBottomSize gives when no region
        // counts as bottom.
        if (currentTemplate == null) {
            return 1000;
        } else
            return currentTemplate.getBottomSize();
    }


}
