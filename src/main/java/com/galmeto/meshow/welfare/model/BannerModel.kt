package com.galmeto.meshow.welfare.model

/**
 * The banner row at the top of the welfare list. It carries no data of its own.
 */
class BannerModel : IWelfare
