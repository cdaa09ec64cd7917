/*
 * Requests the audio list for one voice type and hands the parsed result, together with that type
 * id, to one registered callback. The type id is captured in the request lambda, so results from
 * requests for different types stay labelled with their own type when they arrive.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.meshow.goldtask.BasePageModel;
import com.galmeto.meshow.room.sns.httpparser.AudioListParser;
import com.galmeto.meshow.room.sns.req.AudioListReq;

public class AudioDynamicModel extends BasePageModel {

    private IAudioDynamicCallback callback;

    public void loadAudioList(Context context, int voiceTypeId) {
        HttpTaskManager.getInstance().submit(new AudioListReq(context, voiceTypeId, result -> dispatchResult(voiceTypeId, result)));
    }

    private void dispatchResult(int typeId, AudioListParser result) throws Exception {
        // A result that arrives while no callback is set is dropped.
        if (callback!= null) {
            callback.onAudioListLoaded(result, typeId);
        }
    }

    public void setCallback(IAudioDynamicCallback callback) {
        this.callback = callback;
    }

    public interface IAudioDynamicCallback {
        void onAudioListLoaded(AudioListParser result, int typeId);
    }
}
