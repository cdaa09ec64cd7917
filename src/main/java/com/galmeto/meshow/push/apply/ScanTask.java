/*
 * Timer task that sets frameReady so the scanner decodes its next preview frame; scanner must be
 * set first.
 */
package com.galmeto.meshow.push.apply;

import java.util.TimerTask;

class ScanTask extends TimerTask {
	ApplyCameraScan scanner;

	@Override
	public void run() {
		scanner.frameReady = true;
	}
}
