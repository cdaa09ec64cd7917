/*
 * Date-room engine for song mode. It renders every remote user's video and keeps the list of users
 * in the RTMP transcoding layout. updateSeatTranscoding rebuilds the list from the seats plus the
 * own user. addTranscodingUser and removeRegion change one entry, and each sends the whole list
 * through EngineTransCodingBuilder. releaseView and onDestroy clear the list after the superclass
 * work. The songMode flag chooses the low-resolution preview.
 */
package com.galmeto.kkpush.agora.date;

import android.content.Context;
import android.view.SurfaceView;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.agora.EngineTransCodingBuilder;
import com.galmeto.kkpush.agora.NormalEngineWrap;
import com.galmeto.kkpush.push.PushEnginParamType;

import io.agora.rtc2.live.LiveTranscoding;

import java.util.ArrayList;
import java.util.List;

public class DateSongAgoraEngine extends AgoraEngineWrapper {

    private boolean songMode;
    /**
     * Holds the users of the current transcoding layout; every builder call sends the whole list,
     * not only the change.
     */
    private ArrayList<LiveTranscoding.TranscodingUser> transcodingUsers = new ArrayList<>();

    public DateSongAgoraEngine(Context context, long userId, boolean encodeVideo, boolean songMode, AgoraEngineCallback listener) {
        super(context, userId, encodeVideo, listener);
        this.songMode = songMode;
    }

    @Override
    protected boolean useLowResPreview() {
        // Song mode uses the low-resolution preview; otherwise the superclass setting stays.
        return songMode;
    }

    private void renderRemoteSurface(int uid) {
        KKLiveEngine engine = this.engine;
        if(engine == null){

        }else {
            SurfaceView renderView;
            if (engine instanceof NormalEngineWrap) {
                renderView = ((NormalEngineWrap) engine).createRemoteRenderView(context);
            } else {
                renderView = engine.createRenderView(context);
            }
            renderView.setId(uid);
            Log.logDoTaskMsgIn("DateSongAgoraEngine", "surfaceView 创建成功");
            this.engine.doRenderRemote(uid, renderView, 1);
            if (listener != null) {
                ((AgoraEngineCallback) listener).onRemoteViewReady(uid, renderView);
            }
        }
    }


    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // Unlike DateAgoraEngine there is no uid filter: every remote user whose first frame
        // decodes gets a render view.
        handler.post(()-> this.renderRemoteSurface(uid));
    }

    public void setPushRtmpUrl(boolean isInitiatePush, String rtmpPushUrl) {
        KKLiveEngine engine = this.engine;
        if(engine == null){
            return;
        }
        if(engine!=null){
            ((NormalEngineWrap)engine).setPushRtmp(isInitiatePush, rtmpPushUrl);
        }
    }

    public void updateSeatTranscoding(List<DateSeat> activeSeats){
        if(transcodingUsers == null) {
            return;
        }
        // The list is rebuilt from scratch. With two non-null seats it ends with three entries:
        // two 16 by 16 seat entries at 0,0 and the own user last.
        transcodingUsers.clear();
        if(activeSeats != null && activeSeats.size() > 0){
            for (DateSeat userProfile : activeSeats) {
                if(userProfile != null){
                    LiveTranscoding.TranscodingUser transcodingUser = new LiveTranscoding.TranscodingUser();
                    // The seat's user id is narrowed to int to match the transcoding uid field.
                    transcodingUser.uid = (int) userProfile.getUserId();
                    transcodingUser.x = 0;
                    transcodingUser.y = 0;
                    transcodingUser.height = 16;
                    transcodingUser.width = 16;
                    transcodingUser.zOrder = 0;
                    transcodingUser.alpha = 1;
                    transcodingUsers.add(transcodingUser);
                }
            }
        }
        PushEnginParamType type = PushSetting.getInstance().getDateModeType();
        LiveTranscoding.TranscodingUser transcodingUser = new LiveTranscoding.TranscodingUser();
        // The own user is always appended after the seats, even when there are no seats; its size
        // comes from the date-mode parameters, with height set from the type's width and width
        // from its height.
        transcodingUser.uid = (int) CommonSetting.getInstance().getUserId();;
        transcodingUser.x = 0;
        transcodingUser.y = 0;
        transcodingUser.height = type.getWidth();
        transcodingUser.width = type.getHeight();
        transcodingUser.zOrder = 0;
        transcodingUser.alpha = 1;
        transcodingUsers.add(transcodingUser);
        // The same date-mode encode parameters and background are used here, in removeRegion and
        // in addTranscodingUser.
        EngineTransCodingBuilder.create((NormalEngineWrap)this.engine)
                .setEncodeParams(PushSetting.getInstance().getDateModeType())
                .setUsers(transcodingUsers).configureTarget(tar -> {
            tar.setBackgroundColor(-16777216);
        }, y -> {
        })
                .applyConfig();
    }

    @Override
    protected void releaseView() {
        super.releaseView();
        // The layout list is cleared after the view is released, so the next session starts with
        // no users.
        if(transcodingUsers != null && transcodingUsers.size() != 0){
            transcodingUsers.clear();
        }
    }

    public void removeRegion(int seatId) {
        if(transcodingUsers == null || transcodingUsers.size() == 0){

        }else {
            boolean exist = false;
            int index = 0;
            // Linear search by uid; only the first match is removed. For example, on [A, B, self],
            // removeRegion(B) leaves [A, self].
            for (index = 0; index < transcodingUsers.size(); index++) {
                if(transcodingUsers.get(index).uid == seatId){
                    exist = true;
                    break;
                }
            }
            if(exist){
                transcodingUsers.remove(index);
            }
            // An emptied list is not sent; if no uid matched, the unchanged list is sent again.
            if(transcodingUsers.size() == 0){

            }else {
                EngineTransCodingBuilder.create((NormalEngineWrap)this.engine)
                        .setEncodeParams(PushSetting.getInstance().getDateModeType())
                        .setUsers(transcodingUsers).configureTarget(tar -> {
                    tar.setBackgroundColor(-16777216);
                }, y -> {
                })
                        .applyConfig();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared after the superclass destroy, so users from an earlier push are not
        // carried over.
        if(transcodingUsers != null && transcodingUsers.size() != 0){
            transcodingUsers.clear();
        }
    }

    public void addTranscodingUser(int newId) {
        if(transcodingUsers == null){
            return;
        }
        boolean exist = false;
        // Duplicate ids are ignored: if the id is already present, nothing is added and no config
        // is sent.
        for (LiveTranscoding.TranscodingUser user : transcodingUsers) {
            if(user.uid == newId){
                exist = true;
                break;
            }
        }
        if(!exist){
            LiveTranscoding.TranscodingUser transcodingUser = new LiveTranscoding.TranscodingUser();
            transcodingUser.uid = newId;
            transcodingUser.x = 0;
            transcodingUser.y = 0;
            transcodingUser.height = 16;
            transcodingUser.width = 16;
            transcodingUser.zOrder = 0;
            transcodingUser.alpha = 1;
            transcodingUsers.add(transcodingUser);
            EngineTransCodingBuilder.create((NormalEngineWrap)this.engine)
                    .setEncodeParams(PushSetting.getInstance().getDateModeType())
                    .setUsers(transcodingUsers).configureTarget(tar -> {
                        tar.setBackgroundColor(-16777216);
                    }, y -> {
                        // Only this path also sets a 50000 bps audio bitrate on the transcoding;
                        // the other two builder calls leave audio settings alone.
                        y.setAudioBitrate(50000);
                    })
                            .applyConfig();
        }
    }

}
