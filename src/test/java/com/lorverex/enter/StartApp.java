package com.lorverex.enter;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on Robolectric and prints what its screen shows; run by the README's start
 * command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		// setup() runs create, start and resume, so the fields printed below are already set.
		final RadioController controller = Robolectric.buildActivity(RadioController.class).setup().get();
		System.out.println("status: " + controller.statusTitle.getText());
		System.out.println(controller.autoOffText.getText());
		// The device list that onCreate opened.
		System.out.println("opened: " + shadowOf(controller).getNextStartedActivity().getComponent().getClassName());
	}
}
