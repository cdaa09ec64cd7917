/*
 * A bottom popup that shows the quality assurance layout and dismisses itself when its close icon
 * is tapped.
 */
package com.galmeto.meshow.nft.pop

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.galmeto.meshow.room.R

class QualityAssurancePop(context: Context) : BottomPopupView(context) {


    override fun initPopupContent() {
        super.initPopupContent()

        findViewById<View>(R.id.iv_close).setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.quality_assurance_pop
    }
}
