/*
 * Copies routed intent extras into a ProductListActivity. windowId keeps its current value when
 * the extra is absent, and title becomes null then.
 */
package com.galmeto.meshow.order;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class ProductListActivity$$Router$$Autowired implements IAutowired {
   private Gson gson;

   public void inject(Object target) {
      this.gson = new Gson();
      ProductListActivity substitute = (ProductListActivity)target;
      substitute.windowId = substitute.getIntent().getIntExtra("windowId", substitute.windowId);
      substitute.title = substitute.getIntent().getStringExtra("title");
   }
}
