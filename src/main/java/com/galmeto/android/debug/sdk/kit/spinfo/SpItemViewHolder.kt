/*
 * Builds one editable row of the key-value list in code: a label with the key and its type, an
 * edit field with the value, and Save and Delete buttons. Bind allows editing only for String and
 * the numeric types and picks a matching keyboard. On Save it parses the text back to the value's
 * type, stores the result in the item and hands the item and its position to the page's listener.
 * Delete goes straight to the listener.
 */
package com.galmeto.android.debug.sdk.kit.spinfo

import android.content.Context
import android.text.InputType
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.android.debug.sdk.R

/**
 * A row of the key-value page: key and type, the value in an edit field, and save/delete buttons.
 */
class SpItemViewHolder private constructor(
    private val context: Context?,
    private val row: LinearLayout
) : RecyclerView.ViewHolder(row) {

    private val keyView = TextView(row.context)
    private val valueView = EditText(row.context)
    private val saveButton = Button(row.context)
    private val deleteButton = Button(row.context)

    constructor(context: Context?, parent: ViewGroup) : this(context, LinearLayout(parent.context))

    init {
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val pad = (8 * row.resources.displayMetrics.density).toInt()
        row.setPadding(pad, pad, pad, pad)
        row.addView(keyView)
        row.addView(valueView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val buttons = LinearLayout(row.context)
        buttons.orientation = LinearLayout.HORIZONTAL
        saveButton.text = "Save"
        deleteButton.text = "Delete"
        buttons.addView(saveButton)
        buttons.addView(deleteButton)
        row.addView(buttons)
    }

    fun bind(item: SpItem, position: Int, listener: SpManagerPageMsKitView.SpClickListener) {
        keyView.text = "${item.key} (${item.type})"
        valueView.setText(item.value?.toString() ?: "")
        // Types outside EDITABLE_TYPES, such as boolean or Set, show their value but cannot be
        // edited or saved; Delete still works for them.
        val editable = item.type in EDITABLE_TYPES
        valueView.isEnabled = editable
        saveButton.isEnabled = editable
        // Number keyboards allow a minus sign, and they allow a decimal point only for float and
        // double.
        valueView.inputType = when (item.type) {
            "int", "long" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            "float", "double" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> InputType.TYPE_CLASS_TEXT
        }
        saveButton.setOnClickListener {
            val text = valueView.text.toString()
            // Text that does not parse gives null, which shows a save-failed toast and leaves the
            // item unchanged; for example "1.5" for an int or "abc" for a long. Text for float and
            // for double both become a Float.
            val parsed: Any? = when (item.type) {
                "String" -> text
                "int" -> text.toIntOrNull()
                "long" -> text.toLongOrNull()
                "float", "double" -> text.toFloatOrNull()
                else -> null
            }
            if (parsed == null) {
                Toast.makeText(context, context?.getText(R.string.save_failed), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            item.value = parsed
            listener.onItemSave(item, position)
        }
        deleteButton.setOnClickListener { listener.onItemDelete(item, position) }
    }

    companion object {
        private val EDITABLE_TYPES = setOf("String", "int", "long", "float", "double")
    }
}
