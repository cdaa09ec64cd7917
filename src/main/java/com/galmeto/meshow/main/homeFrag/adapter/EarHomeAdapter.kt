/*
 * Binds a multi-type hall list: type 0 is a title row with no extra binding, type 1 a paged game
 * menu with a line indicator, and type 2 a room cell. Room cells show counts, names, a sex badge,
 * avatars and a mode label that depends on party-mode config delivered separately through
 * setPartyModes. Cells bound before that config arrives set modesPending and are tracked in
 * boundBindings, so setPartyModes can label them later from the RoomNode stored in tagBg's tag.
 * loadModeIcon checks that same tag after its async load, so a rebound cell does not get another
 * room's icon.
 */
package com.galmeto.meshow.main.homeFrag.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.complib.router.ui.UIRouter
import com.galmeto.kkbasiclib.struct.RoomNode
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Log
import com.galmeto.kkcommon.util.NinePatchBuilder
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkHallCellItemBinding
import com.galmeto.meshow.databinding.KkHomeGamePageBinding
import com.galmeto.meshow.http.GetPartyRoomModeConfig
import com.galmeto.meshow.main.homeFrag.bean.AppHallItemEntity

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView

/**
 * rootView is handed unchanged to every GameMenuPageAdapter this adapter creates.
 */
class EarHomeAdapter(private val rootView: View) :
    BaseMultiItemQuickAdapter<AppHallItemEntity, BaseViewHolder>(null), LoadMoreModule {

    init {
        // These type numbers must match the AppHallItemEntity.itemType values switched on in
        // convert.
        addItemType(0, R.layout.kk_hall_title_item)
        addItemType(1, R.layout.kk_home_game_page)
        addItemType(2, R.layout.kk_hall_cell_item)
        // Ids are the rows' positions (BaseQuickAdapter's getItemId): a reload (setList) rebinds
        // each shown row in its own view, so a finger pressing a row meanwhile keeps its tap.
        setHasStableIds(true)
    }


    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: AppHallItemEntity) {
        when (item.itemType) {
            1 -> {
                val binding = KkHomeGamePageBinding.bind(holder.itemView)
                // A fresh pager adapter is made on every bind, so the pages always come from this
                // item's list.
                val pagerAdapter = GameMenuPageAdapter(this.context, rootView)
                binding.pager.adapter = pagerAdapter
                // When items is null, the pager's height stays whatever an earlier bind of this
                // view left.
                item.items?.let {
                    val layoutParams = binding.pager.layoutParams
                    // More than four entries gives a 200dp pager, otherwise 95dp; for example 5
                    // entries give 200dp and 4 give 95dp.
                    if (it.size > 4) {
                        layoutParams.height = Util.dpToPx2(200f)
                    } else {
                        layoutParams.height = Util.dpToPx2(95f)
                    }
                    binding.pager.layoutParams = layoutParams
                    pagerAdapter.setItems(it)
                }
                val indicator = binding.indicator
                // The indicator is hidden for zero or one page.
                if (pagerAdapter.count <= 1) {
                    indicator.visibility = View.GONE
                } else {
                    indicator.visibility = View.VISIBLE
                }
                val dotSize: Float = Util.dpToPx2(13f).toFloat()
                val layoutParams = indicator.layoutParams
                // The indicator width is the page count times one dot slot; for example 3 pages
                // give 3 × dotSize pixels.
                layoutParams.width = (pagerAdapter.count * dotSize).toInt()
                indicator.layoutParams = layoutParams

                val commonNavigator = CommonNavigator(context)
                // adjustMode splits the indicator's width evenly over the pages, so each slot
                // equals dotSize from the width set above.
                commonNavigator.adjustMode = true
                commonNavigator.adapter = object : CommonNavigatorAdapter() {
                    override fun getCount() = pagerAdapter.count

                    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                        // Titles are dummy views, so only the line indicator is drawn.
                        return DummyPagerTitleView(context)
                    }

                    override fun getIndicator(context: Context): IPagerIndicator {
                        val indicator: LinePagerIndicator = LinePagerIndicator(context)
                        indicator.lineHeight = Util.dpToPx2(4f).toFloat()
                        // The line is as wide as one slot, so it fills exactly the slot of the
                        // current page.
                        indicator.lineWidth = dotSize
                        indicator.roundRadius = Util.dpToPx2(2f).toFloat()
                        indicator.setColors(Color.parseColor("#0197FF"))
                        return indicator
                    }
                }
                indicator.navigator = commonNavigator
                // Clearing first matters because a recycled pager would otherwise keep earlier
                // binds' listeners and gain one more on each bind.
                binding.pager.clearOnPageChangeListeners()
                binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                        indicator.onPageScrollStateChanged(state)
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }

                    override fun onPageSelected(position: Int) {
                        indicator.onPageSelected(position)
                    }

                })
            }

            2 -> {

                val binding = KkHallCellItemBinding.bind(holder.itemView)
                // The typeface is read from assets again on every bind.
                binding.hot.typeface = Typeface.createFromAsset(
                    context.assets, "fonts/DIN-Condensed-Bold-2.ttf"
                )


                // Cells without a roomNode stop here: their views keep the previous bind's
                // contents, and they are not added to boundBindings.
                val node = item.roomNode ?: return
                binding.hot.text = Util.formatCount2(node.curMembers)
                // An empty or null theme falls back to the room name followed by 的小屋.
                if (node.roomTheme.isNullOrEmpty()) {
                    binding.roomName.text = "${node.roomName}的小屋"
                } else {
                    binding.roomName.text = node.roomTheme
                }
                binding.nickName.text = node.roomName
                // The node stored in tagBg's tag is what setPartyModes reads back and what
                // loadModeIcon compares to detect reuse.
                binding.tagBg.tag = node
                // Without config the label is left as it was and is filled in later by
                // setPartyModes.
                if (partyModes == null) {
                    modesPending = true
                } else {
                    bindRoomLabel(binding, node)
                }
                // The cell and the goGame button both enter the room, passing roomId for both id
                // arguments.
                binding.cellLayout.setOnClickListener {
                    Util.enterRoomSimple(
                        context,
                        node.roomId,
                        node.roomId,
                        node.roomSource,
                        node.streamType
                    )
                }
                binding.goGame.setOnClickListener {
                    Util.enterRoomSimple(
                        context,
                        node.roomId,
                        node.roomId,
                        node.roomSource,
                        node.streamType
                    )
                }
                // The avatar opens the profile page, using roomId as the userId.
                binding.waveView.setOnClickListener {
                    UIRouter.getInstance().openUri(context, "KKComp://app/profile?userId=${node.roomId}", null)
                }

                // Only sex 1 uses the male assets; any other value, including 0, gets the female
                // ones.
                if (node.sex == 1) {
                    binding.age.setBackgroundResource(R.drawable.eh_room_member_card_age_man_bg)
                    binding.age.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtil.getDrawableById(R.drawable.eh_name_card_man_age),
                        null,
                        null,
                        null
                    )
                } else {
                    binding.age.setBackgroundResource(R.drawable.eh_room_member_card_age_woman_bg)
                    binding.age.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtil.getDrawableById(R.drawable.eh_name_card_woman_age),
                        null,
                        null,
                        null
                    )
                }


                // The same sex-based default serves as both placeholder and error image.
                val defaultRes =
                    if (node.sex == 1) R.drawable.kk_head_avatar_men else R.drawable.kk_head_avatar_women
                // The load is tied to the application rather than the activity.
                Glide.with(KKCommonApplication.getInstance()).asBitmap()
                    .load(node.avatar.orEmpty()).placeholder(defaultRes)
                    .error(defaultRes).into(binding.waveView!!.getAvatarView())

                // At most three guests are shown; guests past index 2 are ignored, and empty slots
                // are hidden.
                val guestInfoList = node.guestInfoList
                if (guestInfoList == null) {
                    binding.avatar1.visibility = View.GONE
                    binding.avatar2.visibility = View.GONE
                    binding.avatar3.visibility = View.GONE
                } else {
                    val guest1 = guestInfoList.getOrNull(0)
                    if (guest1 == null) {
                        binding.avatar1.visibility = View.GONE
                    } else {
                        binding.avatar1.visibility = View.VISIBLE
                        GlideUtil.loadImageWithSizeFallback(
                            guest1.gender,
                            Util.dpToPx2(20f),
                            guest1.portrait,
                            binding.avatar1
                        )
                    }
                    val guest2 = guestInfoList.getOrNull(1)
                    if (guest2 == null) {
                        binding.avatar2.visibility = View.GONE
                    } else {
                        binding.avatar2.visibility = View.VISIBLE
                        GlideUtil.loadImageWithSizeFallback(
                            guest2.gender,
                            Util.dpToPx2(20f),
                            guest2.portrait,
                            binding.avatar2
                        )
                    }
                    val guest3 = guestInfoList.getOrNull(2)
                    if (guest3 == null) {
                        binding.avatar3.visibility = View.GONE
                    } else {
                        binding.avatar3.visibility = View.VISIBLE
                        GlideUtil.loadImageWithSizeFallback(
                            guest3.gender,
                            Util.dpToPx2(20f),
                            guest3.portrait,
                            binding.avatar3
                        )
                    }
                }
                // Each bind makes a new binding object, so old entries are removed by root view; a
                // recycled view is then held once, with its latest binding.
                boundBindings.removeAll { it.root === binding.root }
                boundBindings.add(binding)
            }
        }

    }

    /**
     * Maps roomMode to its PartyMode; it stays null until the first non-null setPartyModes call.
     */
    private var partyModes: HashMap<Int, GetPartyRoomModeConfig.PartyMode>? = null

    // set when cells were bound before the party modes arrived
    private var modesPending = false
    /**
     * Holds bindings of room cells currently or recently bound; it is cleared only on detach.
     */
    private val boundBindings = HashSet<KkHallCellItemBinding>()

    /**
     * Each non-null call replaces the whole map; when two modes share a roomMode, the later one
     * wins. A null list changes nothing.
     */
    fun setPartyModes(modes: List<GetPartyRoomModeConfig.PartyMode>?) {
        modes?.let {
            partyModes = HashMap()
            for (mode in it) {
                partyModes?.put(mode.roomMode, mode)
            }
            // Tracked cells are relabelled only once, when some bind was deferred; after
            // modesPending resets, later calls update the map but leave shown cells alone.
            if (modesPending && boundBindings.isNotEmpty()) {
                for (binding in boundBindings) {
                    // The cast relies on convert having set tagBg's tag before adding the binding.
                    val node = binding.tagBg.tag as RoomNode
                    bindRoomLabel(binding, node)
                }
                modesPending = false
            }
        }
    }

    /**
     * Picks the label text and icon from roomSource and the mode config, then sets the live
     * indicator from playState.
     */
    private fun bindRoomLabel(binding: KkHallCellItemBinding, item: RoomNode) {
        // This outer lookup feeds the playState section below; the branch further down does its
        // own lookup.
        val partyMode = partyModes?.get(item.roomMode)

        // roomSource 40 always gets the fixed meta label and background, whatever the config says.
        if (item.roomSource == 40) {
            setLabelVisibility(binding, View.VISIBLE)
            binding.modeName.text = context.getString(R.string.kk_meta)
            binding.tagBg.setBackgroundResource(R.drawable.kk_make_friend_party_meta_label_bg)
        } else {
            val partyMode = partyModes?.get(item.roomMode)
            // A roomMode missing from the config hides the whole label.
            if (partyMode == null) {
                setLabelVisibility(binding, View.GONE)
                Log.d("PartyAdapter", "server config unExpect room => ${item.roomId}")
            } else {
                // Mode 0 shows the room's own sideLabelContent with the mode's icon, or hides the
                // label when that text is empty.
                if (partyMode.roomMode == 0) {
                    if (TextUtils.isEmpty(item.sideLabelContent)) {
                        setLabelVisibility(binding, View.GONE)
                    } else {
                        setLabelVisibility(binding, View.VISIBLE)
                        binding.modeName.text = item.sideLabelContent
                        loadModeIcon(binding, partyMode)
                    }
                } else {
                    setLabelVisibility(binding, View.VISIBLE)
                    binding.modeName.text = partyMode.name
                    loadModeIcon(binding, partyMode)
                }
            }
        }

        val layoutParams = binding.modeName.layoutParams as ViewGroup.MarginLayoutParams
        // playState 0 stops the animation, hides it and removes the text's left margin; otherwise
        // it shows a static smallIcon or a looping animation.
        if (item.playState == 0) {
            binding.liveAnim.cancelAnimation()
            binding.liveAnim.progress = 0f
            binding.liveAnim.visibility = View.GONE
            layoutParams.leftMargin = 0
        } else if (!TextUtils.isEmpty(partyMode?.smallIcon)) {
            binding.liveAnim.cancelAnimation()
            binding.liveAnim.progress = 0f
            binding.liveAnim.visibility = View.VISIBLE
            GlideUtil.loadImageWithId(
                context,
                Util.dpToPx2(14f),
                partyMode?.smallIcon,
                binding.liveAnim
            )
            layoutParams.leftMargin = Util.dpToPx2(2f)
        } else {
            binding.liveAnim.setAnimation("kktv/anim/kk_online_anim.json")
            // repeatCount -1 makes the animation repeat without end.
            binding.liveAnim.repeatCount = -1
            // The animation follows modeName, so it stays hidden when the label was hidden above.
            binding.liveAnim.visibility = binding.modeName.visibility
            binding.liveAnim.playAnimation()
            layoutParams.leftMargin = Util.dpToPx2(2f)
        }
        // Assigning the params back is what applies the margin change.
        binding.modeName.layoutParams = layoutParams
    }

    /**
     * Loads the mode icon as a background that stretches from its centre, so the label can widen
     * without scaling the edges.
     */
    private fun loadModeIcon(binding: KkHallCellItemBinding, mode: GetPartyRoomModeConfig.PartyMode) {
        // The tag is captured before the asynchronous load so the callback can tell whether the
        // cell was rebound meanwhile.
        val boundNode = binding.tagBg.tag
        GlideUtil.loadBitmap(context, mode.icon) { bitmap ->
            var drawable: Drawable
            try {
                val builder = NinePatchBuilder(context.resources, bitmap)
                // The stretch points sit at the centre pixel; for example a 40×20 bitmap stretches
                // at x=20 and y=10.
                builder.addStretchX(bitmap.width / 2)
                builder.addStretchY(bitmap.height / 2)
                // A null result from the builder, or any exception, falls back to a plain bitmap
                // drawable.
                drawable = builder.toDrawable() ?: BitmapDrawable(context.resources, bitmap)
            } catch (e: Exception) {
                drawable = BitmapDrawable(context.resources, bitmap)
            }
            // The check is by identity: if the cell now holds another node, the icon is dropped.
            if (binding.tagBg.tag === boundNode) binding.tagBg.background = drawable
        }
    }

    /**
     * The background, animation and text of the label always share one visibility.
     */
    private fun setLabelVisibility(binding: KkHallCellItemBinding, visibility: Int) {
        binding.tagBg.visibility = visibility
        binding.liveAnim.visibility = visibility
        binding.modeName.visibility = visibility
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clearing drops the references to views of the detached list, so setPartyModes no longer
        // touches them.
        boundBindings.clear()
    }

}
