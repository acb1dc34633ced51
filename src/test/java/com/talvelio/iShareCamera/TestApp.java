package com.talvelio.iShareCamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Cameras;
import standin.StandIns;

/**
 * Common steps of the job tests: start the stand-ins, launch the app at its splash screen, follow
 * the activities it starts, and log in to reach the camera list.
 */
public class TestApp {

	/** Activities built here; a new launch destroys them, so earlier screens stop listening. */
	private static final List controllers = new ArrayList();

	/** Starts the stand-ins (once) and restores their seeded state. */
	public static void startStandIns() {
		// Reset runs on every call, so each test starts from the seeded state.
		StandIns.start();
		StandIns.reset();
	}

	/**
	 * Puts the phone on a camera's own access point (Wi-Fi gateway 192.168.1.1, which
	 * NetworkUtil.isCameraApConnected tests) or back on the home Wi-Fi (gateway 192.168.0.1).
	 */
	public static void setPhoneOnCameraAp(boolean onAp) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = onAp ? 0x0101A8C0 : 0x0100A8C0;
		shadowOf(wm).setDhcpInfo(dhcp);
		Cameras.setPhoneOnCameraAp(onAp);
	}

	/** Runs the main looper for about the given real time, so background threads can post to it. */
	public static void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			// Real sleeps, not looper time, let background threads make progress between idles.
			sleep(20);
		} while (System.currentTimeMillis() < end);
		// Runs what background threads posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the activity starts another one (20 s at most) and returns its intent. */
	public static Intent waitForStarted(Activity activity) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Taking the intent removes it from Robolectric's queue, so each start is returned
			// once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			sleep(20);
		}
		// Null after 20 s without a start; callers must check it.
		return null;
	}

	/** Builds, creates and resumes the activity an intent names, as Android would. */
	public static Activity open(Intent intent) {
		try {
			Class cls = Class.forName(intent.getComponent().getClassName());
			ActivityController controller = Robolectric.buildActivity(cls, intent);
			// Kept so destroy can find it and the next launch can destroy it.
			controllers.add(controller);
			return (Activity) controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Pauses, stops and destroys an activity built here, as Android does once it has finished. */
	public static void destroy(Activity activity) {
		// Matches by identity; an activity not built by open is left as it is.
		for (int i = 0; i < controllers.size(); i++)
			if (((ActivityController) controllers.get(i)).get() == activity)
				((ActivityController) controllers.get(i)).pause().stop().destroy();
	}

	/** Launches the app at the splash screen and returns the login screen it moves on to. */
	public static LoginActivity launch() {
		for (int i = 0; i < controllers.size(); i++) {
			try {
				((ActivityController) controllers.get(i)).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already paused or destroyed by the test itself
			}
		}
		controllers.clear();
		// A launch is a new process on a phone: the camera sessions of the run before end with it.
		for (int i = 0; i < MainActivity.connections.size(); i++)
			((CameraDevice) MainActivity.connections.get(i)).disconnect();
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Advances the main looper's clock 3 s, so a start the splash screen delayed runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return (LoginActivity) open(shadowOf(splash).getNextStartedActivity());
	}

	/** Types the user and password on the login screen and taps Log in. */
	public static void typeLogin(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.edtUsername)).setText(user);
		((EditText) login.findViewById(R.id.edtPassword)).setText(password);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** Launches the app and logs in as demo/demo123; returns the camera list. */
	public static MainActivity loginAsDemo() {
		LoginActivity login = launch();
		typeLogin(login, "demo", "demo123");
		Intent next = waitForStarted(login);
		if (next == null)
			throw new AssertionError("login did not open the camera list");
		MainActivity main = (MainActivity) open(next);
		// Gives the camera list's background work 300 ms of real time.
		run(300);
		return main;
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag, which Thread.sleep clears on throwing; the wait then
			// ends early.
			Thread.currentThread().interrupt();
		}
	}
}
