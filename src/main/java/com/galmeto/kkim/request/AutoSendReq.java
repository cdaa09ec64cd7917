/*
 * HTTP task for the auto-send private-message call: its URL comes from
 * IMRequestFormer.getAutoSendUrl and its reply is read by RcParser.
 */
package com.galmeto.kkim.request;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class AutoSendReq extends HttpTask<RcParser> {

  /**
   * The constructor's userId argument is stored here and sent as actorId.
   */
  private final long actorId;
  private final int num;
  private final int actorGender;

  public AutoSendReq(long userId, int num, int actorGender, IHttpCallback<RcParser> listener) {
    super(listener);
    this.actorId = userId;
    this.num = num;
    this.actorGender = actorGender;
  }

  @Override
  public RcParser createParser() {
    return new RcParser();
  }

  @Override
  public String getUrl() {
    return IMRequestFormer.getAutoSendUrl(actorId, num, actorGender);
  }

  @Override
  public int getRequestType() {
    // Same value as the FuncTag that getAutoSendUrl puts in the request.
    return 51110103;
  }
}
