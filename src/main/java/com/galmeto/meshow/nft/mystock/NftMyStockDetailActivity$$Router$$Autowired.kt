/*
 * Copies the "buyNftId" intent extra into the activity's field; the source passed to inject must
 * be a NftMyStockDetailActivity, or the cast throws.
 */
package com.galmeto.meshow.nft.mystock

import com.google.gson.Gson
import com.galmeto.complib.router.IAutowired

class `NftMyStockDetailActivity$$Router$$Autowired` : IAutowired{
    private lateinit var gson: Gson

    override fun inject(source: Any?) {
        gson = Gson()
        val activity = source as NftMyStockDetailActivity
        activity.buyNftId = activity.intent.getStringExtra("buyNftId")
    }
}
