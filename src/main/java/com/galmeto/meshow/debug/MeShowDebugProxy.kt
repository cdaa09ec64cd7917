/*
 * Connects the app to the debug SDK through IDebugProxy. The getters supply the icon, the name
 * "kksp", a module list and a DebugConfig. The callbacks pass hint commands, test logins and
 * server switches to the app's own managers and to a service found through Router. No state is
 * held here, so every value is read or built at the moment it is asked for.
 */
package com.galmeto.meshow.debug

import com.galmeto.android.debug.sdk.proxy.DebugConfig
import com.galmeto.android.debug.sdk.proxy.IDebugProxy
import com.galmeto.complib.router.Router
import com.galmeto.compservice.kkmeshow.KKService
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.cfg.ReleaseConfig
import com.galmeto.kkcommon.login.LoginManager
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.main.kkhint.KKHintManager

class MeShowDebugProxy : IDebugProxy {
    override fun getIcon() = R.drawable.app_icon
    override fun getAppName() = "kksp"
    /**
     * A new list holding the same twelve names, in the same order, is built on every call.
     */
    override fun getModuleList() = ArrayList<String>().apply {
        add("kk-statistic")
        add("kk-channel")
        add("kk-showlog")
        add("kk-cdn")
        add("kk-url")
        add("kk-agora")
        add("kk-urtc")
        add("kk-mini")
        add("kk-test")
        add("kk-switch")
        add("kk-examine")
        add("kk-scan")
    }
    override fun getDebugConfig(): DebugConfig {
        // Snapshots the current source code, release flags and debug info, so a setting that
        // changes later shows up only on the next call.
        return DebugConfig(
            CommonSetting.getInstance().sourceCode,
            ReleaseConfig.isTestRelease,
            ReleaseConfig.isDebugEnabled(),
            ReleaseConfig.isAutoUpdate,
            Global.getDebugInfo(),
            "kk"
        )
    }

    override fun onHintCommand(key: String) {
        KKHintManager.getInstance().handleCommand(key)
    }

    /**
     * Logs in with the given id and password only when isLoggedOut() is true; otherwise
     * nothing is sent and a toast is shown instead.
     */
    override fun login(id: String, pwd: String) {
        if (MeshowSetting.getInstance().isLoggedOut()) {
            // The id and password are passed on unchanged, and the last two arguments are fixed.
            LoginManager.getInstance().loginInternal(id, pwd, null, -2)
        } else {
            Util.showToastOnUiThread("请先登出");
        }
    }

    override fun onServerChange() {
        // The service is looked up by KKService's simple class name. If none is registered, or the
        // one found has another type, the call does nothing.
        val service = Router.getInstance().getService(KKService::class.java.simpleName)
        if (service != null && service is KKService) {
            service.onServerChangeDebug()
        }
    }

}
