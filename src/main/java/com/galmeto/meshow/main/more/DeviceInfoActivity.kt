/*
 * Read-only screen that shows the device name and masked versions of the OAID and device
 * identifier.
 */
package com.galmeto.meshow.main.more

import android.os.Bundle
import android.widget.TextView
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.struct.DeviceInfo
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R

class DeviceInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_device_info_activity)

        initTitleBar(R.string.more_device_info_title)

        showDeviceInfo()
    }


    private fun showDeviceInfo() {
        findViewById<TextView>(R.id.device_type_desc).text = Util.getDeviceName();
        findViewById<TextView>(R.id.device_oaid_desc).text = maskId(DeviceInfo.getInstance().oaid)
        findViewById<TextView>(R.id.device_android_id_desc).text = maskId(DeviceInfo.getInstance().deviceUid)
    }

    /**
     * Keeps the first three characters and the last one and puts six asterisks between them, so
     * "ABCDEFGH" becomes "ABC******H". A four-character id loses nothing, so "ABCD" becomes
     * "ABC******D". A null id or one shorter than four passes through unchanged.
     */
    private fun maskId(id: String?): String? {
        if(id==null) return null
        if(id.length<4) return id
        var maskId = id.replaceRange(3, id.length - 1, "******")
        return maskId
    }
}
