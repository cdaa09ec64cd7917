/*
 * Casts the target to NftDetailActivity, throwing on any other type, and copies its intent's
 * publishNftId and roomId string extras into the matching fields.
 */
package com.galmeto.meshow.nft.nftdetail

import com.google.gson.Gson
import com.galmeto.complib.router.IAutowired

/**
 * Injects the route parameters of [NftDetailActivity] from its launching intent.
 */
class `NftDetailActivity$$Router$$Autowired` : IAutowired {
    private var gson: Gson? = null

    override fun inject(obj: Any?) {
        gson = Gson()
        val target: NftDetailActivity = obj as NftDetailActivity
        target.publishNftId = target.intent.getStringExtra("publishNftId")
        target.roomId = target.intent.getStringExtra("roomId")
    }
}
