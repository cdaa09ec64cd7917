/*
 * Copies the int extra "currentPage" from a GoldTaskActivity's launching intent into its
 * currentPage field, keeping the field's current value when the extra is absent.
 */
package com.galmeto.meshow.goldtask;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class GoldTaskActivity$$Router$$Autowired implements IAutowired {

    private Gson gson;

    @Override
    public void inject(Object object) {
        gson = new Gson();
        GoldTaskActivity target = (GoldTaskActivity) object;
            target.currentPage = target.getIntent().getIntExtra("currentPage", target.currentPage);
    }
}
