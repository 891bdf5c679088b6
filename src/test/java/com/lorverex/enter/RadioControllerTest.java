/*
 * Drives RadioController end to end on Robolectric with a paired shadow device. It connects by
 * tapping a row in a real DeviceListActivity, lets the service's own thread run, and plays the
 * device by feeding and draining the shadow socket. The service thread and the main looper run
 * apart, so the helpers poll for a state and then idle the looper to deliver what the service
 * posted. Timed behaviour, such as the 400 ms button lock, the 500 ms password check and the 60 s
 * auto-off, is driven with idleFor.
 */
package com.lorverex.enter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RadioControllerTest {
	private RadioController controller;
	private BluetoothDevice device;
	private BluetoothSocket socket;

	@Before
	public void setUp() throws IOException {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:06:66:11:22:33");
		shadowOf(device).setName("RN42-2233");
		// Pairing the device puts it in row 0 of the list's paired devices, the row that connect()
		// taps.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(device));
		// The tests feed and read this socket as the one the service connects, so it is made
		// before the controller is built.
		socket = device.createRfcommSocketToServiceRecord(BluetoothRadioService.SPP_UUID);
		controller = Robolectric.buildActivity(RadioController.class).setup().get();
	}

	// Picks the paired device in the list that the controller opened, and waits for the service.
	private void connect(final int state) throws InterruptedException {
		// The controller opened the list in onCreate. Its intent is reused here so that
		// receiveResult matches the request.
		final Intent list = shadowOf(controller).getNextStartedActivity();
		final DeviceListActivity deviceList = Robolectric.buildActivity(DeviceListActivity.class, list).setup().get();
		((ListView) deviceList.findViewById(R.id.paired_devices)).performItemClick(null, 0, 0);
		// Handing the list's result back runs onActivityResult, which starts the service's connect
		// thread.
		shadowOf(controller).receiveResult(list, shadowOf(deviceList).getResultCode(), shadowOf(deviceList).getResultIntent());
		// State 3 means connected, and 0 means the connect failed or the connection ended.
		await(() -> controller.radioService.getState() == state);
	}

	// Waits up to 5 s for the service's thread, then runs what it posted.
	private static void await(final BooleanSupplier done) throws InterruptedException {
		// The loop runs at most 500 rounds of 10 ms, about 5 s, and stops early once done holds. A
		// timeout just falls through to the assertions.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		// Messages the service posted from its thread run only once the main looper is idled.
		shadowOf(getMainLooper()).idle();
	}

	// The device answers; waits until the service has handed the reply on.
	private void reply(final String text) throws Exception {
		// Bytes written to the feeder come out of the service's blocking read; "AOK\r\n", for
		// example, reaches the controller as a read message.
		shadowOf(socket).getInputStreamFeeder().write(text.getBytes());
		// The wait ends once the read message is queued on the main looper, and await then runs
		// it.
		await(() -> !shadowOf(getMainLooper()).isIdle());
	}

	private String sent() throws IOException {
		final InputStream sink = shadowOf(socket).getOutputStreamSink();
		// Reading all available bytes drains the sink, so each call returns only what was written
		// since the last one. An empty string means nothing was sent.
		final byte[] bytes = new byte[sink.available()];
		sink.read(bytes);
		return new String(bytes);
	}

	private void touch(final int id, final int action) {
		// Every event uses times and coordinates of 0; only the action varies.
		controller.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	// Presses button3, then lets its 400 ms lock and the password check run.
	private void press() {
		touch(R.id.button3, MotionEvent.ACTION_DOWN);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	// Types into the password field and lets the password check read it.
	private void type(final String text) {
		controller.passwordField.setText(text);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	// Robolectric's ViewAnimator shadow leaves ViewSwitcher's own index at 0, so each image set
	// lands in getNextView().
	private static int image(final ImageSwitcher switcher) {
		return shadowOf(((ImageView) switcher.getNextView()).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsTheScreenAndOpensTheDeviceList() {
		assertEquals("not connected", controller.statusTitle.getText().toString());
		assertTrue(controller.autoOffText.getText().toString().startsWith("app auto off: "));
		assertEquals(R.drawable.transmit_off, image(controller.transmitSwitcher));
		assertEquals(DeviceListActivity.class.getName(), shadowOf(controller).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void autoOffClosesTheAppAndStopsTheService() throws Exception {
		connect(3);
		// Sixty seconds of idle time runs the whole countdown, and the screen finishes with the
		// service stopped.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("Closing App", controller.autoOffText.getText().toString());
		assertTrue(controller.isFinishing());
		assertEquals(0, controller.radioService.getState());
	}

	@Test
	public void connectShowsTheDeviceAndSendsAHit() throws Exception {
		connect(3);
		assertEquals("connected to RN42-2233", controller.statusTitle.getText().toString());
		assertEquals("Connected to RN42-2233", ShadowToast.getTextOfLatestToast());
		// A connect logs a hit under the "Tracker" tag.
		assertFalse(ShadowLog.getLogsForTag("Tracker").isEmpty());
	}

	@Test
	public void failedAndLostConnectionsOpenTheDeviceListAgain() throws Exception {
		// A closed socket makes connect() throw, which drives the service's failed-connect path.
		socket.close();
		connect(0);
		assertEquals("Unable to connect device", ShadowToast.getTextOfLatestToast());
		assertEquals("not connected", controller.statusTitle.getText().toString());

		// After reset(), the second connect uses the fresh socket made next rather than the closed
		// one.
		ShadowBluetoothDevice.reset();
		socket = device.createRfcommSocketToServiceRecord(BluetoothRadioService.SPP_UUID);
		connect(3);
		// Half the countdown passes first, so the "60 secs" read below shows that the lost
		// connection restarted the timer.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Closing the feeder ends the stream, so the service's read returns -1 and the service
		// reports the lost connection.
		shadowOf(socket).getInputStreamFeeder().close();
		await(() -> controller.radioService.getState() == 0);
		assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
		assertEquals("not connected", controller.statusTitle.getText().toString());
		assertEquals("app auto off: 60 secs", controller.autoOffText.getText().toString());
		assertEquals(DeviceListActivity.class.getName(), shadowOf(controller).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void activateSendsThreeOnlyWhenConnected() throws Exception {
		touch(R.id.button3, MotionEvent.ACTION_DOWN);
		// Without a connection, the press only shows a toast and nothing is written.
		assertEquals("NO CONNECTION", ShadowToast.getTextOfLatestToast());

		connect(3);
		touch(R.id.button3, MotionEvent.ACTION_DOWN);
		assertEquals("3", sent());
		assertEquals(R.drawable.transmit, image(controller.transmitSwitcher));
		// After a send, the button stays disabled for 400 ms and the transmit image stays on for
		// that time.
		assertFalse(controller.findViewById(R.id.button3).isEnabled());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(controller.findViewById(R.id.button3).isEnabled());
		assertEquals(R.drawable.transmit_off, image(controller.transmitSwitcher));
		assertEquals("3", controller.conversationArrayAdapter.getItem(0));
	}

	@Test
	public void passwordChangeSetsThePinAndReboots() throws Exception {
		connect(3);
		touch(R.id.ptt, MotionEvent.ACTION_DOWN);
		// Pressing while PTT is held switches the prompt to the password change.
		press();
		touch(R.id.ptt, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.change_password, image(controller.promptSwitcher));
		press();
		// The second press asks the device for command mode, and its "CMD" reply opens password
		// entry.
		assertEquals("TTT", sent());
		reply("CMD\r\n");
		assertTrue(controller.passwordField.isShown());

		type("HEX12");
		press();
		// "HEX12" has only 5 characters.
		assertEquals("Minimum 7 characters!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.enter_password, image(controller.promptSwitcher));
		type("ABCDEFG");
		press();
		// "ABCDEFG" is long enough but lacks the prefix, and neither rejected password was sent.
		assertEquals("Prepend HEX", ShadowToast.getTextOfLatestToast());
		assertEquals("", sent());

		type("HEX1234");
		// A valid password switches the prompt as soon as the check has read it.
		assertEquals(R.drawable.set_password, image(controller.promptSwitcher));
		press();
		assertEquals("SP,HEX1234\r\n", sent());
		reply("AOK\r\n");
		press();
		// Once "AOK" confirms the password, the next press sends the reboot command.
		assertEquals("R,1\r\n", sent());
	}

	@Test
	public void websiteOpensOnlyWhilePttIsHeld() throws Exception {
		connect(3);
		touch(R.id.website, MotionEvent.ACTION_DOWN);
		// Without PTT held, touching the website opens nothing and the connection stays up.
		assertNull(shadowOf(controller).getNextStartedActivity());
		assertEquals(3, controller.radioService.getState());

		touch(R.id.ptt, MotionEvent.ACTION_DOWN);
		touch(R.id.website, MotionEvent.ACTION_DOWN);
		assertEquals("http://www.product.example", shadowOf(controller).getNextStartedActivity().getDataString());
		// With PTT held, the touch opens the website and stops the service.
		assertEquals(0, controller.radioService.getState());
	}
}
