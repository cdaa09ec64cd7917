/*
 * Groups helpers for a friends-task flow, banner image views, face-auth entry, and small time and
 * animation utilities. The task flow starts in showFriendsTask and reads cached task data from
 * ResPath, or fetches it with MeTaskInfoReq. It then finds the task whose taskEnum equals fromType
 * and either claims its award, completes an open-notify task, or re-fetches task info until the
 * task reports completed. A granted award ends in a TaskGetCardPop on the top activity. The shared
 * fields retryCount and useDelayedPopup carry state across these async callbacks and decide
 * whether re-fetches run at once or later, and when they stop.
 */
package com.galmeto.meshow.util

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.lxj.xpopup.XPopup
import com.galmeto.kkcommon.CommonSetting
import com.galmeto.kkcommon.Global
import com.galmeto.kkcommon.KKCommonApplication
import com.galmeto.kkcommon.KKSpUtil
import com.galmeto.kkcommon.WebViewBuilder
import com.galmeto.kkcommon.sns.http.parser.DataValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.kkcommon.util.MeshowUtilActionEvent
import com.galmeto.kkcommon.util.Util
import com.galmeto.kkcommon.widget.CornerView
import com.galmeto.kkcommon.widget.banner.loader.ImageLoaderInterface
import com.galmeto.meshow.MeshowSetting
import com.galmeto.meshow.R
import com.galmeto.meshow.account.UserLogin
import com.galmeto.meshow.http.FriendsAwardRedTaskReq
import com.galmeto.meshow.http.FriendsCompleteTaskReq
import com.galmeto.meshow.http.MeTaskInfoReq
import com.galmeto.meshow.http.PreJudgeReq
import com.galmeto.meshow.main.faceauth.FaceAuthAvatarActivity
import com.galmeto.meshow.main.faceauth.FaceAuthDescActivity
import com.galmeto.meshow.main.faceauth.PreJudgeBean
import com.galmeto.meshow.main.makefriends.ResPath
import com.galmeto.meshow.main.makefriends.bean.CompleteTaskBean
import com.galmeto.meshow.main.makefriends.bean.TaskInfo
import com.galmeto.meshow.main.makefriends.bean.TaskInfoData
import com.galmeto.meshow.main.makefriends.pop.TaskGetCardPop
import java.util.TimeZone

object ZUtils {

    /**
     * Counts delayed task-info re-fetches; it is reset to 0 on each showTaskOrFetch entry, on each
     * award request and when the limit of 3 is reached.
     */
    private var retryCount = 0
    /**
     * False after a fresh showTaskOrFetch result and true after any re-fetch result, so the first
     * re-fetch of a pending task goes out at once and later ones wait 5 seconds.
     */
    private var useDelayedPopup = false

    private fun handleCompleteTask(parser: DataValueParser<CompleteTaskBean>?) {
        if (parser?.isSuccess == true) {
            showCompleteTaskCard(parser.value)
        }
    }

    /**
     * Caches first and then dispatches, marking later re-fetches as delayed; a null value is
     * handed to the cache and then ignored by dispatchTaskData.
     */
    private fun handleTaskInfoWithPop(context: Context?, fromType: String, view: View?, parser: DataValueParser<TaskInfoData>?) {
        if (parser?.isSuccess == true) {
            ResPath.setTaskInfo(parser.value)
            useDelayedPopup = true
            dispatchTaskData(context, parser.value, fromType, view)
        }
    }

    private fun awardAfterComplete(context: Context?, taskId: Int, parser: DataValueParser<*>?) {
        if (parser?.isSuccess == true) {
            requestTaskAward(context, taskId)
        }
    }

    /**
     * Unlike handleTaskInfoWithPop, this dispatches before caching the result and clears the
     * delayed flag.
     */
    private fun handleTaskInfo(context: Context?, fromType: String, view: View?, parser: DataValueParser<TaskInfoData>?) {
        if (parser?.isSuccess == true) {
            useDelayedPopup = false
            parser.value?.let { dispatchTaskData(context, it, fromType, view) }
            ResPath.setTaskInfo(parser.value)
        }
    }

    private fun handlePreJudge(context: Context?, parser: DataValueParser<PreJudgeBean>?) {
        if (parser?.isSuccess == true) {
            parser.value?.let { openFaceAuth(context, it.isSkip) }
        }
    }

    /**
     * Resetting retryCount here means claiming an award also clears any re-fetch count; a
     * successful response goes on to show the award card.
     */
    fun requestTaskAward(context: Context?, taskId: Int) {
        retryCount = 0
        HttpTaskManager.getInstance()
            .submit(FriendsAwardRedTaskReq(context, taskId) { parser ->
                handleCompleteTask(parser)
            })
    }

    /**
     * Every view built by this loader shares the same bannerType, which later decides the login
     * rule and the analytics event on click.
     */
    fun createBannerLoader(bannerType: Int): ImageLoaderInterface<ActivityInfo?, CornerView> {
        return object : ImageLoaderInterface<ActivityInfo?, CornerView> {
            override fun createImageView(context: Context, data: ActivityInfo?, radius: Int): CornerView? {
                // Null data yields no view at all, so displayImage only ever loads into views
                // built for real data.
                if (data == null) {
                    return null
                }
                val view = CornerView(context)
                view.setRadius(radius)
                // Width is the screen width minus a 20dp margin, and height keeps a 130:710 ratio
                // using integer division; for example, 1040 px of width gives 1040*130/710 = 190
                // px.
                view.layoutParams = ViewGroup.LayoutParams(
                    Global.screenWidth - Util.dpToPx2(20f),
                    (Global.screenWidth - Util.dpToPx2(20f)) * 130 / 710
                )
                view.scaleType = ImageView.ScaleType.FIT_XY
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                // The tag carries the ActivityInfo to onBannerClick, which reads it back from the
                // clicked view.
                view.tag = data
                view.setOnClickListener { v -> onBannerClick(bannerType, context, v) }
                return view
            }

            override fun displayImage(context: Context, data: ActivityInfo?, view: CornerView?) {
                if (data != null) {
                    // Loads at the same pixel size as the layout params through applyBannerSize,
                    // so both size calculations must stay in step.
                    GlideUtil.loadImage(
                        view,
                        data.topMobileURL,
                    ) { modifier -> applyBannerSize(modifier) }
                }
            }
        }
    }

    private fun onBannerClick(bannerType: Int, context: Context, view: View?) {
        // Visitors are sent to login for every banner type except BANNER_TYPE_19, and no page
        // opens.
        if (bannerType != GetBannerListReq.BANNER_TYPE_19 && MeshowSetting.getInstance().isVisitor) {
            UserLogin.startLogin(context)
            return
        }
        // Ignores clicks on views whose tag is not an ActivityInfo.
        if (view == null || view.tag == null || view.tag !is ActivityInfo) {
            return
        }
        val info = view.tag as ActivityInfo
        if (TextUtils.isEmpty(info.activityURL)) {
            return
        }
        // Opens the activity URL in a web view and passes title, content, image and URL as share
        // extras.
        WebViewBuilder()
            .setContext(context)
            .setUrl(info.activityURL)
            .setTitle(info.activityTITLE)
            .setIntentBuilder { intent ->
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", info.activityTITLE)
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", info.shareContent)
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", info.shareImage)
                intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", info.shareUrl)
                intent.putExtra("inActivityFrom", 0)
            }.open()
        // The analytics event is posted after the page is opened, and only for types 16, 17 and
        // 19; other types post nothing.
        if (bannerType == GetBannerListReq.BANNER_TYPE_16) {
            MeshowUtilActionEvent.postParamList(
                "802",
                "80217",
                info.activityTITLE,
                info.activityURL
            )
        } else if (bannerType == GetBannerListReq.BANNER_TYPE_17) {
            MeshowUtilActionEvent.postParamList(
                "811",
                "81104",
                info.activityTITLE,
                info.activityURL
            )
        } else if (bannerType == GetBannerListReq.BANNER_TYPE_19) {
            MeshowUtilActionEvent.postParamList(
                "836",
                "83602",
                info.activityTITLE,
                info.activityURL
            )
        }
    }

    private fun applyBannerSize(modifier: GlideUtil.Modifier<*>) {
        modifier.setSize(
            Global.screenWidth - Util.dpToPx2(20f),
            (Global.screenWidth - Util.dpToPx2(20f)) * 130 / 710
        )
    }

    fun isSameDay(timeMillis: Long): Boolean {
        val now = System.currentTimeMillis()
        val diff = now - timeMillis
        // Compare local calendar days; only timestamps within a day of now can match
        return if (diff < 86400000 && diff > -86400000) {
            // Shifting by the local zone offset before dividing gives local day numbers; with
            // offset 0, 23:00 and 01:00 the next day are 2 hours apart and pass the window, but
            // their day numbers differ, so the result is false.
            val nowDay = (now + TimeZone.getDefault().getOffset(now)) / 86400000
            val thenDay = (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / 86400000
            nowDay == thenDay
        } else {
            false
        }
    }

    private fun showTaskAfterDelay(context: Context?, fromType: String, view: View?) {
        fetchTaskInfoAndShow(context, fromType, view)
        // The increment follows the fetch call, so it counts each delayed attempt, including one
        // that hit the stop branch.
        retryCount++
    }

    fun showPopupDelayed(context: Context?, fromType: String, view: View?) {
        // Uses the view's handler; with a null view nothing is scheduled and polling ends.
        view?.postDelayed({ showTaskAfterDelay(context, fromType, view) }, 5000)
    }

    private fun showPopupForActivity(fromType: String, view: View, topActivity: Activity?) {
        // If no top activity is available, the request is dropped.
        topActivity?.let { showTaskOrFetch(it, fromType, view) }
    }

    fun showFriendsTask(context: Context?, fromType: String, view: View) {
        if (context == null) {
            // Without a context, falls back to the current top activity, which is delivered
            // through a callback.
            KKCommonApplication.getInstance().getTopActivity { activity ->
                showPopupForActivity(fromType, view, activity)
            }
            return
        }
        showTaskOrFetch(context, fromType, view)
    }

    private fun showTaskOrFetch(context: Context, fromType: String, view: View?) {
        // A fresh entry starts the retry count from 0.
        retryCount = 0
        if (ResPath.getTaskInfo() == null) {
            HttpTaskManager.getInstance()
                .submit(
                    MeTaskInfoReq(
                        context
                    ) { parser ->
                        handleTaskInfo(context, fromType, view, parser)
                    }
                )
        } else {
            // With cached data the immediate path is used, so a pending task is re-fetched at
            // once.
            useDelayedPopup = false
            dispatchTaskData(context, ResPath.getTaskInfo(), fromType, view)
        }
    }

    private fun dispatchTaskData(context: Context?, data: TaskInfoData?, fromType: String, view: View?) {
        if (data == null) {
            return
        }
        // Voice, video and letter tasks are daily tasks; everything else is a new-user task
        when (fromType) {
            "FC_VOICE",
            "FC_VIDEO",
            "FC_SEND_LETTER" -> dispatchTask(
                data.dailyTaskInfo,
                context,
                fromType,
                view
            )

            else -> dispatchTask(
                data.newUserTaskInfo,
                context,
                fromType,
                view
            )
        }
    }

    private fun dispatchTask(tasks: List<TaskInfo>?, context: Context?, fromType: String, view: View?) {
        if (tasks == null) {
            return
        }
        // Only the first task whose taskEnum matches fromType is handled, and every branch returns
        // after it.
        for (task in tasks) {
            if (task.taskEnum == fromType) {
                if (task.isCompleted) {
                    // The award is requested only while alreadyGetAward is 0; a completed task
                    // with any other value does nothing.
                    if (task.alreadyGetAward == 0) {
                        requestTaskAward(context, task.taskId)
                    }
                    return
                }
                // This task type is completed by the client through completeFriendsTask, which
                // then requests its award.
                if (task.taskEnum == "FC_OPEN_NOTIFY") {
                    completeFriendsTask(context, task.taskId)
                    return
                }
                // Incomplete tasks trigger a re-fetch, which runs immediately on the first pass
                // and 5 seconds later after a re-fetch result.
                if (useDelayedPopup) {
                    showPopupDelayed(context, fromType, view)
                } else {
                    fetchTaskInfoAndShow(context, fromType, view)
                }
                return
            }
        }
    }

    private fun fetchTaskInfoAndShow(context: Context?, fromType: String, view: View?) {
        // Stop polling after three delayed attempts
        if (retryCount >= 3) {
            retryCount = 0
            return
        }
        // Each response re-enters dispatchTask with useDelayedPopup true, and an incomplete task
        // schedules another 5-second call; the checks run at counts 0, 1 and 2, so at most three
        // delayed fetches follow the first immediate one.
        HttpTaskManager.getInstance()
            .submit(
                MeTaskInfoReq(
                    context
                ) { parser ->
                    handleTaskInfoWithPop(context, fromType, view, parser)
                }
            )
    }

    private fun completeFriendsTask(context: Context?, taskId: Int) {
        // The award is requested only after the completion call succeeds.
        HttpTaskManager.getInstance()
            .submit(FriendsCompleteTaskReq(context, taskId) { parser ->
                awardAfterComplete(context, taskId, parser)
            })
    }

    private fun showTaskRedCard(bean: CompleteTaskBean?, activity: Activity?) {
        bean ?: return
        activity?.let {
            // The card cannot be dismissed by touching outside it and is shown over a dimmed
            // background.
            XPopup.Builder(it)
                .shadowBgColor(ContextCompat.getColor(it, R.color.kk_4d000000))
                .dismissOnTouchOutside(false)
                .asCustom(TaskGetCardPop(it, bean, false))
                .show()
            // The event is posted only when a top activity exists and the card was shown.
            MeshowUtilActionEvent.postParamList(
                "835",
                "99"
            )
        }
    }

    private fun showCompleteTaskCard(bean: CompleteTaskBean?) {
        KKCommonApplication.getInstance().getTopActivity { activity ->
            showTaskRedCard(bean, activity)
        }
    }

    /**
     * True when the time falls on the current calendar day; 0 (never stored) is never today.
     */
    fun isToday(timeMillis: Long): Boolean {
        return timeMillis > 0 && Util.isSameDay(System.currentTimeMillis(), timeMillis)
    }

    fun animateSeekBar(duration: Long, seekBarView: SeekBar) {
        // Maps the 0 to 1 fraction onto progress 0 to 100, so the bar fills fully only if its max
        // is 100.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener { updateSeekBarProgress(seekBarView, it) }
        animator.duration = duration
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {}

            override fun onAnimationEnd(animator: Animator?) {
                // Setting 100 at the end guarantees a full bar whatever the last frame's truncated
                // value was.
                seekBarView.progress = 100
            }

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationRepeat(animator: Animator?) {}
        })
        animator.start()
    }

    private fun updateSeekBarProgress(seekBarView: SeekBar, animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        // Truncation means 0.5 gives 50 and 0.996 gives 99.
        seekBarView.progress = (progress * 100).toInt()
    }

    /**
     * Avatar guide for friend users without an avatar: counts this showing (showNum is the count
     * so far) and the day under the user's keys, then starts the avatar certification.
     */
    fun showFriendsTask(context: Context?, showNum: Int) {
        context ?: return
        val userId = CommonSetting.getInstance().userId
        KKSpUtil.getSp().putInt("friendHeadEditShowNum$userId", showNum + 1)
        KKSpUtil.getSp().putLong("friendHeadEditSameTime$userId", System.currentTimeMillis())
        // The pre-judge response's isSkip then decides which face-auth activity opens.
        requestPreJudge(context)
    }

    fun requestPreJudge(context: Context?) {
        HttpTaskManager.getInstance()
            .submit(PreJudgeReq(context) { parser ->
                handlePreJudge(context, parser)
            })
    }

    private fun openFaceAuth(context: Context?, isSkip: Boolean) {
        if (context == null) {
            return
        }
        // When isSkip is true, the avatar activity opens directly with isEditAvatar set to false;
        // otherwise the description activity opens first.
        if (isSkip) {
            val intent = Intent(context, FaceAuthAvatarActivity::class.java)
            intent.putExtra("isEditAvatar", false)
            context.startActivity(intent)
        } else {
            context.startActivity(Intent(context, FaceAuthDescActivity::class.java))
        }
    }

    fun onAwardReceived(context: Context, taskId: Int) {
    }
}
