/*
 * Tracks whether this control is held by setting pttPressed to 1 on press and 0 on release; the
 * transmit and website listeners read that flag as a modifier.
 */
package com.lorverex.enter;

import android.view.MotionEvent;
import android.view.View;

class PttTouchListener implements View.OnTouchListener {
	final RadioController controller;

	PttTouchListener(final RadioController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			controller.pttPressed = 1;

			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			controller.pttPressed = 0;

			return true;
		}

		return false;
	}
}
