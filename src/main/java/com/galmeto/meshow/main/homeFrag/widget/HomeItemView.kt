/*
 * Card for one room in the home list, filled from a RoomNode by updateView. The bottom-left area
 * shows a bitmap tag from broadcastModelPath or, failing that, a label chosen by setSideLabel. The
 * poster loads a still frame first and, when the room has a gif, uses that frame as placeholder
 * for the animated gif. The pending still request is kept in stillTarget so that rebinding the
 * view cancels it.
 */
package com.galmeto.meshow.main.homeFrag.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.widget.AdvancedTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.galmeto.kkbasiclib.struct.RoomNode
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.R
import kotlin.jvm.JvmOverloads

class HomeItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private val posterView: ImageView
    private val roomIdView: TextView
    private val roomLabel: AdvancedTextView
    private val roomTag: ImageView
    private val avatarView: ImageView
    private val roomHostName: TextView
    private val roomStatusText: TextView
    private val roomTheme: TextView
    /**
     * Holds the still-frame request of the last bind so loadPoster can clear it before starting a
     * new one.
     */
    private var stillTarget: CustomTarget<Bitmap>? = null

    init {
        inflate(context, R.layout.item_main_room, this)
        posterView = findViewById(R.id.iv_main_cover)
        roomIdView = findViewById(R.id.main_room_num_txtview)
        roomLabel = findViewById(R.id.main_room_label_advtxtview)
        roomTag = findViewById(R.id.main_room_tag)
        avatarView = findViewById(R.id.iv_user_head)
        roomHostName = findViewById(R.id.tv_user_name_main)
        roomStatusText = findViewById(R.id.tv_broadcast_type)
        roomTheme = findViewById(R.id.tv_main_theme)
    }

    /**
     * Order of precedence: icon URL, then text content, then roomIcon 6 as a game room label, else
     * hidden.
     */
    private fun setSideLabel(item: RoomNode) {
        if (item.sideLabelIcon != null && !TextUtils.isEmpty(item.sideLabelIcon)){
            GlideUtil.loadBackground(roomLabel, item.sideLabelIcon, null)
            roomLabel.visibility = View.VISIBLE
            // Text is cleared so text from an earlier bind does not lie over the icon background.
            roomLabel.text = ""
        } else if (!TextUtils.isEmpty(item.sideLabelContent)){
            roomLabel.visibility = View.VISIBLE
            roomLabel.text = item.sideLabelContent
            // Any sideLabelColor other than 2, including 0, gets the red background.
            if (item.sideLabelColor != 2){
                roomLabel.setBackgroundResource(R.drawable.main_room_bottomleft_icon_red_bg)
            }else{
                roomLabel.setBackgroundResource(R.drawable.main_room_bottomleft_icon_green_bg)
            }
        } else if (item.roomIcon == 6){
            roomLabel.setBackgroundResource(R.drawable.main_room_bottomleft_icon_red_bg)
            roomLabel.visibility = View.VISIBLE
            roomLabel.setText(R.string.kk_game_room)
        } else {
            roomLabel.visibility = View.GONE
        }
    }

    private fun setSideTag(info: RoomNode) {
        // When broadcastModelPath is set the label is hidden and setSideLabel is not called at
        // all.
        if (!TextUtils.isEmpty(info.broadcastModelPath)){
            roomLabel.visibility = View.GONE
            roomTag.visibility = View.VISIBLE
            Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(info.broadcastModelPath)
                .listener(object : RequestListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap,
                                     model: Any,
                                     target: Target<Bitmap>?,
                                     dataSource: DataSource,
                                     isFirstResource: Boolean): Boolean {
                        resource?.let {
                            roomTag.layoutParams.height = Util.dp2px(16f)
                            // Keeps the aspect ratio at a fixed 16dp height using integer math: a
                            // 120x40 bitmap with 16dp = 48px gives 120 * 48 / 40 = 144px wide.
                            roomTag.layoutParams.width = it.width * Util.dp2px(16f) / it.height
                            roomTag.setImageBitmap(resource)
                        }
                        // Returning false lets Glide still deliver the bitmap into roomTag through
                        // into().
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?,
                                     model: Any?,
                                     target: Target<Bitmap>,
                                     isFirstResource: Boolean): Boolean {
                        // false leaves the failure to Glide's normal error handling.
                        return false
                    }
                })
                .into(roomTag)
        } else {
            roomTag.visibility = View.GONE
            setSideLabel(info)
        }
    }

    private fun setRoomStatus(info: RoomNode) {
        // Only playState 0 counts as resting; any other value shows the live member count.
        if (info.playState == 0) {
                val rightIcon = ResourceUtil.getDrawableById(R.drawable.play_off)
                roomStatusText.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null)
                roomStatusText.typeface = Typeface.DEFAULT
                roomStatusText.textSize = 12f
                roomStatusText.setTextColor(Util.getColor(R.color.kk_6e7280))
                roomStatusText.setText(R.string.resting)
        } else {
            val rightIcon = ResourceUtil.getDrawableById(R.drawable.hot_icon)
            roomStatusText.setCompoundDrawablesWithIntrinsicBounds(rightIcon, null, null, null)
            roomStatusText.typeface = Typeface.createFromAsset(context.assets, "fonts/DIN-Condensed-Bold-2.ttf")
            roomStatusText.textSize = 14f
            roomStatusText.setTextColor(Util.getColor(R.color.color_17FFFF))
            roomStatusText.text = "${info.curMembers}"
        }
    }

    private fun loadPoster(info: RoomNode) {
        // Clearing the old request stops a previous room's gif from being chained onto this poster
        // after the view is rebound.
        stillTarget?.let { Glide.with(context.applicationContext).clear(it) }
        // The still frame comes from room_gif_static when present, otherwise from roomThumb_small.
        if (!TextUtils.isEmpty(info.room_gif)){
            stillTarget = Glide.with(context.applicationContext)
                .asBitmap()
                .load(if (TextUtils.isEmpty(info.room_gif_static)) info.roomThumb_small else info.room_gif_static)
                .placeholder(R.drawable.icon_def)
                .error(R.drawable.icon_def)
                .centerCrop()
                .into(object : CustomTarget<Bitmap>(){
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                    // The still frame becomes placeholder and error image for the gif, so the
                    // poster keeps showing it while the gif loads or if the gif fails.
                    override fun onResourceReady(res: Bitmap, glideAnimation: Transition<in Bitmap>?) {
                        val defaultBp = BitmapDrawable(context.resources, res)
                        // RESOURCE keeps the decoded, transformed gif on disk.
                        Glide.with(context.applicationContext)
                            .asGif()
                            .load(info.room_gif)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(defaultBp)
                            .error(defaultBp)
                            .centerCrop()
                            .into(posterView)
                    }
                })
        }else{
            // Without a gif a single static load is enough and stillTarget is not replaced.
            Glide.with(context.applicationContext)
                .load(info.roomThumb_small)
                .placeholder(R.drawable.icon_def)
                .error(R.drawable.icon_def)
                .centerCrop()
                .into(posterView)
        }
    }

    /**
     * Changes the existing layout params without requestLayout, so it takes effect at the next
     * layout pass.
     */
    fun setPosterHeight(height: Int){
        posterView.layoutParams.height = height
    }

    fun updateView(info: RoomNode){
        setSideTag(info)
        loadPoster(info)
        //显示房间号
        if(info.luckId > 0 && info.luckIdIsLight == 1){
            // Reached only when luckId is positive and luckIdIsLight is 1; luckId 888 with
            // luckIdIsLight 0 falls through to roomId.
            roomIdView.text = Util.getString(R.string.kk_roomnum_room_id, info.luckId)
        }else{
            roomIdView.text = Util.getString(R.string.kk_roomnum_room_id, info.roomId)
        }
        //主播头像
        GlideUtil.loadImageWithResource(Util.dp2px(35f), Util.dp2px(35f), info.avatar, info.sex, avatarView)
        //主播昵称
        roomHostName.text = info.roomName
        //房间状态
        setRoomStatus(info)
        //房间主题
        roomTheme.text = info.roomTheme
        // An empty listener makes the card clickable, so it takes taps without acting on them.
        setOnClickListener { }
    }

}
