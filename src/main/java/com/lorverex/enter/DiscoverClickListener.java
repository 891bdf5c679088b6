/*
 * Starts a device scan on click and hides the clicked view so it cannot start another; if
 * Bluetooth is off, the activity finishes with RESULT_CANCELED instead.
 */
package com.lorverex.enter;

import android.app.Activity;
import android.view.View;

class DiscoverClickListener implements View.OnClickListener {
	final DeviceListActivity activity;

	DiscoverClickListener(final DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (!activity.btAdapter.isEnabled())
		{
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
		} else {
			activity.doDiscovery();
			v.setVisibility(View.GONE);
		}
	}
}
