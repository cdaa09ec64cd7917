/*
 * Fetches the current user's quick-reply list, sending the user id and token, and decodes the body
 * as a CommonBean wrapping a QuickReplayModel. The HTTP method is left to the base class.
 */
package com.galmeto.meshow.im.pop.quickreplay.request

import android.content.Context

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback
import com.galmeto.kkcommon.struct.CommonBean
import com.galmeto.meshow.im.pop.quickreplay.model.QuickReplayModel

/**
 * description ：获取快捷回复列表
 */
class QuickReplayListRequest(
  context: Context?,
  callback: IHttpCallback<ObjectValueParser<CommonBean<QuickReplayModel>>>?
) : HttpTaskV2ErrorToast<ObjectValueParser<CommonBean<QuickReplayModel>>>(
  context, callback
) {

  public override fun createParser(): ObjectValueParser<CommonBean<QuickReplayModel>> {
    // The anonymous subclass records the full generic type argument in its class signature, where
    // a plain instance would lose it to erasure.
    return object : ObjectValueParser<CommonBean<QuickReplayModel>>() {}
  }

  override fun isRepeatable(): Boolean {
    return true
  }

  override fun getNormalParamFlags(): Int {
    return HttpTaskV2.NormalParam.USER_ID or HttpTaskV2.NormalParam.TOKEN
  }

  protected override fun getPath(): String {
    return "/profileSecurity/privateLetter/quick/reply/list"
  }
}
