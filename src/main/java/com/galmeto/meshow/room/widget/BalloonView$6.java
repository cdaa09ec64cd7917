package com.galmeto.meshow.room.widget;

import android.util.Log;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

class BalloonView$6 implements SVGACallback {
   BalloonView owner;
   SVGAImageView imageView;

   @Override
   public void onFinished() {
   }

   /**
    * Clears the drawable first, then removes the view from the owner.
    */
   public void O8〇oO8〇88() {
      Log.i("BalloonView", "explode removed");
      this.imageView.setImageDrawable(null);
      owner.removeView(this.imageView);
   }

   /**
    * Per-frame progress is ignored.
    */
   @Override
   public void onStep(int frame, double percentage) {
   }
}
