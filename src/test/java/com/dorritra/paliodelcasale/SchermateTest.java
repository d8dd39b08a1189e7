/*
 * Drives MainActivity's screens through their buttons, dialogs, options menu and keys. Each screen
 * is checked by its layout, its title and which button image is highlighted. Sounds are watched
 * through ShadowMediaPlayer hooks, the volume through the shadowed AudioManager, and started
 * activities and dialogs through Robolectric shadows. The last test calls Controller's openUrl and
 * inviaMessaggioNonConnesso directly after avvia.
 */
package com.dorritra.paliodelcasale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screens, their menus, the keys and the Controller's helpers. */
public class SchermateTest extends AppTest {

	/**
	 * Compares the resource the button's drawable was created from, which tells the highlighted
	 * image, such as button_palio2, from the plain one.
	 */
	private static void evidenziato(MainActivity ma, int bottone, int immagine) {
		assertEquals(immagine, shadowOf(((ImageButton) ma.findViewById(bottone)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void ilMenuInAltoApreOgniSezioneConIlSuoBottoneEvidenziato() {
		// Registered before avvia, so every player created from the start on is recorded.
		List<ShadowMediaPlayer> suoni = new ArrayList<>();
		// Every source gets a 100 ms duration, so playback ends once the looper is advanced by 200
		// ms below.
		ShadowMediaPlayer.setMediaInfoProvider(sorgente -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> suoni.add(shadow));
		MainActivity ma = avvia();
		Object[][] sezioni = {
				{R.id.button_palio, R.drawable.button_palio2, "PalioApp - Palio"},
				{R.id.button_lastoria, R.drawable.button_storia2, "PalioApp - La Storia"},
				{R.id.button_lotteria, R.drawable.button_lotteria2, "PalioApp - Premi Lotteria"},
				{R.id.button_gallery, R.drawable.button_galleria2, "PalioApp - Foto Gallery"},
				{R.id.button_home, R.drawable.button_home2, "PalioApp - Programma"}};
		for (Object[] sezione : sezioni) {
			ma.findViewById((Integer) sezione[0]).performClick();
			assertEquals(sezione[2], ma.getTitle().toString());
			evidenziato(ma, (Integer) sezione[0], (Integer) sezione[1]);
			// Palio's button shows its highlighted image only on the Palio section, and the plain
			// one on every other section.
			evidenziato(ma, R.id.button_palio, sezione[0].equals(R.id.button_palio) ? R.drawable.button_palio2 : R.drawable.button_palio);
			assertEquals(ShadowMediaPlayer.State.STARTED, suoni.get(suoni.size() - 1).getState());
		}
		// Five clicks but six players, so one player is created besides those of the clicks.
		assertEquals(6, suoni.size());
		// a suono finito il player viene rilasciato
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		for (ShadowMediaPlayer suono : suoni) assertEquals(ShadowMediaPlayer.State.END, suono.getState());
		ma.findViewById(R.id.button_lotteria).performClick();
		// After the lottery click, the first child of contenitoreZoom shows biglietto1.
		ImageView biglietto = (ImageView) ((android.widget.LinearLayout) ma.findViewById(R.id.contenitoreZoom)).getChildAt(0);
		assertEquals(R.drawable.biglietto1, shadowOf(biglietto.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void ilMenuDelPalioEvidenziaLaVoceEIlProgrammaSceglieIlGiorno() {
		MainActivity ma = avvia();
		ma.findViewById(R.id.button_palio).performClick();
		// Each row pairs a Palio menu entry with the layout it opens. The entry is looked up after
		// the click, in the new layout.
		int[][] voci = {{R.id.regolamento, R.layout.regolamento}, {R.id.albo, R.layout.albo}, {R.id.giuseppina, R.layout.lagiuseppina}};
		for (int[] voce : voci) {
			ma.findViewById(voce[0]).performClick();
			assertEquals(voce[1], ma.getContentView());
			TextView testo = (TextView) ma.findViewById(voce[0]);
			// The open entry is bold on a white background, while programma has no background.
			assertEquals(Typeface.BOLD, testo.getTypeface().getStyle());
			assertEquals(Color.WHITE, ((ColorDrawable) testo.getBackground()).getColor());
			assertEquals(null, ma.findViewById(R.id.programma).getBackground());
			evidenziato(ma, R.id.button_palio, R.drawable.button_palio2);
		}
		assertEquals("PalioApp - Palio - la Giuseppina", ma.getTitle().toString());

		// The dialog's items 0 and 1 give the Saturday and Sunday menus, with these titles and
		// images in the same order.
		String[] titoli = {"PalioApp - Sabato Sera", "PalioApp - Domenica Pranzo"};
		int[] menu = {R.drawable.menu_s, R.drawable.menu_d};
		for (int giorno = 0; giorno < 2; giorno++) {
			ma.findViewById(R.id.programma).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Domenica", shadowOf(dialog).getItems()[1].toString());
			shadowOf(dialog).clickOnItem(giorno);
			assertEquals(R.layout.menusagre, ma.getContentView());
			assertEquals(titoli[giorno], ma.getTitle().toString());
			ImageView immagine = (ImageView) ma.findViewById(R.id.image);
			// The menu image is identified through the resource its bitmap was created from.
			assertEquals(menu[giorno], shadowOf(((BitmapDrawable) immagine.getDrawable()).getBitmap()).getCreatedFromResId());
			// Once a day is chosen, programma gets the white background.
			assertEquals(Color.WHITE, ((ColorDrawable) ma.findViewById(R.id.programma).getBackground()).getColor());
		}
	}

	@Test
	public void ilMenuDelleOpzioniApreContatti() {
		MainActivity ma = avvia();
		// PopupMenu only supplies an empty Menu to fill; any view serves as its anchor.
		Menu menu = new PopupMenu(ma, ma.findViewById(R.id.banner)).getMenu();
		assertTrue(ma.onCreateOptionsMenu(menu));
		MenuItem voce = menu.findItem(R.id.menu_settings);
		assertEquals("Contatti", voce.getTitle().toString());
		ma.onOptionsItemSelected(voce);
		assertEquals(R.layout.contatti, ma.getContentView());
		assertEquals("PalioApp - Contatti", ma.getTitle().toString());
	}

	@Test
	public void iTastiDelVolumeCambianoLaMusicaEIndietroChiude() {
		MainActivity ma = avvia();
		AudioManager audio = (AudioManager) ma.getSystemService(Context.AUDIO_SERVICE);
		// Starting from 5, one volume up gives 6 and two volume downs give 4, so each key press
		// moves the music stream by one step.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		assertTrue(premi(ma, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		premi(ma, KeyEvent.KEYCODE_VOLUME_DOWN);
		premi(ma, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(ma.isFinishing());

		ma.findViewById(R.id.button_lastoria).performClick();
		// From La Storia, Back finishes the activity.
		assertTrue(premi(ma, KeyEvent.KEYCODE_BACK));
		assertTrue(ma.isFinishing());
	}

	@Test
	public void openUrlAprePaginaEInviaMessaggioAvvisa() {
		MainActivity ma = avvia();
		Controller.getInstance().openUrl("http://www.example.org/palio");
		// openUrl starts an ACTION_VIEW intent that carries the given URL as its data.
		Intent vista = shadowOf(ma).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vista.getAction());
		assertEquals("http://www.example.org/palio", vista.getDataString());

		Controller.getInstance().inviaMessaggioNonConnesso();
		// inviaMessaggioNonConnesso shows an alert with this message straight away.
		AlertDialog avviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(avviso.isShowing());
		assertEquals("Assenza di internet o errore di rete.", shadowOf(avviso).getMessage().toString());
	}
}
