package com.galmeto.meshow.room;

import android.content.Intent;

import com.galmeto.meshow.room.struct.RoomBannerInfo;

import kotlin.jvm.functions.Function1;

public final class RoomBannerIntentAction implements Function1 {
 public final RoomBannerInfo $bannerInfo;

 public RoomBannerIntentAction(RoomBannerInfo bannerInfo) {
  this.$bannerInfo = bannerInfo;
 }

 /**
  * The argument must be an Intent, or the cast throws; the result is always null.
  */
 @Override
 public final Object invoke(Object intent) {
  RoomBannerWebManager$1.access$12300(this.$bannerInfo, (Intent)intent);
  return null;
 }
}
