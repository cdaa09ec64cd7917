package com.galmeto.meshow.main.playtogether.presenter;

import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.main.playtogether.view.SingleSingRankView;

/**
 * Presenter of the single song rank page; its request callback hands the result to the attached
 * view.
 */
public class SingleSingRankPresenter extends BasePresenter<SingleSingRankView> {
}
