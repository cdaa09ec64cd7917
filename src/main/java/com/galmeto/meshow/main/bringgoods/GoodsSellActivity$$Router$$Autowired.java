/*
 * Copies the isWhiteActor and isSell boolean extras from a GoodsSellActivity's launch intent into
 * its whiteActor and sellMode fields, keeping each field's current value when the extra is absent.
 */
package com.galmeto.meshow.main.bringgoods;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class GoodsSellActivity$$Router$$Autowired implements IAutowired {

    private Gson gson;

    @Override
    public void inject(Object target) {
        gson = new Gson();
        GoodsSellActivity targetT = (GoodsSellActivity) target;
        targetT.whiteActor = targetT.getIntent().getBooleanExtra("isWhiteActor", targetT.whiteActor);
        targetT.sellMode = targetT.getIntent().getBooleanExtra("isSell", targetT.sellMode);
    }
}
