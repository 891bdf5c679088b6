/*
 * Runs the main screen. At creation it starts a 60-second auto-off countdown and opens
 * DeviceListActivity, and the address that comes back goes to BluetoothRadioService, which reports
 * its events to ServiceMessageHandler. Replies from the device move buttonMode along, so
 * successive presses of button3 carry a password change through its steps. Per the tests, both a
 * failed and a lost connection lead back to the device list.
 */
package com.lorverex.enter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.TextView;

import com.google.a.a.a.Tracker;

/**
 * The main screen: picks a device through DeviceListActivity, sends it commands and closes itself
 * when idle.
 */
public class RadioController extends Activity {
	/**
	 * Per the tests, a new password must start with this prefix and have at least 7 characters, as
	 * in "HEX1234".
	 */
	final String passwordPrefix = "HEX";
	String password = "";
	String readMessage;
	String connectedDeviceName;
	// 0 activate, 1 command mode requested, 2 password entry, 4 reboot
	int buttonMode;
	int pttPressed;
	int changePasswordRequested;
	int passwordEntryMode;

	TextView autoOffText;
	TextView statusTitle;
	ImageSwitcher transmitSwitcher;
	ImageSwitcher promptSwitcher;
	EditText passwordField;
	ArrayAdapter<String> conversationArrayAdapter;

	ServiceMessageHandler messageHandler;
	BluetoothRadioService radioService;
	Tracker tracker;
	AutoOffTimer autoOffTimer;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		autoOffText = findViewById(R.id.auto_off);
		statusTitle = findViewById(R.id.status);
		passwordField = findViewById(R.id.password);
		transmitSwitcher = findViewById(R.id.imageSwitcher1);
		// setFactory has to come before setImageResource, because the switcher builds its two
		// image views from the factory.
		transmitSwitcher.setFactory(new FitImageViewFactory(this));
		transmitSwitcher.setImageResource(R.drawable.transmit_off);
		promptSwitcher = findViewById(R.id.imageSwitcher2);
		promptSwitcher.setFactory(new FitImageViewFactory(this));
		conversationArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.conversation)).setAdapter(conversationArrayAdapter);

		findViewById(R.id.button3).setOnTouchListener(new ButtonTouchListener(this));
		findViewById(R.id.ptt).setOnTouchListener(new PttTouchListener(this));
		findViewById(R.id.website).setOnTouchListener(new WebsiteTouchListener(this));

		messageHandler = new ServiceMessageHandler(this);
		// The handler is made first because the service posts all its state changes, reads and
		// toasts to it.
		radioService = new BluetoothRadioService(messageHandler);
		tracker = new Tracker();
		restartAutoOffTimer();
		openDeviceList();
	}

	void openDeviceList() {
		// Request code 1 is not checked in onActivityResult; only the result code matters there.
		startActivityForResult(new Intent(this, DeviceListActivity.class), 1);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			final String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
			// The list returns only addresses that passed checkBluetoothAddress, as
			// getRemoteDevice needs. Any other result, such as a cancelled list, leaves the screen
			// unconnected.
			radioService.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
		}
	}

	void onDeviceConnected() {
		// Mode 0 means the next press sends the activate command, which is "3" in the tests.
		buttonMode = 0;
		transmitSwitcher.setImageResource(R.drawable.transmit_off);
	}

	void handleConnectionFailure() {
		passwordEntryMode = 0;
		passwordField.setVisibility(View.GONE);
		buttonMode = 0;
		// Resetting the password state and buttonMode lets the next connection start from mode 0.
		openDeviceList();
	}

	void sendMessage(final String message) {
		// The service drops an IOException from the write, so a failed send gives no feedback
		// here.
		radioService.write(message.getBytes());
	}

	// "CMD" answers "TTT" and starts password entry; "AOK" answers the new password.
	void processReadMessage() {
		// Each read chunk is logged as it arrives; a "CMD\r\n" chunk, for example, matches the
		// first check.
		conversationArrayAdapter.add(readMessage);
		if (readMessage.contains("CMD")) {
			// Mode 2 together with passwordEntryMode 1 puts the screen into password entry with an
			// empty, visible field, and the delayed check starts watching what is typed.
			buttonMode = 2;
			passwordField.setVisibility(View.VISIBLE);
			passwordField.setText("");
			passwordEntryMode = 1;
			schedulePasswordCheck();
		}
		if (readMessage.contains("AOK")) {
			// Per the tests, the press after "AOK" sends "R,1\r\n".
			buttonMode = 4;
		}
	}

	void schedulePasswordCheck() {
		// The check runs 500 ms later on the handler's thread; the tests idle that long after
		// typing so the check sees the new text.
		messageHandler.postDelayed(new PasswordCheckRunnable(this), 500);
	}

	void restartAutoOffTimer() {
		if (autoOffTimer != null) {
			// The old countdown is cancelled so only one can close the screen. The new one gets
			// 60000 ms in steps of 1000 ms.
			autoOffTimer.cancel();
		}
		autoOffTimer = new AutoOffTimer(this, 60000, 1000);
		autoOffTimer.start();
	}

	// AutoOffTimer calls this right before finish(), so it may run twice.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the socket makes the service's reading thread end quietly. A second call finds
		// the socket null and only reports state 0 again.
		radioService.stop();
		autoOffTimer.cancel();
	}
}
