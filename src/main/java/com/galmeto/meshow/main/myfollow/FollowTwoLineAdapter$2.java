package com.galmeto.meshow.main.myfollow;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

/**
 * Once the still bitmap loads, it serves as the placeholder and error image for the GIF load. The
 * still frame therefore shows while the GIF loads and stays if the GIF fails. The application
 * context ties the request to the application, not a screen.
 */
class FollowTwoLineAdapter$2 extends CustomTarget<Bitmap> {
  RoundAngleImageView imageView;
  RoomNode node;
  FollowTwoLineAdapter adapter;

  @Override
  public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
    BitmapDrawable bitmapDrawable = new BitmapDrawable(this.adapter.context.getResources(), resource);
    Glide.with(this.adapter.context.getApplicationContext())
            .asGif().load(this.node.room_gif)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(bitmapDrawable)
            .error(bitmapDrawable)
            .override(GlideUtil.getScaledSize(272), GlideUtil.getScaledSize(272))
            .centerCrop().into(this.imageView);
  }

  @Override
  public void onLoadCleared(@Nullable Drawable placeholder) {
  }
}
