/*
 * SQLite helper for the local file beacons.db, holding a single Versions table of numeric ids.
 * checkVersion compares a caller's version id with the first stored row. It stores the id only
 * when the table is empty. A schema version change in either direction drops and recreates the
 * table, discarding the stored id.
 */
package edu.illinois.ugl.minrva.wayfinder.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class VersionDbHelper extends SQLiteOpenHelper {
	
	/**
	 * If the database structure is changed it would be necessary to increase DATABASE_VERSION
	 */
	public static final int DATABASE_VERSION = 1;
	/**
	 * This is the name of the local SQLite database
	 */
	public static final String DATABASE_NAME = "beacons.db";
	
	/**
	 * This abstract class defines the Version database table and columns
	 */
	public static abstract class VersionEntry implements BaseColumns{
		public static final String TABLE_NAME = "Versions";
		public static final String COLUMN_ID = "id";
	}
	
	/**
	 * The primary key makes a second insert of the same id fail with a constraint error.
	 */
	private static final String SQL_CREATE_ENTRIES =
		    "CREATE TABLE " + VersionEntry.TABLE_NAME + " (" +
		    VersionEntry.COLUMN_ID + " BIGINT PRIMARY KEY)";
	
	private static final String SQL_DELETE_ENTRIES = 
		    "DROP TABLE IF EXISTS " + VersionEntry.TABLE_NAME;
	
	public VersionDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Discard the data and start over
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
	}
	
	@Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrades are handled like upgrades, so the table is dropped and rebuilt empty.
        onUpgrade(db, oldVersion, newVersion);
    }
	
	/**
	 * verID is an int, so the concatenated value can only be digits with an optional minus sign.
	 */
	public void insert(SQLiteDatabase db, int verID){
		db.execSQL("INSERT INTO "+VersionEntry.TABLE_NAME+" (" +
					VersionEntry.COLUMN_ID+") "+
					"VALUES ("+verID+")");
    }
	
	/**
	 * Returns true only when a row exists and the first row's id equals verID. On an empty table
	 * it stores verID and returns false, so the first call with id 5 returns false and a later
	 * call with 5 returns true. A mismatch does not replace the stored id, so a new id keeps
	 * returning false.
	 */
	public boolean checkVersion(int verID){
		SQLiteDatabase db = this.getWritableDatabase();
		boolean result = false;
		
		Cursor cursor = db.rawQuery("SELECT * FROM "+VersionEntry.TABLE_NAME, null);
		
		if(cursor.getCount()<1){
			insert(db, verID);
			cursor.close();
		}else{
			// Only the first row is read; rows are added only when the table is empty, so there is
			// normally just one.
			cursor.moveToFirst();
			Log.d("", "Current Version: "+cursor.getInt(cursor.getColumnIndex(VersionEntry.COLUMN_ID)));
			
			if(verID == cursor.getInt(cursor.getColumnIndex(VersionEntry.COLUMN_ID))){
				cursor.close();
				result = true;
			}else{
				cursor.close();
			}
		}
		
		return result;
		
	}
}
