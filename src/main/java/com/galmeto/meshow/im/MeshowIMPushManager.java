/*
 * Singleton push manager that decides which IM senders may raise a notification, based on the
 * notify switches in CommonSetting. initWithConfig or initWithDefaultConfig must run before
 * getInstance, which otherwise throws MustCallException.
 */
package com.galmeto.meshow.im;

import com.galmeto.bangim.app.common.push.BaseIMPushManager;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.exception.MustCallException;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.meshow.MeshowSetting;

public class MeshowIMPushManager extends BaseIMPushManager {
    protected static MeshowIMPushManager instance;

    public static MeshowIMPushManager getInstance() {
        if (instance == null) {
            throw new MustCallException("init()", BaseIMPushManager.class);
        }
        return instance;
    }

    public static void initWithDefaultConfig() {
        initWithConfig(new NotifyConfig() {
            @Override
            public int getIconResId() {
                return ResourceUtil.getDrawableIdByName("app_icon");
            }
        });
    }

    /**
     * Each call replaces the stored instance with a new manager.
     */
    public static MeshowIMPushManager initWithConfig(NotifyConfig notifyConfig) {
        MeshowIMPushManager manager = new MeshowIMPushManager();
        instance = manager;
        manager.notifyConfig = notifyConfig;
        return manager;
    }

    @Override
    protected boolean isUserAllowed(KV2TIMUserInfo userInfo) {
        Log.debug("hsw", "notify im user tag=" + userInfo.getActorTag());
        if (CommonSetting.getInstance().getNotifyAllState()) {
            return true;
        }
        boolean allowed = false;
        if (CommonSetting.getInstance().getNotifyFriendState()) {
            allowed |= userInfo.getMakeFriendStatus();
        }
        if (CommonSetting.getInstance().getNotifyActorState()) {
            allowed |= userInfo.getActorTag() == 1;
        }

        if (CommonSetting.getInstance().getNotifyFollowState()) {
            allowed |= MeshowSetting.getInstance().hasInFollows(userInfo.getUserId());
        }
        return allowed;
    }
}
