package com.galmeto.android.debug.sdk.proxy

/**
 * Holds the host app's debug proxy.
 */
class DebugProxyHolder {
    private var proxy: IDebugProxy? = null

    fun getProxy(): IDebugProxy? = proxy

    fun setProxy(proxy: IDebugProxy?) {
        this.proxy = proxy
    }
}
