/*
 * Wraps the make-friends screen's network requests in one shared HttpManager. Each load method
 * builds a request, submits it through HttpTaskManager.getInstance(), and turns the parsed
 * response into plain values or list entities for the caller's lambdas. The only shared state is
 * the MakeFriendsFragment reference. It supplies the request context and a localized error string,
 * so setFragment should run before loading and clearFragment when the screen goes away. Most
 * methods stay silent when the response is null or fails, so callers cannot rely on always getting
 * a callback.
 */
package com.galmeto.meshow.main.makefriends.manager

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBannerListReq
import com.galmeto.kkcommon.struct.ActivityInfo
import com.galmeto.meshow.R
import com.galmeto.meshow.http.FriendsBulletFrameReq
import com.galmeto.meshow.http.FriendsHomeHeartReq
import com.galmeto.meshow.http.FriendsHomePageReq
import com.galmeto.meshow.http.FriendsTaskInfoReq
import com.galmeto.meshow.http.GetAppHallReq
import com.galmeto.meshow.http.GetFriendsTabReq
import com.galmeto.meshow.http.GetPartyRoomModeConfig
import com.galmeto.meshow.main.homeFrag.bean.AppHallBean
import com.galmeto.meshow.main.homeFrag.bean.AppHallTaskBean
import com.galmeto.meshow.main.makefriends.MakeFriendsFragment
import com.galmeto.meshow.main.makefriends.ResPath
import com.galmeto.meshow.main.makefriends.bean.BulletFrameData
import com.galmeto.meshow.main.makefriends.bean.FriendsHomePageBean
import com.galmeto.meshow.main.makefriends.bean.TaskInfoData
import com.galmeto.meshow.main.makefriends.homepage.MakeFriendItemEntity
import com.galmeto.meshow.main.makefriends.homepage.MakeFriendItemParty
import com.galmeto.meshow.main.makefriends.homepage.MakeFriendItemType
import com.galmeto.meshow.room.sns.req.ColumnDataReq
import com.galmeto.meshow.room.struct.ColumnItem
import com.galmeto.meshow.struct.FriendsTabInfo

class HttpManager private constructor() {
    /**
     * Set by setFragment and cleared by clearFragment; while it is null, requests get a null
     * context and error strings resolve to null.
     */
    private var fragment: MakeFriendsFragment? = null

    /**
     * Builds the home list for one page; on the first page it inserts bannerList as one extra
     * entry right after the first pageLimit people, but only if the page has at least that many
     * and banners exist.
     */
    fun loadHomePage(pageIndex: Int, pageSize: Int, excludeUserIds: String,bannerList: ArrayList<ActivityInfo>, onFail: (String?) -> Unit, onSuccess: (List<MakeFriendItemEntity>) -> Unit) {
        HttpTaskManager.getInstance()
            .submit(
                FriendsHomePageReq(
                    fragment?.requireContext(),
                    pageIndex,
                    pageSize,
                    excludeUserIds
                ) {
                    if (it != null) {
                        if (it.isSuccess) {
                            val lists = arrayListOf<MakeFriendItemEntity>()
                            val list = it.list as List<FriendsHomePageBean>
                            // For example, with pageLimit 4 and 10 results, entries are
                            // list[0..3], the banner, then list[4..9], giving 11 entries in all.
                            if (pageIndex == 1 && list.size >= MakeFriendsFragment.pageLimit && bannerList.isNotEmpty()) {
                                for (index in 0 until MakeFriendsFragment.pageLimit) {
                                    lists.add(MakeFriendItemEntity(MakeFriendItemType.commonItem.ordinal, list[index]))
                                }
                                lists.add(MakeFriendItemEntity(MakeFriendItemType.bannerItem.ordinal, null, bannerList))

                                val limit = MakeFriendsFragment.pageLimit

                                // This range runs from limit+1 through list.size inclusive, and
                                // index-1 maps it back to list[limit]..list[size-1]; if the list
                                // has exactly pageLimit items, the range is empty and the banner
                                // comes last.
                                for (index in limit + 1..list.size) {
                                    lists.add(MakeFriendItemEntity(MakeFriendItemType.commonItem.ordinal, list[index - 1]))
                                }
                            } else {
                                list.forEach {
                                    lists.add(MakeFriendItemEntity(MakeFriendItemType.commonItem.ordinal, it))
                                }
                            }
                            onSuccess(lists)
                        } else {
                            // A failed result reports the fixed no-network tip rather than any
                            // server message; a null response calls neither lambda.
                            onFail(fragment?.getString(R.string.kk_meshow_channel_no_newwork_tip))
                        }
                    }

                }
            )
    }


    /**
     * pageIndex goes in the same GetBannerListReq argument slot that loadBanners fills with
     * BANNER_TYPE_16.
     */
    fun loadBannerParty(pageIndex: Int, onSul: (MakeFriendItemParty) -> Unit) {
        HttpTaskManager.getInstance()
            .submit(
                GetBannerListReq(
                    {
                        if (it.resultCode == 0L) {
                            val list = it.banners
                            // An empty or null banner list, or a nonzero result code, skips onSul
                            // entirely.
                            if (list != null && list.size > 0) {
                                onSul(
                                    MakeFriendItemParty(
                                        MakeFriendItemType.bannerItem.ordinal,
                                        null,
                                        list
                                    )
                                )
                            }
                        }
                    },
                    pageIndex,
                    false
                )
            )
    }


    /**
     * 获取任务信息
     */
    fun loadTaskInfo(onSul: (TaskInfoData) -> Unit) {
        HttpTaskManager.getInstance().submit(FriendsTaskInfoReq(fragment?.requireContext()) {
            // On success the same TaskInfoData goes to the caller first and is then stored through
            // ResPath.setTaskInfo.
            if (it != null && it.isSuccess) {
                onSul(it.value as TaskInfoData)
                ResPath.setTaskInfo(it.value as TaskInfoData)
            }
        })
    }


    /**
     * Reports the card count on success; only result code 40020002 triggers onFailRefresh, and
     * other failures call nothing.
     */
    fun loadHeartCardNum(userId: Long, onFailRefresh: () -> Unit, onCardNum: (Int) -> Unit) {
        HttpTaskManager.getInstance()
            .submit(
                FriendsHomeHeartReq(
                    fragment?.requireContext(),
                    userId
                ) {
                    if (it != null) {
                        if (it.isSuccess) {
                            onCardNum(it.value as Int)
                        } else if (it.resultCode == 40020002.toLong()) {
                            onFailRefresh()
                        }

                    }
                }
            )
    }


    /**
     * app 大厅
     */
    fun loadAppHall(callback: (List<AppHallBean>) -> Unit) {
        HttpTaskManager.getInstance()
            .submit(
                GetAppHallReq(
                    fragment?.requireContext()
                ) {
                    if (it != null) {
                        // A value that is not an AppHallTaskBean, or one with a null menuList,
                        // yields an empty list; only a null response skips the callback.
                        callback((it.value as? AppHallTaskBean)?.menuList.orEmpty())
                    }
                }
            )

    }

    /**
     * 获取首页轮播
     */
    fun loadBanners(onSul: (ArrayList<ActivityInfo>) -> Unit) {
        HttpTaskManager.getInstance().submit(
            GetBannerListReq(
                {
                    if (it.resultCode == 0L) {
                        // Called only when resultCode is 0 and banners is non-null; every other
                        // case gives no callback.
                        it.banners?.let { it1 ->
                            onSul(it1)
                        }
                    }
                },
                GetBannerListReq.BANNER_TYPE_16,
                false
            )
        )


    }

/**
 *
@param onFail 加载数据失败
@param onSuccess 加载数据成功
 */
    fun loadColumnData(
        id: Int,
        sPage: Int,
        pageSize: Int,
        onFail: (String?) -> Unit,
        onSuccess: (List<MakeFriendItemParty>) -> Unit
    ) {
        // sPage is 1-based and becomes an item offset of (sPage - 1) * pageSize, so sPage 3 with
        // pageSize 20 requests from offset 40.
        HttpTaskManager.getInstance()
            .submit(
                ColumnDataReq(
                    fragment?.requireContext(),
                    {
                        if (it != null) {
                            if (it.isSuccess) {
                                val list = arrayListOf<MakeFriendItemParty>()
                                it.roomList?.forEach {
                                    list.add(
                                        MakeFriendItemParty(
                                            MakeFriendItemType.commonItem.ordinal,
                                            it
                                        )
                                    )
                                }
                                // A success with a null roomList still calls onSuccess, passing an
                                // empty list.
                                onSuccess(list)
                            } else {
                                onFail(it.message)
                            }
                        }

                    },
                    id,
                    ColumnItem.cdnState.API,
                    (sPage - 1) * pageSize,
                    pageSize,
                    0,
                    1
                )
            )


    }

    fun loadPartyModes(callback: (List<GetPartyRoomModeConfig.PartyMode>) -> Unit) {
        HttpTaskManager.getInstance()
            .submit(
                GetPartyRoomModeConfig(
                    fragment?.requireContext()
                ) {
                    // Only a successful response reaches the callback, with the mode list taken
                    // from it.value.value.
                    if (it.isSuccess)
                        callback(it.value.value)

                })


    }

    /**
     * After this, requests still run but pass a null context.
     */
    fun clearFragment() {
        fragment = null
    }

    /**
     * Must be called before the load methods so that requests get a context and failure messages
     * can be resolved.
     */
    fun setFragment(fg: MakeFriendsFragment) {
        fragment = fg
    }

    fun loadFriendsTabs(onSuccess: (List<FriendsTabInfo>) -> Unit) {
        HttpTaskManager.getInstance()
            .submit(
                GetFriendsTabReq(fragment?.requireContext()) {
                    // The list is read before the success check, but only on success is it cast
                    // and handed to onSuccess.
                    val list = it.list
                    if (it.isSuccess) {
                        onSuccess(list as List<FriendsTabInfo>)
                    }
                }
            )


    }

    fun loadBulletFrame(onSul: (BulletFrameData) -> Unit, trackingId: Int) {
        HttpTaskManager.getInstance()
            .submit(
                FriendsBulletFrameReq(
                    fragment?.requireContext(),
                    trackingId
                ) {
                    // The safe call treats a null response the same as a failure, so onSul is
                    // skipped in both cases.
                    if (it?.isSuccess == true) {
                        onSul(it.value as BulletFrameData)
                    }
                }
            )

    }
    fun loadBannersOrNull(onSul: (ArrayList<ActivityInfo>?) -> Unit) {
        HttpTaskManager.getInstance().submit(
                GetBannerListReq(
                        {
                            // Unlike loadBanners, every response reaches onSul: the banners, which
                            // may be null, on result code 0, and null otherwise.
                            if (it.resultCode == 0L) {
                                onSul(it.banners)
                            } else {
                                onSul(null)
                            }
                        },
                        GetBannerListReq.BANNER_TYPE_18,
                        false
                )
        )


    }

    /**
     * The single shared HttpManager; the private constructor keeps other code from creating its
     * own.
     */
    companion object {
        val instance = SingletonHolder.getInstance()
    }

    private object SingletonHolder {
        private val manager = HttpManager()

        fun getInstance(): HttpManager {
            return manager
        }
    }
}
