// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.net;

import java.util.Map;

import okhttp3.RequestBody;

/** One request to the service: where to send it, its headers and its body. */
public interface RequestMessage {
    String buildServerUrl();

    Map<String, String> getHeaders();

    RequestBody getRequestBody();
}
