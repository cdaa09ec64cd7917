/*
 * HTTP task that fetches the IM signature for a user and token, read by ImSigParser. Its URL comes
 * from IMRequestFormer.getImSigUrl with those same two values.
 */
package com.galmeto.kkim.request;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkim.parser.ImSigParser;

public class GetImSigTask extends HttpTask<ImSigParser> {

  private long userId;
  private String token;

  public GetImSigTask(long userId, IHttpCallback<ImSigParser> listener, String token) {
    super(listener);
    this.userId = userId;
    this.token = token;
  }

  /**
   * Two tasks are equal when they share class, userId and token; TextUtils.equals treats two null
   * tokens as equal, and the listener is not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (getClass() != o.getClass()) {
      return false;
    }
    GetImSigTask imSigTask = (GetImSigTask) o;
    return userId == imSigTask.userId &&
        TextUtils.equals(token, imSigTask.token);
  }

  @Override
  public ImSigParser createParser() {
    return new ImSigParser();
  }

  @Override
  public String getUrl() {
    return IMRequestFormer.getImSigUrl(userId, token);
  }

  @Override
  public int getRequestType() {
    // Same value as the FuncTag in getImSigUrl.
    return 50001009;
  }

}
