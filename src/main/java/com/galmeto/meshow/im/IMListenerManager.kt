/*
 * Process-wide singleton, created lazily under a lock, holding one settingCallback slot; assigning
 * a new callback replaces the previous one.
 */
package com.galmeto.meshow.im

import com.galmeto.bangim.app.common.view.BaseIMSettingPopView

class IMListenerManager {
    /**
     * 设置回调
     */
    var settingCallback: BaseIMSettingPopView.SettingCallback? = null

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IMListenerManager() }
    }
}
