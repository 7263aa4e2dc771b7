/*
 * Creates and maintains the SQLite database named "ocr" at schema version 6, holding a history
 * table of recognized text entries and a history_day table. onCreate builds both tables the first
 * time the database is opened. On any version change, upward or downward, both tables are dropped
 * and the same DDL is run again, so stored rows are discarded rather than migrated.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DatabaseHelper extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.w("HistoryDbAdapter", "[history] DatabaseHelper : onCreate()");
        db.execSQL("create table history (_id integer primary key, time long not null default (0), mode integer not null default (0), type integer not null default (0), text text, color_pattern_data text, src_language_id integer not null default (0), day integer not null default (0), filepath text)");
        db.execSQL("create table history_day (_id integer primary key, time long not null default (0), mode integer not null default (0), type integer not null default (0), text text not null, color_pattern_data text, count integer not null default (0))");
    }

    /**
     * Drops and rebuilds both tables inside one transaction. The DDL strings must stay identical
     * to those in onCreate, or an upgraded database would get a different schema from a fresh
     * install. If any statement throws, the transaction is not marked successful, so
     * endTransaction rolls all of it back, the old tables stay, and the failure is only logged.
     */
    private void recreateDatabase(SQLiteDatabase db) {
        Log.w("HistoryDbAdapter", "[history] remove and recreate DB");
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS history");
            db.execSQL("create table history (_id integer primary key, time long not null default (0), mode integer not null default (0), type integer not null default (0), text text, color_pattern_data text, src_language_id integer not null default (0), day integer not null default (0), filepath text)");

            db.execSQL("DROP TABLE IF EXISTS history_day");
            db.execSQL("create table history_day (_id integer primary key, time long not null default (0), mode integer not null default (0), type integer not null default (0), text text not null, color_pattern_data text, count integer not null default (0))");
            db.setTransactionSuccessful();
        } catch (SQLException sqle) {
            Log.e("HistoryDbAdapter", "[history] onRecreateDB : failed (errorCode : " + sqle + ")");
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("HistoryDbAdapter", "[history] Downgrading database from version " + oldVersion + " to "
                + newVersion + ".");

        if (oldVersion != newVersion) {
            recreateDatabase(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("HistoryDbAdapter", "[history] Upgrading database from version " + oldVersion + " to "
                + newVersion + ".");

        if (oldVersion != newVersion) {
            recreateDatabase(db);
        }
    }

    // Constructors
    DatabaseHelper(Context context) {
        // Changing this version number is what makes existing installs run onUpgrade or
        // onDowngrade, which wipes history.
        super(context, "ocr", null, 6);
    }
}
