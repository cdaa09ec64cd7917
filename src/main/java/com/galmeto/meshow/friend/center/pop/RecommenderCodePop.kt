/*
 * Shows a bottom sheet with a recommender's avatar, nickname, leader id and code, and lets the
 * user copy the code. The data arrives through myFriendInfoRef, a weak reference that can be set
 * either before or after onCreate. The setter binds at once only after isCreated is true, and
 * onCreate binds once its views are found, so either order fills the views. If the referenced
 * object has been collected, bindInfo leaves the views unchanged.
 */
package com.galmeto.meshow.friend.center.pop

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CircleImageView
import com.galmeto.meshow.R
import com.galmeto.meshow.struct.MyFriendInfo
import java.lang.ref.WeakReference

class RecommenderCodePop(context: Context) : BottomPopupView(context) {


    private var headView: CircleImageView? = null
    private var nameView: TextView? = null
    private var leaderIdView: TextView? = null
    private var codeView: TextView? = null
    /** True once onCreate has found the views. */
    private var isCreated = false
    var myFriendInfoRef: WeakReference<MyFriendInfo>? = null
        set(value) {
            field = value
            // Before onCreate the view fields are still null, so binding waits for onCreate.
            if (isCreated) {
                bindInfo()
            }
        }


    private fun bindInfo() {

        // Returns early when no reference is set or its object has been collected.
        val info = (myFriendInfoRef?.get() ?: return)
        nameView?.text = info.nickname ?: ""
        // A leaderId of 0 or below shows empty text; 123 fills kk_recommender_id with "123".
        leaderIdView?.text = if (info.leaderId > 0) {
            Util.getStringWithArgs(R.string.kk_recommender_id, info.leaderId.toString())
        } else ""
        headView?.also {
            GlideUtil.loadAvatarNoSex(
                context,
                Util.getAppContext().resources.getDimensionPixelSize(R.dimen.dp_58),
                info.portraitPath,
                it
            )
        }
        codeView?.text = info.code ?: ""


    }


    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCopyClick(view: View) {

        // Reads the displayed code rather than info.code. Empty text shows the failure toast and
        // keeps the popup open.
        if (!TextUtils.isEmpty(codeView?.text ?: "")) {
            Util.copyToClipboard(codeView?.text.toString())
            Util.showToastById(R.string.kk_copy_success)
            dismiss()
        } else {
            Util.showToastById(R.string.kk_copy_falied)
        }

    }


    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.colose_btn).setOnClickListener(::onCloseClick)
        codeView = findViewById(R.id.recommender_code)
        nameView = findViewById(R.id.recommender_name)
        leaderIdView = findViewById(R.id.recommender_id)
        headView = findViewById(R.id.recommender_head)
        findViewById<View>(R.id.copy_btn).setOnClickListener(::onCopyClick)
        // The flag is set only after the views are assigned, so a later setter call binds into
        // real views.
        isCreated = true
        bindInfo()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.kk_recommender_code_pop
    }
}
