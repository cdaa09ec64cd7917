package com.galmeto.kkim

import android.app.Application
import com.galmeto.bangim.R
import com.galmeto.kkcommon.cfg.ReleaseConfig
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkim.common.KV2TIMLoginManager
import com.galmeto.kkim.filter.ConversationMessageFilter
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig

object V2IMKit {
    private lateinit var serverConfig: IServerConfig
    @JvmStatic
    lateinit var app: Application
    private var resourceStrings: Array<String>? = null

    @JvmStatic
    fun logout2() {
        // Does nothing unless IMConfig.enabledFlag is set.
        if (IMConfig.enabledFlag) {
            Log.logHttpReturn("imkit", "===im logout() by app destroy")

            ConversationMessageFilter.getInstance().registerListener()

            release()
        }
    }

    @JvmStatic
    fun getResourceStrings(): Array<String>? {
        // Loaded once from resources, then cached.
        if (resourceStrings == null) {
            resourceStrings = app.resources.getStringArray(R.array.im_resource_strings)
        }
        return resourceStrings
    }

    @JvmStatic
    fun init() {
        val config = V2TIMSDKConfig()
        // SDK logging is off unless debug is enabled.
        config.setLogLevel(
            if (ReleaseConfig.isDebugEnabled()) V2TIMSDKConfig.V2TIM_LOG_DEBUG else V2TIMSDKConfig.V2TIM_LOG_NONE)
        val lazyInstance = KV2TIMLoginManager.getLazyInstance()
        // The listener is handed to initSDK so that events raised during init reach it.
        // app and setServerConfig must be set before this. Uninitialised lateinit throws, and a
        // non-numeric app id throws from toInt.
        V2TIMManager.getInstance().initSDK(app, serverConfig.getAppId().toInt(), config, lazyInstance.sdkListener)
    }

    @JvmStatic
    fun setServerConfig(iServerConfig: IServerConfig) {
        serverConfig = iServerConfig
    }

    fun release() {
        V2TIMManager.getInstance().unInitSDK()
    }

}
