/*
 * Resets the activity's dialogWindow to null on dismiss, so the activity field must be assigned
 * first.
 */
package com.galmeto.meshow.family;

import android.content.DialogInterface;

class FamilyDismissListener implements DialogInterface.OnDismissListener {
	FamilyActivity activity;
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.dialogWindow = null;
	}
}
