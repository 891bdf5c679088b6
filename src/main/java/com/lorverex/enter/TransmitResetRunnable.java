/*
 * Runs after the transmit button's delay to re-enable the button and show the off transmit image;
 * it reaches the controller through the listener that scheduled it.
 */
package com.lorverex.enter;

import android.widget.Button;

class TransmitResetRunnable implements Runnable {
	final ButtonTouchListener buttonListener;

	TransmitResetRunnable(final ButtonTouchListener buttonListener) {
		this.buttonListener = buttonListener;
	}

	@Override
	public void run() {
		final Button transmitButton = buttonListener.controller.findViewById(R.id.button3);
		transmitButton.setEnabled(true);
		buttonListener.controller.transmitSwitcher.setImageResource(R.drawable.transmit_off);
	}
}
