package com.galmeto.meshow.order;

import com.galmeto.meshow.goldtask.BasePageModel;

/**
 * Page model of the seller's in-progress orders; the lists are loaded by BusinessUnderWayUI's own
 * pages, so this model carries no state.
 */
public class BusinessUnderWayModel extends BasePageModel {
}
