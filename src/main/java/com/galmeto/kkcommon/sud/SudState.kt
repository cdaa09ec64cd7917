/*
 * Holds top-level panel sizes taken from the application's display at load time. Width subtracts
 * 8dp and sideGap from the display width, and height subtracts 177dp and bottomGap from the real
 * screen height. Call recalculate after the screen size changes, since the gaps stay fixed while
 * both panel sizes are refreshed.
 */
package com.galmeto.kkcommon.sud

import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.ViewUtil

var offset = 0f
val sideGap = Util.dpToPx2(88f)
val bottomGap = Util.dpToPx2(132f)
var panelWidth =
    (ViewUtil.getDisplayWidth(KKCommonApplication.getInstance()) - Util.dpToPx2(8f) - sideGap).toFloat()
var panelHeight =
    (ViewUtil.getRealHeight(KKCommonApplication.getInstance()) - Util.dpToPx2(177f) - bottomGap).toFloat()


fun recalculate() {
    panelWidth =
        (ViewUtil.getDisplayWidth(KKCommonApplication.getInstance()) - Util.dpToPx2(8f) - sideGap).toFloat()
    panelHeight =
        (ViewUtil.getRealHeight(KKCommonApplication.getInstance()) - Util.dpToPx2(177f) - bottomGap).toFloat()
}
