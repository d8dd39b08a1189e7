/*
 * Plain bean holding one match's fields as strings, each behind a getter and setter with no checks
 * or conversion.
 */
package com.dorritra.paliodelcasale.beans;

public class Partita {
	/**
	 * Every field starts as an empty string, so a getter returns null only after its setter was
	 * given null.
	 */
	private String giornata="";
	private String data="";
	private String sqcasa="";
	private String sqospite="";
	private String pcasa="";
	private String pospite="";
	public String getGiornata() {
		return giornata;
	}
	public void setGiornata(String giornata) {
		this.giornata = giornata;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getSqcasa() {
		return sqcasa;
	}
	public void setSqcasa(String sqcasa) {
		this.sqcasa = sqcasa;
	}
	public String getSqospite() {
		return sqospite;
	}
	public void setSqospite(String sqospite) {
		this.sqospite = sqospite;
	}
	public String getPcasa() {
		return pcasa;
	}
	public void setPcasa(String pcasa) {
		this.pcasa = pcasa;
	}
	public String getPospite() {
		return pospite;
	}
	public void setPospite(String pospite) {
		this.pospite = pospite;
	}
	

}
