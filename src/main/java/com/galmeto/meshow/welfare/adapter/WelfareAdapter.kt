/*
 * Multi-type RecyclerView adapter for the welfare list. getItemViewType maps each IWelfare model
 * to a number (banner 1, sign 2, task 3), and onCreateViewHolder maps that number back to the
 * matching holder. onBindViewHolder then hands the model to holder.bindData. Items change only
 * through setItems, which copies the list and redraws everything.
 */
package com.galmeto.meshow.welfare.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.meshow.welfare.WelfareUIManager
import com.galmeto.meshow.welfare.holder.BaseWelfareViewHolder
import com.galmeto.meshow.welfare.holder.UnKnownViewHolder
import com.galmeto.meshow.welfare.holder.WelfareBannerViewHolder
import com.galmeto.meshow.welfare.holder.WelfareSignViewHolder
import com.galmeto.meshow.welfare.holder.WelfareTaskViewHolder
import com.galmeto.meshow.welfare.model.BannerModel
import com.galmeto.meshow.welfare.model.IWelfare
import com.galmeto.meshow.welfare.model.SignModel
import com.galmeto.meshow.welfare.model.TaskModel

class WelfareAdapter(
    private val context: Context?, private val listener: WelfareUIManager.WelfareListener?
) : RecyclerView.Adapter<BaseWelfareViewHolder<IWelfare>>() {

    private var items = ArrayList<IWelfare>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val welfareData = items[position]
        // Any other model falls back to the default view type, 0, which onCreateViewHolder turns
        // into an UnKnownViewHolder.
        return when (welfareData) {
            is BannerModel -> 1
            is SignModel -> 2
            is TaskModel -> 3
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWelfareViewHolder<IWelfare> {
        // These numbers must match getItemViewType; for example, a SignModel reports 2 and so gets
        // a WelfareSignViewHolder.
        return when (viewType) {
            1 -> WelfareBannerViewHolder(context, parent, listener)
            2 -> WelfareSignViewHolder(context, parent, listener)
            3 -> WelfareTaskViewHolder(context, parent, listener)
            else -> UnKnownViewHolder(context, parent, listener)
        }
    }

    fun setItems(items: ArrayList<IWelfare>?) {
        // A null list is ignored and the current items stay, while an empty list clears them.
        if (items != null) {
            this.items.clear()
            // The elements are copied, so later changes to the caller's list are not seen until
            // setItems is called again.
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: BaseWelfareViewHolder<IWelfare>, position: Int) {
        val item = items[position]
        // Each holder receives the model for its own type, because the view type was derived from
        // this same item.
        holder.bindData(item)
    }
}
