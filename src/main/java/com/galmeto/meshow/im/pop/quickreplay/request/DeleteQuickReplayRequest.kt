/*
 * Builds a POST request that deletes the quick replies with the given ids, together with the user
 * id and token, and reads an RcParser result.
 */
package com.galmeto.meshow.im.pop.quickreplay.request

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

/**
 * description ：删除快捷回复
 */
class DeleteQuickReplayRequest constructor(
  context: Context?,
  ids: List<Int>,
  callback: IHttpCallback<RcParser>?
) : HttpTaskV2ErrorToast<RcParser>(
  context,
  callback
) {

  @HttpParam(type = 3)
  private var idList: List<Int>
  public override fun createParser(): RcParser {
    return object : RcParser() {}
  }

  override fun isRepeatable(): Boolean {
    return true
  }

  override fun getMethod(): String {
    return "POST"
  }

  override fun getNormalParamFlags(): Int {
    return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
  }

  protected override fun getPath(): String {
    return "/profileSecurity/privateLetter/quick/reply/delete"
  }

  /**
   * Assigning the list here meets Kotlin's definite-initialization rule for the non-null idList,
   * which has no initializer. The list is stored as given, even if it is empty.
   */
  init {
    idList = ids
  }
}
