package com.galmeto.meshow.room.pkrank;

import com.galmeto.meshow.goldtask.BasePageModel;

/**
 * Model of the rule page. The rules are a web page that PKRankRuleUi loads from its URL, so there
 * is no data to fetch here.
 */
public class PKRankRuleModel extends BasePageModel {
}
