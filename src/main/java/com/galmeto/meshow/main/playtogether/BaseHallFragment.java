/*
 * A generic base for fragments that pair with an MVP presenter. Subclasses supply the presenter
 * through `createPresenter` and the layout through `getLayoutId`. The presenter is created and
 * attached in `onCreate` and detached in `onDestroy`. The root view is cached and handed back
 * again when `onCreateView` runs while it is still attached, which sets `isReuse`.
 */
package com.galmeto.meshow.main.playtogether;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.Log;

public abstract class BaseHallFragment<V extends BaseMVPView, P extends BasePresenter<V>> extends Fragment {

    protected View rootView;

    /**
     * Set in `onCreate` and used in `onDestroy`, so it is non-null between those two callbacks.
     */
    protected P presenter;

    private boolean isReuse;

    public abstract P createPresenter();

    public abstract int getLayoutId();

    /**
     * Starts the given activity with a bare intent that carries no extras.
     */
    public void openActivity(Class c) {
        Intent intent = new Intent(getContext(), c);
        getContext().startActivity(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.logDoTaskMsgIn("BaseHallFragment", "===== onActivityCreated =====  isReuse = " + isReuse);
        if (isReuse) return;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // The cast to `V` is checked only against its bound, so the subclass itself must implement
        // the view interface it declares.
        presenter.attachView((V) this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.logDoTaskMsgIn("BaseHallFragment", "===== onCreateView =====  mView = " + rootView);
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            isReuse = true;
            return rootView;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on `onCreate` having set `presenter`.
        presenter.detachView();
    }
}
