/*
 * Small home sub-fragment that inflates kk_home_551_demo and wires a test TextView whose click
 * asks DemoModel for a message. setTestText puts text on that same view. Its first load follows
 * the same rule as the channel pages: requestLoad(0) at once on first creation, or 2000 ms later
 * when hasLoaded is already set.
 */
package com.galmeto.meshow.main.homeFrag.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.homeFrag.BaseHomeSonFragment;
import com.galmeto.meshow.main.homeFrag.i.DemoInterface;
import com.galmeto.meshow.main.homeFrag.m.DemoModel;

public class DemoFragment extends BaseHomeSonFragment<DemoModel> implements DemoInterface.IView {

    private TextView testView;

    private void initTestButton() {
        // Needs the root view, so it is called from onViewReady after super.
        testView = (TextView) findViewInRoot(R.id.test);
        testView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getModel().showDemoMessage();
            }
        });
    }

    private void reloadFirstPage() {
        requestLoad(0);
    }

    @Override
    public void onViewReady(View root, @Nullable Bundle savedInstanceState) {
        super.onViewReady(root, savedInstanceState);
        initTestButton();
    }

    @Override
    protected void requestLoad(int action) {
        // Adds nothing to the base load.
        super.requestLoad(action);
    }


    @Override
    protected void onPostViewCreated() {
        super.onPostViewCreated();
        // When data was loaded before, the reload of the first page waits 2000 ms.
        if (hasLoaded) {
            mainHandler.postDelayed(this::reloadFirstPage, 2000);
        } else {
            requestLoad(0);
        }
    }

    @Override
    protected String getCollectTag() {
        // This page supplies no collect tag.
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.kk_home_551_demo, null);
    }

    public void setTestText(String text) {
        // testView exists only after onViewReady; a call before that throws NullPointerException.
        testView.setText(text);
    }
}
