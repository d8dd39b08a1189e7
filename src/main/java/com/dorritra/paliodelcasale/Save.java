package com.dorritra.paliodelcasale;

import android.os.Parcelable;

/**
 * POJO per tenere in memoria alcune cose necessarie a ripristinare la grafica
 *
 */
public class Save {

	/**
	 * The category starts empty rather than null, so getCategoria returns "" until it is set.
	 */
	private String categoria="" ;
	/**
	 * The photo is null until setFotoSelezionata is called. The two int positions start at 0.
	 */
	private Foto fotoSelezionata;
	private int posizioneZoom;
	private int lastVisiblePosition;
	/**
	 * The Parcelable is stored and returned as given.
	 */
	private Parcelable categoriaPosition;
	
	/**
	 * @return il Nome della Categoria della Foto corrente
	 */
	public String getCategoria() {
		return categoria;
	}
	/**
	 * @param categoria Nome della Categoria da precedere all'apertura di una nuova activity nella Gallery
	 */
	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}
	
	/**
	 * @return Foto corrente
	 */
	public Foto getFotoSelezionata() {
		return fotoSelezionata;
	}
	/**
	 * @param fotoSelezionata la Foto scelta nell'Album
	 */
	public void setFotoSelezionata(Foto fotoSelezionata) {
		this.fotoSelezionata = fotoSelezionata;
	}



	/**
	 * @return l'ultima posizione visibile nell'Album
	 * 
	 */
	public int getLastVisiblePosition() {
		return lastVisiblePosition;
	}
	/**
	 *  salva l'ultima posizione del Tab dell'Album 
	 * @param lastVisiblePosition
	 */
	public void setLastVisiblePosition(int lastVisiblePosition) {
		this.lastVisiblePosition = lastVisiblePosition;
	}
	public Parcelable getCategoriaPosition() {
		return categoriaPosition;
	}
	public void setCategoriaPosition(Parcelable categoriaPosition) {
		this.categoriaPosition = categoriaPosition;
	}

	/** 
	 * la posizione salvata per lo Zoom
	 */
	public int getPosizioneZoom() {
		return posizioneZoom;
	}
	/**
	 * salva la posizione per lo Zoom
	 * @param posizioneZoom la posizione da salvare
	 */
	public void setPosizioneZoom(int posizioneZoom) {
		this.posizioneZoom = posizioneZoom;
	}

}
