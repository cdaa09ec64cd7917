/*
 * Binds an id and a TextView to note type data; every field is mutable and nullable.
 */
package com.galmeto.meshow.main.makefriends.bean

import android.widget.TextView

import androidx.annotation.Keep

@Keep
data class NotesTypeBean(
    var id: Int?,
    var view: TextView?,
    var notesType: Int? = 0,
    var notesExplain: String? = "",
    var notesName: String? = ""
)
