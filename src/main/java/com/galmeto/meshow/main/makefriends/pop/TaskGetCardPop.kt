package com.galmeto.meshow.main.makefriends.pop

import android.annotation.SuppressLint
import android.content.Context

import com.lxj.xpopup.core.CenterPopupView
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.KkPopFriendCardGetBinding
import com.galmeto.meshow.main.makefriends.bean.CompleteTaskBean

/**
 * Centered popup that shows the award from a completed task and closes itself. The card image and
 * text depend on the first award's propType, and a timer dismisses the popup after 1.5 s when
 * shortDelay is true, otherwise after 2 s.
 */
class TaskGetCardPop(
    context: Context,
    private val itemData: CompleteTaskBean,
    private val shortDelay: Boolean,
) : CenterPopupView(context) {
    var binding: KkPopFriendCardGetBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.kk_pop_friend_card_get
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        popupImplView ?: return
        binding = KkPopFriendCardGetBinding.bind(popupImplView)
        // Posted before the awards are checked, so the popup still closes when awards is null or
        // empty.
        binding?.cardNumText?.postDelayed({
            dismiss()
        }, if (shortDelay) 1500L else 2000L)
        binding?.let { cBinding ->
            itemData.awards?.let { awardList ->
                if (awardList.isNotEmpty()) {
                    cBinding.cardImage.setImageResource(
                        if (awardList.first().propType == 5) R.drawable.kk_friend_task_card_kg_new else R.drawable.kk_friend_guide_card_num
                    )
                    // For example, propType 6 with count 3 formats kk_friends_supplement_str5 with
                    // 3. Any type other than 5 or 6 gets empty text but still the card_num image.
                    cBinding.cardNumText.text = when (awardList.first().propType) {
                        5 -> {
                            context.getString(R.string.kk_friends_supplement_str4, awardList.first().count)
                        }
                        6 -> {
                            context.getString(R.string.kk_friends_supplement_str5, awardList.first().count)
                        }
                        else -> {
                            ""
                        }
                    }
                }
            }
        }
    }
}
