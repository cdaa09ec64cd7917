package com.galmeto.meshow.main.playtogether.presenter;

import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.main.playtogether.view.SingRankView;

/**
 * Presenter of the sing rank page; its request callback hands the result to the attached view.
 */
public class SingRankPresenter extends BasePresenter<SingRankView> {
}
