/*
 * Shows each Foto of a list as a row built from the foto_inlist layout, with the image filled in
 * by a CaricaImmagine task.
 */
package com.dorritra.paliodelcasale;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Collega un singolo campo del DB con tutte le sue graficazioni nell'Adapter della gallery
 * @see ArrayAdapter
 *
 */
public class PaginaAdapter extends ArrayAdapter<Foto>{
	
	public PaginaAdapter(Context context, int resource, ArrayList<Foto> listaFoto) {
		super(context, resource, listaFoto);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
	    // Reuses a recycled row when the list passes one. The resource given to the constructor
	    // plays no part here, since new rows always inflate foto_inlist.
	    if(v==null) {
	      LayoutInflater vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      v=vi.inflate(R.layout.foto_inlist, null);
	    }
		
	    Foto fotoSelezionata=getItem(position);
		ImageView immagine=(ImageView)v.findViewById(R.id.fotoDivertente);
		new CaricaImmagine(immagine,fotoSelezionata).execute("");
	    
	    return v;
	}
	
}
