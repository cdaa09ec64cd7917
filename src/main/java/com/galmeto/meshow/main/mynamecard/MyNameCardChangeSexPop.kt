/*
 * Shows a bottom sheet where the user picks a gender code of 0, 1 or 2. Tapping the female or male
 * area only highlights that side and reveals its confirm label. Tapping that confirm label, or the
 * secrecy label, stores the code, passes it to the callback held in the weak reference and closes
 * the sheet. Views are bound in onCreate, and every visual change goes through updateGenderView,
 * which the selection setter, the click handlers and the show and dismiss hooks all call.
 */
package com.galmeto.meshow.main.mynamecard

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.galmeto.kkbasiclib.callbacks.Callback1
import com.galmeto.meshow.R
import java.lang.ref.WeakReference

class MyNameCardChangeSexPop(
    context: Context,
    var callbackRef: WeakReference<Callback1<Int>>
) : BottomPopupView(context) {

    private lateinit var femaleBtn: View
    private lateinit var femaleIconImg: ImageView
    private lateinit var femaleLabelTv: TextView
    private lateinit var femaleConfirmTv: TextView

    private lateinit var maleBtn: View
    private lateinit var maleIconImg: ImageView
    private lateinit var maleLabelTv: TextView
    private lateinit var maleConfirmTv: TextView
    private lateinit var secrecyTv: TextView

    //0: woman, 1: man, 2: secret
    var currentSelectGender: Int = -1
        set(value) {
            field = value
            // The views are lateinit and bound only in onCreate, so a value set before creation is
            // just stored; touching the views then would throw
            // UninitializedPropertyAccessException.
            if (this.isCreated) {
                updateGenderView(value)
            }
        }

    /**
     * Only previews the choice: no callback fires until the matching confirm label is tapped.
     */
    val femaleClickListener = View.OnClickListener {
        currentSelectGender = 0
        updateGenderView(currentSelectGender)
    }

    val maleClickListener = View.OnClickListener {
        currentSelectGender = 1
        updateGenderView(currentSelectGender)
    }

    override fun onShow() {
        super.onShow()
        // 5 matches no gender: show the neutral state
        updateGenderView(5)
    }

    override fun onDismiss() {
        super.onDismiss()
        // 5 matches no gender: show the neutral state
        updateGenderView(5)
    }


    override fun onCreate() {
        super.onCreate()
        femaleBtn = findViewById(R.id.female_btn)
        femaleIconImg = findViewById(R.id.female_icon_img)
        femaleLabelTv = findViewById(R.id.female_label_tv)
        femaleConfirmTv = findViewById(R.id.female_confirm_tv)
        femaleBtn.setOnClickListener(femaleClickListener)
        femaleIconImg.setOnClickListener(femaleClickListener)
        findViewById<View>(R.id.female_label_tv).setOnClickListener(femaleClickListener)
        // This label is visible only after the female side was previewed, so confirming is always
        // a second tap.
        femaleConfirmTv.setOnClickListener {
            currentSelectGender = 0
            callbackRef.get()?.invoke(currentSelectGender)
            dismiss()
        }

        maleBtn = findViewById(R.id.male_btn)
        maleIconImg = findViewById(R.id.male_icon_img)
        maleLabelTv = findViewById(R.id.male_label_tv)
        maleConfirmTv = findViewById(R.id.male_confirm_tv)
        maleBtn.setOnClickListener(maleClickListener)
        maleIconImg.setOnClickListener(maleClickListener)
        findViewById<View>(R.id.male_label_tv).setOnClickListener(maleClickListener)
        maleConfirmTv.setOnClickListener {
            currentSelectGender = 1
            callbackRef.get()?.invoke(currentSelectGender)
            dismiss()
        }

        secrecyTv = findViewById(R.id.secrecy_tv)
        // Unlike the two gender sides, secrecy commits in one tap with no preview step.
        secrecyTv.setOnClickListener {
            currentSelectGender = 2
            updateGenderView(currentSelectGender)
            callbackRef.get()?.invoke(currentSelectGender)
            dismiss()
        }

        // apply the current selection now that the views exist
        updateGenderView(currentSelectGender)
    }


    /**
     * Any code other than 0 or 1, for example 2, -1 or 5, takes the neutral branch.
     */
    fun updateGenderView(gender: Int) {
        when (gender) {
            0 -> {
                //woman
                femaleBtn.isSelected = true
                femaleIconImg.isSelected = true
                femaleLabelTv.isSelected = true
                maleBtn.isSelected = false
                maleIconImg.isSelected = false
                maleLabelTv.isSelected = false
                maleConfirmTv.visibility = View.GONE
                femaleConfirmTv.visibility = View.VISIBLE
            }
            1 -> {
                //man
                femaleBtn.isSelected = false
                femaleIconImg.isSelected = false
                femaleLabelTv.isSelected = false
                maleBtn.isSelected = true
                maleIconImg.isSelected = true
                maleLabelTv.isSelected = true
                femaleConfirmTv.visibility = View.GONE
                maleConfirmTv.visibility = View.VISIBLE
            }

            else -> {
                //secret or no selection
                femaleBtn.isSelected = false
                // The neutral state lights both icons and labels but neither button, and hides
                // both confirm labels, so nothing can be confirmed until a side is tapped.
                femaleIconImg.isSelected = true
                femaleLabelTv.isSelected = true
                maleBtn.isSelected = false
                maleIconImg.isSelected = true
                maleLabelTv.isSelected = true
                maleConfirmTv.visibility = View.GONE
                femaleConfirmTv.visibility = View.GONE
            }
        }
    }


    /**
     * Supplies the layout whose views onCreate binds by ID.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.kk_my_name_card_change_sex_pop
    }
}
