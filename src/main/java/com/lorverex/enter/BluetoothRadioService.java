package com.lorverex.enter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Connects to a device over the Serial Port Profile and hands what happens to the controller's
 * handler: 1 state change, 2 data read, 3 data written, 4 device connected, 5 toast. States: 0
 * none, 2 connecting, 3 connected.
 */
class BluetoothRadioService {
	/**
	 * The standard Serial Port Profile service UUID; the RFCOMM connect finds the device's channel
	 * through it.
	 */
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// 1 after a failed connect, 2 after a lost connection; read with the toast that follows.
	static int connectionStatus;

	final Handler handler;
	private int state;
	private BluetoothSocket socket;

	BluetoothRadioService(final Handler handler) {
		this.handler = handler;
	}

	synchronized int getState() {
		return state;
	}

	private synchronized void setState(final int state) {
		this.state = state;
		// arg1 carries the new state to the handler; -1 fills the unused arg2.
		handler.obtainMessage(1, state, -1).sendToTarget();
	}

	void connect(final BluetoothDevice device) {
		setState(2);
		// connect() blocks, so it runs on its own thread, which then stays on to read until the
		// socket fails.
		new Thread(() -> run(device)).start();
	}

	private void run(final BluetoothDevice device) {
		final BluetoothSocket connecting;
		try {
			connecting = device.createRfcommSocketToServiceRecord(SPP_UUID);
			connecting.connect();
		} catch (IOException e) {
			fail(1, "Unable to connect device");
			return;
		}
		synchronized (this) {
			socket = connecting;
		}
		send(4, "device_name", device.getName());
		setState(3);
		try {
			final InputStream in = connecting.getInputStream();
			while (true) {
				// A fresh array for each read, because the handler reads it later on another
				// thread and a reused one would be overwritten first.
				final byte[] buffer = new byte[1024];
				final int bytes = in.read(buffer);
				// read() gives -1 at end of stream, which counts as a lost connection.
				if (bytes < 0) {
					throw new IOException("end of stream");
				}
				// arg1 is the count of valid bytes; the rest of the 1024 are unused.
				handler.obtainMessage(2, bytes, -1, buffer).sendToTarget();
			}
		} catch (IOException e) {
			// A socket that stop() closed ends quietly.
			synchronized (this) {
				if (socket != connecting) {
					return;
				}
				socket = null;
			}
			fail(2, "Device connection was lost");
		}
	}

	private void fail(final int status, final String toast) {
		// Set before the toast goes out, so whoever reads the toast sees the matching status.
		connectionStatus = status;
		send(5, "toast", toast);
		setState(0);
	}

	private void send(final int what, final String key, final String value) {
		final Message msg = handler.obtainMessage(what);
		final Bundle bundle = new Bundle();
		bundle.putString(key, value);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Holding the lock keeps stop() from closing the socket mid-write; 3 is reported only after
	 * the bytes are written.
	 */
	synchronized void write(final byte[] out) {
		try {
			socket.getOutputStream().write(out);
			handler.obtainMessage(3, -1, -1, out).sendToTarget();
		} catch (IOException e) {
			// The reading thread reports the lost connection.
		}
	}

	synchronized void stop() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// Closing is all that is left to do.
			}
			socket = null;
		}
		setState(0);
	}
}
