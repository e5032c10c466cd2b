/*
 * Opens city.db at version 1 and gives thin insert, query and delete wrappers over the city table.
 * Each call gets the database from SQLiteOpenHelper, which runs onCreate to make the table on the
 * first open.
 */
package com.lorvidor.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved cities: table city(name, postID, refreshTime, isLocation, orderIndex).
 */
public class CityDao extends SQLiteOpenHelper {

    public CityDao(Context context) {
        // Raising the version number would run onUpgrade, which leaves the table as it is.
        super(context, "city.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE city (name TEXT, postID TEXT, refreshTime INTEGER, isLocation INTEGER, orderIndex INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(ContentValues values) {
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
        return getWritableDatabase().insert("city", null, values);
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // The caller owns the returned cursor and must close it; CityParser.parseCities does so.
        return getReadableDatabase().query("city", columns, selection, selectionArgs, null, null, orderBy);
    }

    public int delete(String postID) {
        // Deletes every row with that postID and returns how many were removed; the id is bound as
        // an argument, not pasted into the SQL.
        return getWritableDatabase().delete("city", "postID = ?", new String[]{postID});
    }
}
