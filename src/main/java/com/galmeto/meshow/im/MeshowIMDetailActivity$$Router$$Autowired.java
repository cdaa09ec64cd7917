/*
 * Copies the "identify" and "from" intent extras into a MeshowIMDetailActivity's fields when the
 * router injects into it.
 */
package com.galmeto.meshow.im;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class MeshowIMDetailActivity$$Router$$Autowired implements IAutowired {
	private Gson gson;
	@Override
	public void inject(Object context) {
		gson = new Gson();
		MeshowIMDetailActivity castContext = (MeshowIMDetailActivity)context;
			castContext.targetIdentify = castContext.getIntent().getStringExtra("identify");
			// The field's current value is the fallback, so a missing "from" extra keeps its
			// initializer default.
			castContext.from = castContext.getIntent().getIntExtra("from", castContext.from);
	}
}
