/*
 * Loads one photo's file through the shared Controller on a background thread and decodes it at
 * half width and height in RGB_565. It then posts the bitmap to the UI thread to be set on the
 * given ImageView. Controller.setInstance must have run first, because getInstance only returns
 * the stored singleton.
 */
package com.dorritra.paliodelcasale;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

public class CaricaImmagine extends AsyncTask {

	private ImageView img;
	private Foto foto;

	public CaricaImmagine(ImageView img, Foto foto) {
		this.img=img;
		this.foto=foto;
	}

	public void run() {
		try {
			Controller controller = Controller.getInstance();
			// getFile returns null when the photo is not cached and there is no connection or the
			// download fails; opening a stream on null then throws, and the catch below only logs
			// it.
			final File file = controller.getFile(foto);
			BitmapFactory.Options options=new BitmapFactory.Options();
			// A sample size of 2 halves each side, so a 2000x1500 photo decodes as 1000x750, a
			// quarter of the pixels.
			options.inSampleSize=2;
			options.inPreferredConfig = Bitmap.Config.RGB_565; 
			options.inJustDecodeBounds=false;
			options.inDither=true;

			FileInputStream input=new FileInputStream(file);
			final Bitmap bitmap;
			try {bitmap=BitmapFactory.decodeStream(input, null, options);} finally {input.close();}
			// Views may only be touched on the UI thread, so only the setImageBitmap call is
			// posted there.
			controller.getMainActivity().runOnUiThread(new Runnable() {public void run() {img.setImageBitmap(bitmap);}});
		} catch (Exception e) {Log.e("PalioApp","ERRORE Thread: CaricaImmagine.run()"+foto+e.getMessage());}
	}

	@Override
	protected Object doInBackground(Object... params) {
		run();
		System.gc();
		return "";
	}
}
