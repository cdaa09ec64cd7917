/*
 * Callbacks the presenter uses to report load, delete and set-poster outcomes back to the posters
 * screen.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.kkcommon.struct.Poster;

import java.util.ArrayList;

public interface PostersListViewImp extends BaseMVPView {
    void onPostersLoaded(ArrayList<Poster> posters);

    void onDeleteSuccess();

    void onRequestError(long resultCode);

    void onSetPosterSuccess();
}
