/*
 * Opens a web page in the browser only when this view is pressed while pttPressed is 1, stopping
 * the radio service first if there is one; other presses and releases are consumed without action.
 */
package com.lorverex.enter;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

class WebsiteTouchListener implements View.OnTouchListener {
	final RadioController controller;

	WebsiteTouchListener(final RadioController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			if (controller.pttPressed == 1) {

				if (controller.radioService != null) {
					controller.radioService.stop();
				}

				final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.product.example"));
				controller.startActivity(browserIntent);

			}

			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			return true;
		}

		return false;
	}
}
