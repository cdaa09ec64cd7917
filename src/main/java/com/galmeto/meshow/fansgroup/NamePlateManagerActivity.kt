/*
 * Lets the user choose which fan-club nameplate to wear, using the actor, select or none wear
 * types. onCreate binds the views and calls loadFanClubList. If that list has entries,
 * loadNameplate fetches the worn nameplate into nameplateInfo, and refreshView draws it. Radio
 * changes and picks from the selection pop both go through updateWearNameplate, which skips
 * unchanged choices; onWearNameplateResult then patches nameplateInfo once the server accepts.
 * refreshView detaches the radio listener while it sets the checked button, so that redrawing
 * never sends an update.
 */
package com.galmeto.meshow.fansgroup

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.kkcommon.pop.newpop.RoomPopStack
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager
import com.galmeto.kkcommon.util.GlideUtil
import com.galmeto.meshow.R
import com.galmeto.meshow.room.sns.req.GetUserFanInfoListReq
import com.galmeto.meshow.room.sns.req.GetWearFanNameplateReq
import com.galmeto.meshow.room.sns.req.UpdateWearFanNameplateReq
import com.galmeto.meshow.room.struct.FansClubInfo
import com.galmeto.meshow.room.struct.FansClubListData
import com.galmeto.meshow.room.struct.NameplateInfo
import com.galmeto.meshow.room.struct.NameplateInfoData

class NamePlateManagerActivity : BaseActivity(), View.OnClickListener {
    private var popStack: RoomPopStack? = null
    private var selectPop: FansGroupNameplateSelectPop? = null

    private lateinit var emptyView: View
    private lateinit var topBarBack: View
    private lateinit var selectLy: View
    private lateinit var lvTv: TextView
    private lateinit var namePlateRgp: RadioGroup

    private var nameplateInfo: NameplateInfo? = null
    private var hasFanClub = false

    companion object{
        /**
         * Wear type codes are sent as Int and compared with nameplateInfo.wearType: actor_checkbox
         * maps to 0, select_checkbox to 1 and no_checkbox to -1.
         */
        private val WEAR_TYPE_ACTOR = 0L
        private val WEAR_TYPE_SELECT = 1L
        private val WEAR_TYPE_NONE = -1L

        fun getWearTypeActor(): Long{
            return WEAR_TYPE_ACTOR
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_name_plate_manage)

        popStack = RoomPopStack(this.findViewById(R.id.root_view))

        emptyView = findViewById(R.id.empty_view)
        topBarBack = findViewById(R.id.top_bar_image)
        topBarBack.setOnClickListener(this)
        selectLy = findViewById(R.id.select_ly)
        lvTv = findViewById(R.id.lv_icon)
        selectLy.setOnClickListener(this)
        namePlateRgp = findViewById(R.id.radio_group)
        // refreshView replaces this listener each time it runs.
        namePlateRgp.setOnCheckedChangeListener { _, checkedId ->
            onWearTypeChanged(checkedId)
        }

        loadData()
    }

    fun loadData() {
        loadFanClubList()
    }

    private fun onWearNameplateResult(wearRoomId: Long, wearType: Long, fansClubInfo: FansClubInfo?,
                           parser: SingleValueParser<*>){
        // Failed updates leave nameplateInfo untouched. On success the room and type are always
        // copied. Name, image URL and prefix are copied, and the view redrawn, only for a select
        // choice that carries a FansClubInfo. A radio switch to actor or none has no redraw, since
        // the radio already shows it.
        if(parser.isSuccess){
            nameplateInfo?.let {tmpInfo ->
                tmpInfo.wearRoomId = wearRoomId
                tmpInfo.wearType = wearType.toInt()
                fansClubInfo?.let {
                    if(WEAR_TYPE_SELECT == wearType){
                        tmpInfo.fanClubName = it.fanClubName
                        tmpInfo.nameplateAppURL = it.nameplateAppURL
                        tmpInfo.pathPrefix = it.pathPrefix
                        refreshView()
                    }
                }
            }
        }
    }
    private fun loadNameplate(){
        HttpTaskManager.getInstance().submit(GetWearFanNameplateReq(this) {
            onNameplateLoaded(it)
        })
    }

    private fun onFanClubSelected(it: FansClubInfo?){
        it?.let {
            // The club's actorId is used as the room to wear.
            updateWearNameplate(it.actorId, WEAR_TYPE_SELECT, it)
        }
    }
    private fun loadFanClubList(){
        HttpTaskManager.getInstance().submit(GetUserFanInfoListReq(this, 1, 1) {
            onFanClubListLoaded(it)
        })
    }

    private fun onFanClubListLoaded(it: ObjectValueParser<FansClubListData>){
        if(it.isSuccess){
            val parsedData = it.value as FansClubListData?
            val parsedList = parsedData?.data
            // A null list keeps the previous hasFanClub value, which starts as false.
            if(null != parsedList){
                hasFanClub = parsedList.count > 0
            }

            if(hasFanClub){
                loadNameplate()
            }

            // Runs at once, so with fan clubs but no nameplate yet the empty view shows until
            // onNameplateLoaded redraws.
            refreshView()
        }
    }

    private fun refreshView(){
        if(hasFanClub && nameplateInfo != null){
            emptyView.visibility = View.GONE
            namePlateRgp.visibility = View.VISIBLE

            // Without this, the string template below would insert "null" before the URL.
            if (nameplateInfo?.pathPrefix == null){
                nameplateInfo?.pathPrefix = ""
            }
            // An empty URL leaves lvTv's visibility as it was.
            if (!TextUtils.isEmpty(nameplateInfo?.nameplateAppURL)){
                lvTv.visibility = View.VISIBLE
                GlideUtil.setBackgroundUrl(lvTv, "${nameplateInfo?.pathPrefix}${nameplateInfo?.nameplateAppURL}")
            }
            lvTv.setTextColor(Color.parseColor(FansGroupUtil.getNameplateColor(nameplateInfo?.nameplateAppURL)))
            lvTv.text = nameplateInfo?.fanClubName
            selectLy.visibility = if(nameplateInfo?.wearType == WEAR_TYPE_SELECT.toInt()) View.VISIBLE else View.GONE

            // Without detaching, check() would fire onWearTypeChanged and send a needless update
            // request.
            namePlateRgp.setOnCheckedChangeListener(null)
            // Any wearType other than 1 or -1, including 0, checks the actor button.
            when(nameplateInfo?.wearType){
                WEAR_TYPE_SELECT.toInt() -> namePlateRgp.check(R.id.select_checkbox)
                WEAR_TYPE_NONE.toInt() -> namePlateRgp.check(R.id.no_checkbox)
                else -> namePlateRgp.check(R.id.actor_checkbox)
            }
            namePlateRgp.setOnCheckedChangeListener { _, checkedId ->
                onWearTypeChanged(checkedId)
            }
        }else{
            emptyView.visibility = View.VISIBLE
            namePlateRgp.visibility = View.GONE
        }
    }

    private fun onNameplateLoaded(it: ObjectValueParser<NameplateInfoData>?){
        // A failed or null result keeps the old nameplateInfo, but the view is still redrawn.
        if(it != null && it.isSuccess){
            val parsedData = it.value as NameplateInfoData?
            nameplateInfo = parsedData?.data
        }

        refreshView()
    }

    private fun updateWearNameplate(wearRoomId: Long, wearType: Long, fansClubInfo: FansClubInfo?){
        // Skip the request when the requested nameplate is already worn
        nameplateInfo?.let {
            if(it.wearType == wearType.toInt()){
                // For example, with type 1 worn in room 5, a type 1 request for room 7 is still
                // sent, while room 5 returns early. Actor or none repeats return whatever the
                // room.
                if(WEAR_TYPE_SELECT == wearType && it.wearRoomId != wearRoomId){

                }else{
                    return
                }
            }
        }
        HttpTaskManager.getInstance().submit(UpdateWearFanNameplateReq(this, wearRoomId, wearType.toInt()) {
            onWearNameplateResult(wearRoomId, wearType, fansClubInfo, it)
        })
    }

    /**
     * The wearType parameter receives the checked radio button id, not a wear code.
     */
    private fun onWearTypeChanged(wearType: Int){
        selectLy.visibility = if(R.id.select_checkbox == wearType) View.VISIBLE else View.GONE
        nameplateInfo?.let {
            var tmpWearType = WEAR_TYPE_ACTOR
            when(wearType){
                R.id.select_checkbox -> tmpWearType = WEAR_TYPE_SELECT
                R.id.no_checkbox -> tmpWearType = WEAR_TYPE_NONE
            }
            if(WEAR_TYPE_SELECT == tmpWearType){
                // Select with no stored room sends nothing and hides lvTv, so a club must then be
                // picked through select_ly.
                if(it.wearRoomId > 0){
                    updateWearNameplate(it.wearRoomId, tmpWearType, null)
                }else{
                    lvTv.visibility = View.GONE
                }
            }else{
                // Actor and none are always sent with room 0.
                updateWearNameplate(0L, tmpWearType, null)
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.select_ly -> {
                // The pop is built once and reused, and its callback passes the chosen club to
                // onFanClubSelected.
                if(selectPop == null){
                    selectPop = FansGroupNameplateSelectPop(this, popStack) {
                        onFanClubSelected(it)
                    }
                }
                // Preselects the worn room, or 0 when no nameplate is loaded.
                selectPop?.setSelectedActorId(nameplateInfo?.wearRoomId ?: WEAR_TYPE_ACTOR)
                popStack?.setStackOptions(true, false)?.show(selectPop!!)?.showAtGravityOnly(Gravity.BOTTOM)
            }

            R.id.top_bar_image -> {
                onBackPressed()
            }
        }
    }
}
