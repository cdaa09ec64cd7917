/*
 * A FrameLayout subclass built with a null context that holds only an Activity, which must be
 * assigned before it is read.
 */
package com.galmeto.meshow.nft.nftdetail.view

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
class NftDetailFooter protected constructor() : FrameLayout(null) {
	lateinit var context: Activity

}
