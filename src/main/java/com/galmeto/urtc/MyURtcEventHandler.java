/*
 * Wraps another IURtcEventHandler and forwards each event to it, so exceptions from the wrapped
 * handler are logged instead of reaching whoever raised the event. Each override checks the
 * wrapped handler for null, calls the same method with the same arguments inside a try/catch, and
 * logs any Exception with printStackTrace and KkLog.error. Most events are forwarded at once on
 * the thread that raised them. onFirstVideoFrame and onUserOffline are instead posted to the main
 * looper, where the try/catch only covers the posting, so an exception the wrapped handler throws
 * there is not caught by this class.
 */
package com.galmeto.urtc;

import android.os.Handler;
import android.os.Looper;

import com.galmeto.engine.common.KkLog;
import com.galmeto.urtcsdkapi.AudioVolumeInfo;
import com.galmeto.urtcsdkapi.StreamVideoStats;

import java.util.List;

public class MyURtcEventHandler extends IURtcEventHandler{
    /**
     * Target of every forwarded event. When it is null, every event is dropped without logging.
     */
    private IURtcEventHandler eventHandler;
    /**
     * Bound to the main looper when the object is built, so posting works whichever thread
     * constructs this wrapper or raises the event.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public MyURtcEventHandler(IURtcEventHandler eventHandler) {
        super();
        this.eventHandler = eventHandler;
    }

    /**
     * Direct forward: the delegate runs on the caller's thread before this method returns. An
     * Exception from it is logged and swallowed, not rethrown. The other direct forwards follow
     * the same pattern.
     */
    @Override
    public void onAudioMixingStateChanged(int reason) {
        if (eventHandler != null) {
            try {
                eventHandler.onAudioMixingStateChanged(reason);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        if (eventHandler != null) {
            try {
                eventHandler.onAudioRouteChanged(routing);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onAudioVolumeIndication(List<AudioVolumeInfo> audioVolumeInfos) {
        if (eventHandler != null) {
            try {
                eventHandler.onAudioVolumeIndication(audioVolumeInfos);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onError(int error) {
        if (eventHandler != null) {
            try {
                eventHandler.onError(error);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    /**
     * Unlike most events, this one reaches the delegate later and on the main thread, after this
     * method has returned.
     */
    @Override
    public void onFirstVideoFrame(int width, int height, int elapsed, int useId) {
        if (eventHandler != null) {
            try {
                // The lambda captures the four values, so the delegate gets them unchanged. The
                // catch around post does not cover an exception thrown inside the lambda.
                handler.post(() -> {
                    eventHandler.onFirstVideoFrame(width, height, elapsed, useId);
                });
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onInfo(int infoCode, String info) {
        if (eventHandler != null) {
            try {
                eventHandler.onInfo(infoCode,info);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        if (eventHandler != null) {
            try {
                eventHandler.onJoinChannelSuccess(channel, uid, elapsed);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onLeaveChannel(String channel) {
        if (eventHandler != null) {
            try {
                eventHandler.onLeaveChannel(channel);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onRTMPForward(int code, int streamId, String url, int errorcode) {
        if (eventHandler != null) {
            try {
                eventHandler.onRTMPForward(code,streamId,url,errorcode);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    /**
     * Boxed Integer and Boolean parameters here and below are passed on without unboxing, so a
     * null uid or mute reaches the delegate as null rather than failing in this wrapper.
     */
    @Override
    public void onRemoteVideoStreamType(Integer uid, int streamType) {
        if (eventHandler != null) {
            try {
                eventHandler.onRemoteVideoStreamType(uid,streamType);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onStreamAudioMuteStatus(Integer uid, String streamID, Boolean mute) {
        if (eventHandler != null) {
            try {
                eventHandler.onStreamAudioMuteStatus(uid,streamID,mute);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onStreamStats(Integer uid, String streamID, StreamVideoStats stats) {
        if (eventHandler != null) {
            try {
                eventHandler.onStreamStats(uid,streamID,stats);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onStreamVideoMuteStatus(Integer uid, String streamID, Boolean mute) {
        if (eventHandler != null) {
            try {
                eventHandler.onStreamVideoMuteStatus(uid,streamID,mute);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onUserJoined(String uid, int elapsed) {
        if (eventHandler != null) {
            try {
                eventHandler.onUserJoined(uid, elapsed);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    /**
     * Posted like onFirstVideoFrame, so the delegate hears of a departure on the main thread. An
     * event raised after it but forwarded directly can reach the delegate first.
     */
    @Override
    public void onUserOffline(String uid, int reason) {
        if (eventHandler != null) {
            try {
                handler.post(() -> {
                    eventHandler.onUserOffline(uid, reason);
                });
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onWarning(int warn) {
        if (eventHandler != null) {
            try {
                eventHandler.onWarning(warn);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }
    /**
     * The three-argument overload calls the delegate's three-argument overload, so the two
     * onUserJoined forms stay separate.
     */
    @Override
    public void onUserJoined(String uid, int elapsed, String sid) {
        if (eventHandler != null) {
            try {
                eventHandler.onUserJoined(uid, elapsed, sid);
            } catch (Exception e) {
                e.printStackTrace();
                KkLog.error(e.toString());
            }
        }
    }
}
