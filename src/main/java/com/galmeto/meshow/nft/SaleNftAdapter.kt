/*
 * Binds each SaleNftInfo to a sale row, showing its picture, optional level icon, name, price in
 * the DIN font and publish count. It then chooses the sale state by comparing the item's
 * enableBuyTime with the reference time given to setCurrentTime. convert dereferences currentTime
 * with !!, so setCurrentTime must run before any row is bound. Before the start time a row shows
 * when the sale opens. After it, the row shows either the normal layout or a sold-out badge,
 * depending on currentCount.
 */
package com.galmeto.meshow.nft

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.meshow.nft.struct.SaleNftInfo
import com.galmeto.meshow.room.R

import java.util.Calendar

class SaleNftAdapter(context: Context) :
    BaseQuickAdapter<SaleNftInfo, BaseViewHolder>(R.layout.kk_nft_sale_item), LoadMoreModule {
    /**
     * Computed once at construction: the screen width minus 30dp, used as the target width for
     * every picture load.
     */
    private val imageWidth: Int = Global.screenWidth - Util.dpToPx2(30f)
    /**
     * Stays null until setCurrentTime is called, and convert requires it to be set.
     */
    private var currentTime: Long? = null
    /**
     * Year of currentTime, cached so each bind avoids building a Calendar for it.
     */
    private var currentYear = 0
    override fun convert(holder: BaseViewHolder, item: SaleNftInfo) {
        GlideUtil.loadImageWithId(context, imageWidth, item.nftPic, holder.getView<ImageView>(R.id.nft_pic))
        if (item.nftLevelIcon.isNullOrEmpty()) {
            holder.setGone(R.id.nft_level_icon, true)
        } else {
            holder.setGone(R.id.nft_level_icon, false)
            GlideUtil.loadImageWithId(
                context,
                Util.dpToPx2(38f),
                item.nftLevelIcon,
                holder.getView<ImageView>(R.id.nft_level_icon)
            )
        }
        holder.setText(R.id.nft_name, item.nftName)
            .setText(R.id.nft_price, "¥ " + Util.formatCentAsYuan(item.price!!))
            .setText(
                R.id.nft_publish_count,
                ResourceUtil.getStringFormatted(R.string.kk_nft_publish_count, item.publishCount)
            )
        val tvPrice = holder.getView<TextView>(R.id.nft_price)
        val typeface = Typeface.createFromAsset(context.assets, "fonts/DIN-Condensed-Bold-2.ttf")
        tvPrice.typeface = typeface
        // Not yet on sale: for example, currentTime 1000 and enableBuyTime 5000 hides the sold-out
        // badge, shows the start time and uses the gray background.
        if (currentTime!! < item.enableBuyTime!!) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = item.enableBuyTime!!
            val message: String
            holder.setGone(R.id.nft_sold_out, true)
                .setVisible(R.id.nft_sale_time, true)
            // A start in a later year than currentYear includes the year. A start in the same year
            // shows only month, day and time. Calendar.MONTH is zero-based, hence the +1.
            if (calendar[Calendar.YEAR] > currentYear) {
                message = ResourceUtil.getStringFormatted(
                    R.string.kk_nft_sale_time_with_year,
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH] + 1,
                    calendar[Calendar.DAY_OF_MONTH],
                    Util.formatHourMinute(item.enableBuyTime!!, false)
                )
            } else {
                message = ResourceUtil.getStringFormatted(
                    R.string.kk_nft_sale_time,
                    calendar[Calendar.MONTH] + 1,
                    calendar[Calendar.DAY_OF_MONTH],
                    Util.formatHourMinute(item.enableBuyTime!!, false)
                )
            }
            holder.setText(R.id.nft_sale_time, message)
                .setBackgroundResource(R.id.nft_info_layout, R.drawable.kk_nft_item_gray_bg)
        } else {
            // On sale with stock left, the time and the badge are both hidden. With currentCount 0
            // or less, the time view stays INVISIBLE so its space is kept, the sold-out badge
            // shows, and the background turns gray.
            holder.getView<View>(R.id.nft_sale_time).visibility =
                if (item.currentCount!! > 0) View.GONE else View.INVISIBLE
            holder.setGone(R.id.nft_sold_out, item.currentCount!! > 0)
                .setBackgroundResource(
                    R.id.nft_info_layout, if (item.currentCount!! > 0) R.drawable.kk_nft_item_bg else R
                        .drawable.kk_nft_item_gray_bg
                )
        }
    }

    fun setCurrentTime(currentTime: Long?) {
        this.currentTime = currentTime
        val calendar = Calendar.getInstance()
        // A null time is read as time 0, so currentYear becomes the year of the epoch.
        calendar.timeInMillis = currentTime ?: 0
        currentYear = calendar[Calendar.YEAR]
    }
}
