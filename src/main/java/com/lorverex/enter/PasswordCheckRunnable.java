/*
 * While passwordEntryMode is 1, copies the password field into the controller, updates the prompt
 * image and re-schedules itself through schedulePasswordCheck; any other mode ends the polling
 * loop.
 */
package com.lorverex.enter;

class PasswordCheckRunnable implements Runnable {
	final RadioController controller;

	PasswordCheckRunnable(final RadioController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (controller.passwordEntryMode == 1) {

			controller.password = controller.passwordField.getText() + "";
			// password should be 7 char minimum check

			if (controller.password.length() < 7) {
				controller.promptSwitcher = controller.findViewById(R.id.imageSwitcher2);
				controller.promptSwitcher.setImageResource(R.drawable.enter_password);
			} else if (controller.password.length() > 6 && controller.password.startsWith(controller.passwordPrefix)) {
				controller.promptSwitcher = controller.findViewById(R.id.imageSwitcher2);
				controller.promptSwitcher.setImageResource(R.drawable.set_password);

			}
			controller.schedulePasswordCheck();
		}
	}
}
