/*
 * HTTP task that removes the private session with one user. Its URL comes from
 * removePrivateSessionUrl, and ImSetTopOrRemoveTopParser reads only TagCode from the reply.
 */
package com.galmeto.kkim.request;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkim.parser.ImSetTopOrRemoveTopParser;

public class RemovePrivateSessionTask extends HttpTask<ImSetTopOrRemoveTopParser> {

  private long toUserId;

  public RemovePrivateSessionTask(long toUserId, IHttpCallback<ImSetTopOrRemoveTopParser> listener) {
    super(listener);
    this.toUserId = toUserId;
  }

  @Override
  public ImSetTopOrRemoveTopParser createParser() {
    return new ImSetTopOrRemoveTopParser();
  }

  @Override
  public String getUrl() {
    return IMRequestFormer.removePrivateSessionUrl(toUserId);
  }

  @Override
  public int getRequestType() {
    // Same value as the FuncTag set by removePrivateSessionUrl.
    return 55010007;
  }
}
