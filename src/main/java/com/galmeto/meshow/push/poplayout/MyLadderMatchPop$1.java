package com.galmeto.meshow.push.poplayout;

import android.view.View;

/**
 * Close listener. pop must be assigned before a click.
 */
class MyLadderMatchPop$1 implements View.OnClickListener {
    MyLadderMatchPop pop;

    @Override
    public void onClick(View v) {
        this.pop.dismiss();
    }
}
