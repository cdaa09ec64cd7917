/*
 * Parses a meta avatar payload into MetaAvatarModel through Gson. Callers run parseData and then
 * read the getter, which stays null until parsing succeeds.
 */
package com.galmeto.meshow.room.sns.socketparser

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser
import com.galmeto.kkcommon.util.GsonUtil
import com.galmeto.meshow.room.struct.MetaAvatarModel
import org.json.JSONObject

class MetaDateAvatarParser(json: JSONObject) : SocketBaseParser(json) {

    private var metaAvatarModel: MetaAvatarModel? = null

    fun getMetaAvatarModel(): MetaAvatarModel?{
        return metaAvatarModel
    }

    override fun parseData(){
        try {
            metaAvatarModel = GsonUtil.fromJson(json.toString(),MetaAvatarModel::class.java)
        }catch (e: Exception) {
            // Exceptions are printed and swallowed, not rethrown.
            e.printStackTrace()
        }
    }



}
