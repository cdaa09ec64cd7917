package com.galmeto.kkai.talk.request

import com.galmeto.kkai.talk.model.AIChatInfo
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.struct.CommonBean

/**
 * Reads the reply's data object as AIChatInfo.
 */
class AIChatInfoParser : ObjectValueParser<CommonBean<AIChatInfo>>()
