/*
 * Dispatches messages from the radio service to the controller by their what code. Code 2 passes
 * received bytes to processReadMessage, and code 3 logs sent bytes to the conversation list. Code
 * 1 sets the status title from the state in arg1, and code 4 records the connected device name and
 * starts connected behavior. Code 5 shows a toast and handles connection failures.
 */
package com.lorverex.enter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.a.a.a.au;

// Handles connection state, data and toast messages for the controller
class ServiceMessageHandler extends Handler {
	final RadioController controller;

	ServiceMessageHandler(final RadioController controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
			// data read, contains the command to be processed
			case 2:
				final byte[] readBuf = (byte[]) msg.obj;
				// Only the first arg1 bytes are valid, so the string is built from that count
				// rather than from the whole buffer.
				controller.readMessage = new String(readBuf, 0, msg.arg1);
				controller.processReadMessage();
				break;
			// data written
			case 3:
				final byte[] writeBuf = (byte[]) msg.obj;
				final String writeMessage = new String(writeBuf);
				controller.conversationArrayAdapter.add(writeMessage);
				break;
			case 5:
				Toast.makeText(controller.getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();

				// The static connectionStatus decides the follow-up: both 1 and 2 call
				// handleConnectionFailure, only 2 also restarts the auto-off timer, and either is
				// reset to 0 so the handling runs once per status.
				if (BluetoothRadioService.connectionStatus == 1) {
					controller.handleConnectionFailure();
					BluetoothRadioService.connectionStatus = 0;
				}
				if (BluetoothRadioService.connectionStatus == 2) {
					controller.handleConnectionFailure();
					controller.restartAutoOffTimer();
					BluetoothRadioService.connectionStatus = 0;
				}
				break;

			case 1:
				switch (msg.arg1) {
					case 3:
						controller.statusTitle.setText(R.string.title_connected_to);
						controller.statusTitle.append(controller.connectedDeviceName);
						controller.conversationArrayAdapter.clear();
						break;
					case 2:
						controller.statusTitle.setText(R.string.title_connecting);
						break;
					case 1:
					case 0:
						controller.statusTitle.setText(R.string.title_not_connected);
						break;
				}
				break;

			case 4:
				// Save the connected device's name
				controller.connectedDeviceName = msg.getData().getString("device_name");
				Toast.makeText(controller.getApplicationContext(), "Connected to " + controller.connectedDeviceName, Toast.LENGTH_SHORT).show();
				controller.onDeviceConnected();
				controller.restartAutoOffTimer();
				controller.tracker.a(au.a("Connect Device", "Connect OK", "Connection", null).a());

				break;
		}
	}
}
