/*
 * Schema constants for the event project table: its name, a content URI under the same provider
 * authority as the other tables, its column names, and the CREATE TABLE statement. Each row stores
 * event_id and data_id as TEXT and two INTEGER time columns.
 */
package com.belvabex.sign_in.provider.table;

import android.net.Uri;
import android.provider.BaseColumns;

public class EventPorjectListTable {

    public static final String TABLE_NAME = "evnet_project_list";
    public static final Uri CONTENT_URI = Uri.parse("content://com.belvabex.sign_in.HDContentProvider/" + TABLE_NAME);

    public static final class TableColumns implements BaseColumns {

        public static final String EVENT_ID = "event_id";
        public static final String DATA_ID = "data_id";
        public static final String TITLE = "title";
        public static final String CREATED_TIME = "created_time";
        public static final String SYNC_TIME = "sync_time";

    }

    public static final class Helper {

        /**
         * _ID becomes an INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
                + " ("
                + TableColumns._ID + " INTEGER PRIMARY KEY"
                + "," + TableColumns.EVENT_ID + " TEXT"
                + "," + TableColumns.DATA_ID + " TEXT"
                + "," + TableColumns.TITLE + " TEXT"
                + "," + TableColumns.CREATED_TIME + " INTEGER"
                + "," + TableColumns.SYNC_TIME + " INTEGER"
                + ");";

    }

}
