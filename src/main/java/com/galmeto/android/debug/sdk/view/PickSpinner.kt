/*
 * Makes a spinner that also calls its item-selected listener when the chosen position is already
 * selected. The stock spinner stays silent in that case, so picking the same entry twice still
 * reaches the listener here.
 */
package com.galmeto.android.debug.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner

class PickSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatSpinner(context, attrs, defStyleAttr) {


    override fun setSelection(position: Int, animate: Boolean) {
        // Compared before calling super, because super updates selectedItemPosition and the test
        // would then always be true.
        val isSamePosition = position == selectedItemPosition
        super.setSelection(position, animate)
        if (isSamePosition) {
            onItemSelectedListener?.onItemSelected(
                this,
                selectedView,
                position,
                selectedItemId
            )
        }
    }


    override fun setSelection(position: Int) {
        val isSamePosition = position == selectedItemPosition
        super.setSelection(position)
        // Only the unchanged case is reported here; a real change already reaches the listener
        // through the normal spinner path.
        if (isSamePosition) {
            onItemSelectedListener?.onItemSelected(
                this,
                selectedView,
                position,
                selectedItemId
            )
        }
    }
}
