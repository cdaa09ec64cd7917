package com.galmeto.bangim.frame.presentation.viewfeatures;

/**
 * Marker for the views that the IM presenters drive.
 */
public interface MvpView {
}
