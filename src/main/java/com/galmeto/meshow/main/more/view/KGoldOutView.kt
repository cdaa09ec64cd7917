/*
 * Callbacks that KGoldOutPresenter uses to hand request outcomes to its view.
 */
package com.galmeto.meshow.main.more.view

import com.galmeto.kkcommon.ui.BaseMVPView
import com.galmeto.meshow.struct.KGoldOutInfo

interface KGoldOutView : BaseMVPView {

    fun showResult(success: Boolean)

    fun showInfo(success: Boolean, info: KGoldOutInfo?)
}
