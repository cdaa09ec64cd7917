package com.galmeto.meshow.room.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.Util;

class BalloonView$2 implements ValueAnimator.AnimatorUpdateListener {
   int offsetX;
   ImageView balloonImage;
   View label;

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      // Keeps the label offsetX px right of the balloon and 25 dp above it on every frame.
      this.label.setX(balloonImage.getX() + (float)offsetX);
      this.label.setY(this.balloonImage.getY() - (float)Util.dp2px(25));
   }
}
