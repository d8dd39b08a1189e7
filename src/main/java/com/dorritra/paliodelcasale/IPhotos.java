/*
 * Holds the database file name that DB and MainActivity share, plus the foto column names
 * qualified by the table, such as foto.categoria, with COLONNE in id, categoria, directory, file
 * order.
 */
package com.dorritra.paliodelcasale;

import android.provider.BaseColumns;

/**
 * Nomi del Database, della tabella e delle colonne
 *
 */
public interface IPhotos extends BaseColumns {

	static final String DATABASE_NAME = "photos.db";
	static final String NOME_TABELLA="foto";
	static final String _ID=NOME_TABELLA+"."+ BaseColumns._ID;
	static final String CATEGORIA=NOME_TABELLA+".categoria";
	static final String DIRECTORY=NOME_TABELLA+".directory";
	static final String FILE=NOME_TABELLA+".file";
	static final String[] COLONNE={_ID, CATEGORIA, DIRECTORY, FILE};
}
