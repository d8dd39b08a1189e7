/*
 * Reads photo categories and photos from the foto table of photos.db through SQLiteOpenHelper. The
 * helper builds no schema, because onCreate and onUpgrade are empty. The tables come from the file
 * that MainActivity copies out of the assets before it creates this helper. Each query method
 * opens a readable database, fills a list from a cursor, and closes both, so no connection stays
 * open between calls.
 */
package com.dorritra.paliodelcasale;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Accesso al DB SQLite Photos
 * @see SQLiteOpenHelper
 *
 */
public class DB extends SQLiteOpenHelper {
	private static final int SCHEMA_VERSION=1;
	
    public DB(Context context) {
        super(context, IPhotos.DATABASE_NAME, null, SCHEMA_VERSION);
    }
    
	public DB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
	
	/**
	 * Prendi tutte le categorie di foto
	 * @return array di stringhe divise per categoria
	 */
	public ArrayList<String> getCategorie(){
		Log.d("Carlo", "start: getNomi()");
		SQLiteDatabase db=getReadableDatabase();
		ArrayList<String> a=new ArrayList<String>();
		Cursor cur = db.rawQuery("SELECT DISTINCT categoria FROM foto ORDER BY id", null);
		try
		{
			while (cur.moveToNext()) {
				a.add(cur.getString(0));
	        }

		}
		finally
		{
			// Closing in finally releases the cursor and the database even when reading a row
			// throws.
			cur.close();
			db.close();
		}
		Log.d("Carlo", "stop: getNomi()");
		
		return a;
	}
	/**
	 * Prendi le foto dalla categoria
	 * @param categoria
	 * @return array di foto in quella categoria
	 */
	public ArrayList<Foto> getFotoinCategoria(String categoria){
		Log.d("Carlo", "start: getNomi()");
		SQLiteDatabase db=getReadableDatabase();
		ArrayList<Foto> a=new ArrayList<Foto>();
		// String.valueOf turns a null categoria into the text "null", so a null argument matches
		// rows holding that word instead of failing.
		Cursor cur = db.rawQuery("SELECT id, categoria, directory, file FROM foto WHERE categoria=? ORDER BY id",
				new String[]{String.valueOf(categoria)});
		try
		{
			while (cur.moveToNext()) {
				a.add(new Foto(cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3)));
	        }

		}
		finally
		{
			cur.close();
			db.close();
		}
		Log.d("Carlo", "stop: getNomi()");
		
		return a;
	}
	

}
