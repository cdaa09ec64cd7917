/*
 * Wraps the ranking rule screen as a page that lazily creates one PKRankRuleModel and one
 * PKRankRuleUi for the url given at construction. Creating the UI runs initView once. After each
 * activity resume, onActivityResumed clears loaded, and the next refresh calls initView again and
 * sets loaded.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.meshow.goldtask.PageWrapper;
import com.galmeto.meshow.room.R;

public class PKRankRulePage extends PageWrapper<PKRankRuleModel, PKRankRuleUi> {

    private Context context;
    private String url;

    public PKRankRulePage(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
    }

    @Override
    protected PKRankRuleUi createUi(View view) {
        // An existing ui is reused, so initView only runs here when the UI is first built.
        if(ui == null) {
            ui = new PKRankRuleUi(context, view, url);
            ui.initView();
        }
        return ui;
    }

    @Override
    public void refresh() {
        // Before createUi has run, ui is null, so this does nothing and loaded stays false.
        if(!loaded && ui != null) {
            ui.initView();
            loaded = true;
        }
    }

    @Override
    public void onActivityResumed() {
        super.onActivityResumed();
        loaded = false;
    }

    @Override
    protected PKRankRuleModel createModel() {
        if (model == null)
            model = new PKRankRuleModel();
        return model;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.oOOO80o, null);
    }

    /**
     * Activity results are ignored on this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
