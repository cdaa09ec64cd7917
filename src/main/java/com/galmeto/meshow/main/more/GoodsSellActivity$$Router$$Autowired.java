/*
 * Copies the "isWhiteActor" and "isSell" intent extras into GoodsSellActivity's fields, keeping
 * each field's current value when its extra is missing.
 */
package com.galmeto.meshow.main.more;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class GoodsSellActivity$$Router$$Autowired implements IAutowired {

    private Gson gson;

    @Override
    public void inject(final Object target) {
        gson = new Gson();
        // The target must be a GoodsSellActivity; any other object makes the cast throw.
        com.galmeto.meshow.main.more.GoodsSellActivity t = (com.galmeto.meshow.main.more.GoodsSellActivity) target;
        t.whiteActor = t.getIntent().getBooleanExtra("isWhiteActor", t.whiteActor);
        t.sell = t.getIntent().getBooleanExtra("isSell", t.sell);
    }
}
