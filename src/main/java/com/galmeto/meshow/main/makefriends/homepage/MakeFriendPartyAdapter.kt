/*
 * Shows party rooms and activity banners in a two-type list keyed by the ordinals of
 * MakeFriendItemType. A common row binds a RoomNode: its poster, member count or reset state,
 * theme, name, up to three guest avatars, and a mode label and live indicator. The label and
 * indicator come from a PartyMode map looked up by room mode. That map arrives separately through
 * setPartyModes. Rows bound before it exists set modesPending and are relabelled when it lands,
 * using the bindings collected as each common holder was created. onAttachedToRecyclerView must
 * run before any common row is bound, because it creates the typeface and fire icon.
 */
package com.galmeto.meshow.main.makefriends.homepage

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkbasiclib.struct.RoomNode
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.NinePatchBuilder
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.banner.Banner
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkItemFriendPartyBinding
import com.galmeto.meshow.http.GetPartyRoomModeConfig.PartyMode
import com.galmeto.meshow.util.ZUtils

class MakeFriendPartyAdapter :
    BaseMultiItemQuickAdapter<MakeFriendItemParty, BaseViewHolder>(null), LoadMoreModule {
    /**
     * Maps room mode to PartyMode. It stays null until setPartyModes receives a non-null list, and
     * while it is null convert skips bindRoomMode.
     */
    private var partyModes: HashMap<Int, PartyMode>? = null
    /**
     * Set by convert when a common row is bound before partyModes exists. It is cleared only after
     * setPartyModes has replayed bindRoomMode over the stored bindings.
     */
    private var modesPending: Boolean = false

    /**
     * Drawn left of the member count; it gets its bounds in onAttachedToRecyclerView.
     */
    private lateinit var fireDrawable: Drawable

    private lateinit var typeface: Typeface

    /**
     * Holds every common-row binding made in onItemViewHolderCreated, so setPartyModes can reach
     * rows already on screen. Each binding's imTagBg tag holds its current RoomNode. The set is
     * emptied on detach.
     */
    private val bindings = HashSet<KkItemFriendPartyBinding>()

    /**
     * An item whose itemType is neither ordinal matches no branch in convert and gets nothing
     * bound.
     */
    init {
        addItemType(MakeFriendItemType.commonItem.ordinal, R.layout.kk_item_friend_party)
        addItemType(MakeFriendItemType.bannerItem.ordinal, R.layout.kk_item_friends_banner)
    }

    /**
     * Sets the mode label, the theme text's constraints and the live indicator for one room. A
     * room with roomSource 40 always gets the meta label and background. Otherwise the label
     * follows the PartyMode for node.roomMode: with no mode it is hidden, mode 0 shows
     * sideLabelContent only when that is non-empty, and any other mode shows the mode's name. Both
     * labelled branches load the mode icon as the label background.
     */
    @SuppressLint("SetTextI18n")
    private fun bindRoomMode(binding: KkItemFriendPartyBinding, node: RoomNode) {
        // The live-indicator block at the end reads this outer lookup, so a roomSource 40 room
        // that has a configured mode still shows that mode's smallIcon.
        val mode: PartyMode? = partyModes?.get(node.roomMode)
        if (node.roomSource == 40) {
            setLabelVisibility(binding, View.VISIBLE)
            binding.tvModeName.text = context.getString(R.string.kk_meta)
            binding.imTagBg.setBackgroundResource(R.drawable.kk_make_friend_party_meta_label_bg)
        } else {
            val mode: PartyMode? = partyModes?.get(node.roomMode)
            when {
                mode == null -> {
                    setLabelVisibility(binding, View.GONE)
                    Log.logDebug(
                        "PartyAdapter",
                        "server config unExpect room => " + node.roomId
                    )
                }
                mode.roomMode == 0 -> {
                    if (TextUtils.isEmpty(node.sideLabelContent)) {
                        setLabelVisibility(binding, View.GONE)
                    } else {
                        setLabelVisibility(binding, View.VISIBLE)
                        binding.tvModeName.text = node.sideLabelContent
                        bindModeIcon(binding, mode)
                    }
                }
                else -> {
                    setLabelVisibility(binding, View.VISIBLE)
                    binding.tvModeName.text = mode.name
                    bindModeIcon(binding, mode)
                }
            }
        }
        // Re-anchors the theme text according to whether the label ended up visible. With the
        // label hidden, the text gets a 1dp top margin and sits left of frame_status. With it
        // shown, the text gets a 5dp margin and aligns to the root's right edge. The value -1
        // clears the opposite constraint, and reassigning the params applies the change.
        val params = binding.tvRoomTheme.layoutParams as ConstraintLayout.LayoutParams
        if (binding.imTagBg.visibility == View.GONE) {
            params.topMargin = Util.dpToPx2(1f)
            params.rightToLeft = R.id.frame_status
            params.rightToRight = -1
        } else {
            params.topMargin = Util.dpToPx2(5f)
            params.rightToLeft = -1
            params.rightToRight = R.id.item_party_root
        }
        binding.tvRoomTheme.layoutParams = params

        // setLabelVisibility also toggled liveAnim, but this block decides its final state.
        // playState 0 stops and hides it. A mode smallIcon shows as a 14dp static image. Otherwise
        // the online JSON animation plays on repeat.
        if (node.playState == 0) {
            binding.liveAnim.cancelAnimation()
            binding.liveAnim.progress = 0f
            binding.liveAnim.visibility = View.GONE
        } else if (!TextUtils.isEmpty(mode?.smallIcon)) {
            binding.liveAnim.cancelAnimation()
            binding.liveAnim.progress = 0f
            binding.liveAnim.visibility = View.VISIBLE
            GlideUtil.loadImageWithId(context, Util.dpToPx2(14f), mode?.smallIcon, binding.liveAnim)
        } else {
            binding.liveAnim.setAnimation("kktv/anim/kk_online_anim.json")
            binding.liveAnim.visibility = View.VISIBLE
            binding.liveAnim.playAnimation()
        }

    }

    /**
     * Loads mode.icon and sets it as the label background, stretchable at its centre pixel; for
     * example, a 40x20 bitmap stretches at x=20 and y=10. If the nine-patch build returns null or
     * throws, the plain bitmap is used instead.
     */
    private fun bindModeIcon(binding: KkItemFriendPartyBinding, mode: PartyMode) {
        // Captures the RoomNode tagged when the request starts. The callback writes only if the
        // tag is still that same object, so a recycled row keeps its own label.
        val boundNode = binding.imTagBg.tag
        GlideUtil.loadBitmap(context, mode.icon) {
            val drawable: Drawable = try {
                val np =
                    NinePatchBuilder(context.resources, it)
                np.addStretchX(it.width / 2)
                np.addStretchY(it.height / 2)
                np.toDrawable() ?: BitmapDrawable(context.resources, it)
            } catch (e: Exception) {
                //不是九宫图
                BitmapDrawable(context.resources, it)
            }
            if (binding.imTagBg.tag === boundNode) {
                binding.imTagBg.background = drawable
            }
        }
    }

    private fun setLabelVisibility(binding: KkItemFriendPartyBinding, visibility: Int) {
        binding.imTagBg.visibility = visibility
        binding.liveAnim.visibility = visibility
        binding.tvModeName.visibility = visibility
        binding.viewGap.visibility = visibility
    }

    /**
     * Binds one row by its item type. A common row with a null roomNode is left untouched.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: MakeFriendItemParty) {
        when (item.itemType) {
            MakeFriendItemType.commonItem.ordinal -> {
                val binding = KkItemFriendPartyBinding.bind(holder.itemView)
                val node = item.roomNode
                node?.run {
                    GlideUtil.loadImageWithSize(
                        context,
                        Util.dpToPx2(85F),
                        Util.dpToPx2(85F),
                        roomThumb_small,
                        binding.imPoster
                    )


                    // The tag must be set before bindRoomMode runs, because bindModeIcon's
                    // staleness check and the setPartyModes replay both read it.
                    binding.imTagBg.tag = node

                    if (partyModes == null) {
                        modesPending = true
                    } else {
                        bindRoomMode(binding, node)
                    }


                    // With playState 0 the reset view shows and the mode name gets an 8dp margin.
                    // Otherwise the formatted member count shows with the fire icon and a 2dp
                    // margin.
                    val params = binding.tvModeName.layoutParams as ViewGroup.MarginLayoutParams
                    if (node.playState == 0) {
                        params.leftMargin = Util.dpToPx2(8f)
                        binding.tvModeName.layoutParams = params
                        binding.tvFire.visibility = View.GONE
                        binding.tvReset.visibility = View.VISIBLE
                    } else {
                        params.leftMargin = Util.dpToPx2(2f)
                        binding.tvModeName.layoutParams = params
                        val formatString = Util.formatCount2(curMembers)
                        val ws = ResourceUtil.getStringById(R.string.kk_rank_ten_thousand)
                        val wn =
                            ResourceUtil.getStringById(R.string.kk_rank_hundred_million)
                        // When the count contains the ten-thousand or hundred-million unit string,
                        // every character but the last is drawn at 14dp and the last at 10dp. For
                        // a five-character string, indices 0 to 3 get 14dp and index 4 gets 10dp.
                        if (formatString.contains(ws) || formatString.contains(wn)) {
                            val len = formatString.length
                            val ssb = SpannableStringBuilder(formatString)
                            ssb.setSpan(
                                AbsoluteSizeSpan(Util.dpToPx2(14f)),
                                0,
                                len - 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            ssb.setSpan(
                                AbsoluteSizeSpan(Util.dpToPx2(10f)),
                                len - 1,
                                len,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            binding.tvFire.text = ssb
                        } else {
                            binding.tvFire.text = formatString
                        }
                        // fireDrawable already carries bounds from attach, and
                        // setCompoundDrawables needs those bounds to draw it.
                        binding.tvFire.typeface = typeface
                        binding.tvFire.setCompoundDrawables(fireDrawable, null, null, null)
                        binding.tvFire.visibility = View.VISIBLE
                        binding.tvReset.visibility = View.GONE
                    }

                    binding.tvRoomTheme.text = node.roomTheme
                    binding.tvRoomName.text = node.roomName

                    // The first three guests fill imAvatar1 to imAvatar3 in list order. A null
                    // list or a missing index hides that avatar, and guests past the third are not
                    // shown. Each portrait loads at 20dp through loadImageWithSizeFallback, which
                    // also receives the guest's gender.
                    node.guestInfoList.apply {
                        if (this == null) {
                            binding.imAvatar1.visibility = View.GONE
                            binding.imAvatar2.visibility = View.GONE
                            binding.imAvatar3.visibility = View.GONE
                        } else {
                            this.getOrNull(0).apply {
                                if (this == null) {
                                    binding.imAvatar1.visibility = View.GONE
                                } else {
                                    binding.imAvatar1.visibility = View.VISIBLE
                                    GlideUtil.loadImageWithSizeFallback(
                                        this.gender,
                                        Util.dpToPx2(20f),
                                        this.portrait,
                                        binding.imAvatar1
                                    )
                                }

                            }
                            this.getOrNull(1).apply {
                                if (this == null) {
                                    binding.imAvatar2.visibility = View.GONE
                                } else {
                                    binding.imAvatar2.visibility = View.VISIBLE
                                    GlideUtil.loadImageWithSizeFallback(
                                        this.gender,
                                        Util.dpToPx2(20f),
                                        this.portrait,
                                        binding.imAvatar2
                                    )

                                }
                            }
                            this.getOrNull(2).apply {
                                if (this == null) {
                                    binding.imAvatar3.visibility = View.GONE
                                } else {
                                    binding.imAvatar3.visibility = View.VISIBLE
                                    GlideUtil.loadImageWithSizeFallback(
                                        this.gender,
                                        Util.dpToPx2(20f),
                                        this.portrait,
                                        binding.imAvatar3
                                    )
                                }

                            }
                        }
                    }

                }
            }
            MakeFriendItemType.bannerItem.ordinal -> {
                // A null or empty list does nothing and leaves the banner as it was. Otherwise the
                // banner gets style 7, the BANNER_TYPE_19 loader and the list, and is then
                // started.
                item.activityInfos.apply {
                    this?.apply {
                        //banner
                        if (isNotEmpty()) {
                            val partyBanner = holder.getView<Banner>(R.id.friend_banner)
                            partyBanner.setStyle(7)
                            partyBanner.setImageLoader(ZUtils
                                    .createBannerLoader(GetBannerListReq.BANNER_TYPE_19))
                            partyBanner.setImages(item.activityInfos)
                            partyBanner.start()

                        }
                    }
                }
            }


        }

    }


    /**
     * Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
     * whatever bounds the drawable already has.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        typeface = Typeface.createFromAsset(context.assets, "fonts/DIN-Condensed-Bold-2.ttf")
        fireDrawable = ResourceUtil.getDrawableById(R.drawable.kk_hot_icon_red)
        fireDrawable.setBounds(0, 0, fireDrawable.minimumWidth, fireDrawable.minimumHeight)
    }

    /**
     * Dropping the stored bindings keeps a later setPartyModes from touching views from this list.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        bindings.clear()
    }

    /**
     * Runs once for each new holder. A common holder gets the online animation with infinite
     * repeat and is remembered in bindings for the mode replay. A banner holder gets a transparent
     * background and no bottom margin.
     */
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        if (viewType == MakeFriendItemType.commonItem.ordinal) {
            val binding = KkItemFriendPartyBinding.bind(viewHolder.itemView)
            binding.liveAnim.setAnimation("kktv/anim/kk_online_anim.json")
            // loop forever
            binding.liveAnim.setRepeatCount(-1)
            bindings.add(binding)
        } else if (viewType == MakeFriendItemType.bannerItem.ordinal) {
            viewHolder.itemView.setBackgroundColor(Util.getResColor(R.color.transparent))
            val params = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
            viewHolder.itemView.layoutParams = params
        }
    }

    /**
     * Indexes the modes by roomMode, and a later duplicate replaces an earlier one; a null list
     * changes nothing. If some row was bound while modes were missing, each stored binding whose
     * tag is a RoomNode is relabelled and modesPending is cleared. If bindings is empty, the flag
     * stays set until a later call finds some.
     */
    fun setPartyModes(list: List<PartyMode>?) {
        list?.apply {
            partyModes = HashMap()
            for (mode in this) {
                partyModes!![mode.roomMode] = mode
            }
            if (modesPending && bindings.isNotEmpty()) {
                for (binding in bindings) {
                    val node = binding.imTagBg.tag as? RoomNode ?: continue
                    bindRoomMode(binding, node)
                }
                modesPending = false
            }
        }

    }


}
