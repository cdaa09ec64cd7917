/*
 * Activity whose content is a lazily inflated KkOnLiveSeenRoomLayoutBinding; SeenAdapter turns a
 * RoomNode list into rows. For each row, onBindViewHolder loads the avatar, picks an actor-level
 * or rich-level icon, and sets the room name. It then decides which of the mic label, animated
 * arrow, online count, last-play time and fans count are visible. The divider is hidden on the
 * last row, and the ViewHolder looks up every child view once when it is created.
 */
package com.galmeto.meshow.main

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.galmeto.kkbasiclib.struct.RoomNode
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CircleImageView
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkOnLiveSeenRoomLayoutBinding
import com.galmeto.meshow.room.util.MeshowUtil

import java.util.ArrayList
import java.util.Locale

/**
 * 直播-有直播. 已看过房间
 */
class OnLiveSeenRoomActivity: BaseActivity() {
    /**
     * lazy defers inflation until onCreate first reads binding, so layoutInflater is used only
     * after the activity exists.
     */
    private val bindingLazy = lazy { KkOnLiveSeenRoomLayoutBinding.inflate(layoutInflater) }
    private val binding: KkOnLiveSeenRoomLayoutBinding
    get() = bindingLazy.value

    private val adapter: SeenAdapter? = SeenAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }


    class SeenAdapter(private val mContext: Context): RecyclerView.Adapter<SeenAdapter.ViewHolder>() {
        /**
         * Starts as null; getItemCount then returns 0, so no row is bound.
         */
        private var roomNodes: ArrayList<RoomNode>? = null

        override fun getItemCount(): Int {
            return roomNodes?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(mContext)
                .inflate(com.galmeto.meshow.R.layout.kk_activity_me_body_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // get throws for a position outside the list; a null list yields null, which skips all
            // row content.
            val roomNode = roomNodes?.get(position)
            if (roomNode != null) {
                GlideUtil.loadImageWithSizeFallback(roomNode.sex, Util.dpToPx2(49F), roomNode.avatar, holder.avatarView)
                // actorTag 1 takes the icon from Util.getScaledDimen with the actor level; any
                // other value sets the rich-level icon through ResourceUtil using the user id.
                if (roomNode.actorTag == 1) {
                    holder.richLevelView.setImageResource(Util.getScaledDimen(roomNode.actorLevel))
                } else {
                    ResourceUtil.setVLevelIconSimple(roomNode.richLevel, roomNode.userId, holder.richLevelView)
                }
                holder.nickNameView.text = roomNode.roomName?:""
                // The count text is always set, but whether it is visible is decided further down.
                holder.onlineCountView.text = roomNode.curMembers.toString()

                // The cast throws ClassCastException if kk_rank_play_img is not an
                // AnimationDrawable.
                val arrowDrawable = ContextCompat.getDrawable(mContext, R.drawable.kk_rank_play_img) as AnimationDrawable
                holder.arrowView.background = arrowDrawable
                // Each branch sets both visible and gone states because recycled holders keep the
                // previous row's state. The actor block below can override the arrow: with
                // isOnMicrophone 0, actorTag 1 and playState 2, the arrow is hidden here and then
                // shown and started again.
                if (roomNode.isOnMicrophone == 1) {
                    holder.inMicView.visibility = View.VISIBLE
                    holder.arrowView.visibility = View.VISIBLE
                    arrowDrawable.start()
                } else {
                    holder.inMicView.visibility = View.GONE
                    arrowDrawable.stop()
                    holder.arrowView.visibility = View.GONE
                }
                if (roomNode.actorTag == 1) {
                    val playState = roomNode.playState
                    // For actors, a positive playState shows the online count, 0 shows how long
                    // ago the live ended, and a negative value hides both.
                    if (playState > 0) {
                        holder.lastPlayTimeView.visibility = View.GONE
                        holder.onlineCountView.visibility = View.VISIBLE
                        holder.arrowView.visibility = View.VISIBLE
                        arrowDrawable.start()
                    } else if (playState == 0) {
                        holder.onlineCountView.visibility = View.GONE
                        val timeText = MeshowUtil.formatTimeAgo(mContext, roomNode.liveendtime)
                        // An empty time string hides the label rather than showing a format with
                        // no time in it.
                        if (!TextUtils.isEmpty(timeText)) {
                            holder.lastPlayTimeView.visibility = View.VISIBLE
                            holder.lastPlayTimeView.text = String.format(Locale.US, mContext.getString(R.string.last_play_time), timeText)
                        } else {
                            holder.lastPlayTimeView.visibility = View.GONE
                        }
                    } else {
                        holder.lastPlayTimeView.visibility = View.GONE
                        holder.onlineCountView.visibility = View.GONE
                    }
                } else {
                    // Non-actors never show the online count or the last-play time.
                    holder.lastPlayTimeView.visibility = View.GONE
                    holder.onlineCountView.visibility = View.GONE
                }
                // Fans show only when the count is nonzero and playState is positive, for actors
                // and non-actors alike. For example, 12 fans with playState 1 shows the count,
                // while 12 fans with playState 0 hides it.
                if (roomNode.fansMembers == 0) {
                    holder.fansCountView.visibility = View.GONE
                } else {
                    if (roomNode.playState > 0) {
                        holder.fansCountView.visibility = View.VISIBLE
                        holder.fansCountView.text = String.format(Locale.US, mContext.getString(R.string.fans_count_num), roomNode.fansMembers.toString())
                    } else {
                        holder.fansCountView.visibility = View.GONE
                    }
                }
            }
            // The last index is size minus one, e.g. position 4 of 5 rows hides the divider; a
            // null list falls back to comparing with 0.
            if (position == (roomNodes?.size?.minus(1) ?: 0)) {
                holder.dividerView.visibility = View.GONE
            } else {
                holder.dividerView.visibility = View.VISIBLE
            }

        }

        /**
         * Every child view is found once per holder, so binding reuses these references instead of
         * searching the row again.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatarView: CircleImageView = itemView.findViewById(R.id.head)
            val richLevelView: ImageView = itemView.findViewById(R.id.rich_or_actor_lv)
            val nickNameView: TextView = itemView.findViewById(R.id.nick_name)
            val arrowView: ImageView = itemView.findViewById(R.id.item_arrow)
            val inMicView: TextView = itemView.findViewById(R.id.in_mic_tv)
            val onlineCountView: TextView = itemView.findViewById(R.id.online_count)
            val fansCountView: TextView = itemView.findViewById(R.id.fans_count)
            val dividerView: View = itemView.findViewById(R.id.divide_line)
            val lastPlayTimeView: TextView = itemView.findViewById(R.id.last_play_time)

            init {
                avatarView.setDrawBackground(false)
            }

        }
    }
}
