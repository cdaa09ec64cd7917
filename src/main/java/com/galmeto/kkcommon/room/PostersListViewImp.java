/*
 * Callbacks that PostersListPresenter uses to report request outcomes back to the poster list
 * screen.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.struct.Poster;
import com.galmeto.kkcommon.ui.BaseMVPView;

import java.util.ArrayList;

public interface PostersListViewImp extends BaseMVPView {

	void onSetPosterSuccess();

	void showPosters(ArrayList<Poster> posters);

	void showError(long rc);

	void onDeleteSuccess();

}
