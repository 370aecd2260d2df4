/*
 * Defines the schema of the event list table: its name, the content URI that addresses it through
 * the app's content provider, its column names, and the CREATE TABLE statement built from those
 * same constants. Adapters such as SelectEventsAdapter read cursor columns by these names, so
 * changing a constant changes both the schema and every reader.
 */
package com.belvabex.sign_in.provider.table;

import android.net.Uri;
import android.provider.BaseColumns;

public class EventListTable {

    public static final String TABLE_NAME = "evnet_list";
    /**
     * The content URI is the provider authority followed by TABLE_NAME as its single path segment,
     * so renaming the table also changes the URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.belvabex.sign_in.HDContentProvider/" + TABLE_NAME);

    /**
     * Extends BaseColumns to inherit _ID, which CREATE_TABLE_SQL declares as INTEGER PRIMARY KEY.
     */
    public static final class TableColumns implements BaseColumns {

        public static final String DATA_ID = "data_id";
        public static final String NAME = "name";
        public static final String LOGO = "logo";
        public static final String ADDRESS = "address";
        public static final String H5_START_TIME_W = "h5_start_time_w";

        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String IS_OFF_LINE = "is_off_line";
        public static final String PLACE = "place";
        public static final String IS_SYNC = "is_sync";
        public static final String SYNC_TIME = "sync_time";
    }

    public static final class Helper {
        /**
         * The start and end times and the offline and sync flags are INTEGER columns; the rest,
         * including the H5 start time and place, are TEXT.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME
                + " ("
                + TableColumns._ID + " INTEGER PRIMARY KEY"
                + "," + TableColumns.DATA_ID + " TEXT"
                + "," + TableColumns.NAME + " TEXT"
                + "," + TableColumns.LOGO + " TEXT"
                + "," + TableColumns.ADDRESS + " TEXT"
                + "," + TableColumns.H5_START_TIME_W + " TEXT"

                + "," + TableColumns.START_TIME + " INTEGER"
                + "," + TableColumns.END_TIME+ " INTEGER"
                + "," + TableColumns.IS_OFF_LINE+ " INTEGER"
                + "," + TableColumns.PLACE+ " TEXT"

                + "," + TableColumns.IS_SYNC+ " INTEGER"
                + "," + TableColumns.SYNC_TIME+ " INTEGER"
                + ");";

    }

}
