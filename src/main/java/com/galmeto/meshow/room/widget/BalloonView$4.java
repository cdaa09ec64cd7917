package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

class BalloonView$4 extends AnimatorListenerAdapter {
   View view;
   AnimatorSet animatorSet;
   BalloonView owner;

   @Override
   public void onAnimationEnd(Animator animation) {
      // Once the set ends, removes the view and stops tracking the set.
      owner.removeView(view);
      owner.animators.remove(animatorSet);
   }
}
