/*
 * Read-only notes type entry whose only non-null string is notesExplain, with separate selected
 * and unselected icons.
 */
package com.galmeto.meshow.main.makefriends.bean

import androidx.annotation.Keep

@Keep
data class NotesTypeLineData(
    val notesExplain: String,
    val notesName: String?,
    val notesType: Int,
    val notesIconUnselected: String?,
    val notesIconSelected: String?
)
