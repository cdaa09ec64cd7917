/*
 * Binds AppHallBean entries to banner cards: a background image, a title, a subtitle and, for type
 * 1 entries, a status button. For type 1, userMatchStatus picks the button label and sets two
 * flags. isOpen shows the time row with subscript. isOver dims the button to half opacity and
 * stops binding before button clicks are wired. Links go through openLink, which opens the entry's
 * linkUrl in a WebView on the top activity. Holders are reused, so each bind clears old click
 * listeners before setting new ones.
 */
package com.galmeto.meshow.main.homeFrag.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.WebViewBuilder
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.UrlChecker
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkHomeItemBinding
import com.galmeto.meshow.main.homeFrag.bean.AppHallBean
import com.youth.banner.adapter.BannerAdapter

class HallBannerAdapter protected constructor() : BannerAdapter<AppHallBean, HallBannerHolder>(null) {

    /**
     * Passes linkUrl to UrlChecker.check; the URL handed to its callback is opened in an immersive
     * WebView titled with the entry's name, on the activity that getTopActivity supplies.
     */
    private fun openLink(bean: AppHallBean, position: Int) {
        UrlChecker.check(
            bean.linkUrl,
            null,
            null,
            fun(url: String?) {
                KKCommonApplication.getInstance().getTopActivity(fun(activity: Activity) {
                    WebViewBuilder()
                        .setContext(activity)
                        .setUrl(url)
                        .setTitle(bean.name)
                        .setImmersionMode(true).open()
                })
            }
        )

    }


    override fun onCreateHolder(parent: ViewGroup, viewType: Int): HallBannerHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.kk_home_item, parent, false)
        // Replaces the inflated layout params so the card fills the banner page in both
        // directions.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val binding = KkHomeItemBinding.bind(view)
        return HallBannerHolder(view, binding)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindView(holder: HallBannerHolder, data: AppHallBean, position: Int, size: Int) {
        val context = holder.itemView.context
        val binding: KkHomeItemBinding = holder.binding
        GlideUtil.loadImageWithId(context, 500, data.matchPic, binding.homeBgImage)
        binding.homeTitle.text = data.title

        // 副标题统一处理
        binding.homeSubtitle.text = data.subtitle
        binding.homeSubtitle.visibility = View.VISIBLE // 默认显示，特殊情况可以 GONE

        // btnColor is stored without the leading #; Color.parseColor throws
        // IllegalArgumentException if the combined string is not a valid color.
        binding.signUpText.setTextColor(Color.parseColor("#" + data.btnColor))

        val isOpen: Boolean
        val isOver: Boolean
        if (data.type == 1) {

            // 显示所有按钮相关
            binding.signUpText.visibility = View.VISIBLE
            binding.signUpLayout.visibility = View.VISIBLE
            binding.startEndTimeLayout.visibility = View.VISIBLE

            // Status table: 1 register (open); 2 and 6 registered (open, over); 3 and 7 enter
            // arena; 4 register (not open); 5 full (open, over); 8 full (over); 9 ended (over,
            // subtitle hidden). Any other status sets no label and counts as open and not over.
            when (data.userMatchStatus) {
                1 -> {
                    // 立即报名
                    binding.signUpText.text = context.getString(R.string.kk_hall_register_now)
                    isOpen = true
                    isOver = false
                }

                2, 6 -> {
                    // 已报名
                    binding.signUpText.text = context.getString(R.string.kk_hall_registered)
                    isOpen = true
                    isOver = true
                }

                3, 7 -> {
                    // 进入赛场
                    binding.signUpText.text = context.getString(R.string.kk_hall_enter_the_arena)
                    isOpen = false
                    isOver = false
                }

                4 -> {
                    // 立即报名
                    binding.signUpText.text = context.getString(R.string.kk_hall_register_now)
                    isOpen = false
                    isOver = false
                }

                5 -> {
                    //人数已满
                    binding.signUpText.text =
                        context.getString(R.string.kk_hall_people_num_full)
                    isOpen = true
                    isOver = true
                }

                8 -> {
                    //人数已满
                    binding.signUpText.text = context.getString(R.string.kk_hall_people_full)
                    isOpen = false
                    isOver = true
                }

                9 -> {
                    //活动已结束
                    binding.signUpText.text = context.getString(R.string.kk_is_over)
                    binding.homeSubtitle.visibility = View.GONE // 隐藏副标题
                    isOpen = false
                    isOver = true
                }

                else -> {
                    isOpen = true
                    isOver = false
                }
            }

            // 设置按钮背景
            if (binding.signUpText.text.length == 4) {
                binding.signUpLayout.background =
                    context.resources.getDrawable(R.drawable.kk_hall_btn_bg)
            } else {
                binding.signUpLayout.background =
                    context.resources.getDrawable(R.drawable.kk_hall_btn_bg_long)
            }

            if (isOver) {
                binding.signUpLayout.alpha = 0.5f
            } else {
                binding.signUpLayout.alpha = 1f
            }

            // Open statuses show the time row with data.subscript, e.g. status 5 shows it while
            // status 8 hides it.
            if (isOpen) {
                binding.startEndTimeLayout.visibility = View.VISIBLE
                binding.startEndTime.text = data.subscript
            } else {
                binding.startEndTimeLayout.visibility = View.GONE
            }

            // Both listeners are reset to empty ones first, because a recycled holder would
            // otherwise keep the previous entry's link click.
            binding.signUpText.setOnClickListener(fun(v: View?) {
            })

            // 2、6 状态下背景图可跳转
            binding.homeBgImage.setOnClickListener(fun(v: View?) {
            })
            // This is set before the isOver return below, so statuses 2 and 6, which count as
            // over, can still open the link from the background image.
            if (data.userMatchStatus == 2 || data.userMatchStatus == 6) {
                binding.homeBgImage.setOnClickListener(fun(v: View?) {
                    openLink(data, holder.layoutPosition)
                })
            }

            // Over statuses stop here and keep the empty listeners, e.g. status 5 shows a dimmed
            // full label that does nothing when tapped.
            if (isOver) {
                return
            }

            // Statuses 1 and 4 leave both listeners empty; statuses 3 and 7 make both the button
            // and the image open the link.
            if (data.userMatchStatus == 1 || data.userMatchStatus == 4) {
                // 报名
            } else if (data.userMatchStatus == 3 || data.userMatchStatus == 7) {
                // 进入赛场
                binding.signUpText.setOnClickListener(fun(v: View?) {
                    openLink(data, holder.layoutPosition)
                })
                binding.homeBgImage.setOnClickListener(fun(v: View?) {
                    openLink(data, holder.layoutPosition)
                })
            }
        } else if (data.type == 2) {
            // 隐藏按钮
            binding.signUpText.visibility = View.GONE
            binding.signUpLayout.visibility = View.GONE
            binding.startEndTimeLayout.visibility = View.GONE

            // Type 2 entries hide all button views above, and only the background image opens the
            // link.
            binding.homeBgImage.setOnClickListener(fun(v: View?) {
                openLink(data, holder.layoutPosition)
            })
        }
    }


}
