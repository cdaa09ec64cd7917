/*
 * Sets the target TestActivity's info field from the launching intent's "info" string extra; any
 * other target type fails the cast.
 */
package com.galmeto.meshow.main;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class TestActivity$$Router$$Autowired implements IAutowired {
    private Gson gson;
    @Override
    public void inject(Object target) {
        gson = new Gson();
        TestActivity substitute = (TestActivity) target;
        substitute.info = substitute.getIntent().getStringExtra("info");
    }
}
