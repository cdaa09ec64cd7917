/*
 * Fills pageType from the intent's int extra "type", keeping the field's current value when the
 * extra is absent.
 */
package com.galmeto.meshow.main.myfollow;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class EHFollowActivity$$Router$$Autowired implements IAutowired {
  private Gson gson;
  @Override
  public void inject(Object obj) {
    gson = new Gson();
    EHFollowActivity object = (EHFollowActivity)obj;
    object.pageType = object.getIntent().getIntExtra("type", object.pageType);
  }
}
