/*
 * Remaps pk type values, keeping some and swapping others.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date

object MetaPkUtil {
    @JvmStatic
    fun mapPkType(type: Int): Int {
        // 2 and 3 swap with 4 and 5, so mapPkType(3) is 5 and mapPkType(5) is 3, while unlisted
        // values give -1.
        return when (type) {
            0, 1, 6, 7 -> type
            2, 3 -> type + 2
            4, 5 -> type - 2
            else -> -1
        }
    }
}
