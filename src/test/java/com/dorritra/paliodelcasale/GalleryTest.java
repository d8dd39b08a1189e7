/*
 * Drives the gallery through MainActivity against FotoHost. The host's request count tells
 * downloads apart from cache hits, and the .palio_casale folder on external storage shows what was
 * saved. apriAlbum picks a category and polls until the album is filled. The tests then check
 * titles, album items, the three long-press actions, and Back between zoom, album and gallery. The
 * last test calls Controller.getFile directly with answers the host is made to give.
 */
package com.dorritra.paliodelcasale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

/** The gallery, the album, the photo actions and Back from them, through the stub photo host. */
public class GalleryTest extends AppTest {
	/**
	 * Set by each test after avvia, because apriAlbum looks up its views.
	 */
	private MainActivity ma;

	/**
	 * Where the test expects the cached copy of a photo: directory/file under .palio_casale on
	 * external storage.
	 */
	private static File cache(String percorso) {
		return new File(Environment.getExternalStorageDirectory(), ".palio_casale/" + percorso);
	}

	/** From the gallery, opens the album of the given category and waits for its photos. */
	private Gallery apriAlbum(int categoria) throws Exception {
		ListView lista = (ListView) ma.findViewById(R.id.listView1);
		// Position and id both equal the category index. No row view is passed, so the click
		// relies on the listener using only the position.
		lista.performItemClick(null, categoria, categoria);
		Gallery album = (Gallery) ma.findViewById(R.id.listaFoto);
		// Photos load on other threads, so aspetta runs the main looper until every child holds a
		// drawable and the number of children equals the number of photos.
		aspetta(() -> {
			for (int i = 0; i < album.getChildCount(); i++)
				if (((ImageView) album.getChildAt(i)).getDrawable() == null) return false;
			return album.getChildCount() == album.getCount();
		});
		return album;
	}

	/**
	 * Returns where an entry of /proc/self/fd points, or null if the entry is not a link or closes
	 * while the list is read, so the scan below never throws.
	 */
	private static Path collegamento(Path descrittore) {
		try {
			return Files.readSymbolicLink(descrittore);
		} catch (IOException e) {
			return null;
		}
	}

	@Test
	public void leCategorieApronoLAlbumCheScaricaLeFotoUnaVolta() throws Exception {
		ma = avvia();
		ma.findViewById(R.id.button_gallery).performClick();
		Adapter categorie = ((ListView) ma.findViewById(R.id.listView1)).getAdapter();
		assertEquals(Arrays.asList("Corteo Storico", "La Corsa", "La Sagra"),
				Arrays.asList(categorie.getItem(0), categorie.getItem(1), categorie.getItem(2)));
		assertEquals(3, categorie.getCount());

		int richieste = host.richieste();
		Gallery album = apriAlbum(1);
		assertEquals("PalioApp - La Corsa", ma.getTitle().toString());
		assertEquals(3, album.getCount());
		assertEquals("corsa2.jpg", ((Foto) album.getItemAtPosition(1)).getFile());
		assertTrue(cache("corsa/corsa3.jpg").isFile());
		// At least one request for each of the three photos of La Corsa; "at least" tolerates any
		// extra requests counted meanwhile.
		assertTrue(host.richieste() >= richieste + 3);
		// caricare una foto non lascia aperto il suo file
		new CaricaImmagine(new ImageView(ma), (Foto) album.getItemAtPosition(2)).run();
		// Each open descriptor of the JVM is a link under /proc/self/fd. If none of them resolves
		// to corsa3.jpg, CaricaImmagine closed the file after loading it.
		try (Stream<Path> descrittori = Files.list(Paths.get("/proc/self/fd"))) {
			Path foto = cache("corsa/corsa3.jpg").getCanonicalFile().toPath();
			assertFalse(descrittori.anyMatch(fd -> foto.equals(collegamento(fd))));
		}

		// la seconda volta le foto vengono dalla cache
		richieste = host.richieste();
		// Back from the album returns to the gallery, so apriAlbum can pick the category again. An
		// unchanged request count then means all three photos came from the cache.
		assertTrue(premi(ma, KeyEvent.KEYCODE_BACK));
		assertEquals(R.layout.gallery, ma.getContentView());
		apriAlbum(1);
		assertEquals(richieste, host.richieste());
	}

	@Test
	public void unaPressioneLungaApreZoomCondividiESfondo() throws Exception {
		ma = avvia();
		ma.findViewById(R.id.button_gallery).performClick();
		Gallery album = apriAlbum(0);
		// Calls the long-click listener directly on the third child, position and id 2, which in
		// the Corteo Storico album is corteo3.jpg, as the share check below confirms.
		album.getOnItemLongClickListener().onItemLongClick(album, album.getChildAt(2), 2, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, shadowOf(dialog).getItems().length);

		shadowOf(dialog).clickOnItem(0);
		assertEquals(R.layout.zoom, ma.getContentView());
		Bitmap foto = ((BitmapDrawable) ((ImageView) ma.findViewById(R.id.image)).getDrawable()).getBitmap();
		assertEquals(160, foto.getWidth());

		// Back: dallo zoom all'album, alla foto premuta
		assertTrue(premi(ma, KeyEvent.KEYCODE_BACK));
		assertEquals(R.layout.album, ma.getContentView());
		// Back lands on the album with the long-pressed photo, position 2, selected again.
		assertEquals(2, ((Gallery) ma.findViewById(R.id.listaFoto)).getSelectedItemPosition());

		shadowOf(dialog).clickOnItem(1);
		// Sharing goes through a chooser that wraps an ACTION_SEND whose stream is the file URI of
		// the cached copy.
		Intent scelta = shadowOf(ma).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, scelta.getAction());
		Intent invio = scelta.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, invio.getAction());
		assertEquals(Uri.fromFile(cache("corteo/corteo3.jpg")), invio.getParcelableExtra(Intent.EXTRA_STREAM));

		shadowOf(dialog).clickOnItem(2);
		// Robolectric's wallpaper shadow keeps the bitmap set for the system screen; only its
		// height is checked.
		Bitmap sfondo = shadowOf(WallpaperManager.getInstance(ma)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(sfondo);
		assertEquals(120, sfondo.getHeight());

		// offline e senza la foto in cache le tre azioni non fanno nulla
		assertTrue(cache("corteo/corteo3.jpg").delete());
		// With the cached file deleted and no network, none of the actions has a file. Share
		// starts nothing, the wallpaper keeps the very same bitmap instance, and zoom opens with
		// no drawable.
		scollega(ma);
		shadowOf(dialog).clickOnItem(1);
		assertNull(shadowOf(ma).getNextStartedActivity());
		shadowOf(dialog).clickOnItem(2);
		assertSame(sfondo, shadowOf(WallpaperManager.getInstance(ma)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		shadowOf(dialog).clickOnItem(0);
		assertEquals(R.layout.zoom, ma.getContentView());
		assertNull(((ImageView) ma.findViewById(R.id.image)).getDrawable());
		// This Back leaves zoom for the album, so the next Back checks the step from album to
		// gallery.
		assertTrue(premi(ma, KeyEvent.KEYCODE_BACK));

		// Back: dall'album alla gallery
		assertTrue(premi(ma, KeyEvent.KEYCODE_BACK));
		assertEquals(R.layout.gallery, ma.getContentView());
	}

	@Test
	public void getFileSenzaRispostaValidaNonScriveNulla() throws Exception {
		ma = avvia();
		Controller controller = Controller.getInstance();
		// un corpo senza Content-Length non ha la misura dichiarata; un file che manca da' 404
		host.server().createContext("/foto/rotta/", scambio -> {
			scambio.sendResponseHeaders(200, 0);
			try (OutputStream out = scambio.getResponseBody()) {
				out.write(new byte[50]);
			}
		});
		// getFile must return null and leave nothing in the cache for a body without a declared
		// length. manca.jpg is absent from the folder, so the host answers it with 404.
		assertNull(controller.getFile(new Foto("1", "Rotta", "rotta", "senza.jpg")));
		assertFalse(cache("rotta/senza.jpg").exists());
		assertNull(controller.getFile(new Foto("1", "Corteo Storico", "corteo", "manca.jpg")));

		scollega(ma);
		// Offline, getFile returns null even for corteo1.jpg, which the host does serve, and
		// writes no file.
		assertNull(controller.getFile(new Foto("1", "Corteo Storico", "corteo", "corteo1.jpg")));
		assertFalse(cache("corteo/corteo1.jpg").exists());
	}
}
