/*
 * Lists the kinds of usage records the app keeps and opens each one when its row is tapped: search
 * history, viewing history, follows and charge history. The targets are reached in different ways:
 * by an explicit activity intent, by a router URI, or through a helper that receives the stored
 * user profile.
 */
package com.galmeto.meshow.main.more

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galmeto.complib.router.ui.UIRouter
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.meshow.KKMeshowUtil
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.main.search.SearchActivity

class DuringUseInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_during_use_info_layout)
        initTitleBar(R.string.more_during_use_title)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<View>(R.id.search_history_container).setOnClickListener { onSearchHistoryClicked(it) }
        findViewById<View>(R.id.watch_history_container).setOnClickListener { onWatchHistoryClicked(it) }
        findViewById<View>(R.id.follow_history_container).setOnClickListener { onFollowHistoryClicked(it) }
        findViewById<View>(R.id.charge_history_container).setOnClickListener { onChargeHistoryClicked(it) }
    }

    private fun onWatchHistoryClicked(view: View) {
        // Viewing history is opened by router URI with no extra bundle, so UIRouter resolves its
        // screen instead of a class reference.
        UIRouter.getInstance().openUri(this, "KKComp://app/viewHistory", null)
    }

    private fun onSearchHistoryClicked(view: View) {
        startActivity(Intent(this@DuringUseInfoActivity, SearchActivity::class.java))
    }
    private fun onFollowHistoryClicked(view: View) {
        // The follows list is shown for the profile stored in MeshowSetting.
        KKMeshowUtil.showFollowsList(this, MeshowSetting.getInstance().userProfile)
    }
    private fun onChargeHistoryClicked(view: View) {
        startActivity(Intent(this@DuringUseInfoActivity, ChargeHistoryActivity::class.java))
    }
}
