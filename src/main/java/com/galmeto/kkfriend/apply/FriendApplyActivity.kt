/*
 * Shows incoming friend applications in a list and keeps that list in step with
 * KV2TIMFriendShipManager. The activity registers one listener in onCreate and removes it in
 * onDestroy. The listener filters the manager's application result into FriendApplyModel items,
 * flags the first recent item and the first older item to show a section label, marks applications
 * read and hands the list to FriendApplyAdapter. initViews must run after the listener is
 * registered and the adapter is created, because it replays the manager's cached result through
 * that same listener.
 */
package com.galmeto.kkfriend.apply

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.kkcommon.activity.BaseFragmentActivity
import com.galmeto.kkcommon.util.ResourceUtil
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.util.visible
import com.galmeto.kkfriend.R
import com.galmeto.kkfriend.apply.adapter.FriendApplyAdapter
import com.galmeto.kkfriend.apply.model.FriendApplyModel
import com.galmeto.kkfriend.search.FriendSearchActivity
import com.galmeto.kkim.common.KV2TIMFriendShipListener
import com.galmeto.kkim.common.KV2TIMFriendShipManager
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult

class FriendApplyActivity : BaseFragmentActivity() {

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: FriendApplyAdapter

    private lateinit var backView: View

    private lateinit var titleView: TextView

    private lateinit var rightTextView: TextView

    private lateinit var emptyView: View

    /**
     * The manager's callbacks and the snapshot replay in initViews both use this listener, so both
     * paths rebuild the list the same way. It relies on adapter and emptyView, which are lateinit
     * and are only assigned in initViews.
     */
    private val friendShipListener: KV2TIMFriendShipListener = object : KV2TIMFriendShipListener() {
        override fun onFriendApplicationResult(
            isApplication: Boolean,
            applicationResult: V2TIMFriendApplicationResult?
        ) {
            // The list is rebuilt from scratch on every result. A null result or a null
            // application list yields an empty list.
            val applyModelList = ArrayList<FriendApplyModel>()
            // An application is kept when its type is not 2, or when it is type 2 and its addTime
            // is not within three days. addTime is in seconds and is scaled to milliseconds first.
            // For example, a type 2 application added five days ago is kept, and one added a day
            // ago is dropped.
            applicationResult?.friendApplicationList?.forEach {
                // 跳过三天内类型为2的申请，并排除当前账号
                if (it.type != 2 || (it.type == 2 && !Util.isWithinDays(
                        it.addTime * 1000,
                        3
                    ))
                ) {
                    // Applications whose userID is the current account are left out even if they
                    // passed the type check.
                    if (!KV2TIMFriendShipManager.instance.isMyself(it.userID)) {
                        applyModelList.add(FriendApplyModel(it))
                    }
                }
            }
            // 标识较新的标签是否被添加
            var markNewLabelExist = -1
            // 标识较旧的标签是否被添加
            var markOldLabelExist = -1
            // The order of the list decides the labels. The first recent item and the first older
            // item get labelShow true, and every other item gets false. With items aged 1, 5, 2
            // and 6 days, only indexes 0 and 1 show a label. The marker variables hold an index
            // but are only checked against -1.
            applyModelList.forEachIndexed { index, it ->
                if (Util.isWithinDays(it.v2TIMFriendApplication.addTime * 1000, 3)) {
                    // 较新的
                    if (markNewLabelExist == -1) {
                        it.labelShow = true
                        markNewLabelExist = index
                    } else {
                        it.labelShow = false
                    }
                    it.threeDaysAgo = false
                } else {
                    // 较旧的
                    if (markOldLabelExist == -1) {
                        it.labelShow = true
                        markOldLabelExist = index
                    } else {
                        it.labelShow = false
                    }
                    it.threeDaysAgo = true
                }
            }
            // Runs on every result, including the replay when the screen opens.
            KV2TIMFriendShipManager.instance.markFriendApplicationsRead()
            // emptyView is switched with the opposite flag in each branch, so exactly one of the
            // empty state and the filled list applies.
            if (applyModelList.isEmpty()) {
                adapter.clearItems()
                emptyView.visible(false)
            } else {
                emptyView.visible(true)
                adapter.updateDataSetChanged(applyModelList)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_apply)
        KV2TIMFriendShipManager.instance.addListener(friendShipListener)
        initViews()
    }

    private fun initViews() {
        emptyView = findViewById(R.id.empty_view)
        titleView = findViewById(R.id.kk_title_text)
        titleView.text = ResourceUtil.getStringById(R.string.kk_add_new_friends)

        backView = findViewById(R.id.left_bt)
        backView.setOnClickListener {
            finish()
        }
        rightTextView = findViewById(R.id.right_bt_text)
        rightTextView.text = ResourceUtil.getStringById(R.string.kk_add_friend)
        rightTextView.setOnClickListener {
            startActivity(Intent(this, FriendSearchActivity::class.java))
        }

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = FriendApplyAdapter(this)
        recyclerView.adapter = adapter
        // 初始化快照数据
        if (!KV2TIMFriendShipManager.instance.isFriendApplicationLoading) {
            // The cached result is replayed only when no load is in progress. Otherwise the list
            // stays as the adapter was created until the listener is called.
            friendShipListener.onFriendApplicationResult(
                true, KV2TIMFriendShipManager.instance.friendApplicationResult
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops later manager callbacks from reaching this activity's adapter and
        // views.
        KV2TIMFriendShipManager.instance.removeListener(friendShipListener)
    }
}
