/*
 * Handles presses on the transmit button when the radio service reports state 3. The press either
 * sends a command chosen by the controller's buttonMode or switches into password-change entry
 * when pttPressed is held in mode 0. Mode 2 checks the typed password's length and prefix before
 * sending it, and on failure restarts entry and the periodic check. Every press in the normal
 * branch restarts the auto-off timer, and releases are consumed without action.
 */
package com.lorverex.enter;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.a.a.a.au;

// Touch listener for the transmit button
class ButtonTouchListener implements View.OnTouchListener {
	final RadioController controller;

	ButtonTouchListener(final RadioController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (controller.radioService.getState() == 3) {
				final Button transmitButton = controller.findViewById(R.id.button3);
				// TransmitResetRunnable re-enables the button 400 ms later and resets the transmit
				// image to its off state.
				transmitButton.setEnabled(false);
				// disable button for 400ms as extra precaution against rapid button
				// clicks
				new Handler().postDelayed(new TransmitResetRunnable(this), 400);
				// Holding the pttPressed control while pressing in mode 0 sends this press to the
				// password-change branch below instead of sending a command.
				if (controller.buttonMode == 0 && controller.pttPressed == 1) {
					controller.changePasswordRequested = 1;
				}
				if (controller.changePasswordRequested == 0) {
					if (controller.buttonMode == 0) {
						controller.sendMessage("3");
						controller.transmitSwitcher.setImageResource(R.drawable.transmit);
						controller.tracker.a(au.a("Button", "Activate", "Activate_button", null).a());
					}

					if (controller.buttonMode == 1) {
						controller.sendMessage("TTT");
						controller.transmitSwitcher.setImageResource(R.drawable.transmit);
					}

					if (controller.buttonMode == 2) {
						controller.passwordField.findViewById(R.id.password).setVisibility(View.GONE);

						controller.passwordEntryMode = 0;
						// A length above 6 means at least 7 characters, the same threshold
						// PasswordCheckRunnable uses to pick its prompt.
						if (controller.password.length() > 6) {

							// check with header
							if (controller.password.startsWith(controller.passwordPrefix)) {
								// The password goes out after SP and a comma and ends with CR LF.
								controller.sendMessage("SP," + controller.password + "\r\n");
								controller.transmitSwitcher.setImageResource(R.drawable.transmit);

							} else {
								Toast.makeText(controller, "Prepend HEX", Toast.LENGTH_LONG).show();
								controller.password = "";
								controller.passwordEntryMode = 1;// restart password entry mode
								controller.passwordField.findViewById(R.id.password).setVisibility(View.VISIBLE);

								controller.passwordField.setText("");
								controller.schedulePasswordCheck();

							}
						} else {
							Toast.makeText(controller, "Minimum 7 characters!", Toast.LENGTH_LONG).show();
							controller.password = "";
							controller.passwordEntryMode = 1;// restart password entry mode
							controller.passwordField.findViewById(R.id.password).setVisibility(View.VISIBLE);
							controller.passwordField.setText("");
							controller.schedulePasswordCheck();
						}
					}
					if (controller.buttonMode == 4) {
						controller.sendMessage("R,1\r\n");
						controller.transmitSwitcher.setImageResource(R.drawable.transmit);
					}

					controller.restartAutoOffTimer();
				} else if (controller.changePasswordRequested == 1) {
					// The flag is cleared so the next press goes through the send branch again,
					// now in mode 1.
					controller.buttonMode = 1;

					controller.passwordEntryMode = 1;
					controller.promptSwitcher = controller.findViewById(R.id.imageSwitcher2);
					controller.promptSwitcher.setImageResource(R.drawable.change_password);
					controller.changePasswordRequested = 0;

				}
			} else {
				Toast.makeText(controller, "NO CONNECTION", Toast.LENGTH_LONG).show();
			}

			return true;

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			return true;
		}

		return false;
	}
}
