/*
 * Builds a POST request that adds one quick reply. It sends the content field along with the user
 * id and token, and parses the reply with an RcParser.
 */
package com.galmeto.meshow.im.pop.quickreplay.request

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.RcParser
import com.galmeto.kkcommon.sns.httpnew.ErrorFactoryV2
import com.galmeto.kkcommon.sns.httpnew.HttpParam
import com.galmeto.kkcommon.sns.httpnew.HttpTask
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback

/**
 * description ：添加快捷回复
 */
class AddQuickReplayRequest constructor(
  context: Context?,
  content: String?,
  callback: IHttpCallback<RcParser>?
) : HttpTaskV2ErrorToast<RcParser>(
  context,
  callback
) {

  @HttpParam
  private var content: String? = null
  public override fun createParser(): RcParser {
    return object : RcParser() {}
  }

  override fun isRepeatable(): Boolean {
    return true
  }

  override fun getMethod(): String {
    return "POST"
  }

  override fun configureErrors(builder: HttpTask.ErrorBuilder?) {
    super.configureErrors(builder)
    // Registers the IM-specific error mappings after the base ones.
    ErrorFactoryV2.registerImErrors(builder);
  }

  override fun getNormalParamFlags(): Int {
    return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
  }

  protected override fun getPath(): String {
    return "/profileSecurity/privateLetter/quick/reply/add"
  }

  /**
   * This block must stay after the content declaration. Initializers run in source order, so if it
   * were placed earlier, the = null initializer would overwrite the argument.
   */
  init {
    this.content = content
  }
}
