/*
 * Shows stored key-value entries in a RecyclerView and sends each row's delete and save actions
 * back to the MMKV store. The list is the one passed in by the hosting view, which refills it in
 * place. Each bound row gets the adapter's single listener together with its position.
 */
package com.galmeto.android.debug.sdk.kit.spinfo

import android.content.Context
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.galmeto.android.debug.sdk.R
import com.galmeto.android.debug.sdk.util.MMKVUtil

class SpItemAdapter(
    val context: Context?,
    val items: ArrayList<SpItem>
) : RecyclerView.Adapter<SpItemViewHolder>() {
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpItemViewHolder {
        return SpItemViewHolder(context, parent)
    }

    override fun onBindViewHolder(holder: SpItemViewHolder, position: Int) {
        holder.bind(items[position], position ,clickListener)
    }

    private val clickListener = object : SpManagerPageMsKitView.SpClickListener {
        override fun onItemDelete(item: SpItem, position: Int) {
            // Removes the key from storage first, then the row from the shared list. The range
            // change refreshes the rows that follow, since each was bound with its old position.
            MMKVUtil.removeKey(item.key)
            items.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, items.size)
        }

        override fun onItemSave(item: SpItem, position: Int) {
            try {
                // Each cast must match the runtime type of value. For example, an Int value under
                // type "long" throws ClassCastException and is reported below as a failed save.
                // Unknown types write nothing but still refresh the row.
                when (item.type) {
                    "String" -> MMKVUtil.putString(item.key, item.value.toString())
                    "int" -> MMKVUtil.putInt(item.key, item.value as Int)
                    "long" -> MMKVUtil.putLong(item.key, item.value as Long)
                    // double values are written through the float path as well
                    "float", "double" -> MMKVUtil.putFloat(item.key, item.value as Float)
                }
                notifyItemChanged(position)
            } catch (e: Exception) {
                Toast.makeText(context, context?.getText(R.string.save_failed),Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
    }
}
