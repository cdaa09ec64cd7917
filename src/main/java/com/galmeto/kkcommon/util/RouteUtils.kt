/*
 * Opens a page by building a URI from scheme, path and Bundle entries and handing it to UIRouter.
 * A null context returns without routing.
 */
package com.galmeto.kkcommon.util

import android.content.Context
import android.os.Bundle
import com.galmeto.complib.router.ui.UIRouter

object RouteUtils {
    /**
     * 从指定上下文上打开对应业务页面
     * @param context 上下文
     * @param path 要打开的界面
     * @param bundle 打开界面所需的参数，会拼接为 query 参数
     * @param scheme 与 path 拼接使用的 scheme
     */
    @JvmOverloads
    fun openRoute(context: Context?, path: String, bundle: Bundle? = null, scheme: String? = "KKComp://app") {
        if (context == null) {
            return
        }
        var params = ""
        if (bundle != null) {
            if (bundle.keySet().isNotEmpty()) {
                params = "?"
                val sb = StringBuffer()
                for (key in bundle.keySet()) {
                    sb.append(key + "=" + bundle.get(key) + "&")
                }
                params += sb.toString().substring(0, sb.toString().length - 1)
            }
        }
        UIRouter.getInstance().openUri(context, scheme + path + params, null, 0)
    }
}
