/*
 * Exposes the ICommonSetting operations by forwarding each one to the shared CommonSetting
 * instance captured when this object is created. Every overridden method first checks that
 * reference for null. If it is missing, getters fall back to fixed defaults (false, 0, -1, null or
 * an empty string, and true for the two visitor checks) and setters do nothing. Some of the
 * methods, mostly writers, are synchronized on this wrapper, so they serialize only against each
 * other on the same instance. Two methods add logic of their own: needLogin combines the token,
 * user id and visitor checks, and decreaseImNewMessageCount reads the current count and writes
 * back a value clamped at zero.
 */
package com.galmeto.kkcommon;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.PhotoNode;
import com.galmeto.kkcommon.struct.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no settings of its own; all state lives behind commonSetting. The synchronized keyword
 * here locks this wrapper object, not the CommonSetting instance. Code that calls CommonSetting
 * directly, or calls the unsynchronized methods below, is not ordered against these calls.
 */
public class KKBaseSetting implements ICommonSetting {

    /**
     * Resolved once, when the field initializer runs during construction, and never reassigned in
     * this class. It is protected, so a subclass can replace it. The null checks in every
     * overridden method cover a null from getInstance or a null set later by a subclass.
     */
    protected CommonSetting commonSetting = CommonSetting.getInstance();

    /**
     * Synchronized like most writers here. The matching getVersionCode is not, so a read can run
     * while this write holds the lock.
     */
    @Override
    public synchronized void setVersionCode(int code) {
        if(commonSetting != null) {
            commonSetting.setVersionCode(code);
        }
    }

    /**
     * Pass-through read of the visitor flag variant from CommonSetting.
     */
    @Override
    public boolean isVisitorExcludeToken() {
        if(commonSetting != null) {
            return commonSetting.isVisitorExcludeToken();
        }
        // With no backing store this reports true, matching isVisitor's default. The missing case
        // leans toward treating the caller as a visitor rather than a signed-in user.
        return true;
    }

    @Override
    public boolean getRoomScreenFlyAnim() {
        if(commonSetting != null) {
            return commonSetting.getRoomScreenFlyAnim();
        }
        return false;
    }

    @Override
    public synchronized void setMoney(long money) {
        if(commonSetting != null) {
            commonSetting.setMoney(money);
        }
    }

    @Override
    public boolean getNotifyFollowState() {
        if(commonSetting != null) {
            return commonSetting.getNotifyFollowState();
        }
        return false;
    }

    @Override
    public boolean isFirstLaunch() {
        if(commonSetting != null) {
            return commonSetting.isFirstLaunch();
        }
        return false;
    }

    /**
     * The shown phone number is forwarded as stored.
     */
    @Override
    public String getShowPhoneNum() {
        if(commonSetting != null) {
            return commonSetting.getShowPhoneNum();
        }
        // Unlike most string getters in this class, which return null when commonSetting is
        // missing, this one returns an empty string. Callers can use the result without a null
        // check.
        return "";
    }

    /**
     * Sex is an int code held by CommonSetting.
     */
    @Override
    public int getSex() {
        if(commonSetting != null) {
            return commonSetting.getSex();
        }
        // -1 is the fallback when there is no store, distinct from any code CommonSetting itself
        // returns.
        return -1;
    }

    @Override
    public boolean getRoomNewEmoAnim() {
        if(commonSetting != null) {
            return commonSetting.getRoomNewEmoAnim();
        }
        return false;
    }

    /**
     * Registration time is read as a long.
     */
    @Override
    public long getRegisterTime() {
        if(commonSetting != null) {
            return commonSetting.getRegisterTime();
        }
        // 0 is the fallback, the same value a caller would see for an unset time if CommonSetting
        // stores zero.
        return 0;
    }

    /**
     * The room string is handed over as is; any de-duplication or length limit of the history
     * happens inside CommonSetting.
     */
    @Override
    public synchronized void addSearchHistory(String room) {
        if(commonSetting != null) {
            commonSetting.addSearchHistory(room);
        }
    }

    @Override
    public void setWeixinBind(boolean Weixin) {
        if(commonSetting != null) {
            commonSetting.setWeixinBind(Weixin);
        }
    }

    @Override
    public synchronized void setFansCount(int count) {
        if(commonSetting != null) {
            commonSetting.setFansCount(count);
        }
    }

    /**
     * Forwards the switch and both hour/minute pairs in one call, so the window is written under a
     * single wrapper lock. The four matching getters are unsynchronized and separate, so a reader
     * may see parts from two different writes.
     */
    @Override
    public synchronized void setNotifyTime(boolean timeSwitch, int startH, int startM, int endH, int endM) {
        if(commonSetting != null) {
            commonSetting.setNotifyTime(timeSwitch, startH, startM, endH, endM);
        }
    }

    /**
     * needLogin relies on this value; a true result alone is enough to make needLogin return true.
     */
    @Override
    public boolean isVisitor() {
        if(commonSetting != null) {
            return commonSetting.isVisitor();
        }
        // Defaults to true, so with no store needLogin also treats the user as a visitor.
        return true;
    }

    @Override
    public void setNewApkVersionCode(int code) {
        if(commonSetting != null) {
            commonSetting.setNewApkVersionCode(code);
        }
    }

    /**
     * needLogin calls this twice and treats both 0 and -1 as "no user".
     */
    @Override
    public long getUserId() {
        if(commonSetting != null) {
            return commonSetting.getUserId();
        }
        // -1 matches one of the two values needLogin reads as "no user", so a missing store forces
        // a login.
        return -1;
    }

    /**
     * Synchronized although it only reads; setUserRoomHistory is not in this class, and
     * clearUserRoomHistory takes the same lock.
     */
    @Override
    public synchronized String getUserRoomHistory() {
        if(commonSetting != null) {
            return commonSetting.getUserRoomHistory();
        }
        return null;
    }

    @Override
    public void setApplyLiveCard(String card) {
        if(commonSetting != null) {
            commonSetting.setApplyLiveCard(card);
        }
    }

    @Override
    public int getActorTAG() {
        if(commonSetting != null) {
            return commonSetting.getActorTAG();
        }
        return -1;
    }

    @Override
    public void setApkUrl(String url) {
        if(commonSetting != null) {
            commonSetting.setApkUrl(url);
        }
    }

    @Override
    public boolean getDefPassWord() {
        if(commonSetting != null) {
            return commonSetting.getDefPassWord();
        }
        return false;
    }

    @Override
    public synchronized void clearQQDate(boolean clearToken) {
        if(commonSetting != null) {
            commonSetting.clearQQDate(clearToken);
        }
    }

    @Override
    public synchronized void setShowPhoneNum(String phone) {
        if(commonSetting != null) {
            commonSetting.setShowPhoneNum(phone);
        }
    }

    /**
     * Returns whatever list CommonSetting hands back; whether it is a copy is decided there.
     */
    @Override
    public ArrayList<PhotoNode> getPhotos() {
        if(commonSetting != null) {
            return commonSetting.getPhotos();
        }
        // null rather than an empty list, so callers iterating the result must check for null.
        return null;
    }

    @Override
    public void setRoomFlowAnim(boolean roomFlowAnim) {
        if(commonSetting != null) {
            commonSetting.setRoomFlowAnim(roomFlowAnim);
        }
    }

    @Override
    public void setApplyLivePoster(String poster) {
        if(commonSetting != null) {
            commonSetting.setApplyLivePoster(poster);
        }
    }

    /**
     * Money is a long balance read straight from CommonSetting.
     */
    @Override
    public long getMoney() {
        if(commonSetting != null) {
            return commonSetting.getMoney();
        }
        // -1 separates "no store" from a real balance of zero.
        return -1;
    }

    /**
     * Synchronized, unlike most getters. Its result feeds TextUtils.isEmpty in needLogin.
     */
    @Override
    public  synchronized String getToken() {
        if(commonSetting != null) {
            return commonSetting.getToken();
        }
        // A null token counts as empty in needLogin, which then reports that login is needed.
        return null;
    }

    @Override
    public boolean getNotifyTimeSwitch() {
        if(commonSetting != null) {
            return commonSetting.getNotifyTimeSwitch();
        }
        return false;
    }

    /**
     * Each part of the notify window falls back to -1 when the store is missing, which is outside
     * any valid hour or minute.
     */
    @Override
    public int getNotifyEndM() {
        if(commonSetting != null) {
            return commonSetting.getNotifyEndM();
        }
        return -1;
    }

    @Override
    public NameCardInfo getUserProfile() {
        if(commonSetting != null) {
            return commonSetting.getUserProfile();
        }
        return null;
    }

    @Override
    public int getNewMessageCount() {
        if(commonSetting != null) {
            return commonSetting.getNewMessageCount();
        }
        return 0;
    }

    /**
     * null when the store is missing, not an empty list.
     */
    @Override
    public List<String> getSearchHistory() {
        if(commonSetting != null) {
            return commonSetting.getSearchHistory();
        }
        return null;
    }

    @Override
    public int getCityId() {
        if(commonSetting != null) {
            return commonSetting.getCityId();
        }
        return -1;
    }

    @Override
    public String getNewVersionName() {
        if(commonSetting != null) {
            return commonSetting.getNewVersionName();
        }
        return null;
    }

    @Override
    public synchronized void setDefPassWord(boolean Default) {
        if(commonSetting != null) {
            commonSetting.setDefPassWord(Default);
        }
    }

    /**
     * The caller's list is passed on directly; whether CommonSetting copies it is not decided
     * here.
     */
    @Override
    public synchronized void setPhotos(ArrayList<PhotoNode> photoNodes) {
        if(commonSetting != null) {
            commonSetting.setPhotos(photoNodes);
        }
    }

    @Override
    public String getWeixinUid() {
        if(commonSetting != null) {
            return commonSetting.getWeixinUid();
        }
        return null;
    }

    @Override
    public int getHttpNewMessageCount() {
        if(commonSetting != null) {
            return commonSetting.getHttpNewMessageCount();
        }
        return 0;
    }

    /**
     * -1 fallback, as with the other three notify time parts.
     */
    @Override
    public int getNotifyStartH() {
        if(commonSetting != null) {
            return commonSetting.getNotifyStartH();
        }
        return -1;
    }

    /**
     * 根据是否有用户登录和是否游客模式判断是否需要登录
     */
    public boolean needLogin() {
        // Read once and reused in the next line.
        boolean visitor = isVisitor();
        // getUserId is called twice, as two separate reads. For example, id 0 gives true, id -1
        // gives true, and id 12345 with visitor false gives false.
        boolean noUser = getUserId() == 0 || getUserId() == -1 || visitor;
        // True when either the token is null or empty, or noUser holds. Example: token "abc", id
        // 12345, not a visitor gives false. The same token with id 0 gives true. With
        // commonSetting null, isVisitor gives true and getToken gives null, so the result is true.
        return TextUtils.isEmpty(getToken()) || noUser;
    }

    @Override
    public String getIdentifyPhone() {
        if(commonSetting != null) {
            return commonSetting.getIdentifyPhone();
        }
        return null;
    }

    @Override
    public boolean getStealthFirst() {
        if(commonSetting != null) {
            return commonSetting.getStealthFirst();
        }
        return false;
    }

    @Override
    public synchronized void setLuckyId(int luckyId) {
        if(commonSetting != null) {
            commonSetting.setLuckyId(luckyId);
        }
    }

    @Override
    public synchronized void setIpCityId(int cityId) {
        if(commonSetting != null) {
            commonSetting.setIpCityId(cityId);
        }
    }

    @Override
    public synchronized void setStealthFirst(boolean Default) {
        if(commonSetting != null) {
            commonSetting.setStealthFirst(Default);
        }
    }

    /**
     * Returns the follow list as one string, while setFollowIds takes a StringBuilder; the format
     * is set by CommonSetting.
     */
    @Override
    public String getFollowIds() {
        if(commonSetting != null) {
            return commonSetting.getFollowIds();
        }
        return null;
    }

    @Override
    public int getRicheLv() {
        if(commonSetting != null) {
            return commonSetting.getRicheLv();
        }
        return -1;
    }

    @Override
    public void saveMyProfile(NameCardInfo card) {
        if(commonSetting != null) {
            commonSetting.saveMyProfile(card);
        }
    }

    @Override
    public boolean isWeixinBind() {
        if(commonSetting != null) {
            return commonSetting.isWeixinBind();
        }
        return false;
    }

    @Override
    public synchronized void setWhisper(boolean friendWhisper, boolean fansWhisper, boolean throughActor, boolean allWhisper) {
        if(commonSetting != null) {
            commonSetting.setWhisper(friendWhisper, fansWhisper, throughActor, allWhisper);
        }
    }

    @Override
    public int getLuckyIconType() {
        if(commonSetting != null) {
            return commonSetting.getLuckyIconType();
        }
        return 0;
    }

    @Override
    public synchronized void setQqBind(boolean Default) {
        if(commonSetting != null) {
            commonSetting.setQqBind(Default);
        }
    }

    /**
     * The builder itself is passed, not its string, so CommonSetting decides when to read it.
     * Changing the builder after this call may or may not affect what is stored.
     */
    @Override
    public synchronized void setFollowIds(StringBuilder builder) {
        if(commonSetting != null) {
            commonSetting.setFollowIds(builder);
        }
    }

    @Override
    public boolean getNotifyVibrateState() {
        if(commonSetting != null) {
            return commonSetting.getNotifyVibrateState();
        }
        return false;
    }

    /**
     * Sets the count to an absolute value. decreaseImNewMessageCount builds on this call to
     * subtract instead.
     */
    @Override
    public synchronized void setImNewMessageCount(int ImNewMessageCount, boolean allowNotify) {
        if(commonSetting != null) {
            commonSetting.setImNewMessageCount(ImNewMessageCount, allowNotify);
        }
    }

    @Override
    public void setLuckyIconType(int luckyIconType) {
        if(commonSetting != null) {
            commonSetting.setLuckyIconType(luckyIconType);
        }
    }

    @Override
    public synchronized void setVip(int vip) {
        if(commonSetting != null) {
            commonSetting.setVip(vip);
        }
    }

    @Override
    public String getAvatarUrl() {
        if(commonSetting != null) {
            return commonSetting.getAvatarUrl();
        }
        return null;
    }

    @Override
    public synchronized void saveQQName(String name) {
        if(commonSetting != null) {
            commonSetting.saveQQName(name);
        }
    }

    /**
     * Forwards to setNewVewsionName on CommonSetting, a differently spelled method from
     * getNewVersionName.
     */
    @Override
    public synchronized void setNewVersionName(String name) {
        if(commonSetting != null) {
            commonSetting.setNewVewsionName(name);
        }
    }

    /**
     * Stealth id is a long with a -1 fallback.
     */
    @Override
    public long getStealthId() {
        if(commonSetting != null) {
            return commonSetting.getStealthId();
        }
        return -1;
    }

    @Override
    public synchronized void setAvatarUrl(String photoUrl) {
        if(commonSetting != null) {
            commonSetting.setAvatarUrl(photoUrl);
        }
    }

    @Override
    public synchronized void setLoginType(int loginType) {
        if(commonSetting != null) {
            commonSetting.setLoginType(loginType);
        }
    }

    @Override
    public int getLuckyIsLight() {
        if(commonSetting != null) {
            return commonSetting.getLuckyIsLight();
        }
        return 0;
    }

    @Override
    public boolean getNotifyVoiceState() {
        if(commonSetting != null) {
            return commonSetting.getNotifyVoiceState();
        }
        return false;
    }

    @Override
    public String getUid() {
        if(commonSetting != null) {
            return commonSetting.getUid();
        }
        return null;
    }

    @Override
    public synchronized void setHasPassWord(boolean has) {
        if(commonSetting != null) {
            commonSetting.setHasPassWord(has);
        }
    }

    @Override
    public void setApplyLiveName(String name) {
        if(commonSetting != null) {
            commonSetting.setApplyLiveName(name);
        }
    }

    @Override
    public void saveWeixinName(String name) {
        if(commonSetting != null) {
            commonSetting.saveWeixinName(name);
        }
    }

    /**
     * The uid and its type int are stored together in one call under the wrapper lock.
     */
    @Override
    public synchronized void setUid(String uid, int type) {
        if(commonSetting != null) {
            commonSetting.setUid(uid, type);
        }
    }

    @Override
    public synchronized void setPhoneNum(String phone) {
        if(commonSetting != null) {
            commonSetting.setPhoneNum(phone);
        }
    }

    @Override
    public synchronized void setCityId(int cityId) {
        if(commonSetting != null) {
            commonSetting.setCityId(cityId);
        }
    }

    /**
     * Subtracts from the current count and never writes a value below zero. Example: current 5,
     * argument 2 gives 3. Current 3, argument 5 gives max(-2, 0) = 0. A negative argument raises
     * the count, for example 3 and -2 give 5.
     */
    @Override
    public synchronized void decreaseImNewMessageCount(int ImNewMessageCount, boolean allowNotify) {
        if(commonSetting != null) {
            // Reads through getImNewMessageCount, which checks commonSetting for null again. The
            // read and the write are two separate calls, both made while this method holds the
            // wrapper lock.
            int count = Math.max(getImNewMessageCount() - ImNewMessageCount, 0);
            // Writes the clamped value through the same absolute setter that setImNewMessageCount
            // uses, passing allowNotify along unchanged.
            commonSetting.setImNewMessageCount(count, allowNotify);
        }
    }

    @Override
    public synchronized void setUserId(long id) {
        if(commonSetting != null) {
            commonSetting.setUserId(id);
        }
    }

    @Override
    public String getShowIdentifyPhone() {
        if(commonSetting != null) {
            return commonSetting.getShowIdentifyPhone();
        }
        return null;
    }

    @Override
    public String getQqOpenId() {
        if(commonSetting != null) {
            return commonSetting.getQqOpenId();
        }
        return null;
    }

    /**
     * -1 fallback for the installed version code.
     */
    @Override
    public int getVersionCode() {
        if(commonSetting != null) {
            return commonSetting.getVersionCode();
        }
        return -1;
    }

    @Override
    public void setNewApkUpdateFlag(int flag) {
        if(commonSetting != null) {
            commonSetting.setNewApkUpdateFlag(flag);
        }
    }

    @Override
    public int getActorLevel() {
        if(commonSetting != null) {
            return commonSetting.getActorLevel();
        }
        return -1;
    }

    /**
     * Unsynchronized, unlike setImNewMessageCount; this count is kept separately from the IM
     * count.
     */
    @Override
    public void setHttpNewMessageCount(int httpNewMessageCount) {
        if(commonSetting != null) {
            commonSetting.setHttpNewMessageCount(httpNewMessageCount);
        }
    }

    @Override
    public String getWeChatUnionId() {
        if(commonSetting != null) {
            return commonSetting.getWeChatUnionId();
        }
        return null;
    }

    @Override
    public synchronized void setRefreshFlag(boolean refresh) {
        if(commonSetting != null) {
            commonSetting.setRefreshFlag(refresh);
        }
    }

    /**
     * With no store, no id is treated as the current user.
     */
    @Override
    public boolean isMySelf(long id) {
        if(commonSetting != null) {
            return commonSetting.isMySelf(id);
        }
        return false;
    }

    @Override
    public boolean isStealth() {
        if(commonSetting != null) {
            return commonSetting.isStealth();
        }
        return false;
    }

    @Override
    public boolean getNotifyState() {
        if(commonSetting != null) {
            return commonSetting.getNotifyState();
        }
        return false;
    }

    @Override
    public synchronized void setNeedSetPassWord(boolean Default) {
        if(commonSetting != null) {
            commonSetting.setNeedSetPassWord(Default);
        }
    }

    @Override
    public int getNotifyEndH() {
        if(commonSetting != null) {
            return commonSetting.getNotifyEndH();
        }
        return -1;
    }

    @Override
    public synchronized void setUserDynamic(UserProfile userProfile) {
        if(commonSetting != null) {
            commonSetting.setUserDynamic(userProfile);
        }
    }

    @Override
    public String getQQToken() {
        if(commonSetting != null) {
            return commonSetting.getQQToken();
        }
        return null;
    }

    @Override
    public boolean isQQbind() {
        if(commonSetting != null) {
            return commonSetting.isQQbind();
        }
        return false;
    }

    @Override
    public int getOpenPlatform() {
        if(commonSetting != null) {
            return commonSetting.getOpenPlatform();
        }
        return -1;
    }

    /**
     * Forwards to CommonSetting.logout under a different name. It is not synchronized, so it can
     * overlap with the synchronized writers.
     */
    @Override
    public void logout4() {
        if(commonSetting != null) {
            commonSetting.logout();
        }
    }

    @Override
    public String getPhoneNum() {
        if(commonSetting != null) {
            return commonSetting.getPhoneNum();
        }
        // Empty string rather than null, like getShowPhoneNum.
        return "";
    }

    /**
     * Source of the current value for decreaseImNewMessageCount. Its 0 fallback is never reached
     * from there, because that method checks commonSetting first.
     */
    @Override
    public int getImNewMessageCount() {
        if(commonSetting != null) {
            return commonSetting.getImNewMessageCount();
        }
        return 0;
    }

    @Override
    public boolean getNotifyFriendState() {
        if(commonSetting != null) {
            return commonSetting.getNotifyFriendState();
        }
        return false;
    }

    @Override
    public synchronized void setHaveNewVersion(boolean haveNewVersion) {
        if(commonSetting != null) {
            commonSetting.setHaveNewVersion(haveNewVersion);
        }
    }

    /**
     * Synchronized, unlike clearHistory below.
     */
    @Override
    public synchronized void clearUserRoomHistory() {
        if(commonSetting != null) {
            commonSetting.clearUserRoomHistory();
        }
    }

    /**
     * A separate clear from clearUserRoomHistory, forwarded to a different CommonSetting method.
     */
    @Override
    public void clearHistory() {
        if(commonSetting != null) {
            commonSetting.clearHistory();
        }
    }

    @Override
    public int getIpCityId() {
        if(commonSetting != null) {
            return commonSetting.getIpCityId();
        }
        return -1;
    }

    @Override
    public synchronized void setRoomNewEmoAnim(boolean flag) {
        if(commonSetting != null) {
            commonSetting.setRoomNewEmoAnim(flag);
        }
    }

    @Override
    public int getNotifyStartM() {
        if(commonSetting != null) {
            return commonSetting.getNotifyStartM();
        }
        return -1;
    }

    /**
     * Nickname is forwarded unchanged; getNickName returns null when the store is missing.
     */
    @Override
    public synchronized void setNickName(String nickName) {
        if(commonSetting != null) {
            commonSetting.setNickName(nickName);
        }
    }

    @Override
    public boolean canStealth() {
        if(commonSetting != null) {
            return commonSetting.canStealth();
        }
        return false;
    }

    @Override
    public String getNickName() {
        if(commonSetting != null) {
            return commonSetting.getNickName();
        }
        return null;
    }

    @Override
    public String getUP() {
        if(commonSetting != null) {
            return commonSetting.getUP();
        }
        return null;
    }

    /**
     * Saves the open id, token and expiry together in one forwarded call, so the three values are
     * written under one wrapper lock.
     */
    @Override
    public synchronized void saveQQInfo(String openid, String token, int expires) {
        if(commonSetting != null) {
            commonSetting.saveQQInfo(openid, token, expires);
        }
    }

    @Override
    public String getSourceCode() {
        if(commonSetting != null) {
            return commonSetting.getSourceCode();
        }
        return null;
    }

    @Override
    public boolean getRoomFlowAnim() {
        if(commonSetting != null) {
            return commonSetting.getRoomFlowAnim();
        }
        return false;
    }

    @Override
    public boolean getNotifyActorState() {
        if(commonSetting != null) {
            return commonSetting.getNotifyActorState();
        }
        return false;
    }

    /**
     * The flag is forwarded; what it keeps or removes is decided by CommonSetting.clearPhoneDate.
     */
    @Override
    public void clearPhoneDate(boolean clearPhone) {
        if(commonSetting != null) {
            commonSetting.clearPhoneDate(clearPhone);
        }
    }

    @Override
    public boolean getNotifyAllState() {
        if(commonSetting != null) {
            return commonSetting.getNotifyAllState();
        }
        return false;
    }

    @Override
    public synchronized void setUP(String UP) {
        if(commonSetting != null) {
            commonSetting.setUP(UP);
        }
    }

    @Override
    public void clearPushSetting() {
        if(commonSetting != null) {
            commonSetting.clearPushSetting();
        }
    }

    /**
     * Returns a long with a -1 fallback, while setLuckyId takes an int; each forwards to a
     * separate CommonSetting method.
     */
    @Override
    public long getLuckId() {
        if(commonSetting != null) {
            return commonSetting.getLuckId();
        }
        return -1;
    }

    @Override
    public synchronized void setNeedGetAccount(boolean Default) {
        if(commonSetting != null) {
            commonSetting.setNeedGetAccount(Default);
        }
    }

    @Override
    public String getRoomTheme() {
        if(commonSetting != null) {
            return commonSetting.getRoomTheme();
        }
        return null;
    }

    @Override
    public synchronized void setSex(int sex) {
        if(commonSetting != null) {
            commonSetting.setSex(sex);
        }
    }

    @Override
    public void clearWeixinDate(boolean clearToken) {
        if(commonSetting != null) {
            commonSetting.clearWeixinDate(clearToken);
        }
    }

    /**
     * Takes a long room id, while deleteOneHistory below takes an int.
     */
    @Override
    public boolean hasInFollows(long roomId) {
        if(commonSetting != null) {
            return commonSetting.hasInFollows(roomId);
        }
        return false;
    }

    /**
     * Takes an int room id and removes one entry through CommonSetting.
     */
    @Override
    public void deleteOneHistory(int roomId) {
        if(commonSetting != null) {
            commonSetting.deleteOneHistory(roomId);
        }
    }

    @Override
    public boolean hasPassWord() {
        if(commonSetting != null) {
            return commonSetting.hasPassWord();
        }
        return false;
    }

    @Override
    public boolean hasSendPhoneInfo() {
        if(commonSetting != null) {
            return commonSetting.hasSendPhoneInfo();
        }
        return false;
    }

    @Override
    public boolean needGetAccount() {
        if(commonSetting != null) {
            return commonSetting.needGetAccount();
        }
        return false;
    }

    /**
     * Synchronized writer paired with the unsynchronized isFirstLaunch, which returns false when
     * the store is missing.
     */
    @Override
    public synchronized void setIsFirstLaunch(boolean isFirst) {
        if(commonSetting != null) {
            commonSetting.setIsFirstLaunch(isFirst);
        }
    }

    /**
     * Records that phone info was sent, with the user flag passed through. hasSendPhoneInfo reads
     * the result back.
     */
    @Override
    public void onPhoneInfoSended(boolean user) {
        if(commonSetting != null) {
            commonSetting.onPhoneInfoSended(user);
        }
    }

    @Override
    public boolean haveNewVersion() {
        if(commonSetting != null) {
            return commonSetting.haveNewVersion();
        }
        return false;
    }

    @Override
    public boolean getRoomGiftAnim() {
        if(commonSetting != null) {
            return commonSetting.getRoomGiftAnim();
        }
        return false;
    }

    @Override
    public synchronized void setLuckyNewIdType(int type) {
        if(commonSetting != null) {
            commonSetting.setLuckyNewIdType(type);
        }
    }

    /**
     * Synchronized like setRoomNewEmoAnim, while setRoomFlowAnim is not.
     */
    @Override
    public synchronized void setRoomGiftAnim(boolean flag) {
        if(commonSetting != null) {
            commonSetting.setRoomGiftAnim(flag);
        }
    }
}
