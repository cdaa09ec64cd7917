// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.net.parser;

import com.tencent.aai.model.AAIResult;
import com.tencent.aai.net.exception.NetworkException;

import okhttp3.Response;

/** Turns an HTTP response into a result. */
public interface ResponseParser<T extends AAIResult> {
    T parse(Response response) throws NetworkException;
}
