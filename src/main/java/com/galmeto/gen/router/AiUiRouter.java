/*
 * Maps this module's page paths, such as "/aiTalk", to the activity classes that open them, and
 * names "ai" as the host for the set. initMap runs the base class setup first and then adds one
 * entry per page. None of these pages registers parameters.
 */
package com.galmeto.gen.router;

import com.galmeto.complib.router.ui.BaseCompRouter;
import com.galmeto.kkai.album.AIAlbumActivity;
import com.galmeto.kkai.setting.AIBasicInfoSettingActivity;
import com.galmeto.kkai.setting.AINickNameEditActivity;
import com.galmeto.kkai.setting.AIPosterSelectActivity;
import com.galmeto.kkai.talk.AITalkPageActivity;
import com.galmeto.kkai.ui.AiSettingActivity;

/**
 * "@desc": 自动生成 ，请勿修改
 */
public class AiUiRouter extends BaseCompRouter {
	@Override
	public void initMap() {
		super.initMap();
		routeMapper.put("/aisetting", AiSettingActivity.class);
		routeMapper.put("/basicInfoSetting", AIBasicInfoSettingActivity.class);
		routeMapper.put("/poster/select", AIPosterSelectActivity.class);
		routeMapper.put("/nickname/edit", AINickNameEditActivity.class);
		routeMapper.put("/aiTalk", AITalkPageActivity.class);
		routeMapper.put("/album", AIAlbumActivity.class);
	}

	@Override
	public String getHost() {
		return "ai";
	}
}
