/*
 * Binds one fans-club entry into a row. It loads the avatar and nameplate images, fills in the
 * name, club name, intimacy progress and join or expiry text, then sets click listeners that
 * forward to the adapter's FansGroupItemClick. The listeners are set again on each bind, so a
 * recycled holder reports the item it now shows. The callback may be null, and then taps do
 * nothing.
 */
package com.galmeto.meshow.fansgroup

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.room.struct.FansClubInfo

class FansGroupItemViewHolder constructor(
    private val context: Context,
    parent: ViewGroup
) : RecyclerView.ViewHolder(
    LayoutInflater.from(context).inflate(R.layout.kk_fans_group_item_vh, parent, false)
) {
    /**
     * Views are looked up once per holder and reused across binds.
     */
    private val avatarView: ImageView = itemView.findViewById(R.id.fans_group_avatar)
    private val nameView: TextView = itemView.findViewById(R.id.fans_group_name)
    private val levelView: TextView = itemView.findViewById(R.id.fans_group_lv)
    private val moreView: View = itemView.findViewById(R.id.fans_group_more)
    private val nextRankProgress: ProgressBar = itemView.findViewById(R.id.fans_group_next_rank)
    private val rankInfoView: TextView = itemView.findViewById(R.id.fans_group_rank_info)
    private val continueView: TextView = itemView.findViewById(R.id.fans_group_prop_continue)
    private val bottomContainer: ViewGroup = itemView.findViewById(R.id.bottom_container)
    private val expireTimeView: TextView = itemView.findViewById(R.id.fans_group_expire_time)

    fun bind(data: FansClubInfo, position: Int, click: FansGroupAdapter.FansGroupItemClick?) {
        // The avatar URL is pathPrefix plus portrait_path_original, or null when that path is
        // empty. The gender and a 49 dp size are passed along with it.
        val url = if (!TextUtils.isEmpty(data.portrait_path_original)) {
            data.pathPrefix + data.portrait_path_original
        } else {
            null
        }
        GlideUtil.loadImageWithSizeFallback(data.gender, Util.dpToPx2(49f), url, avatarView)
        nameView.text = data.nickname
        // The nameplate background is set when its URL is non-empty, and cleared otherwise.
        if (!TextUtils.isEmpty(data.nameplateAppURL)) {
            GlideUtil.setBackgroundUrl(levelView, data.pathPrefix + data.nameplateAppURL)
        } else {
            levelView.background = null
        }
        levelView.text = data.fanClubName
        // Progress is measured inside the current level. With minIntimacy 100, maxIntimacy 300 and
        // intimacy 250, the span is 200 and the gain is 150, so 150 * 100 / 200 gives 75. A zero
        // span yields 0 instead of dividing by zero, and integer division drops any fraction.
        val totalIntimacyNeed = data.maxIntimacy - data.minIntimacy
        val currentIntimacy = data.intimacy - data.minIntimacy
        val progress = if (totalIntimacyNeed == 0L) 0 else (currentIntimacy * 100 / totalIntimacyNeed)
        nextRankProgress.progress = progress.toInt()
        // The text shows the same gain and span as the bar, each formatted with formatNumber2.
        rankInfoView.text = Util.getStringWithArgs(
            R.string.kk_fans_group_item_progress, Util.formatNumber2(
                (data.intimacy - data.minIntimacy)
            ), Util.formatNumber2((data.maxIntimacy - data.minIntimacy))
        )
        // An expireTime earlier than the current time picks the expired wording. Both strings take
        // joinDays and the date from formatDateChinese.
        expireTimeView.text = if (data.expireTime < System.currentTimeMillis()) {
            Util.getStringWithArgs(
                R.string.kk_game_group_expire_time_desc,
                data.joinDays,
                Util.formatDateChinese(data.expireTime)
            )
        } else {
            Util.getStringWithArgs(
                R.string.kk_game_group_time_desc,
                data.joinDays,
                Util.formatDateChinese(data.expireTime)
            )
        }
        // The more button reports through onAvatarClick, passing the actor id and the tapped view.
        moreView.setOnClickListener { onAvatarClick(click, data, it) }
        continueView.setOnClickListener { onContinueClick(click, data, it) }
        bottomContainer.setOnClickListener(::onBottomClick)
        // A tap elsewhere on the row asks to enter the actor's room, passing its live flag, room
        // source and screen type.
        itemView.setOnClickListener { onItemClick(click, data, it) }
    }

    // Swallows taps on the bottom area so they don't open the room
    private fun onBottomClick(view: View) {

    }

    private fun onItemClick(
        click: FansGroupAdapter.FansGroupItemClick?,
        data: FansClubInfo,
        view: View
    ) {
        click?.onEnterRoom(data.actorId, data.isLive, data.roomSource, data.screenType)
    }

    private fun onAvatarClick(
        click: FansGroupAdapter.FansGroupItemClick?,
        data: FansClubInfo,
        view: View
    ) {
        click?.onAvatarClick(data.actorId, view)
    }

    private fun onContinueClick(
        click: FansGroupAdapter.FansGroupItemClick?,
        data: FansClubInfo,
        view: View
    ) {
        click?.onContinueClick(data)
    }
}
