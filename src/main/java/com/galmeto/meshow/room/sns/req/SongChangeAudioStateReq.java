/*
 * Posts a guest's audio state change to
 * "/kk-sc-emotional-song-server/emotional/song/changeGuestAudioState" on the HTTP_SERVER_NEW base.
 * The constructor fills four HttpParam fields: audio state, guest id, room id and type. RcParser
 * reads the reply code.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 *  游客调整唱歌状态
 */
public class SongChangeAudioStateReq extends HttpTaskV2<RcParser>{
    @HttpParam
    private int audioState;
    @HttpParam
    private long guestId;
    @HttpParam
    private long roomId;
    @HttpParam
    private int type;

    public SongChangeAudioStateReq(Context context, IHttpCallback<RcParser> callback,
                                   int audioState, long guestId, long roomId, int type){
        super(context,callback);
        this.audioState = audioState;
        this.guestId = guestId;
        this.roomId = roomId;
        this.type = type;
    }

    @Override
    public RcParser createParser() {
        return new RcParser();
    }

    /**
     * Returns 22 codes: 0, every code from 1000 through 1019, and 1029. A fresh array is built on
     * each call, so a caller that changes it does not affect later calls.
     */
    @Override
    public long[] getSilentCodes() {
        return new long[]{0L, 1000L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L, 1010L,
                1011L, 1012L, 1013L, 1014L, 1015L, 1016L, 1017L, 1018L, 1019L, 1029L
        };
    }

    @Override
    protected String getBaseUrl() {
        return MeshowServerConfig.HTTP_SERVER_NEW.getUrl();
    }

    @Override
    protected String getPath() {
        return "/kk-sc-emotional-song-server/emotional/song/changeGuestAudioState";
    }

    @Override
    public int getNormalParamFlags() {
        return 144;
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
