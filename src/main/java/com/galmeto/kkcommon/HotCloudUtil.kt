/*
 * Wraps the tracking SDK behind a one-time initialization flag. init asks DeviceInfo for device
 * data asynchronously, passes the oaid when one is present, initializes the SDK and only then sets
 * the flag. setAccountId and trackPayment do nothing until that callback has run, so calls made
 * earlier are dropped.
 */
package com.galmeto.kkcommon

import com.galmeto.kkcommon.struct.DeviceInfo
import com.reyun.tracking.sdk.InitParameters
import com.reyun.tracking.sdk.Tracking

object HotCloudUtil {

    private var initialized: Boolean = false

    fun init() {
        if(initialized){
            return
        }
        val p = InitParameters()
        p.appKey = "YOUR_REYUN_APP_KEY"
        p.channelId = "_default_"
        DeviceInfo.obtain {
            it.oaid?.let {
                p.oaid = it
            }
            Tracking.initWithKeyAndChannelId(KKCommonApplication.getInstance(), p)
            setInitialized(true)
        }
    }

    fun setAccountId(id: Long){
        if(!initialized){
            return
        }
        // Ids of zero or below are never reported.
        if(id > 0){
            Tracking.setRegisterWithAccountID("$id")
        }
    }

    fun trackPayment(orderId: String, payType: String, payAmount: Long){
        if(!initialized){
            return
        }
        // Divides by 100, scales by 2.8 and rounds half up through the +0.5 truncation: 1000 gives
        // 10.0 * 2.8 = 28.0, then 28.5, then 28.
        val payment = payAmount / 100F * 2.8F
        Tracking.setPayment(orderId, payType, "CNY", (payment + 0.5).toInt())
    }

    fun setInitialized(value: Boolean){
        initialized = value
    }
}
