/*
 * Copies the intent's "cid" string extra into channelId of the HallRoomListActivity passed to
 * inject.
 */
package com.galmeto.meshow.main.homeFrag

import com.google.gson.Gson
import com.galmeto.complib.router.IAutowired

class `HallRoomListActivity$$Router$$Autowired` : IAutowired {
    private var gson: Gson? = null
    override fun inject(obj: Any) {
        gson = Gson()
        val targetObj = obj as HallRoomListActivity
        targetObj.channelId = targetObj.intent.getStringExtra("cid")
    }
}
