/*
 * Fills ProfileActivity's userId and roomIn from its launching intent's "userId" and "bisRoomIn"
 * extras, keeping each field's current value when the extra is missing.
 */
package com.galmeto.meshow.main.mynamecard;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class ProfileActivity$$Router$$Autowired implements IAutowired {
	
	private Gson gson;

	
	@Override
	public void inject(Object object) {
		gson = new Gson();
		ProfileActivity substitute = (ProfileActivity)object;
		substitute.userId = substitute.getIntent().getLongExtra("userId", substitute.userId);
substitute.roomIn = substitute.getIntent().getBooleanExtra("bisRoomIn", substitute.roomIn);
	}
}
