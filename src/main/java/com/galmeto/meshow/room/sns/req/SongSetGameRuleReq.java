/*
 * Builds a POST request that sends one content string to the setGameRules path on the
 * HTTP_SERVER_NEW host and reads the reply with an RcParser. The base task does the sending, and
 * this class only answers its hooks for base URL, path, method, parser, silent codes and parameter
 * flags.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;

/**
 * Its constructors go through HttpTaskV2's no-argument constructor, with no context or
 * callback.
 */
public class SongSetGameRuleReq extends HttpTaskV2<RcParser> {

    @HttpParam
    private String content;

    public SongSetGameRuleReq() {
    }

    public SongSetGameRuleReq(String content) {
        this.content = content;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    @Override
    public long[] getSilentCodes() {
        // Unlike the other song-server requests, this list runs from 1000 to 1019 and then to
        // 1021, leaving out 1020, for 22 codes in all.
        return new long[]{
                0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L, 1011L, 1012L,
                1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L, 1021L
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/setGameRules";
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

}
