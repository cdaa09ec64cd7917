package com.galmeto.kkai.talk.request

import com.galmeto.kkai.talk.model.AIHistoryMessage
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.struct.CommonBean

/**
 * Reads the reply's data array as the chat record entries.
 */
class AIChatHistoryParser : ObjectValueParser<CommonBean<ArrayList<AIHistoryMessage>>>()
