package com.galmeto.gen.router;

import com.galmeto.complib.router.ui.BaseCompRouter;
import com.galmeto.kkcommon.protect.ProtectBabyModeActivity;

/**
 * The routes of the "common" host, which KKApplike registers: the pages of the common part that
 * declare a @Route and that the program opens as KKComp://common/...
 */
public class CommonUiRouter extends BaseCompRouter {
	@Override
	public void initMap() {
		super.initMap();
		routeMapper.put("/teenagerSetting", ProtectBabyModeActivity.class);
	}

	@Override
	public String getHost() {
		return "common";
	}
}
