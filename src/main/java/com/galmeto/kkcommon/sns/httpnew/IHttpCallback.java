/*
 * Single-method callback that receives a request's parser and may throw any exception.
 */
package com.galmeto.kkcommon.sns.httpnew;

import com.galmeto.kkcommon.sns.http.parser.Parser;

public interface IHttpCallback<T extends Parser> {
    /**
     * 结果回调
     * @param t 回调结果
     */
    void onResult(T t) throws Exception;
}
