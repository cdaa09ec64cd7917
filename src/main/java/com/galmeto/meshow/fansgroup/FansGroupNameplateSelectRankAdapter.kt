/*
 * Binds fan-club rows for the nameplate picker and lets the user pick one to wear. The owning pop
 * feeds pages through updateItems and sets the shared path prefix and worn actor. bind joins that
 * prefix with each row's relative image paths and labels the button by comparing actorId with
 * selectedActorId. A tap on a row's button finds the row through the position stored in the view's
 * tag, hands it to the callback, and then makes it the selected row, rebinding every row.
 */
package com.galmeto.meshow.fansgroup

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.listener.OnActivityStateListener
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.room.struct.FansClubInfo

class FansGroupNameplateSelectRankAdapter(
    private val context: Context?,
    val callback: Callback1<FansClubInfo>?
) : RecyclerView.Adapter<FansGroupNameplateSelectRankAdapter.RankItemViewHolder>(), OnActivityStateListener {

    /**
     * Backing list in display order; first pages replace it and later pages are appended.
     */
    private val items: ArrayList<FansClubInfo> = ArrayList()

    /**
     * Prefix joined to the relative image paths of each row; setPathPrefix stores null as an empty
     * string, so the joined URL never contains the text "null".
     */
    private var pathPrefix: String? = ""

    /**
     * actorId of the row shown as worn; the matching row gets a disabled button and the selected
     * state.
     */
    private var selectedActorId: Long = NamePlateManagerActivity.getWearTypeActor()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankItemViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.kk_fans_group_month_rank_list_item, parent, false)
        return RankItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RankItemViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * With isLoadMore false the old rows are dropped first, so a null list leaves the adapter
     * empty; when appending, a null list leaves it unchanged. The whole list is redrawn, not only
     * the new range.
     */
    fun updateItems(list: ArrayList<FansClubInfo>?, isLoadMore: Boolean) {
        if (!isLoadMore) {
            items.clear()
        }

        list?.let { items.addAll(it) }

        notifyDataSetChanged()
    }

    fun getPathPrefix(): String? {
        return pathPrefix
    }

    fun setPathPrefix(pathPrefix: String?) {
        this.pathPrefix = pathPrefix ?: ""
    }

    /**
     * Every row is redrawn, since both the old and the new selected row change their button text
     * and enabled state.
     */
    fun setSelectedActorId(actorId: Long) {
        selectedActorId = actorId
        notifyDataSetChanged()
    }

    inner class RankItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: ImageView = itemView.findViewById(R.id.avatar)
        private val nameView: TextView = itemView.findViewById(R.id.name)
        private val levelView: TextView = itemView.findViewById(R.id.lv)
        private val selectView: TextView = itemView.findViewById(R.id.select)

        init {
            // 隐藏一下无用的UI
            itemView.findViewById<View>(R.id.rank).visibility = View.GONE
            itemView.findViewById<View>(R.id.num_ly).visibility = View.GONE
            // In the shared row layout the level view carries the nameplate and the select button
            // makes the choice, so both are forced visible.
            levelView.visibility = View.VISIBLE
            selectView.visibility = View.VISIBLE
        }

        /**
         * One listener per holder; the row is found from the tag set in bind, so it follows the
         * holder as it is recycled to other positions.
         */
        private val clickListener = View.OnClickListener { v ->
            val idx = v.getTag(R.string.kk_rank_idx_tag) as Int
            // The index is checked against the current list, which may have been cleared or
            // shortened since the row was bound.
            if (idx >= 0 && idx < items.size) {
                val info = items[idx]

                // A row without its own prefix takes the adapter's prefix before it reaches the
                // callback, so the receiver can build full URLs from it.
                if (TextUtils.isEmpty(info.pathPrefix)) {
                    info.pathPrefix = getPathPrefix()
                }

                if (callback != null) {
                    callback.invoke(info)
                }

                // The selection changes after the callback, so the worn state is shown here
                // whatever the callback does.
                setSelectedActorId(info.actorId)
            }
        }

        fun bind(info: FansClubInfo?, idx: Int) {
            if (info != null) {
                // A null path becomes empty, so the concatenation below does not insert the text
                // "null".
                if (info.portrait_path_original == null) info.portrait_path_original = ""
                var url: String = getPathPrefix() + info.portrait_path_original
                GlideUtil.loadImageSized(KKCommonApplication.getInstance(), info.gender, Util.dpToPx2(45f), url, avatarView)
                nameView.text = info.nickname

                if (!TextUtils.isEmpty(info.nameplateAppURL)) {
                    url = getPathPrefix() + info.nameplateAppURL
                    GlideUtil.setBackgroundUrl(levelView, url)
                } else {
                    // Clearing the background matters because holders are recycled; otherwise the
                    // nameplate image of a previous row would stay.
                    levelView.background = null
                }

                levelView.setTextColor(Color.parseColor(FansGroupUtil.getNameplateColor(info.nameplateAppURL)))
                levelView.text = info.fanClubName

                selectView.setText(
                    if (selectedActorId == info.actorId) {
                        R.string.kk_fans_nameplate_oning
                    } else {
                        R.string.kk_fans_nameplate_on
                    }
                )
                itemView.setSelected(selectedActorId == info.actorId)

                // The worn row's button is disabled, so its listener cannot fire for the row
                // already selected.
                selectView.setEnabled(selectedActorId != info.actorId)
                selectView.setOnClickListener(clickListener)
                selectView.setTag(R.string.kk_rank_idx_tag, idx)
            }
        }
    }

    /**
     * The lifecycle callbacks from OnActivityStateListener do no work in this adapter.
     */
    override fun onActivityResumed() {
    }

    override fun onActivityPaused() {
    }

    override fun onActivityDestroyed() {
    }
}
