package com.galmeto.meshow.nft.pop

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.galmeto.meshow.room.R

class QualityAssurancePop(context: Context) : BottomPopupView(context) {


    /**
     * The base setup runs first, then the close button listener is attached.
     */
    override fun `〇o08o`() {
        super.`〇o08o`()

        findViewById<View>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        Oo()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.quality_assurance_pop
    }
}
