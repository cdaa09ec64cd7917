/*
 * A FrameLayout header that inflates its layout into itself when it is built and shows a carousel
 * of ActivityInfo items. setNewBannerData is the only entry point: for null or empty input it
 * hides both the banner and its indicator. Otherwise it casts the bound view to a Banner, sets up
 * the indicator by item count and attaches a fresh HallChannelAdapter.
 */
package com.galmeto.meshow.main.homeFrag.v

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.meshow.databinding.KkEarHomeHeaderBinding
import com.galmeto.meshow.main.homeFrag.adapter.HallChannelAdapter
import com.youth.banner.Banner
import com.youth.banner.util.BannerUtils
import java.util.ArrayList

@SuppressLint("ViewConstructor")
open class EarHomeHeader(
    var context: Activity
) :
    FrameLayout(context) {
    private val binding = KkEarHomeHeaderBinding.inflate(LayoutInflater.from(context), this, true)


    fun setNewBannerData(
        activityInfos: ArrayList<ActivityInfo>?,
    ) {
        // Both views are hidden here, so a later non-empty call must make them visible again,
        // which the else branch does.
        if (activityInfos.isNullOrEmpty()) {
            binding.channelListView.visibility = View.GONE
            binding.channelListIndicator.visibility = View.GONE
        } else {
            @Suppress("UNCHECKED_CAST")
            val banner = binding.channelListView as Banner<ActivityInfo, HallChannelAdapter>

            // With two or more items the indicator is shown and the selected dot is drawn 20dp
            // wide.
            if (activityInfos.size > 1) {
                binding.channelListIndicator.visibility = View.VISIBLE
                //选中的indicator单独设置宽度
                banner.setIndicator(binding.channelListIndicator, false)
                banner.setIndicatorSelectedWidth(
                    BannerUtils.dp2px(20f)
                )
            } else {
                //确保indicator占位
                binding.channelListIndicator.visibility = View.INVISIBLE
            }
            banner.visibility = View.VISIBLE

            banner.setAdapter(HallChannelAdapter(activityInfos))
        }
    }

}
