/*
 * Checks the first start against the database shipped in the app's assets. asset reads the
 * packaged bytes, avvia starts the app, and the file under the databases path is compared byte for
 * byte. The second test shows that the copy is chosen by size alone: a file as long as the asset
 * is kept, even when it is all zeros, while a three-byte file is replaced.
 */
package com.dorritra.paliodelcasale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The start: this class is also the README's way to start the app. */
public class AvvioTest extends AppTest {

	private static byte[] asset() throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(IPhotos.DATABASE_NAME)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void primoAvvioCopiaIlDatabaseEMostraHome() throws Exception {
		MainActivity ma = avvia();

		assertArrayEquals(asset(), Files.readAllBytes(ma.getDatabasePath(IPhotos.DATABASE_NAME).toPath()));
		assertEquals(R.layout.home, ma.getContentView());
		assertEquals("PalioApp - Programma", ma.getTitle().toString());
		assertNotNull(ma.getActionBar());
		ImageButton home = (ImageButton) ma.findViewById(R.id.button_home);
		assertEquals(R.drawable.button_home2, shadowOf(home.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unDatabaseDellaStessaMisuraRestaUnoDiAltraMisuraVieneSostituito() throws Exception {
		File db = RuntimeEnvironment.getApplication().getDatabasePath(IPhotos.DATABASE_NAME);
		// The databases folder may not exist before the first start, so it is created before the
		// file of the same size is written.
		db.getParentFile().mkdirs();
		byte[] stessaMisura = new byte[asset().length];
		Files.write(db.toPath(), stessaMisura);
		avvia();
		assertArrayEquals(stessaMisura, Files.readAllBytes(db.toPath()));

		Files.write(db.toPath(), new byte[] {1, 2, 3});
		avvia();
		assertArrayEquals(asset(), Files.readAllBytes(db.toPath()));
	}
}
