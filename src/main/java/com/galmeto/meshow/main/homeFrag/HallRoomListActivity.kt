/*
 * Shows one channel's room list: onCreate sets the layout, registers with HttpMessageDump for
 * parser callbacks, takes channelId from the "cid" extra or falls back to "2215", clears the title
 * and puts a ChannelFragment into list_frame. An AppMsgParser whose mode is -170 sets the title to
 * its getMessage2 text. The token returned when registering is kept until onDestroy, which
 * unregisters it once and nulls it.
 */
package com.galmeto.meshow.main.homeFrag

import android.os.Bundle

import com.galmeto.kkannotation.Autowired
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser
import com.galmeto.kkcommon.sns.http.parser.Parser
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.meshow.R
import com.galmeto.meshow.main.homeFrag.v.ChannelFragment
import com.galmeto.meshow.room.struct.ColumnItem

import kotlin.jvm.JvmField

@Route(path = "/hallRoomListActivity", desc = "HallRoomListActivity")
class HallRoomListActivity : BaseTitleFraActivity(), IHttpCallback<Parser> {
    private var dumpToken: String? = null

    @Autowired
    @JvmField
    var channelId: String? = null

    private fun showChannelFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val channelId = channelId
        // toInt throws if channelId is not a decimal integer; onCreate assigns it before calling
        // here, so it is not null on that path.
        transaction.replace(
            R.id.list_frame,
            ChannelFragment.newInstance3(
                channelId!!.toInt(),
                ColumnItem.cdnState.CDN_NEED_GET, 0
            )
        )
        // commitNow puts the fragment in place before onCreate returns.
        transaction.commitNow()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hall_room_list)
        dumpToken = HttpMessageDump.getInstance().addCallback(this)
        channelId = if (intent != null && intent.getStringExtra("cid") != null) {
            intent.getStringExtra("cid")
        } else {
            "2215"
        }
        withTitle("")
        showChannelFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dumpToken != null) {
            HttpMessageDump.getInstance().unregister(dumpToken!!)
            dumpToken = null
        }
    }

    override fun onResult(p: Parser) {
        when (p) {
            is AppMsgParser -> {
                if (p.getMode() == -170) {
                    withTitle(p.getMessage2())
                }
            }
        }
    }
}
