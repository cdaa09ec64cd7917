package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

class BalloonView$3 extends AnimatorListenerAdapter {
   View view;
   ImageView imageView;
   ValueAnimator animator;
   BalloonView owner;

   @Override
   public void onAnimationEnd(Animator animation) {
      // On end, drops the view, untracks the animator and clears the image tag.
      owner.removeView(view);
      owner.animators.remove(animator);
      imageView.setTag(null);
   }
}
