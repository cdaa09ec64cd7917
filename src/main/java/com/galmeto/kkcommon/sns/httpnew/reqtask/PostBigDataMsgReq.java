/*
 * Posts a big-data message and its type to /other/bigdata/message on the SG server and reads the
 * result with RcParser, taking no callback or Context. Two @Keep nested holders carry a request
 * and response string pair and a protocol, package and device id.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;

/**
 * 大数据消息上报
 */

public class PostBigDataMsgReq extends HttpTaskV2<RcParser> {
    @HttpParam
    private String message;
    @HttpParam
    private int type;

    /**
     * No callback is passed up, so the base is built through its no-argument constructor.
     */
    public PostBigDataMsgReq(String message, int type) {
        this.message = message;
        this.type = type;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_SG.getUrl();
    }

    @Override
    protected String getPath() {
        return "/other/bigdata/message";
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getNormalParamFlags() {
        return 16;
    }

    @Keep
    public static class BigDataMessage {
        public String request;
        public String response;

        BigDataMessage(String req, String rsp) {
            request = req;
            response = rsp;
        }

    }

    @Keep
    public static class SzlmRequest {
        public int protocol;
        public String pkg;
        public String did;

        SzlmRequest(int protocol, String pkg, String did) {
            this.protocol = protocol;
            this.pkg = pkg;
            this.did = did;
        }
    }
}
