/*
 * Small control panel for the fragment-info tool, with a close icon and a switch. The switch
 * writes MsKitManager.showFragmentInfo and passes the same value to this activity's
 * ViewFragmentDrawMsKitView if one exists. Closing removes both views, and destroying the panel
 * turns the flag back off. The switch state is re-read from the flag in findViews and in
 * syncCheckBox.
 */
package com.galmeto.android.debug.sdk.kit.fragmentInfo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import com.galmeto.android.debug.sdk.MsKit
import com.galmeto.android.debug.sdk.R
import com.galmeto.android.debug.sdk.core.AbsMsKitView
import com.galmeto.android.debug.sdk.core.MsKitManager
import com.galmeto.android.debug.sdk.core.MsKitViewLayoutParams
import com.galmeto.android.debug.sdk.util.DevelopUtil

class ViewFragmentInfoMsKitView : AbsMsKitView(), View.OnClickListener {

    private var iconView: ImageView? = null
    private var checkBox: CheckBox? = null

    override fun onDestroy() {
        // Resetting the shared flag means a later refreshLayer on the drawing overlay will not
        // attach its layer.
        MsKitManager.showFragmentInfo = false
        super.onDestroy()
    }

    override fun createView(context: Context?, parent: FrameLayout?): View? {
        return LayoutInflater.from(context).inflate(R.layout.mskit_fragment_info, null)
    }

    override fun initLayoutParams(params: MsKitViewLayoutParams) {
        params.run {
            flags = MsKitViewLayoutParams.FLAG_NORMAL

            x = 0 // 横向最左边

            // Anchored 185 dp above the bottom of the screen; if dp2px(185F) gives 555 on a 2000
            // px screen, y is 1445.
            y = DevelopUtil.getScreenHeight() - DevelopUtil.dp2px(185F)
            width = getDefaultWidth()
            height = MsKitViewLayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Keeps the switch in line with the shared flag whenever the base class asks for a sync.
     */
    override fun syncCheckBox() {
        super.syncCheckBox()
        checkBox?.isChecked = MsKitManager.showFragmentInfo
    }

    override fun onClick(v: View?) {
        if (v == iconView) {
            // Closing removes both this panel and the drawing overlay.
            MsKit.removeMsKitView(ViewFragmentInfoMsKitView::class.java)
            MsKit.removeMsKitView(ViewFragmentDrawMsKitView::class.java)
        }
    }

    override fun onBindView(parent: FrameLayout?) {
        super.onBindView(parent)
    }

    override fun findViews(parent: FrameLayout?) {

        iconView = findViewById(R.id.close) as ImageView?
        iconView?.setOnClickListener(this)

        checkBox = findViewById(R.id.fragment_info_switch) as CheckBox?

        checkBox?.setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The flag is written before the overlay changes, so a later refreshLayer also
                // follows the new state.
                MsKitManager.showFragmentInfo = isChecked

                // Nothing happens when no drawing overlay exists for this activity.
                MsKit.getMsKitView(getActivity(), ViewFragmentDrawMsKitView::class.java)?.run {
                    setFragmentLayerVisible(isChecked)
                }
            }
        })

        // This is set after the listener is attached, so if the value differs the listener fires
        // and pushes it to the overlay.
        checkBox?.isChecked = MsKitManager.showFragmentInfo
    }

    override fun initView(context: Context) {

    }

}
