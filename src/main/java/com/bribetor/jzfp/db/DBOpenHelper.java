/*
 * Creates a local SQLite database file, named by the caller, with one area table. When the schema
 * version changes, it drops and recreates that table.
 */
package com.bribetor.jzfp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local database; AREA_CODE_INFO holds the area dictionary synced at log-in. */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number runs onUpgrade, which drops AREA_CODE_INFO with every stored row. The
	 * table stays empty until it is refilled.
	 */
	private static final int VERSION = 1;

	public DBOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite fills PK_ID itself. Coordinates are stored as text, matching the String fields of
		// AreaCode.
		db.execSQL("create table AREA_CODE_INFO (PK_ID integer primary key autoincrement, AREA_CODE text,"
				+ " AREA_NAME text, PARENT_AREA_CODE text, AREA_LONGITUDE text, AREA_LATITUDE text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: old rows are discarded, whatever oldVersion and newVersion are.
		db.execSQL("drop table if exists AREA_CODE_INFO");
		onCreate(db);
	}
}
