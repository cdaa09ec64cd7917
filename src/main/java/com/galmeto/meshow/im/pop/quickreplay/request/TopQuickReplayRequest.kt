/*
 * Builds a POST request that pins one quick reply to the top by its id, sending the user id and
 * token and reading an RcParser result.
 */
package com.galmeto.meshow.im.pop.quickreplay.request

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

/**
 * description ：置顶回复
 */
class TopQuickReplayRequest constructor(
  context: Context?,
  id: Int,
  callback: IHttpCallback<RcParser>?
) : HttpTaskV2ErrorToast<RcParser>(
  context,
  callback
) {

  @HttpParam
  private var id: Int = 0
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
    return "/profileSecurity/privateLetter/quick/reply/top"
  }

  /**
   * Runs after the = 0 initializer above, so the constructor's id replaces the default; if the
   * order were reversed, the default would win.
   */
  init {
    this.id = id
  }
}
