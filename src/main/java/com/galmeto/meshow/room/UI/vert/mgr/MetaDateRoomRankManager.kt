/*
 * Extends DateRoomRankManager so that its rank lists are loaded over HTTP and its member events
 * also reach the MetaDateAudienceManager singleton. sendUserMessage queues a charm rank request
 * and sendMemberListRequest queues a rich rank request, both for roomInfo's userId. Their
 * companion handlers drop failed parses and pass non-null lists to setCharmList or
 * postUpdateRichList. The rank pop is a DateSongRoomRankPop whose callback opens a confirm dialog;
 * confirming calls cleanRank, and a successful result hides and dismisses the pop. Each member
 * event runs the base handling first, then updates the audience singleton.
 */
package com.galmeto.meshow.room.UI.vert.mgr

import android.content.Context
import android.view.View
import com.galmeto.kkbasiclib.callbacks.Callback0
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.room.BaseKKFragment
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.sns.socket.parser.RoomMemberParser
import com.galmeto.kkcommon.struct.ResultInfo
import com.galmeto.kkcommon.struct.RoomMember
import com.galmeto.kkcommon.util.KKDialog
import com.galmeto.kkcommon.widget.CustomProgressDialog
import com.galmeto.meshow.room.R
import com.galmeto.meshow.room.UI.vert.mgr.date.MetaDateAudienceManager
import com.galmeto.meshow.room.rank.DateSongRoomRankPop
import com.galmeto.meshow.room.rank.RoomDateRankPop
import com.galmeto.meshow.room.sns.httpparser.DateSongCharmRankParser
import com.galmeto.meshow.room.sns.httpparser.DateSongRichRankParser
import com.galmeto.meshow.room.sns.req.CleanRankReq
import com.galmeto.meshow.room.sns.req.SongHostCharmRankReq
import com.galmeto.meshow.room.sns.req.SongHostRichRankReq
import com.galmeto.meshow.room.sns.socketparser.RoomMemListParser

class MetaDateRoomRankManager(
    view: View?,
    context: Context?,
    listener: RoomListener.DateSongRoomRankListener?,
    audienceListener: RoomListener.RoomAudienceListener?,
    dialog: CustomProgressDialog?,
    frag: BaseKKFragment<*, *>?,
    mgr: RoomPopStack?
) : DateRoomRankManager(view, context, listener, audienceListener, dialog, frag, mgr) {

    override fun showRankPop() {
        super.showRankPop()
    }

    override fun sendUserMessage() {
        // roomInfo must already be set, because `!!` throws otherwise; the parsed reply is routed
        // to handleCharmRankResult together with this manager.
        HttpTaskManager.getInstance().addTask(
            SongHostCharmRankReq(context, { parser -> handleCharmRankResult(this, parser) }, roomInfo!!.userId, 1)
        )
    }

    /**
     * The pop's boolean flag is true when either isHorizontal or anchorLive is true. The cast
     * throws ClassCastException unless rankListener is a DateSongRoomRankListener.
     */
    override fun createRankPop(): RoomDateRankPop = DateSongRoomRankPop(
        context,
        rootView,
        fragment,
        (isHorizontal || anchorLive),
        audienceListener,
        rankListener as RoomListener.DateSongRoomRankListener,
        Callback0 { showCleanDialog() }
    )

    override fun onMemberChanged(member: RoomMemberParser?) {
        super.onMemberChanged(member)
        // A null member parser still gets the base handling but makes no change in the audience
        // singleton.
        member?.let {
            MetaDateAudienceManager.instance.refreshMember(it.member)
        }
    }

    override fun removeMemberFromPops(member: RoomMember?) {
        super.removeMemberFromPops(member)
        // The member is forwarded even when it is null.
        MetaDateAudienceManager.instance.removeMember(member)
    }

    fun showCleanDialog() {
        // The positive button leads to onCleanRankConfirmed and then to cleanRank, so nothing is
        // cleared unless the user confirms.
        KKDialog.Builder(context)
            .setMessage(R.string.`〇〇〇Oo0`)
            .setPositiveButton { dialog ->
                onCleanRankConfirmed(this, dialog)
            }.create2().show()
    }

    override fun onMemberListParsed(parser: RoomMemListParser?) {
        super.onMemberListParsed(parser)
        // The parser is passed on whether or not it is null.
        MetaDateAudienceManager.instance.loadMembers(parser)
    }

    override fun sendMemberListRequest() {
        // Like sendUserMessage, this needs a non-null roomInfo; the reply goes to
        // handleRichRankResult.
        HttpTaskManager.getInstance().addTask(
            SongHostRichRankReq(context, { parser -> handleRichRankResult(this, parser) }, roomInfo!!.userId)
        )
    }

    companion object {
        /**
         * The pop is hidden and dismissed only when the parse succeeded and ResultInfo.result is
         * true; a null value or a false result leaves it open.
         */
        private fun handleCleanRankResult(mgr: MetaDateRoomRankManager, parser: ObjectValueParser<*>) {
            if (!parser.isSuccess)
                return
            val response = parser.value as ResultInfo?
            if (response != null && response.result) {
                mgr.hideRankPop()
                mgr.dismissRankPop()
            }
        }

        /**
         * A failed parse or a null charmRankList keeps the list already shown.
         */
        private fun handleCharmRankResult(mgr: MetaDateRoomRankManager, parser: DateSongCharmRankParser) {
            if (!parser.isSuccess)
                return

            parser.charmRankList?.let {
                mgr.setCharmList(it)
            }
        }

        /**
         * A failed parse or a null richRankList keeps the list already shown.
         */
        private fun handleRichRankResult(mgr: MetaDateRoomRankManager, parser: DateSongRichRankParser) {
            if (!parser.isSuccess)
                return
            parser.richRankList?.let {
                mgr.postUpdateRichList(it)
            }
        }

        private fun onCleanRankConfirmed(mgr: MetaDateRoomRankManager, dialog: KKDialog?) {
            mgr.cleanRank()
        }
    }

    /** The audience list is loaded again (an avatar was shown or hidden). */
    fun refreshAudience() = sendMemberListRequest()

    fun doNothing() {

    }

    /**
     * Unlike the request methods above, this returns silently when roomInfo is null instead of
     * throwing.
     */
    fun cleanRank() {
        if (roomInfo == null)
            return

        val mgr = this
        HttpTaskManager.getInstance().addTask(CleanRankReq(context, roomInfo!!.userId) { parser ->
            handleCleanRankResult(mgr, parser)
        })
    }

}
