/*
 * Fills MyNftActivity's roomId from the launch intent's "roomId" extra, and keeps the field's
 * current value when the extra is missing.
 */
package com.galmeto.meshow.nft

import com.google.gson.Gson
import com.galmeto.complib.router.IAutowired

class `MyNftActivity$$Router$$Autowired` : IAutowired {
    private var gson: Gson? = null // 注入
    override fun inject(`object`: Any?) {
        gson = Gson()
        val nftActivity = `object` as MyNftActivity
        nftActivity.roomId = nftActivity.intent.getLongExtra("roomId", nftActivity.roomId)
    }
}
