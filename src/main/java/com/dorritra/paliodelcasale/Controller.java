/*
 * Singleton that builds the app's screens inside one activity. Most faiGrafica methods swap the
 * content layout, set the title, wire the top menu (and the Palio submenu where the layout has it)
 * and refresh the ad banner. Click listeners move between screens by calling other faiGrafica
 * methods, and a Save object carries the chosen category, list scroll state, gallery index and
 * selected photo from one screen to the next. Photos come from getFile, which reads a local cache
 * folder and otherwise downloads over HTTP into it, feeding the album, zoom, share and wallpaper
 * actions. setInstance must run before getInstance or any other method, because ma and db are only
 * set there.
 */
package com.dorritra.paliodelcasale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritra.paliodelcasale.polites.android.GestureImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Controller {
	/**
	 * Base URL that getFile joins with a photo's directory and file name to download it.
	 */
	private final String urlRootFoto="http://foto.example/foto/";
	private static Controller instance; 
	private MainActivity ma;
	private DB db;

	//Per lo ZOOM della foto
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float oldDist = 1f;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	/**
	 * Navigation state read back after each setContentView, since the previous screen's views are
	 * gone by then.
	 */
	private Save save=new Save();

	/**
	 * Private, so setInstance is the only place an instance is created.
	 */
	private Controller() {}
	//--------------- InizioGRAFICHE -----------------------------------------------------------------------------------
	/**
	 * Grafica Home
	 */
	public void faiGraficaHome() {Log.d("PalioApp", "start: faiGraficaHome()");
		// setContentView replaces the whole view tree, so every findViewById and listener below
		// must come after it.
		ma.setContentView(R.layout.home);
		ma.setTitle(ma.getString(R.string.app_name)+" - Programma");

		//------------- Zoomm programma -------------
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		// A new zoomable view is built on each visit and added to the contenitoreZoom container of
		// the home layout.
		GestureImageView zoomImageView = new GestureImageView(ma);  
		zoomImageView.setImageResource(R.drawable.programma);
		zoomImageView.setLayoutParams(lp);
		((LinearLayout)ma.findViewById(R.id.contenitoreZoom)).addView(zoomImageView);

		// faiGraficaMenuTop compares ma.getContentView() with layout ids to highlight the active
		// button, so it must follow setContentView.
		faiGraficaMenuTop();
		riempiBanner();

		Log.d("PalioApp", "stop: faiGraficaHome()");}
	/**
	 * Grafica Palio
	 */
	public void faiGraficaPalio(){Log.d("PalioApp", "start: faiGraficaCalendario()");
		ma.setContentView(R.layout.palio);
		ma.setTitle(ma.getString(R.string.app_name)+" - Palio");

		faiGraficaMenuTop();
		// Unlike the home screen, the Palio layouts also carry the submenu that
		// faiGraficaMenuPalio wires.
		faiGraficaMenuPalio();
		riempiBanner();
		Log.d("PalioApp", "stop: faiGraficaCalendario()");}


	
	//----------------- Grafiche Palio ---------------------
	public void faiGraficaRegolamento(){Log.d("PalioApp", "start: faiGraficaCalendario()");
	ma.setContentView(R.layout.regolamento);
	ma.setTitle(ma.getString(R.string.app_name)+" - Palio - Regolamento");

	faiGraficaMenuTop();
	faiGraficaMenuPalio();
	riempiBanner();
	Log.d("PalioApp", "stop: faiGraficaCalendario()");}
	/**
	 * Shows the menu image whose drawable id is passed in; the title is set by the caller,
	 * apriDialogAzione, before this runs.
	 */
	public void faiGraficaMenuSagra(int immagine){Log.d("PalioApp", "start: faiGraficaCalendario()");
	ma.setContentView(R.layout.menusagre);

	faiGraficaMenuTop();
	faiGraficaMenuPalio();
	ImageView imageView=((ImageView)ma.findViewById(R.id.image));
	// Decodes the drawable at full resolution into the layout's image view.
	imageView.setImageBitmap(BitmapFactory.decodeResource(ma.getResources(), immagine));

	//------------- Zoomm programma -------------
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
	GestureImageView zoomImageView = new GestureImageView(ma);  
	zoomImageView.setImageResource(immagine);
	zoomImageView.setLayoutParams(lp);

	riempiBanner();


	Log.d("PalioApp", "stop: faiGraficaCalendario()");}
	/**
	 * Offers Saturday and Sunday; the tapped index picks the title and the image, 0 giving menu_s
	 * and 1 giving menu_d.
	 */
	public void apriDialogAzione(){Log.d("PalioApp","start: apriDialogTelefoni()");

	String[] items={"Sabato","Domenica"};

	AlertDialog.Builder builder= new AlertDialog.Builder(ma);
	builder.setTitle("Meno di:");

	builder.setItems(items, new android.content.DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0: 
			ma.setTitle(ma.getString(R.string.app_name)+" - Sabato Sera");
			faiGraficaMenuSagra(R.drawable.menu_s);
			break;
		case 1:
			ma.setTitle(ma.getString(R.string.app_name)+" - Domenica Pranzo");
			faiGraficaMenuSagra(R.drawable.menu_d);
			break;
		default:
			break;
		}
	}});

	builder.create().show();

	Log.d("PalioApp","stop: apriDialogTelefoni()");}
	/**
	 * Opened by a long press in the album; each action works on save.getFotoSelezionata(), which
	 * the long press stores first.
	 */
	public void apriDialogAzioneFoto(){Log.d("PalioApp","start: apriDialogTelefoni()");

	String[] items={"Ingrandisci (Zoom)","Condividi","Imposta come Sfondo"};

	AlertDialog.Builder builder= new AlertDialog.Builder(ma);
	builder.setTitle("Azione:");

	builder.setItems(items, new android.content.DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
		// Index 0 opens the zoom screen, 1 shares the photo and 2 sets it as wallpaper.
		switch (which) {
		case 0: 
			faiGraficaZoom();
			break;
		case 1:
			inviaFoto();
			break;
		case 2:
			setSfondo();
			break;
		default:
			break;
		}
	}});

	builder.create().show();

	Log.d("PalioApp","stop: apriDialogTelefoni()");}
	/**
	 * Does not call faiGraficaMenuTop, so no top-menu buttons are wired on this screen.
	 */
	public void faiGraficaZoom(){Log.d("PalioApp", "start: faiGraficaZoom()");
	ma.setContentView(R.layout.zoom);
	ma.setTitle(ma.getString(R.string.title_activity_main)+" - Zoom Foto");

	ImageView imageView=((ImageView)ma.findViewById(R.id.image));
	// Decodes the selected photo at full resolution, unlike the halved images in the album.
	// Offline with no cached copy there is no photo to show.
	File file=getFile(save.getFotoSelezionata());
	if (file!=null) imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));

	//------------- Zoomm foto -------------
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
	GestureImageView zoomImageView = new GestureImageView(ma);  
	zoomImageView.setLayoutParams(lp);

	riempiBanner();
	Log.d("PalioApp", "stop: faiGraficaZoom()");}
	/**
	 * Decodes the selected photo at full resolution and hands it to setWallpaper through the
	 * application context.
	 */
	public void setSfondo(){Log.d("PalioApp", "start: setSfondo()");
	try {
		Foto fotoCorrente=save.getFotoSelezionata();
		File file=getFile(fotoCorrente);
		// A missing file is turned into an IOException so it ends in the same log line as a
		// failing setWallpaper.
		if (file==null) throw new IOException("foto non disponibile");
		Bitmap immagine=BitmapFactory.decodeFile(file.getAbsolutePath());
		ma.getApplicationContext().setWallpaper(immagine);
	} catch (IOException e) {Log.e("PalioApp","ERRORE: impossibile settare lo sfondo");}
	Log.d("PalioApp", "stop: setSfondo()");}
	/**
	 * Shares the selected photo with an ACTION_SEND chooser; offline with no cached copy it only
	 * logs and returns.
	 */
	public void inviaFoto(){Log.d("PalioApp", "start: inviaFoto()");
	Foto fotoCorrente=save.getFotoSelezionata();
	File file=getFile(fotoCorrente);
	if (file==null) {Log.e("PalioApp","ERRORE: impossibile condividere la foto"); return;}

	Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
	sendIntent.setType("image/*");
	// The stream extra is a file URI pointing into whichever cache folder getPathCache chose.
	sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
	ma.startActivity(Intent.createChooser(sendIntent, "Condividi Foto"));
	Log.d("PalioApp", "stop: inviaFoto()");}

	public void faiGraficaAlbo(){Log.d("PalioApp", "start: faiGraficaCalendario()");
	ma.setContentView(R.layout.albo);
	ma.setTitle(ma.getString(R.string.app_name)+" - Palio - Albo d'oro");


	faiGraficaMenuTop();
	faiGraficaMenuPalio();
	riempiBanner();

	Log.d("PalioApp", "stop: faiGraficaCalendario()");}
	public void faiGraficaGiuseppina(){Log.d("PalioApp", "start: faiGraficaCalendario()");
	ma.setContentView(R.layout.lagiuseppina);
	ma.setTitle(ma.getString(R.string.app_name)+" - Palio - la Giuseppina");


	faiGraficaMenuTop();
	faiGraficaMenuPalio();
	riempiBanner();

	Log.d("PalioApp", "stop: faiGraficaCalendario()");}
	//----------------- Fine grafiche Palio ---------------------

	/**
	 * Grafica La Storia
	 */
	public void faiGraficaLastoria(){Log.d("PalioApp", "start: faiGraficaClassifica()");
		// Sections outside the Palio only get the top menu and the banner.
		ma.setContentView(R.layout.lastoria);
		ma.setTitle(ma.getString(R.string.app_name)+" - La Storia");

		faiGraficaMenuTop();
		riempiBanner();
		Log.d("PalioApp", "stop: faiGraficaClassifica()");}

	/**
	 * Same pattern as the home screen, showing the biglietto1 drawable in a zoomable view.
	 */
	public void faiGraficaLotteria(){Log.d("PalioApp", "start: faiGraficaClassifica()");
		ma.setContentView(R.layout.lotteria);
		ma.setTitle(ma.getString(R.string.app_name)+" - Premi Lotteria");

		faiGraficaMenuTop();

		//------------- Zoomm programma -------------
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		GestureImageView zoomImageView = new GestureImageView(ma);  
		zoomImageView.setImageResource(R.drawable.biglietto1);
		zoomImageView.setLayoutParams(lp);
		((LinearLayout)ma.findViewById(R.id.contenitoreZoom)).addView(zoomImageView);

		riempiBanner();

		Log.d("PalioApp", "stop: faiGraficaClassifica()");}

	
	/**
	 * Grafica Contatti
	 */
	public void faiGraficaContatti(){Log.d("PalioApp", "start: faiGraficaClassifica()");
		ma.setContentView(R.layout.contatti);
		ma.setTitle(ma.getString(R.string.app_name)+" - Contatti");

		faiGraficaMenuTop();
		riempiBanner();
		Log.d("PalioApp", "stop: faiGraficaClassifica()");}
	
	/**
	 * Lists the categories supplied by db.getCategorie(); a tap opens that category's album.
	 */
	public void faiGraficaGallery(){Log.d("PalioApp", "start: faiGraficaClassifica()");
	ma.setContentView(R.layout.gallery);
	ma.setTitle(ma.getString(R.string.app_name)+" - Foto Gallery");

	faiGraficaMenuTop();
	final ListView listView=(ListView)ma.findViewById(R.id.listView1);
	listView.setAdapter(new ArrayAdapter(ma, android.R.layout.simple_list_item_1, db.getCategorie()));
	// The saved scroll state is null on the first visit, so the list then starts from the top.
	if (save.getCategoriaPosition()!=null) listView.onRestoreInstanceState(save.getCategoriaPosition());

	listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Saved before leaving, because faiGraficaAlbum replaces the layout and this list with
			// it; coming back restores the same scroll position.
			save.setCategoriaPosition(listView.onSaveInstanceState());
			// The category is the tapped item's text, which faiGraficaAlbum then uses both as
			// title and as the lookup key.
			save.setCategoria(parent.getAdapter().getItem(position).toString());
			faiGraficaAlbum();
		}
	});
	riempiBanner();
	Log.d("PalioApp", "stop: faiGraficaClassifica()");}
	public void faiGraficaAlbum(){Log.d("PalioApp", "start: faiGraficaClassifica()");
	ma.setContentView(R.layout.album);

	final String categoria=save.getCategoria();

	ma.setTitle(ma.getString(R.string.app_name)+" - "+categoria);
	
	faiGraficaMenuTop();

	// Photos of the category stored by the gallery click; PaginaAdapter renders each one with
	// foto_inlist.
	ArrayList<Foto> listaFoto=db.getFotoinCategoria(categoria);
	Gallery gallery=(Gallery)ma.findViewById(R.id.listaFoto);
	gallery.setAdapter(new PaginaAdapter(ma,R.layout.foto_inlist,listaFoto));
	// Reopens on the index of the last long-pressed photo, so returning from zoom lands on the
	// same picture.
	gallery.setSelection(save.getPosizioneZoom());
	gallery.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Photo and index are stored before the dialog opens, since its actions read them back
			// from save.
			save.setFotoSelezionata((Foto)parent.getItemAtPosition(position));
			save.setPosizioneZoom(position);
			apriDialogAzioneFoto();
			// Returning false leaves the long click unconsumed.
			return false;
		}
	});
	
	riempiBanner();
	Log.d("PalioApp", "stop: faiGraficaClassifica()");}
	

	/**
	 * Looks up the five top buttons in the current layout, swaps in the highlighted drawable for
	 * the section on screen, and sets each to open its section. It ends by playing the click
	 * sound, so each screen that calls it bleeps when shown.
	 */
	public void faiGraficaMenuTop(){Log.d("PalioApp", "start: faiGraficaTop()");
	ImageButton button;
	button=(ImageButton)ma.findViewById(R.id.button_home);
	if (ma.getContentView()==R.layout.home) button.setImageResource(R.drawable.button_home2);
	button.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {faiGraficaHome();}});
	button=(ImageButton)ma.findViewById(R.id.button_palio);
	// The Palio button stays highlighted on the Palio page and on its four sub-screens.
	if (ma.getContentView()==R.layout.palio ||
		ma.getContentView()==R.layout.regolamento ||
		ma.getContentView()==R.layout.menusagre ||
		ma.getContentView()==R.layout.albo ||
		ma.getContentView()==R.layout.lagiuseppina) button.setImageResource(R.drawable.button_palio2);
	button.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {faiGraficaPalio();}});
	button=(ImageButton)ma.findViewById(R.id.button_lastoria);
	if (ma.getContentView()==R.layout.lastoria) button.setImageResource(R.drawable.button_storia2);
	button.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {faiGraficaLastoria();}});
	button=(ImageButton)ma.findViewById(R.id.button_lotteria);
	if (ma.getContentView()==R.layout.lotteria) button.setImageResource(R.drawable.button_lotteria2);
	button.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {faiGraficaLotteria();}});
	button=(ImageButton)ma.findViewById(R.id.button_gallery);
	// An album counts as part of the gallery section.
	if (ma.getContentView()==R.layout.gallery || ma.getContentView()==R.layout.album) button.setImageResource(R.drawable.button_galleria2);
	button.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {faiGraficaGallery();}});

	startBleep();
	Log.d("PalioApp", "stop: faiGraficaTop()");}
	/**
	 * Binds the four Palio submenu labels to their screens, then highlights the label of the
	 * sub-screen currently shown.
	 */
	public void faiGraficaMenuPalio(){Log.d("PalioApp", "start: faiGraficaSquadre()");
	TextView text;
	Paint textPaint;

	TextView regolamento=(TextView)ma.findViewById(R.id.regolamento);
	regolamento.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {faiGraficaRegolamento();}});
	
	TextView programma=(TextView)ma.findViewById(R.id.programma);
	// This label opens the Saturday/Sunday dialog instead of a screen.
	programma.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {apriDialogAzione();}});

	TextView albo=(TextView)ma.findViewById(R.id.albo);
	albo.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {faiGraficaAlbo();}});

	TextView giuseppina=(TextView)ma.findViewById(R.id.giuseppina);
	giuseppina.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {faiGraficaGiuseppina();}});

	textPaint=new Paint();
	textPaint.setARGB(255, 0, 0, 0);
	textPaint.setTextAlign(Paint.Align.CENTER);
	textPaint.setTypeface(Typeface.DEFAULT_BOLD);
	textPaint.setStyle(Paint.Style.STROKE);
	textPaint.setStrokeWidth(2.0f);

	// evidenzia la voce del menu della schermata corrente
	text=null;
	// On the main Palio layout none of these match, text stays null and no label is highlighted.
	if (ma.getContentView()==R.layout.regolamento) text=regolamento;
	if (ma.getContentView()==R.layout.menusagre) text=programma;
	if (ma.getContentView()==R.layout.albo) text=albo;
	if (ma.getContentView()==R.layout.lagiuseppina) text=giuseppina;

	if (text!=null) {
		text.setTypeface(null, Typeface.BOLD);
		text.setTextColor(Color.BLACK);
		text.setBackgroundColor(Color.WHITE);
	}


	Log.d("PalioApp", "stop: faiGraficaSquadre()");}

	//--------------- FINE GRAFICHE -----------------------------------------------------------------------------------

	public boolean isConnessioneInternet() {
		// Returns true when the mobile or the Wi-Fi network is CONNECTED, checking mobile first;
		// other network types are not consulted, and a null NetworkInfo counts as not connected.
		Log.d("PalioApp","start: isConnessioneInternet()");
		ConnectivityManager connectionManager = (ConnectivityManager)ma.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ( mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ) {
			Log.d("PalioApp","isConnessioneInternet - connesso con 3G");
			return true;
		} else if ( wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED ) {
			Log.d("PalioApp","stop: isConnessioneInternet - connesso con WIFI");
			return true;
		} else {
			Log.d("PalioApp","stop: isConnessioneInternet - Nessuna connessione ad Internet");
			return false;
		}
	}
	/**
	 * Creates the singleton on the first call and keeps that first DB; later calls only replace
	 * the activity.
	 */
	public static Controller setInstance(MainActivity activity,DB database) {
		Log.d("PalioApp","start: setInstance(MainActivity activity, DB database)");
		if (instance==null) {
			instance=new Controller();
			instance.db=database;
		}
		// Outside the null check, so each call, such as one from a recreated activity, updates the
		// activity used by all screens.
		instance.ma=activity;
		Log.d("PalioApp","stop: setInstance(MainActivity activity, DB database)");
		return instance;
	}
	public  void inviaMessaggioNonConnesso() {
		AlertDialog dialog = new AlertDialog.Builder(ma).create();
		dialog.setTitle("Attenzione");
		dialog.setMessage("Assenza di internet o errore di rete.");
		dialog.show();
	}
	/**
	 * Hands the string to whatever activity handles ACTION_VIEW for its scheme.
	 */
	public void openUrl(String url) {
		Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		ma.startActivity(viewIntent);
	}

	/**
	 * Returns null until setInstance has run.
	 */
	public static Controller getInstance() {return instance;}
	public void riempiBanner() {
		// AdView
		Log.d("PalioApp", "start: riempiBanner()");
		AdView banner=(AdView)ma.findViewById(R.id.banner);
		banner.setFocusableInTouchMode(true);
		banner.requestFocus();
		// Offline, the banner is hidden and its height set to 0, so the layout gives its space
		// back to the screen.
		if (isConnessioneInternet()==false) {
			banner.setVisibility(View.INVISIBLE);
			banner.getLayoutParams().height=0;
			return;
		} else {
			float scale = ma.getResources().getDisplayMetrics().density;
			// Converts 100 dp to pixels with rounding: at density 2.625, 100*2.625 + 0.5 = 263.0
			// gives 263 px.
			int dpAsPixels = (int) (100*scale + 0.5);
			banner.getLayoutParams().height=dpAsPixels;
			banner.setVisibility(View.VISIBLE);
			AdRequest request=new AdRequest.Builder().build();
			banner.loadAd(request);
		}
		Log.d("PalioApp", "stop: riempiBanner()");
	}
	/* Riproduce il suono del tasto */
	void startBleep()		{
		// A new MediaPlayer is made on each call; openFd gives a descriptor into the packed APK,
		// which is why the start offset and length are passed along with it.
		try	{
			/* To access files you have to use an AssetFileDescriptor */
			AssetFileDescriptor descriptor=ma.getAssets().openFd("bleep.mp3");
			MediaPlayer player=new MediaPlayer();
			player.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(),descriptor.getLength());
			descriptor.close();
			// The player is released once the sound ends.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {public void onCompletion(MediaPlayer mp) {mp.release();}});
			// prepare blocks until the player is ready, which this short clip allows on the
			// calling thread.
			player.prepare();
			player.start();
		}
		catch(Exception e)
		{ 
			Log.e("PalioApp",e.getMessage());
		}
	}

	//---------------- Gestisce le Foto ---------------
	public MainActivity getMainActivity() {
		return ma;
	}
	protected File getFile(Foto foto) {Log.d("PalioApp", "start: getFile("+foto.getFile()+")");
	String path=getPathCache();
	File file=new File(path+"/"+foto.getDirectory()+"/"+foto.getFile());
	if (file.exists()) return file;
	//----------- scarica da internet --------------
	synchronized(this) {
		//Creo la cartella contenente il file se non esiste
		File cartella=new File(path+"/"+foto.getDirectory());
		// The folder is created before the connection check, so it exists even when the download
		// is skipped.
		if (cartella.exists()==false) cartella.mkdirs();
		//verifico se esiste la connnessione
		if (isConnessioneInternet()==false) return null;
		//Apro lo stream verso il file sul server
		InputStream istr;
		int contentLength = 0;
		try {
			URL url = new URL(urlRootFoto+foto.getDirectory()+"/"+foto.getFile());
			URLConnection ucon = url.openConnection();
			// getContentLength gives -1 when the server sends no length, and the check after the
			// read then rejects that download.
			contentLength = ucon.getContentLength();
			istr = ucon.getInputStream();
		} catch (Exception e) {
			Log.e("PalioApp","getFile(...) - errore apertura stream sul server");
			return null;
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int nRead;
		// Reads in 128000-byte chunks; the whole photo accumulates in memory before anything is
		// written to disk.
		byte[] data = new byte[128000];
		try {
			while ((nRead = istr.read(data, 0, data.length)) != -1) {
				buffer.write(data, 0, nRead);
			}
			istr.close();
			// nRead is reused here to hold the total number of bytes received.
			nRead=buffer.size();
		} catch (IOException e3) {
			Log.e("PalioApp", "getFile(...) - errore lettura dal server");
			try {istr.close();} catch (IOException e) {}
			return null;
		}
		// For example, a server announcing 245760 bytes whose stream ends after 200000 makes this
		// return null without writing, so no truncated file enters the cache.
		if (nRead!=contentLength) return null;
		//Scrivo il file sulla cartella della memoria locale del dispositivo
		FileOutputStream fos=null;
		try {
			fos = new FileOutputStream(file);
			fos.write(buffer.toByteArray(), 0, buffer.toByteArray().length);
			fos.close();
		} catch (IOException e1) {
			Log.e("PalioApp", "getFile(...) - errore sulla scrittura del file sul dispositivo");
			try {if (fos!=null) fos.close();} catch (IOException e) {}
			// Deleting the partial file keeps the exists check at the top from treating it as a
			// cached photo next time.
			file.delete();
		}
		// Returns the file whenever it exists after the write attempt; a failed write has deleted it.
		if (file.exists()) {
			return file;
		} else {
			Log.d("PalioApp", "start: getFile(String nomeFile)");
			return null;
		}
	}}
	/**
	 * Prefers a .palio_casale folder on external storage, creating it if needed. When it is
	 * missing and mkdirs fails, the app's internal cache directory is used instead. The choice is
	 * made again on each call, so photos can end up in either place.
	 */
	private String getPathCache() {Log.d("PalioApp", "start: getPathCache()");
	String path=ma.getBaseContext().getCacheDir().getAbsolutePath();
	File cartella=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.palio_casale");
	if (cartella.exists()==false) {
		if (cartella.mkdirs()) path=cartella.getAbsolutePath();
	} else path=cartella.getAbsolutePath();
	Log.d("PalioApp", "stop: getPathCache()");
	return path;}
	
}
