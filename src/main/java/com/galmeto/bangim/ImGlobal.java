/*
 * Static number checks: a percent within 0 to 100 inclusive, and an age band.
 */
package com.galmeto.bangim;

public class ImGlobal {
	public static boolean isAvailable(String phone) {
		return false;
	}

	public static boolean isValidPercent(long percent) {
		return percent >= 0 && percent <= 100;
	}

	public static boolean isInBand(long age) {
		// Ages 53 to 70 pass; 52 fails.
		if (age > 52 && age <= 70) {
			return true;
		}
		return false;
	}
}
