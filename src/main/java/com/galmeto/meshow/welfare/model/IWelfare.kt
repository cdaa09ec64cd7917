package com.galmeto.meshow.welfare.model

/**
 * A row of the welfare list; the adapter picks the row layout from the concrete type.
 */
interface IWelfare
