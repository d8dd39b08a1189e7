/*
 * Follows one banner through a loss of connection. Online it is visible, 100 dp tall and has a
 * loaded request. After scollega and a switch to La Storia, the new screen's banner is invisible,
 * zero tall and never got a request.
 */
package com.dorritra.paliodelcasale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

/** The banner of each screen, online and offline. */
public class BannerTest extends AppTest {

	@Test
	public void onlineIlBannerChiedeUnaPubblicitaOfflineSiNasconde() {
		MainActivity ma = avvia();
		AdView banner = (AdView) ma.findViewById(R.id.banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// 100 dp in pixels, rounded by adding 0.5 before the int cast; at density 1.5 this gives
		// 150.
		assertEquals((int) (100 * ma.getResources().getDisplayMetrics().density + 0.5), banner.getLayoutParams().height);
		assertNotNull(banner.getRequest());

		scollega(ma);
		ma.findViewById(R.id.button_lastoria).performClick();
		banner = (AdView) ma.findViewById(R.id.banner);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertEquals(0, banner.getLayoutParams().height);
		assertNull(banner.getRequest());
	}
}
