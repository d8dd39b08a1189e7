/*
 * Starts the app by refreshing the bundled photos.db in the app's database folder, then installing
 * the Controller singleton with a DB helper and drawing the home screen. The overridden
 * setContentView records the current layout so onKeyDown can step back. From album it goes to
 * gallery, from zoom to album, and from anything else it closes the activity. Volume keys change
 * the music stream with the system slider shown.
 */
package com.dorritra.paliodelcasale;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Classe Primaria dell'Applicazione
 *
 */
public class MainActivity extends Activity {

	private int layoutAttuale;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the Controller and DB are set up so the copied file is in place before any
		// query.
		copiaDatabase();						// copia il database nella cartella dei database dell'app
    	
    	Controller.setInstance(this, new DB(this)).faiGraficaHome();	// Inizializza il Controller e le risorse dAccedere
	}

	@Override
	public void setContentView(int layoutResID) {		// override del setContentView per salvare il layout corrente
		
		super.setContentView(layoutResID);				
		layoutAttuale=layoutResID;
	}

	public int getContentView() {							// getter del layout corrente
		return  layoutAttuale;
	}

	@Override
	public void onStop(){
		Log.d("Carlo", "start: onStop()");
		super.onStop();
		Log.d("Carlo", "stop: onStop()");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){   	 
	
		Log.d("Carlo", String.valueOf(getContentView()));
    	switch (keyCode){    
	    case KeyEvent.KEYCODE_HOME:
	    case KeyEvent.KEYCODE_BACK: 
	    {    	    
	    	// Only the first event of a held key steps back; repeated events skip both checks and
	    	// reach finish().
	    	if(event.getRepeatCount() == 0){     		
	    		if (getContentView()==R.layout.album){
	    			Controller.getInstance().faiGraficaGallery();
	    			break;
	    		}
	 
	    		if (getContentView()==R.layout.zoom){
	    			Controller.getInstance().faiGraficaAlbum();
	    			break;
	    		}
	        }   
	    	// nessuna schermata precedente: chiude l'activity
	    	finish();
	            break;
		 }
	case KeyEvent.KEYCODE_VOLUME_DOWN:
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        break;
	case KeyEvent.KEYCODE_VOLUME_UP:  	                                
        AudioManager admanager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        admanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);           	                              
        break;
	default:
        return super.onKeyDown(keyCode, event);   
	}	  
	
	// Handled keys return true so the system does not also act on them.
	return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Controller controller=Controller.getInstance();
		int id = item.getItemId();
		if (id == R.id.menu_settings) {
			controller.faiGraficaContatti();		// Settings
		}
		// Returns false in every case, so the menu event still goes on to default handling.
		return false;
	}
	
	/**
	 * Copia sul device una versione aggiornata del database se esiste 
	 */
	private void copiaDatabase(){

		Log.d("Carlo", "start: copiaDatabase()");
	    try {
		    File dbtemp=getDatabasePath(IPhotos.DATABASE_NAME);
		    InputStream myInput = getAssets().open(IPhotos.DATABASE_NAME); 
	    
			if(dbtemp.exists()){
				// controlla se è la stessa versione
				Log.d("Carlo", "Database esistente: "+IPhotos.DATABASE_NAME);
				Log.d("Carlo", "Size Vecchio DB: "+dbtemp.length());
				Log.d("Carlo", "Size Nuovo DB: "+myInput.available());

				// Equal byte counts count as the same database. A 20480-byte asset against a
				// 20480-byte file skips the copy, while a 24576-byte asset deletes the old file
				// and copies again.
				if(myInput.available()==dbtemp.length()){
					myInput.close();
					return;
				}
				else dbtemp.delete();
				
			}
		    // Creates the app's databases folder on first run, when the target's parent does not
		    // exist yet.
		    getDatabasePath(".").mkdirs();
		    dbtemp.createNewFile(); 	
		    OutputStream myOutput = new FileOutputStream(dbtemp);
		    
		    byte[] buffer = new byte[1024];
		    int length;
		    // read returns -1 at the end of the asset, which ends the 1024-byte chunk loop.
		    while ((length = myInput.read(buffer))>0){
		            myOutput.write(buffer, 0, length);
		    }
		    myOutput.close();
		    myInput.close();
	    } catch (IOException e) {
	    	// Failures such as a missing asset are only logged, and onCreate carries on with
	    	// whatever file is already there.
	    	Log.e("Carlo", e.getMessage());
		}
	    Log.d("Carlo", "stop: copiaDatabase()");
	}
    
    
}
