/*
 * Bottom sheet that lets the user pick a room type by tapping one of two images, delivering 29 or
 * 40 through the constructor's callback. Each tap also posts an action event and closes the sheet.
 */
package com.galmeto.meshow.main.me.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.meshow.R
import com.galmeto.meshow.databinding.PopPlayRoomTypeBinding

class PlayRoomTypePop(context: Context, var callBack: Callback1<Int>) : BottomPopupView(context) {

    private var binding: PopPlayRoomTypeBinding? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        // The views exist only after the popup inflates the layout from getImplLayoutId, so
        // binding is created here and stays null until onCreate runs.
        binding = PopPlayRoomTypeBinding.bind(popupImplView)
        binding?.apply {
            chooseHighImage.setOnClickListener {
                onType29Clicked(it)
            }

            chooseMetaImage.setOnClickListener {
                onType40Clicked(it)
            }
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_play_room_type
    }

    /**
     * The callback fires before dismiss, so the receiver gets the value while the sheet is still
     * attached.
     */
    private fun onType29Clicked(view: View) {
        callBack.invoke(29)
        MeshowUtilActionEvent.postParamList("728", "728001", "29")
        dismiss()
    }

    private fun onType40Clicked(view: View) {
        callBack.invoke(40)
        MeshowUtilActionEvent.postParamList("728", "728002", "40")
        dismiss()
    }
}
