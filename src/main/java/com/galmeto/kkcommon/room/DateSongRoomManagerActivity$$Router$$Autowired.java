/*
 * Copies the isHost and isManager boolean extras from the target activity's launch intent into its
 * fields, keeping each field's current value when an extra is absent.
 */
package com.galmeto.kkcommon.room;

import com.google.gson.Gson;
import com.galmeto.complib.router.IAutowired;

public class DateSongRoomManagerActivity$$Router$$Autowired implements IAutowired { 
	private Gson gson;

	@Override
	public void inject(Object target) {
		gson = new Gson();
		DateSongRoomManagerActivity compat = (DateSongRoomManagerActivity) target; 
		compat.isHost = compat.getIntent().getBooleanExtra("isHost", compat.isHost);
		compat.isManager = compat.getIntent().getBooleanExtra("isManager", compat.isManager);

	}
}
