/*
 * Loads the emotional-friend white list from HTTP_SERVER_NEW and copies it into the shared
 * AppConfig white list once the reply is parsed. The request is built without a context or
 * listener, and it sets no parameters, flags or method of its own.
 */
package com.galmeto.meshow.room.sns.req

import com.galmeto.kkcommon.cfg.AppConfig
import com.galmeto.kkcommon.sns.MeshowServerConfig
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.meshow.room.struct.EmotionalFriendWhiteList

class EmotionalFriendWhiteListReq : HttpTaskV2<ObjectValueParser<EmotionalFriendWhiteList>>() {

    override fun createParser(): ObjectValueParser<EmotionalFriendWhiteList> {

        return object : ObjectValueParser<EmotionalFriendWhiteList>() {
            override fun onParsed(result: EmotionalFriendWhiteList?) {
                super.onParsed(result)
                // The shared list is cleared before it is refilled, so a null result or a null
                // list leaves it empty rather than holding old entries.
                AppConfig.getInstance().getConfig().whiteList.apply {
                    clear()
                    result?.list?.let {
                        this.addAll(it)
                    }
                }
            }
        }
    }

    override fun getBaseUrl(): String? {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl()
    }

    override fun getPath(): String {
        return "/kk-sc-emotional-song-server/emotional/friend/white/list"
    }
}
