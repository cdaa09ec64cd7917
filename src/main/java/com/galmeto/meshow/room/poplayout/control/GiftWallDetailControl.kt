/*
 * Drives a gift-wall detail popup inside an already inflated view. The constructor looks up the
 * child views, builds two grid adapters and shows an empty state, and bindDetail later fills the
 * popup from a GiftWallRewardDetailInfo and a UserProfile. bindDetail splits the collection
 * entries by receivedCount into a lit list and an unlit list, gives each to its own
 * GiftWallDetailAdapter, and updates the count, points and unlock texts from the same data. Item
 * and button clicks go to the DetailControlListener, while showLayout and hideLayout only toggle
 * the outer layout.
 */
package com.galmeto.meshow.room.poplayout.control

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galmeto.kkcommon.room.gift.GiftDataManager
import com.galmeto.kkcommon.struct.UserProfile
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CircleImageView
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.struct.GiftWallGiftItemInfo
import com.galmeto.meshow.room.struct.GiftWallRewardDetailInfo

import java.util.ArrayList

/**
 * Does not inflate anything itself: mView must already contain every id looked up in init, or the
 * non-null view fields will fail on first use.
 */
class GiftWallDetailControl(
    mContext: Context,
    mView: View,
    val listener: DetailControlListener
) {
    /**
     * Only this container is shown or hidden by showLayout and hideLayout; all other views keep
     * their state while it is hidden.
     */
    private val detailLayout: LinearLayout
    private val titleTV: TextView
    private val closeButton: ImageView
    private val collectionCountTV: TextView
    private val unlockTV: TextView
    private val infoButton: ImageView
    private val pointsTV: TextView
    private val lightRV: RecyclerView
    private val unlitCountTV: TextView
    private val unlitRV: RecyclerView
    private val emptyLightTV: TextView
    private val scrollView: NestedScrollView
    private val emptyTV: TextView
    private val unlitLayout: LinearLayout
    private val context: Context
    private val rootView: View
    private val lightAdapter: GiftWallDetailAdapter
    private val unlitAdapter: GiftWallDetailAdapter
    /**
     * lightList holds entries with receivedCount above zero and unlitList holds the rest. Both are
     * reused on every bind and cleared at the start of bindDetail.
     */
    private val lightList = ArrayList<GiftWallGiftItemInfo>()
    private val unlitList = ArrayList<GiftWallGiftItemInfo>()

    init {
        context = mContext
        rootView = mView
        detailLayout = mView.findViewById(R.id.detail_layout)
        titleTV = mView.findViewById(R.id.title_tv)
        closeButton = mView.findViewById(R.id.close_iv)
        collectionCountTV = mView.findViewById(R.id.collection_count_tv)
        unlockTV = mView.findViewById(R.id.unlock_tv)
        infoButton = mView.findViewById(R.id.info_iv)
        pointsTV = mView.findViewById(R.id.points_tv)
        lightRV = mView.findViewById(R.id.light_rv)
        unlitCountTV = mView.findViewById(R.id.unlit_count_tv)
        unlitRV = mView.findViewById(R.id.unlit_rv)
        emptyLightTV = mView.findViewById(R.id.empty_light_tv)
        scrollView = mView.findViewById(R.id.scroll_view)
        emptyTV = mView.findViewById(R.id.empty_tv)
        unlitLayout = mView.findViewById(R.id.unlit_layout)

        // Setup GiftWallDetailAdapter for light list (received count > 0)
        lightAdapter = GiftWallDetailAdapter(mContext, true) { itemInfo ->
            listener.onGiftClick(itemInfo)
        }

        // Setup GiftWallDetailAdapter for unlit list (nothing received yet)
        unlitAdapter = GiftWallDetailAdapter(mContext, false) { itemInfo ->
            listener.onGiftClick(itemInfo)
        }

        // Set click listeners
        closeButton.setOnClickListener(View.OnClickListener { listener.onInfoClick() })
        // Each button only forwards to the listener; the host decides what the popup does next.
        unlockTV.setOnClickListener(View.OnClickListener { listener.onUnlockClick() })
        infoButton.setOnClickListener(View.OnClickListener { listener.onInfoClick() })

        // Setup light list
        lightRV.setLayoutManager(GridLayoutManager(mContext, 4))
        // Both grids use four columns and the default animator; the adapters redraw fully on every
        // setItems.
        lightRV.setItemAnimator(DefaultItemAnimator())
        lightRV.setAdapter(lightAdapter)

        // Setup unlit list
        unlitRV.setLayoutManager(GridLayoutManager(mContext, 4))
        unlitRV.setItemAnimator(DefaultItemAnimator())
        unlitRV.setAdapter(unlitAdapter)

        // Makes the popup show zero counts and the empty message before the first bindDetail call
        // arrives.
        showEmptyState()
    }

    /**
     * Formats the count string with "0" and "0" and the unlock string with "999+" as the points
     * amount, then hides the scroll view and shows the empty text. It does not touch the title,
     * the points text or either adapter, so those keep whatever was bound last.
     */
    private fun showEmptyState() {
        collectionCountTV.setText(
            Html.fromHtml(
                ResourceUtil.getStringFormatted(
                    R.string.gift_wall_collection_count,
                    "0",
                    "0"
                )
            )
        )
        // The points string is formatted first and then inserted into the unlock-distance
        // sentence; Html.fromHtml renders any markup in those string resources.
        unlockTV.setText(
            Html.fromHtml(
                ResourceUtil.getStringFormatted(
                    R.string.gift_wall_unlock_distance,
                    ResourceUtil.getStringFormatted(R.string.gift_wall_points, "999+")
                )
            )
        )
        scrollView.setVisibility(View.GONE)
        emptyTV.setVisibility(View.VISIBLE)
    }

    fun showLayout() {
        detailLayout.setVisibility(View.VISIBLE)
    }

    /**
     * A null info, or a null or empty collectionDetail, falls through to showEmptyState. A null
     * profile, or one with an empty nickname, leaves the title as it was.
     */
    fun bindDetail(info: GiftWallRewardDetailInfo?, profile: UserProfile?) {
        // Set nickname as title
        profile?.let {
            // The nickname is passed to Util.truncateWithEllipsis with a limit of 9 before it is
            // placed into the title string.
            if (it.getNickName().length > 0) {
                val truncatedNickname =
                    Util.truncateWithEllipsis(
                        it.getNickName(),
                        9
                    )
                titleTV.setText(
                    context.getString(
                        R.string.gift_wall_user_title,
                        truncatedNickname
                    )
                )
            }
        }

        // Without these clears, a second bind would append to the previous entries and double the
        // counts.
        lightList.clear()
        unlitList.clear()

        if (info != null && info.collectionDetail != null && !info.collectionDetail.isEmpty()) {
            scrollView.setVisibility(View.VISIBLE)
            emptyTV.setVisibility(View.GONE)

            val collectionList = info.collectionDetail
            if (collectionList.isNotEmpty()) {
                for (detailInfo in collectionList) {
                    // Example: entries with receivedCount 3, 0 and 1 put two entries in lightList
                    // and one in unlitList. Any count of zero or below goes to unlitList.
                    if (detailInfo.receivedCount > 0)
                        lightList.add(detailInfo)
                    else
                        unlitList.add(detailInfo)
                }
            }

            // Update points display
            if (lightList.isNotEmpty()) {
                // collectionPoints is shown only when at least one gift is lit; otherwise the
                // points text is cleared.
                pointsTV.setText(
                    ResourceUtil.getStringFormatted(
                        R.string.gift_wall_points,
                        info.collectionPoints.toString()
                    )
                )
                lightRV.setVisibility(View.VISIBLE)
                emptyLightTV.setVisibility(View.GONE)
                lightAdapter.setItems(lightList)
            } else {
                pointsTV.setText("")
                lightRV.setVisibility(View.GONE)
                emptyLightTV.setVisibility(View.VISIBLE)
                // Passing null makes setItems empty the adapter, so no lit gift from an earlier
                // bind stays in the hidden grid.
                lightAdapter.setItems(null)
            }

            // Update unlit section
            if (unlitList.isNotEmpty()) {
                unlitLayout.setVisibility(View.VISIBLE)
                // The unlit count is the number of unlit entries, not a sum of their counts.
                unlitCountTV.setText(unlitList.size.toString())
                unlitAdapter.setItems(unlitList)
            } else {
                // Only the section is hidden here; unlitAdapter keeps the items it had before.
                unlitLayout.setVisibility(View.GONE)
            }

            // Update collection count
            collectionCountTV.setText(
                Html.fromHtml(
                    ResourceUtil.getStringFormatted(
                        R.string.gift_wall_collection_count,
                        lightList.size.toString(),
                        collectionList.size.toString()
                    )
                )
            )

            // Update unlock text
            val unlockDistance = info.unlockDistance
            // Only exactly 0 selects the unlocked text. Any other value, including a negative one,
            // goes into the distance sentence; for example, 150 is formatted as a points amount
            // inside it.
            if (unlockDistance == 0) {
                unlockTV.setText(Html.fromHtml(ResourceUtil.getStringById(R.string.gift_wall_unlocked)))
            } else {
                unlockTV.setText(
                    Html.fromHtml(
                        ResourceUtil.getStringFormatted(
                            R.string.gift_wall_unlock_distance,
                            ResourceUtil.getStringFormatted(
                                R.string.gift_wall_points,
                                unlockDistance.toString()
                            )
                        )
                    )
                )
            }
        } else {
            // No collection data
            showEmptyState()
        }
    }

    fun hideLayout() {
        detailLayout.setVisibility(View.GONE)
    }

    /**
     * Interface for handling user actions in the detail popup (Control -> Host).
     */
    interface DetailControlListener {
        fun onInfoClick()
        fun onUnlockClick()
        /**
         * Called for a tap on an entry from either grid, with the same entry object that was
         * bound.
         */
        fun onGiftClick(itemInfo: GiftWallGiftItemInfo)
    }

    /**
     * Internal Adapter for rendering gift items in the detail popup.
     * Supports both lit mode (received count > 0) and unlit mode (nothing received).
     */
    inner class GiftWallDetailAdapter(
        mContext: Context,
        private val isLightMode: Boolean,
        private val callback: (GiftWallGiftItemInfo) -> Unit
    ) : RecyclerView.Adapter<GiftWallDetailAdapter.ViewHolder>() {

        /**
         * The context is used only to inflate item layouts.
         */
        private val context: Context
        /**
         * The adapter keeps its own copy of the items, so clearing the control's lists does not
         * change what is displayed until setItems runs again.
         */
        private val itemInfoList = ArrayList<GiftWallGiftItemInfo>()

        // Grayscale ColorFilter for unlit mode
        private val grayscaleFilter: ColorMatrixColorFilter

        /**
         * Saturation 0 turns the matrix into a grayscale conversion. The filter is built once and
         * shared by all holders of this adapter.
         */
        init {
            context = mContext
            val grayMatrix = ColorMatrix()
            grayMatrix.setSaturation(0f)
            grayscaleFilter = ColorMatrixColorFilter(grayMatrix)
        }

        /**
         * Copies the items rather than keeping a reference, then redraws every row. Null and empty
         * input both leave the adapter with no items.
         */
        fun setItems(items: ArrayList<GiftWallGiftItemInfo>?) {
            itemInfoList.clear()
            if (items != null && !items.isEmpty()) {
                itemInfoList.addAll(items)
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return itemInfoList.size
        }

        /**
         * Lit and unlit modes inflate the same item layout; the differences are applied in
         * onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView =
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.gift_wall_detail_light_item,
                        parent,
                        false
                    )
            return ViewHolder(itemView)
        }

        /**
         * Holders are recycled, so every changing view is set in both branches of each check: the
         * portrait, the corner marker, the collection texts and the color filters.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val info = itemInfoList.get(position)

            // Click events
            holder.rootView.setOnClickListener(View.OnClickListener {
                // The listener captures this bind's entry, so a recycled holder reports the entry
                // it currently shows.
                callback(info)
            })

            // Top user portrait: visible only in light mode, hidden in unlit mode
            if (isLightMode) {
                holder.topPortrait.setVisibility(View.VISIBLE)
                GlideUtil.loadImageWithFallbackRes(
                    info.topUserGender,
                    info.topUserPortrait,
                    holder.topPortrait
                )
            } else {
                holder.topPortrait.setVisibility(View.GONE)
            }

            // Gift name
            val name = GiftDataManager.getInstance().getGift(info.giftId.toLong())?.getName() ?: ""
            holder.name.setText(name)

            // Gift icon
            GlideUtil.loadUrlImage(
                GiftDataManager.getInstance().getGiftIconUrl(info.giftId),
                holder.imageView
            )

            // Corner marker
            if (info.giftCornerMarker > 0) {
                holder.iconCornerMarker.setVisibility(View.VISIBLE)
                val iconUrl =
                    GiftDataManager.getInstance().getCategoryName(info.giftCornerMarker)
                if (iconUrl != null) {
                    GlideUtil.loadUrlImage(iconUrl, holder.iconCornerMarker)
                }
            } else {
                holder.iconCornerMarker.setVisibility(View.GONE)
            }

            // Show collection status
            if (info.receivedCount >= info.maxCollectionCount) {
                // Full collected
                holder.collectionFull.setVisibility(View.VISIBLE)
                holder.giftNum.setVisibility(View.GONE)
                holder.points.setVisibility(View.GONE)
            } else {
                // Show collection progress and points
                holder.collectionFull.setVisibility(View.GONE)
                holder.giftNum.setVisibility(View.VISIBLE)
                holder.points.setVisibility(View.VISIBLE)

                // Collection progress: received/max
                holder.giftNum.setText(
                    Html.fromHtml(
                        ResourceUtil.getStringFormatted(
                            R.string.gift_wall_collect_progress,
                            Util.formatCount(info.receivedCount),
                            Util.formatCount(info.maxCollectionCount)
                        )
                    )
                )

                // Points per gift
                holder.points.setText(
                    ResourceUtil.getStringFormatted(
                        R.string.gift_wall_each_points,
                        info.eachAddCollectionPoints.toString()
                    )
                )
            }

            // Apply grayscale filter on gift image and corner marker in unlit mode
            if (isLightMode) {
                // The filter is cleared explicitly in lit mode so every bind sets it, whatever the
                // holder showed before.
                holder.imageView.setColorFilter(null)
                holder.iconCornerMarker.setColorFilter(null)
            } else {
                holder.imageView.setColorFilter(grayscaleFilter)
                holder.iconCornerMarker.setColorFilter(grayscaleFilter)
            }
        }

        /**
         * Looks up each child view once per inflated item, so binding does not repeat the
         * findViewById calls.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rootView: RelativeLayout
            val imageView: ImageView
            val iconCornerMarker: ImageView
            val topPortrait: CircleImageView
            val name: TextView
            val giftNum: TextView
            val points: TextView
            val collectionFull: TextView

            init {
                rootView = itemView.findViewById(R.id.root_view)
                imageView = itemView.findViewById(R.id.gift_iv)
                iconCornerMarker = itemView.findViewById(R.id.icon_iv)
                topPortrait = itemView.findViewById(R.id.top_iv)
                name = itemView.findViewById(R.id.gift_name_tv)
                giftNum = itemView.findViewById(R.id.gift_num_tv)
                points = itemView.findViewById(R.id.gift_point_tv)
                collectionFull = itemView.findViewById(R.id.full_tv)
            }
        }
    }
}
