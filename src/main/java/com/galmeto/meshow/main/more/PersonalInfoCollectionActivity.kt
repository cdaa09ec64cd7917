/*
 * Entry screen listing three categories of collected personal information, each row opening its
 * own detail activity: personal info details, during-use records and device info.
 */
package com.galmeto.meshow.main.more

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.meshow.R

class PersonalInfoCollectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_personal_info_collection_layout)
        initTitleBar(R.string.more_setting_personal_info_collect_list)
        bindClickListeners()
    }

    /**
     * Listeners are attached after setContentView in onCreate, since findViewById would find none
     * of these views before the layout is set.
     */
    private fun bindClickListeners() {
        findViewById<View>(R.id.personal_info_container).setOnClickListener {
            onPersonalInfoClicked(it)
        }
        findViewById<View>(R.id.during_use_container).setOnClickListener {
            onDuringUseClicked(it)
        }
        findViewById<View>(R.id.device_info_container).setOnClickListener {
            onDeviceInfoClicked(it)
        }
    }

    private fun onPersonalInfoClicked(view: View) {
        // Each handler starts a plain explicit intent with no extras, so the target screens take
        // no data from this one.
        startActivity(Intent(this, PersonalInfoCollectionDetailActivity::class.java))
    }

    private fun onDuringUseClicked(view: View) {
        startActivity(Intent(this@PersonalInfoCollectionActivity, DuringUseInfoActivity::class.java))
    }

    private fun onDeviceInfoClicked(view: View) {
        startActivity(Intent(this@PersonalInfoCollectionActivity, DeviceInfoActivity::class.java))

    }

}
