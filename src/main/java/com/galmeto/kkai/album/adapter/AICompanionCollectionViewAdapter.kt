/*
 * Binds a grid of AI collection entries. Item type 1 uses a card layout and types 2 to 4 share a
 * picture layout, with each cell sized from the screen width. Cells of types 2 to 4 also switch
 * between a Lottie loading state and a cover image. They mark the entry in use through the frame's
 * selected state and a mask view. Taps open either the sketching screen or the preview screen,
 * with extras chosen from the item's state, while updateItem and clearAiPicture refresh rows in
 * place after an entry's AI-picture flags change.
 */
package com.galmeto.kkai.album.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.android.widget.AdvancedFrameLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkai.R
import com.galmeto.kkai.album.model.AICollectionData
import com.galmeto.kkai.album.preview.AICollectionPreviewActivity
import com.galmeto.kkai.ui.AiSketchingActivity
import com.galmeto.kkcommon.util.ViewUtil
import com.galmeto.kkcommon.util.viewGone

class AICompanionCollectionViewAdapter : BaseMultiItemQuickAdapter<AICollectionData, BaseViewHolder>(null), LoadMoreModule {
    init {
        // Types 2, 3 and 4 inflate the same layout, and convert tells them apart only through
        // item.viewType checks.
        addItemType(1, R.layout.item_ai_collection_card)
        addItemType(2, R.layout.item_ai_collection_picture)
        addItemType(3, R.layout.item_ai_collection_picture)
        addItemType(4, R.layout.item_ai_collection_picture)
    }

    /**
     * For types 2 to 4, visibility, animation and selection are set on both sides of each
     * condition, since a recycled holder keeps whatever the previous row left on it.
     */
    override fun convert(holder: BaseViewHolder, item: AICollectionData) {
        when (item.itemType) {
            1 -> {
                // Two columns share the screen less 8dp: on a 1080px screen where 8dp is 24px,
                // width = (1080 - 24) / 2 = 528.
                val width = (ViewUtil.getDisplayWidth(context) - ViewUtil.dpToPx(context, 8f)) / 2
                // 设置宽高
                holder.itemView.layoutParams.width = width
                // Fixed 175:262 card ratio, so a 528 wide card is 528 * 262 / 175 = 790 tall after
                // integer division.
                holder.itemView.layoutParams.height = width * 262 / 175

                val ivCover = holder.getView<ImageView>(R.id.iv_cover)
                val flCover = holder.getView<ViewGroup>(R.id.fl_cover)

                // Cover height keeps the picture's aspect ratio inside the card width less another
                // 8dp: a 1024x1536 picture in the 528 card gives (528 - 24) * 1536 / 1024 = 756.
                // item.width must be non-zero, as integer division by zero throws.
                val pHeight = (width - ViewUtil.dpToPx(context, 8f)) * item.height / item.width

                // Assigning the params back goes through setLayoutParams, which requests a new
                // layout, and ?.apply skips the step when the view has no params yet.
                ivCover.layoutParams?.apply {
                    this.height = pHeight
                    ivCover.layoutParams = this
                }

                flCover.layoutParams?.apply {
                    // The cover frame takes a third of the card height, 790 / 3 = 263 in the
                    // example above.
                    this.height = holder.itemView.layoutParams.height / 3
                    flCover.layoutParams = this
                }

                Glide.with(context).load(item.smallPicUrl).placeholder(R.drawable.ai_collection_placeholder).into(ivCover)

                // Cards go straight to the preview, without the isCreating check that
                // handleItemClick makes.
                holder.itemView.setOnClickListener {
                    openPreview(this, item, it)
                }
            }
            2 -> {
                // Three columns: (1080 - 24) / 3 = 352 with the same numbers as the card case.
                val width = (ViewUtil.getDisplayWidth(context) - ViewUtil.dpToPx(context, 8f)) / 3

                val params = holder.itemView.layoutParams
                params.width = width

                // viewType 3 and 4 use a fixed 114:170 ratio, 352 * 170 / 114 = 524, while any
                // other viewType lets the content decide the height.
                if (item.viewType == 3 || item.viewType == 4) {
                    params.height = width * 170 / 114
                }else{
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                val root = holder.getView<ViewGroup>(R.id.loading_root)
                val lottieAnimationView = holder.getView<LottieAnimationView>(R.id.lottie_loading)
                val ivCover = holder.getView<ImageView>(R.id.iv_cover)
                val flAdvancedLayout = holder.getView<AdvancedFrameLayout>(R.id.fl_advanced_layout)
                val view = holder.getView<View>(R.id.mask_view)
                // The loading state applies only when viewType is 2, so a creating entry of
                // another viewType still shows its cover.
                if (item.isCreating && item.viewType == 2) {
                    root.viewGone = false
                    lottieAnimationView.setAnimation("kk_ai_create_loading.json")
                    lottieAnimationView.playAnimation()
                    ivCover.viewGone = true
                    root.layoutParams?.apply {
                        // The loading area is twice the inner width: (352 - 24) * 2 = 656.
                        this.height = (width - ViewUtil.dpToPx(context, 8f)) * 2
                        root.layoutParams = this
                    }
                    // Loading the placeholder into the hidden cover replaces whatever picture or
                    // pending request a recycled holder had on it.
                    Glide.with(context).load(R.drawable.ai_collection_placeholder).into(ivCover);
                } else {
                    root.viewGone = true
                    ivCover.viewGone = false
                    lottieAnimationView.cancelAnimation()

                    ivCover.layoutParams?.apply {
                        // Same aspect-ratio rule as the card: a 1024x1536 picture gives (352 - 24)
                        // * 1536 / 1024 = 492.
                        this.height = (width - ViewUtil.dpToPx(context, 8f)) * item.height / item.width
                        ivCover.layoutParams = this
                    }

                    Glide.with(context).load(item.smallPicUrl).placeholder(R.drawable.ai_collection_placeholder).into(ivCover)
                    view.layoutParams?.apply {
                        // The mask spans a third of the cover height just set, or 0 if the cover
                        // has no params.
                        this.height = (ivCover.layoutParams?.height ?: 0) / 3
                        view.layoutParams = this
                    }
                }
                // The selected frame and visible mask both mark an entry whose currentUsing is
                // true, and other viewTypes never show either.
                if (item.viewType == 3 || item.viewType == 4) {
                    flAdvancedLayout.isSelected = item.currentUsing
                    view.viewGone = !item.currentUsing
                } else {
                    flAdvancedLayout.isSelected = false
                    view.viewGone = true
                }

                // Goes through handleItemClick, so a creating entry opens the sketching screen
                // instead of the preview.
                holder.itemView.setOnClickListener {
                    handleItemClick(item, this, it)
                }
            }
            // Repeats the type 2 binding step for step, and here too the viewType checks, not the
            // item type, decide height, loading state and selection.
            3 -> {
                val width = (ViewUtil.getDisplayWidth(context) - ViewUtil.dpToPx(context, 8f)) / 3

                val params = holder.itemView.layoutParams
                params.width = width

                if (item.viewType == 3 || item.viewType == 4) {
                    params.height = width * 170 / 114
                }else{
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                val root = holder.getView<ViewGroup>(R.id.loading_root)
                val lottieAnimationView = holder.getView<LottieAnimationView>(R.id.lottie_loading)
                val ivCover = holder.getView<ImageView>(R.id.iv_cover)
                val flAdvancedLayout = holder.getView<AdvancedFrameLayout>(R.id.fl_advanced_layout)
                val view = holder.getView<View>(R.id.mask_view)
                if (item.isCreating && item.viewType == 2) {
                    root.viewGone = false
                    lottieAnimationView.setAnimation("kk_ai_create_loading.json")
                    lottieAnimationView.playAnimation()
                    ivCover.viewGone = true
                    root.layoutParams?.apply {
                        this.height = (width - ViewUtil.dpToPx(context, 8f)) * 2
                        root.layoutParams = this
                    }
                    Glide.with(context).load(R.drawable.ai_collection_placeholder).into(ivCover);
                } else {
                    root.viewGone = true
                    ivCover.viewGone = false
                    lottieAnimationView.cancelAnimation()

                    ivCover.layoutParams?.apply {
                        this.height = (width - ViewUtil.dpToPx(context, 8f)) * item.height / item.width
                        ivCover.layoutParams = this
                    }

                    Glide.with(context).load(item.smallPicUrl).placeholder(R.drawable.ai_collection_placeholder).into(ivCover)
                    view.layoutParams?.apply {
                        this.height = (ivCover.layoutParams?.height ?: 0) / 3
                        view.layoutParams = this
                    }
                }

                if (item.viewType == 3 || item.viewType == 4) {
                    flAdvancedLayout.isSelected = item.currentUsing
                    view.viewGone = !item.currentUsing
                } else {
                    flAdvancedLayout.isSelected = false
                    view.viewGone = true
                }
                holder.itemView.setOnClickListener {
                    handleItemClick(item, this, it)
                }
            }
            // Same binding as types 2 and 3.
            4 -> {
                val width = (ViewUtil.getDisplayWidth(context) - ViewUtil.dpToPx(context, 8f)) / 3
                val params = holder.itemView.layoutParams
                params.width = width

                if (item.viewType == 3 || item.viewType == 4) {
                    params.height = width * 170 / 114
                }else{
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                val root = holder.getView<ViewGroup>(R.id.loading_root)
                val lottieAnimationView = holder.getView<LottieAnimationView>(R.id.lottie_loading)
                val ivCover = holder.getView<ImageView>(R.id.iv_cover)
                val flAdvancedLayout = holder.getView<AdvancedFrameLayout>(R.id.fl_advanced_layout)
                val view = holder.getView<View>(R.id.mask_view)
                if (item.isCreating && item.viewType == 2) {
                    root.viewGone = false
                    lottieAnimationView.setAnimation("kk_ai_create_loading.json")
                    lottieAnimationView.playAnimation()
                    ivCover.viewGone = true
                    root.layoutParams?.apply {
                        this.height = (width - ViewUtil.dpToPx(context, 8f)) * 2
                        root.layoutParams = this
                    }
                    Glide.with(context).load(R.drawable.ai_collection_placeholder).into(ivCover);
                } else {
                    root.viewGone = true
                    ivCover.viewGone = false
                    lottieAnimationView.cancelAnimation()

                    ivCover.layoutParams?.apply {
                        this.height = (width - ViewUtil.dpToPx(context, 8f)) * item.height / item.width
                        ivCover.layoutParams = this
                    }

                    Glide.with(context).load(item.smallPicUrl).placeholder(R.drawable.ai_collection_placeholder).into(ivCover)
                    view.layoutParams?.apply {
                        this.height = (ivCover.layoutParams?.height ?: 0) / 3
                        view.layoutParams = this
                    }
                }

                if (item.viewType == 3 || item.viewType == 4) {
                    flAdvancedLayout.isSelected = item.currentUsing
                    view.viewGone = !item.currentUsing
                } else {
                    flAdvancedLayout.isSelected = false
                    view.viewGone = true
                }
                holder.itemView.setOnClickListener {
                    handleItemClick(item, this, it)
                }
            }
        }
    }


    /**
     * Sends the entry as a Parcelable in a Bundle, under the same aiCollectionData key that
     * handleItemClick uses.
     */
    private fun openPreview(
        adapter: AICompanionCollectionViewAdapter, item: AICollectionData, v: View?
    ) {
        val intent = Intent(adapter.context, AICollectionPreviewActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("aiCollectionData", item)
        intent.putExtras(bundle)
        adapter.context.startActivity(intent)
    }

    /**
     * 跳转到详情
     */
    private fun handleItemClick(
        item: AICollectionData, adapter: AICompanionCollectionViewAdapter, view: View?
    ) {
        // A creating entry passes only its paintingKey to the sketching screen, while other
        // entries pass the whole item to the preview.
        if (item.isCreating) {
            val intent = Intent(adapter.context, AiSketchingActivity::class.java)
            intent.putExtra("paintingKey", item.paintingKey)
            adapter.context.startActivity(intent)
        } else {
            val intent = Intent(adapter.context, AICollectionPreviewActivity::class.java)
            intent.putExtra("aiCollectionData", item)
            // viewType 2 opens the preview with canDelete and 3 or 4 with settingMode, while any
            // other viewType sets neither extra.
            if (item.viewType == 2) {
                intent.putExtra("canDelete", true)
            } else if (3 == item.viewType || 4 == item.viewType) {
                intent.putExtra("settingMode", true)
            }
            adapter.context.startActivity(intent)
        }
    }

    /**
     * indexOf relies on AICollectionData equality, so a null item or one not in data changes
     * nothing. Otherwise setData replaces that element and refreshes its row.
     */
    fun updateItem(item: AICollectionData?) {
        if (null != item) {
            val index = data.indexOf(item)
            if (index != -1) {
                setData(index, item)
            }
        }
    }

    /**
     * 清除其他item标记的ai画像
     */
    fun clearAiPicture(item: AICollectionData?) {
        // Only the first other entry whose isAiPicture and isCurrentAIPicture are both 1 is found,
        // and with a null item every entry's id is compared to null.
        val result = data.firstOrNull {
            it.id != item?.id && it.isAiPicture == 1 && it.isCurrentAIPicture == 1
        }
        // The match is changed in place, so updateItem still finds that same instance in data.
        result?.isAiPicture = 0
        result?.isCurrentAIPicture = 0
        updateItem(result)
        // item is refreshed even when no other entry matched.
        updateItem(item)
    }
}
