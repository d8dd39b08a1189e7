/*
 * Exercises GestureImageView as Home shows it, as the first child of contenitoreZoom, by
 * dispatching hand-built MotionEvents timed relative to t0. Drag, pinch and double tap are checked
 * on the values of the image matrix. The fling is checked by drawing the view over and over until
 * the x translation stops changing.
 */
package com.dorritra.paliodelcasale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dorritra.paliodelcasale.polites.android.GestureImageView;

import org.junit.Test;

/** The zoom, on Home's programme image as the app shows it. */
public class GestureImageViewTest extends AppTest {
	private GestureImageView view;
	private long t0;

	/**
	 * Copies the nine matrix values, read through indices such as Matrix.MTRANS_X and MSCALE_X.
	 */
	private float[] valori() {
		float[] v = new float[9];
		view.getImageMatrix().getValues(v);
		return v;
	}

	/**
	 * Coordinates come as x,y pairs, two floats per pointer, and pointers get ids 0, 1 and so on
	 * in order. t is the offset of the event time from t0.
	 */
	private void tocco(int azione, long t, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// The down time is t0 and the event time is t0 + t; the GestureDetector reads these times
		// for double taps and fling velocity.
		view.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + t, azione, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void trascinaIngrandisceRiportaELanciaLImmagine() throws Exception {
		MainActivity ma = avvia();
		view = (GestureImageView) ((LinearLayout) ma.findViewById(R.id.contenitoreZoom)).getChildAt(0);
		Matrix iniziale = new Matrix(view.getImageMatrix());
		float[] v0 = valori();
		t0 = SystemClock.uptimeMillis();

		// un dito trascina
		tocco(MotionEvent.ACTION_DOWN, 0, 50, 50);
		// Moving from (50,50) to (80,90) makes DRAG translate the saved matrix by 30 and 40.
		tocco(MotionEvent.ACTION_MOVE, 1000, 80, 90);
		tocco(MotionEvent.ACTION_UP, 1010, 80, 90);
		assertEquals(v0[Matrix.MTRANS_X] + 30, valori()[Matrix.MTRANS_X], 0.01f);
		assertEquals(v0[Matrix.MTRANS_Y] + 40, valori()[Matrix.MTRANS_Y], 0.01f);

		// due dita che si allontanano raddoppiano la scala
		tocco(MotionEvent.ACTION_DOWN, 2000, 50, 50);
		// Pointer index 1, shifted into the action, marks the second finger going down. The
		// fingers are 40 apart, above the 10 that ZOOM needs, with their midpoint at (70,50).
		tocco(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2010, 50, 50, 90, 50);
		// The distance grows from 40 to 80, so scala is 80 / 40 = 2 around (70,50).
		tocco(MotionEvent.ACTION_MOVE, 3000, 30, 50, 110, 50);
		assertEquals(v0[Matrix.MSCALE_X] * 2, valori()[Matrix.MSCALE_X], 0.001f);
		tocco(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3010, 30, 50, 110, 50);
		tocco(MotionEvent.ACTION_UP, 3020, 30, 50);

		// un doppio tocco riporta l'immagine com'era
		tocco(MotionEvent.ACTION_DOWN, 5000, 60, 60);
		tocco(MotionEvent.ACTION_UP, 5050, 60, 60);
		// The second down comes 100 ms after the first up, close enough for a double tap. The
		// assertion expects the matrix from before the drag.
		tocco(MotionEvent.ACTION_DOWN, 5150, 60, 60);
		tocco(MotionEvent.ACTION_UP, 5200, 60, 60);
		assertEquals(iniziale, view.getImageMatrix());

		// un lancio in diagonale fa proseguire l'immagine finche' rallenta e si ferma
		tocco(MotionEvent.ACTION_DOWN, 7000, 20, 20);
		// Steps of 20 px every 10 ms give a release speed of about 2000 px/s, which starts the
		// fling.
		tocco(MotionEvent.ACTION_MOVE, 7010, 40, 40);
		tocco(MotionEvent.ACTION_MOVE, 7020, 60, 60);
		tocco(MotionEvent.ACTION_UP, 7030, 80, 80);
		float rilascio = valori()[Matrix.MTRANS_X];
		// draw needs a Canvas. Each draw runs onDraw, which marks the view as drawn and wakes
		// whatever waits in waitForDraw.
		Canvas schermo = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		float[] fermo = {Float.NaN};
		int[] stabile = {0};
		aspetta(() -> {
			view.draw(schermo);
			float x = valori()[Matrix.MTRANS_X];
			// Counts identical readings in a row; ten in a row, with aspetta's 20 ms pauses
			// between them, means the fling has stopped.
			stabile[0] = x == fermo[0] ? stabile[0] + 1 : 0;
			fermo[0] = x;
			return stabile[0] >= 10;
		});
		// The fling carried the image more than 20 px past where the finger let go.
		assertTrue(fermo[0] > rilascio + 20);
	}
}
