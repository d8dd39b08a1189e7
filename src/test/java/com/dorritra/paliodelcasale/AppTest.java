package com.dorritra.paliodelcasale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import fotohost.FotoHost;

/**
 * Base of the tests: the stub photo host runs on loopback with the JVM's proxy pointed at it, and
 * each test starts from a fresh Controller, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static FotoHost host;

	@Before
	public void preparaHost() throws Exception {
		if (host == null) host = new FotoHost(new File("stubs/foto"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(host.port()));
		Field instance = Controller.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void togliProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Starts the app as the launcher does: MainActivity created, started, resumed and shown. */
	static MainActivity avvia() {
		MainActivity ma = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return ma;
	}

	/** Takes the phone offline: Robolectric's ConnectivityManager reports no network. */
	static void scollega(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	/** Presses a key once, as the phone hands it to the activity; true when the activity handled it. */
	static boolean premi(MainActivity ma, int tasto) {
		return ma.onKeyDown(tasto, new KeyEvent(KeyEvent.ACTION_DOWN, tasto));
	}

	/** Runs the main looper until the condition holds, for work that other threads hand to it. */
	static void aspetta(BooleanSupplier condizione) throws InterruptedException {
		for (int i = 0; i < 250 && !condizione.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condizione.getAsBoolean());
	}
}
