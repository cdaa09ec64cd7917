package com.galmeto.meshow.room.UI.hori;

import android.view.View;

class MeshowHorizontalFragment$4 implements View.OnClickListener {

MeshowHorizontalFragment fragment;

  @Override
  public void onClick(View v) {
      // The recharge button delegates to rightMenuListener2, which records the page and opens
      // recharge.
      fragment.rightMenuListener2.onRechargeClick();
  }
}
