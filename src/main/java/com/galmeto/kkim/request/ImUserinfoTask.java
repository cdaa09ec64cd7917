/*
 * HTTP task that loads profile data for one user id through getUserInfoUrl and ImUserinfoParser.
 * It keeps the id as text and logs the built URL.
 */
package com.galmeto.kkim.request;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.httpnew.HttpTask;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkim.parser.ImUserinfoParser;

public class ImUserinfoTask extends HttpTask<ImUserinfoParser> {

  private String userIdText;

  public ImUserinfoTask(long userId, IHttpCallback<ImUserinfoParser> listener) {
    super(listener);
    this.userIdText = String.valueOf(userId);
    // Sets the inherited retryRequested flag for every task of this type.
    retryRequested = true;
  }

  /**
   * Equal when the other object is an ImUserinfoTask, a subclass included, with the same id text;
   * the listener is not compared.
   */
  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (!(o instanceof ImUserinfoTask)) {
      return false;
    }
    ImUserinfoTask task = (ImUserinfoTask) o;
    return TextUtils.equals(task.userIdText, this.userIdText);
  }

  @Override
  public ImUserinfoParser createParser() {
    return new ImUserinfoParser();
  }

  @Override
  public String getUrl() {
    String url = IMRequestFormer.getUserInfoUrl(userIdText);
    Log.logVerbose("ImUserinfoTask", "url = " + url);
    return url;
  }

  @Override
  public int getRequestType() {
    // Same value as the FuncTag in getUserInfoUrl.
    return 50001010;
  }

  @Override
  public boolean isRepeatable() {
    return true;
  }
}
