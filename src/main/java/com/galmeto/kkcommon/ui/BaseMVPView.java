package com.galmeto.kkcommon.ui;

/**
 * Base of the view contracts that a BasePresenter talks to.
 */
public interface BaseMVPView {
}
