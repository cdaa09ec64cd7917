package com.galmeto.kkai.talk.request

import com.galmeto.kkai.talk.model.AIChatContent2Voice
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.struct.CommonBean

/**
 * Reads the reply's data object as AIChatContent2Voice.
 */
class AIChatContent2VoiceParser : ObjectValueParser<CommonBean<AIChatContent2Voice>>()
