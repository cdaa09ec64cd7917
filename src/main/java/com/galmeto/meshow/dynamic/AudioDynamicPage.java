/*
 * Wires an audio news list page by lazily building the model and the AudioDynamicUi, routing model
 * results to the UI and loading the first page. Results flow from AudioDynamicModel.loadAudioList
 * through the callback set in the constructor into onDataLoaded, then on to the UI's
 * onAudioListLoaded.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.meshow.R;
import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.sns.httpparser.AudioListParser;

public class AudioDynamicPage extends PageWrapper<AudioDynamicModel, AudioDynamicUi> {

    public AudioDynamicPage(Context context) {
        super(context);
        if (model != null) {
            // Without this callback finished loads would never reach the UI, and it is only
            // registered if model is already non-null here.
            model.setCallback((parser, pageIndex) -> onDataLoaded(parser, pageIndex));
        }
    }

    private void onDataLoaded(AudioListParser parser, int pageIndex) {
        if (ui != null)
            ((AudioDynamicUi) ui).onAudioListLoaded(parser, pageIndex);
    }

    @Override
    protected AudioDynamicUi createUi(View view) {
        if (ui == null) {
            ui = new AudioDynamicUi(context, view);
            // The back-reference lets the UI reach page.model for its own page requests.
            ui.setPage(this);
        }
        return ui;
    }

    @Override
    public void refresh() {
        loadPage();
    }

    @Override
    protected AudioDynamicModel createModel() {
        if (model == null)
            model = new AudioDynamicModel();
        return model;
    }

    @Override
    public void loadPage() {
        super.loadPage();
        if (ui != null) {
            // Going through the UI resets its page counter to 1, so the result replaces the list;
            // without a UI the model is asked for page 1 directly.
            ui.reloadFirstPage();
        } else if (model != null) {
            model.loadAudioList(context, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected View createView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.kk_dynamic_audio_layout, null);
    }
}
