package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.ui.BaseMVPView;

/**
 * Base of the home channel page views.
 */
public interface IBaseView extends BaseMVPView {
}
