/*
 * HTTP task that asks for a user's pinned and ordinary conversation id lists. It builds the
 * request with getTopConversionUrl from the given userId and token, and reads the reply with
 * ImTopConversionDataParser.
 */
package com.galmeto.kkim.request;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkim.parser.ImTopConversionDataParser;

public class GetTopConversionDataTask extends HttpTask<ImTopConversionDataParser> {

  private long userId;
  private String token;

  public GetTopConversionDataTask(long userId, String token, IHttpCallback<ImTopConversionDataParser> listener) {
    super(listener);
    this.userId = userId;
    this.token = token;
  }

  @Override
  public ImTopConversionDataParser createParser() {
    return new ImTopConversionDataParser();
  }

  @Override
  public String getUrl() {
    return IMRequestFormer.getTopConversionUrl(userId, token);
  }

  @Override
  public int getRequestType() {
    // Same value as the FuncTag set by getTopConversionUrl.
    return 55010003;
  }

  /**
   * Returns true here; AutoSendReq and RemovePrivateSessionTask do not override this method.
   */
  @Override
  public boolean isRepeatable() {
    return true;
  }
}
