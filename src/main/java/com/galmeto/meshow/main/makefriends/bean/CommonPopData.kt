/*
 * Immutable text set for a pop-up with a title, content and up to five labels.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

@Keep
data class CommonPopData(val title: String,
                         val content: String,
                         val buttonStr1: String,
                         val cancelStr: String? = null,
                         val buttonStr2: String? = null,
                         val buttonStr3: String? = null,
                         val buttonStr4: String? = null) {
}
