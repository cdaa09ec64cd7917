/*
 * Wraps Android audio focus for the music stream behind a lazily created singleton and reports
 * focus changes to HttpMessageDump as fixed numeric codes. initialize must run before
 * requestFocus: it fetches the AudioManager and builds the focus listener, and requestFocus does
 * nothing while audioManager is null. A granted request and an AUDIOFOCUS_GAIN callback both send
 * the gain code, while full or transient loss clears hasAudioFocus and sends the loss code.
 * releaseFocus abandons focus and drops both references, so initialize is needed again;
 * abandonAudioFocus keeps them.
 */
package com.galmeto.kkcommon.room.online;

import android.content.Context;
import android.media.AudioManager;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Log;

/**
 * 管理音频焦点的获取与丢失
 */
public class AudioManagerHelper {
    static private AudioManagerHelper instance;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * Set true only by a granted requestFocus, and cleared by a focus loss or releaseFocus.
     */
    private boolean hasAudioFocus = false;
    private final static String TAG = AudioManagerHelper.class.getSimpleName();

    static String getTag() {
        return TAG;
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static AudioManagerHelper getInstance() {
        if (instance == null) {
            instance = new AudioManagerHelper();

        }
        return instance;
    }

    public void onVideoLiveStart() {
        HttpMessageDump.getInstance().sendAsync("VideoLive", -65512);
    }

    public void onVideoLiveStop() {
        HttpMessageDump.getInstance().sendAsync("VideoLive", -65513);
    }

    // 失去焦点的时候，执行的动作
    public void onFocusLoss() {
        HttpMessageDump.getInstance().sendNow(-65511);
    }

    // 获得焦点的时候，执行的动作
    public void onFocusGain() {
        HttpMessageDump.getInstance().sendNow(-65416);
    }

    public void releaseFocus(){


        // Nulling the manager and listener makes requestFocus return early until initialize runs
        // again.
        if(audioManager!=null && focusListener!=null) {
            audioManager.abandonAudioFocus(focusListener);
            focusListener =null;
            audioManager = null;
            hasAudioFocus = false;
        }
    }

    public void initialize(Context context) {
        // While focus is held, the manager and listener registered with the system are kept rather
        // than replaced by new ones.
        if (hasAudioFocus) return;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                Log.logHttpReturn(getTag(), "onAudioFocusChange==" + focusChange);
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        onFocusGain();
                        Log.logHttpReturn(getTag(), "get audio with mode =" + audioManager.getMode());
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                    // A transient loss is handled exactly like a permanent one, so focus is not
                    // assumed to come back on its own.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        hasAudioFocus = false;
                        onFocusLoss();
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Unlike releaseFocus, this leaves the references and hasAudioFocus as they are, so
     * requestFocus can be called again without initialize.
     */
    public void abandonAudioFocus(){
        if(audioManager!=null && focusListener!=null) {
            audioManager.abandonAudioFocus(focusListener);
        }

    }


    public void requestFocus() {
        if(audioManager==null)return;
        int result = audioManager.requestAudioFocus(focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        Log.logHttpReturn(TAG, "onAudioFocusChange listener==" + result);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // 请求得到了焦点
            hasAudioFocus = true;
            onFocusGain();

        }
    }
}
