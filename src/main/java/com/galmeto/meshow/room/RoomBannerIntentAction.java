/*
 * Fills a given Intent with share extras from the captured RoomBannerInfo when called as a Kotlin
 * one-argument function. The banner's title, description, picture URL and link each go under a
 * separate key, and "inActivityFrom" is set to 0.
 */
package com.galmeto.meshow.room;

import android.content.Intent;

import com.galmeto.meshow.room.struct.RoomBannerInfo;

import kotlin.jvm.functions.Function1;

public final class RoomBannerIntentAction implements Function1 {
 public final RoomBannerInfo $bannerInfo;

 public RoomBannerIntentAction(RoomBannerInfo bannerInfo) {
  this.$bannerInfo = bannerInfo;
 }

 @Override
 public final Object invoke(Object intent) {
  // The argument is cast to Intent without a check, so any other type throws. The method returns
  // null.
  Intent i = (Intent) intent;
  i.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", this.$bannerInfo.title);
  i.putExtra("com.galmeto.meshow.ActionWebview.shareContent", this.$bannerInfo.description);
  i.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", this.$bannerInfo.picUrl);
  i.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", this.$bannerInfo.linkTo);
  i.putExtra("inActivityFrom", 0);
  return null;
 }
}
