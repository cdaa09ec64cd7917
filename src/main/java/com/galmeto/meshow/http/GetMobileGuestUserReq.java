/*
 * Fetches guest-user info from HtmlRequestFormer.getDeviceInfoUrl and updates local state while
 * parsing. On success it records the user id, may adopt the server area, stores the IP city, and
 * refreshes the saved visitor id and name when the id changed; on failure it removes the stored
 * visitor keys.
 */
package com.galmeto.meshow.http;

import android.text.TextUtils;

import com.galmeto.kkbasiclib.KKDefine;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.struct.MobileGuestUser;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 获取游客信息
 *
 */
public class GetMobileGuestUserReq extends HttpTask<ObjectValueParser<MobileGuestUser>> {
    @Override
    public String getUrl() {
        return HtmlRequestFormer.getDeviceInfoUrl();
    }

    @Override
    public int getRequestType() {
        return 40000016;
    }

    @Override
    public ObjectValueParser<MobileGuestUser> createParser() {
        return new ObjectValueParser<MobileGuestUser>() {
            @Override
            protected void onParsed(MobileGuestUser mobileGuestUser) {
                if (isSuccess()) {
                    MeshowUtilActionEvent.setUserInfo(mobileGuestUser.userId, true);
                    MeshowUtilActionEvent.insertNormalPage(null, "1", "01");
                    // Only a positive id replaces the user id in CommonSetting; 0 or a negative
                    // value keeps the existing one.
                    if (mobileGuestUser.userId > 0) {
                        CommonSetting.getInstance().setUserId(mobileGuestUser.userId);
                    }
                    // The server area is taken only when it is not -1, the user has not picked an
                    // area, and it differs; e.g. stored 3, server 5, nothing picked gives 5, while
                    // server -1 leaves 3.
                    if (mobileGuestUser.area != -1&&!MeshowSetting.getInstance().isAreaSelected() && mobileGuestUser.area != MeshowSetting.getInstance().getAreaId()) {
                        MeshowSetting.getInstance().setAreaId(mobileGuestUser.area);
                    }

                    MeshowSetting.getInstance().setIpCityId(mobileGuestUser.city);
                    // Any exception in this block is swallowed, so a failed write here leaves the
                    // updates above in place.
                    try {
                        String visitorid = KKSpUtil.getSp().getString(KKDefine.ConfigKey.visitorIdKey, null);
                        // Visitor keys are rewritten only when no id is saved or the saved id
                        // differs, so a repeat with the same id keeps the stored name.
                        if (TextUtils.isEmpty(visitorid) || !TextUtils.equals(visitorid, String.valueOf(mobileGuestUser.userId))) {
                            KKSpUtil.getSp().putString(KKDefine.ConfigKey.visitorIdKey, String.valueOf(mobileGuestUser.userId));
                            CrashReport.setUserId("visitor:" + mobileGuestUser.userId);
                            if (TextUtils.isEmpty(mobileGuestUser.nickname)) {
                                // An empty nickname gets the named string resource plus current
                                // millis modulo 100000; millis ending in 1234567 give suffix
                                // 34567, so the suffix runs 0 to 99999.
                                mobileGuestUser.nickname = ResourceUtil.getStringByName("kk_android_name_prev") + System.currentTimeMillis() % 100000;
                            }
                            KKSpUtil.getSp().putString(KKDefine.ConfigKey.visitorNameKey, mobileGuestUser.nickname);
                            ConfigMapDatabase.getInstance().putValue(KKDefine.ConfigKey.canShowVisitorKey, "true");
                        }
                    } catch (Exception e) {
                    }
                } else {
                    KKSpUtil.getSp().remove(KKDefine.ConfigKey.visitorIdKey);
                    KKSpUtil.getSp().remove(KKDefine.ConfigKey.visitorNameKey);
                    KKSpUtil.getSp().remove(KKDefine.ConfigKey.canShowVisitorKey);
                }
            }
        };
    }

}
