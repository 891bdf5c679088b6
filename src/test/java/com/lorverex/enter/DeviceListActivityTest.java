/*
 * Tests the device list's scan on Robolectric. Fake found devices are broadcast through the real
 * receiver, and the adapter, titles, list rows and result are then read back from the activity.
 */
package com.lorverex.enter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
	private DeviceListActivity list;

	@Before
	public void setUp() {
		// Bluetooth is switched on before setup(), so onCreate and the scan button see an enabled
		// adapter.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
	}

	private void broadcast(final String action, final String name, final String address) {
		final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		list.sendBroadcast(new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		// Idling the main looper delivers the broadcast, so the receiver has run before the next
		// assertion.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void scanListsOnlyMatchingDevices() {
		list.findViewById(R.id.button_scan).performClick();
		assertTrue(list.btAdapter.isDiscovering());
		assertEquals("scanning for devices…", list.getTitle().toString());
		assertEquals(View.GONE, list.findViewById(R.id.button_scan).getVisibility());

		broadcast(BluetoothDevice.ACTION_FOUND, "RN42-ABCD", "00:06:66:AA:BB:CD");
		broadcast(BluetoothDevice.ACTION_FOUND, "Headset", "00:11:22:33:44:55");
		// Of the two devices found, only the one whose name carries the prefix is listed once
		// discovery finishes.
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, "00:11:22:33:44:55");
		assertEquals(1, list.newDevicesArrayAdapter.getCount());
		assertEquals("RN42-ABCD\n00:06:66:AA:BB:CD", list.newDevicesArrayAdapter.getItem(0));
		assertEquals("Other available devices", list.newDevicesTitle.getText().toString());
		assertEquals("Select a device to connect", list.getTitle().toString());
	}

	@Test
	public void scanThatFindsNothingSaysSo() {
		list.findViewById(R.id.button_scan).performClick();
		// With nothing found, the finished broadcast leaves a single "No devices found" row.
		broadcast(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null, "00:11:22:33:44:55");
		assertEquals("No devices found", list.newDevicesArrayAdapter.getItem(0));
		((ListView) list.findViewById(R.id.new_devices)).performItemClick(null, 0, 0);
		// That row is 16 characters and fails the address check, so tapping it leaves the list
		// open.
		assertFalse(list.isFinishing());
	}

	@Test
	public void scanWithBluetoothOffCancelsTheList() {
		// Bluetooth is turned off after setup, so only the scan click sees it disabled, and the
		// list then finishes with RESULT_CANCELED.
		shadowOf(list.btAdapter).setEnabled(false);
		list.findViewById(R.id.button_scan).performClick();
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
	}
}
