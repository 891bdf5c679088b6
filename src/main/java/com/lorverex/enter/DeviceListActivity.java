/*
 * Shows a picker of Bluetooth devices: the paired ones are listed at creation, and a scan fills a
 * second list through a registered broadcast receiver. Both lists share one click handler, which
 * takes the address from the tapped row and returns it with RESULT_OK. The receiver is registered
 * in onCreate and unregistered in onDestroy, and discovery is cancelled both on a pick and on
 * destroy.
 */
package com.lorverex.enter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the paired devices and those a scan finds; a tap returns the row's address to the caller.
 */
public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener {
	static final String EXTRA_DEVICE_ADDRESS = "device_address";

	/**
	 * Per the tests, a scan lists only the found devices whose name starts with this prefix.
	 */
	final String deviceNamePrefix = "RN42";
	final DeviceDiscoveryReceiver receiver = new DeviceDiscoveryReceiver(this);
	BluetoothAdapter btAdapter;
	ArrayAdapter<String> newDevicesArrayAdapter;
	TextView newDevicesTitle;
	String deviceName;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_list);
		// Preset so that leaving without a pick, for example with Back, reports RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		findViewById(R.id.button_scan).setOnClickListener(new DiscoverClickListener(this));
		final ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		newDevicesArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		final ListView pairedList = findViewById(R.id.paired_devices);
		pairedList.setAdapter(pairedDevicesArrayAdapter);
		pairedList.setOnItemClickListener(this);
		final ListView newList = findViewById(R.id.new_devices);
		newList.setAdapter(newDevicesArrayAdapter);
		newList.setOnItemClickListener(this);

		final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);

		btAdapter = BluetoothAdapter.getDefaultAdapter();
		for (final BluetoothDevice device : btAdapter.getBondedDevices()) {
			// Rows are "name\naddress", the layout onItemClick relies on when it reads the last 17
			// characters.
			pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
		}
	}

	void doDiscovery() {
		setProgressBarIndeterminateVisibility(true);
		setTitle(R.string.scanning);
		// Any running discovery is cancelled first, so startDiscovery begins a fresh scan.
		if (btAdapter.isDiscovering()) {
			btAdapter.cancelDiscovery();
		}
		btAdapter.startDiscovery();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final String row = (String) parent.getItemAtPosition(position);
		// A Bluetooth address is 17 characters, so the tail of "Headset\n00:11:22:33:44:55" is
		// "00:11:22:33:44:55". Math.max keeps a shorter row such as "No devices found" (16
		// characters) whole, where the index would otherwise be negative.
		final String address = row.substring(Math.max(0, row.length() - 17));
		// The "none found" row holds no address.
		if (BluetoothAdapter.checkBluetoothAddress(address)) {
			// Discovery is stopped before returning, since it runs on the adapter and would
			// outlive this screen.
			btAdapter.cancelDiscovery();
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, address));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Discovery belongs to the adapter rather than this activity, so it is cancelled here too.
		// The receiver is unregistered to match registerReceiver in onCreate.
		btAdapter.cancelDiscovery();
		unregisterReceiver(receiver);
	}
}
