/*
 * Opens journal.db at schema version 1 and creates the acticledetail table on first use.
 */
package com.dorlador.gq24.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The database of the daily issues' articles (table acticledetail, one row an article). */
public class JournalDBOpenHelper extends SQLiteOpenHelper {

	public JournalDBOpenHelper(Context context) {
		super(context, "journal.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// One column per article field, with the column colour split into red, green and blue
		// integers; atype, cmsid, audio and video are declared real, so SQLite gives them REAL
		// affinity.
		db.execSQL("create table acticledetail (_id integer primary key autoincrement, aid text, date text,"
				+ " atype real, cmsid real, audio real, video real, layout text, shareimage text,"
				+ " thumbnail_image text, title text, topic text, columnTitle text, columnType text,"
				+ " red integer, green integer, blue integer, content_path text, url text)");
	}

	/**
	 * Left empty, so raising the version past 1 leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
