/*
 * Counts down toward closing the controller screen; at zero it shows a closing message, then calls
 * onDestroy and finish.
 */
package com.lorverex.enter;

import android.os.CountDownTimer;

class AutoOffTimer extends CountDownTimer {
	final RadioController controller;

	AutoOffTimer(final RadioController controller, final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.controller = controller;
	}

	@Override
	public void onFinish() {
		controller.autoOffText.setText("Closing App");

		controller.onDestroy();
		controller.finish();
	}

	@Override
	public void onTick(final long millisUntilFinished) {
		// Integer division truncates, so 59,999 ms left shows as 59 secs.
		controller.autoOffText.setText("app auto off: " + millisUntilFinished / 1000 + " secs");
	}
}
