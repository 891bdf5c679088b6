/*
 * Receives Bluetooth discovery broadcasts for DeviceListActivity. Each found device that is not
 * already bonded and whose name starts with deviceNamePrefix is added to the new-devices list,
 * with name and address on two lines. When discovery ends it hides the progress indicator and
 * restores the title, and if nothing was listed it adds a none-found entry.
 */
package com.lorverex.enter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeviceDiscoveryReceiver extends BroadcastReceiver {

	final DeviceListActivity activity;

	DeviceDiscoveryReceiver(final DeviceListActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// The title view is looked up on every broadcast, before either branch uses it.
		activity.newDevicesTitle = activity.findViewById(R.id.title_new_devices);

		// When discovery finds a device
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Get the BluetoothDevice object from the Intent
			final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			final String name = device.getName();
			activity.deviceName = name;
			// Only list unpaired devices whose name starts with the expected prefix
			if (name != null && name.startsWith(activity.deviceNamePrefix) && device.getBondState() != BluetoothDevice.BOND_BONDED) {
				activity.newDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
				activity.newDevicesTitle.setText(activity.getString(R.string.title_other_devices));
			}
		}
		// When discovery is finished, change the Activity title
		else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			activity.setProgressBarIndeterminateVisibility(false);
			activity.setTitle(R.string.select_device);
			if (activity.newDevicesArrayAdapter.getCount() == 0) {
				final String noDevices = activity.getResources().getText(R.string.none_found).toString();
				activity.newDevicesArrayAdapter.add(noDevices);

				activity.newDevicesTitle.setText(activity.getString(R.string.title_other_devices));
			}
		}
	}
}
