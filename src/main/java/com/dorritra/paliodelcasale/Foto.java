package com.dorritra.paliodelcasale;

/**
 * POJO di una riga della tabella foto: la foto si trova in urlRootFoto/directory/file
 *
 */
public class Foto {

	private String id;
	private String categoria;
	private String directory;
	private String file;

	/**
	 * I parametri seguono l'ordine delle colonne di IPhotos: id, categoria, directory, file.
	 */
	public Foto(String id, String categoria, String directory, String file) {
		this.id = id;
		this.categoria = categoria;
		this.directory = directory;
		this.file = file;
	}

	/**
	 * @return la cartella della foto, sul server e nella cache
	 */
	public String getDirectory() {
		return directory;
	}
	/**
	 * @return il nome del file della foto
	 */
	public String getFile() {
		return file;
	}

}
