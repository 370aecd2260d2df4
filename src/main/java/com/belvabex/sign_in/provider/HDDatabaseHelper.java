/*
 * Opens sign_in.db at version 2 through SQLiteOpenHelper, which calls onCreate on a new file to
 * build the three tables from their own create statements, and calls onUpgrade on an older file
 * with its stored version.
 */
package com.belvabex.sign_in.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;

/**
 * The local database behind HDContentProvider. Version 1 had no headimg column in the personnel
 * table; version 2 adds it.
 */
public class HDDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "sign_in.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on every existing file, with that file's
     * stored version as oldVersion.
     */
    public static final int DATABASE_VERSION = 2;

    public HDDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(EventListTable.Helper.CREATE_TABLE_SQL);
        db.execSQL(EventPorjectListTable.Helper.CREATE_TABLE_SQL);
        db.execSQL(EventPorjectPersonnelListTable.Helper.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion is tested, so an upgrade from 1 to 2 runs this statement once;
        // afterwards the file is stored as version 2 and onUpgrade is not called again.
        if (oldVersion < 2) {
            db.execSQL(EventPorjectPersonnelListTable.Helper.UPDATE_TO_TOW);
        }
    }
}
